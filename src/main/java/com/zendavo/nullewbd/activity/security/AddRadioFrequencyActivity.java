/*
 * Lets the user name a radio-frequency device, choose its icon and a gateway, then asks the chosen
 * gateway over the TCP client to add it. The icon and gateway are picked in other activities
 * started for a result, and kept as indices into the sight array and into the hosts list loaded
 * from the LitePal database. The study button validates these values and builds a packet on the
 * network executor. The reply arrives through the application-wide callback, which is registered
 * in setContentLayout and removed in onDestroy. Frame type 224 replies close the loading dialog
 * and report success, failure or timeout.
 */
package com.zendavo.nullewbd.activity.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.SetHostActivity;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.AbnormalDialog1;

import java.util.List;

import org.litepal.crud.DataSupport;

public class AddRadioFrequencyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private LinearLayout ll_name;
    private TextView tv_name, tv_host;
    private ImageView iv_add, iv_mp;
    private Button bt_study, bt_manager;
    private List<Host> hosts;

    private AbnormalDialog1.Builder abuilder;

    /**
     * Indexed by the icon number returned from SelectRFIconActivity, so that number must be 0, 1
     * or 2.
     */
    private int[] sight = {R.drawable.euq_rfpbtn_white, R.drawable.euq_rfdoor_white, R.drawable.euq_rfsmock_white};
    /**
     * Both stay -1 until a pick returns RESULT_OK, and the study button refuses to send while
     * either is still -1.
     */
    private int icon = -1;
    private int host = -1;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.addradiofrequency_activity);
        TitleUtils.setStatusTextColor(true, this);
        MyApplication.MyCallBack.getInstance().register(call);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        ll_name = findViewById(R.id.ll_name);
        tv_name = findViewById(R.id.tv_name);
        tv_host = findViewById(R.id.tv_host);
        iv_add = findViewById(R.id.iv_add);
        iv_mp = findViewById(R.id.iv_mp);
        bt_study = findViewById(R.id.bt_study);
        bt_manager = findViewById(R.id.bt_manager);
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        tv_host.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_mp.setOnClickListener(this);
        bt_study.setOnClickListener(this);
        bt_manager.setOnClickListener(this);
        // Loaded once here. The host index later returned from SetHostActivity is used against
        // this list, so both must list gateways in the same order.
        hosts = DataSupport.findAll(Host.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_name:
                showDialog();
                break;
            case R.id.tv_host:
                // With no gateways stored there is nothing to pick, so the picker is not opened
                // and a toast asks for a gateway first.
                if (hosts.size() > 0) {
                    startActivityForResult(new Intent(ct, SetHostActivity.class), 2);
                } else {
                    CustomToast.INSTANCE.showToast(ct, "请先添加网关");
                }
                break;
            case R.id.iv_add:
                startActivityForResult(new Intent(ct, SelectRFIconActivity.class), 1);
                break;
            case R.id.iv_mp:
                if (hosts.size() > 0) {
                    startActivityForResult(new Intent(ct, SetHostActivity.class), 2);
                } else {
                    CustomToast.INSTANCE.showToast(ct, "请先添加网关");
                }
                break;
            case R.id.bt_manager:
                startActivity(new Intent(ct, RadioFrequencyActivity.class));
                break;
            case R.id.bt_study:
                String s = tv_name.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    CustomToast.INSTANCE.showToast(ct, "请先设置名称");
                    return;
                }
                // Counts characters, not bytes, while the name later has to fit in 18 bytes of the
                // packet.
                if (s.length() > 6) {
                    CustomToast.INSTANCE.showToast(ct, "射频名称过长");
                    return;
                }
                if (icon == -1) {
                    CustomToast.INSTANCE.showToast(ct, "请先选择图标");
                    return;
                }
                if (host == -1) {
                    CustomToast.INSTANCE.showToast(ct, "请先选择网关");
                    return;
                }
                // host is the index into hosts captured in initData.
                String s1 = hosts.get(host).getHost_code();
                creatFR(s1, s);
                break;
        }
    }


    /**
     * 显示弹框，设置射频名称
     */

    private void showDialog() {
        abuilder = new AbnormalDialog1.Builder(ct);
        LinearLayout edittext = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        final EditText vetry = edittext.findViewById(R.id.input);
        vetry.setText(tv_name.getText().toString().trim());
        // Prefills the field with the current name and puts the cursor at its end.
        vetry.setSelection(tv_name.getText().toString().trim().length());
        abuilder.setContentView(edittext);
        abuilder.setSet("设置昵称");
        abuilder.setTitle("设置设备昵称");
        abuilder.setPositiveButton(getResources().getString(R.string.center), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This button only closes the dialog; the name is applied by the listener given to
                // setNegativeButton.
                dialog.dismiss();
            }
        });
        abuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = vetry.getText().toString().trim();
                // An empty entry keeps the previous name, and the dialog closes either way.
                if (TextUtils.isEmpty(s)) {
                    CustomToast.INSTANCE.showToast(ct, "请输入昵称");
                } else {
                    tv_name.setText(s);
                }
                dialog.dismiss();
            }
        });
        abuilder.create().show();

    }

    /**
     * 创建射频
     *
     * @param str1 网关号
     * @param str2 射频名称
     */
    private void creatFR(final String str1, final String str2) {
        // The loading dialog stays up until a frame type 224 reply reaches onData.
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(str1);//网关号
            packageModel.setUserId(SP_Utils.getString("usercode", ""));//用户代码
            packageModel.setHeadType(0XC000);//包头类型
            packageModel.setFrameType(224);
            packageModel.setPort(8);
            packageModel.setDeviceAddress(0);
            packageModel.setDeviceType(0X50);
            // Data is 20 bytes: byte 0 is -1, byte 1 is the icon index, and bytes 2 to 19 hold the
            // name, zero-padded. For icon 2 and name "AB", b is -1, 2, 'A', 'B' followed by
            // sixteen zeros.
            byte[] b = new byte[20];
            byte[] b1 = new byte[18];
            b[0] = -1;
            b[1] = (byte) icon;
            // getBytes uses the platform default charset, which is UTF-8 on Android, so six
            // three-byte characters fill the 18 bytes exactly. The encoded name must not exceed 18
            // bytes, or arraycopy throws.
            System.arraycopy(str2.getBytes(), 0, b1, 0, str2.getBytes().length);
            System.arraycopy(b1, 0, b, 2, b1.length);
            packageModel.setData(b);
            byte[] data = PackageParse.initPackageWithModel(packageModel);
            NettyClientManager.manager().sendMsg(data, Constants.TCP_URL);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The "icon" extra is a string parsed to an int, so a non-numeric value throws
                    // NumberFormatException.
                    icon = Integer.parseInt(bundle.getString("icon").trim());
                    iv_add.setImageResource(sight[icon]);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    host = Integer.parseInt(bundle.getString("position").trim());
                    // Once a gateway is chosen, the placeholder icon is hidden and the gateway
                    // name is shown in its place. Tapping that name reopens the picker.
                    iv_mp.setVisibility(View.GONE);
                    tv_host.setVisibility(View.VISIBLE);
                    tv_host.setText(hosts.get(host).getHost_name());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setContentLayout, so the callback stops reaching this
        // activity once it is destroyed.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }

    //回调
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(final int type) {
            // Toasts are posted through runOnUiThread, and types other than 2, 3 and 4 show
            // nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case 2:    //主机断电
                            CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                            break;
                        case 3:
                            CustomToast.INSTANCE.showToast(ct, "失败");
                            break;
                        case 4:
                            CustomToast.INSTANCE.showToast(ct, "成功");
                            break;
                    }
                }
            });
        }

        @Override
        public void onData(PackageModel padata) {
            // Every frame type 224 reply closes the loading dialog, and other frame types are
            // ignored here.
            if (padata.getFrameType() == 224) {
                dismissLoadingDialog();
                // The first data byte is the status: -1 means failure, -16 means timeout, and any
                // other value means success, which also opens RadioFrequencyActivity.
                byte fbByte = padata.getData()[0];
                runOnUiThread(() -> {
                    if (fbByte == -1) {
                        CustomToast.INSTANCE.showToast(ct, "添加失败");
                    } else if (fbByte == -16) {
                        CustomToast.INSTANCE.showToast(ct, "超时");
                    } else {
                        CustomToast.INSTANCE.showToast(ct, "添加成功");
                        startActivity(new Intent(ct, RadioFrequencyActivity.class));
                    }
                });
            }
        }
    };

}
