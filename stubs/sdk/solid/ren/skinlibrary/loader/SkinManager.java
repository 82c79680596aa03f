/*
 * Stand-in for the skin library's manager (solid.ren.skinlibrary.loader.SkinManager). Plain
 * stand-in: no skin server stands behind it. loadSkinFromUrl() reports start, progress and
 * success on the main thread and keeps the URL as the current skin (nothing is downloaded or
 * re-coloured); loadFont() keeps the font name (null: the default font); restoreDefaultTheme()
 * goes back to no skin.
 */
package solid.ren.skinlibrary.loader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import solid.ren.skinlibrary.SkinLoaderListener;

public class SkinManager {

    private static final String TAG = "SkinManager";
    private static final SkinManager INSTANCE = new SkinManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private String skinUrl;
    private String font;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void loadSkinFromUrl(final String url, final SkinLoaderListener listener) {
        main.post(() -> {
            listener.onStart();
            if (url == null || url.isEmpty()) {
                listener.onFailed("no skin url");
                return;
            }
            listener.onProgress(100);
            skinUrl = url;
            Log.i(TAG, "skin: " + skinUrl);
            listener.onSuccess();
        });
    }

    public void loadFont(String fontName) {
        font = fontName;
        Log.i(TAG, "font: " + font);
    }

    public void restoreDefaultTheme() {
        skinUrl = null;
        Log.i(TAG, "skin: default");
    }
}
