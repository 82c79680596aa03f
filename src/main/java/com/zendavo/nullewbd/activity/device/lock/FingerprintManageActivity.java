/*
 * Lists the fingerprints stored on one lock and lets the user rename or delete them. Listing and
 * deletion go over TCP: the request is built on a network thread and sent, and the reply comes
 * back through the callback registered with MyApplication.MyCallBack. Nicknames come from HTTP
 * calls that match each returned entry to the shared list by index. The list, the adapter and the
 * swipe menu all read that single list, and the reply handlers mutate it on the UI thread. The
 * callback is registered in setContentLayout and must be unregistered in onDestroy.
 */
package com.zendavo.nullewbd.activity.device.lock;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.FingerprintHeader;
import com.zendavo.nullewbd.net.head.FingerprintRecordsHeader;
import com.zendavo.nullewbd.net.response.FingerprintEntity;
import com.zendavo.nullewbd.net.response.FingerprintRecordsEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.HeAES;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog1;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类概述
 * 指纹界面
 */
public class FingerprintManageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FingerprintManageActivi";

    private RelativeLayout rl_back;
    private SwipeMenuRecyclerView recyclerView;
    MyAdapter adapter;
    /**
     * Read from the launching intent in initView; shortAddress must parse as an int, since each
     * TCP request calls Integer.parseInt on it.
     */
    private String lockAddress;
    private String hostCode;
    private String shortAddress;

    /**
     * The single backing list for the adapter; it is filled by TCP list replies and its names are
     * patched by the HTTP responses.
     */
    List<FingerprintRecordsEntity.DataBean> list = new ArrayList<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_lock_fingerprint);
        TitleUtils.setStatusTextColor(true, this);
        // Registration makes onData and onChange receive device replies from then on; onDestroy
        // undoes it.
        MyApplication.MyCallBack.getInstance().register(call);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        recyclerView = findViewById(R.id.recyclerView);
        lockAddress = getIntent().getStringExtra("lockAddress");
        hostCode = getIntent().getStringExtra("hostCode");
        shortAddress = getIntent().getStringExtra("shortAddress");
        // Fetching starts here; the list is only filled later, when the TCP reply reaches onData.
        getTCPFingerprintRecords();
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(ct);
        recyclerView.setLayoutManager(manager);
        // Adds 50 px below every row, including the last.
        recyclerView.addItemDecoration(new SpacesItemDecoration(50));
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    //TCP获取指纹列表
    final void getTCPFingerprintRecords() {
        showLoadingDialog();
        // Building and sending the packet runs off the UI thread, and nothing is returned here.
        // The result, and the dismissal of the loading dialog, arrive in onData as a frame of type
        // 0x03.
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(hostCode);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(0xC000);
            // Frame type 3 is the type whose reply onData parses as the fingerprint index list.
            model.setFrameType(3);
            model.setData(new byte[]{0x01, 0x00});
            model.setPort(0x08);
            model.setDeviceAddress(Integer.parseInt(shortAddress));
            model.setLongAddress(lockAddress);
            model.setDeviceType(10);
            byte[] bytes = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
        });
    }

    //http获取指纹列表
    final void getFingerprintRecords() {
        showLoadingDialog();
        // Called only after a TCP list reply has filled the list, because it can only rename
        // entries that already exist; returned entries with no matching index are ignored.
        ApiService.newInstance(this).fingerprintRecords(new FingerprintRecordsHeader(ct, lockAddress)).enqueue(new Callback<FingerprintRecordsEntity>() {
            @Override
            public void onResponse(Call<FingerprintRecordsEntity> call, Response<FingerprintRecordsEntity> response) {
                if (response.isSuccessful()) {
                    FingerprintRecordsEntity fingerprintRecordsEntity = response.body();
                    // Code 1 is success and -2 means the access token expired; any other code is
                    // shown as a message by MsgType.
                    if (1 == fingerprintRecordsEntity.getCode()) {
                        // Compares every returned entry with every list entry, so each list row
                        // whose index equals a returned index gets that name and is redrawn; n
                        // returned entries against m rows cost n×m comparisons.
                        for (FingerprintRecordsEntity.DataBean dataBean : fingerprintRecordsEntity.getData()) {
                            for (int i = 0; i < list.size(); i++) {
                                if (dataBean.getIndex().equals(list.get(i).getIndex())) {
                                    list.get(i).setName(HeAES.encrypt(dataBean.getName()));
                                    adapter.notifyItemChanged(i);
                                }

                            }
                        }
                        dismissLoadingDialog();
                    } else if (-2 == fingerprintRecordsEntity.getCode()) {
                        //刷新token
                        setToken();
                    } else {
                        //失败
                        MsgType.showMsg(ct, fingerprintRecordsEntity.getCode());
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                    TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                }
            }

            @Override
            public void onFailure(Call<FingerprintRecordsEntity> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }

    private void setFingerprintName(String name, int position) {
        showLoadingDialog();
        // Sends the new name for the entry at this position; the server's response carries data
        // entries that are matched back to the list by index, the same way getFingerprintRecords
        // matches them.
        ApiService.newInstance(this).fingerprint(new FingerprintHeader(ct, lockAddress, list.get(position).getIndex(), name)).enqueue(new Callback<FingerprintEntity>() {
            @Override
            public void onResponse(Call<FingerprintEntity> call, Response<FingerprintEntity> response) {
                if (response.isSuccessful()) {
                    FingerprintEntity fingerprintEntity = response.body();
                    if (1 == fingerprintEntity.getCode()) {
                        for (FingerprintEntity.DataBean dataBean : fingerprintEntity.getData()) {
                            for (int i = 0; i < list.size(); i++) {
                                if (dataBean.getIndex().equals(list.get(i).getIndex())) {
                                    list.get(i).setName(HeAES.encrypt(dataBean.getName()));
                                    adapter.notifyItemChanged(i);
                                }

                            }
                        }
                        dismissLoadingDialog();
                    } else if (-2 == fingerprintEntity.getCode()) {
                        //刷新token
                        setToken();
                    } else {
                        //失败
                        MsgType.showMsg(ct, fingerprintEntity.getCode());
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                    TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                }
            }

            @Override
            public void onFailure(Call<FingerprintEntity> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }

    //删除指纹
    final void delFingerprint(String password, int position) {
        showLoadingDialog();
        // Builds the delete frame on the network thread; the outcome comes back in onData as frame
        // type 0x02.
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(hostCode);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(0xC000);
            model.setFrameType(2);
            // getBytes() uses the platform default charset, so the byte count can exceed the
            // character count for non-ASCII input.
            byte[] data = password.getBytes();
            // The body is three fixed bytes, the fingerprint index, the password length and then
            // the password. For example, index "5" and password "1234" give
            // {1,1,1,5,4,'1','2','3','4'}, which is 9 bytes.
            byte[] senBody = new byte[data.length + 5];
            senBody[0] = 0x01;
            senBody[1] = 0x01;
            senBody[2] = 0x01;
            // The stored index string must parse as an integer or Integer.valueOf throws; only its
            // low 8 bits are sent.
            senBody[3] = (byte) Integer.valueOf(list.get(position).getIndex()).intValue();
            // The length fits in one byte, so a password longer than 127 bytes is written as a
            // negative or wrapped value.
            senBody[4] = (byte) data.length;
            for (int i = 0; i < data.length; i++) {
                senBody[i + 5] = data[i];
            }
            model.setData(senBody);
            model.setPort(0x08);
            model.setDeviceAddress(Integer.parseInt(shortAddress));
            model.setLongAddress(lockAddress);
            model.setDeviceType(10);
            byte[] bytes = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
        });
    }


    /**
     * On a successful refresh it reloads the names over HTTP; on failure it only shows the network
     * error dialog.
     */
    private void setToken() {
        RefreshTokenHelper com = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                getFingerprintRecords();
            }

            @Override
            public void onFailed(int failed) {
                TongDialog.showDialog(getResources().getString(R.string.net_err),ct);
            }
        });
        com.refreshAccessToken();
    }


    /**
     * Gives each row a fixed bottom gap in pixels; the other three sides stay zero.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }


    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(ct).inflate(R.layout.fingerprint_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Both values are set exactly as stored in the list, after they went through
            // HeAES.encrypt in onData or the HTTP callbacks.
            holder.tv_user.setText(list.get(position).getIndex());
            holder.tv_name.setText(list.get(position).getName());
            // The position is captured when the row is bound, so the dialog works on that row even
            // if the list changes while it is open.
            holder.tv_name.setOnClickListener(view -> {
                AbnormalDialog1.Builder builder1 = new AbnormalDialog1.Builder(ct);
                LinearLayout layout = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
                EditText editText = layout.findViewById(R.id.input);
                editText.setHint("请输入昵称");
                editText.setText(list.get(position).getName());
                builder1.setContentView(layout);
                builder1.setSet("设置昵称");
                builder1.setTitle("");
                // The button labelled with R.string.center only closes the dialog; the one
                // labelled R.string.ok submits.
                builder1.setPositiveButton(getResources().getString(R.string.center),
                        (dialog, which) -> dialog.dismiss());
                builder1.setNegativeButton(getResources().getString(R.string.ok),
                        (dialog, which) -> {
                            String string = editText.getText().toString().trim();
                            // A nickname that is blank after trimming sends no request, and only a
                            // toast is shown.
                            if (!TextUtils.isEmpty(string))
                                setFingerprintName(string,position);
                            else
                                CustomToast.INSTANCE.showToast(ct, "请输入昵称");
                            dialog.dismiss();
                        });
                builder1.create().show();
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_user;
            private TextView tv_name;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_user = itemView.findViewById(R.id.tv_user);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Each row gets a single right-side swipe item, the delete icon, which is why the click
     * listener never checks which menu item was pressed.
     */
    private SwipeMenuCreator mSwipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> {
        swipeRightMenu.addMenuItem(new SwipeMenuItem(ct)
                .setImage(R.drawable.zhiwen_delete)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT) // 侧滑菜单的宽度
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)); // 侧滑菜单的高度
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            // The position is read after the menu is closed and is then captured by the confirm
            // lambda below.
            int position = menuBridge.getAdapterPosition();
            AbnormalDialog1.Builder builder1 = new AbnormalDialog1.Builder(ct);
            LinearLayout layout = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
            EditText editText = layout.findViewById(R.id.input);
            editText.setHint("请输入密码");
            builder1.setContentView(layout);
            builder1.setSet("请输入管理员密码");
            builder1.setTitle("");
            builder1.setPositiveButton(getResources().getString(R.string.center),
                    (dialog, which) -> dialog.dismiss());
            builder1.setNegativeButton(getResources().getString(R.string.ok),
                    (dialog, which) -> {
                        String string = editText.getText().toString().trim();
                        // A blank password after trimming sends nothing; otherwise delFingerprint
                        // receives the trimmed password and the captured position.
                        if (!TextUtils.isEmpty(string))
                            delFingerprint(string, position);
                        else
                            CustomToast.INSTANCE.showToast(ct, "请输入密码");
                        dialog.dismiss();
                    });
            builder1.create().show();

        }
    };

    /**
     * Receives device events from the application-wide dispatcher, possibly on a non-UI thread, so
     * both methods hop onto the UI thread before touching the views.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int type) {
            runOnUiThread(() -> {
                // Types 2, 3 and 4 show the offline, failure and success toasts; any other type is
                // ignored.
                switch (type) {
                    case 2:
                        CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                        break;
                    case 3:
                        CustomToast.INSTANCE.showToast(ct, "失败");
                        break;
                    case 4:
                        CustomToast.INSTANCE.showToast(ct, "成功");
                        break;
                }
            });
        }

        @Override
        public void onData(PackageModel packageModel) {
            byte[] data = packageModel.getData();
            // An empty payload is dropped here, before data[0] is read.
            if (data.length == 0) return;
            runOnUiThread(() -> {
                // The first byte is read as the result code; since bytes are signed, only the
                // value 1 counts as success below.
                int code = data[0];
                if (packageModel.getFrameType() == 0x03) {
                    dismissLoadingDialog();
                    // A successful list reply needs at least the code byte and the count byte, and
                    // it replaces the whole list.
                    if (code == 1 && data.length >= 2) {
                        list.clear();
                        // The count byte is capped by the bytes actually present. For example,
                        // {1,3,5,7,9} gives min(3,3)=3 entries with indexes 5, 7 and 9, while
                        // {1,5,5,7} gives min(5,2)=2. A count byte above 127 is negative, so the
                        // result is no entries.
                        int size = Math.min(data[1], data.length - 2);
                        for (int i = 0; i < size; i++) {
                            FingerprintRecordsEntity.DataBean dataBean = new FingerprintRecordsEntity.DataBean();
                            // String.valueOf of a signed byte gives a decimal, so raw values
                            // 128–255 become negative numbers before being passed to
                            // HeAES.encrypt.
                            dataBean.setIndex(HeAES.encrypt(String.valueOf(data[i + 2])));
                            dataBean.setName(HeAES.encrypt(""));
                            list.add(dataBean);
                        }
                        adapter.notifyDataSetChanged();
                        // Names are requested over HTTP only when at least one index came back.
                        if (list.size() > 0)
                            getFingerprintRecords();
                    }
                } else if (packageModel.getFrameType() == 0x02) {
                    dismissLoadingDialog();
                    // A delete reply is acted on only when it is exactly 4 bytes with code 1. Any
                    // other shape just closes the loading dialog, with no toast.
                    if (code == 1 && data.length == 4) {
                        // A fourth byte of 1 means the lock deleted the fingerprint, so the list
                        // is fetched again over TCP to show the change.
                        if (data[3] == 1) {
                            getTCPFingerprintRecords();
                            CustomToast.INSTANCE.showToast(ct, "成功");
                        } else {
                            CustomToast.INSTANCE.showToast(ct, "失败");
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback from the singleton; otherwise replies would still be delivered to
        // this destroyed activity.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
