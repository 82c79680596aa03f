/*
 * Converts an RGB value to HSL. Each channel is clamped to 0–255 first, and saturation and
 * lightness are scaled back to the 0–255 range that HSL uses.
 */
package com.zendavo.nullewbd.utils.color;

/**
 * 颜色空间转换。
 */
public class Converter {

    /**
     * RGB 转 HSL（标准 HSL 公式）。H 为角度 0~360，S、L 按 0~255 给出；灰色的 H、S 为 0。
     * 例：(255, 0, 0) 得 H 0、S 255、L 127.5；(0, 0, 255) 得 H 240。
     */
    public static HSL RGB2HSL(RGB rgb) {
        if (rgb == null) {
            return null;
        }
        float r = clamp(rgb.getRed()) / 255f;
        float g = clamp(rgb.getGreen()) / 255f;
        float b = clamp(rgb.getBlue()) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        float l = (max + min) / 2f;
        float h = 0;
        float s = 0;
        if (delta > 0) {
            // 饱和度
            s = l < 0.5f ? delta / (max + min) : delta / (2f - max - min);
            // 色相
            if (max == r) {
                h = 60f * ((g - b) / delta);
            } else if (max == g) {
                h = 60f * ((b - r) / delta + 2f);
            } else {
                h = 60f * ((r - g) / delta + 4f);
            }
            if (h < 0) {
                h += 360f;
            }
            // Keeps H below 360 if the wrap above rounds up to exactly 360.
            if (h >= 360f) {
                h -= 360f;
            }
        }
        return new HSL(h, s * 255f, l * 255f);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
