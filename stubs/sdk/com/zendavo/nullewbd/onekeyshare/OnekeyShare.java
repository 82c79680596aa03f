/*
 * Stand-in for ShareSDK's one-key share UI (OnekeyShare, which ShareSDK ships as source for the
 * app to copy into its own package). Plain stand-in: show() lists the share platforms (QQ, 微信)
 * in a dialog; picking one "shares" the set title, text and url through no service and toasts
 * "分享成功". The last shared content is kept in lastShared.
 */
package com.zendavo.nullewbd.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class OnekeyShare {

    /** What the last pick shared: platform, title, text, url */
    public static String[] lastShared;

    private String title, text, url, titleUrl;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void show(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(title);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        for (final String platform : new String[]{"QQ", "微信"}) {
            TextView item = new TextView(context);
            item.setText(platform);
            item.setPadding(48, 32, 48, 32);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                lastShared = new String[]{platform, title, text, url != null ? url : titleUrl};
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            });
            box.addView(item);
        }
        dialog.setContentView(box);
        dialog.show();
    }
}
