/*
 * Tests the IR hub's remotes against the cloud stub, which stores remotes, and the gateway stub,
 * which receives the IR frames. openRemotes adds the hub, logs in, opens the remote list from the
 * home tile and waits for an expected number of cards. The tests then add remotes from the code
 * library or by learning, delete them, and send keys from the AC, fan, TV and learned-key screens.
 * AC, fan and TV keys go out as 0x02 frames of big-endian ints that start with 38000, while
 * learned keys go as 0x06 frames to the gateway host. The AC state store is emptied after every
 * test.
 */
package com.zendavo.nullewbd.activity.infrared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hzy.tvmao.utils.DataStoreUtil;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.device.DeviceScreens;
import com.zendavo.stub.server.GatewayServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/**
 * 红外主机的遥控器（点首页红外主机磁贴的图标打开 InfraredModelActivity）：
 * 列表、码库或学习添加、删除；空调、风扇、电视的红外码经网关发出；学习按键的学习、发送、删除。
 */
@RunWith(RobolectricTestRunner.class)
public class InfraredTest extends DeviceScreens {

    /**
     * Long address of the IR hub. irInts also expects it as the deviceId of every IR frame.
     */
    private static final String IR = "9:9:9:9:9:9:9:9";

    /** The AC state the AC screens keep (code library store, in memory for the whole run) starts empty in other tests. */
    @After
    public void forgetAcState() {
        DataStoreUtil.i().putString("AC_STATE", "");
    }

    private void steps(String... lines) throws Exception {
        for (String line : lines) {
            app.step(line);
        }
    }

    /** The remotes of the IR hub: a tap on its home tile's icon. */
    private InfraredModelActivity openRemotes(int n) throws Exception {
        device("2562", "41", IR);
        login();
        homeTile(IR).findViewById(R.id.iv_light).performClick();
        assertTrue(waitFor(() -> app.front() instanceof InfraredModelActivity));
        InfraredModelActivity list = (InfraredModelActivity) app.front();
        // n counts remote cards only. A wrong n makes the wait fail before any step runs.
        assertTrue(waitFor(() -> cards(list) == n));
        return list;
    }

