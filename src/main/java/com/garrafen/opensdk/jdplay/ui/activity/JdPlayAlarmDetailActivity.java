/*
 * Edits one alarm entity for a device. The entity arrives in the launching intent's "alarm" extra,
 * or a fresh one is built when that extra is absent, and initView copies its repeat days, type,
 * time, event and song name into the widgets. On save, buildAlarm reads the widgets back into the
 * same entity, which is returned with result code 1; delete returns it with code 2. A song picker
 * started for REQUEST_ADD_ALARM_SONG fills the entity's URL and alarm name. The mAlarm field is
 * the shared state these steps read and write.
 */
package com.garrafen.opensdk.jdplay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garrafen.opensdk.jdplay.R;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.garrafen.support.jdplay.entity.AlarmEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JdPlayAlarmDetailActivity extends BaseActivity {

    private static final String TAG = JdPlayAlarmDetailActivity.class.getSimpleName();

    /**
     * The seven day boxes map to bits of the repeat mask, from mCheckBox1 = 0x40 down to
     * mCheckBox7 = 0x01.
     */
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private CheckBox mCheckBox3;
    private CheckBox mCheckBox4;
    private CheckBox mCheckBox5;
    private CheckBox mCheckBox6;
    private CheckBox mCheckBox7;
    //闹钟类型
    private RadioGroup mRadioGroup;
    private RadioButton mAlarmType1; //开机
    private RadioButton mAlarmType2; //关机
    private RadioButton mAlarmType3; //闹钟
    //时间选择器
    private TimePicker mTimePicker;

    private EditText mEventEdit;

    /**
     * Row for picking an alarm song, made visible only for the plain alarm type.
     */
    private View mAddAlarmSong;


    public static final int REQUEST_ADD_ALARM_SONG = 1000; //添加闹钟歌曲

    /**
     * Day bitmask built by buildAlarm from the checked boxes; it starts at zero and is changed
     * only there.
     */
    private int mCurValue = 0x00;
    private AlarmEntity mAlarm;

    private TextView mSongName; //歌曲名


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_alarm_detail);
        TitleUtils.setStatusTextColor(true, this);
        initView();
    }

    private void initView() {
        mCheckBox1 = (CheckBox) findViewById(R.id.week1);
        mCheckBox2 = (CheckBox) findViewById(R.id.week2);
        mCheckBox3 = (CheckBox) findViewById(R.id.week3);
        mCheckBox4 = (CheckBox) findViewById(R.id.week4);
        mCheckBox5 = (CheckBox) findViewById(R.id.week5);
        mCheckBox6 = (CheckBox) findViewById(R.id.week6);
        mCheckBox7 = (CheckBox) findViewById(R.id.week7);

        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mAlarmType1 = (RadioButton) findViewById(R.id.alarm_power_on);
        mAlarmType2 = (RadioButton) findViewById(R.id.alarm_power_off);
        mAlarmType3 = (RadioButton) findViewById(R.id.alarm_nomal);

        mTimePicker = (TimePicker) findViewById(R.id.time_picker);
        mTimePicker.setIs24HourView(true);

        mEventEdit = (EditText) findViewById(R.id.event);

        mAddAlarmSong = findViewById(R.id.alarm_url);

        mSongName = (TextView) findViewById(R.id.alarm_song_name);

        // The extra is absent when a new alarm is being created. Defaults are then built: entity
        // type 1 (plain alarm), schedule type "relative", effect 1, today's date, the current
        // time, and an id from the current epoch milliseconds as text.
        mAlarm = (AlarmEntity) getIntent().getSerializableExtra("alarm");
        Log.d(TAG, "mAlarm:" + mAlarm);
        if (mAlarm == null) {
            Calendar calendar = Calendar.getInstance();
            mAlarm = new AlarmEntity();
            mAlarm.setAlarmType(1);
            mAlarm.setType("relative");
            mAlarm.setEffect(1);

            SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
            mAlarm.setTime(time.format(calendar.getTime()));
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            mAlarm.setDate(date.format(calendar.getTime()));
            Date mData = new Date();
            mAlarm.setId(mData.getTime() + "");
        }

        if (!TextUtils.isEmpty(mAlarm.getRepeat())) {
            //闹钟星期
            String r = mAlarm.getRepeat();
            // The repeat string is a binary mask, e.g. "00001000001" parses to 65 = 0x41, which
            // checks mCheckBox1 and mCheckBox7; a string that is not binary makes parseInt throw.
            repeatWeek(Integer.parseInt(r, 2));
        }
        if (mAlarm.getAlarmType() != 0) {
            //闹钟类型
            refreshAlarmType(mAlarm.getAlarmType());
        }
        if (!TextUtils.isEmpty(mAlarm.getTime())) {
            //闹钟时间
            String[] str = mAlarm.getTime().split(":");
            // Only the first two colon-separated parts are used, so "07:30:00" shows 7:30; a value
            // without a colon would index past the array.
            mTimePicker.setCurrentHour(Integer.valueOf(str[0]));
            mTimePicker.setCurrentMinute(Integer.valueOf(str[1]));
        }
        if (!TextUtils.isEmpty(mAlarm.getEvent())) {
            //事件
            String e = mAlarm.getEvent();
            mEventEdit.setText(e);
        }


        // Registered after refreshAlarmType, so the initial selection does not fire it;
        // refreshAlarmType sets the song row's visibility itself.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.alarm_power_on) {
                    mAddAlarmSong.setVisibility(View.GONE);
                } else if (checkedId == R.id.alarm_power_off) {
                    mAddAlarmSong.setVisibility(View.GONE);
                } else if (checkedId == R.id.alarm_nomal) {
                    mAddAlarmSong.setVisibility(View.VISIBLE);
                }
            }
        });

        // Replaces the placeholder label refreshAlarmType set when the entity has a stored song
        // name.
        if (!TextUtils.isEmpty(mAlarm.getAlarmName())) {
            mSongName.setText(mAlarm.getAlarmName());
        }
    }

    /**
     * 设置闹钟的重复日
     * mCheckBox1 = 0x40 ... mCheckBox7 = 0x01
     */
    private void repeatWeek(int week) {

        // Boxes are only checked, never cleared, so unset bits leave the layout's initial state;
        // bits above 0x40 are ignored.
        if ((week & 0x40) > 0) {
            mCheckBox1.setChecked(true);
        }
        if ((week & 0x20) > 0) {
            mCheckBox2.setChecked(true);
        }
        if ((week & 0x10) > 0) {
            mCheckBox3.setChecked(true);
        }
        if ((week & 0x08) > 0) {
            mCheckBox4.setChecked(true);
        }
        if ((week & 0x04) > 0) {
            mCheckBox5.setChecked(true);
        }
        if ((week & 0x02) > 0) {
            mCheckBox6.setChecked(true);
        }
        if ((week & 0x01) > 0) {
            mCheckBox7.setChecked(true);
        }

    }


    /**
     * 刷新闹钟类型
     */
    private void refreshAlarmType(int type) {
        // Falls back to a placeholder label when no song name is stored. Entity types map to radio
        // buttons out of order: 1 selects mAlarmType3, 2 selects mAlarmType1, 3 selects
        // mAlarmType2; any other value checks no button but still sets the label.
        String name = mAlarm.getAlarmName();
        if (TextUtils.isEmpty(name)){
            name = "无";
        }
        switch (type) {
            case 1://闹钟
                mAlarmType3.setChecked(true);
                mAddAlarmSong.setVisibility(View.VISIBLE);
                break;
            case 2://开机
                mAlarmType1.setChecked(true);
                mAddAlarmSong.setVisibility(View.GONE);
                break;
            case 3://关机
                mAlarmType2.setChecked(true);
                mAddAlarmSong.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        mSongName.setText(name);
    }

    /**
     * 构建闹钟实体累
     */
    private AlarmEntity buildAlarm() {

        // Zero-pads hour and minute, so 7 and 5 become "07:05:00"; seconds are always written as
        // zero.
        DecimalFormat df = new DecimalFormat("00");
        int h = mTimePicker.getCurrentHour();
        int m = mTimePicker.getCurrentMinute();
        String time = df.format(h) + ":" + df.format(m) + ":00";

        String event = mEventEdit.getText().toString().trim();

        //闹钟时间
        mAlarm.setTime(time);
        //重复周
        String repeatWeek = Integer.toBinaryString(mCurValue);
        while (repeatWeek.length() < 11) {
            repeatWeek = "0" + repeatWeek;
        }
        //重复日
        if (mCheckBox1.isChecked())
            mCurValue ^= 0x40;
        if (mCheckBox2.isChecked())
            mCurValue ^= 0x20;
        if (mCheckBox3.isChecked())
            mCurValue ^= 0x10;
        if (mCheckBox4.isChecked())
            mCurValue ^= 0x08;
        if (mCheckBox5.isChecked())
            mCurValue ^= 0x04;
        if (mCheckBox6.isChecked())
            mCurValue ^= 0x02;
        if (mCheckBox7.isChecked())
            mCurValue ^= 0x01;
        // Each checked box XORs its bit into mCurValue, which starts at zero, so boxes 1 and 7
        // give 0x41. A non-zero mask switches the schedule type to "repeat"; with no day checked
        // the entity keeps its earlier type, "relative" for a new alarm.
        if (mCurValue > 0) {
            mAlarm.setType("repeat");
        }

        // An empty event, or one that is only a type's label, takes the chosen type's label.
        boolean typeLabel = TextUtils.isEmpty(event) || "开机".equals(event) || "关机".equals(event) || "闹钟".equals(event);
        //闹钟类型
        if (mAlarmType1.isChecked()) {
            // Radio buttons map back to entity types 2, 3 and 1, the inverse of refreshAlarmType.
            // When typeLabel holds, an event equal to the plain alarm label with power-off chosen
            // is rewritten to the power-off label.
            mAlarm.setAlarmType(2);//开机
            if (typeLabel) event = "开机";
        }
        if (mAlarmType2.isChecked()) {
            mAlarm.setAlarmType(3);//关机
            if (typeLabel) event = "关机";
        }
        if (mAlarmType3.isChecked()) {
            mAlarm.setAlarmType(1);//闹钟
            if (typeLabel) event = "闹钟";
        }

        // If no type button is checked and the text is empty, the entity keeps its previous event.
        if (!TextUtils.isEmpty(event)) {
            mAlarm.setEvent(event);
        }

        //设置最终的重复日
        String repeatDay = Integer.toBinaryString(mCurValue);
        // Pads the mask to 11 binary digits, so 0x41 is stored as "00001000001", the form initView
        // parses back.
        while (repeatDay.length() < 11) {
            repeatDay = "0" + repeatDay;
        }
        mAlarm.setRepeat(repeatDay);
        return mAlarm;
    }

    /**
     * 保存
     *
     * @param view
     */
    public void onSaveClick(View view) {
        // The entity goes back under the same "alarm" key it arrived with, using result code 1 for
        // save; delete sends code 2 without calling buildAlarm, so widget edits are not copied in.
        mAlarm = buildAlarm();
        Intent intent = new Intent();
        intent.putExtra("alarm", mAlarm);
        setResult(1, intent);
        finish();
    }

    /**
     * 删除
     *
     * @param view
     */
    public void onDeleteClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("alarm", mAlarm);
        setResult(2, intent);
        finish();
    }


    /**
     * 添加闹钟歌曲
     *
     * @param view
     */
    public void addAlarmSong(View view) {
        Intent intent = new Intent();
        // Opens the song picker; its reply comes back through onActivityResult under
        // REQUEST_ADD_ALARM_SONG.
        intent.setClass(this, JdPlayAddAlarmSongActivity.class);
        startActivityForResult(intent, REQUEST_ADD_ALARM_SONG);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply from the song picker is read; its song_url and song_name extras
        // go into the entity and the label, and they are returned on the next save.
        if (requestCode == REQUEST_ADD_ALARM_SONG) {
            if (resultCode == RESULT_OK) {
                String url = data.getStringExtra("song_url");
                String name = data.getStringExtra("song_name");
                mAlarm.setUrl(url);
                mAlarm.setAlarmName(name);
                mSongName.setText(name);
            }
        }
    }
}
