/*
 * Checks two value helpers: ItemReturnSon.getSon copies an item's id, count, object id and
 * effective time and marks it unread with "0", and Platform.platform maps code 5 to
 * WECHAT_PLATFORM and an unknown code to null.
 */
package cn.bridaro.module.base.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.bridaro.module.base.Platform;

import org.junit.Test;

public class ValueHelpersTest {

    @Test
    public void sonCopiesItemUnread() {
        ItemReturnSon son = ItemReturnSon.getSon(ItemReturn.build(77L, 5, 3, 1000L));
        assertEquals(5, son.getItemId());
        assertEquals(3, son.getItemCt());
        assertEquals(77d, son.getItemObjId(), 0);
        assertEquals(1000d, son.getEffTm(), 0);
        assertEquals("0", son.getIsRead());
    }

    @Test
    public void platformFromCode() {
        assertEquals(Platform.WECHAT_PLATFORM, Platform.platform((byte) 5));
        assertNull(Platform.platform((byte) 99));
    }
}
