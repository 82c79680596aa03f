/*
 * Collects a feedback text and a two-way category, posts them through ApiService and closes the
 * page once the server accepts them. The commit button checks the trimmed text, maps the radio
 * selection to "1" or "2" and calls commit. commit shows a loading dialog and enqueues the
 * request. The Retrofit callback closes the dialog and branches on the reply code; code -2 goes
 * through RefreshTokenHelper and back into commit with the same arguments.
 */
package com.zendavo.nullewbd.activity.user;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.FeedbackHeader;
import com.zendavo.nullewbd.net.response.FeedbackEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈（关于页“意见反馈”打开）：选反馈类型（radio：1 功能建议，2 问题反馈），填内容，
 * 提交到 feed/commit.do（type 为客户端类型 "1" 安卓），成功后关闭本页。
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Read only when the commit button is pressed, so initView must fill it before initData wires
     * that button.
     */
    private RadioGroup radioGroup;
    private EditText etContent;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.feedback_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        radioGroup = findViewById(R.id.feedback_radio);
        etContent = findViewById(R.id.feedback_content);
    }

    @Override
    public void initData() {
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        findViewById(R.id.feedback_commit).setOnClickListener(v -> {
            // Because of the trim, text made only of spaces or newlines counts as empty and shows
            // the hint instead of being sent.
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                CustomToast.INSTANCE.showToast(ct, getString(R.string.feedback_hint));
                return;
            }
            // Any state other than feedback_problem being checked sends "1", including no
            // selection at all, where the checked id is -1.
            commit(content, radioGroup.getCheckedRadioButtonId() == R.id.feedback_problem ? "2" : "1");
        });
    }

    /**
     * content and radio are final so the token-refresh callback can resend exactly the same
     * feedback.
     */
    private void commit(final String content, final String radio) {
        showLoadingDialog();
        ApiService.newInstance(ct).commit(new FeedbackHeader(ct, "1", content, radio)).enqueue(new Callback<FeedbackEntity>() {
            @Override
            public void onResponse(Call<FeedbackEntity> call, Response<FeedbackEntity> response) {
                // Closed before branching, so every outcome starts with the dialog gone; a retry
                // through commit shows it again.
                dismissLoadingDialog();
                FeedbackEntity bean = response.body();
                // Retrofit's body() is null for a non-success HTTP status, so those replies are
                // reported as a network error too.
                if (bean == null) {
                    CustomToast.INSTANCE.showToast(ct, getString(R.string.net_err));
                } else if (1 == bean.getCode()) {
                    CustomToast.INSTANCE.showToast(ct, "提交成功");
                    finish();
                } else if (-2 == bean.getCode()) {
                    // Each -2 reply starts one refresh, and on success commit runs again, which
                    // can reach this branch again if the server still answers -2.
                    new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
                        @Override
                        public void onSuccess() {
                            commit(content, radio);
                        }

                        @Override
                        public void onFailed(int code) {
                            TongDialog.showDialog(getString(R.string.net_err), ct);
                        }
                    }).refreshAccessToken();
                } else {
                    // Every other code is turned into a message by MsgType.
                    MsgType.showMsg(ct, bean.getCode());
                }
            }

            @Override
            public void onFailure(Call<FeedbackEntity> call, Throwable t) {
                dismissLoadingDialog();
                CustomToast.INSTANCE.showToast(ct, getString(R.string.net_err));
            }
        });
    }
}
