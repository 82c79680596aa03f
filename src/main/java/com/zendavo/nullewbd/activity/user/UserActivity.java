/*
 * Runs the personal center page: a five-entry menu, the user's nickname and avatar, QR-based
 * authorization and logout. The profile is fetched on every onResume, and a -2 code triggers a
 * token refresh that calls the fetch again on success. The authorization icon starts
 * CaptureActivity for request 100, and the trimmed scan result is sent with the stored user ID to
 * the authorization call. The Wi-Fi menu entry feeds the chosen link type straight into
 * onActivityResult as request 1100, so both flows share that dispatcher. Logout wipes stored
 * credentials and local tables before opening LoginActivity.
 */
package com.zendavo.nullewbd.activity.user;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.SkinMainActivity;
import com.zendavo.nullewbd.activity.adapter.UserAdapter;
import com.zendavo.nullewbd.activity.login.SelectLoginActivity;
import com.zendavo.nullewbd.activity.login.LoginActivity;
import com.zendavo.nullewbd.activity.model.ItemModel;
import com.zendavo.nullewbd.activity.wifisetting.WIFIActivity;
import com.zendavo.nullewbd.activity.wifisetting.WIFIDirectLinkActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.AuthorizationHeader;
import com.zendavo.nullewbd.net.head.InfoHeader;
import com.zendavo.nullewbd.net.head.UserHeader;
import com.zendavo.nullewbd.net.response.AuthorizationEntity;
import com.zendavo.nullewbd.net.response.BaseEntity;
import com.zendavo.nullewbd.net.response.InfoEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.utils.CircularImage;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog2;
import com.zendavo.nullewbd.zxing.activity.CaptureActivity;
import com.squareup.picasso.Picasso;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人中心页
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    TextView logoutBtn;
    /**
     * Menu entries in display order; the click handler maps them by position, so reordering these
     * entries changes which screen each row opens.
     */
    List<ItemModel> data = new ArrayList<>();

    CircularImage iv_icon;
    TextView tv_name;
    private static final String TAG = "UserActivity";
    private AbnormalDialog2.Builder abuilder;   //公共弹窗
    ImageView iv_back;
    ImageView iv_edit;
    private ImageView iv_authorization;
    /**
     * Read once in initView from the usercode preference and used only as the user ID in the
     * authorization request.
     */
    private String mUserId;   //用户ID
    /**
     * Stays empty until getInfo receives a non-empty head URL; it is passed unchanged to
     * UserInfoActivity by the edit icon.
     */
    private String headUrl = "";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.user_activity);
        TitleUtils.setStatusTextColor(false, this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.userRecyclerView);
        iv_icon = (CircularImage) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        iv_authorization = findViewById(R.id.iv_authorization);
        mUserId = SP_Utils.getString("usercode", "");
        Log.e("TAG","userId = " + mUserId);
        iv_authorization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent();
                // Request code 100 routes the scanner's result back to the authorization branch of
                // onActivityResult.
                intent2.putExtra("type", "1");
                intent2.setClass(ct.getApplicationContext(), CaptureActivity.class);
                startActivityForResult(intent2, 100);
            }
        });
        logoutBtn = (TextView) findViewById(R.id.logoutBtn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes are handled: 100 for the scanner result and 1100 for the link type
        // chosen from the menu dialog; any other code, or a result other than RESULT_OK, does
        // nothing.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("result");
                // Surrounding whitespace is removed before the scanned text is sent together with
                // mUserId.
                String trim = result.trim();
                ApiService.newInstance(getApplicationContext())
                        .authorization(new AuthorizationHeader(this, trim,mUserId))
                        .enqueue(new Callback<AuthorizationEntity>() {
                            @Override
                            public void onResponse(Call<AuthorizationEntity> call, Response<AuthorizationEntity> response) {
                                if (response != null) {
                                    AuthorizationEntity body = response.body();
                                    if (body == null) {
                                        return;
                                    }
                                    // Code 1 means success; any other code and a network failure
                                    // both show the same failure toast, while a missing body shows
                                    // nothing.
                                    if (body.getCode() == 1) {
                                        Toast.makeText(UserActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(UserActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            // A network failure shows the failure toast.
                            @Override
                            public void onFailure(Call<AuthorizationEntity> call, Throwable t) {
                                Toast.makeText(UserActivity.this, "授权失败", Toast.LENGTH_SHORT).show();

                            }
                        });
            }
        }else if(requestCode==1100){
            if(resultCode==RESULT_OK){
                // The linkType extra picks the setup screen: smartLink opens WIFIActivity and
                // wifi直连 opens WIFIDirectLinkActivity; any other value is ignored.
                String stringExtra = data.getExtras().getString("linkType");
                String trim = stringExtra.trim();
                if("smartLink".equals(trim)){
                    Intent intent = new Intent(ct,WIFIActivity.class);
                    startActivity(intent);
                }else if("wifi直连".equals(trim)){
                    Intent intent = new Intent(ct,WIFIDirectLinkActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void initData() {
        // Position 0 opens FamilyActivity, 1 AboutUserActivity, 2 SkinMainActivity, 3 SelectLoginActivity,
        // 4 the gateway Wi-Fi setup choice.
        data.add(new ItemModel("组织管理", R.drawable.icon_home_management));
        data.add(new ItemModel("关于", R.drawable.icon_user_about));
        data.add(new ItemModel("皮肤", R.drawable.icon_user_skin));
        data.add(new ItemModel("切换账号", R.drawable.icon_user_switch));
        data.add(new ItemModel("网关配网", R.drawable.icon_user_wifi));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row gets 30 px above and 30 px below, so neighbouring rows end up 60 px apart.
        recyclerView.addItemDecoration(new SpacesItemDecoration(30));
        UserAdapter userAdapter = new UserAdapter(ct, data);
        recyclerView.setAdapter(userAdapter);
        userAdapter.setOnItemClickLitener(new UserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (pos == 0) {
                    startActivity(new Intent(ct, FamilyActivity.class));
                } else if (pos == 1) {
                    startActivity(new Intent(ct, AboutUserActivity.class));
                } else if (pos == 2) {
                    startActivity(new Intent(ct, SkinMainActivity.class));
                } else if (pos == 3) {
                    startActivity(new Intent(ct, SelectLoginActivity.class));
                } else if (pos == 4) {
                    // The chosen link type is handled as the result of request 1100.
                    String[] linkTypes = {"smartLink", "wifi直连"};
                    // linkTypes[which] turns the tapped index into the string that the 1100 branch
                    // compares, so these strings must match the ones checked there exactly.
                    new AlertDialog.Builder(ct).setItems(linkTypes, (dialog, which) ->
                            onActivityResult(1100, RESULT_OK, new Intent().putExtra("linkType", linkTypes[which]))).show();
                }
            }
        });
        iv_back.setOnClickListener(this);
        iv_edit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // Passes the displayed nickname and the last loaded avatar URL to
                // UserInfoActivity.
                String trim = tv_name.getText().toString().trim();
                Intent intent = new Intent(ct, UserInfoActivity.class)
                        .putExtra("name", trim)
                        .putExtra("image", headUrl);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录的确认弹窗
     */
    private void showDialog() {

        abuilder = new AbnormalDialog2.Builder(ct);
        abuilder.setSet("确定退出吗？");
        // The cancel label sits on the positive button and the confirm label on the negative one,
        // so the logout runs from the negative button's handler.
        abuilder.setPositiveButton("取消", (di, i) -> {
            di.dismiss();
        });
        abuilder.setNegativeButton("确定", (di, i) -> {
            di.dismiss();
            // The loading dialog is dismissed in onResponse and in onFailure.
            showLoadingDialog();
            ApiService.newInstance(UserActivity.this)
                    .logoutToken(new UserHeader(ct, ( SP_Utils.getString("usercode", null))))
                    .enqueue(new Callback<BaseEntity>() {
                        @Override
                        public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                            dismissLoadingDialog();
                            // Two failure levels: a non-2xx HTTP status shows a generic failure
                            // toast, while a 2xx body whose code is not 1 shows the server's own
                            // message.
                            if (response.isSuccessful()) {
                                BaseEntity baseEntity = response.body();
                                if (baseEntity.getCode() == 1) {
                                    // On success, every session preference is blanked, the floor,
                                    // room, device and host tables are emptied, the in-memory
                                    // model list is cleared and the TCP connection is dropped, so
                                    // the next login starts with nothing stored.
                                    SP_Utils.saveString("usercode", "");
                                    SP_Utils.saveString("accessToken", "");
                                    SP_Utils.saveString("refreshToken", "");
                                    SP_Utils.saveString("familyId", "");
                                    SP_Utils.saveString("dataVersion", "");
                                    SP_Utils.saveString("ezToken", "");
                                    SP_Utils.saveString("lcToken", "");
                                    SP_Utils.saveString("roomId", "");
                                    DataSupport.deleteAll(Floor.class);
                                    DataSupport.deleteAll(Room.class);
                                    DataSupport.deleteAll(Device.class);
                                    DataSupport.deleteAll(Host.class);
                                    Appdate.AppModel.clear();
                                    NettyClientManager.manager().disconnect(Constants.TCP_URL);
                                    startActivity(new Intent(ct, LoginActivity.class));
                                    // Set after LoginActivity is started and before this page
                                    // finishes.
                                    SP_Utils.saveBoolean("is_login_out", true);
                                    finish();

                                } else {
                                    Toast.makeText(UserActivity.this, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(UserActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseEntity> call, Throwable t) {
                            dismissLoadingDialog();
                            Toast.makeText(UserActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        });
        abuilder.create().show();
    }

    @Override
    protected void onResume() {
        // onResume runs on first show and each time the page returns to the foreground, such as
        // after UserInfoActivity closes, so the name and avatar pick up edits.
        super.onResume();
        getInfo();
    }

    private void getInfo() {
        ApiService.newInstance(ct)
                .info(new InfoHeader(ct, ""))
                .enqueue(new Callback<InfoEntity>() {
                    @Override
                    public void onResponse(Call<InfoEntity> call, final Response<InfoEntity> response) {
                        if (response.isSuccessful()) {
                            InfoEntity infoEntity = response.body();
                            if (infoEntity != null){
                                if(1 == infoEntity.getCode()){//请求成功
                                    InfoEntity.DataBean dataBean = infoEntity.getData();
                                    // The nickname is cached under userName even when it is empty,
                                    // but the label only changes for a non-empty value, so an
                                    // empty nick leaves the old text on screen.
                                    SP_Utils.saveString("userName",dataBean.getNick());
                                    if(!TextUtils.isEmpty(dataBean.getNick())){
                                        tv_name.setText(dataBean.getNick());
                                    }
                                    // headUrl is updated only for a non-empty URL; Picasso shows
                                    // the head drawable while loading and also when loading fails.
                                    if(!TextUtils.isEmpty(dataBean.getHead())){
                                        headUrl = dataBean.getHead();
                                        Picasso.with(ct).load(dataBean.getHead())
                                                .placeholder(R.drawable.head)
                                                .error(R.drawable.head)
                                                .into(iv_icon);
                                    }
                                }else if(-2 == infoEntity.getCode()){
                                    // Code -2 hands over to a token refresh instead of showing a
                                    // message; every other code that is not 1 goes to
                                    // MsgType.showMsg.
                                    setToken(1);
                                }else{//请求失败
                                    MsgType.showMsg(ct, infoEntity.getCode());
                                }
                            }
                        }
                    }

                    // Network failures leave the name and avatar as they were.
                    @Override
                    public void onFailure(Call<InfoEntity> call, Throwable t) {
                    }
                });
    }
    /**
     * count tells onSuccess what to retry: 1 calls getInfo again, and any other value only
     * refreshes the token. A refresh failure shows the network error dialog instead.
     */
    private void setToken(final int count) {
        RefreshTokenHelper mRefreshTokenHelper = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                if (count == 1) {
                    getInfo();
                }
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
        mRefreshTokenHelper.refreshAccessToken();
    }
    /**
     * Spaces rows with equal top and bottom insets, e.g. 30 gives 30 px above and 30 px below each
     * row.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = space;
            outRect.bottom = space;
        }
    }
}
