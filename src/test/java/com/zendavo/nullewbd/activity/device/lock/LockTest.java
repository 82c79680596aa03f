/*
 * Tests the door lock screens against the gateway stub, which holds the lock's state, the lock
 * code 123456, alarm records and fingerprints. openLock seeds the device, the code and the tile
 * state, logs in and opens LockManageActivity from the tile's settings. Each test then checks the
 * 0x02 and 0x03 frames the screens send, the activity's flags and the stub's lock record. Commands
 * that need the code take it from an input dialog confirmed with confirmInput. A wrong code still
 * produces a frame but is refused.
 */
package com.zendavo.nullewbd.activity.device.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.device.DeviceScreens;
import com.zendavo.stub.server.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 门锁 (10)：首页门锁磁贴的设置按钮带 lockAddress、longAddress、shortAddress、hostCode 打开
 * LockManageActivity；“更多”进门锁设置（报警电话、报警记录、指纹），钥匙按钮进临时授权。
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest extends DeviceScreens {

    /**
     * Long address of the lock, used for the device record, the tile state and every gateway stub
     * lookup.
     */
    static final String LONG = "0:0:0:0:0:0:1:10";

    /**
     * Tests seed the stub's alarm or fingerprints before calling this, so the status query sent
     * when the screen opens already sees them.
     */
    private LockManageActivity openLock() throws Exception {
        device("10", "7", LONG, 0);
        gateway.setLockCode("123456");
        login();
        local(LONG, "0");
        return settings(LockManageActivity.class, LONG);
    }

    @Test
    public void statusUnlockMuteAndClearAlarm() throws Exception {
        gateway.lockAlarm(HOST, LONG, "撬锁报警");
        LockManageActivity lock = openLock();
        GatewayServer.Frame query = frame(0x03);
        assertEquals(10, query.deviceType);
        // The status query carries [0, 0]. Its answer sets isOpenAlarm from the seeded 撬锁报警 alarm,
        // together with isLock.
        assertArrayEquals(new byte[]{0, 0}, query.data);
        assertTrue(waitFor(() -> lock.isOpenAlarm && lock.isLock));

        click(R.id.iv_lock);
        confirmInput("123456");
        // The unlock frame is command 5, then 6 (the length of the code here), the code's ASCII
        // digits and a trailing 0. After it the stub records locked = 0.
        assertArrayEquals(new byte[]{5, 6, '1', '2', '3', '4', '5', '6', 0}, frame(0x02).data);
        assertTrue(waitFor(() -> !lock.isLock));
        assertEquals(0, gateway.lock(HOST, LONG).locked);

        click(R.id.iv_voice);
        // Mute sends [7, 0, 0] without asking for the code, and isOpenVoice turns off.
        assertArrayEquals(new byte[]{7, 0, 0}, frame(0x02).data);
        assertTrue(waitFor(() -> !lock.isOpenVoice));

        click(R.id.iv_alarm);
        // A wrong code still sends command 6. The stub refuses it against 123456, the screen
        // toasts 失败, and the alarm stays on.
        confirmInput("000000");
        assertEquals(6, frame(0x02).data[0]);
        assertTrue(toastSaid("失败"));
        click(R.id.iv_alarm);
        confirmInput("123456");
        // The retry with the right code is taken without checking its bytes. Only the cleared
        // alarm, in the screen and the stub, is checked.
        frame(0x02);
        assertTrue(waitFor(() -> !lock.isOpenAlarm));
        assertEquals(0, gateway.lock(HOST, LONG).alarm);
    }

    @Test
    public void settingsAlarmPhoneAndAlarmHistory() throws Exception {
        gateway.lockAlarm(HOST, LONG, "撬锁报警");
        openLock();
        click(R.id.rl_more);
        assertTrue(waitFor(() -> app.front() instanceof SettingActivity));

        click(R.id.tv_call_police_manage);
        assertTrue(waitFor(() -> app.front() instanceof CallManageActivity));
        click(R.id.tv_alarm);
        confirmInput("13912345678");
        // The phone number typed in the dialog must appear on the same row once saved.
        assertTrue(waitFor(() -> "13912345678".equals(((TextView) app.front().findViewById(R.id.tv_alarm)).getText().toString())));
        // Finishing the phone screen goes back to SettingActivity.
        app.front().finish();

        assertTrue(waitFor(() -> app.front() instanceof SettingActivity));
        click(R.id.tv_alarm_history);
        assertTrue(waitFor(() -> app.front() instanceof LockHistoryActivity));
        ListView rows = app.front().findViewById(R.id.lock_history_list);
        // The single seeded alarm yields exactly one history row, ending with the alarm text.
        assertTrue(waitFor(() -> rows.getCount() == 1));
        assertTrue(String.valueOf(rows.getItemAtPosition(0)).endsWith("撬锁报警"));
    }

    @Test
    public void fingerprintsAreListedRenamedAndDeleted() throws Exception {
        gateway.lock(HOST, LONG).fingerprints.add(3);
        gateway.lock(HOST, LONG).fingerprints.add(4);
        openLock();
        // The status query sent on opening comes first, so the fingerprint list query [1, 0] is
        // the next 0x03 frame checked below.
        frame(0x03);
        click(R.id.rl_more);
        click(R.id.tv_fingerprint);
        assertTrue(waitFor(() -> app.front() instanceof FingerprintManageActivity));
        FingerprintManageActivity screen = (FingerprintManageActivity) app.front();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertArrayEquals(new byte[]{1, 0}, frame(0x03).data);
        // The two seeded fingerprints, 3 and 4, become two rows.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name).performClick();
        confirmInput("爸爸");
        // Tapping a row's name opens an input dialog, and the new name is kept on the screen's
        // list item.
        assertTrue(waitFor(() -> "爸爸".equals(screen.list.get(0).getName())));

        // Deletes position 1, which is fingerprint 4, with the code. The frame carries 4 at index
        // 3, then 6 and the six code digits; afterwards the stub keeps only 3.
        screen.delFingerprint("123456", 1);
        assertArrayEquals(new byte[]{1, 1, 1, 4, 6, '1', '2', '3', '4', '5', '6'}, frame(0x02).data);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("[3]", gateway.lock(HOST, LONG).fingerprints.toString());
    }

    @Test
    public void temporaryPasswordIsSentAndShownInTheHistory() throws Exception {
        openLock();
        click(R.id.iv_authorization);
        assertTrue(waitFor(() -> app.front() instanceof TemporaryAuthorizationActivity));

        click(R.id.ll_time);
        // The duration options share one RadioGroup, found as the parent of the 2 小时 button. Its
        // second child is checked before 确定 closes the dialog.
        RadioGroup group = (RadioGroup) ((RadioButton) findText(dialog().getWindow().getDecorView(), "2 小时")).getParent();
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        findText(dialog().getWindow().getDecorView(), "确定").performClick();
        ((EditText) app.front().findViewById(R.id.tv_password)).setText("123456");
        click(R.id.tv_next);

        GatewayServer.Frame f = frame(0x02);
        assertEquals(2, f.data[0]);
        // The temporary password frame is 28 bytes and starts with command 2. The eight characters
        // from index 1 are what the history shows after 密码.
        assertEquals(28, f.data.length);
        assertTrue(toastSaid("成功"));

        click(R.id.tv_his_auth);
        assertTrue(waitFor(() -> app.front() instanceof LockHistoryActivity));
        ListView rows = app.front().findViewById(R.id.lock_history_list);
        assertTrue(waitFor(() -> rows.getCount() == 1));
        assertTrue(String.valueOf(rows.getItemAtPosition(0)).contains("密码 " + new String(f.data, 1, 8)));
    }
}
