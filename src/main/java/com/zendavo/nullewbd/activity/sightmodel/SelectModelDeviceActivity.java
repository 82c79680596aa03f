/*
 * Lets the user pick devices of one gateway and one room and add them to a scene being built.
 * initView reads the gateway id from the launching intent and the room from stored preferences.
 * initData loads every stored Device, keeps those that match the gateway, the room and one of
 * seven type codes, and shows them in a two-column grid. Tapping a tile appends ModelDevice
 * entries to the shared Appdate.modelDevices list, subject to the limit counted by
 * getModelDeviceSize. The room button opens SetRoomActivity, and its result refilters the same
 * device snapshot in place; initData relies on the fields that initView sets.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.packageParse.ModelDevice;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SelectModelDeviceActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back,rl_chenge;
    private RecyclerView recyclerView;
    /**
     * Gateway code taken from the "hostId" intent extra; each device's host code is compared
     * against it while filtering.
     */
    private String hostId;
    /**
     * Room currently shown. It starts from the "roomId" preference and is replaced by the room
     * picker's result; when empty, the grid starts with no devices.
     */
    private String roomCode;
    /**
     * Every stored device, loaded once in initData; a room change filters this snapshot again
     * instead of reloading from the database.
     */
    private List<Device> devList = new ArrayList<>();
    /**
     * Filtered devices backing the adapter. It is cleared and refilled in place, so the adapter
     * keeps reading the same list object.
     */
    private List<Device> list = new ArrayList<>();
    private MyItemAdapter adapter;
    private TextView mTvTitle;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.selectmodeldevice_activity);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        hostId = getIntent().getStringExtra("hostId");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_chenge = (RelativeLayout) findViewById(R.id.rl_chenge);
        roomCode = SP_Utils.getString("roomId","");
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mTvTitle.setText("选择设备");
    }

    @Override
    public void initData() {
        devList = DataSupport.findAll(Device.class);
        // An empty room skips filtering entirely, leaving the grid empty until a room is picked.
        if (!TextUtils.isEmpty(roomCode)) {
            for (Device device : devList) {
                if (hostId.equals(device.getHost_code())) {
                    if (device.getRoom_id().equals(roomCode)) {
                        // The same seven type codes are tested in onActivityResult and given icons
                        // in onBindViewHolder, so the three places must stay in step.
                        if ("259".equals(device.getDevice_type())
                                || "260".equals(device.getDevice_type())
                                || "512".equals(device.getDevice_type())
                                || "514".equals(device.getDevice_type())
                                || "517".equals(device.getDevice_type())
                                || "266".equals(device.getDevice_type())
                                ||"258".equals(device.getDevice_type()))
                            list.add(device);
                    }
                }
            }
        }
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 2));
        // Every tile gets 20 pixels on all sides, so neighbouring tiles sit 40 pixels apart.
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        adapter = new MyItemAdapter();
        recyclerView.setAdapter(adapter);

        rl_back.setOnClickListener(this);
        rl_chenge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_chenge:
                // Request code 1 is the one onActivityResult checks; the "where" extra is passed
                // to the room picker as "sight".
                startActivityForResult(new Intent(ct, SetRoomActivity.class).putExtra("where", "sight"), 1);
                break;
        }
    }

    /**
     * 选择房间回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed room pick is handled; cancelled results and other request codes leave
        // the list untouched.
        if (resultCode==RESULT_OK&&requestCode==1){
            String room_name = data.getExtras().getString("roomCode").trim();
            if (!TextUtils.isEmpty(room_name)){
                // Picking the room already shown does nothing, which avoids a needless refilter
                // and refresh.
                if (!room_name.equals(roomCode)){
                    roomCode = room_name;
                    // Cleared first so that devices of the previous room do not remain in the
                    // grid.
                    list.clear();
                    for (Device device : devList) {
                        if (hostId.equals(device.getHost_code())&&device.getRoom_id().equals(roomCode)&&("259".equals(device.getDevice_type())||"260".equals(device.getDevice_type())||"512".equals(device.getDevice_type())||"514".equals(device.getDevice_type())||"517".equals(device.getDevice_type())||"266".equals(device.getDevice_type())||"258".equals(device.getDevice_type()))) {
                                list.add(device);
                        }
                    }
                    // The whole list may have changed, so the adapter refreshes every row rather
                    // than single items.
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /** 间隔*/
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offset in pixels, applied equally to left, right, top and bottom of each item.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom =space;
        }
    }

    /** 适配器*/
    class MyItemAdapter extends RecyclerView.Adapter<MyItemAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so the item keeps layout
            // parameters suited to the grid.
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(ct).inflate(R.layout.selectmodeldevice_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final Device device = list.get(position);
            holder.tv_name.setText(device.getNickname());
            // The list holds only the seven accepted codes, so each row gets one of these icons;
            // 514 and 517 share the same drawable.
            if ("259".equals(device.getDevice_type()))
                holder.iv_icon.setImageResource(R.drawable.euq_light);
            else if ("260".equals(device.getDevice_type()))
                holder.iv_icon.setImageResource(R.drawable.euq_light_remote);
            else if ("512".equals(device.getDevice_type()))
                holder.iv_icon.setImageResource(R.drawable.equ_small_curtain);
            else if ("514".equals(device.getDevice_type()))
                holder.iv_icon.setImageResource(R.drawable.euq_pus_window);
            else if ("517".equals(device.getDevice_type()))
                holder.iv_icon.setImageResource(R.drawable.euq_pus_window);
            else if ("266".equals(device.getDevice_type()))
                holder.iv_icon.setImageResource(R.drawable.euq_socket_vip);
            else if ("258".equals(device.getDevice_type()))
                holder.iv_icon.setImageResource(R.drawable.euq_led_red);

            holder.itemView.setOnClickListener(v -> {
                // The limit is checked once per tap, before anything is added. Nothing stops the
                // same device being added again on a second tap.
                if (getModelDeviceSize()<20){
                    if ("258".equals(device.getDevice_type())){//幻彩灯
                        // A "258" device is added as four ModelDevice copies that differ only in
                        // led_state, "1" through "4"; every other type adds a single entry.
                        ModelDevice modelDevice = new ModelDevice(0,
                                device.getDevice_address(),
                                device.getLong_address(),
                                device.getDevice_type(),
                                device.getState(),
                                device.getNickname(),
                                device.getDevice_id()
                        );
                        modelDevice.led_state = "1";
                        // Appended to the static list shared through Appdate, where other screens
                        // can read the accumulated selection.
                        Appdate.modelDevices.add(modelDevice);

                        ModelDevice modelDevice1 = new ModelDevice(0,
                                device.getDevice_address(),
                                device.getLong_address(),
                                device.getDevice_type(),
                                device.getState(),
                                device.getNickname(),
                                device.getDevice_id()
                        );
                        modelDevice1.led_state = "2";
                        Appdate.modelDevices.add(modelDevice1);
                        ModelDevice modelDevice2 = new ModelDevice(0,
                                device.getDevice_address(),
                                device.getLong_address(),
                                device.getDevice_type(),
                                device.getState(),
                                device.getNickname(),
                                device.getDevice_id()
                        );
                        modelDevice2.led_state = "3";
                        Appdate.modelDevices.add(modelDevice2);
                        ModelDevice modelDevice3 = new ModelDevice(0,
                                device.getDevice_address(),
                                device.getLong_address(),
                                device.getDevice_type(),
                                device.getState(),
                                device.getNickname(),
                                device.getDevice_id()
                        );
                        modelDevice3.led_state = "4";
                        Appdate.modelDevices.add(modelDevice3);
                    }else {
                        ModelDevice modelDevice = new ModelDevice(0,
                                device.getDevice_address(),
                                device.getLong_address(),
                                device.getDevice_type(),
                                device.getState(),
                                device.getNickname(),
                                device.getDevice_id()
                        );
                        Appdate.modelDevices.add(modelDevice);
                    }
                    CustomToast.INSTANCE.showToast(ct,"添加成功");
                }else {
                    CustomToast.INSTANCE.showToast(ct,"已达上限");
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
            public MyViewHolder(View view) {
                super(view);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            }
        }
    }

    /**
     * Counts how many entries of Appdate.modelDevices count toward the limit of 20. An entry whose
     * getDevice_state is not "258" counts once. Entries whose state is "258" count once per run of
     * consecutive entries with the same long address, which longAddress tracks. Example: states
     * [x, 258@A, 258@A, 258@B, 258@A] give 1+1+0+1+1 = 4.
     */
    private int getModelDeviceSize(){
        int i =0;
        String longAddress = "";
        for (ModelDevice modelDevice : Appdate.modelDevices) {
            if (!"258".equals(modelDevice.getDevice_state())){
                i++;
            }else {
                if (!longAddress.equals(modelDevice.getLong_address())){
                    i++;
                    longAddress = modelDevice.getLong_address();
                }
            }
        }
        return i;
    }

}
