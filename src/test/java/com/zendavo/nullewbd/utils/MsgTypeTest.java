/*
 * Checks MsgType.getMsg on one or two codes from each range the class comment lists. It covers a
 * resource string (10007, -2), literal text, including with a null context (10030, 10052), and the
 * err_default fallback just past the range (10053) and for an unlisted code (1).
 */
package com.zendavo.nullewbd.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zendavo.nullewbd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 结果码转提示文字：0、-1..-3、10000..10015 取字符串资源，10016..10052 是代码里的文字，其余为 err_default。
 */
@RunWith(RobolectricTestRunner.class)
public class MsgTypeTest {

    @Test
    public void codeToText() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(ctx.getString(R.string.username_or_password_is_wrong), MsgType.getMsg(ctx, 10007));
        // Also pins the resource to its text in the default configuration.
        assertEquals("用户名或密码错误", MsgType.getMsg(ctx, 10007));
        assertEquals(ctx.getString(R.string.token_overdue), MsgType.getMsg(ctx, -2));
        // 字面文字的码不读资源，context 为 null 也可以
        assertEquals("设备已添加情景,请先移除", MsgType.getMsg(null, 10030));
        assertEquals("该设备已加入联动,请先解除绑定联动", MsgType.getMsg(ctx, 10052));
        // 10053 is the first code past the literal range, so it falls back to err_default.
        assertEquals(ctx.getString(R.string.err_default), MsgType.getMsg(ctx, 10053));
        assertEquals(ctx.getString(R.string.err_default), MsgType.getMsg(ctx, 1));
    }
}
