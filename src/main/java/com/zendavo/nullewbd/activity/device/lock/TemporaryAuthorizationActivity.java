/*
 * Lets the user give a lock a time-limited unlock password: the user picks a duration of 1 to 4
 * hours and enters a password, and one frame goes to the lock through its gateway over the shared
 * TCP connection. The lock's short address, long address and gateway code arrive as intent extras
 * in initView, and each send runs on the network executor. Replies come back later through the
 * application-wide callback registry. The inner callback is registered in setContentLayout and
 * unregistered in onDestroy; it closes the loading dialog and shows success or failure.
 */
package com.zendavo.nullewbd.activity.device.lock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.NumberUtils;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lvtushiguang.widget.dialog.RadioButtonDialog;

/**
 * 功能：临时授权请求页面
 */
public class TemporaryAuthorizationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout        rl_back;
    private LinearLayout          ll_time, ll_password;
    private TextView              tv_his_auth, tv_time, tv_password, tv_next;
    /**
     * Labels for the duration picker. The send parses only the first character of the chosen label
     * as the hour count, so each entry must start with a single digit.
     */
    private List<String>          timeDatas        = new ArrayList<>();
    private String                shortAddress;//短地址
    private String                lockAddress;//锁的长地址
    private String                hostCode;//网关的长地址
    /**
     * Created with the activity, so it already exists when setContentLayout registers it;
     * onDestroy must pass this same instance to unRegister.
     */
    MyApplication.MyCallBack.CallBack call             = new TemporaryAuthorizationCallBack(this);

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_lock_temporaryauthorization);
        TitleUtils.setStatusTextColor(true, this);
        MyApplication.MyCallBack.getInstance().register(call);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        ll_time = findViewById(R.id.ll_time);
        ll_password = findViewById(R.id.ll_password);
        tv_his_auth = findViewById(R.id.tv_his_auth);
        tv_time = findViewById(R.id.tv_time);
        tv_password = findViewById(R.id.tv_password);
        tv_next = findViewById(R.id.tv_next);

        // shortAddress must be a decimal integer string, because temporaryAccredit parses it with
        // Integer.parseInt on the executor thread.
        shortAddress = getIntent().getStringExtra("shortAddress");
        lockAddress = getIntent().getStringExtra("lockAddress");
        hostCode = getIntent().getStringExtra("hostCode");
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        tv_his_auth.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        //添加要显示的数据
        timeDatas.add("1 小时");
        timeDatas.add("2 小时");
        timeDatas.add("3 小时");
        timeDatas.add("4 小时");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_his_auth:
                startActivity(new Intent(ct,LockHistoryActivity.class).putExtra("where","temporary").putExtra("lockAddress",lockAddress));
                break;
            case R.id.ll_time:
                String string = tv_time.getText().toString();
                // Preselects the row whose label matches the current text. An empty label, or one
                // that matches no entry, leaves row 0 selected.
                int positon = 0;
                if(TextUtils.isEmpty(string)){
                    positon = 0;
                }else{
                    for(int i=0;i<timeDatas.size();i++){
                        if(timeDatas.get(i).equals(tv_time.getText().toString())){
                            positon = i;
                        }
                    }
                }
                RadioButtonDialog radioButtonDialog = new RadioButtonDialog(this);
                // The chosen label is written straight into tv_time, and the next button reads the
                // duration from there.
                radioButtonDialog.setData(timeDatas).setOnConfirmListener(data -> tv_time.setText(data)).setSelectIndex(positon).show();
                break;
            case R.id.tv_next:
                String time = tv_time.getText().toString().trim();
                String password = tv_password.getText().toString().trim();
                // The duration is checked before the password, so only one toast shows even when
                // both are empty.
                if(TextUtils.isEmpty(time)){
                    CustomToast.INSTANCE.showToast(ct,"请选择有效时常");
                }else if(TextUtils.isEmpty(password)){
                    CustomToast.INSTANCE.showToast(ct,"请输入开锁密码");
                }else{
                    temporaryAccredit(time,password);
                }
                break;
        }
    }

    /**
     * 临时授权
     */
    private void temporaryAccredit(String time,String password){
        // The loading dialog stays up until onData sees a reply with frame type 0x02, or onChange
        // reports code 2 or 3.
        showLoadingDialog();
        // Payload layout for a password of n bytes: [0] is 0x02, [1..8] are eight random ASCII
        // digits, [9] is n as one byte, then the n password bytes. Three 4-byte seconds values
        // from NumberUtils.longToByte4re follow: the start time, the start time again, and the
        // expiry. For a 4-byte password the array holds 22 + 4 = 26 bytes.
        AppExecutors.getInstance().networkIO().execute(() ->
        {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(hostCode);
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(0xC000);
            packageModel.setFrameType(0x02);
            // The password is encoded with the platform default charset, so n counts bytes, not
            // characters.
            byte[] passwordByte = password.getBytes();
            byte[] data = new byte[22+passwordByte.length];
            data[0] = (byte) 0x02;
            StringBuilder builder = new StringBuilder();
            SecureRandom random = new SecureRandom();
            // Builds eight decimal digits from SecureRandom, such as "40718253", and sends them as
            // their UTF-8 character codes.
            for(int i=0;i<8;i++)
            {
                builder.append(random.nextInt(10));
            }
            byte[] randomByte = null;
            try {
                randomByte = builder.toString().getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            for(int i=0;i<8;i++)
            {
                data[i+1] = randomByte[i];
            }
            data[9] = (byte) passwordByte.length;
            for(int i=0;i<passwordByte.length;i++){
                data[i+10] = passwordByte[i];
            }
            Date nowDate = new Date();
            // getTime() is in milliseconds, so dividing by 1000 gives whole seconds since the
            // epoch.
            byte[] nowDateByte = NumberUtils.longToByte4re(nowDate.getTime()/1000);
            data[passwordByte.length+10] = nowDateByte[0];
            data[passwordByte.length+11] = nowDateByte[1];
            data[passwordByte.length+12] = nowDateByte[2];
            data[passwordByte.length+13] = nowDateByte[3];
            // The same four start-time bytes are written a second time here.
            data[passwordByte.length+14] = nowDateByte[0];
            data[passwordByte.length+15] = nowDateByte[1];
            data[passwordByte.length+16] = nowDateByte[2];
            data[passwordByte.length+17] = nowDateByte[3];
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nowDate);
            // Only the first character of the label is read, so "3 小时" puts the expiry 3 hours
            // after the start time.
            calendar.add(Calendar.HOUR,Integer.valueOf(time.substring(0,1)));
            Date date = calendar.getTime();
            byte[] hour = NumberUtils.longToByte4re(date.getTime()/1000);
            data[passwordByte.length+18] = hour[0];
            data[passwordByte.length+19] = hour[1];
            data[passwordByte.length+20] = hour[2];
            data[passwordByte.length+21] = hour[3];
            packageModel.setData(data);
            // The frame goes to port 0x08 of device type 0x0A at the lock's short and long
            // address, through gateway hostCode.
            packageModel.setPort(0x08);
            packageModel.setDeviceAddress(Integer.parseInt(shortAddress));
            packageModel.setLongAddress(lockAddress);
            packageModel.setDeviceType(0x0A);
            byte[] send = PackageParse.initPackageWithModel(packageModel);

            // Nothing is returned here; the result arrives later through the callback's onData or
            // onChange.
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);

        });
    }

    /**
     * Refreshes the access token. On success it runs temporaryAccredit again with the two strings
     * given here; on failure it shows the network error dialog.
     */
    private void setToken(String starttime,String stoptime){
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                temporaryAccredit(starttime,stoptime);
            }

            @Override
            public void onFailed(int state) {
                //token刷新失败 后续操作
                TongDialog.showDialog(getResources().getString(R.string.net_err),ct);
            }
        }).refreshAccessToken();
    }

    /**
     * All calls share one 8-byte buffer. Each call writes x big-endian (ByteBuffer's default
     * order) at index 0 and returns the same backing array, so a later call overwrites bytes an
     * earlier caller still holds.
     */
    private static ByteBuffer buffer = ByteBuffer.allocate(8);
    public static byte[] longToBytes(long x) {
        buffer.putLong(0, x);
        return buffer.array();
    }

    /**
     * Keeps an explicit reference to the activity and stays registered for the activity's
     * lifetime.
     */
    private class TemporaryAuthorizationCallBack implements MyApplication.MyCallBack.CallBack {
        TemporaryAuthorizationActivity activity;
        TemporaryAuthorizationCallBack(TemporaryAuthorizationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChange(int what) {
            // Switches to the UI thread before touching the dialog or showing toasts. Codes 2 and
            // 3 close the loading dialog; other codes leave it open.
            runOnUiThread(() -> {
                switch (what) {
                    case 2:
                        activity.dismissLoadingDialog();
                        CustomToast.INSTANCE.showToast(activity.ct, "设备主机断电或离线");
                        break;
                    case 3:
                        activity.dismissLoadingDialog();
                        CustomToast.INSTANCE.showToast(activity.ct, "失败");
                        break;
                    // Code 4 shows success but leaves the loading dialog as it is.
                    case 4:
                        CustomToast.INSTANCE.showToast(activity.ct, "成功");
                        break;
                }
            });
        }

        @Override
        public void onData(PackageModel packageModel) {
            byte[] data = packageModel.getData();
            // An empty payload returns before the frame type is checked, so the loading dialog
            // stays up.
            if(data.length==0){
                return;
            }
            final byte type = data[0];
            // Any reply with frame type 0x02 closes the loading dialog. A toast appears only when
            // the payload is exactly two bytes starting with 0x02: data[1] == 1 means success, any
            // other value means failure.
            if(packageModel.getFrameType()==0x02){
                activity.dismissLoadingDialog();
                runOnUiThread(() -> {
                    if(type == 0x02&&data.length==2){
                        if(data[1]==1){
                            CustomToast.INSTANCE.showToast(activity.ct, "成功");
                        }else{
                            CustomToast.INSTANCE.showToast(activity.ct, "失败");
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the instance registered in setContentLayout, so the registry stops calling into
        // a destroyed activity.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
