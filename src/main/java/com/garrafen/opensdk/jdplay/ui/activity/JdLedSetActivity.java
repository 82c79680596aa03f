/*
 * Screen for a device LED. A SeekBar sets brightness as a percentage, and a Switch turns night
 * mode on or off. onCreate queries both values through the presenter, and its callbacks push them
 * into the controls on the UI thread. User changes send a set request behind a wait dialog, which
 * the matching success or failure callback hides.
 */
package com.garrafen.opensdk.jdplay.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.garrafen.opensdk.jdplay.R;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.garrafen.support.jdplay.sdk.JdLedCtrlContract;
import com.garrafen.support.jdplay.sdk.JdLedCtrlPresenter;

public class JdLedSetActivity extends BaseActivity implements JdLedCtrlContract.View {
    private JdLedCtrlPresenter mPresenter;
    private SeekBar mLigthSeekBar;
    private Switch mSwitch;
    /**
     * This is true only while onLedNigthMode is writing the device state into the switch.
     */
    private boolean mSettingSwitchFromDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_led_set);
        TitleUtils.setStatusTextColor(true, this);
        mLigthSeekBar = (SeekBar) findViewById(R.id.sb_led_brigth);
        // Brightness travels as a percent in both directions, hence the range of 0 to 100.
        mLigthSeekBar.setMax(100);
        mSwitch = (Switch) findViewById(R.id.sw_led_mode);
        mPresenter = new JdLedCtrlPresenter(this, this);
        // Besides user taps, this also fires when onLedNigthMode calls setChecked and the state
        // changes; those calls are ignored here.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSettingSwitchFromDevice) {
                    return;
                }
                showWaitDialog(getString(R.string.prompt), getString(R.string.ing) + (isChecked ? getString(R.string.on) : getString(R.string.off)) + getString(R.string.small_light));
                mPresenter.openLedNigthMode(isChecked);

            }
        });
        mLigthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showWaitDialog(getString(R.string.prompt), getString(R.string.oning_led));
                // The value is sent only when the finger lifts, so one drag produces one request
                // instead of one for each step.
                mPresenter.setLedBrigth(seekBar.getProgress());
            }
        });
        // Both queries share one wait dialog, so whichever reply arrives first hides it.
        showWaitDialog("提示", "正在加载Led灯数据，请稍后...");
        mPresenter.queryLedBrigth();
        mPresenter.queryLedMode();
    }


    @Override
    public void onLedBrigth(final int percent) {
        hideWaitDialog();
        JdLedSetActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting the progress from code runs onProgressChanged, which does nothing. It
                // does not run onStopTrackingTouch, so the device's value is not sent back to it.
                mLigthSeekBar.setProgress(percent);
            }
        });
    }

    @Override
    public void onLedNigthMode(final boolean open) {
        hideWaitDialog();
        JdLedSetActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSettingSwitchFromDevice = true;
                mSwitch.setChecked(open);
                // The listener runs synchronously inside setChecked, so the flag can be reset
                // right after that call. Later taps are then sent again.
                mSettingSwitchFromDevice = false;
            }
        });
    }

    @Override
    public void onSetLedBrigthSuccess() {
        hideWaitDialog();
    }

    @Override
    public void onSetLedNigthModeSuccess() {
        hideWaitDialog();
    }

    @Override
    public void onOperationFail(int errCode, String errMsg) {
        hideWaitDialog();
        showToast(errMsg + " errCode:" + errCode);
    }
}
