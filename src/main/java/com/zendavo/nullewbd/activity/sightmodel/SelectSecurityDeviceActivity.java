/*
 * Same device-picking flow as the model-device selector, but limited to the single type code "777"
 * and titled as a security device list. The gateway id comes from the intent and the room from
 * preferences. The snapshot of all stored devices is filtered into a two-column grid and
 * refiltered when SetRoomActivity returns a different room. Each tapped tile appends exactly one
 * ModelDevice to the shared Appdate.modelDevices list while getModelDeviceSize reports fewer than
 * 20.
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

public class SelectSecurityDeviceActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back,rl_chenge;
    private RecyclerView recyclerView;
    /**
     * Gateway code from the "hostId" extra, matched against each device's host code.
     */
    private String hostId;
    private String roomCode;
    /**
     * All stored devices, loaded once. The room-picker guard in onClick checks its size, and room
     * changes filter it again.
     */
    private List<Device> devList = new ArrayList<>();
    /**
     * Devices currently shown; refilled in place so the adapter keeps the same list reference.
     */
    private List<Device> list = new ArrayList<>();
    private MyItemAdapter adapter;
    private TextView mTvTitle;
    @Override
    public void setContentLayout() {
        // Reuses the model-device selector's layout, so both screens share the same view ids.
        setContentView(R.layout.selectmodeldevice_activity);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        hostId = getIntent().getStringExtra("hostId");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_chenge = (RelativeLayout) findViewById(R.id.rl_chenge);
        // With no stored room the list starts empty.
        roomCode = SP_Utils.getString("roomId","");
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mTvTitle.setText("选择安防设备");
    }

    @Override
    public void initData() {
        devList = DataSupport.findAll(Device.class);
        // The room, the gateway and the single type code must all match for a device to be listed.
        if (!TextUtils.isEmpty(roomCode)) {
            for (Device device : devList) {
                if (hostId.equals(device.getHost_code())) {
                    if (device.getRoom_id().equals(roomCode)) {
                        if ("777".equals(device.getDevice_type()))
                            list.add(device);
                    }
                }
            }
        }
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 2));
        // 20 pixels on every side of each tile.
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
                // The room picker opens only while at least one device is stored. Otherwise a
                // toast asks to add devices first.
                if (devList.size()>0){
                    startActivityForResult(new Intent(ct, SetRoomActivity.class).putExtra("where", "sight"), 1);
                }else {
                    CustomToast.INSTANCE.showToast(ct,"请先添加设备");
                }
                break;
        }
    }

    /**
     * 选择房间回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick for request code 1 changes the list.
        if (resultCode==RESULT_OK&&requestCode==1){
            String room_name = data.getExtras().getString("roomCode").trim();
            if (!TextUtils.isEmpty(room_name)){
                // An empty or unchanged room keeps the current list and skips the refresh.
                if (!room_name.equals(roomCode)){
                    roomCode = room_name;
                    list.clear();
                    for (Device device : devList) {
                        // Uses the same three conditions as initData, so the initial list and a
                        // refiltered list follow the same rule.
                        if (hostId.equals(device.getHost_code())&&device.getRoom_id().equals(roomCode)&&("777".equals(device.getDevice_type()))) {
                            list.add(device);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /** 间隔*/
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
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
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(ct).inflate(R.layout.selectmodeldevice_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final Device device = list.get(position);
            holder.tv_name.setText(device.getNickname());
            // Only "777" devices reach the list, so every row gets this icon.
            if ("777".equals(device.getDevice_type()))
                holder.iv_icon.setImageResource(R.drawable.euq_bodyinfrared);
            holder.itemView.setOnClickListener(v -> {
                // The limit is checked before adding. Unlike the model selector, a tap here always
                // adds a single entry, and repeated taps add duplicates.
                if (getModelDeviceSize()<20){
                    ModelDevice modelDevice = new ModelDevice(0,
                            device.getDevice_address(),
                            device.getLong_address(),
                            device.getDevice_type(),
                            device.getState(),
                            device.getNickname(),
                            device.getDevice_id());
                            Appdate.modelDevices.add(modelDevice);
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
     * Counts the shared list toward the limit of 20. Non-"258" states count once each. Consecutive
     * "258" entries sharing a long address count once, for example [258@A, 258@A, x] gives 2.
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
