/*
 * Holds a red, green and blue triple as given, with no range check; Converter clamps each value to
 * 0–255 when it reads them.
 */
package com.zendavo.nullewbd.utils.color;

/**
 * RGB 颜色，各分量 0~255。
 */
public class RGB {

    private int red;
    private int green;
    private int blue;

    public RGB(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
