/*
 * Offers the device types a user can add, in three RecyclerViews, each with its own adapter over a
 * fixed array of drawables. Tapping a tile starts the matching add screen, often
 * AddZigbeeDeviceActivity with a "type" string extra. initData attaches the adapters and click
 * listeners to the views found in initView, so it must run after initView. A one-time guide
 * overlay appears while the "not_sure_intro_2" preference is true and is switched off for good by
 * its next button.
 */
package com.zendavo.nullewbd.activity.adddevice;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.camera.AddCameraActivity;
import com.zendavo.nullewbd.activity.security.AddRadioFrequencyActivity;
import com.zendavo.nullewbd.activity.user.HostActivity;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import net.lvtushiguang.widget.intro.SlipPageIntroView;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back,rl_host,rl_ziggebe;
    private RecyclerView recycler_jiankong,recycler_jiadian,recycler_changyong;
    /**
     * Nine tiles for the third list. Their index order must stay in step with the position
     * branches in MyAdapter2's click handler, since that handler picks the target screen by index.
     */
    private int[] icons={R.drawable.equ_small_euq_lock,R.drawable.equ_small_camera,R.drawable.equ_small_light_remote,
    R.drawable.euq_small_light,R.drawable.equ_small_airbox,R.drawable.euq_small_airpurifier,
            R.drawable.equ_small_curtain,R.drawable.euq_small_fan,R.drawable.euq_sen};
    /**
     * One camera tile; MyAdapter sends every tap on it to AddCameraActivity.
     */
    private int[] jk={R.drawable.equ_small_camera};
    /**
     * Three tiles for the second list. Only the tile at position 0 starts a screen when tapped.
     */
    private int[] jd={R.drawable.euq_small_infraredequipment,R.drawable.euq_small_airpurifier,
    R.drawable.euq_small_fan};
    private SlipPageIntroView mIntro;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_add_device);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        rl_back=(RelativeLayout) findViewById(R.id.rl_back);
        rl_host=(RelativeLayout) findViewById(R.id.rl_host);
        rl_ziggebe=(RelativeLayout) findViewById(R.id.rl_ziggebe);
        recycler_jiankong=(RecyclerView) findViewById(R.id.recycler_jiankong);
        recycler_jiadian=(RecyclerView) findViewById(R.id.recycler_jiadian);
        recycler_changyong=(RecyclerView) findViewById(R.id.recycler_changyong);
        //==========================引导页
        mIntro = (SlipPageIntroView) findViewById(R.id.intro);
        // The guide shows a single page.
        mIntro.setDate(new int[]{ R.drawable.guide_equmanage});
        // Hides the overlay and stores false, so later visits skip the guide.
        mIntro.setOnClickNextListener((v)->{
            mIntro.setVisibility(View.GONE);
            SP_Utils.saveBoolean("not_sure_intro_2",false);
        });
        // The default of true shows the guide on first use. This only ever turns the overlay
        // visible; when the flag is false, the overlay keeps whatever visibility the layout gives
        // it.
        if(SP_Utils.getBoolean("not_sure_intro_2",true)){
            mIntro.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        recycler_jiankong.setAdapter(new MyAdapter());
        recycler_jiadian.setAdapter(new MyAdapter1());
        recycler_changyong.setAdapter(new MyAdapter2());

        rl_back.setOnClickListener(this);
        rl_host.setOnClickListener(this);
        rl_ziggebe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_host:
                startActivity(new Intent(ct,HostActivity.class));
                break;
            case R.id.rl_ziggebe:
                // Starts the Zigbee add screen with type "0" for the generic Zigbee row.
                startActivity(new Intent(ct,AddZigbeeDeviceActivity.class).putExtra("type","0"));
                break;
        }
    }

    /**
     * Backs recycler_jiankong from jk, so the item count is jk.length.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ct, R.layout.item_t, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.iv_icon.setImageResource(jk[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ct,AddCameraActivity.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            return jk.length;
        }
    }

    /**
     * Shared by all three adapters, each of which inflates item_t and fills only iv_icon.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_icon;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon=(ImageView) itemView.findViewById(R.id.iv_icon);
        }

    }

    class MyAdapter1 extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ct, R.layout.item_t, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.iv_icon.setImageResource(jd[position]);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value passed to this bind, so a recycled holder gets a new
                    // listener carrying its new position.
                    if(position==0){
                        startActivity(new Intent(ct,AddWifiDeviceActivity.class));
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return jd.length;
        }
    }

    /**
     * Backs recycler_changyong from icons.
     */
    class MyAdapter2 extends RecyclerView.Adapter<MyViewHolder> {


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ct, R.layout.item_t, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.iv_icon.setImageResource(icons[position]);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps each index to a target screen. For example, a tap on the third tile
                    // (index 2) starts AddZigbeeDeviceActivity with type "260", and index 3 sends
                    // "259". Indexes 6 and 7 both send "512", 4 opens the Wi-Fi screen and 8 the
                    // radio-frequency screen. With nine icons, every tile has a branch.
                    if(position==0){
                        startActivity(new Intent(ct,AddZigbeeDeviceActivity.class).putExtra("type","10"));
                    }else if(position==1){
                        startActivity(new Intent(ct,AddCameraActivity.class));
                    }else if(position==2){
                        startActivity(new Intent(ct,AddZigbeeDeviceActivity.class).putExtra("type","260"));
                    }else if(position==3){
                        startActivity(new Intent(ct,AddZigbeeDeviceActivity.class).putExtra("type","259"));
                    }else if(position==4){
                        startActivity(new Intent(ct,AddWifiDeviceActivity.class));
                    }else if(position==5){
                        startActivity(new Intent(ct,AddZigbeeDeviceActivity.class).putExtra("type","1"));
                    }
                    else if(position==6){
                        startActivity(new Intent(ct,AddZigbeeDeviceActivity.class).putExtra("type","512"));
                    }else if(position==7){
                        startActivity(new Intent(ct,AddZigbeeDeviceActivity.class).putExtra("type","512"));
                    }else if(position==8){
                        startActivity(new Intent(ct,AddRadioFrequencyActivity.class));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from icons, so adding a drawable also needs a matching branch above.
            return icons.length;
        }
    }
}
