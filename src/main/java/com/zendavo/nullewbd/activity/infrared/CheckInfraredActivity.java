/*
 * Lets the user try the candidate infrared remotes for one brand and device model one at a time by
 * sending each candidate's code to a device, then register the chosen remote with the server. On
 * start, the remote id list loads asynchronously from KookongSDK. The up and down buttons move
 * count through that list and call air() for model 5 or tv() otherwise; each fetches the IR data
 * and passes frequency and pulse pattern to checkInfrared, which packs and sends them on a
 * background thread. Commit opens a naming dialog and posts the selected remote id, and a -2 reply
 * refreshes the token and reopens the dialog. Status codes from an application-level callback,
 * registered at setup and removed in onDestroy, are shown as toasts.
 */
package com.zendavo.nullewbd.activity.infrared;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.infrared.utils.TipsUtil;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.CreateInfraredHead;
import com.zendavo.nullewbd.net.response.CreateInfraredEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.StbList;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 添加红外设备的核对类
 *
 * */
public class CheckInfraredActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private ImageView iv_icon;
    private TextView tv_type;
    private TextView tv_ts;
    private String type;

    private ImageView iv_up, iv_down;
    private TextView tv_commit, tv_size;

    /**
     * Parsed from an intent extra; matched against each box's bid in the model 1 path and passed
     * to getAllRemoteIds otherwise.
     */
    private int brandId;
    /**
     * Device model from the intent. It selects the icon (icon[model - 1]), the list source (1 uses
     * the IPTV list) and the code path (5 uses air()). It is also sent as a string when the device
     * is created.
     */
    private int model;
    /**
     * Used both as the deviceId of every sent package and as the device code in the create
     * request.
     */
    private String infraredCode;

    private AbnormalDialog.Builder abuilder;

    /**
     * Fifteen icons indexed by model - 1, so models 1 to 15 map to entries 0 to 14.
     */
    private int[] icon = new int[]{
            R.drawable.yk_tvbox,
            R.drawable.yk_tv,
            R.drawable.yk_netbox,
            R.drawable.yk_dvd,
            R.drawable.yk_condition,
            R.drawable.yk_projector,
            R.drawable.yk_music,
            R.drawable.euq_fan,
            R.drawable.yk_cam,
            R.drawable.euq_light,
            R.drawable.euq_airpurifier,
            R.drawable.yk_hotwater,
            R.drawable.yk_car,
            R.drawable.yk_foot,
            R.drawable.yk_clean
    };
    private String brand;

    /**
     * Remote ids to test, filled by the asynchronous load in initData. Until that completes it is
     * empty, so the buttons do nothing.
     */
    private List<Integer> remoteids = new ArrayList<>();
    /**
     * Index of the remote being tested. -1 means none has been tried yet; the first up press moves
     * it to 0, and it never returns to -1 afterwards.
     */
    private int count = -1;

    private IrData mIrData;
    /**
     * Reused for every air() call: it is re-initialised with the fetched remote's data each time.
     */
    private KKACManagerV2 mKKACManager = new KKACManagerV2();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_checkinfrared);
        // brandId and model must arrive as numeric strings, because Integer.parseInt throws
        // NumberFormatException otherwise.
        brandId = Integer.parseInt(getIntent().getStringExtra("brandId"));
        model = Integer.parseInt(getIntent().getStringExtra("model"));
        infraredCode = getIntent().getStringExtra("infraredCode");
        brand = getIntent().getStringExtra("brand");
        type = getIntent().getStringExtra("type");
        // Registered before any send so status callbacks reach this screen; onDestroy removes it.
        MyApplication.MyCallBack.getInstance().register(call);
        TitleUtils.setStatusTextColor(true,this);

    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        iv_icon = findViewById(R.id.iv_icon);
        tv_type = findViewById(R.id.tv_type);
        tv_ts = findViewById(R.id.tv_ts);
        tv_size = findViewById(R.id.tv_size);
        iv_up = findViewById(R.id.iv_up);
        iv_down = findViewById(R.id.iv_down);
        tv_commit = findViewById(R.id.tv_commit);

        setIcon();


    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        iv_up.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

        if (1 == model) {//根据品牌id 获取遥控器id
            // Fetches the whole IPTV box list and keeps only the remotes of the box whose bid
            // equals brandId, appending their rids to remoteids.
            KookongSDK.getIPTV(267, new IRequestResult<StbList>() {

                @Override
                public void onSuccess(String id, StbList stbList) {
                    List<StbList.Stb> stblist = stbList.stbList;

                    for (int i = 0; i < stblist.size(); i++) {
                        if (brandId == stblist.get(i).bid) {
                            for (int j = 0; j < stblist.get(i).remotes.size(); j++) {
                                remoteids.add(stblist.get(i).remotes.get(j).rid);
                            }

                        }
                    }
                    // The load finishes asynchronously; if testing has already started, the
                    // counter is refreshed with the new total.
                    if (count >= 0) {
                        tv_size.setText(count + "/" + remoteids.size());
                    }
                }

                @Override
                public void onFail(Integer ecode, String emsg) {
                    TipsUtil.toast(getApplicationContext(), emsg);
                }
            });

        } else {//根据品牌id 获取遥控器id
            KookongSDK.getAllRemoteIds(model, brandId, 0, 0, new IRequestResult<RemoteList>() {
                @Override
                public void onSuccess(String id, RemoteList remoteList) {
                    // Replaces the list with the rids returned for this model and brand.
                    remoteids = remoteList.rids;
                    if (count >= 0) {
                        tv_size.setText(count + "/" + remoteids.size());
                    }
                }

                @Override
                public void onFail(Integer ecode, String emsg) {
                    TipsUtil.toast(getApplicationContext(), emsg);
                }
            });

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            // Commit is ignored until at least one remote has been tested (count >= 0) and the
            // list is non-empty, so the remote posted is the one last sent.
            case R.id.tv_commit://完成
                if (count >= 0) {
                    if (remoteids.size() != 0) {
                        createInfrared();
                    } else {
                        return;
                    }
                }
                break;
            case R.id.iv_up://向上翻
                // Upper bound is size - 1. With 3 remotes, count goes -1 -> 0 -> 1 -> 2 and stays
                // at 2, and each press resends the current code.
                if (count < remoteids.size() - 1) {
                    count++;

                }
                if (count >= 0) {
                    if (remoteids.size() != 0) {
                        if (5 == model) {
                            air();
                        } else {
                            tv();
                        }
                    } else {
                        return;
                    }
                }
                break;
            case R.id.iv_down://向下翻
                // Lower bound is 0, so pressing down at the first remote resends remote 0 instead
                // of going back to -1.
                if (count > 0) {
                    count--;

                }
                if (count >= 0) {
                    if (remoteids.size() != 0) {
                        if (5 == model) {
                            air();
                        } else {
                            tv();
                        }
                    } else {
                        return;
                    }
                }
                break;

        }

    }

    private void setIcon() {
        // Shows the model's icon and the brand name passed in the intent.
        iv_icon.setImageResource(icon[model - 1]);
        tv_type.setText(brand);
    }

    private void createInfrared() {//创建红外设备
        abuilder = new AbnormalDialog.Builder(ct);
        LinearLayout layout = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        EditText et = layout.findViewById(R.id.input);
        abuilder.setContentView(layout);
        abuilder.setSet("请输入设备名称");
        abuilder.setTitle("");
        // The positive button only closes the dialog; the negative button reads the trimmed name
        // and sends the create request.
        abuilder.setPositiveButton(getResources().getString(R.string.center), (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        abuilder.setNegativeButton(getResources().getString(R.string.ok), (dialogInterface, i) -> {
            String name = et.getText().toString().trim();
            dialogInterface.dismiss();
            showLoadingDialog();
            // Posts the device code, model, entered name, brand and the id of the remote at count,
            // the one most recently tested.
            ApiService.newInstance(this).createInfrared(new CreateInfraredHead(ct,infraredCode,model+"",name,brand, String.valueOf(remoteids.get(count))))
                    .enqueue(new Callback<CreateInfraredEntity>() {
                        @Override
                        public void onResponse(Call<CreateInfraredEntity> call, Response<CreateInfraredEntity> response) {
                            CreateInfraredEntity createInfraredEntity = response.body();
                            // A null body, which covers an unsuccessful HTTP status, is reported
                            // the same as a network failure.
                            if (createInfraredEntity == null) {
                                Toast.makeText(ct,"创建失败",Toast.LENGTH_SHORT).show();
                                dismissLoadingDialog();
                                return;
                            }
                            if(1==createInfraredEntity.getCode()){
                                Toast.makeText(ct,"创建成功",Toast.LENGTH_SHORT).show();
                            }else if(-2==createInfraredEntity.getCode()){
                                // Code -2 starts a token refresh, and on success createInfrared
                                // reopens the name dialog so the user enters the name again.
                                setToken();
                            }else {
                                MsgType.showMsg(ct,createInfraredEntity.getCode());
                            }
                            // Runs after every branch, including -2, so the spinner is closed
                            // before any refresh dialog appears.
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onFailure(Call<CreateInfraredEntity> call, Throwable t) {
                            Toast.makeText(ct,"创建失败",Toast.LENGTH_SHORT).show();
                            dismissLoadingDialog();
                        }
                    });
        });
        abuilder.create().show();
    }

    /**
     * Refreshes the access token. On success it restarts device creation from the naming dialog;
     * on failure it shows the network error dialog.
     */
    final void setToken() {
        RefreshTokenHelper helper = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                createInfrared();
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
        helper.refreshAccessToken();
    }

    private void air() {//获取空调的码库
        // Gets the code data for the current remote id and builds the signal from the stored AC
        // state instead of a fixed key pulse.
        KookongSDK.testIRDataById(String.valueOf(remoteids.get(count)), model, new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String id, IrDataList irDataList) {
                // Only the first entry of the returned list is used.
                mIrData = irDataList.getIrDataList().get(0);
                int fre = mIrData.fre;
                // Saved AC state under "AC_STATE", empty if none. It is applied after initIRData
                // so the manager already holds this remote's data when the state is set.
                String s = DataStoreUtil.i().getString("AC_STATE", "");
                mKKACManager.initIRData(mIrData.rid, mIrData.exts, null);
                mKKACManager.setACStateV2FromString(s);
                int[] patternsInArray = mKKACManager.getACIRPatternIntArray();

                checkInfrared(fre, patternsInArray);

                // Shows a one-based position, e.g. count 0 of 3 remotes reads "1/3".
                tv_size.setText((count == -1 ? 1 : count + 1) + "/" + remoteids.size());
            }

            @Override
            public void onFail(Integer ecode, String emsg) {
                // Only code -2 gets a local message; any other code shows the SDK's own text.
                switch (ecode) {
                    case -2: {
                        emsg = "设备总数超过了授权的额度";
                        break;
                    }
                }
                TipsUtil.toast(getApplicationContext(), emsg);
            }
        });
    }

    private void tv() {
        // Same lookup as air(), but the pattern comes from the first key's pulse string.
        KookongSDK.testIRDataById(String.valueOf(remoteids.get(count)), model, new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String id, IrDataList irDataList) {
                mIrData = irDataList.getIrDataList().get(0);

                int fre = mIrData.fre;
                // The pulse is a comma-separated list of integers, e.g. "9000,4500,560" becomes
                // {9000, 4500, 560}; a non-numeric item throws NumberFormatException.
                String[] codeKeys = mIrData.keys.get(0).pulse.split(",");
                int[] patternsInArray = new int[codeKeys.length];
                for (int i = 0; i < codeKeys.length; i++) {
                    patternsInArray[i] = Integer.parseInt(codeKeys[i]);
                }
                checkInfrared(fre, patternsInArray);
                tv_size.setText((count == -1 ? 1 : count + 1) + "/" + remoteids.size());
            }

            @Override
            public void onFail(Integer ecode, String emsg) {
                switch (ecode) {
                    case -2: {
                        emsg = "设备总数超过了授权的额度";
                        break;
                    }
                }
                TipsUtil.toast(getApplicationContext(), emsg);
            }
        });
    }

    // 将频率和红外码按4字节大端打包后发送给设备
    private void checkInfrared(int frem, int[] patternsInArray) {
        // Building and sending the package runs on the network executor, off the UI thread.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel packageModel = new PackageModel();
                String deviceId = infraredCode;
                packageModel.setDeviceId(deviceId);
                String usercode = SP_Utils.getString("usercode", "");
                // An empty or null stored usercode is replaced by a fixed constant, so the package
                // always carries a user id.
                usercode = TextUtils.isEmpty(usercode) ? "d83c7047c1d14c4faecf3beb6a15c16a" : usercode;
                packageModel.setUserId(usercode);
                packageModel.setHeadType(49152);
                packageModel.setFrameType(2);
                packageModel.setPort(8);
                packageModel.setDeviceAddress(0);
                // The type extra must be a numeric string; it is parsed here on the background
                // thread.
                packageModel.setDeviceType(Integer.parseInt(type));

                // One 4-byte slot for the frequency plus one per pattern value: a 3-value pattern
                // gives (3 + 1) * 4 = 16 bytes, frequency in bytes 0-3 and pattern[i] at (i + 1) *
                // 4.
                byte[] data = new byte[(patternsInArray.length + 1) * 4];
                byte[] fremByte = toByteArray(frem);
                System.arraycopy(fremByte, 0, data, 0, fremByte.length);
                for (int i = 0; i < patternsInArray.length; i++) {
                    byte[] t = toByteArray(patternsInArray[i]);
                    System.arraycopy(t, 0, data, (i + 1) * 4, t.length);
                }
                packageModel.setData(data);

                // PackageParse turns the model into the wire message, which NettyClientManager
                // sends to Constants.TCP_URL.
                byte[] message = PackageParse.initPackageWithModel(packageModel);
                NettyClientManager.manager().sendMsg(message, Constants.TCP_URL);


            }
        });

    }

    /**
     * Splits an int into 4 bytes, most significant first. For example, 38000 = 0x00009470 gives
     * {0x00, 0x00, 0x94, 0x70}.
     */
    private byte[] toByteArray(int iSource) {
        byte[] bLocalArr = new byte[4];
        bLocalArr[0] = (byte) (iSource >> 24 & 0xFF);
        bLocalArr[1] = (byte) (iSource >> 16 & 0xFF);
        bLocalArr[2] = (byte) (iSource >> 8 & 0xFF);
        bLocalArr[3] = (byte) (iSource & 0xFF);

        return bLocalArr;
    }

    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {

        @Override
        public void onChange(final int type) {
            // The callback may arrive on any thread, so toasts are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Type 4 reports success, 2 reports the host as off or offline, and 3 reports
                    // failure; any other type is ignored.
                    switch (type) {
                        case 4:
                            CustomToast.INSTANCE.showToast(ct, "发送成功");
                            break;
                        case 2:
                            CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                            break;
                        case 3:
                            CustomToast.INSTANCE.showToast(ct, "发送失败");
                            break;
                    }

                }
            });
        }

        @Override
        public void onData(PackageModel packageModel) {
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops callbacks from reaching this destroyed
        // activity.
        MyApplication.MyCallBack.getInstance().unRegister(call);
        super.onDestroy();
    }
}
