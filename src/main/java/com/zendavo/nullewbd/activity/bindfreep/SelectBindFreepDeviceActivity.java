/*
 * Lets the user pick keys of multi-key devices under one host and bind them to, or unbind them
 * from, a keypad named in the intent, by sending a 29-byte payload over the Netty connection.
 * initData expands each stored type 267 device into one list entry per key, each with its own
 * port, and shows them in a two-column grid. Pressing bind or unbind sends one packet per selected
 * entry on the network executor, shows a loading dialog and starts a ten-second countdown that
 * hides the buttons. Replies arrive through the application callback registered in initData and
 * removed in onDestroy, and frame type 8 replies dismiss the dialog and show the result as a
 * toast.
 */
package com.zendavo.nullewbd.activity.bindfreep;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.adapter.MainDevice;
import com.zendavo.nullewbd.activity.adapter.MyBindFreepAdapter;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.litepal.crud.DataSupport;

public class SelectBindFreepDeviceActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SelectMultiControlDeviceActivity";
    /**
     * Host code from the intent; only devices with this host code are listed, and it becomes the
     * packet device id. It must be non-null, since initData calls equals on it.
     */
    private String hostId;
    private RecyclerView recyclerView;
    /**
     * Tilde-separated long addresses from the intent, read only by hasDevice11; empty parts
     * between tildes are skipped there.
     */
    private String ids;
    private RelativeLayout rl_back;
    private Button btn_bind;
    private Button btn_unbind;
    private LinearLayout btn_layout;
    private LinearLayout calculate_layout;
    private RelativeLayout rl_chenge;
    private MyBindFreepAdapter adapter;

    private List<MainDevice> devList = new ArrayList<>();
    /**
     * One Device_267 per key of each matching device; the adapter shows it, and the bind and
     * unbind handlers read each entry's select flag.
     */
    private List<MainDevice> list = new ArrayList<>();
    /**
     * Long addresses listed here keep every key with that address out of list, through hasDevice.
     */
    private List<MainDevice> selectList = new ArrayList<>();
    /**
     * Keypad short address from the intent, parsed as an int into bytes 6-7 of the payload.
     */
    private String device_address;
    /**
     * Keypad long address from the intent; for type 259 it has the form addr_index, otherwise it
     * is just colon-separated decimal bytes.
     */
    private String lon_address;
    private String[] mLongAddressStr;
    /**
     * Keypad type code from the intent. It must parse as an int, because it is written into bytes
     * 3-4. Codes 258, 259 and 512 choose specific header bytes and ports.
     */
    private String type;
    /**
     * Handle of the running countdown; startCal cancels the previous one before scheduling anew,
     * so only one countdown ticks at a time.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Seconds left in the countdown, read on the scheduler thread and decremented by UI-thread
     * runnables.
     */
    int time;
    TimerTask timerTask;
    TextView tv_cal;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.selectfreepdevice_bind_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        // Intent extras are read once here. initData and the payload builders depend on hostId,
        // type, device_address and lon_address being present.
        hostId = getIntent().getStringExtra("hostId");
        type = getIntent().getStringExtra("type");
        ids = getIntent().getStringExtra("ids");
        device_address = getIntent().getStringExtra("deviceAddress");
        lon_address = getIntent().getStringExtra("longAddress");
        Log.e("TAG", "longAddress-" + lon_address);
        recyclerView = findViewById(R.id.recyclerView);
        rl_back = findViewById(R.id.rl_back);
        btn_bind = findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(this);
        btn_unbind = findViewById(R.id.btn_unbind);
        btn_unbind.setOnClickListener(this);
        tv_cal=findViewById(R.id.tv_cal);
        btn_layout = findViewById(R.id.btn_layout);
        calculate_layout = findViewById(R.id.calculate_layout);

    }

    @Override
    public void initData() {
        // Registered before any request can be sent, so that replies reach call; onDestroy removes
        // it.
        MyApplication.MyCallBack.getInstance().register(call);
        List<Device> tempList = DataSupport.findAll(Device.class);
        list.clear();
        for (int i = 0; i < tempList.size(); i++) {
            Device device = tempList.get(i);
            if (hostId.equals(device.getHost_code())) {
                if ("267".equals(device.getDevice_type())) {
                    Log.e("TAG", "device-" + device.toString());
                    // long_address must be addr_N, with an integer key count N after the
                    // underscore. For example, 1:2:3_3 yields three entries that share long
                    // address 1:2:3, with ports 8, 18 and 28.
                    String[] s = device.getLong_address().split("_");
                    for (int j = 0; j < Integer.parseInt(s[1]); j++) {
                        Device_267 avControlDevice = new Device_267();
                        avControlDevice.setCamera_pwd(device.getCamera_pwd());
                        avControlDevice.setDevice_address(device.getDevice_address());
                        avControlDevice.setLong_address(s[0]);
                        avControlDevice.setDevice_id(device.getDevice_id());
                        avControlDevice.setDevice_small_type(device.getDevice_small_type());
                        avControlDevice.setDevice_type(device.getDevice_type());
                        avControlDevice.setFamily_id(device.getFamily_id());
                        avControlDevice.setFloor_id(device.getFloor_id());
                        avControlDevice.setHost_code(device.getHost_code());
                        avControlDevice.setNickname(device.getNickname());
                        avControlDevice.setRoom_id(device.getRoom_id());
                        avControlDevice.setState(device.getState());
                        avControlDevice.setSelect(false);
                        // Key index maps to a port and a nickname suffix: indexes 0 to 5 give 8,
                        // 18, 28, 68, 38 and 48 with 键1 to 键6. An index of 6 or more keeps port 0
                        // and the plain nickname.
                        switch (j) {
                            case 0:
                                avControlDevice.setPort(8);
                                avControlDevice.setNickname(avControlDevice.getNickname() + "-键1");
                                break;
                            case 1:
                                avControlDevice.setPort(18);
                                avControlDevice.setNickname(avControlDevice.getNickname() + "-键2");
                                break;
                            case 2:
                                avControlDevice.setPort(28);
                                avControlDevice.setNickname(avControlDevice.getNickname() + "-键3");
                                break;
                            case 3:
                                avControlDevice.setPort(68);
                                avControlDevice.setNickname(avControlDevice.getNickname() + "-键4");
                                break;
                            case 4:
                                avControlDevice.setPort(38);
                                avControlDevice.setNickname(avControlDevice.getNickname() + "-键5");
                                break;
                            case 5:
                                avControlDevice.setPort(48);
                                avControlDevice.setNickname(avControlDevice.getNickname() + "-键6");
                                break;
                        }
                        // Every key of one device shares the same long address, so a match in
                        // selectList drops all keys of that device.
                        if (!hasDevice(avControlDevice)) {
                            list.add(avControlDevice);
                        }
                    }
                }
            }
        }


        recyclerView.setHorizontalScrollBarEnabled(true);
        // Two-column grid; the decoration adds 20 px on every side of each cell.
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        adapter = new MyBindFreepAdapter(ct, list, mLongAddressStr);
        recyclerView.setAdapter(adapter);
        rl_back.setOnClickListener(this);

    }

    /**
     * Returns true when the device long address equals one of the non-empty tilde-separated parts
     * of ids, and false when ids is null or empty.
     */
    private boolean hasDevice11(Device device) {
        if (!TextUtils.isEmpty(ids)) {
            String[] split = ids.split("~");

            for (int i = 0; i < split.length; i++) {

                if (!TextUtils.isEmpty(split[i])) {
                    if (split[i].equals(device.getLong_address())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_bind:
                // Each selected entry gets its own request and restarts the countdown. Because
                // startCal cancels the previous schedule, the ten seconds count from the last
                // request sent. If nothing is selected, nothing is sent and no countdown starts.
                for (int i = 0; i < list.size(); i++) {

                    if (list.get(i).isSelect()) {
                        bind_freep(list.get(i));
                        startCal();
                    }
                }

                break;
            case R.id.btn_unbind:
                for (int i = 0; i < list.size(); i++) {

                    if (list.get(i).isSelect()) {
                        unbind_freep(list.get(i));
                        startCal();
                    }
                }
                break;
        }
    }

    /**
     * Swaps the button row for the countdown view and ticks every second, starting with no delay.
     * The first tick shows 10S and later ticks show 9S down to 1S. The tick that sees time at 0
     * restores the buttons through stopCal and cancels itself.
     */
    private void startCal() {
        btn_layout.setVisibility(View.GONE);
        calculate_layout.setVisibility(View.VISIBLE);

        // onClick calls this on the UI thread, where runOnUiThread runs the lambda at once, so
        // timerTask is already set when it is scheduled below.
        runOnUiThread(()->{
            time = 10;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (time == 0) {
                        stopCal();
                        if(timerTask!=null)
                        timerTask.cancel();
                        if (scheduledFuture != null)
                            scheduledFuture.cancel(false);
                        time = -1;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_cal.setText(time + "S");
                                time--;
                            }
                        });

                    }
                }
            };
        });
        // Cancels, with interruption, a countdown still running from an earlier press before the
        // new schedule replaces the handle.
        if (scheduledFuture != null)
            scheduledFuture.cancel(true);
