/*
 * Drives the app's start-up jobs through the Start launcher, using typed step lines against stub
 * cloud and gateway servers. It covers the first screen with and without a saved token, choosing a
 * server, sign-up by SMS code, wrong-password handling, password reset, QQ sign-in with phone
 * binding, and expired access and refresh tokens. Each test starts from a fresh launch whose
 * printed output is captured, so messages shown to the user can be checked as text. The helpers
 * wrap Start.waitFor, which lets the main thread run until a condition holds within
 * Start.WAIT_BOUND_MS.
 */
package com.zendavo.nullewbd.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zendavo.nullewbd.Start;
import com.zendavo.nullewbd.activity.MainActivity;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.stub.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * 程序启动的各项工作：经 Start 按 Android 的方式启动应用，替身服务器在本机。
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private final Start app = new Start();
    /**
     * Collects everything the launcher prints. log() decodes it as UTF-8, which matches the
     * PrintStream set up in setUp.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        app.setOut(new PrintStream(log, true, "UTF-8"));
        app.launch();
    }

    @After
    public void tearDown() {
        app.stopServers();
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private void steps(String... lines) throws Exception {
        for (String line : lines) {
            // Lines run in order, so a later line acts on whatever screen an earlier line opened.
            app.step(line);
        }
    }

    private void login(String phone, String password) throws Exception {
        steps("type login_number " + phone, "type login_paw " + password, "tap login_but");
    }

    /** 主线程空转，直到条件成立（至多 Start.WAIT_BOUND_MS） */
    private boolean waitFor(BooleanSupplier condition) {
        return app.waitFor(condition);
    }

    private boolean frontIs(Class<?> cls) {
        // isInstance also accepts subclasses and returns false for a null front, so the wait
        // simply keeps going until a screen is up.
        return waitFor(() -> cls.isInstance(app.front()));
    }

    /** 登录到首页，等首页开头的请求（数据同步、推送登记）都到过云端，之后才让令牌过期 */
    private void loginToHome(String phone, String password) throws Exception {
        login(phone, password);
        CloudServer.Account a = app.cloud().account(phone);
        // The lambda reads the account object fetched once, so the wait ends only if the cloud
        // stub updates that same object.
        assertTrue(waitFor(() -> app.front() instanceof MainActivity && a.synced && a.cid != null && a.pushToken != null));
    }

    /** 云端替身已给这个号码发出验证码 */
    private boolean smsSent(String phone) {
        return waitFor(() -> app.cloud().lastSmsCode(phone) != null);
    }

    @Test
    public void withoutSavedTokenWelcomeOpensLogin() {
        assertTrue(log().contains("> started WelcomeActivity"));
        assertTrue(frontIs(LoginActivity.class));
    }

    @Test
    public void savedTokenIsRefreshedThenHomeOpens() throws Exception {
        app.cloud().addAccount("13900000001", "pw1");
        login("13900000001", "pw1");
        assertTrue(frontIs(MainActivity.class));
        String refreshBefore = app.cloud().account("13900000001").refresh;

        app.startApp();

        assertTrue(frontIs(MainActivity.class));
        assertNotEquals(refreshBefore, app.cloud().account("13900000001").refresh);
        // Starting with a saved token must rotate the refresh token on the cloud and also store
        // the new access token in preferences.
        assertEquals(app.cloud().account("13900000001").access, SP_Utils.getString("accessToken", ""));
    }

    @Test
    public void customServerIsSavedAndUsed() throws Exception {
        // radio2 picks the custom host. The expected CURRENT_SELECT_HOST of "1" shows the choice
        // is saved as an index. The URLs expected below are built from the typed host, using port
        // 8080 and path /api/ for HTTP and port 9655 for TCP.
        steps("tap tv_switch_server", "tap radio2", "type edit_service_address 127.0.0.1", "tap btn_save");
        assertEquals("1", SP_Utils.getString(Constants.CURRENT_SELECT_HOST, ""));
        assertEquals("127.0.0.1", SP_Utils.getString(Constants.CUSTOM_HOST, ""));
        assertEquals("http://127.0.0.1:8080/api/", Constants.BASE_URL);
        assertEquals("127.0.0.1:9655", Constants.TCP_URL);
    }

    @Test
    public void registerWithSmsCodeLogsInThroughTheGuide() throws Exception {
        steps("tap login_register", "type register_number 13900000002", "tap register_send_code");
        // Waits until the stub holds a code for this number, so the code step below cannot run
        // ahead of the send request.
        assertTrue(smsSent("13900000002"));
        steps("type register_enter_code sms:13900000002", "type register_pwd pw2", "tap register_but");
        assertTrue(frontIs(GuideActivity.class));
        steps("tap guide_skip");

        assertTrue(frontIs(MainActivity.class));
        assertEquals(app.cloud().account("13900000002").usercode, SP_Utils.getString("usercode", ""));
        // 注册后即连上网关
        assertNotNull(app.gateway().awaitFrame(0xB000, Start.WAIT_BOUND_MS));
    }

    @Test
    public void registerWithWrongSmsCodeStays() throws Exception {
        steps("tap login_register", "type register_number 13900000003", "tap register_send_code");
        assertTrue(smsSent("13900000003"));
        steps("type register_enter_code 000000", "type register_pwd pw3", "tap register_but");
        // The "verification code wrong" message is read from the log, and the log is also the
        // failure text. After this, no cloud account may exist for the number.
        assertTrue(log(), waitFor(() -> log().contains("验证码错误")));
        assertTrue(frontIs(RegisterActivity.class));
        assertEquals(null, app.cloud().account("13900000003"));
    }

    @Test
    public void wrongPasswordShowsTheMessageThenRightOneLogsIn() throws Exception {
        app.cloud().addAccount("13900000004", "pw4");
        login("13900000004", "bad");
        assertTrue(frontIs(LoginActivity.class));
        assertTrue(log(), waitFor(() -> log().contains("用户名或密码错误")));

        // Closes the error dialog before the second attempt.
        steps("tap 确定");
        login("13900000004", "pw4");
        assertTrue(frontIs(MainActivity.class));
        // The read uses true as its default, so "false" can only come from a value the login
        // wrote.
        assertEquals("false", String.valueOf(SP_Utils.getBoolean("is_login_out", true)));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneWorks() throws Exception {
        app.cloud().addAccount("13900000005", "old5");
        steps("tap login_forget_paw", "type forget_number 13900000005", "tap forget_send_code");
        assertTrue(smsSent("13900000005"));
        steps("type forget_code sms:13900000005", "type forget_pwd new5", "tap forget_but");
        assertTrue(frontIs(LoginActivity.class));

        login("13900000005", "new5");
        assertTrue(frontIs(MainActivity.class));
    }

    @Test
    public void qqSignInBindsAPhoneForANewUser() throws Exception {
        steps("tap iv_qq");
        assertTrue(frontIs(BindPhoneActivity.class));
        steps("type bind_number 13900000006", "type bind_pwd pw6", "tap bind_but");

        assertTrue(frontIs(MainActivity.class));
        CloudServer.Account account = app.cloud().account("13900000006");
        // The new account must carry the QQ identity the stub signs in with, and must be logged in
        // with the cloud's access token.
        assertEquals("qq-user-1", account.thirdUid);
        assertEquals(account.access, SP_Utils.getString("accessToken", ""));
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallRetried() throws Exception {
        app.cloud().addAccount("13900000007", "pw7");
        app.cloud().account("13900000007").nick = "小七";
        loginToHome("13900000007", "pw7");
        // Only the access token is expired here. The next request must therefore be refreshed and
        // retried instead of logging out.
        app.cloud().expireAccessToken("13900000007");

        steps("tap main_mine");

        assertTrue(frontIs(com.zendavo.nullewbd.activity.user.UserActivity.class));
        // The nickname set on the cloud reaching userName shows that the retried user request
        // succeeded.
        assertTrue(waitFor(() -> "小七".equals(SP_Utils.getString("userName", ""))));
        assertTrue(waitFor(() -> app.cloud().account("13900000007").access.equals(SP_Utils.getString("accessToken", ""))));
        assertEquals(app.cloud().account("13900000007").access, SP_Utils.getString("accessToken", ""));
    }

    @Test
    public void expiredRefreshTokenLogsOut() throws Exception {
        app.cloud().addAccount("13900000008", "pw8");
        loginToHome("13900000008", "pw8");
        app.cloud().expireAccessToken("13900000008");
        app.cloud().expireRefreshToken("13900000008");

        steps("tap main_mine");

        assertTrue(frontIs(LoginActivity.class));
        // With both tokens expired the app returns to login, and the intent extra code must be 1.
        // The default of 0 would mean the extra was never set.
        assertEquals(1, app.front().getIntent().getIntExtra("code", 0));
    }
}
