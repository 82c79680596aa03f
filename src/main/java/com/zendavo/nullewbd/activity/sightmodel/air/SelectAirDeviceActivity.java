/*
 * Shows the infrared devices of the current room in a two-column grid and lets the user switch
 * rooms or open one device. initData loads every stored Device once into devList, and list keeps
 * only those in roomCode with type code 2561 or 2562; the adapter reads only list. The change-room
 * button starts SetRoomActivity with request code 1, and onActivityResult refilters list from the
 * same devList snapshot without querying the database again. Tapping a tile opens
 * InfraredModelActivity with that device's long address and type, unless Appdate.airDevices
 * already holds 20 entries.
 */
package com.zendavo.nullewbd.activity.sightmodel.air;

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
import com.zendavo.nullewbd.activity.sightmodel.SetRoomActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SelectAirDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every stored device, from any room, loaded once in initData and reused by each later
     * refilter.
     */
    private List<Device> devList = new ArrayList<>();
    /**
     * Subset of devList for the current room and the two type codes; the adapter indexes into it
     * directly.
     */
    private List<Device> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyItemAdapter adapter;
    private RelativeLayout rl_back, rl_chenge;
    /**
     * Read from shared preferences in initView, so initView has to run before initData filters
     * with it.
     */
    private String roomCode;
    private TextView mTvTitle;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.selectmodeldevice_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_chenge = (RelativeLayout) findViewById(R.id.rl_chenge);
        roomCode = SP_Utils.getString("roomId", "");
        mTvTitle = (TextView) findViewById(R.id.tv_title);

    }

    @Override
    public void initData() {
        devList = DataSupport.findAll(Device.class);
        // With no saved room, list stays empty and the grid shows nothing until a room is chosen.
        if (!TextUtils.isEmpty(roomCode))
            for (Device dev : devList) {
                if (dev.getRoom_id().equals(roomCode)) {
                    if ("2561".equals(dev.getDevice_type()) || "2562".equals(dev.getDevice_type())) {
                        list.add(dev);
                    }
                }
            }

        recyclerView.setHorizontalScrollBarEnabled(true);
        // Two columns, so devices fill row by row, two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 2));
        // Adds 20 px on every side of each tile, so neighbouring tiles end up 40 px apart.
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        adapter = new MyItemAdapter();
        recyclerView.setAdapter(adapter);
        rl_back.setOnClickListener(this);
        rl_chenge.setOnClickListener(this);
        mTvTitle.setText("选择红外设备");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_chenge:
                // The room picker opens only when at least one matching device is stored in any
                // room.
                if (!hasInfraredDevice())
                    CustomToast.INSTANCE.showToast(ct, "请先绑定红外设备");
                else if (devList.size() > 0)
                    startActivityForResult(new Intent(ct, SetRoomActivity.class).putExtra("where", "air"), 1);
                else
                    CustomToast.INSTANCE.showToast(ct, "请先添加设备");
                break;
        }
    }

    /**
     * Searches all rooms, not just the current one, so a matching device anywhere lets the picker
     * open.
     */
    private boolean hasInfraredDevice() {
        for (Device dev : devList) {
            if ("2561".equals(dev.getDevice_type()) || "2562".equals(dev.getDevice_type()))
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Trimmed so that a code with surrounding spaces still compares equal to the
                    // current room.
                    String code = data.getExtras().getString("roomCode").trim();
                    // An empty code or the room already shown leaves list and the grid unchanged.
                    if (TextUtils.isEmpty(code) || code.equals(roomCode))
                        return;
                    roomCode = code;
                    // Cleared first so tiles from the previous room do not stay mixed in with the
                    // new ones.
                    list.clear();
                    for (Device das : devList) {
                        if (das.getRoom_id().equals(roomCode))
                            if ("2561".equals(das.getDevice_type()) || "2562".equals(das.getDevice_type())) {
                                list.add(das);
                            }
                    }
                    // Needed after list changes, since the adapter reads list by position and
                    // would otherwise show stale tiles.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    class MyItemAdapter extends RecyclerView.Adapter<MyItemAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(ct).inflate(R.layout.selectmodeldevice_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Captured as final so the click lambda below opens the device bound at this moment.
            final Device device = list.get(position);
            holder.tv_name.setText(device.getNickname());
            holder.iv_icon.setImageResource(R.drawable.euq_infraredequipment);
            holder.itemView.setOnClickListener(v -> {
                // Checked at tap time, so the limit reflects how many entries Appdate.airDevices
                // holds right then; with 20 or more, only a toast appears.
                if (Appdate.airDevices.size() < 20)
                    startActivity(new Intent(ct, InfraredModelActivity.class).putExtra("infraredCode", device.getLong_address()).
                            putExtra("deviceType", device.getDevice_type()));
                else
                    CustomToast.INSTANCE.showToast(ct, "已达上限");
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

    /**
     * Applies the same fixed pixel offset to all four sides of every item, with no special case
     * for edge items.
     */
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
            outRect.bottom = space;
        }


    }


}
