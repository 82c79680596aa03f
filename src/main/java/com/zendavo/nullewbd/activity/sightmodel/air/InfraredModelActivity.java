/*
 * Lists the infrared remotes stored under one infrared code and opens the matching control screen
 * when one is tapped. The infraredCode and deviceType extras are read from the intent, and each
 * onResume calls readInfrared, which fetches the remotes, rebuilds the shared list of Model rows
 * and tells MyAdapter to redraw. A response code of -2 triggers setToken, which refreshes the
 * access token and repeats the request once that succeeds. MyAdapter reads the same list and
 * labels each row and picks its icon from its type string. Its click handler forwards
 * infraredCode, deviceType and the row's fields to TVActivity, AirActivity or
 * InfraredModelNewActivity.
 */
package com.zendavo.nullewbd.activity.sightmodel.air;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.ReadInfraredHead;
import com.zendavo.nullewbd.net.response.ReadInfraredEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通用红外 匹配界面
 */


public class InfraredModelActivity extends BaseActivity {
    /**
     * Rows shown by MyAdapter; readInfrared clears and refills it on each successful response, so
     * it holds only the latest server result.
     */
    private List<Model> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private RelativeLayout rl_back;
    /**
     * Icons indexed by type minus one: type 1 uses yk_tvbox, type 5 uses yk_condition and type 15
     * uses yk_clean. onBindViewHolder picks from this array for every type except 10001.
     */
    private int[] icon = new int[]{R.drawable.yk_tvbox, R.drawable.yk_tv,
            R.drawable.yk_netbox, R.drawable.yk_dvd, R.drawable.yk_condition,
            R.drawable.yk_projector, R.drawable.yk_music, R.drawable.euq_fan,
            R.drawable.yk_cam, R.drawable.euq_light, R.drawable.euq_airpurifier,
            R.drawable.yk_hotwater, R.drawable.yk_car, R.drawable.yk_foot, R.drawable.yk_clean};
    /**
     * Sent in every request header and passed on to every screen opened from a row.
     */
    private String infraredCode;
    private String deviceType;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_infraredmodel);

        TitleUtils.setStatusTextColor(true, this);

        // Both extras are used unchanged, in the request header and in the intents built by the
        // row click handler.
        infraredCode = getIntent().getStringExtra("infraredCode");
        deviceType = getIntent().getStringExtra("deviceType");
    }

    @Override
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Two-column grid; the adapter starts empty and fills when readInfrared's callback calls
        // notifyDataSetChanged.
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 2));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than once means the list is reloaded whenever the activity returns
        // to the foreground, for example after coming back from a screen opened from a row.
        readInfrared();
    }

    /**
     * 读取红外设备
     */
    private void readInfrared() {
        // The request runs asynchronously; Retrofit delivers onResponse or onFailure on the
        // Android main thread, so the list and adapter can be changed there directly.
        ApiService.newInstance(this).readInfrared(
                new ReadInfraredHead(ct, infraredCode)
        ).enqueue(new Callback<ReadInfraredEntity>() {
            @Override
            public void onResponse(Call<ReadInfraredEntity> call, Response<ReadInfraredEntity> response) {
                ReadInfraredEntity entity = response.body();
                // Retrofit gives a null body for non-2xx responses as well as for empty ones; both
                // are reported as a fetch failure and not retried.
                if (entity == null) {
                    CustomToast.INSTANCE.showToast(ct, "获取失败");
                    return;
                }
                // Code 1 is success: the list is rebuilt from scratch so repeated resumes don't
                // duplicate rows, and every Model starts unselected.
                if (1 == entity.getCode()) {
                    list.clear();
                    List<ReadInfraredEntity.DataBean> data = entity.getData();
                    for (int i = 0; i < data.size(); i++) {
                        ReadInfraredEntity.DataBean dataBean = data.get(i);

                        Model model = new Model();
                        model.setSelect(false);
                        model.setBrand(dataBean.getBrand());
                        model.setId(dataBean.getId());
                        model.setName(dataBean.getName());
                        model.setTeleController(dataBean.getTeleController());
                        model.setType(dataBean.getType());

                        list.add(model);
                        Log.i("TAG","type-"+dataBean.getType());
                    }
                    adapter.notifyDataSetChanged();

                } else if (-2 == entity.getCode()) {
                    // Code -2 means the token was rejected; setToken refreshes it and, on success,
                    // calls readInfrared again.
                    setToken();
                } else {
                    // Any other code is handed to MsgType.showMsg, and the current list is left as
                    // it was.
                    MsgType.showMsg(ct, entity.getCode());
                }
            }

            @Override
            public void onFailure(Call<ReadInfraredEntity> call, Throwable t) {
                // Transport failures leave the current list untouched.
                CustomToast.INSTANCE.showToast(ct, "获取失败");
            }
        });
    }

    /**
     * Refreshes the access token through RefreshTokenHelper; success re-runs readInfrared, while
     * failure shows the net_err dialog without retrying.
     */
    private void setToken() {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                readInfrared();
            }

            @Override
            public void onFailed(int msgType) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }

    /**
     * One remote row copied from a ReadInfraredEntity.DataBean; type is a numeric string that
     * decides the row's label, icon and click target, and select is only ever set to false in this
     * file.
     */
    public class Model {
        String id;
        String teleController;
        String name;
        String brand;
        String type;
        boolean select;

        public Model() {

        }

        public Model(String id, String teleController, String name, String brand, String type, boolean select) {
            this.id = id;
            this.teleController = teleController;
            this.name = name;
            this.brand = brand;
            this.type = type;
            this.select = select;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTeleController() {
            return teleController;
        }

        public void setTeleController(String teleController) {
            this.teleController = teleController;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * Views of one infrared_item row; onBindViewHolder resets iv_online, iv_del and rl_bg on every
     * bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        ImageView iv_online;
        ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_online = (ImageView) itemView.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with a null parent, so the item root's layout attributes are ignored and
            // RecyclerView supplies default layout params.
            return new MyViewHolder(View.inflate(ct, R.layout.infrared_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Model model = list.get(position);
            // Label: type 5 appends （空调）, types 1 to 3 append （电视）, and anything else shows the
            // brand alone; for example brand X with type "5" shows X（空调）.
            if ("5".equals(model.getType())) {
                ((MyViewHolder) holder).tv_name.setText(model.getBrand() + "（空调）");
            } else if("1".equals(model.getType())||"2".equals(model.getType())||"3".equals(model.getType())){
                ((MyViewHolder) holder).tv_name.setText(model.getBrand() + "（电视）");
            } else {
                ((MyViewHolder) holder).tv_name.setText(model.getBrand());
            }
            // Icon: type must parse as an integer; 10001 gets yk_netbox, otherwise type n uses
            // icon[n - 1], so type "2" shows yk_tv. The parse runs for every row, so a row's type
            // must be 10001 or between 1 and 15.
            if (Integer.parseInt(model.getType())==10001){
                ((MyViewHolder) holder).iv_icon.setImageResource(R.drawable.yk_netbox);
            } else {
                ((MyViewHolder) holder).iv_icon.setImageResource(icon[Integer.parseInt(model.getType()) - 1]);
            }

            ((MyViewHolder) holder).iv_online.setBackgroundResource(R.drawable.icon_draw_grey);
            ((MyViewHolder) holder).tv_name.setTextColor(getResources().getColor(R.color.text_color_small));
            ((MyViewHolder) holder).iv_del.setVisibility(View.GONE);
            ((MyViewHolder) holder).rl_bg.setBackgroundResource(R.drawable.icon_item_bg);

            // Routing by type: 1 to 3 open TVActivity, 5 opens AirActivity, 10001 opens
            // InfraredModelNewActivity, and any other type only logs. model is final so the
            // listener keeps this row's data.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TVActivity receives the type under both the model and the type keys.
                    if ("1".equals(model.getType()) || "2".equals(model.getType())||"3".equals(model.getType())) {
                        startActivity(new Intent(ct, TVActivity.class)
                                .putExtra("infraredCode",infraredCode)
                                .putExtra("teleController",model.getTeleController())
                                .putExtra("model",model.getType())
                                .putExtra("type",model.getType())
                                .putExtra("name",model.getBrand())
                                .putExtra("deviceType",deviceType));
                    } else if ("5".equals(model.getType())) {
                        startActivity(new Intent(ct, AirActivity.class)
                                .putExtra("infraredCode",infraredCode)
                                .putExtra("teleController",model.getTeleController())
                                .putExtra("type",model.getType())
                                .putExtra("name",model.getBrand())
                                .putExtra("deviceType",deviceType));
                    }else if ("10001".equals(model.getType())) {
                        // Only this branch passes the row id, which InfraredModelNewActivity sends
                        // to fetch that remote's learned keys; its title becomes brand（name）.
                        startActivity(new Intent(ct, InfraredModelNewActivity.class)
                                .putExtra("id",model.getId())
                                .putExtra("infraredCode",infraredCode)
                                .putExtra("type",model.getType())
                                .putExtra("teleController",model.getTeleController())
                                .putExtra("name",model.getBrand()+"（"+model.getName()+"）")
                                .putExtra("deviceType",deviceType));
                    }
                    Log.i("TAG", "startActivity-" + model.getType());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so it is zero until the first successful readInfrared.
            return list.size();
        }
    }
}