//              计时器开始
        scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 1000, TimeUnit.MILLISECONDS);


    }

    /**
     * Restores the button row. It posts to the UI thread because it is also called from the
     * scheduler thread.
     */
    final void stopCal() {
        Log.i("TAG", "stopCal-");
        runOnUiThread(() -> {

            btn_layout.setVisibility(View.VISIBLE);
            calculate_layout.setVisibility(View.GONE);
        });
    }

    /**
     * Shows the loading dialog, which onData dismisses on a frame type 8 reply, then builds and
     * sends the bind request off the UI thread. The entry's device address and type must parse as
     * ints, or the task throws before anything is sent.
     */
    private void bind_freep(MainDevice device) {
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(()->{
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(hostId);
            // The user code comes from shared preferences and is empty when none is stored.
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(49152);
            // Frame type 8 is also the only reply type that onData handles.
            packageModel.setFrameType(8);
            packageModel.setPort(8);
            packageModel.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
            packageModel.setDeviceType(Integer.parseInt(device.getDevice_type()));
            packageModel.setLongAddress(device.getLong_address());
            packageModel.setData(getBindData(device, 0));

            byte[] msg = PackageParse.initPackageWithModel(packageModel);

            NettyClientManager.manager().sendMsg(msg, Constants.TCP_URL);

        });


    }

    /**
     * Same request as bind_freep, differing only in the state of 1 written to the first payload
     * byte.
     */
    private void unbind_freep(MainDevice device) {
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(()->{
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(hostId);
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(49152);
            packageModel.setFrameType(8);
            packageModel.setPort(8);
            packageModel.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
            packageModel.setDeviceType(Integer.parseInt(device.getDevice_type()));
            packageModel.setLongAddress(device.getLong_address());
            packageModel.setData(getBindData(device, 1));

            byte[] msg = PackageParse.initPackageWithModel(packageModel);

            NettyClientManager.manager().sendMsg(msg, Constants.TCP_URL);

        });


    }

    /**
     * Builds the 29-byte payload. Byte 0 holds the state and bytes 1-2 a type-specific header: 8,0
     * for 258 and 512, 6,0 for 259, zeros otherwise. Bytes 3-15 describe the keypad, from
     * initControledData, and bytes 16-28 the chosen key, from controlData. Both helpers fill the
     * same array in place.
     */
    private byte[] getBindData(MainDevice device, int state) {//0绑定，1解绑
        byte[] buf = new byte[29];
        buf[0] = (byte) state;
        if ("258".equals(type)) {
            buf[1] = (byte) 8;
            buf[2] = (byte) 0;
        } else if ("259".equals(type)) {
            buf[1] = (byte) 6;
            buf[2] = (byte) 0;
        } else if ("512".equals(type)) {
            buf[1] = (byte) 8;
            buf[2] = (byte) 0;
        }
        byte[] initControledData = initControledData(buf);
        byte[] data = controlData(initControledData, device);
        return data;
    }

    /**
     * Fills bytes 3-15 with the keypad: type in 3-4, port in 5, short address in 6-7 and long
     * address in 8-15.
     */
    private byte[] initControledData(byte[] data) {
        System.arraycopy(PackageParse.convertInt2(Integer.parseInt(type)), 0, data, 3, 2);//对应键盘的type,长短地址构建一样
        int port = 0;

        if ("259".equals(type)) {
            // For type 259, lon_address is addr_index; index 0 to 3 picks port 8, 18, 28 or 68,
            // and any other index leaves port 0.
            String[] s = lon_address.split("_");
            switch (Integer.parseInt(s[1])) {
                case 0:
                    port = 8;
                    break;
                case 1:
                    port = 18;
                    break;
                case 2:
                    port = 28;
                    break;
                case 3:
                    port = 68;
                    break;

            }
            System.arraycopy(PackageParse.convertInt1(port), 0, data, 5, 1);//键盘port
            System.arraycopy(PackageParse.convertInt2(Integer.parseInt(device_address)), 0, data, 6, 2);//键盘地址
            //键盘长地址
            byte[] lon_b = new byte[8];
            String[] l = s[0].split(":");
            // Each colon-separated decimal goes into one byte, so 200 is stored with the same bits
            // as -56. Fewer than eight parts leave trailing zeros, and more than eight overrun
            // lon_b.
            for (int i = 0; i < l.length; i++) {
                lon_b[i] = (byte) Integer.parseInt(l[i]);
            }
            System.arraycopy(lon_b, 0, data, 8, 8);
        } else {
            // Ports by type: 258 gives 8, 512 gives 18, anything else 8.
            if ("258".equals(type)) {
                port = 8;
            } else if ("512".equals(type)) {
                port = 18;
            } else {
                port = 8;
            }
            System.arraycopy(PackageParse.convertInt1(port), 0, data, 5, 1);//键盘port
            System.arraycopy(PackageParse.convertInt2(Integer.parseInt(device_address)), 0, data, 6, 2);//键盘地址
            //键盘长地址
            byte[] lon_b = new byte[8];
            String[] l = lon_address.split(":");
            for (int i = 0; i < l.length; i++) {
                lon_b[i] = (byte) Integer.parseInt(l[i]);
            }
            System.arraycopy(lon_b, 0, data, 8, 8);
        }
        return data;
    }

    /**
     * Fills bytes 16-28 with the selected key: type in 16-17, port in 18, short address in 19-20
     * and long address in 21-28. The locals shadow the keypad fields of the same names. The cast
     * requires a Device_267, which every entry in list is.
     */
    private byte[] controlData(byte[] data, MainDevice device) {
        // The payload describes the entry that getBindData was given, with that entry's own port.
        String device_address = device.getDevice_address();
        String device_type = device.getDevice_type();
        int port = ((Device_267) device).getPort();
        String lon_address = device.getLong_address();


        System.arraycopy(PackageParse.convertInt2(Integer.parseInt(device_type)), 0, data, 16, 2);//设备类型
        System.arraycopy(PackageParse.convertInt1(port), 0, data, 18, 1);//port
        System.arraycopy(PackageParse.convertInt2(Integer.parseInt(device_address)), 0, data, 19, 2);//设备地址
        //设备长地址
        byte[] lon_b = new byte[8];
        String[] l = lon_address.split(":");
        for (int i = 0; i < l.length; i++) {
            lon_b[i] = (byte) Integer.parseInt(l[i]);
        }
        System.arraycopy(lon_b, 0, data, 21, 8);

        return data;
    }

    /**
     * Puts space pixels on all four sides of each item, so neighbouring cells end up two spaces
     * apart and edge cells one space from the edge.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;

        }
    }

    /**
     * A MainDevice for one key of a multi-key device, carrying the port set in initData;
     * controlData writes it into byte 18 of the payload.
     */
    class Device_267 extends MainDevice {
        int port;
        public Device_267() {
        }

        public Device_267(int port) {
            this.port = port;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }


    /**
     * Returns true when an entry in selectList has the same long address; with selectList empty,
     * every key is added.
     */
    private boolean hasDevice(MainDevice device) {
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getLong_address().equals(device.getLong_address())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaving the screen cancels a scheduled countdown and brings back the buttons. This only
     * happens if startCal has run at least once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            stopCal();
        }
    }

    /**
     * Receives status events and replies from the application callback; both methods post their UI
     * work with runOnUiThread.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int type) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Code 2 shows a message that the host is powered off or offline, 3 shows
                    // failure and 4 shows success; other codes are ignored.
                    switch (type) {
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
                }
            });


        }

        @Override
        public void onData(PackageModel packageModel) {
            Log.i("TAG", "PackageModel-" + packageModel.toString());
            Log.i("TAG", "getFrameType-" + packageModel.getFrameType());
            // Only frame type 8, the type used by the bind and unbind requests, is handled. The
            // loading dialog is dismissed before the payload is read, so it closes even if reading
            // fails.
            if (packageModel.getFrameType() == 8) {
                byte[] data = packageModel.getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        try {
                            byte state = data[0];
                            // Byte 1 holds a result code, not a port.
                            byte port = data[1];
                            Log.i("TAG", "data_size-" + data.length);
                            Log.i("TAG", "data[0]/" + data[0]);
                            Log.i("TAG", "data[1]/" + data[1]);

                            // For state 0, codes 0 to 3 mean failure, success, bindings full and
                            // binding does not exist. For state 1, only codes 0 and 1 are shown.
                            // Other codes or states show nothing.
                            if (state == 0) {
                                if (port == 0) {
                                    CustomToast.INSTANCE.showToast(ct, "失败");
                                } else if (0x01 == port) {
                                    CustomToast.INSTANCE.showToast(ct, "成功");
                                } else if (0x02 == port) {
                                    CustomToast.INSTANCE.showToast(ct, "绑定已满");
                                } else if (0x03 == port) {
                                    CustomToast.INSTANCE.showToast(ct, "绑定不存在");
                                }
                            } else if (1 == state) {
                                if (port == 0) {
                                    CustomToast.INSTANCE.showToast(ct, "失败");
                                } else if (0x01 == port) {
                                    CustomToast.INSTANCE.showToast(ct, "成功");
                                }
                            }
                        } catch (Exception e) {
                            Log.i("TAG", "Exception-" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the callback no longer refers to this
        // finished activity.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
