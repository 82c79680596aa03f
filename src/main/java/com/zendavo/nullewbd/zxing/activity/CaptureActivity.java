/*
 * Lets the user supply a code's text either by typing it or by picking an image that ZXing
 * decodes, then finishes with RESULT_OK and the text in extra "result". A picked image goes from
 * pickImage through onActivityResult to decode on the networkIO executor. The UI thread then
 * either shows a not-found toast or fills the field and calls returnResult. decode downsamples
 * through loadBitmap, tries HybridBinarizer and then GlobalHistogramBinarizer on the same pixels.
 * When the caller's type extra is "2", returnResult also splits the text with parseSnSc into "sn"
 * and "sc".
 */
package com.zendavo.nullewbd.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码页。没有相机取景：从相册选一张二维码图片用 ZXing 识别，或者直接输入/粘贴码的内容。
 * <p>
 * 结果以 RESULT_OK 返回，extra "result" 是码的原文。调用方传 type "2"（乐橙摄像头）时，
 * 还从码里取出序列号和安全码放进 "sn"、"sc"（码的格式如 {SN:xxxx,DT:xxxx,SC:xxxx}）。
 */
public class CaptureActivity extends BaseActivity {

    private static final String TAG = "CaptureActivity";
    /**
     * Matched in onActivityResult, so results for other request codes are ignored here.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    // 识别前把图片缩到这个边长以内
    private static final int MAX_DECODE_SIZE = 1024;

    private EditText etResult;
    private String type;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.capture_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        etResult = findViewById(R.id.capture_result);
    }

    @Override
    public void initData() {
        // type is read in initData, and returnResult sees it only after that has run.
        type = getIntent().getStringExtra("type");
        TextView tvBack = findViewById(R.id.capture_back);
        tvBack.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button btnAlbum = findViewById(R.id.capture_album);
        btnAlbum.setOnClickListener(v -> pickImage());
        Button btnOk = findViewById(R.id.capture_ok);
        btnOk.setOnClickListener(v -> {
            // Trimming makes whitespace-only input count as empty, which shows the toast and keeps
            // the page open.
            String text = etResult.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                CustomToast.INSTANCE.showToast(ct, getString(R.string.capture_empty));
                return;
            }
            returnResult(text);
        });
    }

    // 从相册选图片
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // A chooser wraps the GET_CONTENT intent; when no app can handle it,
            // ActivityNotFoundException turns into a toast instead of a crash.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.capture_album)), REQUEST_PICK_IMAGE);
        } catch (android.content.ActivityNotFoundException e) {
            CustomToast.INSTANCE.showToast(ct, getString(R.string.capture_no_album));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri does nothing, and the page stays open for
        // another try.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            showLoadingDialog(getString(R.string.capture_decoding));
            // Reading the whole image and running ZXing can take a while, so it runs off the UI
            // thread. The loading dialog is dismissed on the UI thread for both outcomes.
            AppExecutors.getInstance().networkIO().execute(() -> {
                final String text = decode(uri);
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    if (text == null) {
                        CustomToast.INSTANCE.showToast(ct, getString(R.string.capture_not_found));
                    } else {
                        // The decoded text is shown in the field before returnResult finishes the
                        // activity with it.
                        etResult.setText(text);
                        returnResult(text);
                    }
                });
            });
        }
    }

    /**
     * 读出图片里的二维码/条码，没有时为 null
     */
    private String decode(Uri uri) {
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // loadBitmap keeps both sides at most MAX_DECODE_SIZE, so this array holds at most 1024 ×
        // 1024 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap is recycled once its pixels are copied, because the luminance source works
        // only from the int array.
        bitmap.recycle();
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy, and POSSIBLE_FORMATS limits the search to these
        // four formats.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
                BarcodeFormat.DATA_MATRIX, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13));
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            // decodeWithState reuses the hints passed to setHints instead of resetting them on
            // each call.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            // 再用整图直方图二值化试一次
            try {
                // The retry uses the same reader and the same luminance source; only the binarizer
                // changes. If that also finds nothing, null means no code.
                reader.reset();
                Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                return result.getText();
            } catch (NotFoundException e1) {
                return null;
            }
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight without allocating pixels. It
            // consumes the stream, so the Uri is opened a second time for the real decode.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // If the bounds pass fails, outWidth stays negative, the loop below does not run, and
            // the second decode's null result reaches decode as no code.
            int sample = 1;
            // The sample size doubles until both sides fit. Example: a 3000 × 2000 image gives
            // 1500 > 1024 at 2, then 750 × 500 at 4, so it is decoded at 750 × 500.
            while (bounds.outWidth / sample > MAX_DECODE_SIZE || bounds.outHeight / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            // Open or decode failures, including runtime ones from the content resolver, are
            // logged and reported as null, which decode turns into not found.
            Log.e(TAG, "load image failed: " + uri, e);
            return null;
        }
    }

    private void returnResult(String text) {
        Intent intent = new Intent();
        intent.putExtra("result", text);
        // Only type "2" adds "sn" and "sc"; every other type returns just "result".
        if ("2".equals(type)) {
            String[] snSc = parseSnSc(text);
            intent.putExtra("sn", snSc[0]);
            intent.putExtra("sc", snSc[1]);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 摄像头二维码里的序列号和安全码：{SN:xxx,DT:xxx,SC:xxx} 这样的“键:值”按键取；
     * 没有键时整段（或第一个冒号前的部分）当序列号，安全码为空。
     */
    static String[] parseSnSc(String text) {
        // Example: "{SN:AB12,DT:X,SC:99}" loses its braces, splits into SN:AB12, DT:X and SC:99,
        // and gives sn "AB12" and sc "99". Empty text gives two empty strings.
        String sn = "";
        String sc = "";
        String body = text.trim();
        if (body.startsWith("{")) {
            body = body.substring(1);
        }
        if (body.endsWith("}")) {
            body = body.substring(0, body.length() - 1);
        }
        boolean keyed = false;
        // Parts without a colon are skipped. Each part splits at its first colon, so a value may
        // contain colons, and a repeated key keeps the last value.
        for (String part : body.split(",")) {
            int colon = part.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // Keys are upper-cased, so "sn" and "Sc" match too; any key other than SN or SC is
            // ignored.
            String key = part.substring(0, colon).trim().toUpperCase();
            String value = part.substring(colon + 1).trim();
            if ("SN".equals(key)) {
                sn = value;
                keyed = true;
            } else if ("SC".equals(key)) {
                sc = value;
                keyed = true;
            }
        }
        // Without an SN or SC key, "AB12" gives sn "AB12", and "AB12:xyz" gives sn "AB12", the
        // part before the first colon.
        if (!keyed) {
            int colon = body.indexOf(':');
            sn = colon < 0 ? body.trim() : body.substring(0, colon).trim();
        }
        return new String[]{sn, sc};
    }
}
