/*
 * Checks the names and lifetimes that RedisKeyUtil's factories and the module's key constants
 * produce, then three helpers that keep state in Redis: per-room carried coins, the gold rank
 * list, and a stored RankInfo. The daily-act test captures System.out around DailyActMemKey.main
 * and compares it with this month's day count.
 */
package cn.bridaro.module.cache.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bridaro.module.cache.RedisTestSupport;
import cn.bridaro.module.cache.key.dailyact.DailyActMemKey;
import cn.bridaro.module.cache.key.location.LocationRedisKey;
import cn.bridaro.module.cache.key.mission.MissionKey;
import cn.bridaro.module.cache.key.rank.RankMemKey;
import cn.bridaro.module.cache.key.rank.vo.GameRankInfo;
import cn.bridaro.module.cache.key.rank.vo.RankInfo;
import cn.bridaro.module.cache.redis.RedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class KeysTest extends RedisTestSupport {

    @Test
    public void keyFactoriesNameAndExpire() {
        // A name joins module, name and version with '_'; a day-based delay of 3 is 3 × 86400 =
        // 259200 seconds.
        RedisKey daily = RedisKeyUtil.delayExpirationKeyDefaltDay("MOD", "flag", 2, 3, int.class).create();
        assertEquals("MOD_flag_2", daily.getKey());
        assertEquals(3 * 86400, daily.getDelay());

        // 15 minutes becomes 900 seconds, and create("a", 5) appends "_a_5" to the base name.
        RedisKey unit = RedisKeyUtil.delayExpirationKey("MOD", "flag", 1, 15, TimeUnit.MINUTES, int.class).create("a", 5);
        assertEquals("MOD_flag_1_a_5", unit.getKey());
        assertEquals(900, unit.getDelay());

        // A fixed clock time two hours ahead should give a delay close to 7200 seconds; the 2
        // seconds of slack covers the time between formatting the time and calling create.
        String inTwoHours = new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis() + 7200_000L);
        RedisKey fixed = RedisKeyUtil.fixedTimeExpirationKey("MOD", "flag", 1, inTwoHours, int.class).create(7);
        assertEquals("MOD_flag_1_7", fixed.getKey());
        assertTrue(Math.abs(fixed.getDelay() - 7200) <= 2);

        // WE_CHAT_SERVER_NO takes no arguments, MISSION_COMPLETE appends its single argument, and
        // the gate-location key lives 4 hours, that is 14400 seconds.
        assertEquals("CONFIG_we_chat_server_no_1", DailyActMemKey.WE_CHAT_SERVER_NO.create().getKey());
        assertEquals("MISSION_complete_1_9", MissionKey.MISSION_COMPLETE.create(9).getKey());
        assertEquals(4 * 3600, LocationRedisKey.PLAYER_GATE_LOCATION_KEY.create().getDelay());
    }

    @Test
    public void dailyActMainPrintsDaysOfThisMonth() {
        // System.out is swapped for a buffer and restored in finally, so output still works for
        // later tests even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            DailyActMemKey.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim removes the line end and any spaces around the printed number.
        assertEquals(String.valueOf(YearMonth.now().lengthOfMonth()), printed.toString().trim());
    }

    @Test
    public void carriedCoinsAddUpOverRooms() {
        byte appId = 3;
        // As in the other cache tests, the low 24 bits of nanoTime give a player id unlikely to
        // clash between runs.
        int pid = (int) (System.nanoTime() & 0xFFFFFF);
        written(TableCacheCoinKey.PLAYER_CACHE_COIN.create(appId + "_" + pid));
        // Coins are kept per room id; the total is 500 + 300 = 800, and reducing room 101 is
        // expected to remove all of its 500, leaving 300.
        TableCacheCoinKey.increasePlayerTabCoin(redis, appId, pid, 101, 500);
        TableCacheCoinKey.increasePlayerTabCoin(redis, appId, pid, 102, 300);
        assertEquals(800, TableCacheCoinKey.getTabCoinTotal(redis, appId, pid));
        TableCacheCoinKey.reducePlayerTabCoin(redis, appId, pid, 101);
        assertEquals(300, TableCacheCoinKey.getTabCoinTotal(redis, appId, pid));
    }

    @Test
    public void goldRankKeepsTheTopThousand() {
        RedisKey rank = written(RankMemKey.ALWAYS_GOLD_RANK_LIST.create());
        // The rank list is one shared constant key, so it is cleared first to make the ranks below
        // exact.
        redis.del(rank);
        // zrevrank counts from the highest score: uid 2 with 900 is 0 and uid 1 with 500 is 1;
        // registering a score of 0 is expected to remove uid 2, giving -1.
        RankMemKey.registerGoldRankList(redis, 1, 500);
        RankMemKey.registerGoldRankList(redis, 2, 900);
        assertEquals(0, redis.zrevrank(rank, 2));
        assertEquals(1, redis.zrevrank(rank, 1));
        RankMemKey.registerGoldRankList(redis, 2, 0);
        assertEquals(-1, redis.zrevrank(rank, 2));

        // Filling the list with DEFAULT_STORE_CT members at score 1000 makes it full, so a
        // newcomer with 100 is expected to stay out.
        for (int uid = 1000; uid < 1000 + RankMemKey.DEFAULT_STORE_CT; uid++) {
            redis.zadd(rank, 1000, uid);
        }
        RankMemKey.registerGoldRankList(redis, 3, 100);
        assertEquals(-1, redis.zrevrank(rank, 3));

        // A RankInfo built with a game-data map comes back with the map's entry; one built without
        // a map has null game data.
        RedisKey info = written(RedisKeyUtil.delayExpirationKey("TEST", "rankinfo", 1, 60, TimeUnit.SECONDS, RankInfo.class).create(unique()));
        redis.set(info, RankInfo.build(7, 900L, "nick", "img", "sign", (byte) 1,
                Collections.singletonMap((byte) 1, new GameRankInfo())));
        RankInfo back = redis.get(info);
        assertEquals(7, back.getUid());
        assertEquals(900L, back.getNum());
        assertEquals("nick", back.getNickname());
        assertTrue(back.getGameDatas().get((byte) 1) instanceof GameRankInfo);
        assertNull(RankInfo.build(8, 1L, "n", "i", "s", (byte) 0).getGameDatas());
    }
}
