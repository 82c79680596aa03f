package com.zendavo.nullewbd.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * @Title: HWPushMessageActivity.java
 */
public class HWPushMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // 创建一个新的任务栈来放Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 解析intent转体
        String ContentUri1 = intent.toUri(Intent.URI_INTENT_SCHEME);
        // The payload is cut out of this URI string. Both "data=" and "#Intent" must be present,
        // in that order, or substring throws StringIndexOutOfBoundsException.
        Timber.i("ContentUri1 %s", ContentUri1);
        // 截取 "data=" 与 "#Intent" 之间的JSON内容
        String data = ContentUri1.substring(ContentUri1.indexOf("data=") + 5,
                ContentUri1.indexOf("#Intent"));
        Timber.i("ContentUri2 %s", data);
        try {
            // The payload is expected to be a JSON object with a "type" key.
            // Otherwise the JSONException is caught and the activity still finishes.
            JSONObject dataObj = new JSONObject(data);
            String type = dataObj.getString("type");
            "0".equals(type);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }
}
