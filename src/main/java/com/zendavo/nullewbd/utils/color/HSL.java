package com.zendavo.nullewbd.utils.color;

/**
 * HSL 颜色：色相 H 为角度 0~360（不含 360），饱和度 S 和亮度 L 为 0~255。
 */
public class HSL {

    private float h;
    private float s;
    private float l;

    public HSL(float h, float s, float l) {
        this.h = h;
        this.s = s;
        this.l = l;
    }

    public float getH() {
        return h;
    }

    public float getS() {
        return s;
    }

    public float getL() {
        return l;
    }
}
