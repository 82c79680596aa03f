/*
 * Checks the LitePal reads and writes the home sync and room screens make on the Device and Room
 * tables, using DataSupport under Robolectric. The test seeds three devices spread over rooms r1
 * and r2 plus the two matching Room rows. It then filters devices by room_id, changes one device's
 * state by long_address, and removes room r1 with its devices. Each step depends on the rows left
 * by the steps before it, so the order of the calls matters.
 */
package com.zendavo.nullewbd.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * 首页同步与房间管理对本地库的读写（MainActivity / NewRoomActivity 的查询）。
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTableTest {

    /**
     * Every other constructor argument is fixed, so the seeded rows differ only in room, long
     * address and name.
     */
    private static Device device(String room, String longAddress, String name) {
        return new Device("f1", "H1", name, "1", "2", "10", longAddress, "", "fl1", room, "", "0");
    }

    @Test
    public void homeSyncRoomQueriesUpdatesAndDeletes() {
        DataSupport.saveAll(Arrays.asList(device("r1", "1:2", "灯"), device("r1", "1:3", "窗帘"),
                device("r2", "1:4", "插座")));
        DataSupport.saveAll(Arrays.asList(new Room("f1", "fl1", "r1", "客厅", "1"),
                new Room("f1", "fl1", "r2", "卧室", "2")));

        List<Device> inRoom = DataSupport.where("room_id = ?", "r1").find(Device.class);
        // Only the light (1:2) and the curtain (1:3) are in r1; the socket (1:4) is in r2.
        assertEquals(2, inRoom.size());

        ContentValues values = new ContentValues();
        values.put("state", "1");
        // Only the state column is written, and only on the row whose long_address is 1:3. The
        // next three checks show the new state, the nickname left as it was, and the light still
        // at "0".
        DataSupport.updateAll(Device.class, values, "long_address = ?", "1:3");
        Device curtain = DataSupport.where("long_address = ?", "1:3").findFirst(Device.class);
        assertEquals("1", curtain.getState());
        assertEquals("窗帘", curtain.getNickname());
        assertEquals("0", DataSupport.where("long_address = ?", "1:2").findFirst(Device.class).getState());

        // 删除房间时连同其设备
        DataSupport.deleteAll(Room.class, "room_id = ?", "r1");
        // Devices are removed by their own room_id match. Afterwards only room r2 and the 1:4
        // socket are left.
        DataSupport.deleteAll(Device.class, "room_id = ?", "r1");
        assertEquals(1, DataSupport.findAll(Room.class).size());
        // With one device left, get(0) can only be the socket in r2.
        assertEquals("r2", DataSupport.findAll(Device.class).get(0).getRoom_id());
        // findFirst returns null once no row matches, and that is how the deleted light is
        // detected.
        assertNull(DataSupport.where("long_address = ?", "1:2").findFirst(Device.class));

        // With no condition, deleteAll empties the whole Device table.
        DataSupport.deleteAll(Device.class);
        assertTrue(DataSupport.findAll(Device.class).isEmpty());
    }
}
