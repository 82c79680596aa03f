/*
 * Covers two unrelated screens' worth of logic. WXEntryActivity is started with a ShareSDK request
 * extra: "show" must toast the ext info and finish, while "get" must start WelcomeActivity.
 * CreateQRImageTest renders a text into an ImageView, and the bitmap is read back through ZXing's
 * QRCodeReader and must give the same text.
 */
package com.zendavo.nullewbd.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zendavo.nullewbd.activity.WelcomeActivity;
import com.zendavo.nullewbd.zxing.activity.CreateQRImageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信回调界面，以及由文字生成的二维码图片。
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatAndQrImageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void weChatShowsTheAppInfoOrOpensThisApp() {
        Intent show = new Intent(app, WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_REQUEST, "show")
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "family=42");
        // setup() runs the whole create-start-resume path, so the toast and the finish have
        // already happened when it returns.
        WXEntryActivity shown = Robolectric.buildActivity(WXEntryActivity.class, show).setup().get();
        assertEquals("family=42", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isFinishing());

        Intent get = new Intent(app, WXEntryActivity.class).putExtra(WechatHandlerActivity.EXTRA_REQUEST, "get");
        WXEntryActivity asked = Robolectric.buildActivity(WXEntryActivity.class, get).setup().get();
        // The request "get" opens this app at WelcomeActivity; the intent is read from the
        // activity's started queue.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(asked).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrImageOfATextReadsBackAsTheText() throws Exception {
        ImageView view = new ImageView(app);
        // The text mixes Chinese characters, a space and ASCII, so a wrong charset would show up
        // in the decoded text.
        new CreateQRImageTest(view).createQRImage("邀请码 ABC-123");

        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Reads a 200 × 200 block from the bitmap's top-left corner, so the rendered image must be
        // at least that large.
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        // HybridBinarizer turns the ARGB pixels into black and white for the reader. The utf-8
        // hint makes the Chinese part decode correctly.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels))),
                Collections.singletonMap(DecodeHintType.CHARACTER_SET, "utf-8")).getText();
        assertEquals("邀请码 ABC-123", text);
    }
}
