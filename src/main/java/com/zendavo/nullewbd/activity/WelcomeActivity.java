/*
 * A splash screen that applies any custom server address, starts push registration, plays an intro
 * animation and then sends the user to login or to the main screen. initView switches Constants to
 * the stored custom host before other work, then fetches two tokens when a family id is stored.
 * initData starts a chain of handler-posted steps: a red-to-white background fade, a move that
 * splits the two titles apart, and a fade-out whose end calls login(). login picks the next screen
 * from the stored access token and a refresh attempt, and the activity finishes in each case.
 */
package com.zendavo.nullewbd.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.login.LoginActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.GetEZLCTokenHeader;
import com.zendavo.nullewbd.net.response.GetEZLCTokenEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.service.GeTuiIntentService;
import com.zendavo.nullewbd.service.PrintPushService;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends BaseActivity {

    private ImageView mainTitleView;
    private ImageView subTitleView;
    private View rootView;
    /**
     * One main-thread handler drives every delayed animation step.
     */
    private Handler handler = new Handler();

    /**
     * redColor is the RGB part used while fading, and redAColor is the same color fully opaque.
     * redAlpha counts down from 255 during the fade, and moveDis is the distance in pixels that
     * each title moves.
     */
    int redColor = 0x6D1B43;
    int redAlpha = 0xFF;
    int redAColor = 0xFF6D1B43;
    int moveDis = 80;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_welcome);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        //设置自定义服务地址
        initCustomServiceAddress();
        mainTitleView = findViewById(R.id.mainTitle);
        subTitleView = findViewById(R.id.subTitle);
        rootView = findViewById(R.id.welcome);

        String familyId=SP_Utils.getString("familyId","");
        if (!TextUtils.isEmpty(familyId)){
            gainezlctoken(familyId);
        }
    }

    //获取自定义服务地址
    private void initCustomServiceAddress() {
        // A flag value of "1" means the user chose a custom server; any other value keeps the
        // built-in constants.
        String ifCustom = SP_Utils.getString(Constants.CURRENT_SELECT_HOST, "0");
        //判断用户选择是否使用自定义服务器
        if ("1".equals(ifCustom)) {
            String host = SP_Utils.getString(Constants.CUSTOM_HOST, "");
            //设置服务地址
            Constants.ROOT_URL = "http://" + host + ":8080/";
            Constants.BASE_URL = Constants.ROOT_URL + "api/";
            Constants.TCP_URL = host + ":9655";
        }
    }

    @Override
    public void initData() {
        // The intro starts 600 ms after data setup, while push registration runs right away.
        handler.postDelayed(()-> animateRed2White(),600);
        //注册推送服务
        PushManager.getInstance().initialize(this.getApplicationContext(), PrintPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentService.class);
    }

    private void animateRed2White() {
        // Each tick, 20 ms apart, lowers alpha by 16 and reschedules itself. The value goes 239,
        // 223 and so on down to 15, so the fade ends after 15 ticks.
        handler.postDelayed(() -> {
            redAlpha = redAlpha - 16;
            // Once alpha is below 16, the background snaps to opaque white, the title gets the
            // opaque red filter, and the move starts 100 ms later.
            if (redAlpha < 16) {
                mainTitleView.setColorFilter(redAColor);
                rootView.setBackgroundColor(0xFFFFFFFF);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateMove();
                    }
                }, 100L);
            } else {
                // Shifting alpha into the top byte and OR-ing in the RGB gives an ARGB color.
                // Values of 128 and above make the int negative, and Android still reads it as
                // ARGB.
                int aColor = (redAlpha << 24);
                int color = aColor | redColor;
                // Only the last two ticks, at alpha 47 and 31, tint the title, using the inverse
                // alpha (255 - 47 = 208), so the title appears as the background fades.
                if (redAlpha < 0x3f) {
                    int titleColor = 0xFF - redAlpha;
                    titleColor = (titleColor << 24) | redColor;
                    mainTitleView.setColorFilter(titleColor);
                }
                rootView.setBackgroundColor(color);
                animateRed2White();
            }
        }, 20);
    }

    final void animateMove() {
        subTitleView.setAlpha(1f);
        // The main title moves up and the subtitle moves down by moveDis over 800 ms.
        Animation animationUp = new TranslateAnimation(0, 0, 0, -moveDis);
        animationUp.setDuration(800L);
        Animation animationDown = new TranslateAnimation(0, 0, 0, moveDis);
        animationDown.setDuration(800L);
        animationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A translate animation does not move the view's bounds, so when it ends the title
                // is laid out moveDis higher to stay where the animation left it.
                int left = mainTitleView.getLeft();
                int top = mainTitleView.getTop() - moveDis;
                int width = mainTitleView.getWidth();
                int height = mainTitleView.getHeight();
                mainTitleView.clearAnimation();
                mainTitleView.layout(left, top, left + width, top + height);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int left = subTitleView.getLeft();
                int top = subTitleView.getTop() + moveDis;
                int width = subTitleView.getWidth();
                int height = subTitleView.getHeight();
                subTitleView.clearAnimation();
                subTitleView.layout(left, top, left + width, top + height);
                // The subtitle's end, not the title's, triggers the exit step 300 ms later; both
                // animations have the same duration.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateGo();
                    }
                }, 300L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mainTitleView.startAnimation(animationUp);
        subTitleView.startAnimation(animationDown);
    }

    private void animateGo() {

        // One alpha animation goes into both sets. setFillAfter keeps each view transparent after
        // it ends, and the end callbacks also set alpha to 0.
        Animation aphaAnim = new AlphaAnimation(1, 0);
        aphaAnim.setDuration(800L);
        aphaAnim.setFillAfter(true);
        AnimationSet setDown = new AnimationSet(true);
        setDown.addAnimation(aphaAnim);
        setDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                subTitleView.setAlpha(0);
            }
        });
        subTitleView.startAnimation(setDown);

        // The title fades while rising 180 px, and its end is the only point that leaves the
        // splash, through login().
        Animation animationUp = new TranslateAnimation(0, 0, 0, -180f);
        animationUp.setDuration(800L);

        AnimationSet setUp = new AnimationSet(true);
        setUp.addAnimation(aphaAnim);

        setUp.addAnimation(animationUp);
        setUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainTitleView.setAlpha(0);
                login();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mainTitleView.startAnimation(setUp);

    }

    private void login() {
        // Without a stored access token the user goes straight to login; otherwise a token refresh
        // chooses between the main screen and login.
        if (TextUtils.isEmpty(SP_Utils.getString("accessToken", ""))) {
            startActivity(new Intent(ct, LoginActivity.class));
            finish();
        } else {
            RefreshTokenHelper refreshTokenHelper = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
                @Override
                public void onSuccess() {
                    // After a successful refresh, the TCP connection opens on the network executor
                    // so that the socket connect stays off the UI thread.
                    AppExecutors.getInstance().networkIO().execute(() -> NettyClientManager.manager().connect(Constants.TCP_URL));
                    startActivity(new Intent(ct, MainActivity.class));
                    finish();
                }

                @Override
                public void onFailed(int errCode) {
                    startActivity(new Intent(ct, LoginActivity.class));
                    finish();
                }
            });
            refreshTokenHelper.refreshAccessToken();
        }
    }
    /**
     * Only a response with code 1 stores ezToken and lcToken; any other response or a failure
     * leaves the stored values as they were.
     */
    private void gainezlctoken(String familyId) {
        ApiService.newInstance(ct).gainezlctoken(new GetEZLCTokenHeader(ct,familyId)).enqueue(new Callback<GetEZLCTokenEntity>() {
            @Override
            public void onResponse(Call<GetEZLCTokenEntity> call, Response<GetEZLCTokenEntity> response) {
                GetEZLCTokenEntity entity=response.body();
                if (entity != null && 1 == entity.getCode()) {
                    GetEZLCTokenEntity.DataBean dataBean = entity.getData();
                    SP_Utils.saveString("ezToken", dataBean.getEz_token());
                    SP_Utils.saveString("lcToken", dataBean.getLc_token());
                }
            }

            @Override
            public void onFailure(Call<GetEZLCTokenEntity> call, Throwable t) {
            }
        });
    }
}
