/*
 * Drives a control screen for one air-conditioning device, whose id and display name come from the
 * launching Intent. On start it shows a loading dialog, fetches the device detail, and then polls
 * that detail every five seconds through a self-reposting Runnable until onDestroy removes it.
 * Every control action goes through changeEquipStatus, which sends a command name and an integer
 * value and, on a response code of 1, updates labels according to a type code. The status flag
 * gates every control except the power button. It is set from each detail response and cleared by
 * a successful power-off.
 */
package com.zendavo.nullewbd.activity.device;

import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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

public class ThermostatNewActivity extends BaseActivity {

    ImageView equipSub;
    ImageView equipAdd;

    ImageView equipMode;
    ImageView equipFlow;
    ImageView equipBtn;
    TextView textTemp;
    TextView textTemp2;
    TextView textMode;
    TextView textFlow;
    TextView title;
    private String deviceId;
    private String deviceName;
    /**
     * Holds the device's switch state as last reported by getDetail, or as cleared by a successful
     * power-off. It is false until the first detail arrives, so until then every control except
     * power only shows the start-device toast.
     */
    private boolean status=false;
    /**
     * Shared by the initial load and every command. changeEquipStatus replaces it on each call, so
     * the callbacks dismiss whichever instance was created last.
     */
    private LoadingDailog dialog;

    private Handler hanlder = new Handler();

