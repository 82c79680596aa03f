/*
 * Stand-in for the Kookong IR SDK's air-conditioner state machine (com.hzy.tvmao.KKACManagerV2).
 * Plain stand-in: it keeps power (0 on, 1 off, as the SDK counts), mode, temperature, wind speed
 * and direction, and gives a pattern of those values in place of the code library's IR timing.
 */
package com.hzy.tvmao;

import com.hzy.tvmao.ir.ac.ACStateV2;

import java.util.HashMap;
import java.util.List;

/**
 * State starts off (power 1) at 26 degrees and changes only through these calls; initIRData
 * ignores its rid, exts and keys and just marks the state loaded, whereas the SDK's manager builds
 * its state from that remote's IR data.
 */
public class KKACManagerV2 {

    private boolean loaded;
    private int power = 1;
    private int mode;
    private int temp = 26;
    private int speed;
    private int direct;

    public void initIRData(int rid, HashMap<Integer, String> exts, List<Integer> keys) {
        loaded = true;
    }

    public void setACStateV2FromString(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        String[] p = s.split(",");
        power = Integer.parseInt(p[0]);
        mode = Integer.parseInt(p[1]);
        temp = Integer.parseInt(p[2]);
        speed = Integer.parseInt(p[3]);
        direct = Integer.parseInt(p[4]);
    }

    public String getACStateV2InString() {
        return power + "," + mode + "," + temp + "," + speed + "," + direct;
    }

    public boolean stateIsEmpty() {
        return !loaded;
    }

    public int getPowerState() {
        return power;
    }

    public void changePowerState() {
        power = power == 0 ? 1 : 0;
    }

    public int getCurModelType() {
        return mode;
    }

    public void changeACModel() {
        mode = (mode + 1) % 5;
    }

    public void changeACTargetModel(int m) {
        mode = m;
    }

    public boolean isTempCanControl() {
        return mode != 2 && mode != 3;
    }

    public int getCurTemp() {
        return temp;
    }

    public void increaseTmp() {
        if (temp < 30) {
            temp++;
        }
    }

    public void decreaseTmp() {
        if (temp > 16) {
            temp--;
        }
    }

    public boolean isWindSpeedCanControl() {
        return true;
    }

    public int getCurWindSpeed() {
        return speed;
    }

    public void changeWindSpeed() {
        speed = (speed + 1) % 4;
    }

    public ACStateV2.UDWindDirectType getCurUDDirectType() {
        return ACStateV2.UDWindDirectType.UDDIRECT_FULL;
    }

    public int getCurUDDirect() {
        return direct;
    }

    public void changeUDWindDirect(ACStateV2.UDWindDirectKey key) {
        direct = direct == 0 ? 1 : 0;
    }

    public int[] getACIRPatternIntArray() {
        return new int[]{power, mode, temp, speed, direct};
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
