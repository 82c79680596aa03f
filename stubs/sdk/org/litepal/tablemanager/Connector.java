/*
 * LitePal 的替身（stand-in），为本应用而写：Connector.getDatabase() 打开（或新建）应用唯一的
 * 数据库文件 nullewbd.db。没有 litepal.xml：表由 DataSupport 在某个类第一次使用时建立。
 * Context 取自 MyApplication.getContext()，所以应用的 Application 须先启动。
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zendavo.nullewbd.MyApplication;

public class Connector {

    // 数据库文件名
    public static final String DB_NAME = "nullewbd.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    /**
     * 返回可写的数据库；Application 换了（例如新的测试）或数据库已关闭时重新打开。
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = MyApplication.getContext();
        if (context == null) {
            throw new IllegalStateException("LitePal stand-in: MyApplication has not started");
        }
        if (sDatabase == null || !sDatabase.isOpen() || sContext != context) {
            // Fixed name, no tables made, unlike LitePal, which takes both from litepal.xml.
            sDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            sContext = context;
        }
        return sDatabase;
    }
}
