/*
 * Checks CaptureActivity.parseSnSc, which turns camera QR text into a two-element array of serial
 * number and safety code. The codes tried are: braced key:value text with keys in any case and
 * order, text padded with spaces, a code with no SC key (an empty safety code), and keyless codes
 * where the whole text or the part before the first colon is the serial number.
 */
package com.zendavo.nullewbd.zxing.activity;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 乐橙摄像头二维码的解析（扫码页以 type "2" 打开时交回的 sn、sc）。
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScanResultTest {

    @Test
    public void serialAndSafetyCodeFromCameraCodes() {
        // 带花括号的“键:值”码，键不分大小写，顺序不限
        assertArrayEquals(new String[]{"4J0ABCD1234567", "L2A3B4C5"},
                CaptureActivity.parseSnSc("{SN:4J0ABCD1234567,DT:IPC-C22,SC:L2A3B4C5}"));
        // Lowercase keys in reverse order with surrounding spaces give the same pair as the braced
        // form.
        assertArrayEquals(new String[]{"4J0ABCD1234567", "L2A3B4C5"},
                CaptureActivity.parseSnSc(" sc:L2A3B4C5,sn:4J0ABCD1234567 "));
        // 没有安全码
        assertArrayEquals(new String[]{"4J0ABCD1234567", ""}, CaptureActivity.parseSnSc("{SN:4J0ABCD1234567,DT:IPC-C22}"));
        // 没有键：整段是序列号，或第一个冒号前是序列号
        assertArrayEquals(new String[]{"5K0WIRED000001", ""}, CaptureActivity.parseSnSc("5K0WIRED000001"));
        // "IPC-K15" after the colon is dropped, and only the part before the first colon is kept
        // as the serial number.
        assertArrayEquals(new String[]{"5K0WIRED000001", ""}, CaptureActivity.parseSnSc("5K0WIRED000001:IPC-K15"));
    }
}
