/*
 * A local HTTP endpoint that answers any non-POST with 405 and no body. A POST body is split into
 * URL-decoded form fields, stored, printed and answered "ok". Pairs lacking '=' or a name are
 * dropped, and a repeated name keeps its last value.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the mail API that MailService posts to (MailConst.mail_api_url). It listens on
 * 127.0.0.1 at the URL's path, answers each form POST with 200, prints the mail (from, subject,
 * content) and keeps it in mails(). A JVM reaches it through its proxy settings:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Start: java stubs.MailApiServer PORT
 */
public class MailApiServer {

    public static final String PATH = "/edsapi/api/sendmail.php";

    private final HttpServer server;

    private final List<Map<String, String>> mails = new CopyOnWriteArrayList<>();

    public MailApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<Map<String, String>> mails() {
        return mails;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        Map<String, String> mail = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                mail.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        mails.add(mail);
        System.out.println("mail from=" + mail.get("from") + " subject=" + mail.get("subject") + "\n" + mail.get("content"));
        byte[] answer = "ok".getBytes("UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        MailApiServer server = new MailApiServer(Integer.parseInt(args[0]));
        System.out.println("mail API stand-in on 127.0.0.1:" + server.port() + PATH);
    }
}
