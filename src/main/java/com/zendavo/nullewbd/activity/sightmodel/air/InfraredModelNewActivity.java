/*
 * Shows the keys learned for one infrared remote and lets the user pick one and save it as a
 * device action. initData reads the id extra, sets up a two-column grid and calls
 * getInfraredLearned, which replaces the list with the server's key list; a -2 code refreshes the
 * token and repeats the request. Tapping a row makes it the only selected key. Tapping save turns
 * the selected key plus the incoming extras into an AirModel appended to Appdate.airDevices, then
 * closes the screen. Saving is accepted only for the 10001 type that InfraredModelActivity passes;
 * any other type gets an unknown-device toast.
 */
package com.zendavo.nullewbd.activity.sightmodel.air;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.model.AirModel;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.GetInfraredLearnHeader;
import com.zendavo.nullewbd.net.response.GetInfraredLearnedEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择学习好的红外
 */

public class InfraredModelNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced wholesale by the server's data list on success rather than appended to; the adapter
     * and the save handler both read this field, so both see the new list.
     */
    List<GetInfraredLearnedEntity.GetInfraredLearnedResult> list = new ArrayList<>();
    RelativeLayout rl_back;
    ImageView rl_change;
    RecyclerView recyclerView;
    Button btn_infrared_learning;
    MyAdapter adapter;
    TextView tv_Title;
    LinearLayout layout_cal;
    TextView tv_cal;
    TextView tv_save;
    /**
     * Learned-remote id from the id extra, sent in the request header.
     */
    String itId;
    String deviceType;

    /**
     * Set when save finds a selected row; decides whether the pick-an-action toast is shown.
     */
    boolean isSelect = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.selectinfraredlearning_activity);

        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        tv_Title = (TextView) findViewById(R.id.tv_title);
        layout_cal = (LinearLayout) findViewById(R.id.layout_cal);
        tv_cal = (TextView) findViewById(R.id.tv_cal);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        // Save is shown while the change icon and the learning button are hidden, so this screen
        // only offers choosing and saving.
        tv_save.setVisibility(View.VISIBLE);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        rl_change = (ImageView) findViewById(R.id.rl_change);
        rl_change.setOnClickListener(this);
        rl_change.setVisibility(View.GONE);
        btn_infrared_learning = ((Button) findViewById(R.id.btn_infrared_learning));
        btn_infrared_learning.setOnClickListener(this);
        btn_infrared_learning.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Title is the name extra, e.g. brand（name） from InfraredModelActivity; the empty-string
        // prefix turns a missing extra into the text null.
        tv_Title.setText("" + getIntent().getStringExtra("name"));

        deviceType = getIntent().getStringExtra("deviceType");

    }

    @Override
    public void initData() {
        itId = getIntent().getStringExtra("id");

        Log.i("TAG", "itId-" + itId);

        recyclerView.setLayoutManager(new GridLayoutManager(ct, 2));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        // Called after the adapter is set so the callback has an adapter to notify.
        getInfraredLearned();
    }

    private void getInfraredLearned() {
        ApiService.newInstance(this).getInfraredLearn(
                new GetInfraredLearnHeader(this, itId)
        ).enqueue(new Callback<GetInfraredLearnedEntity>() {
            @Override
            public void onResponse(Call<GetInfraredLearnedEntity> call, Response<GetInfraredLearnedEntity> response) {
                // Any exception while handling the response, such as a null body reaching the log
                // line, is caught and only printed, leaving the list as it was.
                try {
                    // Non-200 HTTP statuses are reported with the status code, e.g. 网络请求失败-500.
                    if (response.code() != 200) {
                        CustomToast.INSTANCE.showToast(ct, "网络请求失败-" + response.code());
                        return;
                    }
                    Log.i("TAG", "data-" + response.body().getData());
                    GetInfraredLearnedEntity bodyData = response.body();
                    // Code 1 swaps in the new list; -2 refreshes the token and retries through
                    // setToken; other codes show a toast ending in the code.
                    if (bodyData.getCode() == 1) {
                        CustomToast.INSTANCE.showToast(ct, "按键获取成功");
                        list = bodyData.getData();


                        Log.i("TAG", "list_size-" + list.size());
                        adapter.notifyDataSetChanged();
                    } else if (bodyData.getCode() == -2) {
                        setToken();
                    } else {
                        CustomToast.INSTANCE.showToast(ct, "获取按键失败-" + bodyData.getCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<GetInfraredLearnedEntity> call, Throwable t) {
                // Transport failures show the net_err string and keep the current list.
                CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));
            }
        });
    }

    /**
     * 刷新令牌后重新请求
     */
    private void setToken() {
        // Failure shows the net_err dialog and stops there, with no further retry.
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                getInfraredLearned();
            }

            @Override
            public void onFailed(int msgType) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The change icon is hidden in initView, and a click on it does nothing.
            case R.id.rl_change:
                break;
            case R.id.tv_save:
                // Scans for the selected key; the row click handler clears every other selection,
                // so after a tap only that key is saved.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelect()) {
                        isSelect = true;
                        // Only type 10001 is saved; a null or any other type shows 未知设备 and the
                        // screen stays open.
                        if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("10001")) {
                            // The AirModel takes the teleController, infraredCode, deviceType and
                            // type, the key's name and code pack as strings, and the name extra,
                            // with the remaining arguments fixed to empty strings or "0".
                            Appdate.airDevices.add(new AirModel("",
                                    getIntent().getStringExtra("teleController"),
                                    getIntent().getStringExtra("infraredCode"),
                                    deviceType,
                                    getIntent().getStringExtra("type") + "",
                                    list.get(i).getSiName(),
                                    "0",
                                    list.get(i).getSiCodePack() + "",
                                    "",
                                    getIntent().getStringExtra("name")
                            ));
                            finish();

                        } else {
                            CustomToast.INSTANCE.showToast(ct, "未知设备");
                        }

                    }
                }

                // With no row selected nothing is saved and the screen stays open.
                if (!isSelect) {
                    CustomToast.INSTANCE.showToast(ct, "请先选择一个动作");
                }

                break;
        }
    }


    /**
     * One key tile; iv_light always shows yk_netbox, and iv_online marks whether the key is
     * selected.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_light;
        TextView tv_name;
        RelativeLayout rl_bg;
        ImageView iv_del;
        ImageView iv_online;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_light = (ImageView) itemView.findViewById(R.id.iv_light);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
            iv_online = (ImageView) itemView.findViewById(R.id.iv_online);

        }
    }


    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the home_recyclerview_item layout, inflated with no parent.
            return new MyViewHolder(View.inflate(ct, R.layout.home_recyclerview_item, null));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            GetInfraredLearnedEntity.GetInfraredLearnedResult infraredEntity = list.get(position);
            ((MyViewHolder) holder).tv_name.setText(infraredEntity.getSiName());
            // Selected rows get the icon_draw_rad marker and all others icon_draw_grey.
            if (infraredEntity.isSelect()) {
                ((MyViewHolder) holder).iv_online.setBackgroundResource(R.drawable.icon_draw_rad);
                ((MyViewHolder) holder).iv_light.setImageResource(R.drawable.yk_netbox);
            } else {
                ((MyViewHolder) holder).iv_online.setBackgroundResource(R.drawable.icon_draw_grey);
                ((MyViewHolder) holder).iv_light.setImageResource(R.drawable.yk_netbox);
            }
            //设置item选中事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // Single selection: clear every key, select this one, then redraw all rows so the
                // old marker turns grey.
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    for (GetInfraredLearnedEntity.GetInfraredLearnedResult result : list) {
                        result.setSelect(false);
                    }
                    list.get(position).setSelect(true);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the first successful fetch.
            return list.size();
        }
    }
}
