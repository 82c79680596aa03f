/*
 * Lists the scene groups returned by the server in a two-column grid and lets the user add one to
 * the shared static list Appdate.modelDevices. Each onResume reloads the groups asynchronously
 * through ApiService. The response fills the same list object the adapter reads, and the adapter
 * is then told to redraw. A tap on a group appends four ModelDevice entries with led_state "1" to
 * "4", provided getModelDeviceSize reports fewer than 20. onActivityResult forwards a returned
 * host code to AddGroupActivity.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.groupcontrol.AddGroupActivity;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.response.ObtainGroupEntity;
import com.zendavo.nullewbd.packageParse.ModelDevice;
import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择分组情景
 */
public class SelectGroupControlSightActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlBack;
    private RecyclerView rvGroupControl;
    /**
     * The adapter is given this same list object, so clearing or filling it here changes what the
     * adapter shows after notifyDataSetChanged.
     */
    private List<ObtainGroupEntity.ObtainGroupResult> groupControllist = new ArrayList<>();
    private GroupControlAdapter groupControlAdapter;

    @Override
    public void setContentLayout() {
        // 加载布局
        setContentView(R.layout.activity_select_groupcontrol_sight);
        // 状态栏字体颜色
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        // 返回
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        // 分组情景
        rvGroupControl = findViewById(R.id.rv_group_control);
    }

    @Override
    public void initData() {
        rvGroupControl.setHorizontalScrollBarEnabled(true);//显示滚动条
        rvGroupControl.setLayoutManager(new GridLayoutManager(ct, 2));// 设置两列
        // Twenty pixels on every side of each item, so adjacent items are separated by forty.
        rvGroupControl.addItemDecoration(new SpacesItemDecoration(20));// 设置item间距
        groupControlAdapter = new GroupControlAdapter(groupControllist, this);
        rvGroupControl.setAdapter(groupControlAdapter);

        rlBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This expects the result extras to contain "position" and "hostCode", because trim() is
        // called on both.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            Bundle bundle = data.getExtras();
            String hostPosition = bundle.getString("position").trim();
            String hostCode = bundle.getString("hostCode").trim();

            List<Host> find = DataSupport.findAll(Host.class);
            Intent intent = new Intent(this, AddGroupActivity.class);
            intent.putExtra("hostCode", hostCode);
            // Only the host code is forwarded to AddGroupActivity.
            startActivity(intent);

        }
    }

    @Override
    protected void onResume() {
        // The reload runs on every return to the foreground, including the first start after
        // initData has attached the adapter, so groups added in AddGroupActivity show up on
        // return.
        super.onResume();
        // 获取分组情景
        achieveGroup();
    }


    /**
     * 获取分组情景
     */
    public void achieveGroup() {
        // The dialog is shown before the request is queued, and both onResponse and onFailure
        // dismiss it.
        showLoadingDialog();
        ApiService.newInstance(this).obtainGroup().enqueue(new Callback<ObtainGroupEntity>() {
            @Override
            public void onResponse(Call<ObtainGroupEntity> call, Response<ObtainGroupEntity> response) {

                if (response.isSuccessful()) {
                    // The list is cleared only on an HTTP success. A body code other than 1 leaves
                    // the grid empty. An HTTP error or onFailure keeps the previous groups on
                    // screen.
                    groupControllist.clear();
                    if (response.body().getCode() == 1) {
                        groupControllist.addAll(response.body().getData());
                    }
                    groupControlAdapter.notifyDataSetChanged();
                }
                dismissLoadingDialog();

            }

            @Override
            public void onFailure(Call<ObtainGroupEntity> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }

    // LED devices ("258") sharing a long address count as one entry
    private int getModelDeviceSize() {
        // long_address remembers only the last "258" entry seen, and other entries do not reset
        // it. For example, states 258/A, 258/A, 259, 258/A, 258/B count as 3: one for A, one for
        // the 259 entry and one for B.
        String long_address = "";
        int size = 0;
        for (ModelDevice device : Appdate.modelDevices) {
            if (!"258".equals(device.getDevice_state())) {
                size++;
            } else {
                if (!long_address.equals(device.getLong_address())) {
                    size++;
                    long_address = device.getLong_address();
                }
            }
        }
        return size;
    }

    /**
     * convertGroupNum repeats the bytes from CommonUtil.convertInt2 four times and joins them as
     * unsigned decimals separated by ":". If convertInt2 returned {0, 5}, the result would be
     * "0:5:0:5:0:5:0:5".
     */
    private String convertGroupNum(int groupNum) {
        byte[] g = CommonUtil.convertInt2(groupNum);

        byte[] bytes = CommonUtil.concat(g, g, g, g);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte into 0 to 255, so byte -1 is written as 255 and not -1.
            int v = bytes[i] & 0xFF;
            if (i > 0) sb.append(":");
            sb.append(v);
        }
        return sb.toString();
    }


    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Equal offsets on all four sides, matching the decoration in the fixed scene list.
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;
        }

    }

    public class GroupControlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ObtainGroupEntity.ObtainGroupResult> groupControllist;

        private Context context;

        public GroupControlAdapter(List<ObtainGroupEntity.ObtainGroupResult> groupControllist, Context context) {
            // This holds a reference to the activity's list, not a copy, which is what lets
            // achieveGroup update the grid in place.
            this.groupControllist = groupControllist;
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = new GroupControlViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sight_group_control, parent, false));

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ObtainGroupEntity.ObtainGroupResult obtainGroupResult = groupControllist.get(position);
            GroupControlViewHolder groupViewHolder = (GroupControlViewHolder) holder;


            groupViewHolder.tvName.setText(obtainGroupResult.getGroupName());
            // getGroupIco must parse as an integer from 0 to 14 to index sight. Any other string
            // throws while binding.
            groupViewHolder.ivIcon.setBackgroundResource(sight[Integer.parseInt(obtainGroupResult.getGroupIco())]);

            holder.itemView.setOnClickListener(v -> {


                // The limit is checked once, before the four entries are added. With a count of
                // 19, all four are still appended, so the raw list can exceed 20.
                if (getModelDeviceSize() < 20) {
                    // The fixed "65504" and the value "0" go in the first and fifth slots. The
                    // group number is formatted by convertGroupNum, and the type, name, host code
                    // and icon index come from the server entry.
                    ModelDevice modelDevice = new ModelDevice(0, "65504", convertGroupNum(Integer.parseInt(obtainGroupResult.getGroupNum())), obtainGroupResult.getGroupType(), "0", obtainGroupResult.getGroupName(), obtainGroupResult.getHostCode(),Integer.parseInt(obtainGroupResult.getGroupIco()));
                    // The four entries added below are built the same way and differ only in
                    // led_state, "1" to "4".
                    modelDevice.led_state = "1";
                    Appdate.modelDevices.add(modelDevice);

                    ModelDevice modelDevice1 = new ModelDevice(0, "65504", convertGroupNum(Integer.parseInt(obtainGroupResult.getGroupNum())), obtainGroupResult.getGroupType(), "0", obtainGroupResult.getGroupName(), obtainGroupResult.getHostCode(),Integer.parseInt(obtainGroupResult.getGroupIco()));
                    modelDevice1.led_state = "2";
                    Appdate.modelDevices.add(modelDevice1);

                    ModelDevice modelDevice2 = new ModelDevice(0, "65504", convertGroupNum(Integer.parseInt(obtainGroupResult.getGroupNum())), obtainGroupResult.getGroupType(), "0", obtainGroupResult.getGroupName(), obtainGroupResult.getHostCode(),Integer.parseInt(obtainGroupResult.getGroupIco()));
                    modelDevice2.led_state = "3";
                    Appdate.modelDevices.add(modelDevice2);

                    ModelDevice modelDevice3 = new ModelDevice(0, "65504", convertGroupNum(Integer.parseInt(obtainGroupResult.getGroupNum())), obtainGroupResult.getGroupType(), "0", obtainGroupResult.getGroupName(), obtainGroupResult.getHostCode(),Integer.parseInt(obtainGroupResult.getGroupIco()));
                    modelDevice3.led_state = "4";
                    Appdate.modelDevices.add(modelDevice3);

                    CustomToast.INSTANCE.showToast(ct, "添加成功");
                } else {
                    CustomToast.INSTANCE.showToast(ct, "已达上限");
                }
            });
        }

        @Override
        public int getItemCount() {
            return groupControllist.size();
        }


        /**
         * Fifteen scene drawables selected by the group's icon index, valid indices 0 to 14.
         */
        private int[] sight = {R.drawable.scene_pet, R.drawable.scene_film, R.drawable.scene_work,
                R.drawable.scene_back, R.drawable.scene_leave, R.drawable.scene_romance, R.drawable.scene_getup,
                R.drawable.scene_clean, R.drawable.scene_lightsoff, R.drawable.scene_lightson,
                R.drawable.scene_sleep, R.drawable.scene_baby, R.drawable.scene_read, R.drawable.scene_happy,
                R.drawable.scene_game};

        public class GroupControlViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivIcon;
            private TextView tvName;

            public GroupControlViewHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvName = itemView.findViewById(R.id.tv_name);
            }
        }

    }


}
