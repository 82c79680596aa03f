/*
 * Shows the rooms that can be called, grouped, and starts a video call to the one the user taps.
 * On creation the activity fetches the groups from the API and hands them to an outer adapter.
 * Each outer row holds a nested RecyclerView, filled by an inner adapter with that group's
 * children. Tapping a child maps its type to a user-type string, then runs a chain of runtime
 * permission checks before VideoCallActivity is started with the child's sn, type and name.
 * Granted actions are posted to a main-thread Handler. Pending permission requests are kept in a
 * SparseArray, keyed by a code derived from the permission name, so onRequestPermissionsResult can
 * resume them.
 */
package com.zendavo.nullewbd.activity.call;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.databinding.ActivityVideoListBinding;
import com.zendavo.nullewbd.databinding.AdapterVideoCallBinding;
import com.zendavo.nullewbd.databinding.AdapterVideoCallGroupBinding;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.response.ListResponse;
import com.zendavo.nullewbd.utils.AppManager;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import java.util.Arrays;
import java.util.List;

import net.lvtushiguang.widget.dialog.LoadingDailog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallListActivity extends AppCompatActivity {

    private ActivityVideoListBinding binding;
    /**
     * Set from the tapped row's type just before the call intent is built; a type outside 1 to 4
     * leaves the value stored by the previous tap, or null on the first tap.
     */
    String userType;
    private LoadingDailog mLoadingDialog;
    /**
     * Outer adapter, created once in initView and refilled by every successful fetch.
     */
    private MyGroupAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleUtils.setStatusTextColor(true, this);
        // The layout must be bound before initView, because initView reads the toolbar, swipe
        // layout and recycler from the binding; registering with AppManager here is paired with
        // the removal in onDestroy.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_list);
        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
    }

    public void initView() {
        // The loading dialog is built here so that it exists before initData shows it.
        mLoadingDialog = new LoadingDailog(this);
        mLoadingDialog.setMessage("请稍后");
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Pull-to-refresh refetches the same list without showing the blocking dialog; the swipe
        // spinner alone shows progress.
        binding.swipe.setOnRefreshListener(() -> {
            getResonse();
        });
        binding.callRecord.setOnClickListener(view -> {
            startActivity(new Intent(this, CallRecordActivity.class));
        });
        adapter = new MyGroupAdapter();
        binding.recycler.setAdapter(adapter);
    }

    public void initData() {
        mLoadingDialog.show();
        // The first load shows the blocking dialog; each callback of getResonse clears both the
        // dialog and the swipe spinner.
        getResonse();
    }

    private void getResonse() {
        // Fetches the room groups asynchronously; Retrofit on Android delivers the callbacks on
        // the main thread, so the views are touched directly inside them.
        ApiService.newInstance(MyApplication.context()).
                getRoomInfoPhone().
                enqueue(new Callback<ListResponse>() {
                    @Override
                    public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                        // Both indicators are cleared before any early return, so a null body
                        // never leaves a spinner running.
                        mLoadingDialog.dismiss();
                        binding.swipe.setRefreshing(false);
                        if (response.isSuccessful()) {
                            ListResponse body = response.body();
                            if (body == null) return;
                            // A code of 1 counts as success for this endpoint; any other code
                            // shows the server message and leaves the old rows visible.
                            if (body.getCode() == 1) {
                                List<ListResponse.Group> data = body.getData();
                                // upDate logs the list's size, so it expects a non-null data list
                                // here.
                                adapter.upDate(data);
                            } else {
                                Toast.makeText(CallListActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Toast.makeText(CallListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<ListResponse> call, Throwable t) {
                        // Transport failures, such as having no network, end both indicators and
                        // show the shared network-error dialog; the list is left unchanged.
                        binding.swipe.setRefreshing(false);
                        mLoadingDialog.dismiss();
                        TongDialog.showDialog(getResources().getString(R.string.net_err), CallListActivity.this);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the activity, but the item is still passed on to the superclass,
                // whose result is returned.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * Outer adapter: one row per group, each row carrying its own nested list of that group's
     * children.
     */
    class MyGroupAdapter extends RecyclerView.Adapter<DataAdapterViewHolder<AdapterVideoCallGroupBinding>> {
        List<ListResponse.Group> data;

        public void upDate(List<ListResponse.Group> data) {
            // Replaces the list reference and redraws every row; nothing is diffed, so each
            // refresh rebinds everything.
            this.data = data;
            Log.e("groupRecycler", "upDate==" + this.data.toString() + this.data.size());
            notifyDataSetChanged();
        }


        @NonNull
        @Override
        public DataAdapterViewHolder<AdapterVideoCallGroupBinding> onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            Log.e("groupRecycler", "onCreateViewHolder==");
            AdapterVideoCallGroupBinding binding = DataBindingUtil.inflate(LayoutInflater.from(CallListActivity.this), R.layout.adapter_video_call_group, viewGroup, false);
            DataAdapterViewHolder<AdapterVideoCallGroupBinding> holder = new DataAdapterViewHolder<>(binding);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull DataAdapterViewHolder<AdapterVideoCallGroupBinding> holder, int i) {
            // Holders are recycled, so the nested adapter is created only the first time a holder
            // is bound and reused afterwards; each bind just swaps in the children of group i.
            if (holder.binding.groupRecycler.getAdapter() == null) {
                MyAdapter adapter = new MyAdapter();
                holder.binding.groupRecycler.setAdapter(adapter);
            }
            ((MyAdapter) holder.binding.groupRecycler.getAdapter()).update(data.get(i).getChildren());
            Log.e("groupRecycler", "onBindViewHolder data==" + i);
        }

        @Override
        public int getItemCount() {
            Log.e("groupRecycler", "getItemCount==");
            // Zero until the first successful fetch, because data starts out null.
            return data == null ? 0 : data.size();
        }
    }

    /**
     * Inner adapter for one group's children; each row shows a name and starts a call when tapped.
     */
    class MyAdapter extends RecyclerView.Adapter<DataAdapterViewHolder<AdapterVideoCallBinding>> {
        List<ListResponse.Rows> data;

        void update(List<ListResponse.Rows> data) {
            this.data = data;
            notifyDataSetChanged();
        }


        @NonNull
        @Override
        public DataAdapterViewHolder<AdapterVideoCallBinding> onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            Log.e("MyAdapter", "onCreateViewHolder==");
            AdapterVideoCallBinding binding = DataBindingUtil.inflate(LayoutInflater.from(CallListActivity.this), R.layout.adapter_video_call, viewGroup, false);
            return new DataAdapterViewHolder<>(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull DataAdapterViewHolder<AdapterVideoCallBinding> holder, final int position) {
            holder.binding.callName.setText(data.get(position).getName());
            Log.e("MyAdapter", "onBindViewHolder==" + position);

            // The click lambda captures the bound position and reads data.get(position) again when
            // tapped, so it depends on the list the adapter holds at tap time.
            holder.itemView.setOnClickListener((viewss) -> {
                // Type strings 1 to 4 map to MANAGER, ENTRANCE, SECRETARY and DIRECTOR; the result
                // goes into the shared userType field, not a local variable.
                if ("1".equals(data.get(position).getType())) {//管理中心
                    userType = "MANAGER";
                } else if ("2".equals(data.get(position).getType())) {//管区门卫
                    userType = "ENTRANCE";
                } else if ("3".equals(data.get(position).getType())) {
                    userType = "SECRETARY";
                } else if ("4".equals(data.get(position).getType())) {
                    userType = "DIRECTOR";
                }
                // Each processWithPermission wraps the next one: the outermost check runs first
                // and, only when granted, posts the inner one. So the RECORD_AUDIO checks come
                // before CAMERA, and the activity starts only after every check in the chain has
                // passed. No denied action is given, so refusing at any step simply ends the
                // chain.
                processWithPermission(() ->
                                processWithPermission(() ->
                                        processWithPermission(() -> {
                                                    // The extras carry the callee's sn, the mapped user
                                                    // type and the display name to the call screen.
                                                    startActivity(new Intent(CallListActivity.this, VideoCallActivity.class)
                                                            .putExtra("beCallUser", data.get(position).getSn())
                                                            .putExtra("beCallUserType", userType)
                                                            .putExtra("beCallName", data.get(position).getName())
                                                    );
                                                }
                                                , Manifest.permission.CAMERA), Manifest.permission.RECORD_AUDIO), Manifest.permission.RECORD_AUDIO
                );
            });
        }

        @Override
        public int getItemCount() {
            Log.e("MyAdapter", "getItemCount==");
            return data == null ? 0 : data.size();
        }
    }


    /**
     * Runnable 持有者
     */
    public static class PermissionRunnable {
        /**
         * Bundles what to run on grant and on refusal, together with the single permission to
         * request and the rationale text shown in the dialog.
         */
        final Runnable deniedRunnable;
        final Runnable grantedRunnable;
        /**
         * Holds one permission name, which doRequest wraps in a one-element array.
         */
        final String permissions;
        final String reason;

        PermissionRunnable(final Runnable grantedRunnable, final Runnable deniedRunnable, final String permissions, final String reason) {
            this.deniedRunnable = deniedRunnable;
            this.grantedRunnable = grantedRunnable;
            this.permissions = permissions;
            this.reason = reason;
        }
    }

    /**
     * Default rationale text, used by the overloads that take no reason.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String DEFAULT_PERMISSION_HINT = "缺少此权限应用将无法执行后续操作。";

    /**
     * @param permissions 需要的权限
     * @return 是否已有该权限
     */
    protected final boolean hasPermission(final String permissions) {
        // 小于 6.0 的版本，默认都有权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // From Android 6.0 on, the live runtime grant state decides, so a permission revoked in
        // settings makes this return false.
        return checkSelfPermission(permissions) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each shorter overload funnels into the four-argument form, filling in a null denied action
     * and/or the default hint.
     */
    protected final void processWithPermission(@Nullable final Runnable grantedRunnable, @NonNull final String permissions) {
        processWithPermission(grantedRunnable, null, permissions, DEFAULT_PERMISSION_HINT);
    }

    protected final void processWithPermission(@Nullable final Runnable grantedRunnable, @NonNull final String permissions, final String reason) {
        processWithPermission(grantedRunnable, null, permissions, reason);
    }

    protected final void processWithPermission(@Nullable final Runnable grantedRunnable, @Nullable final Runnable deniedRunnable, @NonNull String permissions) {
        processWithPermission(grantedRunnable, deniedRunnable, permissions, DEFAULT_PERMISSION_HINT);
    }

    protected final void processWithPermission(
            @Nullable final Runnable grantedRunnable, @Nullable final Runnable deniedRunnable, @NonNull String permissions, @Nullable String reason) {
        // Wraps the arguments in a PermissionRunnable, so the request and its later result
        // callback share one object.
        processWithPermission(new VideoCallActivity.PermissionRunnable(grantedRunnable, deniedRunnable, permissions, reason));
    }

    protected final void processWithPermission(VideoCallActivity.PermissionRunnable runnable) {
        if (hasPermission(runnable.permissions)) {
            // Already granted: the granted action is posted rather than run inline.
            execute(runnable.grantedRunnable);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the system says a rationale should be shown, a dialog explains why; only its
            // positive button goes on to the system request, and its negative button posts the
            // denied action. Otherwise the system request is made directly.
            if (shouldShowRequestPermissionRationale(runnable.permissions)) {
                // 权限弹框
                new AlertDialog.Builder(this)
                        .setTitle("请授予权限")
                        .setMessage(runnable.reason)
                        .setPositiveButton("朕赏你们", (dialog, which) -> doRequest(runnable))
                        .setNegativeButton("朕偏不", (dialog, which) -> execute(runnable.deniedRunnable))
                        .show();
            } else {
                doRequest(runnable);
            }
        }
    }

    /**
     * 权限对应的中文名称
     */
    private String getChineseName(final String permission) {
        // Maps a permission to a short display name: both location permissions share one name, and
        // both storage permissions share another. A permission not listed here yields an empty
        // name.
        String permChinese = "";
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permChinese = "定位";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permChinese = "存储";
                break;
            case Manifest.permission.CALL_PHONE:
                permChinese = "电话";
                break;
            case Manifest.permission.CAMERA:
                permChinese = "相机";
                break;

        }
        return permChinese;
    }

    /**
     * 请求权限
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void doRequest(VideoCallActivity.PermissionRunnable runnable) {
        // The request code is derived from the permission name, so the result callback can
        // recompute it from the returned array. Arrays.hashCode of a one-element array is 31 plus
        // the string's hash, abs makes that non-negative, and shifting right by 16 keeps the high
        // bits. For example, an array hash of 0x12345678 gives 0x1234, that is 4660.
        int requestCode = (Math.abs(Arrays.hashCode(new String[]{runnable.permissions}))) >> 16;
        requestPermissions(new String[]{runnable.permissions}, requestCode);
        // The runnable is stored under that code for onRequestPermissionsResult to find; a later
        // request for the same permission replaces the entry under the same key.
        getRunnableSparseArray().append(requestCode, runnable);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Recomputes the key from the returned permissions with the same formula as doRequest;
        // results with no stored entry are ignored.
        VideoCallActivity.PermissionRunnable runnable = getRunnableSparseArray().get(Math.abs(Arrays.hashCode(permissions)) >> 16);
        if (runnable == null) return;
        boolean hasPermission = true;
        // Every returned permission must be granted before the granted action is posted; a refusal
        // posts nothing, and the entry stays in the array.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }
        if (hasPermission) {
            execute(runnable.grantedRunnable);
        }
    }

    /**
     * Pending permission requests, keyed by the derived request code; the array is created lazily
     * on the first request.
     */
    private SparseArray<VideoCallActivity.PermissionRunnable> runnableSparseArray;

    private SparseArray<VideoCallActivity.PermissionRunnable> getRunnableSparseArray() {
        if (runnableSparseArray == null) runnableSparseArray = new SparseArray<>(1);
        return runnableSparseArray;
    }

    protected final void execute(final Runnable runnable) {
        // Posts rather than runs, so the action executes on the main thread after the current
        // callback or dialog click returns; a null action is skipped, which turns an absent denied
        // action into a no-op.
        if (runnable != null) getHandler().post(runnable);
    }

    protected final Handler getHandler() {
        // Lazily creates one Handler bound to the main looper and reuses it for every posted
        // action.
        if (handlers == null) {
            handlers = new Handler(Looper.getMainLooper());
        }
        return handlers;
    }

    private Handler handlers;
}