    /**
     * The Runnable reposts itself before fetching, so polling continues every five seconds whether
     * or not the request succeeds. Only removeCallbacks in onDestroy ends the loop.
     */
    Runnable runnable=new Runnable(){
        @Override
        public void run() {
            hanlder.postDelayed(this,5 * 1000);
            getDetail();
            }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_thermostat_new);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        title=findViewById(R.id.tv_title);
        equipSub = findViewById(R.id.equipSub);
        equipAdd = findViewById(R.id.equipAdd);
        equipMode = findViewById(R.id.equipMode);
        equipFlow = findViewById(R.id.equipFlow);
        equipBtn=findViewById(R.id.equipBtn);
        textTemp=findViewById(R.id.textTemp);
        textTemp2=findViewById(R.id.textTemp2);
        textMode=findViewById(R.id.textMode);
        textFlow=findViewById(R.id.textFlow);
        // Both extras must be set before initData runs, because the title uses deviceName and
        // every request is built with deviceId.
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");

    }

    @Override
    public void initData() {
        title.setText(deviceName);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());

        dialog = new LoadingDailog(ThermostatNewActivity.this);
        dialog.setMessage("加载中");
        dialog.show();
        // The first fetch runs immediately and closes the loading dialog. The Runnable's first run
        // comes five seconds later.
        getDetail();
        hanlder.postDelayed(runnable, 5 * 1000);

        equipSub.setOnClickListener(v -> {
            if(status) {
                //温度不能低于16
                if (textTemp2.getText().toString().equals("16")){
                    Toast.makeText(ThermostatNewActivity.this, "不能低于16摄氏度", Toast.LENGTH_SHORT).show();
                }else {
                    int b = Integer.parseInt(textTemp2.getText().toString());
                    // The label is not changed here. If the setpoint shows 24, this sends
                    // hw_temp_set with 23 and type 0, and textTemp2 becomes 23 only after the
                    // server returns code 1.
                    changeEquipStatus("hw_temp_set", (b - 1), 0);
                }
            }else {
                Toast.makeText(ThermostatNewActivity.this, "请先启动设备", Toast.LENGTH_SHORT).show();
            }
        });
        equipAdd.setOnClickListener(v -> {
            if(status) {
                //设备温度不高于35度
                if (textTemp2.getText().toString().equals("35")) {
                    Toast.makeText(ThermostatNewActivity.this, "不能大于35摄氏度", Toast.LENGTH_SHORT).show();
                } else {
                    int b = Integer.parseInt(textTemp2.getText().toString());

                    // Mirrors the decrease path with type 1. At 34 this sends 35, and at 35
                    // further presses are refused.
                    changeEquipStatus("hw_temp_set", (b + 1), 1);
                }
            }else {
                Toast.makeText(ThermostatNewActivity.this, "请先启动设备", Toast.LENGTH_SHORT).show();
            }
        });
        equipMode.setOnClickListener(v -> {
            if (status) {
                showModeDialog();
            } else {
                Toast.makeText(ThermostatNewActivity.this, "请先启动设备", Toast.LENGTH_SHORT).show();
            }
        });
        equipFlow.setOnClickListener(v -> {
            if (status) {
                showFlowDialog();
            } else {
                Toast.makeText(ThermostatNewActivity.this, "请先启动设备", Toast.LENGTH_SHORT).show();
            }
        });
        // The power button works whether or not status is set. When on, it sends k_close 0 (type 2
        // clears the labels locally). When off, it sends k_close 1 (type 3 re-fetches the detail
        // to fill the labels).
        equipBtn.setOnClickListener(v -> {
            if(status){
                changeEquipStatus("k_close",0,2);
            }else {
                changeEquipStatus("k_close",1,3);
            }
        });
    }


    /**
     * Builds a new bottom-anchored Dialog on each call. Its local dialog variable shadows the
     * loading-dialog field, so dismissing it leaves that field alone. The four presets send fixed
     * setpoints 20, 22, 24 and 26 with types 13 to 16.
     */
    public void showModeDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_choose_mode_new, null);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, so the sheet spans the
        // full width and sizes its height to content.
        dialogWindow.setLayout(-1, -2);
        dialog.getWindow().findViewById(R.id.sleep).setOnClickListener(v -> {
            changeEquipStatus("hw_temp_set",20,13);
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.children).setOnClickListener(v -> {
            changeEquipStatus("hw_temp_set",22,14);
            dialog.dismiss();
        });

        dialog.getWindow().findViewById(R.id.soft).setOnClickListener(v -> {
            changeEquipStatus("hw_temp_set",24,15);
            dialog.dismiss();
        });

        dialog.getWindow().findViewById(R.id.power).setOnClickListener(v -> {
            changeEquipStatus("hw_temp_set",26,16);
            dialog.dismiss();
        });

    }
    /**
     * Works the same way as the mode sheet, but sends fan_mode values 0 to 3 with types 9 to 12.
     * These are the same values getDetail's windSpeed switch maps back to labels.
     */
    public void showFlowDialog(){
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_choose_flow, null);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        dialogWindow.setLayout(-1, -2);
        dialog.getWindow().findViewById(R.id.auto).setOnClickListener(v -> {
            changeEquipStatus("fan_mode",0,9);
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.low).setOnClickListener(v -> {
            changeEquipStatus("fan_mode",1,10);
            dialog.dismiss();
        });

        dialog.getWindow().findViewById(R.id.medium).setOnClickListener(v -> {
            changeEquipStatus("fan_mode",2,11);
            dialog.dismiss();
        });

        dialog.getWindow().findViewById(R.id.high).setOnClickListener(v -> {
            changeEquipStatus("fan_mode",3,12);
            dialog.dismiss();
        });

    }

    //修改空调状态
    private void changeEquipStatus(String cmd, int value, int type) {
        // The type argument only chooses how the UI reacts to success. 0 and 1 set the setpoint, 2
        // marks the device off, 3 re-fetches, 4 to 8 set a mode label, 9 to 12 set a fan label,
        // and 13 to 16 set a preset mode plus its setpoint. Any other type changes nothing.
        dialog = new LoadingDailog(ThermostatNewActivity.this);
        dialog.setMessage("加载中");
        dialog.show();
        // The request carries the command name, the value and deviceId. The callback captures
        // value and type, so each response updates the UI according to the action that started it.
        ApiService.newInstance(ct).airControl(new AirControlHeader(ct, cmd, value, deviceId)).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                if (response.isSuccessful()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // 1 is the only code treated as success. Any other code dismisses the loader
                    // but leaves every label and status as they were.
                    int code = response.body().getCode();
                    if (1 == code) {
                        if (type == 0) {
                            // Types 0 and 1 differ only in the direction the user pressed. Both
                            // show the sent setpoint.
                            textTemp2.setText(value + "");
                        } else if (type == 1) {
                            textTemp2.setText(value + "");
                        } else if (type == 2) {
                            textTemp.setText("--");
                            textMode.setText("--");
                            textTemp2.setText("--");
                            textFlow.setText("--");
                            // Goes through the same reset as an off detail response, so the screen
                            // looks identical whether the off state came from here or from
                            // polling.
                            status = false;
                            equipBtn.setImageResource(R.drawable.icon_equip_close);
                        }else if (type == 3) {

                           // After power-on the real state is unknown, so it is fetched rather
                           // than guessed. Status becomes true only if the detail reports the
                           // switch on.
                           getDetail();
                        }else if (type == 4) {
                           textMode.setText("空调制热");
                        }else if (type == 5) {
                            textMode.setText("空调制冷");
                        }else if (type == 6) {
                            textMode.setText("通风");
                        }else if (type == 7) {
                            textMode.setText("地暖制热");
                        } else if (type == 8) {
                            textMode.setText("空调地暖制热");
                        } else if (type == 9) {
                            textFlow.setText("自动");
                        } else if (type == 10) {
                            textFlow.setText("低");
                        } else if (type == 11) {
                            textFlow.setText("中");
                        } else if (type == 12) {
                            textFlow.setText("高");
                        } else if (type == 13) {
                            textMode.setText("睡眠");
                            // Each preset writes the same setpoint its dialog button sent, so the
                            // label matches without waiting for the next poll.
                            textTemp2.setText("20");
                        } else if (type == 14) {
                            textMode.setText("儿童");
                            textTemp2.setText("22");
                        } else if (type == 15) {
                            textMode.setText("舒适");
                            textTemp2.setText("24");
                        } else if (type == 16) {
                            textMode.setText("强力");
                            textTemp2.setText("26");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
    //获取详情
    private void getDetail() {

        // Has no loading dialog of its own and dismisses whatever the field holds. On the first
        // call this closes the dialog opened in initData, and on later polls it may also close a
        // command's loader.
        ApiService.newInstance(ct).getAirDetail(new AirDetailHeader(ct, deviceId)).enqueue(new Callback<AirDetailEntity>() {
            @Override
            public void onResponse(Call<AirDetailEntity> call, Response<AirDetailEntity> response) {
                if (response.isSuccessful()) {
                    AirDetailEntity entity = response.body();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    int code = entity.getCode();
                    if (1 == code) {
                        AirDetailEntity.DataBean data = entity.getData();
                        // The on branch fills the indoor temperature, setpoint and fan labels.
                        // textMode is not written in this branch.
                        status = data.getSwitchState();
                        if (status) {
                            equipBtn.setImageResource(R.drawable.icon_equip_open);
                            textTemp.setText(data.getIndoorTemp());
                            textTemp2.setText(data.getTempState());
                            // The wind-speed string "0" to "3" maps to the same labels as types 9
                            // to 12. Any other string shows "--".
                            switch (data.getWindSpeed()) {
                                case "0":
                                    textFlow.setText("自动");
                                    break;
                                case "1":
                                    textFlow.setText("低");
                                    break;
                                case "2":
                                    textFlow.setText("中");
                                    break;
                                case "3":
                                    textFlow.setText("高");
                                    break;
                                default:
                                    textFlow.setText("--");
                                    break;
                            }
                        } else {
                            // Resets all four labels and the icon, the same as a successful
                            // power-off of type 2.
                            textTemp.setText("--");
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
                // A failed poll only dismisses the loader. Labels keep their last values, and the
                // Runnable still schedules the next attempt.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // runnable is assigned at declaration and never reassigned. Removing its pending post here
        // stops the five-second loop once the screen is gone.
        if(runnable!=null){
            hanlder.removeCallbacks(runnable);
        }
    }
}
