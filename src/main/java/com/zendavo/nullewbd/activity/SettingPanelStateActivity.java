/*
 * Shows a list of toggleable panel settings for one device, asks the device for its current
 * settings over the shared Netty TCP connection, and sends the edited settings back. start passes
 * the device identifiers as Intent extras, which setContentLayout reads before registering this
 * activity as a socket listener; onDestroy removes that listener again. initData fills the rows
 * according to mType and queues a query frame of frame type 0x03, and onMessage parses the reply
 * into mSelectEntity and decides whether the panel takes the extra state byte. Row taps toggle
 * values in mSelectEntity, and the save button encodes them into a frame type 0x06 request whose
 * reply closes the screen on success.
 */
package com.zendavo.nullewbd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.adapter.SettingStateAdapter;
import com.zendavo.nullewbd.entity.SettingStateEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.nettytools.NettyService;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.AppManager;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.NumberUtils;
import com.zendavo.nullewbd.utils.SP_Utils;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.Arrays;

import net.lvtushiguang.widget.dialog.LoadingDailog;

public class SettingPanelStateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NettyService.SocketCallBack {
    private ImageView mBackIv;
    private ListView mListView;
    private TextView mSaveTv;
    private ArrayList<String> mDataList;
    private SettingStateAdapter mAdapter;
    private int mDeviceAddress;
    private String mType;
    /**
     * Current on/off values, one Integer per row position; the parsed query reply replaces it,
     * onItemClick edits it, and the save button reads it.
     */
    private SettingStateEntity mSelectEntity;
    private LoadingDailog dialog;
    private String mLongAddress;
    private String mDeviceId;
    private String mDeviceType;
    /**
     * Chooses the save payload for device type "259" with mType "1" or "2": true sends 8 bytes
     * ending with the value at index 10, false sends 7 bytes. It stays true unless a 7-byte query
     * reply arrives.
     */
    private boolean isNewDevice = true;

