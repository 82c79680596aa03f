/*
 * Shows and controls one thermostat whose id and name come from the launching intent, talking to
 * the server through ApiService. initData binds the buttons, loads the device detail once and
 * starts a poll that reloads it every five seconds until onDestroy cancels it. Each control
 * button, or an option in the mode and fan bottom sheets, goes through changeEquipStatus, which
 * sends a command and updates only the matching label once the server answers with code 1. The
 * shared status flag, set from each detail answer, decides whether controls run or the user is
 * asked to start the device first.
 */
package com.zendavo.nullewbd.activity.device;

import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.AirControlHeader;
import com.zendavo.nullewbd.net.head.AirDetailHeader;
import com.zendavo.nullewbd.net.response.AirDetailEntity;
import com.zendavo.nullewbd.net.response.BaseEntity;
import com.zendavo.nullewbd.utils.TitleUtils;

import net.lvtushiguang.widget.dialog.LoadingDailog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThermostatActivity extends BaseActivity {

    /**
     * Bound in initView. textTemp shows the indoor temperature, textTemp2 the set point, and
     * textMode and textFlow the work mode and fan speed labels; all four show "--" while the
     * device is off.
     */
    TextView title;
    ImageView equipSub;
    ImageView equipAdd;
    ImageView equipMode;
    ImageView equipFlow;
    ImageView equipBtn;
    TextView textTemp;
    TextView textTemp2;
    TextView textMode;
    TextView textFlow;

    /**
     * Read from the intent extras; deviceId goes into every detail and control request.
     */
    private String deviceId;
    private String deviceName;

    /**
     * Loading indicator shared by the first load and every control command; changeEquipStatus
     * replaces it each time, and any detail or control answer dismisses whatever instance it
     * holds.
     */
    private LoadingDailog dialog;

    /**
     * True only while the last detail answer or power command reported the device as on; every
     * control except the power button is blocked while it is false.
     */
    private boolean status = false;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity, and the polling runnable runs there.
     */
    private Handler hanlder = new Handler();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_thermostat);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        equipSub = (ImageView) findViewById(R.id.equipSub);
        equipAdd = (ImageView) findViewById(R.id.equipAdd);
        equipMode = (ImageView) findViewById(R.id.equipMode);
        equipFlow = (ImageView) findViewById(R.id.equipFlow);
        equipBtn = (ImageView) findViewById(R.id.equipBtn);
        textTemp = (TextView) findViewById(R.id.textTemp);
        textTemp2 = (TextView) findViewById(R.id.textTemp2);
        textMode = (TextView) findViewById(R.id.textMode);
        textFlow = (TextView) findViewById(R.id.textFlow);
        // Either extra may be null if the caller did not set it; the title and requests then use
        // null.
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
    }

    @Override
    public void initData() {
        title.setText(deviceName);
        findViewById(R.id.rl_back).setOnClickListener(view -> finish());
        dialog = new LoadingDailog(ThermostatActivity.this);
        dialog.setMessage("加载中");
        // Closed by the first answer to getDetail below, or by its failure.
        dialog.show();
        getDetail();
        // The first poll runs five seconds after the initial detail load; the runnable then keeps
        // rescheduling itself.
        hanlder.postDelayed(runnable,5000);
        equipSub.setOnClickListener(view -> {
            if (status){
                // The limit is checked on the displayed text, so only an exact "16" blocks the
                // step; otherwise the displayed value minus one is sent, e.g. "22" sends 21, and
                // 21 appears only after the server confirms.
                if (textTemp2.getText().toString().equals("16")){
                    Toast.makeText(ThermostatActivity.this,"不能低于16摄氏度",Toast.LENGTH_SHORT).show();
                } else {
                    changeEquipStatus("hw_temp_set",Integer.parseInt(textTemp2.getText().toString()) - 1,0);
                }
            } else {
                Toast.makeText(ThermostatActivity.this,"请先启动设备",Toast.LENGTH_SHORT).show();
            }
        });
        equipAdd.setOnClickListener(view -> {
            if (status){
                // Same rule as decreasing, with 35 as the upper limit and one added, e.g. "34"
                // sends 35.
                if (textTemp2.getText().toString().equals("35")){
                    Toast.makeText(ThermostatActivity.this,"不能大于35摄氏度",Toast.LENGTH_SHORT).show();
                } else {
                    changeEquipStatus("hw_temp_set",Integer.parseInt(textTemp2.getText().toString()) + 1,1);
                }
            } else {
                Toast.makeText(ThermostatActivity.this,"请先启动设备",Toast.LENGTH_SHORT).show();
            }
        });
        equipMode.setOnClickListener(view -> {
            if (status){
                showModeDialog();
            } else {
                Toast.makeText(ThermostatActivity.this,"请先启动设备",Toast.LENGTH_SHORT).show();
            }
        });
        equipFlow.setOnClickListener(view -> {
            if (status){
                showFlowDialog();
            } else {
                Toast.makeText(ThermostatActivity.this,"请先启动设备",Toast.LENGTH_SHORT).show();
            }
        });
        equipBtn.setOnClickListener(view -> {
            // k_close with 0 switches the device off and clears the screen locally (type 2); with
            // 1 it switches it on (type 3) and then reloads the detail so the screen shows real
            // readings.
            if (status){
                changeEquipStatus("k_close",0,2);
            } else {
                changeEquipStatus("k_close",1,3);
            }
        });
    }

    /**
     * Bottom sheet listing five work modes; each option sends work_mode with values 0 to 4 and
     * result types 4 to 8, the same codes getDetail turns back into labels.
     */
    public void showModeDialog(){
        // This local dialog shadows the loading-dialog field, so dismiss() in the handlers closes
        // only this sheet.
        final Dialog dialog = new Dialog(ThermostatActivity.this, R.style.DialogTheme);
        LayoutInflater inflater = LayoutInflater.from(ThermostatActivity.this);
        View v = inflater.inflate(R.layout.activity_choose_mode, null);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();

        // Sized after show(), stretching the sheet to full width along the bottom of the screen.
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().findViewById(R.id.warm).setOnClickListener(view -> {
            changeEquipStatus("work_mode",0,4);
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.cold).setOnClickListener(view -> {
            changeEquipStatus("work_mode",1,5);
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.flow).setOnClickListener(view -> {
            changeEquipStatus("work_mode",2,6);
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.landWarm).setOnClickListener(view -> {
            changeEquipStatus("work_mode",3,7);
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.airWarm).setOnClickListener(view -> {
            changeEquipStatus("work_mode",4,8);
            dialog.dismiss();
        });
    }

    /**
     * Bottom sheet for fan speed; options send fan_mode values 0 to 3 with result types 9 to 12,
     * matching the wind speed codes read in getDetail.
     */
    public void showFlowDialog(){
        final Dialog dialog = new Dialog(ThermostatActivity.this, R.style.DialogTheme);
        LayoutInflater inflater = LayoutInflater.from(ThermostatActivity.this);
        View v = inflater.inflate(R.layout.activity_choose_flow, null);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();

        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().findViewById(R.id.auto).setOnClickListener(view -> {
            changeEquipStatus("fan_mode",0,9);
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.low).setOnClickListener(view -> {
            changeEquipStatus("fan_mode",1,10);
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.medium).setOnClickListener(view -> {
            changeEquipStatus("fan_mode",2,11);
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.high).setOnClickListener(view -> {
            changeEquipStatus("fan_mode",3,12);
            dialog.dismiss();
        });
    }

    /**
     * Sends one command: mode names the setting, status is its new value and type selects which
     * label to update on success, e.g. picking the cold option sends work_mode 1 with type 5 and
     * then shows the cooling label. Nothing on screen changes unless the HTTP call succeeds and
     * the body code is 1.
     */
    private void changeEquipStatus(String mode,int status,int type){
        // A new loading dialog is shown for every command and stored in the shared field.
        dialog = new LoadingDailog(ThermostatActivity.this);
        dialog.setMessage("加载中");
        dialog.show();
        ApiService.newInstance(ct).airControl(new AirControlHeader(ct,mode,status,deviceId)).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                if (response.isSuccessful()){
                    if (dialog != null){
                        dialog.dismiss();
                    }
                    if (1 == response.body().getCode()){
                        if (type == 0){
                            // Types 0 and 1 both show the value that was sent as the new set
                            // point.
                            textTemp2.setText(status + "");
                        } else if (type == 1){
                            textTemp2.setText(status + "");
                        } else if (type == 2){
                            textTemp.setText("--");
                            textMode.setText("--");
                            textTemp2.setText("--");
                            textFlow.setText("--");
                            // Qualified with the activity because the status parameter hides the
                            // field; here the parameter holds the sent value 0.
                            ThermostatActivity.this.status = false;
                            equipBtn.setImageResource(R.drawable.icon_equip_close);
                        } else if (type == 3){
                            // After switching on, the fields are filled from a fresh detail answer
                            // instead of from the command.
                            getDetail();
                        } else if (type == 4){
                            textMode.setText("空调制热");
                        } else if (type == 5){
                            textMode.setText("空调制冷");
                        } else if (type == 6){
                            textMode.setText("通风");
                        } else if (type == 7){
                            textMode.setText("地暖制热");
                        } else if (type == 8){
                            textMode.setText("空调地暖制热");
                        } else if (type == 9){
                            textFlow.setText("自动");
                        } else if (type == 10){
                            textFlow.setText("低");
                        } else if (type == 11){
                            textFlow.setText("中");
                        } else if (type == 12){
                            textFlow.setText("高");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Reschedules itself before loading, so a detail request is issued every five seconds
     * regardless of earlier answers, until onDestroy removes it.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            hanlder.postDelayed(this, 5000);
            getDetail();
        }
    };

    /**
     * Loads the device state and rewrites the whole screen from it, used by the first load, the
     * power-on path and the poll. Only a successful HTTP answer whose body code is 1 changes
     * anything, and status is replaced by the reported switch state each time.
     */
    private void getDetail(){
        ApiService.newInstance(ct).getAirDetail(new AirDetailHeader(ct,deviceId)).enqueue(new Callback<AirDetailEntity>() {
            @Override
            public void onResponse(Call<AirDetailEntity> call, Response<AirDetailEntity> response) {
                if (response.isSuccessful()){
                    AirDetailEntity entity = response.body();
                    if (dialog != null){
                        dialog.dismiss();
                    }
                    if (1 == entity.getCode()){
                        AirDetailEntity.DataBean data = entity.getData();
                        // Updates the shared flag that gates every control button.
                        status = data.getSwitchState();
                        if (status){
                            //开启
                            equipBtn.setImageResource(R.drawable.icon_equip_open);
                            //室内温度
                            textTemp.setText(data.getIndoorTemp());
                            //温度档位
                            textTemp2.setText(data.getTempState());
                            //工作模式
                            switch (data.getWorkMode()) {
                                // Work mode codes "0" to "4" map to the same labels
                                // changeEquipStatus shows for types 4 to 8; any other code shows
                                // "--".
                                case "0":
                                    //空调制热
                                    textMode.setText("空调制热");
                                    break;
                                case "1":
                                    //空调制冷
                                    textMode.setText("空调制冷");
                                    break;
                                case "2":
                                    //通风
                                    textMode.setText("通风");
                                    break;
                                case "3":
                                    //地暖制热
                                    textMode.setText("地暖制热");
                                    break;
                                case "4":
                                    //空调地暖制热
                                    textMode.setText("空调地暖制热");
                                    break;
                                default:
                                    textMode.setText("--");
                                    break;
                            }
                            //风速
                            switch (data.getWindSpeed()) {
                                // Wind speed codes "0" to "3" map to the labels used for types 9
                                // to 12; any other code shows "--".
                                case "0":
                                    //自动
                                    textFlow.setText("自动");
                                    break;
                                case "1":
                                    //低
                                    textFlow.setText("低");
                                    break;
                                case "2":
                                    //中
                                    textFlow.setText("中");
                                    break;
                                case "3":
                                    //高
                                    textFlow.setText("高");
                                    break;
                                default:
                                    textFlow.setText("--");
                                    break;
                            }
                        } else {
                            //关闭
                            textTemp.setText("--");
                            // Off state: every value shows "--" and the power button shows the
                            // closed icon, as after a successful power-off command.
                            textMode.setText("--");
                            textTemp2.setText("--");
                            textFlow.setText("--");
                            status = false;
                            equipBtn.setImageResource(R.drawable.icon_equip_close);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AirDetailEntity> call, Throwable t) {
                // Failures only close the loading dialog; the screen keeps its last values and the
                // poll tries again later.
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Removing the runnable stops the five-second poll, so no detail requests are made after
        // the activity is destroyed.
        super.onDestroy();
        if (runnable != null){
            hanlder.removeCallbacks(runnable);
        }
    }
}
