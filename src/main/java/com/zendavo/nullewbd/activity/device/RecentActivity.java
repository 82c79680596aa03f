/*
 * Shows the current family's most used devices in a three-column grid and lets the user control
 * them from it. setData ranks Recent rows by count, keeps up to six matching Device rows in list,
 * and the adapter draws them. A click does one of three things: it sends a control packet through
 * NettyClientManager on a background thread, opens a slider card, or starts another screen. Every
 * packet sent from here also raises the device's Recent count through saveRecent. A registered
 * MyCallBack listener reacts to status codes by reloading device states from the database and,
 * unless a slider drag is still settling, resyncing the card's SeekBar; the change flag and the
 * two countdown fields are shared between the UI thread, the scheduled countdown task and that
 * callback.
 */
package com.zendavo.nullewbd.activity.device;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Recent;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AnimUtils;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.litepal.crud.DataSupport;

public class RecentActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Every Device row stored locally, loaded in initData and reloaded by isStateChange; setData
     * matches Recent addresses against it.
     */
    private List<Device> devList=new ArrayList<>();
    /**
     * Devices actually shown, in descending Recent count order and capped at six; the adapter
     * reads positions and the item count from here.
     */
    private List<Device> list=new ArrayList<>();
    /**
     * Family key from preferences, defaulting to an empty string; setData binds it into its query
     * and saveRecent stores it on new rows.
     */
    private String familyId;
    /**
     * Card holding the slider; a 260 or 512 item click shows it, the delete icon hides it, and its
     * visibility decides whether status callbacks resync the slider.
     */
    RelativeLayout rl_card;
    private ImageView iv_delete;
    ImageView light_off;
    ImageView main_sun;
    /**
     * Countdown task started when a slider drag ends; kept so a new drag, or the task itself once
     * finished, can cancel it.
     */
    TimerTask timerTask;
    SeekBar seekBar;
    /**
     * Device whose slider card is open; setSeekbar looks up its current state by long address, so
     * it has to be set before setSeekbar runs.
     */
    Device selectDevice;

    /**
     * Handle of the scheduled countdown, cancelled together with timerTask when a new drag starts
     * or the countdown finishes.
     */
    ScheduledFuture<?> scheduledFuture ;
    /**
     * Ticks left before a curtain slider drag counts as settled; reset to 8 on each touch and
     * release and decremented once per second.
     */
    int clSeekCount=8;
    /**
     * Same for the 260 slider: reset to 6 and decremented every 500 ms.
     */
    int lightSeekCount=6;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.recent_activity);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        // Registers the status listener; onDestroy unregisters this same instance, so the two
        // calls must stay paired.
        MyApplication.MyCallBack.getInstance().register(call);
        rl_card=findViewById(R.id.rl_card);
        iv_delete=findViewById(R.id.iv_delete);
        light_off=findViewById(R.id.light_off);
        main_sun=findViewById(R.id.main_sun);
        seekBar=findViewById(R.id.seek_light);
        // The close icon only hides the card; selectDevice and the slider listener stay as they
        // were.
        iv_delete.setOnClickListener(v -> {
            if(rl_card.getVisibility()==View.VISIBLE){
                rl_card.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        recyclerView=findViewById(R.id.recyclerView);
        // Loads all devices up front because setData needs them for matching.
        devList= DataSupport.findAll(Device.class);
        // Read before setData, whose query binds it as the family filter.
        familyId=SP_Utils.getString("familyId","");
        adapter=new MyAdapter();
        // Three columns, scrolling vertically.
        StaggeredGridLayoutManager manager=new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached so its notifyDataSetChanged redraws the grid.
        setData();
    }

    /**
     * Rebuilds list from scratch: reads this family's Recent rows highest count first, then for
     * each one appends the devices with the same long address until six are listed. Example:
     * recents A(9), B(4), C(1), with devices stored for A and C only, gives [A, C].
     */
    private void setData() {
        list.clear();
        List<Recent> recents=new ArrayList<>();
        // The database does the ordering by count; the cursor is closed right after the rows are
        // copied into Recent objects.
        Cursor cursor=DataSupport.findBySQL("select * from Recent where family_id = ? order by count desc",familyId);
        if(cursor.moveToFirst()){
            do {
                String a=cursor.getString(cursor.getColumnIndex("family_id"));
                String b=cursor.getString(cursor.getColumnIndex("long_address"));
                int c=cursor.getInt(cursor.getColumnIndex("count"));
                Recent recent=new Recent(a,b,c);
                recents.add(recent);
            }while (cursor.moveToNext());
        }
        cursor.close();
        // The outer loop over recents keeps the ranking; because the inner loop scans every
        // device, two devices sharing one address are both added.
        for (int i=0;i<recents.size();i++){
            for (int j=0;j<devList.size();j++){
                if(recents.get(i).getLong_address().equals(devList.get(j).getLong_address())){
                    // Caps the grid at six entries; later matches are skipped, not used to end the
                    // loops.
                    if(list.size()!=6){
                        list.add(devList.get(j));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over list; binding picks the icon and status dot and installs a per-device click
     * handler whose behaviour depends on the device type string.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(View.inflate(ct, R.layout.home_recyclerview_item,null));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final Device device = list.get(position);
            // Icon by device type; for 259 and 260 any device_small_type other than "0" picks the
            // alternate drawable, and types outside these five set no icon here.
            if("259".equals(device.getDevice_type())){//灯
                if(!"0".equals(device.getDevice_small_type())){
                    holder.iv_light.setImageResource(R.drawable.euq_light_vip);
                }else {
                    holder.iv_light.setImageResource(R.drawable.euq_light);
                }
            }else if("260".equals(device.getDevice_type())){
                if(!"0".equals(device.getDevice_small_type())){
                    holder.iv_light.setImageResource(R.drawable.euq_light_remote_vip);
                }else {
                    holder.iv_light.setImageResource(R.drawable.euq_light_remote);
                }
            }else if("258".equals(device.getDevice_type())){//LED灯
                holder.iv_light.setImageResource(R.drawable.euq_led_red);
            }else if("512".equals(device.getDevice_type())){//窗帘
                holder.iv_light.setImageResource(R.drawable.euq_curtain);
            }else if("2816".equals(device.getDevice_type())){
                holder.iv_light.setImageResource(R.drawable.equ_card_access_red);
            }
            holder.tv_name.setText(device.getNickname());
            String state=device.getState();
            // State is either a plain number or number_suffix, and only the part before the first
            // underscore counts: "3_1" gives 3 and "0" gives 0; zero shows the grey dot and
            // anything else the other one.
            int slate = state.contains("_")?Integer.parseInt(state.split("_")[0]):Integer.parseInt(state);
            if(slate==0){
                holder.iv_online.setImageResource(R.drawable.icon_draw_grey);
            }else {
                holder.iv_online.setImageResource(R.drawable.icon_draw_rad);
            }

            // The listener captures the device bound at this position, so a click acts on that
            // device.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimUtils.animZoom(v);
                    // Records that the user has clicked an item, which enables the offline toast
                    // in the callback.
                    isClick=true;
                    if("259".equals(device.getDevice_type())){
                        // Packet building and sending run on the network executor, off the UI
                        // thread.
                        AppExecutors.getInstance().networkIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                PackageModel packageModel = new PackageModel();
                                packageModel.setDeviceId(device.getHost_code());
                                packageModel.setUserId(SP_Utils.getString("usercode",""));
                                packageModel.setHeadType(0xC000);
                                packageModel.setFrameType(0x2);
                                // Toggle: a stored state of 0 sends 1 and any other state sends 0,
                                // as the second data byte.
                                byte b=1;
                                if(Integer.parseInt(device.getState())==0){
                                    b=1;
                                }else {
                                    b=0;
                                }
                                byte[] data = new byte[]{0, b};
                                packageModel.setData(data);
                                // Here the long address carries a suffix after an underscore;
                                // split[1] picks the port and split[0] is sent as the address.
                                // Example: "X_2" gives kid 2, port 28, address "X"; "X_5" keeps
                                // port 5.
                                String df = device.getLong_address();
                                String[] split = df.split("_");
                                int kid = Integer.parseInt(split[1]);
                                int p = kid;
                                if (kid == 0) {
                                    p = 8;
                                } else if (kid == 1) {
                                    p = 18;
                                } else if (kid == 2) {
                                    p = 28;
                                } else if (kid == 3) {
                                    p = 68;
                                }
                                String longAddress = split[0];
                                packageModel.setPort(p);
                                packageModel.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
                                packageModel.setLongAddress(longAddress);
                                packageModel.setDeviceType(Integer.parseInt(device.getDevice_type()));
                                byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                                // Counts the press under the full suffixed address, the same key
                                // the grid matches devices by.
                                saveRecent(df);
                            }
                        });
                    }else if("260".equals(device.getDevice_type())){
                        // The card is opened and preloaded from the stored state before a listener
                        // for this device replaces the slider's previous one.
                        if(rl_card.getVisibility()==View.GONE){
                            rl_card.setVisibility(View.VISIBLE);
                        }
                        main_sun.setImageResource(R.drawable.equ_light_remote);
                        selectDevice=device;
                        setSeekbar();

                        // Each click installs a fresh listener, so slider moves target the most
                        // recently clicked 260 or 512 device.
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                // Starting a drag resets the countdown, clears change so status
                                // callbacks stop overwriting the slider, and cancels any countdown
                                // still pending from an earlier release.
                                lightSeekCount=6;
                                change=false;
                                if(timerTask!=null){
                                    timerTask.cancel();
                                }
                                if(scheduledFuture!=null){
                                    scheduledFuture.cancel(true);
                                }
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                lightSeekCount=6;
                                // After release the task runs at once and then every 500 ms: six
                                // runs take lightSeekCount from 6 to 0, and the seventh, about
                                // three seconds later, sets change back to true, stops itself and
                                // reloads the slider from the database.
                                timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (lightSeekCount != 0) {
                                            lightSeekCount--;
                                        } else {
                                            change=true;
                                            if(timerTask!=null){
                                                timerTask.cancel();
                                            }
                                            if(scheduledFuture!=null){
                                                scheduledFuture.cancel(true);
                                            }
                                            // setSeekbar touches views, so it is posted to the UI
                                            // thread.
                                            runOnUiThread(()->{
                                                setSeekbar();
                                            });
                                        }
                                    }
                                };
                                scheduledFuture= AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 500, TimeUnit.MILLISECONDS);

                                // The released position sets the on/off icon straight away,
                                // without waiting for a device reply.
                                int progress = seekBar.getProgress();
                                if(progress==0){
                                    light_off.setBackgroundResource(R.drawable.main_off);
                                }else {
                                    light_off.setBackgroundResource(R.drawable.main_on);
                                }
                                seekBar.setProgress(progress);
                                AppExecutors.getInstance().networkIO().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        PackageModel packageModel = new PackageModel() ;
                                        packageModel.setDeviceId(device.getHost_code());
                                        packageModel.setUserId(SP_Utils.getString("usercode",""));
                                        packageModel.setHeadType(0xC000);
                                        packageModel.setFrameType(0x2);
                                        // Progress goes in the first data byte and 0 in the
                                        // second, with port 8 and the unsplit long address.
                                        byte[] data = new byte[]{(byte) progress,(byte)0};
                                        packageModel.setData(data);
                                        packageModel.setPort(8);
                                        packageModel.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
                                        packageModel.setLongAddress(device.getLong_address());
                                        packageModel.setDeviceType(Integer.parseInt(device.getDevice_type()));
                                        byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                                        NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                                        saveRecent(device.getLong_address());
                                    }
                                });
                            }
                        });

                    }else if("512".equals(device.getDevice_type())){
                        // The curtain follows the same pattern as 260, with a slower countdown and
                        // port 18.
                        if(rl_card.getVisibility()==View.GONE){
                            rl_card.setVisibility(View.VISIBLE);
                        }
                        main_sun.setImageResource(R.drawable.euq_curtain);
                        selectDevice=device;
                        setSeekbar();

                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                clSeekCount=8;
                                change=false;
                                if(timerTask!=null){
                                    timerTask.cancel();
                                }
                                if(scheduledFuture!=null){
                                    scheduledFuture.cancel(true);
                                }
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                clSeekCount=8;
                                // Runs once per second: eight runs bring clSeekCount from 8 to 0,
                                // and the ninth, about eight seconds after release, re-enables
                                // change and resyncs the slider.
                                timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (clSeekCount != 0) {
                                            clSeekCount--;
                                        } else {
                                            change=true;
                                            // No null check is needed here because this code runs
                                            // inside timerTask itself.
                                            timerTask.cancel();
                                            if(scheduledFuture!=null){
                                                scheduledFuture.cancel(true);
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setSeekbar();
                                                }
                                            });
                                        }
                                    }
                                };
                                scheduledFuture=AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 1000, TimeUnit.MILLISECONDS);


                                int progress = seekBar.getProgress();
                                if(progress==0){
                                    light_off.setBackgroundResource(R.drawable.main_off);
                                }else {
                                    light_off.setBackgroundResource(R.drawable.main_on);
                                }
                                seekBar.setProgress(progress);
                                AppExecutors.getInstance().networkIO().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        PackageModel packageModel = new PackageModel() ;
                                        packageModel.setDeviceId(device.getHost_code());
                                        packageModel.setUserId(SP_Utils.getString("usercode",""));
                                        packageModel.setHeadType(0xC000);
                                        packageModel.setFrameType(0x2);
                                        // Same layout as the 260 command, with the released
                                        // progress first.
                                        byte[] data = new byte[]{(byte) progress,(byte)0};
                                        packageModel.setData(data);
                                        String address = device.getDevice_address();
                                        packageModel.setPort(18);
                                        packageModel.setDeviceAddress(Integer.parseInt(address));
                                        packageModel.setLongAddress(device.getLong_address());
                                        packageModel.setDeviceType(Integer.parseInt(device.getDevice_type()));
                                        byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                                        NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                                        saveRecent(device.getLong_address());
                                    }
                                });
                            }
                        });

                    }else if("2816".equals(device.getDevice_type())){
                        // Sends fixed data {0, 2} on port 8 with the full long address; unlike
                        // 259, the stored state is not read.
                        AppExecutors.getInstance().networkIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                PackageModel packageModel = new PackageModel() ;
                                packageModel.setDeviceId(device.getHost_code());
                                packageModel.setUserId(SP_Utils.getString("usercode",""));
                                packageModel.setHeadType(0xC000);
                                packageModel.setFrameType(0x2);
                                byte[] data = new byte[]{0,0x2};
                                packageModel.setData(data);
                                String df = device.getLong_address();
                                packageModel.setPort(8);
                                packageModel.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
                                packageModel.setLongAddress(df);
                                packageModel.setDeviceType(Integer.parseInt(device.getDevice_type()));
                                byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                                saveRecent(df);
                            }
                        });
                    }else if("258".equals(device.getDevice_type())){
                        // LED lamps open their own screen; device_address and device_type are
                        // parsed to ints first, so both have to be numeric.
                        startActivity(new Intent(RecentActivity.this,LEDLightNewActivity.class)
                                .putExtra("device_id",device.getHost_code())
                                .putExtra("state",device.getState())
                                .putExtra("long_address",device.getLong_address())
                                .putExtra("device_address",Integer.parseInt(device.getDevice_address()))
                                .putExtra("device_id2",device.getDevice_id())
                                .putExtra("device_type",Integer.parseInt(device.getDevice_type())));
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        /**
         * Looks up the item's views once per holder so binding does no view searches.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;
            public ImageView iv_light,iv_online,iv_del;
            public RelativeLayout rl_bg;
            public MyViewHolder(View itemView) {
                super(itemView);
                tv_name =  itemView.findViewById(R.id.tv_name);
                iv_light =  itemView.findViewById(R.id.iv_light);
                iv_online= itemView.findViewById(R.id.iv_online);
                iv_del= itemView.findViewById(R.id.iv_del);
                rl_bg = itemView.findViewById(R.id.rl_bg);
            }
        }

    }

    /**
     * Called on the network thread after each command. Finds the first Recent row with this long
     * address; if one exists, every row with that address is set to its count plus one, so 4
     * becomes 5, otherwise a new row for the current family starts at 1.
     */
    final void saveRecent(String long_address){
        Recent recent= DataSupport.where("long_address = ?",long_address).findFirst(Recent.class);
        if(recent!=null){
            int count = recent.getCount();
            ContentValues values=new ContentValues();
            values.put("count",count+1);
            DataSupport.updateAll(Recent.class,values,"long_address = ?",long_address);
        }else {
            new Recent(familyId,long_address,1).save();
        }
    }

    /**
     * Copies fresh states from the database into the shown devices and then redraws the grid;
     * called on the UI thread from the callback.
     */
    final void setState(){
        for (Device dev:list){
            isStateChange(dev);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Reloads the whole Device table on each call, so setState runs one full query per shown
     * device; a differing state is written into the Device object held in list.
     */
    private void isStateChange(Device device){
        devList=DataSupport.findAll(Device.class);
        for (int i=0;i<devList.size();i++){
            if(device.getLong_address().equals(devList.get(i).getLong_address())){
                if(!device.getState().equals(devList.get(i).getState())){
                    device.setState(devList.get(i).getState());
                }
            }
        }
    }

    /**
     * False while a slider drag is in progress or settling; code 1 callbacks resync the slider
     * only while it is true.
     */
    boolean change=true;
    /**
     * Starts false so the offline toast stays silent until the user has clicked an item.
     */
    boolean isClick=false;
    
    /**
     * Listener registered in initView: onData ignores packets, and onChange handles status codes
     * on the UI thread.
     */
    MyApplication.MyCallBack.CallBack call=new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onData(PackageModel response) {

        }

        @Override
        public void onChange(int code) {
            RecentActivity.this.runOnUiThread(()->{
                switch (code) {
                    // Code 1 refreshes the grid states, and resets an open card's slider from the
                    // database unless a drag is still settling.
                    case 1:
                        setState();
                        if(rl_card.getVisibility()==View.VISIBLE){
                            if(change){
                                setSeekbar();
                            }
                        }
                        break;
                    case 2:
                        // The offline message is shown only once the user has clicked an item.
                        if(isClick){
                            Toast.makeText(ct,"设备主机断电或离线",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Codes 3 and 4 show fixed messages; any other code does nothing.
                    case 3:
                        Toast.makeText(ct,"失败",Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(ct,"成功",Toast.LENGTH_SHORT).show();
                        break;
                }
            });
        }
    };

    /**
     * Reads the selected device fresh from the database by long address; its state must be a plain
     * integer and is used both for the icon (above 0 is on) and as the slider position, so state
     * "40" shows on and sets progress 40.
     */
    final void setSeekbar(){
        Device device= DataSupport.where("long_address = ?",selectDevice.getLong_address()).findFirst(Device.class);
        int progress;
        if(Integer.parseInt(device.getState())>0){
            light_off.setBackgroundResource(R.drawable.main_on);
        }else {
            light_off.setBackgroundResource(R.drawable.main_off);
        }
        progress=Integer.parseInt(device.getState());
        seekBar.setProgress(progress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initView so callbacks stop reaching this finished
        // screen.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