    /**
     * Every value travels as an Intent extra under the same key that setContentLayout reads back.
     */
    public static void start(Context context, int deviceAddress, String longAddress, String deviceId, String type, String deviceType) {
        Intent intent = new Intent(context, SettingPanelStateActivity.class);
        intent.putExtra("deviceAddress", deviceAddress);
        intent.putExtra("longAddress", longAddress);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("type", type);
        intent.putExtra("deviceType", deviceType);
        context.startActivity(intent);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_setting_state);
        AppManager.getAppManager().addActivity(this);
        Intent intent=getIntent();
        // A missing deviceAddress extra falls back to 0.
        mDeviceAddress=intent.getIntExtra("deviceAddress",0);
        mLongAddress=intent.getStringExtra("longAddress");
        mDeviceId=intent.getStringExtra("deviceId");
        mType=intent.getStringExtra("type");
        mDeviceType = intent.getStringExtra("deviceType");
        // Registered here and unregistered in onDestroy, so replies reach onMessage only while
        // this activity exists.
        NettyService.getInstance().registerSocketListener(this);
    }

    @Override
    public void initView() {
        mBackIv = findViewById(R.id.iv_back);
        mListView = findViewById(R.id.listView);
        mSaveTv = findViewById(R.id.tv_save);
        mDataList=new ArrayList<>();
        mSelectEntity=new SettingStateEntity();
        initEvent();
    }

    @Override
    public void initData() {
        // Row text comes from a string array: mType "0" shows entries 0 and 10, "3" or "4" shows
        // only entry 10, and any other value shows all of them. Row positions index
        // mSelectEntity.mData directly, and the save payloads rely on that.
        String[] stringArray=getResources().getStringArray(R.array.setting_state);
        Log.i("TAG","mType-"+mType);
        if (mType.equals("0")){
            mDataList.add(stringArray[0]);
            mDataList.add(stringArray[10]);
        }else if (mType.equals("4")||mType.equals("3")){
            mDataList.add(stringArray[10]);
        } else {
            mDataList.addAll(Arrays.asList(stringArray));
        }
        mAdapter=new SettingStateAdapter(this,mDataList);
        mListView.setAdapter(mAdapter);
        // The loading dialog appears 500 ms later and is skipped if the activity is already
        // finishing; the query reply dismisses it.
        new Handler().postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            dialog = new LoadingDailog(SettingPanelStateActivity.this);
            dialog.setMessage("加载中");
            dialog.show();
        },500);

        // The query runs on the network executor after a 2.5 s sleep, so the socket send and the
        // wait never run on the UI thread.
        AppExecutors.getInstance().networkIO().execute(() -> {
            Log.e("TAG","开始查询");
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PackageModel model = new PackageModel();
            int cmdHeadType = 0xC000;
            int port = 38;
            int frameType = 0x03;
            model.setHeadType(cmdHeadType);
            model.setPort(port);
            model.setFrameType(frameType);
            // Each recognised decimal string is set as the same integer written in hex. Any other
            // string leaves the device type unset on the model.
            if ("259".equals(mDeviceType)) {
                model.setDeviceType(0x103);
            } else if ("260".equals(mDeviceType)) {
                model.setDeviceType(0x104);
            } else if ("264".equals(mDeviceType)) {
                model.setDeviceType(0x108);
            } else if ("516".equals(mDeviceType)) {
                model.setDeviceType(0x204);
            }
            model.setDeviceId(mDeviceId);
            // The query payload is the fixed pair 0x01, 0x00.
            byte[] data = new byte[2];
            data[0] = 0x01;
            data[1] = 0x00;
            model.setData(data);
            model.setDeviceAddress(mDeviceAddress);
            // Only the part before the first underscore is sent: "A_B" becomes "A", and a value
            // without an underscore is sent whole.
            String addr = mLongAddress.split("_")[0];
            model.setLongAddress(addr);
            String userId = SP_Utils.getString("usercode", "");
            model.setUserId(userId);
            byte[] msg = PackageParse.initPackageWithModel(model);
            Log.i("TAG", "发送查询指令");
            NettyClientManager.manager().sendMsg(msg, Constants.TCP_URL);
        });
    }

    private void initEvent() {
        mBackIv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:  //返回
                finish();
                break;

            case R.id.tv_save: //保存
                // The frame type 0x06 reply or the offline notice in onMessage dismisses this
                // dialog.
                dialog = new LoadingDailog(this);
                dialog.setMessage("保存中");
                dialog.show();
                AppExecutors.getInstance().networkIO().execute(() -> {
                    PackageModel model = new PackageModel();
                    int port = 38;
                    int cmdHeadType = 0xC000;
                    int frameType = 0x06;
                    model.setPort(port);
                    model.setHeadType(cmdHeadType);
                    model.setFrameType(frameType);
                    if ("259".equals(mDeviceType)) {
                        model.setDeviceType(0x103);
                    } else if ("260".equals(mDeviceType)) {
                        model.setDeviceType(0x104);
                    } else if ("264".equals(mDeviceType)) {
                        model.setDeviceType(0x108);
                    } else if ("516".equals(mDeviceType)) {
                        model.setDeviceType(0x204);
                    }
                    model.setDeviceId(mDeviceId);

                    // Indexes 0 and 1 of mData go out as their own bytes. merge() packs the entity
                    // into one int, and its four bytes are written in the reverse of the order
                    // intToByte4 returns them.
                    int mergeData = mSelectEntity.merge();
                    int identifyResult = mSelectEntity.mData.get(0);
                    int keyResult = mSelectEntity.mData.get(1);
                    byte[] bytes = NumberUtils.intToByte4(mergeData);
                    // The payload layout depends on device type and mType, and every variant built
                    // here starts with 0x01.
                    if ("259".equals(mDeviceType)) {
                        if ("1".equals(mType) || "2".equals(mType)) {
                            if (isNewDevice) {
                                byte[] data = new byte[8];
                                data[0] = 0x01;
                                data[1] = (byte) identifyResult;
                                data[2] = (byte) keyResult;
                                data[3] = bytes[3];
                                data[4] = bytes[2];
                                data[5] = bytes[1];
                                data[6] = bytes[0];
                                // Index 10 is the row that exists only for panels that reported an
                                // 8-byte state.
                                data[7] = mSelectEntity.mData.get(10).byteValue();
                                model.setData(data);
                            } else {
                                byte[] data = new byte[7];
                                data[0] = 0x01;
                                data[1] = (byte) identifyResult;
                                data[2] = (byte) keyResult;
                                data[3] = bytes[3];
                                data[4] = bytes[2];
                                data[5] = bytes[1];
                                data[6] = bytes[0];
                                model.setData(data);
                            }
                        } else if ("0".equals(mType)) {
                            // mType "0" shows two rows, so position 0 goes in byte 1 and position
                            // 1 in the last byte, and the merged bytes are zeroed.
                            byte[] data = new byte[8];
                            data[0] = 0x01;
                            data[1] = (byte) identifyResult;
                            data[2] = 0x00;
                            data[3] = 0x00;
                            data[4] = 0x00;
                            data[5] = 0x00;
                            data[6] = 0x00;
                            data[7] = mSelectEntity.mData.get(1).byteValue();
                            model.setData(data);
                        } else if ("4".equals(mType) || "3".equals(mType)) {
                            // mType "3" or "4" shows a single row, and its value at position 0
                            // becomes the last byte.
                            byte[] data = new byte[8];
                            data[0] = 0x01;
                            data[1] = 0x00;
                            data[2] = 0x00;
                            data[3] = 0x00;
                            data[4] = 0x00;
                            data[5] = 0x00;
                            data[6] = 0x00;
                            data[7] = mSelectEntity.mData.get(0).byteValue();
                            model.setData(data);
                        }

                    } else {
                        // Other device types use the 7-byte form whatever mType is.
                        byte[] data = new byte[7];
                        data[0] = 0x01;
                        data[1] = (byte) identifyResult;
                        data[2] = (byte) keyResult;
                        data[3] = bytes[3];
                        data[4] = bytes[2];
                        data[5] = bytes[1];
                        data[6] = bytes[0];
                        model.setData(data);
                    }
                    model.setDeviceAddress(mDeviceAddress);
                    String addr = mLongAddress.split("_")[0];
                    model.setLongAddress(addr);
                    String userId = SP_Utils.getString("usercode", "");
                    model.setUserId(userId);
                    byte[] msg = PackageParse.initPackageWithModel(model);
                    NettyClientManager.manager().sendMsg(msg, Constants.TCP_URL);
                });
                break;

            default:
                break;
        }
    }

    /**
     * Formats each byte as two lowercase hex digits followed by a space, so {0x0A, (byte) 0xFF}
     * gives "0a ff ". Null or empty input returns null.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking removes sign extension, so a byte of -1 becomes 255 and prints as ff rather
            // than ffffffff.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the value at the tapped position: 1 becomes 0 and any other value becomes 1, and
        // then the adapter redraws from the entity.
        if (mSelectEntity.mData.get(position)==1){
            mSelectEntity.mData.set(position, 0);
        }else {
            mSelectEntity.mData.set(position, 1);
        }
        mAdapter.setSelectPos(mSelectEntity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
        NettyService.getInstance().unRegisterSocketListener(this);
    }

    @Override
    public void onOpen() {
        Log.i("TAG", "onOpen");
    }

    @Override
    public void onClose() {
        Log.i("TAG", "onClose");
    }

    /**
     * The head type selects a device reply (0xD000) or the offline notice (0xF000), and other head
     * types are ignored. View changes here are posted through runOnUiThread.
     */
    @Override
    public void onMessage(PackageModel packageModel, ChannelHandlerContext channelHandlerContext) {
        int headType = packageModel.getHeadType();
        Log.i("TAG", "SettingStateActivity_return_onMessage-");
        if (headType == 0xD000) {
            int frameType = packageModel.getFrameType();
            byte[] data = packageModel.getData();
            for(int i=0;i<data.length;i++){
                Log.i("TAG","return-data-" + i+"/" + data[i]);
            }
            // Query reply: the received bytes replace mSelectEntity and are parsed according to
            // the numeric mType.
            if (frameType == 0x03) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                int type = Integer.parseInt(mType);
                mSelectEntity=SettingStateEntity.parse(data, type);
                // 7-byte replies come from older panels without the extra state byte
                if (data.length == 7 && ("2".equals(mType) || "1".equals(mType))){
                    runOnUiThread(() -> {
                        // Removing row 10 makes the list match the shorter state, and the flag
                        // switches saves to the 7-byte payload.
                        mDataList.remove(10);
                        mAdapter.notifyDataSetChanged();
                        isNewDevice = false;
                    });

                } else {
                    isNewDevice = true;
                }
                runOnUiThread(() -> mAdapter.setSelectPos(mSelectEntity));
            } else if (frameType == 0x06) {
                if (dialog != null){
                    dialog.dismiss();
                }
                // Save reply: only a 2-byte payload is read. A second byte of 1 means saved and
                // closes the screen; other lengths only dismiss the dialog.
                if (data.length == 2) {
                    int status = data[1] & 0xFF;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (status == 1) {
                                Toast.makeText(SettingPanelStateActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(SettingPanelStateActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        } else if (headType == 0xF000) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Head type 0xF000 reports that the device host is powered off or offline.
            CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
        }
    }

    @Override
    public void onError(Exception e) {
        Log.i("TAG", "onError");
    }

    @Override
    public void onFail(PackageModel packageModel) {
        Log.i("TAG", "onFail");
    }
}
