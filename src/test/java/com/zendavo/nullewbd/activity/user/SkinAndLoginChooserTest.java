/*
 * Logs in and opens the user centre, switches the skin to black and restores the default, then
 * goes back. It then opens the login chooser, whose tv_login finishes the chooser and leads to the
 * login screen.
 */
package com.zendavo.nullewbd.activity.user;

import static org.junit.Assert.assertTrue;

import com.zendavo.nullewbd.activity.HomeTestBase;
import com.zendavo.nullewbd.activity.SkinMainActivity;
import com.zendavo.nullewbd.activity.login.LoginActivity;
import com.zendavo.nullewbd.activity.login.SelectLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 我的 → 皮肤（换肤、恢复默认）与 我的 → 切换账号（登录方式选择 → 登录）。
 */
@RunWith(RobolectricTestRunner.class)
public class SkinAndLoginChooserTest extends HomeTestBase {

    @Test
    public void userCentreOpensTheSkinSwitchAndTheLoginChooser() throws Exception {
        login();
        // Item 2 of the user-centre list opens the skin screen, and item 3 opens the login chooser
        // after the "back".
        steps("tap main_mine", "item userRecyclerView 2");
        assertTrue(waitFor(() -> app.front() instanceof SkinMainActivity));
        steps("tap black_skin", "tap re_skin", "back", "item userRecyclerView 3");
        assertTrue(waitFor(() -> log().contains("toast: 切换成功")));
        assertTrue(waitFor(() -> app.front() instanceof SelectLoginActivity));

        steps("tap tv_login");
        assertTrue(waitFor(() -> log().contains("< finished SelectLoginActivity")));
        assertTrue(waitFor(() -> app.front() instanceof LoginActivity));
    }
}
