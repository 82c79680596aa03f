package com.ht.vedio;

import android.app.Application;

/**
 * 应用级共享数据。
 */
public class Appdate extends Application {
}
