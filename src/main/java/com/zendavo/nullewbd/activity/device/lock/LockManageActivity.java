/*
 * Shows and controls one lock attached to a host. It sends a status query when opened, then
 * password-protected commands for locking, voice and alarm, each as a frame built by PackageParse
 * and sent over the Netty client on a network thread. Replies come back through the registered
 * callback, which updates the shared isLock, isOpenVoice and isOpenAlarm flags and their icons.
 * Each outgoing command byte is echoed as the first byte of its reply, and that byte picks the
 * branch in onData.
 */
package com.zendavo.nullewbd.activity.device.lock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.AbnormalDialog1;

public class LockManageActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back,rl_more;
    private ImageView iv_authorization;
    ImageView iv_voice, iv_alarm, iv_lock;
    ImageView img_energy;
    /**
     * lockAddress comes from the "longAddress" extra but is forwarded to other screens under the
     * key "lockAddress"; shortAddress must hold a decimal integer because every request parses it.
     */
    private String lockAddress,shortAddress,hostCode;
    /**
     * Mirrors the device state; it starts as true, so a lock tap before the status reply arrives
     * sends the 0x05 command.
     */
    boolean isLock = true;
    /**
     * Set from the status reply and flipped after each successful voice command; voice() reads it
     * to choose the value it requests.
     */
    boolean isOpenVoice = false;
    /**
     * Only when this is true does tapping the alarm icon open the password dialog.
     */
    boolean isOpenAlarm = false;
    /**
     * Only showDialog uses this field; the alarm branch in onClick declares a local builder with
     * the same name.
     */
    private AbnormalDialog1.Builder abuilder;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_lock);
        TitleUtils.setStatusTextColor(true, this);
        // The callback is registered here and removed in onDestroy, so replies reach this screen
        // only while it exists.
        MyApplication.MyCallBack.getInstance().register(call);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_more = findViewById(R.id.rl_more);
        iv_voice = findViewById(R.id.iv_voice);
        iv_alarm = findViewById(R.id.iv_alarm);
        iv_authorization = findViewById(R.id.iv_authorization);
        iv_lock = findViewById(R.id.iv_lock);
        img_energy = findViewById(R.id.img_energy);
        lockAddress = getIntent().getStringExtra("longAddress");
        shortAddress = getIntent().getStringExtra("shortAddress");
        hostCode = getIntent().getStringExtra("hostCode");
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_alarm.setOnClickListener(this);
        iv_authorization.setOnClickListener(this);
        iv_lock.setOnClickListener(this);
        // Sends the status query, whose frame type 3 reply fills in every flag and icon.
        searchDeviceType();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_more:
                startActivity(new Intent(ct, SettingActivity.class).putExtra("lockAddress", lockAddress).putExtra("hostCode", hostCode).putExtra("shortAddress", shortAddress));
                break;
            case R.id.iv_voice:
                voice();
                break;
            case R.id.iv_alarm:
                // If the alarm is not active, the tap does nothing.
                if (isOpenAlarm) {
                    final AbnormalDialog1.Builder abuilder = new AbnormalDialog1.Builder(ct);
                    LinearLayout ll = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
                    final EditText input = ll.findViewById(R.id.input);
                    input.setHint("请输入密码");
                    abuilder.setContentView(ll);
                    abuilder.setSet("解除警报");
                    abuilder.setTitle("");
                    // The button labelled R.string.center only closes the dialog; the one labelled
                    // R.string.ok sends the command.
                    abuilder.setPositiveButton(getResources().getString(R.string.center), (dialog, which) -> dialog.dismiss());
                    abuilder.setNegativeButton(getResources().getString(R.string.ok), (dialog, which) -> {
                        String name = input.getText().toString().trim();
                        // Empty or whitespace-only input shows a toast and sends nothing, but the
                        // dialog is still dismissed.
                        if (!TextUtils.isEmpty(name)) {
                            alarm(name);
                        } else {
                            CustomToast.INSTANCE.showToast(ct,"请输入密码");
                        }
                        dialog.dismiss();
                    });
                    abuilder.create().show();
                }
                break;
            case R.id.iv_authorization:
                startActivity(new Intent(ct, TemporaryAuthorizationActivity.class).putExtra("lockAddress", lockAddress).putExtra("hostCode", hostCode).putExtra("shortAddress", shortAddress));
                break;
            case R.id.iv_lock:
                final AbnormalDialog1.Builder abuilder1 = new AbnormalDialog1.Builder(ct);
                LinearLayout ll1 = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
                final EditText input1 = ll1.findViewById(R.id.input);
                input1.setHint("请输入密码");
                abuilder1.setContentView(ll1);
                // The label follows isLock, matching the command byte that unlocked() will pick
                // from the same flag.
                abuilder1.setSet(isLock ? "解除锁定" : "强制锁定");
                abuilder1.setTitle("");
                abuilder1.setPositiveButton(getResources().getString(R.string.center), (dialog, which) -> dialog.dismiss());
                abuilder1.setNegativeButton(getResources().getString(R.string.ok), (dialog, which) -> {
                    String name = input1.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        unlocked(name);
                    } else {
                        CustomToast.INSTANCE.showToast(ct,"请输入密码");
                    }
                    dialog.dismiss();
                });
                abuilder1.create().show();
                break;
        }
    }

    /**
     * Sends the lock command for the entered password only when the argument is "lock"; any other
     * argument still closes the dialog on confirm without sending anything.
     */
    private void showDialog(String name){
        abuilder = new AbnormalDialog1.Builder(ct);
        LinearLayout ll = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        final EditText input = ll.findViewById(R.id.input);
        input.setHint("请输入密码");
        abuilder.setContentView(ll);
        abuilder.setSet("开启门锁");
        abuilder.setTitle("");
        abuilder.setPositiveButton(getResources().getString(R.string.center), (dialog, which) -> {dialog.dismiss();});
        abuilder.setNegativeButton(getResources().getString(R.string.ok), (dialog, which) -> {
            String name1 = input.getText().toString().trim();
            if (!TextUtils.isEmpty(name1)) {
                if ("lock".equals(name)){
                    lock(name1);
                }
            } else {
                CustomToast.INSTANCE.showToast(ct,"请输入密码");
            }
            dialog.dismiss();
        });
        abuilder.create().show();
    }

    /**
     * Receives connection status codes and parsed reply frames; both paths post widget changes
     * with runOnUiThread so they run on the main thread whatever thread delivers them.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(final int state) {
            runOnUiThread(() -> {
                // Codes other than 2, 3 and 4 are ignored.
                switch (state) {
                    case 2:
                        CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                        break;
                    case 3:
                        CustomToast.INSTANCE.showToast(ct, "失败");
                        break;
                    case 4:
                        CustomToast.INSTANCE.showToast(ct, "成功");
                        break;
                }
            });
        }

        @Override
        public void onData(PackageModel model) {
            final byte[] data = model.getData();
            // An empty payload is dropped before data[0] is read.
            if (data.length == 0) {
                return;
            }
            final byte state = data[0];

            // Frame type 2 carries command replies; data[0] echoes the command byte and data[1] is
            // the result, where 1 means success.
            if (model.getFrameType() == 2){
                dismissLoadingDialog();
                runOnUiThread(() -> {
                    // Command 0 is the one lock() sends; its result is read from data[2], and it
                    // is checked only when at least three bytes arrive.
                    if (state == 0){
                        if (data.length >= 3){
                            if (data[2] == 1){
                                CustomToast.INSTANCE.showToast(ct,"成功");
                            }else {
                                CustomToast.INSTANCE.showToast(ct,"开锁失败");
                            }
                        }
                    }else if (state == 4){
                        // Each of these branches needs exactly two bytes; a reply of any other
                        // length changes nothing and shows no toast.
                        if (data.length == 2){
                            if (data[1] == 1){
                                isLock = true;
                                iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_mustlock));
                                CustomToast.INSTANCE.showToast(ct,"成功");
                            }else {
                                CustomToast.INSTANCE.showToast(ct,"失败");
                            }
                        }
                    }else if (state == 5){
                        if (data.length == 2){
                            if (data[1] == 1){
                                isLock = false;
                                iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unmustlock));
                                CustomToast.INSTANCE.showToast(ct,"成功");
                            }else {
                                CustomToast.INSTANCE.showToast(ct,"失败");
                            }
                        }
                    }else if(state == 7){
                        if (data.length == 2){
                            if (data[1] == 1){
                                // The flag is flipped, not read from the reply, so it stays
                                // correct only if it matched the device when the command was sent.
                                isOpenVoice = !isOpenVoice;
                                if (isOpenVoice){
                                    iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.btn_sound));
                                }else {
                                    iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.btn_mute));
                                }
                                CustomToast.INSTANCE.showToast(ct,"成功");
                            }else {
                                CustomToast.INSTANCE.showToast(ct,"失败");
                            }
                        }
                    }else if(state == 6){
                        if (data.length == 2){
                            if (data[1] == 1){
                                isOpenAlarm = false;
                                if (isOpenAlarm){
                                    iv_alarm.setImageDrawable(getResources().getDrawable(R.drawable.btn_alert));
                                }else {
                                    iv_alarm.setImageDrawable(getResources().getDrawable(R.drawable.btn_allclear));
                                }
                                CustomToast.INSTANCE.showToast(ct,"成功");
                            }else {
                                CustomToast.INSTANCE.showToast(ct,"失败");
                            }
                        }
                    }
                });
            }else if (model.getFrameType() == 3){
                dismissLoadingDialog();
                runOnUiThread(() -> {
                    if (state == 0){
                        // A length that is a multiple of five guarantees indexes 1 to 4 exist,
                        // because the empty case has already returned.
                        if (data.length % 5 == 0){
                            if (data[1] == 0){
                                isOpenAlarm = false;
                                iv_alarm.setImageDrawable(getResources().getDrawable(R.drawable.btn_allclear));
                            }else {
                                isOpenAlarm = true;
                                iv_alarm.setImageDrawable(getResources().getDrawable(R.drawable.btn_alert));
                            }
                            if (data[2] == 0){
                                isLock = false;
                                iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_unmustlock));
                            }else {
                                isLock = true;
                                iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.btn_mustlock));
                            }
                            if (data[3] == 0){
                                isOpenVoice = false;
                                iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.btn_mute));
                            }else {
                                isOpenVoice = true;
                                iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.btn_sound));
                            }
                            // battery level in percent
                            byte temp = data[4];
                            // The byte is signed, so raw values 0x80 to 0xFF read as negative and
                            // get the lowest icon; for example 35 falls in the 20 to 40 band and
                            // shows electricity2. Values from 101 to 127 match no band and leave
                            // the icon unchanged.
                            if (temp <= 10){
                                img_energy.setImageDrawable(getResources().getDrawable(R.drawable.electricity0));
                            }else if (temp > 10 && temp <= 20){
                                img_energy.setImageDrawable(getResources().getDrawable(R.drawable.electricity1));
                            }else if (temp > 20 && temp <= 40){
                                img_energy.setImageDrawable(getResources().getDrawable(R.drawable.electricity2));
                            }else if (temp > 40 && temp <= 60){
                                img_energy.setImageDrawable(getResources().getDrawable(R.drawable.electricity3));
                            }else if (temp > 60 && temp <= 80){
                                img_energy.setImageDrawable(getResources().getDrawable(R.drawable.electricity4));
                            }else if (temp > 80 && temp <= 100){
                                img_energy.setImageDrawable(getResources().getDrawable(R.drawable.electricity5));
                            }
                        }

                    }
                });
            }
        }
    };

    /**
     * Sends a frame type 3 query with payload {0,0} to the host; the reply is handled by the frame
     * type 3 branch in onData.
     */
    private void searchDeviceType() {
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(hostCode);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(0xc000);
            model.setFrameType(3);
            model.setData(new byte[]{0,0});
            model.setPort(0x08);
            // A missing or non-numeric shortAddress makes parseInt throw inside the executor task,
            // so no frame is sent.
            model.setDeviceAddress(Integer.parseInt(shortAddress));
            model.setLongAddress(lockAddress);
            model.setDeviceType(10);
            byte[] bytes = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
        });
    }

    /**
     * Sends lock command 0x04 when the lock is currently unlocked or 0x05 when it is locked,
     * followed by the password.
     */
    private void unlocked(String pwd) {
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(hostCode);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(0xc000);
            model.setFrameType(2);
            // command, password length, password, trailing zero
            byte[] pwds = pwd.getBytes();
            // For the password "1234" the payload is 7 bytes: {0x05 or 0x04, 4, '1','2','3','4',
            // 0}.
            byte[] bytes = new byte[pwds.length + 3];
            bytes[0] = (byte) (isLock?0x05:0x04);
            // The length is cast to a byte, so it is correct only for passwords up to 127 bytes in
            // the platform default charset.
            bytes[1] = (byte) pwds.length;
            for (int i = 0; i < pwds.length; i++) {
                bytes[i + 2] = pwds[i];
            }
            bytes[pwds.length + 3 - 1] = 0;
            model.setData(bytes);
            model.setPort(0x08);
            model.setDeviceAddress(Integer.parseInt(shortAddress));
            model.setLongAddress(lockAddress);
            model.setDeviceType(10);
            byte[] bytes1 = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes1, Constants.TCP_URL);
        });
    }

    /**
     * Builds payload {0x00, 0x01, length, password bytes}; three header bytes and no terminator,
     * so "1234" gives 7 bytes.
     */
    private void lock(String pwd) {
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(hostCode);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(0xc000);
            model.setFrameType(2);
            byte[] pwds = pwd.getBytes();
            byte[] bytes = new byte[pwds.length + 3];
            bytes[0] = 0x00;
            bytes[1] = 0x01;
            bytes[2] = (byte) pwds.length;
            for (int i = 0; i < pwds.length; i++) {
                bytes[i + 3] = pwds[i];
            }
            model.setData(bytes);
            model.setPort(0x08);
            model.setDeviceAddress(Integer.parseInt(shortAddress));
            model.setLongAddress(lockAddress);
            model.setDeviceType(10);
            byte[] bytes1 = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes1, Constants.TCP_URL);
        });
    }

    /**
     * Requests the opposite of the current voice flag: when it is off the payload is {0x07, 1, 0},
     * and when it is on it is {0x07, 0, 0}.
     */
    private void voice() {
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(hostCode);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(0xc000);
            model.setFrameType(2);
            byte param = 0;
            if (!isOpenVoice){
                param = 0x01;
            }
            model.setData(new byte[]{(byte) 0x07, param, 0});
            model.setPort(0x08);
            model.setDeviceAddress(Integer.parseInt(shortAddress));
            model.setLongAddress(lockAddress);
            model.setDeviceType(10);
            byte[] bytes = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
        });
    }

    /**
     * Alarm command 0x06 uses the same layout as unlocked(): command, password length, password
     * bytes, then a trailing zero.
     */
    private void alarm(String pwd) {
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(hostCode);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(0xc000);
            model.setFrameType(2);
            byte[] pwds = pwd.getBytes();
            byte[] bytes = new byte[pwds.length + 3];
            bytes[0] = 0x06;
            bytes[1] = (byte) pwds.length;
            for (int i = 0; i < pwds.length; i++) {
                bytes[i + 2] = pwds[i];
            }
            bytes[pwds.length + 3 - 1] = 0;
            model.setData(bytes);
            model.setPort(0x08);
            model.setDeviceAddress(Integer.parseInt(shortAddress));
            model.setLongAddress(lockAddress);
            model.setDeviceType(10);
            byte[] bytes1 = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes1, Constants.TCP_URL);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
