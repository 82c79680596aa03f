/*
 * Drives the group's colour-temperature slider: it shows the value in kelvin while the thumb moves
 * and sends it once when the thumb is released.
 */
package com.zendavo.nullewbd.activity.groupcontrol;

import android.widget.SeekBar;

class CoolWarmSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    EnterGroupControlActivity activity;
    CoolWarmSeekBarListener(EnterGroupControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.runOnUiThread(() -> {
            // 色温从 2700K 起算
            int value = progress + 2700;
            activity.tvCoolWarmColor.setText("色温：" + value + "K");
            activity.coolwarmProgress = value;
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reads the value from the slider itself, so the value sent matches the final thumb
        // position.
        activity.coolwarmProgress = seekBar.getProgress() + 2700;
        activity.adjustCoolWarmColorValue(activity.coolwarmProgress);
    }
}
