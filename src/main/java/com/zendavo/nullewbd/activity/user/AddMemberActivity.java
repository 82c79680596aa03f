/*
 * Collects a new family member and invites them with room permissions. The member is found either
 * by typing a phone number in a dialog, checked by verifyUser, or by scanning a QR code, checked
 * by verifyCardUser. Both fill the phone, nickname and head url shown on screen. The permission
 * screen returns an auth string, and save sends phone, familyId, nickname, url and auth to the
 * invitation API. Any call that answers -2 refreshes the token and is repeated through setToken.
 */
package com.zendavo.nullewbd.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.room.SelectRoomForPermisssionsActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.InvitationMemberHeader;
import com.zendavo.nullewbd.net.head.VerifyCardUserHead;
import com.zendavo.nullewbd.net.head.VerifyUserHeader;
import com.zendavo.nullewbd.net.response.InvitationMemberEntity;
import com.zendavo.nullewbd.net.response.VerifyCardUserEntity;
import com.zendavo.nullewbd.net.response.VerifyUserEntity;
import com.zendavo.nullewbd.utils.CircularImage;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog1;
import com.zendavo.nullewbd.zxing.activity.CaptureActivity;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMemberActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddMemberActivity";
    RelativeLayout rl_back, rl_phone, rl_head;
    TextView tv_save, tv_phone,btn_set_permission;
    ImageView iv_scan;
    EditText et_nickname;
    CircularImage iv_circle;
    /**
     * familyId comes from the launching intent, and url is the head URL set by the last
     * verification. auth starts as an empty string, which invitationMember treats as no room
     * permissions set.
     */
    String familyId,url,auth="";
    /**
     * Rebuilt every time the phone dialog opens, so only the latest dialog is held.
     */
    private AbnormalDialog1.Builder abuilder;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.addmember_activity);
        TitleUtils.setStatusTextColor(true, this);

    }

    @Override
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        iv_circle = (CircularImage) findViewById(R.id.iv_circle);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        btn_set_permission=(TextView)findViewById(R.id.btn_set_permission);

    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        btn_set_permission.setOnClickListener(this);
        familyId = getIntent().getStringExtra("familyId");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.rl_phone:
                showDialog();
                break;
            case R.id.tv_save:
                invitationMember();
                break;
            case R.id.iv_scan:
                Intent intent = new Intent();
                // Type 1 is passed to the scanner, whose reply comes back under request code 100
                // in onActivityResult.
                intent.putExtra("type", "1");
                intent.setClass(ct.getApplicationContext(), CaptureActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_set_permission:
                Intent i =new Intent();
                i.setClass(ct.getApplicationContext(),SelectRoomForPermisssionsActivity.class);
                // The current auth is handed to the permission screen, whose reply arrives under
                // request code 101 and replaces auth.
                i.putExtra("auth",auth);
                startActivityForResult(i,101);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super is called first for every result. Results that are not RESULT_OK, such as a
        // cancel, change nothing here.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100: {// 扫码返回
                if (resultCode == RESULT_OK) {
                    // Scanned text is trimmed, and a code of only whitespace is reported as an
                    // invalid QR code instead of being sent.
                    String result = data.getExtras().getString("result").trim();
                    if (!TextUtils.isEmpty(result)) {
                        verifyCardUser(result);
                    } else {
                        CustomToast.INSTANCE.showToast(ct, "错误的二维码");
                    }
                }
                break;
            }
            case 101:
                if (resultCode == RESULT_OK){
                    // auth is overwritten by the returned value, which unlocks saving once it is
                    // non-empty.
                    auth =data.getExtras().getString("auth");
                }
                break;
        }

    }
    private void showDialog() {
        abuilder = new AbnormalDialog1.Builder(ct);
        LinearLayout textEntryView = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        final EditText vetry = (EditText) textEntryView.findViewById(R.id.input);
        // Number input limits the keyboard to digits. The field is prefilled with the current
        // phone, with the cursor placed at its end.
        vetry.setInputType(InputType.TYPE_CLASS_NUMBER);
        vetry.setText(tv_phone.getText().toString().trim());
        vetry.setSelection(tv_phone.getText().toString().trim().length());
        abuilder.setContentView(textEntryView);
        abuilder.setSet(getResources().getString(R.string.userphone));

        abuilder.setTitle(getResources().getString(R.string.inputuserphone));
        abuilder.setPositiveButton(getResources().getString(R.string.center), new DialogInterface.OnClickListener() {

            // The positive button only closes the dialog without verifying anything.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        abuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                String phone = vetry.getText().toString().trim();
                // Accepted numbers are exactly 11 characters starting with 1. For example,
                // 13800000000 passes, while a 10-digit number or one starting with 2 is rejected
                // with a toast. The dialog closes in both cases.
                if (phone.length() == 11 && phone.startsWith("1")) {
                    verifyUser(phone);
                } else {
                    CustomToast.INSTANCE.showToast(ct, "请输入正确的手机号");
                }
                dialog.dismiss();
            }
        });
        abuilder.create().show();
    }

    /**
     * Looks up an account by phone. On code 1, the phone, nickname and head URL are filled from
     * the reply, and the head is loaded with a default icon fallback. Unlike the other two calls,
     * a non-2xx response is ignored here rather than shown as a network error.
     */
    private void verifyUser(final String memberphone) {
        ApiService.newInstance(this).verifyUser(new VerifyUserHeader(ct, memberphone)).enqueue(new Callback<VerifyUserEntity>() {
            @Override
            public void onResponse(Call<VerifyUserEntity> call, Response<VerifyUserEntity> response) {
                if (response.isSuccessful()) {
                    VerifyUserEntity bean = response.body();
                    if (1 == bean.getCode()) {
                        VerifyUserEntity.DataBean dataBean = bean.getData();
                        tv_phone.setText(memberphone);
                        et_nickname.setText(dataBean.getNickname());
                        url = dataBean.getHead();
                        Picasso.with(ct).load(dataBean.getHead()).placeholder(R.drawable.icon_family_head).
                                error(R.drawable.icon_family_head).into(iv_circle);
                    } else if (-2 == bean.getCode()) {
                        setToken(memberphone,1);
                    } else {
                        MsgType.showMsg(ct, bean.getCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<VerifyUserEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));

            }
        });
    }
    /**
     * Blocks saving until a room permission string has been chosen. Phone and nickname are read
     * from the screen at call time, and url holds whatever the last verification set, so a retry
     * after a token refresh sends the current values.
     */
    private void invitationMember() {
        if ("".equals(auth)){
            CustomToast.INSTANCE.showToast(ct, "请先设置房间权限");
            return;
        }
        final String phone = tv_phone.getText().toString().trim();
        final String nickname = et_nickname.getText().toString().trim();
        ApiService.newInstance(this).invitationMember(new InvitationMemberHeader(ct, phone, familyId, nickname, url,auth)).enqueue(new Callback<InvitationMemberEntity>() {
            @Override
            public void onResponse(Call<InvitationMemberEntity> call, Response<InvitationMemberEntity> response) {
                // Retrofit leaves the body null for non-2xx responses, so that case shows the
                // network error instead of being skipped.
                InvitationMemberEntity bean = response.body();
                if (bean == null) {
                    CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));
                } else if (1 == bean.getCode()) {
                    finish();
                } else if (-2 == bean.getCode()) {
                    // No value is needed for the retry, because invitationMember reads its inputs
                    // from the screen again.
                    setToken("",2);
                } else {
                    MsgType.showMsg(ct, bean.getCode());
                }
            }

            @Override
            public void onFailure(Call<InvitationMemberEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));

            }
        });
    }
    /**
     * 扫描二维码验证用户
     */
    private void verifyCardUser(final String card) {
        // The scanned card text is checked by the server. On code 1 the phone comes from the reply
        // rather than from user input, so it replaces whatever was typed.
        ApiService.newInstance(this).verifyCardUser(new VerifyCardUserHead(ct, card)).enqueue(new Callback<VerifyCardUserEntity>() {
            @Override
            public void onResponse(Call<VerifyCardUserEntity> call, Response<VerifyCardUserEntity> response) {
                VerifyCardUserEntity bean = response.body();
                if (bean == null) {
                    CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));
                } else if (1 == bean.getCode()) {
                    VerifyCardUserEntity.DataBean dataBean = bean.getData();
                    tv_phone.setText(dataBean.getPhone());
                    et_nickname.setText(dataBean.getNickname());
                    url = dataBean.getHead();
                    Picasso.with(ct).load(dataBean.getHead()).placeholder(R.drawable.icon_family_head).
                            error(R.drawable.icon_family_head).into(iv_circle);
                } else if (-2 == bean.getCode()) {
                    // Count 3 makes setToken repeat verifyCardUser with the same scanned text.
                    setToken(card,3);
                } else {
                    MsgType.showMsg(ct, bean.getCode());
                }


            }

            @Override
            public void onFailure(Call<VerifyCardUserEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));

            }
        });
    }
    /**
     * Refreshes the access token and, on success, repeats the call named by count: 1 runs
     * verifyUser with the phone, 2 runs invitationMember, and 3 runs verifyCardUser with the card
     * text. A failed refresh shows the network error dialog. Each further -2 from a retried call
     * starts another refresh.
     */
    private void setToken(final String value,final int count) {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (count){
                    case 1:
                        verifyUser(value);
                        break;
                    case 2:
                        invitationMember();
                        break;
                    case 3:
                        verifyCardUser(value);
                        break;
                }
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err),ct);
            }
        }).refreshAccessToken();
    }
}
