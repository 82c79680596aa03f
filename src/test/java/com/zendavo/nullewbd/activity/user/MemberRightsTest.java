/*
 * Opens the room-permission screen over two floors and three rooms seeded in the LitePal tables.
 * It ticks or unticks room checkboxes through the nested RecyclerViews, presses save, and compares
 * the auth JSON that the activity returns in its result intent.
 */
package com.zendavo.nullewbd.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.room.SelectRoomForPermisssionsActivity;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * 成员的房间权限（auth）：[{"floorId":楼层,"roomInfo":[{"roomId":房间},…]},…]，只列有勾选房间的楼层；
 * 带着 auth 回到设置页时，其中的房间已勾上。
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRightsTest {

    /**
     * Seeds floor F1 with rooms R1 and R2, and floor F2 with R3. It then starts the activity with
     * the given auth extra; with an empty string, no room starts checked.
     */
    private SelectRoomForPermisssionsActivity open(String auth) {
        // Creates the database before the saves below write to it.
        Connector.getDatabase();
        new Floor("f", "F1", "1楼").save();
        new Floor("f", "F2", "2楼").save();
        new Room("f", "F1", "R1", "客厅", "0").save();
        new Room("f", "F1", "R2", "卧室", "2").save();
        new Room("f", "F2", "R3", "书房", "5").save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectRoomForPermisssionsActivity.class)
                .putExtra("auth", auth);
        SelectRoomForPermisssionsActivity a = Robolectric.buildActivity(SelectRoomForPermisssionsActivity.class, intent).setup().get();
        // Runs work posted to the main looper so the lists are filled before the test reads them.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** 楼层 floor 的第 room 个房间的勾选框 */
    private static CheckBox box(Activity a, int floor, int room) {
        RecyclerView floors = a.findViewById(R.id.myRecyclerView);
        // Without measure and layout, the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null. The floor list is laid out tall enough to
        // bind every floor, and then the chosen floor's inner room list is laid out the same way.
        floors.measure(0, 0);
        floors.layout(0, 0, 1080, 4000);
        RecyclerView rooms = floors.findViewHolderForAdapterPosition(floor).itemView.findViewById(R.id.recyclerView);
        rooms.measure(0, 0);
        rooms.layout(0, 0, 1080, 1000);
        return rooms.findViewHolderForAdapterPosition(room).itemView.findViewById(R.id.choose_box);
    }

    private static String saved(Activity a) {
        a.findViewById(R.id.tv_save).performClick();
        // Saving must finish the activity with RESULT_OK, and the auth string is then read from
        // the result intent.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("auth");
    }

    @Test
    public void checkedRoomsAreSavedPerFloorAndFloorsWithoutOneAreLeftOut() {
        SelectRoomForPermisssionsActivity a = open("");
        // Floor 0, room 1 is R2 on F1. F2 has no checked room, so it is absent from the saved
        // JSON.
        box(a, 0, 1).setChecked(true);

        assertEquals("[{\"floorId\":\"F1\",\"roomInfo\":[{\"roomId\":\"R2\"}]}]", saved(a));
    }

    @Test
    public void roomsInTheGivenAuthComeBackCheckedAndCanBeUnchecked() {
        SelectRoomForPermisssionsActivity a = open(
                "[{\"floorId\":\"F1\",\"roomInfo\":[{\"roomId\":\"R1\"}]},{\"floorId\":\"F2\",\"roomInfo\":[{\"roomId\":\"R3\"}]}]");
        assertTrue(box(a, 0, 0).isChecked());
        assertTrue(box(a, 1, 0).isChecked());

        // Unticking R1 leaves F1 with no checked room, so F1 drops out and only F2 with R3
        // remains.
        box(a, 0, 0).setChecked(false);

        assertEquals("[{\"floorId\":\"F2\",\"roomInfo\":[{\"roomId\":\"R3\"}]}]", saved(a));
    }
}
