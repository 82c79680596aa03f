/*
 * Runs the phone-and-password login screen and third-party sign-in through ShareSDK's QQ and
 * WeChat platforms. Password login checks the number with isPhone and requires a non-empty
 * password, then posts a LoginHeader through ApiService. On code 1 it stores the session values in
 * SP_Utils, opens the Netty TCP connection on the network executor, initialises KookongSDK and
 * moves to MainActivity. Third-party login first sets type, then asks the chosen Platform for user
 * info; onComplete hands the platform through UIHandler to handleMessage, and qqLogin posts a
 * ShareLoginHeader that leads either to BindPhoneActivity or to a stored session. The type field
 * must be set before shareLogin, because shareLogin and qqLogin both read it.
 */
package com.zendavo.nullewbd.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.hzy.tvmao.KookongSDK;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.MainActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.LoginHeader;
import com.zendavo.nullewbd.net.head.ShareLoginHeader;
import com.zendavo.nullewbd.net.response.LoginEntity;
import com.zendavo.nullewbd.net.response.ShareLoginEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.utils.AppManager;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lvtushiguang.widget.dialog.MessagePromptDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类描述：登录
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

    private Handler handler = new Handler();
    private EditText numberEt, pawEt;
    private ImageView iv_unsee;
    /**
     * True while the password field shows plain text; the eye icon listener flips it on each tap
     * and picks the icon and transformation from it.
     */
    private boolean canSee = false;
    /**
     * Message code that onComplete sends and handleMessage matches to start qqLogin.
     */
    private static final int MSG_LOGIN = 1;
    /**
     * Selected third-party platform: 1 for QQ, 2 for WeChat. It is set by the icon clicks, read by
     * shareLogin and qqLogin, and sent to the server as the string "1" or "2". Any other value
     * leaves shareLogin with a null platform.
     */
    int type;
    private TextView mSwitchServer;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.login_activity);
        TitleUtils.setStatusTextColor(true, this);

    }


    @Override
    public void initView() {
        // ShareSDK is initialised here, before any icon click can reach ShareSDK.getPlatform in
        // shareLogin.
        ShareSDK.initSDK(ct);
        numberEt = (EditText) findViewById(R.id.login_number);
        pawEt = (EditText) findViewById(R.id.login_paw);
        iv_unsee = findViewById(R.id.iv_unsee);
        mSwitchServer = findViewById(R.id.tv_switch_server);
        mSwitchServer.setOnClickListener(v -> {
            Intent intent = new Intent(this, SwitchServer.class);
            startActivity(intent);
        });
        // The extra defaults to 0, so the warning dialog appears only when the caller passes code
        // 1.
        if (getIntent().getIntExtra("code", 0) == 1) {
            MessagePromptDialog messagePromptDialog = new MessagePromptDialog(this);
            messagePromptDialog.setTitle("警告");
            messagePromptDialog.setContent("账号存在过期或在其他设备登录");
            messagePromptDialog.show();
            // The floating button is removed from the window manager only when the application
            // holds one, so removeView is never called with null.
            if (MyApplication.getInstance1().getCustomeMovebutton() != null) {
                WindowManager windowManager = (WindowManager) MyApplication.getInstance1().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(MyApplication.getInstance1().getCustomeMovebutton());
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void initData() {
        findViewById(R.id.login_but).setOnClickListener(v -> login());
        findViewById(R.id.login_register).setOnClickListener(v -> startActivity(new Intent(ct, RegisterActivity.class)));
        findViewById(R.id.login_forget_paw).setOnClickListener(v -> startActivity(new Intent(ct, ForgetActivity.class)));
        // Each icon sets type before calling shareLogin, since shareLogin picks the platform from
        // it.
        findViewById(R.id.iv_wx).setOnClickListener(v -> {
            type = 2;
            shareLogin();
        });
        findViewById(R.id.iv_qq).setOnClickListener(v -> {
            type = 1;
            shareLogin();
        });
        iv_unsee.setOnClickListener(v -> {
            if (!canSee) {
                iv_unsee.setImageResource(R.drawable.login_openeye);
                pawEt.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                // After the transformation is swapped, the cursor is moved back to the end of the
                // current text.
                pawEt.setSelection(pawEt.getText().toString().length());
                canSee = true;
            } else {

                iv_unsee.setImageResource(R.drawable.login_closeeye);
                pawEt.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                pawEt.setSelection(pawEt.getText().toString().length());
                canSee = false;
            }
        });
    }


    //利用正则表达式判断字符串是否为手机号
    public static boolean isPhone(String phone) {
        // Accepts exactly 11 digits that start with 13, 15, 17 or 18. For example "13812345678"
        // matches, while "14812345678" (wrong prefix) and "1381234567" (10 digits) fail.
        String regex = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }


    private void login() {
        // Both inputs are trimmed, so leading or trailing spaces are never sent as part of the
        // number or password.
        final String number = numberEt.getText().toString().trim();
        final String paw = pawEt.getText().toString().trim();

        if (!isPhone(number)) {
            TongDialog.showDialog(getResources().getString(R.string.login_number_match), ct);
            return;
        }

        if (TextUtils.isEmpty(paw)) {
            TongDialog.showDialog(getResources().getString(R.string.login_paw), ct);
            return;
        }
        // The loading dialog is shown before the request, and both callbacks dismiss it first.
        showLoadingDialog();
        ApiService.newInstance(this).login(new LoginHeader(number, paw, null)).enqueue(new retrofit2.Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                dismissLoadingDialog();
                Log.i("TAG", "-" + call.request().toString());
                // An unsuccessful HTTP response or a null body returns without any message, after
                // the dialog has already been dismissed.
                if (response.isSuccessful()) {
                    LoginEntity entity = response.body();
                    if (entity == null) {
                        return;
                    }
                    int code = entity.getCode();
                    // Code 1 means success; any other code is passed to MsgType.showMsg for
                    // display.
                    if (1 == code) {
                        LoginEntity.DataBean data = entity.getData();
                        SP_Utils.saveString("usercode", data.getId());
                        SP_Utils.saveString("accessToken", data.getAccess());
                        SP_Utils.saveString("refreshToken", data.getRefresh());
                        SP_Utils.saveString("familyId", data.getCurrent_family_id());
                        SP_Utils.saveString("familyadmin", data.getCurrent_family_admin());
                        SP_Utils.saveString("dataVersion", data.getCurrent_family_data_version());
                        SP_Utils.saveString("ezToken", data.getEz_token());
                        SP_Utils.saveString("lcToken", data.getLc_token());
                        // Stores "0" when the field text equals the current family admin value and
                        // "1" otherwise; for example admin "13812345678" with the same typed
                        // number gives "0". This compares the untrimmed field text, not number.
                        SP_Utils.saveString("familyWhetherOperation", numberEt.getText().toString().equals(data.getCurrent_family_admin()) ? "0" : "1");
                        SP_Utils.saveBoolean("is_login_out", false);
                        // The TCP connect runs on the network executor rather than on the
                        // callback's thread.
                        AppExecutors.getInstance().networkIO().execute(() -> NettyClientManager.manager().connect(Constants.TCP_URL));
                        // KookongSDK is initialised with the returned user id only on this
                        // password path.
                        KookongSDK.init(LoginActivity.this.getBaseContext(),"YOUR_KOOKONG_APP_KEY",data.getId());
                        //启动主界面
                        startActivity(new Intent(ct, MainActivity.class).putExtra("isFromLogin",true));
                        Toast.makeText(ct, R.string.login_success, Toast.LENGTH_SHORT).show();
                        // Finishing removes the login screen, so back from MainActivity does not
                        // return to it.
                        finish();
                    } else {
                        MsgType.showMsg(ct, code);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                dismissLoadingDialog();
                Log.i("TAG", "-" + t.getMessage() + "/");
                // A transport failure shows the net_err dialog; the loading dialog is dismissed
                // first.
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });

    }

    private void shareLogin() {
        Platform plat = null;
        // When type is neither 1 nor 2, plat stays null and authorize returns at once.
        if (type == 1) {
            plat = ShareSDK.getPlatform(QQ.NAME);

        }
        if (type == 2) {
            plat = ShareSDK.getPlatform(Wechat.NAME);

        }
        authorize(plat);
    }

    /**
     * 授权SSO
     */
    private void authorize(Platform plat) {
        if (plat == null) {

            return;
        }
        // If the chosen platform's client app is not valid, a toast is shown and no authorization
        // starts.
        if (!plat.isClientValid()) {
            Toast.makeText(ct, "未找到微信客户端，请先安装", Toast.LENGTH_SHORT).show();
            return;
        }
        // This activity becomes the listener, so showUser's result reaches onComplete, onError or
        // onCancel.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // 8: 获取用户信息
        if (i == 8) {
            // The platform is handed to handleMessage through UIHandler instead of running qqLogin
            // inside the callback. onError and onCancel likewise move their toasts onto the UI
            // thread with runOnUiThread.
            Message msg = new Message();
            msg.what = MSG_LOGIN;
            msg.obj = platform;
            UIHandler.sendMessage(msg, this);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        // The toast is posted with runOnUiThread, so it shows on the main thread whatever thread
        // reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ct, "授权失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onCancel(Platform platform, int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ct, "取消授权", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_LOGIN:
                Platform platform = (Platform) message.obj;
                qqLogin(platform);
                break;
        }
        // Returns false for every message, including MSG_LOGIN after qqLogin has started.
        return false;
    }

    private void qqLogin(Platform platform) {
        String openid;
        // The openid comes from the platform's stored data: the user id for QQ and the "unionid"
        // field for WeChat. Any other type sends a null openid.
        if (type == 1) {
            openid = platform.getDb().getUserId();
        } else if (type == 2) {
            openid = platform.getDb().get("unionid");
        } else {
            openid = null;
        }
        String portrait_uri = platform.getDb().getUserIcon();
        String zisex = platform.getDb().get("gender");

        String nickName = platform.getDb().getUserName();

        // type + "" turns 1 or 2 into "1" or "2" for the header. No loading dialog is shown for
        // this request.
        ApiService.newInstance(ct).shareLogin(new ShareLoginHeader(openid, portrait_uri, zisex, nickName, type + ""))
                .enqueue(new retrofit2.Callback<ShareLoginEntity>() {
                    @Override
                    public void onResponse(Call<ShareLoginEntity> call, Response<ShareLoginEntity> response) {
                        if (response.isSuccessful()) {
                            ShareLoginEntity entity = response.body();
                            if (entity == null) {
                                return;
                            }
                            if (entity.getCode() == 1) {
                                // Status "0" opens BindPhoneActivity with the same id that was
                                // sent as openid; any other status stores the returned session and
                                // goes to MainActivity.
                                if ("0".equals(entity.getData().getStatus())) {

                                    if (type == 1) {
                                        Intent intent = new Intent(ct, BindPhoneActivity.class);
                                        intent.putExtra("userId", platform.getDb().getUserId());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(ct, BindPhoneActivity.class);
                                        //微信
                                        intent.putExtra("userId", platform.getDb().get("unionid"));
                                        startActivity(intent);
                                    }

                                } else {


                                    // Unlike password login, this branch stores no familyadmin,
                                    // lcToken or familyWhetherOperation, and does not start KookongSDK.
                                    ShareLoginEntity.Data data = entity.getData();
                                    SP_Utils.saveString("usercode", data.getId());
                                    SP_Utils.saveString("accessToken", data.getAccess());
                                    SP_Utils.saveString("refreshToken", data.getRefresh());
                                    SP_Utils.saveString("familyId", data.getCurrent_family_id());
                                    SP_Utils.saveString("dataVersion", data.getCurrent_family_data_version());
                                    SP_Utils.saveString("ezToken", data.getEz_token());
                                    AppExecutors.getInstance().networkIO().execute(() -> NettyClientManager.manager().connect(Constants.TCP_URL));
                                    startActivity(new Intent(ct, MainActivity.class));
                                    Toast.makeText(ct, R.string.login_success, Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            } else {

                                // Here a failure code shows the server's own msg text, whereas
                                // password login maps the code through MsgType.
                                Toast.makeText(ct, entity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                    @Override
                    public void onFailure(Call<ShareLoginEntity> call, Throwable t) {
                        // Only a dialog is shown on failure, because this flow opened no loading
                        // dialog.
                        Log.i("TAG", "-" + t.getMessage() + "/");
                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls AppManager's AppExit and finishes this screen, and the key event is still
        // passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().AppExit(LoginActivity.this);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
