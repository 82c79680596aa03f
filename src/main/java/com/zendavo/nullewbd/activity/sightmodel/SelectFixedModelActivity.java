/*
 * Shows eight fixed scene entries for the host whose code arrives in the "hostId" intent extra, in
 * a two-column grid. Tapping an entry appends a ModelDevice to the shared static list
 * Appdate.modelDevices. initData reads every stored Host, builds the entries for the matching one
 * and attaches the adapter. The click handler turns the entry's position string into a value and
 * stops adding once the shared list holds 20 entries.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.model.Model;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.packageParse.ModelDevice;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SelectFixedModelActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private RelativeLayout rl_back,rl_chenge;
    private TextView mTvTitle;
    private MyItemAdapter adapter;
    private String hostId;
    private List<Model> list = new ArrayList<>();
    /**
     * Indexed by each Model's icon value in onBindViewHolder, so that value must stay between 0
     * and 7; the last two slots hold the same drawable, so both LED entries show one picture.
     */
    private int[] icons ={
            R.drawable.scene_alllighton,
            R.drawable.scene_alllightoff,
            R.drawable.scene_allton,
            R.drawable.scene_alltoff,
            R.drawable.scene_allcurtainon,
            R.drawable.scene_allcurtainoff,
            R.drawable.euq_led_red,
            R.drawable.euq_led_red
    };
    @Override
    public void setContentLayout() {
        setContentView(R.layout.selectmodeldevice_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        // If the extra is missing or no stored host has this code, initData adds nothing and the
        // grid stays empty.
        hostId=getIntent().getStringExtra("hostId");
        recyclerView=findViewById(R.id.recyclerView);
        rl_back=findViewById(R.id.rl_back);
        rl_chenge=findViewById(R.id.rl_chenge);
        rl_chenge.setVisibility(View.GONE);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("选择情景");
    }

    @Override
    public void initData() {
        // Every Host row is loaded and filtered in memory. Each matching row appends eight
        // entries, so two rows with the same code would give sixteen.
        List<Host> list2 = DataSupport.findAll(Host.class);
        for (Host host : list2) {
            if (host.getHost_code().equals(hostId)) {
                // Each entry carries a position string from "1" to "8", which the click handler
                // maps to a value. It also carries a type string shared by each on/off pair, "259"
                // for both light entries, which is passed unchanged into ModelDevice.
                list.add(new Model(0,"灯全开("+host.getHost_name()+")","1",hostId,"259",false));
                list.add(new Model(1,"灯全关("+host.getHost_name()+")","2",hostId,"259",false));
                list.add(new Model(2,"调光全开("+host.getHost_name()+")","3",hostId,"260",false));
                list.add(new Model(3,"调光全关("+host.getHost_name()+")","4",hostId,"260",false));
                list.add(new Model(4,"窗帘全开("+host.getHost_name()+")","5",hostId,"512",false));
                list.add(new Model(5,"窗帘全关("+host.getHost_name()+")","6",hostId,"512",false));
                list.add(new Model(6,"LED全开("+host.getHost_name()+")","7",hostId,"258",false));
                list.add(new Model(7,"LED全关("+host.getHost_name()+")","8",hostId,"258",false));
            }
        }
        recyclerView.setHorizontalScrollBarEnabled(true);
        // Two columns, so the eight entries of one host fill four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(ct,2));
        adapter = new MyItemAdapter();
        recyclerView.setAdapter(adapter);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }

    class MyItemAdapter extends RecyclerView.Adapter<MyItemAdapter.MyViewHolder>{
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(ct).inflate(R.layout.selectmodeldevice_item, parent, false));

            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(SelectFixedModelActivity.MyItemAdapter.MyViewHolder holder, int position) {
            // Every bind sets a new click listener on the holder's view, which replaces the
            // previous one, so a recycled view always acts on the entry bound last.
            final Model device = list.get(position);
            holder.tv_name.setText(device.getName());
            holder.iv_icon.setImageResource(icons[device.getIcon()]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("TAG","position-"+device.getPosition());
                    // The cap counts raw entries in the shared list. At size 19 one more tap adds
                    // an entry, giving 20, and the next tap only shows the limit toast.
                    if (Appdate.modelDevices.size() < 20) {
                        // Odd positions "1" and "7" map to "1", "3" and "5" map to "100", and
                        // every even position maps to "0". A position outside "1" to "8" keeps the
                        // default "0".
                        String device_value = "0";
                        if ("1".equals(device.getPosition())) {
                            device_value = "1";
                        } else if ("2".equals(device.getPosition())) {
                            device_value = "0";
                        } else if ("3".equals(device.getPosition())) {
                            device_value = "100";
                        } else if ("4".equals(device.getPosition())) {
                            device_value = "0";
                        } else if ("5".equals(device.getPosition())) {
                            device_value = "100";
                        } else if ("6".equals(device.getPosition())) {
                            device_value = "0";
                        } else if ("7".equals(device.getPosition())) {
                            device_value = "1";
                        } else if ("8".equals(device.getPosition())) {
                            device_value = "0";
                        }
                        // Each tap appends a new entry even for an entry tapped before, so
                        // repeated taps add duplicates that count toward the limit of 20.
                        Appdate.modelDevices.add(new ModelDevice(0,"65535","",device.getType(),device_value,device.getName(),device.getDeviceId()));
                        CustomToast.INSTANCE.showToast(ct,"添加成功");
                    } else {
                        CustomToast.INSTANCE.showToast(ct,"已达上限");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            ImageView iv_icon;
            public MyViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);

            }
        }

    }
    //定义Item分割，使Item展示更加好看。
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        /**
         * The same space goes on all four sides, so two neighbouring items end up two spaces
         * apart.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;
        }
    }

}
