/*
 * Tests the frequently used devices screen. Recent rows with counts are saved for two of the three
 * devices, and the screen is opened from the add menu. Taps on its rows are checked as 0x02
 * frames, as gateway records, and by each row's on/off dot, whose drawable dot reads back.
 */
package com.zendavo.nullewbd.activity.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.db.Recent;
import com.zendavo.stub.server.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 常用设备（首页“+”菜单）：本家庭用得最多的设备（Recent 计数），点开关灯切换，点调光灯在卡片上调。
 */
@RunWith(RobolectricTestRunner.class)
public class RecentTest extends DeviceScreens {

    @Test
    public void mostUsedDevicesAreToggledAndSetFromThere() throws Exception {
        // The switch's long address has a _0 suffix and two state bytes; its gateway record is
        // later read by the address without the suffix.
        device("259", "1", "0:0:0:0:0:0:2:59_0", 0, 0);
        device("260", "2", "0:0:0:0:0:0:2:60", 20);
        // The curtain gets no Recent row, so the list is expected to hold two devices, not three.
        device("512", "3", "0:0:0:0:0:0:5:12", 0);
        login();
        local("0:0:0:0:0:0:2:59_0", "0");
        local("0:0:0:0:0:0:2:60", "20");
        new Recent(familyId, "0:0:0:0:0:0:2:60", 5).save();
        // The switch, with count 9, is expected at row 0, and the dimmer, with count 5, at row 1.
        new Recent(familyId, "0:0:0:0:0:0:2:59_0", 9).save();

        // 首页“+”菜单的“常用设备”
        app.step("tap main_add_more");
        app.step("item menu_list 3");
        assertTrue(waitFor(() -> app.front() instanceof RecentActivity));
        RecentActivity recent = (RecentActivity) app.front();
        RecyclerView list = recent.findViewById(R.id.recyclerView);
        // dot returns 0 while row 1 has no holder, so after this wait both rows can be used.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2 && dot(list, 1) != 0));
        assertEquals("设备259", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(R.drawable.icon_draw_grey, dot(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        GatewayServer.Frame f = frame(0x02);
        assertEquals(259, f.deviceType);
        assertEquals(8, f.port);
        assertArrayEquals(new byte[]{0, 1}, f.data);
        // The switch state is checked in bit 0 of record byte 13.
        assertEquals(1, gateway.record(HOST, "0:0:0:0:0:0:2:59")[13] & 1);
        // the gateway's state report refreshes the list: the switch shows on, and the next tap turns it off
        assertTrue(waitFor(() -> dot(list, 0) == R.drawable.icon_draw_rad));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertArrayEquals(new byte[]{0, 0}, frame(0x02).data);
        assertTrue(waitFor(() -> dot(list, 0) == R.drawable.icon_draw_grey));

        // Tapping the dimmer opens the card on the recent screen itself instead of sending a
        // frame.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, recent.findViewById(R.id.rl_card).getVisibility());
        seek(R.id.seek_light, 60);
        f = frame(0x02);
        assertEquals(260, f.deviceType);
        assertArrayEquals(new byte[]{60, 0}, f.data);
        assertEquals(60, gateway.record(HOST, "0:0:0:0:0:0:2:60")[12]);
        // the card re-reads the device after its 3-s hold-off
        assertTrue(waitFor(() -> recent.change && recent.seekBar.getProgress() == 60));
    }

    /** The drawable of row n's on/off dot, or 0 while the row is not laid out. */
    private static int dot(RecyclerView list, int n) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(n);
        // getCreatedFromResId gives the resource id the drawable was made from, so rows are
        // compared by drawable id.
        return h == null ? 0 : shadowOf(((ImageView) h.itemView.findViewById(R.id.iv_online)).getDrawable()).getCreatedFromResId();
    }
}
