/*
 * Stand-in for the sound-wave Wi-Fi setup library's encoder voice.encoder.DataEncoder. Plain
 * stand-in, written from its caller (VoiceWifiActivity): it turns the router's BSSID tail and the
 * Wi-Fi password into one tone index a nibble (0-15), framed by the start index 16 and the end
 * index 17, between parts the separator 18. The device that would hear it is not rebuilt.
 */
package voice.encoder;

import java.nio.charset.StandardCharsets;

public class DataEncoder {

    static final int START = 16, END = 17, SEPARATOR = 18;

    private DataEncoder() {
    }

    /** The tone indices, one char each ('a' + index). */
    public static String encodeMacWiFi(byte[] mac, String pwd) {
        StringBuilder out = new StringBuilder();
        out.append((char) ('a' + START));
        nibbles(out, mac);
        out.append((char) ('a' + SEPARATOR));
        nibbles(out, pwd.getBytes(StandardCharsets.UTF_8));
        out.append((char) ('a' + END));
        return out.toString();
    }

    private static void nibbles(StringBuilder out, byte[] bytes) {
        for (byte b : bytes) {
            out.append((char) ('a' + ((b >> 4) & 0x0f)));
            out.append((char) ('a' + (b & 0x0f)));
        }
    }
}
