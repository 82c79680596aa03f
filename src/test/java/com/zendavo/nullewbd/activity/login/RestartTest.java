/*
 * Logs a stub cloud account in through the login screen, then runs the launcher's restart step and
 * checks that the saved session comes back. After restart the test expects the first home activity
 * to be destroyed, a different MainActivity in front, a new refresh token on the cloud account,
 * and that account's current access token stored under accessToken.
 */
package com.zendavo.nullewbd.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zendavo.nullewbd.Start;
import com.zendavo.nullewbd.activity.MainActivity;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.stub.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 启动器的 restart 步骤：应用的进程结束再启动，保存的会话经欢迎页刷新令牌后回到首页。
 */
@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    private final Start app = new Start();

    @Before
    public void setUp() throws Exception {
        // Launcher output goes to a buffer that is never read, because this test checks no printed
        // text.
        app.setOut(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        app.launch();
    }

    @After
    public void tearDown() {
        app.stopServers();
    }

    @Test
    public void restartBringsTheSavedSessionBackIntoHome() throws Exception {
        app.cloud().addAccount("13900000201", "pw");
        app.step("type login_number 13900000201");
        app.step("type login_paw pw");
        app.step("tap login_but");
        assertTrue(app.waitFor(() -> app.front() instanceof MainActivity));
        Activity before = app.front();
        // This is read before the restart so that the later inequality proves the welcome screen
        // rotated the refresh token.
        String refreshBefore = app.cloud().account("13900000201").refresh;

        app.step("restart");

        assertTrue(before.isDestroyed());
        // Comparing with before stops the old home activity from counting as the one in front.
        assertTrue(app.waitFor(() -> app.front() instanceof MainActivity && app.front() != before));
        CloudServer.Account account = app.cloud().account("13900000201");
        assertNotEquals(refreshBefore, account.refresh);
        assertEquals(account.access, SP_Utils.getString("accessToken", ""));
    }
}
