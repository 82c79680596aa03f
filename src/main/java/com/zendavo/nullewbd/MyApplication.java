package com.zendavo.nullewbd;

import android.content.Context;

import com.ht.vedio.Appdate;

public class MyApplication extends Appdate {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance1() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