    /** The remote cards shown (the grid's last cell is the add button). */
    private static int cards(InfraredModelActivity list) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() - 1;
    }

    /** Taps a view of a row, once the list has laid the row out (after a change it takes a layout pass). */
    private void tapRow(int position, int viewId) {
        RecyclerView rv = app.front().findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null));
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /** The frame 2 payload as ints: frequency, then the pattern. */
    private int[] irInts(GatewayServer.Frame f) {
        assertEquals(IR, f.deviceId);
        assertEquals(2562, f.deviceType);
        assertEquals(8, f.port);
        // ByteBuffer reads big-endian by default, so 00 00 94 70 gives 0x9470 = 38000. Bytes past
        // the last whole group of four are left out by the integer division.
        ByteBuffer b = ByteBuffer.wrap(f.data);
        int[] out = new int[f.data.length / 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = b.getInt();
        }
        return out;
    }

    @Test
    public void remotesAreListedAddedFromTheCodeLibraryOrLearningAndDeleted() throws Exception {
        cloud.addRemote(IR, "21", "客厅", "品牌C", "2");
        InfraredModelActivity list = openRemotes(1);

        // code library: 空调 → 品牌A → step through its code sets, each one test-sent, then save
        steps("tap rl_add", "tap tv_back", "item listView 3", "item listView 0");
        assertTrue(waitFor(() -> app.front() instanceof CheckInfraredActivity));
        // Each of the three taps test-sends the current code set, so three 0x02 frames follow.
        steps("tap iv_up", "tap iv_up", "tap iv_down");
        for (int i = 0; i < 3; i++) {
            assertEquals(38000, irInts(frame(0x02))[0]);
        }
        assertEquals("1/3", ((TextView) app.front().findViewById(R.id.tv_size)).getText().toString());
        steps("tap tv_commit", "type input 卧室空调", "tap 确定");
        assertTrue(toastSaid("创建成功"));
        // The new remote is the cloud's second entry. Its fields 1 to 4 must be 5011, the typed
        // name, the brand and 5.
        String[] made = cloud.remotes(IR).get(1);
        assertArrayEquals(new String[]{"5011", "卧室空调", "品牌A", "5"}, new String[]{made[1], made[2], made[3], made[4]});
        steps("back", "back");
        assertTrue(waitFor(() -> app.front() == list && cards(list) == 2));

        // learning: 学习 → 智能茶壶
        steps("tap rl_add", "wheel loopView 1", "tap tv_back", "tap tv_back", "type input 茶壶", "tap 确定");
        assertTrue(toastSaid("创建成功"));
        // The learned remote's field 4 is 10001.
        assertTrue(waitFor(() -> cards(list) == 3 && "10001".equals(cloud.remotes(IR).get(2)[4])));

        // A long press on a card shows the delete icons, and row 0's icon is then tapped.
        steps("long 品牌C（客厅）");
        tapRow(0, R.id.iv_del);
        assertTrue(toastSaid("删除成功"));
        assertTrue(waitFor(() -> cards(list) == 2 && cloud.remotes(IR).size() == 2));
    }

    @Test
    public void cancellingTheLearnedRemotesNameClosesTheLoadingDialog() throws Exception {
        InfraredModelActivity list = openRemotes(0);
        // Cancelling the name dialog of a learned remote returns to the list, and the loading
        // dialog must not stay open.
        steps("tap rl_add", "wheel loopView 1", "tap tv_back", "tap tv_back", "tap 取消");
        assertTrue(waitFor(() -> app.front() == list));
        assertFalse(loading());
    }

    @Test
    public void acFanAndTvAreOperatedByIr() throws Exception {
        cloud.addRemote(IR, "51", "客厅", "品牌A", "5");
        cloud.addRemote(IR, "81", "卧室", "品牌B", "8");
        cloud.addRemote(IR, "21", "书房", "品牌C", "2");
        openRemotes(3);

        steps("item recyclerView 0", "tap rl_onoff");
        assertTrue(waitFor(() -> app.front() instanceof AirActivity));
        // frequency, then the AC state: power on (0), mode, 26℃, wind speed, direction
        int[] on = irInts(frame(0x02));
        assertEquals(38000, on[0]);
        // on[1] = 0 means power on; on[3] is the set temperature, 26.
        assertEquals(0, on[1]);
        assertEquals(26, on[3]);
        steps("tap tv_wenup");
        // tv_wenup raises the same slot to 27.
        assertEquals(27, irInts(frame(0x02))[3]);

        steps("back", "item recyclerView 1", "tap tv_electric_source");
        assertTrue(waitFor(() -> app.front() instanceof FanActivity));
        // the fan's power key (fid 1) of remote 81: 4 bytes each, big-endian
        assertArrayEquals(new byte[]{0, 0, (byte) 0x94, 0x70, 0, 0, 0, 81, 0, 0, 0, 1}, frame(0x02).data);

        steps("back", "item recyclerView 2", "tap tv_volumeup");
        assertTrue(waitFor(() -> app.front() instanceof TVActivity));
        // TV volume up sends the frequency, remote 21 and key value 50.
        assertArrayEquals(new int[]{38000, 21, 50}, irInts(frame(0x02)));
    }

    /** 学习型遥控“茶壶”的按键页 */
    private InfraredModelLearningActivity openLearnedKeys() throws Exception {
        // Seeds one learned remote whose type, brand field and last field are all 10001, so its
        // card opens the learned-key screen.
        cloud.addRemote(IR, "10001", "茶壶", "智能茶壶", "10001");
        openRemotes(1);
        steps("item recyclerView 0");
        assertTrue(waitFor(() -> app.front() instanceof InfraredModelLearningActivity));
        return (InfraredModelLearningActivity) app.front();
    }

    @Test
    public void learnedKeysAreLearnedSentAndDeleted() throws Exception {
        InfraredModelLearningActivity keys = openLearnedKeys();
        steps("tap btn_infrared_learning", "type input 烧水", "tap 确定");
        // Learning a key adds it to the screen's list under the typed name 烧水.
        assertTrue(waitFor(() -> keys.list.size() == 1 && "烧水".equals(keys.list.get(0).getSiName())));

        steps("item recyclerView 0");
        GatewayServer.Frame send = frame(0x06);
        assertEquals(HOST, send.deviceId);
        // The send goes to the gateway host, not the IR hub. Its first two bytes, read low byte
        // first, equal the key's code pack number.
        assertEquals(Integer.parseInt(keys.list.get(0).getSiCodePack()), (send.data[0] & 0xFF) | (send.data[1] & 0xFF) << 8);
        assertTrue(toastSaid("控制成功"));

        steps("long 烧水");
        tapRow(0, R.id.iv_del);
        assertTrue(toastSaid("删除成功"));
        // After the delete toast, the key must also leave the screen's list.
        assertTrue(waitFor(() -> keys.list.isEmpty()));
    }

    @Test
    public void learnButtonComesBackWhenTheScreenIsCoveredDuringTheCountdown() throws Exception {
        InfraredModelLearningActivity keys = openLearnedKeys();
        steps("tap btn_infrared_learning", "type input 烧水", "tap 确定");
        View learn = keys.findViewById(R.id.btn_infrared_learning);
        // The learn button is hidden while the learning countdown runs.
        assertEquals(View.GONE, learn.getVisibility());
        // another screen covers the countdown (the screen pauses), then back to it
        keys.startActivity(new Intent(keys, Activity.class));
        assertTrue(waitFor(() -> app.front() != keys));
        steps("back");
        // After returning, the button must be visible again instead of staying hidden for the rest
        // of the countdown.
        assertTrue(waitFor(() -> app.front() == keys && learn.getVisibility() == View.VISIBLE));
    }
}
