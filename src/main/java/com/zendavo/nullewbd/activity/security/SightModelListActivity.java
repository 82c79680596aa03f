/*
 * Lets the user pick a scene stored on a host and bind it, sending the request over the shared
 * Netty TCP connection. Intent extras read in initView set the mode ("add" or edit) and the target
 * device data. initData builds a two-column grid and asks the host for its scene list with an 0xa2
 * frame, and the registered callback fills the list from the reply. Pressing save takes the
 * selected scene and calls one of four payload builders, chosen by mode and by whether type is
 * "171"; each builds its payload and sends it on a network executor thread. The callback matches
 * the reply's frame type (0xa5, 0xa8, 0xe3 or 0xe4), shows a toast, and on success returns
 * RESULT_OK and closes the screen.
 */
package com.zendavo.nullewbd.activity.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.NumberUtils;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is split between intent extras copied into fields at initView and the scene list
 * filled asynchronously by the callback; the send methods read both, so they only make sense once
 * initView has run and a scene has been selected.
 */
public class SightModelListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView tv_title;
    private TextView tv_save;
    /**
     * Scenes shown by the adapter, in the order their records arrived; entries are only appended,
     * deduplicated by position and device id, and the selection flag of each entry is what the
     * save button reads.
     */
    List<Model1> list = new ArrayList<>();
    MySelectAdapter adapter;
    private String hostId;
    private String deviceAddress;
    private String lonAddress;
    /**
     * Device type code kept as a string: it is compared against literals such as "171", "259" or
     * "776" to choose a payload layout and is also parsed as an int for the two host-type bytes.
     */
    String type;
    private Handler handler = new Handler();
    private static final String TAG = "SightModelListActivity";
    /**
     * Read only in edit mode; it becomes the first payload byte in the change requests, where the
     * add requests put 0xff instead.
     */
    private String bindPosition;
    private String index;
    private String value;
    /**
     * Read only in edit mode; a comma-separated list of decimal byte values that the change
     * requests copy into the execution part of the payload.
     */
    private String execution;
    private String where;
    private String position;
    /**
     * Filled from the "isOpen" extra only for types "259" and "777", otherwise it stays 0; it
     * feeds getDevice259Index, the "777" payload and the result bundle.
     */
    int isOpen;
    /**
     * The icon byte of each scene record indexes this table, so valid icon values are 0 to 14;
     * onBindViewHolder clears the image for any other value.
     */
    private int[] sight = {
            R.drawable.scene_pet,
            R.drawable.scene_film,
            R.drawable.scene_work,
            R.drawable.scene_back,
            R.drawable.scene_leave,
            R.drawable.scene_romance,
            R.drawable.scene_getup,
            R.drawable.scene_clean,
            R.drawable.scene_lightsoff,
            R.drawable.scene_lightson,
            R.drawable.scene_sleep,
            R.drawable.scene_baby,
            R.drawable.scene_read,
            R.drawable.scene_happy,
            R.drawable.scene_game,
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.select_sight_acticity);
        TitleUtils.setStatusTextColor(true, this);
    }

    /**
     * Receives host events; it must be registered before findModel sends its query so the 0xa2
     * reply is handled, and it is unregistered in onDestroy so a finished screen no longer reacts.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int state) {
            // Only state 2 produces a toast; the toast is posted to the UI thread, and every other
            // state is ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (state == 2) {
                        CustomToast.INSTANCE.showToast(ct,"设备主机断电或离线");
                    }
                }
            });
        }

        @Override
        public void onData(PackageModel model) {
            // Dispatches on the reply's frame type: 0xa2 carries scene records, while 0xa5, 0xa8,
            // 0xe3 and 0xe4 carry a one-byte status answering the request frames of the same type
            // built below.
            if (model.getFrameType() == 0xa2) {
                byte[] data = model.getData();
                // Each scene record is exactly 20 bytes: byte 0 is the slot position, byte 1 is
                // the icon index and bytes 2 to 13 hold a 12-byte name. A payload that is not a
                // whole number of records is dropped without a refresh. For example, a 40-byte
                // payload yields records at offsets 0 and 20.
                if (data.length % 20 != 0) return;
                // Steps one record at a time; the length check above guarantees that i + 13 stays
                // inside the array for every record.
                for (int i = 0; i < data.length; i += 20) {
                    // skip empty slots marked with 0xFF
                    if (0XFF != (data[i] & 0xff)) {
                        Model1 model1 = new Model1();
                        // Wrapping one byte in an array makes toInt return its unsigned value, so
                        // a position or icon byte of 0x80 becomes 128 rather than -128.
                        model1.setPosition(toInt(new byte[]{data[i]}));
                        model1.setIcon(toInt(new byte[]{data[i + 1]}));
                        byte[] names = new byte[12];
                        for (int j = 0; j < 12; j++) {
                            names[j] = data[j + i + 2];
                        }
                        // The name keeps only its non-zero bytes before decoding. For example, 12
                        // bytes with 6 non-zero ones give a 6-byte array.
                        byte[] newArray = getNewArray(names, getLenght(names));
                        // UTF-8 is a standard charset, so the catch is not expected to run; if it
                        // did, the model would keep a null name.
                        try {
                            model1.setName(new String(newArray,"UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The device id comes from the reply frame, not from the record, and
                        // together with the position it identifies the scene in hasModel.
                        model1.setDeviceId(model.getDeviceId());
                        model1.setSelect(false);
                        // Skips a record whose position and device id already appear in the list,
                        // so a repeated 0xa2 reply does not show the same scene twice.
                        if (!hasModel(model1)) {
                            list.add(model1);
                        }
                    }
                }
                // The adapter is notified on the UI thread, once for the whole batch of records
                // after the loop.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            } else if (model.getFrameType() == 0xa5) {
                byte[] data = model.getData();
                // The status is compared as a signed byte, so -1 matches a status byte of 0xFF and
                // -16 matches 0xF0; any other value counts as success.
                byte status = data[0];
                runOnUiThread(()-> {
                    dismissLoadingDialog();
                        if (status == -1) {
                            CustomToast.INSTANCE.showToast(ct,"添加失败");
                        } else if (status == -16) {
                            CustomToast.INSTANCE.showToast(ct,"超时");
                        } else {
                            CustomToast.INSTANCE.showToast(ct,"添加成功");
                            Intent intent = new Intent();
                            // Only types "259" and "777" pass isOpen back to the caller in the
                            // result bundle; other types return an intent without extras.
                            if ("259".equals(type)||"777".equals(type)) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("isOpen", isOpen);
                                intent.putExtras(bundle);
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                });
            } else if (model.getFrameType() == 0xa8) {
                byte[] data = model.getData();
                byte status = data[0];
                runOnUiThread(()-> {
                    dismissLoadingDialog();
                    if (status == -1) {
                        CustomToast.INSTANCE.showToast(ct,"修改失败");
                    } else if (status == -16) {
                        CustomToast.INSTANCE.showToast(ct,"超时");
                    } else {
                        CustomToast.INSTANCE.showToast(ct,"修改成功");
                        Intent intent = new Intent();
                        if ("259".equals(type)||"777".equals(type)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("isOpen", isOpen);
                            intent.putExtras(bundle);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                });
            }else if (model.getFrameType() == 0xe4) {
                byte[] data = model.getData();
                byte status = data[0];
                runOnUiThread(()-> {
                    dismissLoadingDialog();

                    if (status == -1) {
                        CustomToast.INSTANCE.showToast(ct,"修改失败");
                    } else if (status == -16) {
                        CustomToast.INSTANCE.showToast(ct,"超时");
                    } else {
                        CustomToast.INSTANCE.showToast(ct,"修改成功");
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                });
            }else if (model.getFrameType() == 0xe3) {
                byte[] data = model.getData();
                byte status = data[0];
                runOnUiThread(()-> {
                    dismissLoadingDialog();
                    if (status == -1) {
                        CustomToast.INSTANCE.showToast(ct,"绑定失败");
                    } else if (status == -16) {
                        CustomToast.INSTANCE.showToast(ct,"超时");
                    } else {
                        CustomToast.INSTANCE.showToast(ct,"绑定成功");
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                });
            }
        }

    };

    //获取byte数组中有效字节个数
    public int getLenght(byte[] bytes) {
        // Counts non-zero bytes anywhere in the array, not just a leading run; for example, {0x41,
        // 0x00, 0x42, 0x00} gives 2.
        int count = 0;
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xff) != 0) {
                count++;
            }
        }
        return count;
    }

    //获取有效长度的字节数组
    final byte[] getNewArray(byte[] bytes, int count) {
        // The count must come from getLenght on the same array, or index would run past newBytes;
        // zero bytes in the middle are dropped too, so {0x41, 0x00, 0x42} becomes {0x41, 0x42}.
        byte[] newBytes = new byte[count];
        int index = 0;
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xff) != 0) {
                newBytes[index] = bytes[i];
                index++;
            }
        }
        return newBytes;
    }

    final boolean hasModel(Model1 model) {
        // Linear scan of the whole list; a scene counts as present only when both position and
        // device id match, so equal positions from different devices are both kept.
        for (Model1 model1 : list) {
            if (model.getPosition() == model1.getPosition() && model.getDeviceId().equals(model1.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initView() {
        // Registration happens before initData calls findModel, so the callback is in place when
        // the scene list reply comes back.
        MyApplication.MyCallBack.getInstance().register(call);

        recyclerView = findViewById(R.id.select_sight_recycler);
        tv_title = findViewById(R.id.tv_title);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        where = getIntent().getStringExtra("where");
        // Add mode reads only the device data and value extras; bindPosition, position and
        // execution stay null because the add builders do not use them.
        if ("add".equals(where)) {
            hostId = getIntent().getStringExtra("hostId");
            deviceAddress = getIntent().getStringExtra("deviceAddress");
            lonAddress = getIntent().getStringExtra("lonAddress");
            type = getIntent().getStringExtra("type");
            index = getIntent().getStringExtra("index");
            value = getIntent().getStringExtra("value");
            // isOpen is read only for these two types; for any other type the field keeps its
            // default of 0.
            if ("259".equals(type)) {
                isOpen = getIntent().getIntExtra("isOpen", 0);
            }else if ("777".equals(type)) {
                isOpen = getIntent().getIntExtra("isOpen", 0);
            }
        } else {
            // Edit mode also reads bindPosition and execution, which the change builders parse
            // without a null check, so a caller in this mode must supply both.
            hostId = getIntent().getStringExtra("hostId");
            deviceAddress = getIntent().getStringExtra("deviceAddress");
            lonAddress = getIntent().getStringExtra("lonAddress");
            type = getIntent().getStringExtra("type");
            bindPosition = getIntent().getStringExtra("bindPosition");
            position = getIntent().getStringExtra("position");
            index = getIntent().getStringExtra("index");
            value = getIntent().getStringExtra("value");
            execution = getIntent().getStringExtra("execution");
            if ("259".equals(type)) {
                isOpen = getIntent().getIntExtra("isOpen", 0);
            }else if ("777".equals(type)) {
                isOpen = getIntent().getIntExtra("isOpen", 0);
            }
            Log.i("TAG", "SightModelListActivity-isOpen-"+isOpen);
        }
    }

    @Override
    public void initData() {
        tv_title.setText("选择情景");
        findViewById(R.id.rl_back).setOnClickListener(view -> finish());
        // Finds the chosen scene by scanning for the selected flag; the adapter clears all other
        // flags on a tap, so at most one entry is selected and the scan returns it.
        tv_save.setOnClickListener(view -> {
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelect()) {
                    index = i;
                }
            }
            // No selection means nothing is sent and no loading dialog is shown.
            if (index == -1) {
                CustomToast.INSTANCE.showToast(ct,"请选择一个情景");
                return;
            } else {
                showLoadingDialog("连接中...");
                // Mode and type choose the builder: type "171" uses the short 24-byte layout on
                // port 0x26 (frames 0xe3 and 0xe4), every other type uses the 38-byte layout on
                // port 0x08 (frames 0xa5 and 0xa8).
                if ("add".equals(where)) {
                    if ("171".equals(type)) {
                        rfBindModel(list.get(index));
                    } else {
                        bindModel(list.get(index));
                    }

                } else {
                    if ("171".equals(type)) {
                        rfChangeBindModel(list.get(index));
                    } else {
                        changeBindModel(list.get(index));
                    }
                }
            }

        });
        // Two scenes per row; the adapter reads the shared list directly, so later appends only
        // need a notify call.
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 2));
        adapter = new MySelectAdapter();
        recyclerView.setAdapter(adapter);

        // Runs after the adapter exists, because the 0xa2 reply handler calls
        // adapter.notifyDataSetChanged().
        findModel();
    }

    /**
     * Builds a frame of type 0xa2 addressed to hostId with a single zero data byte and sends it
     * from the network executor, so the socket write stays off the UI thread; the user id comes
     * from the "usercode" preference, or an empty string when absent.
     */
    private void findModel() {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId(hostId);
                model.setUserId(SP_Utils.getString("usercode",""));
                model.setHeadType(0xc000);
                model.setFrameType(0xa2);
                model.setPort(0x08);
                model.setDeviceAddress(0);
                model.setDeviceType(0x50);
                byte[] data = new byte[]{0x00};
                model.setData(data);
                byte[] bytes = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
            }
        });

    }

    /**
     * Builds the 0xa5 add request; the 38-byte payload holds 17 bind bytes at offsets 0 to 16 and
     * 21 execution bytes at offsets 17 to 37. Only the last three bind bytes and the way
     * lonAddress is parsed differ between types.
     */
    private void bindModel(Model1 model) {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel dataModel = new PackageModel();
                dataModel.setDeviceId(hostId);
                dataModel.setUserId(SP_Utils.getString("usercode",""));
                dataModel.setHeadType(0xc000);
                dataModel.setFrameType(0xa5);
                dataModel.setPort(0x8);
                dataModel.setDeviceAddress(0);
                dataModel.setDeviceType(0x50);
                // type must parse as an int for every type; a non-numeric type throws on this
                // worker thread before anything is sent.
                byte[] bind_host_type = PackageParse.convertInt2(Integer.parseInt(type));
                if ("264".equals(type)) {
                    // lonAddress here has the form "serial_channel", where serial is up to eight
                    // colon-separated decimal values; for example, "1:2:3:4:5:6:7:8_3" gives
                    // serial bytes 1 to 8 and channel 3.
                    String[] split = lonAddress.split("_");
                    byte[] bind_host_serial = new byte[8];
                    String[] strings = split[0].split(":");
                    // Each value is cast to a byte, so 255 is stored as 0xFF; more than eight
                    // values would run past the 8-byte array, and fewer leave the trailing serial
                    // bytes at 0.
                    for (int i = 0; i < strings.length; i++) {
                        bind_host_serial[i] = (byte) Integer.parseInt(strings[i]);
                    }
                    byte[] bind_device_type = PackageParse.convertInt2(Integer.parseInt(deviceAddress));
                    byte bind_host_channel = (byte) Integer.parseInt(split[1]);
                    // Byte 0 is 0xff in every add request, where the change requests put
                    // bindPosition; byte 1 is the scene position and bytes 14 to 16 vary by type.
                    byte[] binds = new byte[]{
                            (byte) 0xff,
                            (byte) model.getPosition(),
                            bind_host_type[0],
                            bind_host_type[1],
                            bind_device_type[0],
                            bind_device_type[1],
                            bind_host_serial[0],//bind_host_serial
                            bind_host_serial[1],
                            bind_host_serial[2],
                            bind_host_serial[3],
                            bind_host_serial[4],
                            bind_host_serial[5],
                            bind_host_serial[6],
                            bind_host_serial[7],
                            bind_host_channel,
                            0,
                            0
                    };

                    // The execution block always starts with 1 followed by twenty zeros in the add
                    // requests; the change requests copy it from the execution extra instead.
                    byte[] execution = new byte[21];
                    for (int i = 0; i < execution.length; i++) {
                        if (i == 0) {
                            execution[i] = 1;
                        } else {
                            execution[i] = 0;
                        }
                    }
                    // Copying execution at offset 17 places it right after the 17 bind bytes,
                    // filling all 38 bytes.
                    byte[] data = new byte[38];
                    System.arraycopy(binds, 0, data, 0, binds.length);
                    System.arraycopy(execution, 0, data, 17, execution.length);

                    dataModel.setData(data);
                } else if ("259".equals(type)) {
                    Log.e("TAG", "lonAddress-"+lonAddress );
                    byte[] bind_device_type = PackageParse.convertInt2(Integer.parseInt(deviceAddress));
                    byte[] bind_host_serial = new byte[8];
                    // Type "259" uses the same "serial_channel" form, but the channel number
                    // selects three bytes through getDevice259Index instead of being sent as is.
                    String[] split2 = lonAddress.split("_");
                    int index_1 = Integer.parseInt(split2[1]);
                    String[] strings = split2[0].split(":");
                    for (int i = 0; i < strings.length; i++) {
                        bind_host_serial[i] = (byte) Integer.parseInt(strings[i]);
                    }
                    // Depends on isOpen as well as the channel; for example, channel 2 with isOpen
                    // 1 gives {2, 1, 0}.
                    byte[] bind_host_index = getDevice259Index(index_1);
                    byte[] binds = new byte[]{
                            (byte) 0xff,
                            (byte) model.getPosition(),
                            bind_host_type[0],
                            bind_host_type[1],
                            bind_device_type[0],
                            bind_device_type[1],
                            bind_host_serial[0],//bind_host_serial
                            bind_host_serial[1],
                            bind_host_serial[2],
                            bind_host_serial[3],
                            bind_host_serial[4],
                            bind_host_serial[5],
                            bind_host_serial[6],
                            bind_host_serial[7],
                            bind_host_index[0],
                            bind_host_index[1],
                            bind_host_index[2]
                    };

                    byte[] execution = new byte[21];
                    for (int i = 0; i < execution.length; i++) {
                        if (i == 0) {
                            execution[i] = 1;
                        } else {
                            execution[i] = 0;
                        }
                    }
                    Log.i(TAG, "run: length"+binds.length);
                    byte[] data = new byte[38];
                    System.arraycopy(binds, 0, data, 0, binds.length);
                    System.arraycopy(execution, 0, data, 17, execution.length);

                    dataModel.setData(data);
                } else {
                    // All remaining types take lonAddress as the serial part alone, with no
                    // "_channel" suffix, split directly on colons.
                    byte[] bind_device_type = PackageParse.convertInt2(Integer.parseInt(deviceAddress));
                    byte[] bind_host_serial = new byte[8];
                    String[] split2 = lonAddress.split(":");
                    for (int i = 0; i < split2.length; i++) {
                        bind_host_serial[i] = (byte) Integer.parseInt(split2[i]);
                    }
                    // Type "776" sends index as byte 14 and a scaled value in bytes 15 and 16.
                    if ("776".equals(type)) {
                        int wendu = Integer.parseInt(value);
                        // Index 1 or 2 shifts the value by 128 before scaling; for example, value
                        // 25 with index 1 gives (25 + 128) * 100 = 15300, while index 0 gives
                        // 2500.
                        if (Integer.parseInt(index) == 1 || Integer.parseInt(index) == 2) {
                            wendu = wendu + 128;
                        }
                         // Bytes 15 and 16 take elements 3 and 2 of the four-byte result from
                         // NumberUtils.intToByte4, in that order.
                         byte[] bytes = NumberUtils.intToByte4(wendu * 100);
                        byte[] binds = new byte[]{
                                (byte) 0xff,
                                (byte) model.getPosition(),
                                bind_host_type[0],
                                bind_host_type[1],
                                bind_device_type[0],
                                bind_device_type[1],
                                bind_host_serial[0],//bind_host_serial
                                bind_host_serial[1],
                                bind_host_serial[2],
                                bind_host_serial[3],
                                bind_host_serial[4],
                                bind_host_serial[5],
                                bind_host_serial[6],
                                bind_host_serial[7],
                                (byte) Integer.parseInt(index),
                                bytes[3],
                                bytes[2]
                        };

                        byte[] execution = new byte[21];
                        for (int i = 0; i < execution.length; i++) {
                            if (i == 0) {
                                execution[i] = 1;
                            } else {
                                execution[i] = 0;
                            }
                        }
                        Log.i(TAG, "run: length"+binds.length);
                        byte[] data = new byte[38];
                        System.arraycopy(binds, 0, data, 0, binds.length);
                        System.arraycopy(execution, 0, data, 17, execution.length);

                        dataModel.setData(data);
                    } else if ("777".equals(type)) {
                        // Only isOpen 1 sends 1; 0 and any other value send 0 in byte 14.
                        int isOpen_1 = 0;
                        if (isOpen == 1) {
                            isOpen_1 = 1;
                        } else if (isOpen == 0) {
                            isOpen_1 = 0;
                        }
                        byte[] binds = new byte[]{
                                (byte) 0xff,
                                (byte) model.getPosition(),
                                bind_host_type[0],
                                bind_host_type[1],
                                bind_device_type[0],
                                bind_device_type[1],
                                bind_host_serial[0],//bind_host_serial
                                bind_host_serial[1],
                                bind_host_serial[2],
                                bind_host_serial[3],
                                bind_host_serial[4],
                                bind_host_serial[5],
                                bind_host_serial[6],
                                bind_host_serial[7],
                                (byte) isOpen_1,
                                0,
                                0,
                        };

                        byte[] execution = new byte[21];
                        for (int i = 0; i < execution.length; i++) {
                            if (i == 0) {
                                execution[i] = 1;
                            } else {
                                execution[i] = 0;
                            }
                        }
                        byte[] data = new byte[38];
                        System.arraycopy(binds, 0, data, 0, binds.length);
                        System.arraycopy(execution, 0, data, 17, execution.length);

                        dataModel.setData(data);
                    } else if ("778".equals(type)) {
                        byte[] binds = new byte[]{
                                (byte) 0xff,
                                (byte) model.getPosition(),
                                bind_host_type[0],
                                bind_host_type[1],
                                bind_device_type[0],
                                bind_device_type[1],
                                bind_host_serial[0],//bind_host_serial
                                bind_host_serial[1],
                                bind_host_serial[2],
                                bind_host_serial[3],
                                bind_host_serial[4],
                                bind_host_serial[5],
                                bind_host_serial[6],
                                bind_host_serial[7],
                                (byte) 0x01,
                                0,
                                0,
                        };

                        byte[] execution = new byte[21];
                        for (int i = 0; i < execution.length; i++) {
                            if (i == 0) {
                                execution[i] = 1;
                            } else {
                                execution[i] = 0;
                            }
                        }
                        byte[] data = new byte[38];
                        System.arraycopy(binds, 0, data, 0, binds.length);
                        System.arraycopy(execution, 0, data, 17, execution.length);

                        dataModel.setData(data);
                    } else if ("10".equals(type)) {
                        byte[] binds = new byte[]{
                                (byte) 0xff,
                                (byte) model.getPosition(),
                                bind_host_type[0],
                                bind_host_type[1],
                                bind_device_type[0],
                                bind_device_type[1],
                                bind_host_serial[0],//bind_host_serial
                                bind_host_serial[1],
                                bind_host_serial[2],
                                bind_host_serial[3],
                                bind_host_serial[4],
                                bind_host_serial[5],
                                bind_host_serial[6],
                                bind_host_serial[7],
                                0,
                                0,
                                0,
                        };

                        byte[] execution = new byte[21];
                        for (int i = 0; i < execution.length; i++) {
                            if (i == 0) {
                                execution[i] = 1;
                            } else {
                                execution[i] = 0;
                            }
                        }
                        byte[] data = new byte[38];
                        System.arraycopy(binds, 0, data, 0, binds.length);
                        System.arraycopy(execution, 0, data, 17, execution.length);

                        dataModel.setData(data);
                    } else if ("781".equals(type)) {
                        byte[] binds = new byte[]{
                                (byte) 0xff,
                                (byte) model.getPosition(),
                                bind_host_type[0],
                                bind_host_type[1],
                                bind_device_type[0],
                                bind_device_type[1],
                                bind_host_serial[0],//bind_host_serial
                                bind_host_serial[1],
                                bind_host_serial[2],
                                bind_host_serial[3],
                                bind_host_serial[4],
                                bind_host_serial[5],
                                bind_host_serial[6],
                                bind_host_serial[7],
                                1,
                                0,
                                0,
                        };

                        byte[] execution = new byte[21];
                        for (int i = 0; i < execution.length; i++) {
                            if (i == 0) {
                                execution[i] = 1;
                            } else {
                                execution[i] = 0;
                            }
                        }
                        byte[] data = new byte[38];
                        System.arraycopy(binds, 0, data, 0, binds.length);
                        System.arraycopy(execution, 0, data, 17, execution.length);

                        dataModel.setData(data);
                    } else if ("2816".equals(type)) {
                        byte[] binds = new byte[]{
                                (byte) 0xff,
                                (byte) model.getPosition(),
                                bind_host_type[0],
                                bind_host_type[1],
                                bind_device_type[0],
                                bind_device_type[1],
                                bind_host_serial[0],//bind_host_serial
                                bind_host_serial[1],
                                bind_host_serial[2],
                                bind_host_serial[3],
                                bind_host_serial[4],
                                bind_host_serial[5],
                                bind_host_serial[6],
                                bind_host_serial[7],
                                1,
                                0,
                                0,
                        };

                        byte[] execution = new byte[21];
                        for (int i = 0; i < execution.length; i++) {
                            if (i == 0) {
                                execution[i] = 1;
                            } else {
                                execution[i] = 0;
                            }
                        }
                        byte[] data = new byte[38];
                        System.arraycopy(binds, 0, data, 0, binds.length);
                        System.arraycopy(execution, 0, data, 17, execution.length);

                        dataModel.setData(data);
                    }
                }

                // A type that matches none of the branches leaves the payload unset on dataModel,
                // yet the frame is still built and sent.
                byte[] modelBytes = PackageParse.initPackageWithModel(dataModel);
                NettyClientManager.manager().sendMsg(modelBytes, Constants.TCP_URL);
            }
        });

    }

    /**
     * Builds the 0xe3 add request for type "171" on port 0x26; the 24-byte payload is three bind
     * bytes followed by the same 21-byte execution block at offset 3.
     */
    private void rfBindModel(Model1 model) {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel dataModel = new PackageModel();
                dataModel.setDeviceId(hostId);
                dataModel.setUserId(SP_Utils.getString("usercode",""));
                dataModel.setHeadType(0xc000);
                dataModel.setFrameType(0xe3);
                dataModel.setPort(0x26);
                dataModel.setDeviceAddress(0);
                dataModel.setDeviceType(0x50);

                // lonAddress must be a plain decimal from -128 to 127 for Byte.parseByte; anything
                // else, including the colon form used by the other builders, throws on the worker
                // thread and nothing is sent.
                byte[] binds = new byte[]{
                        (byte) 0xff,
                        (byte) model.getPosition(),
                        Byte.parseByte(lonAddress),
                };

                byte[] execution = new byte[21];
                for (int i = 0; i < execution.length; i++) {
                    if (i == 0) {
                        execution[i] = 1;
                    } else {
                        execution[i] = 0;
                    }
                }
                // 3 bind bytes plus 21 execution bytes fill the 24 bytes exactly.
                byte[] data = new byte[24];
                System.arraycopy(binds, 0, data, 0, binds.length);
                System.arraycopy(execution, 0, data, 3, execution.length);

                dataModel.setData(data);

                byte[] modelBytes = PackageParse.initPackageWithModel(dataModel);
                NettyClientManager.manager().sendMsg(modelBytes, Constants.TCP_URL);
            }
        });

    }
    /**
     * Builds the 0xe4 change request for type "171"; bindPosition replaces the 0xff marker, and
     * the execution bytes come from the execution extra instead of the fixed 1-then-zeros block.
     */
    private void rfChangeBindModel(Model1 model) {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {

                PackageModel dataModel = new PackageModel();
                dataModel.setDeviceId(hostId);
                dataModel.setUserId(SP_Utils.getString("usercode",""));
                dataModel.setHeadType(0xc000);
                dataModel.setFrameType(0xe4);
                dataModel.setPort(0x26);
                dataModel.setDeviceAddress(0);
                dataModel.setDeviceType(0x50);
                // Byte.parseByte accepts only -128 to 127, so bindPosition and lonAddress must
                // already fit a signed byte.
                byte[] binds = new byte[]{
                        Byte.parseByte(bindPosition),
                        (byte) model.getPosition(),
                        Byte.parseByte(lonAddress),
                };

                byte[] data = new byte[24];
                System.arraycopy(binds, 0, data, 0, binds.length);
                // Each comma-separated value is written from offset 3 in order; fewer than 21
                // values leave the rest zero, and more than 21 would run past the 24-byte array.
                String[] split = execution.split(",");
                for (int i = 0,icount = split.length; i < icount; i++) {
                    data[i + 3] = (byte) Integer.parseInt(split[i]);
                }
                dataModel.setData(data);

                byte[] modelBytes = PackageParse.initPackageWithModel(dataModel);
                NettyClientManager.manager().sendMsg(modelBytes, Constants.TCP_URL);
            }
        });

    }

    /**
     * Builds the 0xa8 change request for every type except "171"; it uses the "serial_channel"
     * form of lonAddress for all types and writes the execution extra from offset 17.
     */
    private void changeBindModel(Model1 model) {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel dataModel = new PackageModel();
                dataModel.setDeviceId(hostId);
                dataModel.setUserId(SP_Utils.getString("usercode",""));
                dataModel.setHeadType(0xc000);
                dataModel.setFrameType(0xa8);
                dataModel.setPort(0x08);
                dataModel.setDeviceAddress(0);
                dataModel.setDeviceType(0x50);
                byte[] bind_host_type = PackageParse.convertInt2(Integer.parseInt(type));
                byte[] bind_device_type = PackageParse.convertInt2(Integer.parseInt(deviceAddress));
                String[] split2 = lonAddress.split("_");
                byte[] bind_host_serial = new byte[8];
                String[] strings = split2[0].split(":");
                for (int i = 0; i < strings.length; i++) {
                    bind_host_serial[i] = (byte) Integer.parseInt(strings[i]);
                }
                // value must be present and numeric for every type here, not only for "776"; it is
                // sent as two bytes from PackageParse.convertInt2.
                byte[] bind_value = PackageParse.convertInt2(Integer.parseInt(value));
                byte[] binds ;
                // Type "259" gets a 19-byte bind block: the three bytes from getDevice259Index
                // followed by the two value bytes.
                if ("259".equals(type)) {
                    Log.i("TAG", "change_bind_"+getDevice259Index(Integer.parseInt(split2[1])));
                    byte[] device259Index = getDevice259Index(Integer.parseInt(split2[1]));
                    binds = new byte[]{
                            (byte) Integer.parseInt(bindPosition),
                            (byte) model.getPosition(),
                            bind_host_type[0],
                            bind_host_type[1],
                            bind_device_type[0],
                            bind_device_type[1],
                            bind_host_serial[0],//bind_host_serial
                            bind_host_serial[1],
                            bind_host_serial[2],
                            bind_host_serial[3],
                            bind_host_serial[4],
                            bind_host_serial[5],
                            bind_host_serial[6],
                            bind_host_serial[7],
                            device259Index[0],
                            device259Index[1],
                            device259Index[2],
                            bind_value[0],
                            bind_value[1],
                    };
                } else {
                    // Every other type uses the 17-byte block: index in byte 14 and the value
                    // bytes in 15 and 16.
                    binds = new byte[17];
                    binds[0] = (byte) Integer.parseInt(bindPosition);
                    binds[1] = (byte) model.getPosition();
                    binds[2] = bind_host_type[0];
                    binds[3] = bind_host_type[1];
                    binds[4] = bind_device_type[0];
                    binds[5] = bind_device_type[1];
                    binds[6] = bind_host_serial[0];//bind_host_serial
                    binds[7] = bind_host_serial[1];
                    binds[8] = bind_host_serial[2];
                    binds[9] = bind_host_serial[3];
                    binds[10] = bind_host_serial[4];
                    binds[11] = bind_host_serial[5];
                    binds[12] = bind_host_serial[6];
                    binds[13] = bind_host_serial[7];
                    // An index of "-1" is sent as 0; any other index is parsed and cast to a byte.
                    binds[14] = "-1".equals(index) ? 0 : (byte) Integer.parseInt(index);
                    binds[15] = bind_value[0];
                    binds[16] = bind_value[1];

                }

                // Bytes not covered by the bind block or the execution values stay zero.
                byte[] data = new byte[38];
                System.arraycopy(binds, 0, data, 0, binds.length);

                // Values are written from offset 17 in order; more than 21 of them would run past
                // the 38-byte array.
                String[] exe = execution.split(",");
                for (int i = 0,icount = exe.length; i < icount; i++) {
                    data[i + 17] = (byte) Integer.parseInt(exe[i]);
                }
                dataModel.setData(data);

                byte[] modelBytes = PackageParse.initPackageWithModel(dataModel);
                NettyClientManager.manager().sendMsg(modelBytes, Constants.TCP_URL);
            }
        });

    }

    /**
     * Returns {channel, isOpen, 0} for channels 0 to 3 when isOpen is 0 or 1; for example, channel
     * 1 with isOpen 0 gives {1, 0, 0}. Any other channel or isOpen value returns the initial
     * all-zero array.
     */
    private byte[] getDevice259Index(int index_1) {
        byte[] bytes = new byte[3];
        switch (index_1) {
            case 0:
                if (isOpen == 0) {
                    bytes = new byte[]{0, 0, 0};
                } else if (isOpen == 1) {
                    bytes = new byte[]{0, 1, 0};
                }
                break;
            case 1:
                if (isOpen == 0) {
                    bytes = new byte[]{1, 0, 0};
                } else if (isOpen == 1) {
                    bytes = new byte[]{1, 1, 0};
                }
                break;
            case 2:
                if (isOpen == 0) {
                    bytes = new byte[]{2, 0, 0};
                } else if (isOpen == 1) {
                    bytes = new byte[]{2, 1, 0};
                }
                break;
            case 3:
                if (isOpen == 0) {
                    bytes = new byte[]{3, 0, 0};
                } else if (isOpen == 1) {
                    bytes = new byte[]{3, 1, 0};
                }
                break;
        }
        return bytes;
    }

    /**
     * One scene from the host's list: position and icon come from the 0xa2 record, name is the
     * decoded text, deviceId is the reply's device, and isSelect is the user's current choice.
     */
    public class Model1 {
        int icon;
        String name;
        int position;
        String deviceId;
        boolean isSelect;

        public Model1() {
        }

        public Model1(int icon, String name, int position, String deviceId, boolean isSelect) {
            this.icon = icon;
            this.name = name;
            this.position = position;
            this.deviceId = deviceId;
            this.isSelect = isSelect;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * Caches the four views of one grid cell so onBindViewHolder can update them without repeated
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        ImageView iv_online;
        RelativeLayout rl_bg;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_online = (ImageView) itemView.findViewById(R.id.iv_online);
            rl_bg = itemView.findViewById(R.id.rl_bg);

        }
    }

    //适配器
    class MySelectAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated with no parent, so the grid sizes it from the layout's own
            // attributes.
            return new MyViewHolder(View.inflate(ct, R.layout.sight_left_item, null));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tv_name.setText(list.get(position).getName());
            int icon = list.get(position).getIcon();
            // Icon values outside the 15-entry sight table clear the background with resource 0
            // instead of throwing.
            if (icon >= 0 && icon < sight.length) {
                holder.iv_icon.setBackgroundResource(sight[icon]);
            } else {
                holder.iv_icon.setBackgroundResource(0);
            }
            holder.rl_bg.setBackgroundResource(R.drawable.icon_item_bg);
            if (list.get(position).isSelect()) {
                holder.iv_online.setImageResource(R.drawable.icon_draw_rad);
            } else {
                holder.iv_online.setImageResource(R.drawable.icon_draw_grey);
            }

            // A tap clears every flag, then sets the tapped one and redraws all cells, which keeps
            // the single-selection rule the save button depends on.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(false);
                    }
                    list.get(position).setSelect(true);
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Reads bytes as unsigned and little-endian; for example, {0x01, 0x02} gives 0x0201 = 513, and
     * a single byte gives 0 to 255.
     */
    public int toInt(byte[] arr) {
        int result = 0;
        for (int i = 0; i < arr.length; i++) {
            result += (arr[i] & 0xff) << (8 * i);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in initView, so a finished screen no longer
        // toasts, calls setResult or finishes again on late replies.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
