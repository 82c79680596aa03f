/*
 * Drives one water air-conditioning unit over a TCP link: it shows the status passed in by the
 * caller, asks the gateway for a fresh one, and turns dial, switch and button input into two-byte
 * command frames. Queries and commands are built as PackageModel frames on the network executor
 * and sent through NettyClientManager. Replies come back through a callback registered with
 * MyApplication, which drops frames for other long addresses and passes each status to setState.
 * The packed status byte carries fan speed in its high nibble and mode in its low nibble, and mode
 * 5 means switched off.
 */
package com.zendavo.nullewbd.activity.device;

import android.content.ContentValues;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.NumberUtils;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.CircleProgressBar;

import org.litepal.crud.DataSupport;

/**
 * Every button and the back row share this activity as click listener, so onClick dispatches on
 * view id.
 */
public class WaterAirConditioningActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_room_temperature;

    CircleProgressBar circleProgressBar;
    RelativeLayout rl_back;
    Button btn_speed_auto, btn_speed_quiet
            , btn_speed_low, btn_speed_middle, btn_speed_high
            , btn_type_auto, btn_type_cold, btn_type_hot, btn_type_wind, btn_type_arefaction;
    Switch device_open_close;

    /**
     * Both fall back to -1 when the intent lacks the extra; they are copied into every outgoing
     * frame.
     */
    private int deviceAddress, deviceType;
    String familyId, longAddress;
    private String host_code;
    TextView device_data1, set_data, set_speed, set_type;
    /**
     * Set while setState moves the switch in code, so the change listener can tell that from a
     * user toggle and skip sending a command.
     */
    boolean isSearchDevice = false;
    private String state;

    /**
     * Last selected speed and mode index, 0 to 4; -1 until the first status report or click sets
     * them.
     */
    int speed_index = -1, type_index = -1;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_water_air_conditioning);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        circleProgressBar = findViewById(R.id.cir_pro);
        circleProgressBar.setChangeListener(new CircleProgressBar.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int max, int progress) {

            }

            @Override
            public void onProgressChangeEnd(int max, int progress) {
                // The dial's progress is an offset from 15: progress 11 ends as value 26, sent as
                // {1, 26}.
                int value = progress + 15;
                Log.i("TAG", "onProgressChangeEnd-" + value);
                sendOrder(new byte[]{1,(byte) value});
            }
        });
        device_open_close = findViewById(R.id.device_open_close);
        device_open_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("TAG", "isSearchDevice/" + isSearchDevice + "/isChecked/" + isChecked);
                // A programmatic change consumes the flag and sends nothing, so a status update
                // cannot echo back to the device as a new command.
                if (isSearchDevice) {
                    isSearchDevice = false;
                } else {
                    if (!isChecked) {
                        // Off sends mode code 5, the same low-nibble value that setState reads as
                        // switched off.
                        sendOrder(new byte[]{0, 5});
                    } else {
                        sendOrder(new byte[]{0, 10});
                    }
                }
            }
        });
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        btn_speed_auto = findViewById(R.id.btn_speed_auto);
        btn_speed_auto.setOnClickListener(this);
        btn_speed_quiet = findViewById(R.id.btn_speed_quiet);
        btn_speed_quiet.setOnClickListener(this);
        btn_speed_low = findViewById(R.id.btn_speed_low);
        btn_speed_low.setOnClickListener(this);
        btn_speed_middle = findViewById(R.id.btn_speed_middle);
        btn_speed_middle.setOnClickListener(this);
        btn_speed_high = findViewById(R.id.btn_speed_high);
        btn_speed_high.setOnClickListener(this);

        btn_type_auto = findViewById(R.id.btn_type_auto);
        btn_type_auto.setOnClickListener(this);
        btn_type_cold = findViewById(R.id.btn_type_cold);
        btn_type_cold.setOnClickListener(this);
        btn_type_hot = findViewById(R.id.btn_type_hot);
        btn_type_hot.setOnClickListener(this);
        btn_type_wind = findViewById(R.id.btn_type_wind);
        btn_type_wind.setOnClickListener(this);
        btn_type_arefaction = findViewById(R.id.btn_type_arefaction);
        btn_type_arefaction.setOnClickListener(this);

        tv_room_temperature = findViewById(R.id.tv_room_temperature);
        device_data1 = findViewById(R.id.device_data);
        set_data = findViewById(R.id.set_data);
        set_speed = findViewById(R.id.set_speed);
        set_type = findViewById(R.id.set_type);
        // Registered here and removed in onDestroy, so replies reach this screen only while it
        // exists.
        MyApplication.MyCallBack.getInstance().register(callBack);
    }

    @Override
    public void initData() {
        host_code = getIntent().getStringExtra("host_code");
        state = getIntent().getStringExtra("state");
        longAddress = getIntent().getStringExtra("long_address");
        deviceAddress = getIntent().getIntExtra("device_address", -1);
        deviceType = getIntent().getIntExtra("device_type", -1);
        Log.i("TAG","state-"+state);
        // The saved state has the form "status_room_x_setpoint", the same layout written back to
        // the database on frame type 4. setState needs the views found in initView.
        setState(state.split("_"));
        familyId = SP_Utils.getString("familyId", "");
        findDevice();
    }

    final void setState(String[] data) {
        try {
            // Index 0 is the packed status byte in decimal, e.g. "33" is 0x21.
            int state = Integer.parseInt(data[0]);
            String temperature = data[1];
            // Index 1 is shown as the room temperature as is; index 2 is never read here.
            tv_room_temperature.setText("" + temperature + "");
            // Only a setpoint above 15 moves the dial; 26 gives progress 11, while 15 or less
            // leaves the dial where it was.
            if (Integer.parseInt(data[3]) > 15) {
                circleProgressBar.setProgress(Integer.parseInt(data[3]) - 15);
            }else{
                Log.i("TAG",""+Integer.parseInt(data[3]));
            }
            // Both groups are reset to their blue and grey defaults first, so exactly one button
            // per group ends up red after the nibble decode.
            setSpeedBtn();
            setTypeBtn();
            // high nibble selects the speed button, low nibble the mode button
            int OperatingModeIndex = ((byte) state & 0xf0) >> 4;
            // For 0x21 the high nibble is 2, which highlights the low-speed button; the low nibble
            // 1 highlights cold.
            setHigh4Back(OperatingModeIndex);
            int stateIndex = (byte) state & 0x0f;
            setLow4Back(stateIndex);
            // The flag is raised before setChecked and cleared after it, because the listener runs
            // only when the checked state actually changes; if it doesn't, the final reset still
            // clears the flag.
            isSearchDevice = true;
            if (5 == stateIndex) {
                device_open_close.setChecked(false);
                // When off, all ten buttons go grey and unclickable, overriding the red highlight
                // set just above.
                setAllBtnGrey();
            } else {
                device_open_close.setChecked(true);
            }
            isSearchDevice = false;

            // Debug text is the three numbers joined with no separator, e.g. speed 2, mode 1,
            // setpoint 26 gives "2126".
            set_data.setText("" + OperatingModeIndex + "" + stateIndex + "" + Integer.parseInt(data[3]));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void findDevice() {
        // With no host code no query goes out and the loading dialog is never shown.
        if (host_code != null && !"".equals(host_code)) {
            Log.i("TAG", "WaterAirConditioningActivity-findDevice-782");
            showLoadingDialog();
            AppExecutors.getInstance().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    PackageModel model = new PackageModel();
                    model.setDeviceId(host_code);
                    model.setUserId(SP_Utils.getString("usercode", ""));
                    model.setHeadType(0xc000);
                    model.setFrameType(3);
                    model.setPort(0x26);
                    model.setDeviceAddress(deviceAddress);
                    model.setLongAddress(longAddress);
                    model.setDeviceType(0x030e);
                    // A one-byte payload of 0 on port 0x26 with a fixed device type; onData treats
                    // frame type 3 as a full status report.
                    model.setData(new byte[]{0});
                    byte[] send = PackageParse.initPackageWithModel(model);
                    NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
                }
            });
        }
    }

    private void setLow4Back(int stateIndex) {
        // Only the first decoded mode seeds type_index; later reports just repaint the buttons.
        if (type_index == -1) {
            type_index = stateIndex;
        }
        set_type.setText("" + stateIndex);
        // Values outside 0 to 4, such as 5 for off, highlight no mode button.
        switch (stateIndex) {
            case 0:
                btn_type_auto.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                break;
            case 1:
                btn_type_cold.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                break;
            case 2:
                btn_type_hot.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                break;
            case 3:
                btn_type_wind.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                break;
            case 4:
                btn_type_arefaction.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                break;

        }
    }

    private void setHigh4Back(int OperatingModeIndex) {
        if (speed_index == -1) {
            speed_index = OperatingModeIndex;
        }
        set_speed.setText("" + OperatingModeIndex);
        // Same rule as setLow4Back: only 0 to 4 highlight a button, and speed_index is seeded
        // once.
        switch (OperatingModeIndex) {
            case 0:
                btn_speed_auto.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                break;
            case 1:
                btn_speed_quiet.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                break;
            case 2:
                btn_speed_low.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                break;
            case 3:
                btn_speed_middle.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                break;
            case 4:
                btn_speed_high.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                break;
        }
    }

    /**
     * Used only for the off state; the next setState or button click re-enables the groups through
     * setSpeedBtn and setTypeBtn.
     */
    private void setAllBtnGrey() {
        btn_speed_auto.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_speed_auto.setClickable(false);
        btn_speed_quiet.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_speed_quiet.setClickable(false);
        btn_speed_low.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_speed_low.setClickable(false);
        btn_speed_middle.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_speed_middle.setClickable(false);
        btn_speed_high.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_speed_high.setClickable(false);


        btn_type_auto.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_type_auto.setClickable(false);
        btn_type_cold.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_type_cold.setClickable(false);
        btn_type_hot.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_type_hot.setClickable(false);
        btn_type_wind.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_type_wind.setClickable(false);
        btn_type_arefaction.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_type_arefaction.setClickable(false);
    }

    /**
     * Quiet stays grey and unclickable; the other four speeds are enabled.
     */
    private void setSpeedBtn() {
        btn_speed_auto.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
        btn_speed_auto.setClickable(true);
        btn_speed_quiet.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_speed_quiet.setClickable(false);
        btn_speed_low.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
        btn_speed_low.setClickable(true);
        btn_speed_middle.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
        btn_speed_middle.setClickable(true);
        btn_speed_high.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
        btn_speed_high.setClickable(true);

    }

    /**
     * Auto and the last mode button stay grey and unclickable; cold, hot and wind are enabled.
     */
    private void setTypeBtn() {
        btn_type_auto.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_type_auto.setClickable(false);
        btn_type_cold.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
        btn_type_cold.setClickable(true);
        btn_type_hot.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
        btn_type_hot.setClickable(true);
        btn_type_wind.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
        btn_type_wind.setClickable(true);
        btn_type_arefaction.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
        btn_type_arefaction.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_speed_auto:
                // First byte 2 selects fan speed and the second is the speed index. The button
                // turns red at once, without waiting for a reply, and the next status report
                // repaints it.
                sendOrder(new byte[]{2,0});
                setSpeedBtn();
                btn_speed_auto.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                speed_index = 0;
                break;
            case R.id.btn_speed_quiet:
                sendOrder(new byte[]{});
                setSpeedBtn();
                btn_speed_quiet.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                speed_index = 1;
                break;
            case R.id.btn_speed_low:
                sendOrder(new byte[]{2,2});
                setSpeedBtn();
                btn_speed_low.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                speed_index = 2;
                break;
            case R.id.btn_speed_middle:
                sendOrder(new byte[]{2,3});
                setSpeedBtn();
                btn_speed_middle.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                speed_index = 3;
                break;
            case R.id.btn_speed_high:
                sendOrder(new byte[]{2,4});
                setSpeedBtn();
                btn_speed_high.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                speed_index = 4;
                break;


            case R.id.btn_type_auto:
                // First byte 0 selects mode, and the second is the same index that setState reads
                // from the low nibble.
                sendOrder(new byte[]{0,0});
                setTypeBtn();
                btn_type_auto.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                type_index = 0;
                break;
            case R.id.btn_type_cold:
                sendOrder(new byte[]{0,1});
                setTypeBtn();
                btn_type_cold.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                type_index = 1;
                break;
            case R.id.btn_type_hot:
                sendOrder(new byte[]{0,2});
                setTypeBtn();
                btn_type_hot.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                type_index = 2;
                break;
            case R.id.btn_type_wind:
                sendOrder(new byte[]{0,3});
                setTypeBtn();
                btn_type_wind.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                type_index = 3;
                break;
            case R.id.btn_type_arefaction:
                sendOrder(new byte[]{0,4});
                setTypeBtn();
                btn_type_arefaction.setBackground(getResources().getDrawable(R.drawable.red_button_background));
                type_index = 4;
                break;

        }
    }

    /**
     * Shared with MyApplication; onChange reports link state, onData delivers parsed frames.
     */
    MyApplication.MyCallBack.CallBack callBack = new MyApplication.MyCallBack.CallBack() {

        @Override
        public void onChange(int state) {
            // Link states 2, 3 and 4 each raise a toast; others only close the loading dialog.
            runOnUiThread(() -> {
                switch (state) {
                    case 2:
                        CustomToast.INSTANCE.showToast(ct, "");
                        break;
                    case 3:
                        CustomToast.INSTANCE.showToast(ct, "");
                        break;
                    case 4:
                        CustomToast.INSTANCE.showToast(ct, "");
                        break;
                    default:
                        break;
                }
            });

            dismissLoadingDialog();

        }

        @Override
        public void onData(PackageModel message) {
            Log.i("TAG", "WaterAirConditioningActivity-onData-" + message.getFrameType());
            if (3 == message.getFrameType()) {
                byte[] data = message.getData();

                // Replies for other units on the same gateway are ignored.
                if (!longAddress.equals(message.getLongAddress())) {
                    return;
                }
                for (int i = 0; i < data.length; i++) {
                    Log.i("TAG", "return-data-" + i + "/" + data[i]);
                }
                // Bytes 12 to 15 of a frame type 3 payload hold the same four fields as the saved
                // state. The int cast is signed, so 0xA1 becomes -95, but setState casts back to
                // byte before masking, so the nibbles still come out as 10 and 1.
                String[] split = new String[]{"" + (int)data[12],"" +(int) data[13],"" +(int) data[14],"" +(int) data[15]};

                setState(split);
                dismissLoadingDialog();
            } else if (4 == message.getFrameType()) {
                Log.i("TAG", "message.getFrameType()-" + 4);
                byte[] data = message.getData();
                Log.i("TAG", "longAddress-" + message.getLongAddress());

                if (!longAddress.equals(message.getLongAddress())) {
                    return;
                }

                // Frame type 4 payloads carry the fields in bytes 0 to 3: packed status, room
                // temperature, unused field, setpoint.
                int state = NumberUtils.toInt(new byte[]{data[0]});
                int currectMode = NumberUtils.toInt(new byte[]{data[1]});
                int speed = NumberUtils.toInt(new byte[]{data[2]});
                int temperature = NumberUtils.toInt(new byte[]{data[3]});
                Log.i("TAG", "--" + state + "_" + currectMode + "_" + speed + "_" + temperature);
                String[]  array =  new String[]{"" + state ,currectMode+"",speed+"",temperature+""};
                // View updates and the database write run on the UI thread, after the fields have
                // been read on the callback's thread.
                runOnUiThread( () -> {

                    device_data1.setText(state + "_" + currectMode + "_" + speed + "_" + temperature);
                    setState(array);
                    ContentValues values = new ContentValues();
                    Log.i("TAG","updateState-"+ ""+state + "_" + currectMode + "_" + speed + "_" + temperature);
                    values.put("state", state + "_" + currectMode + "_" + speed + "_" + temperature);
                    // Every Device row with this long address gets the new state string, in the
                    // form initData splits.
                    DataSupport.updateAll(Device.class,values ,"long_address = ?",longAddress);


                });

            }
        }


    };


    /**
     * Shows the loading dialog, which stays up until onChange or a frame type 3 reply closes it.
     * The frame is built and sent off the UI thread.
     */
    public void sendOrder(byte[] data) {
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(host_code);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(0xc000);
            // Commands use frame type 2 on port 8 and carry the device type from the intent,
            // unlike the fixed type in findDevice.
            model.setFrameType(2);
            model.setData(data);
            model.setPort(8);
            model.setDeviceAddress(deviceAddress);
            model.setLongAddress(longAddress);
            model.setDeviceType(deviceType);
            byte[] send = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further callbacks from touching the views of a destroyed
        // activity.
        MyApplication.MyCallBack.getInstance().unRegister(callBack);
        super.onDestroy();
    }
}
