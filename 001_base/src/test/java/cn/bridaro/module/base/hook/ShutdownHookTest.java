/*
 * Checks that ShutdownHook.run calls hooks added with addBeforeHook ahead of those added with
 * addHook, even when added later.
 */
package cn.bridaro.module.base.hook;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ShutdownHookTest {

    @Test
    public void beforeHooksRunFirst() {
        final List<String> order = new ArrayList<>();
        ShutdownHook hook = ShutdownHook.getInstance();
        hook.addHook(() -> order.add("hook"));
        hook.addBeforeHook(() -> order.add("before"));
        // run is called directly, so no JVM shutdown is needed.
        hook.run();
        assertEquals(Arrays.asList("before", "hook"), order);
    }
}
