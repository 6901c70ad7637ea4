#!/usr/bin/env bash
# Runs the example: builds the project, lays the shipped bridaro/ config under /bridaro, starts the
# game-server stand-in from stubs/ on PORT (default 9500) and runs the example against it and the
# Redis at 127.0.0.1:6379. Arguments are the words the example sends.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B install -DskipTests
mkdir -p /bridaro && cp -r bridaro/. /bridaro/
mvn -q -B -f example/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="example/target/classes:$(cat example/target/classpath.txt)"
PORT=${PORT:-9500}
java -cp "$CP" stubs.GameServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null; do kill -0 $SERVER; sleep 0.2; done
if [ $# -eq 0 ]; then set -- hello game server; fi
java -cp "$CP" cn.bridaro.module.example.Example 127.0.0.1 "$PORT" "$@"
