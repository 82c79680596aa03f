/*
 * Shows a two-column grid of light (type "259") and curtain (type "512") devices in the current
 * room. Devices whose long address appears in the "~"-separated ids extra are left out. The room
 * comes from the stored "roomId" preference, and a room picker opened with request 1 can replace
 * it. A new room code refilters the devList already loaded, without querying again. Tapping a
 * light opens the binding screen with request 2, and when that screen returns -1 this screen
 * closes too. Tapping a curtain toggles it in a selection of at most two.
 */
package com.zendavo.nullewbd.activity.bindfreep;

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
import android.widget.Toast;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.SetRoomActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SelectBindDeviceActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_title;

    private RelativeLayout rl_chenge;

    private RelativeLayout rl_back;

    private RecyclerView recyclerView;

    private MyItemAdapter adapter;

    private List<Device> devList =new ArrayList<>();

    private String roomCode;

    private List<Device> list=new ArrayList<>();

    /**
     * "~"-separated long addresses of lights already configured; hasDevice excludes any device
     * listed here.
     */
    private String ids;//已经配置灯的ids
    /**
     * Curtains toggled in the grid; contains and remove depend on Device equality.
     */
    private ArrayList<Device> mCurtainList = new ArrayList();//选中的窗帘
    private boolean isHaveDevice=false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.select_binddevice_activity);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        recyclerView=((RecyclerView)findViewById(R.id.recyclerView));
        rl_back=((RelativeLayout)findViewById(R.id.rl_back));
        rl_chenge=((RelativeLayout)findViewById(R.id.rl_chenge));
        tv_title=((TextView) findViewById(R.id.tv_title));
        tv_title.setText("绑定设备");
        // An empty preference leaves the grid empty until a room is picked.
        roomCode=SP_Utils.getString("roomId","");

        ids=getIntent().getStringExtra("ids");
    }

    @Override
    public void initData() {
        // Kept for the screen's lifetime so onActivityResult can refilter it for another room.
        devList =DataSupport.findAll(Device.class);
        if(!TextUtils.isEmpty(roomCode)){
            for(Device device : devList){
                // A device is shown only if it is in the room, is type 259 or 512, and is not in
                // ids. Example: with ids "A1~B2", a room light with long address B2 is skipped.
                if(device.getRoom_id().equals(roomCode)&&
                        ("259".equals(device.getDevice_type())||"512".equals(device.getDevice_type()))){
                    if(!hasDevice(device)){
                        list.add(device);
                    }
                }
                if(!isHaveDevice&&
                        ("259".equals(device.getDevice_type())||"512".equals(device.getDevice_type()))){
                    isHaveDevice=true;
                }
            }
        }

        recyclerView.setHorizontalScrollBarEnabled(true);
        // Two columns; the decoration adds 20 px on every side, so neighbouring cells end up 40 px
        // apart.
        recyclerView.setLayoutManager(new GridLayoutManager(ct,2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        adapter=new MyItemAdapter();
        recyclerView.setAdapter(adapter);


        rl_back.setOnClickListener(this);
        rl_chenge.setOnClickListener(this);
    }
    /**
     * Splits ids on "~" and skips empty pieces, such as a trailing "~" or "~~". Matches by exact
     * string equality. A null or empty ids means nothing is excluded.
     */
    private boolean hasDevice(Device device){
        if(!TextUtils.isEmpty(ids)){
            String []strings=ids.split("~");
            for (int i=0;i<strings.length;i++){
                if(!TextUtils.isEmpty(strings[i])){
                    if(strings[i].equals(device.getLong_address())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_chenge:
                // Request 1 opens the room picker with where=sight; its answer arrives in
                // onActivityResult case 1.
                startActivityForResult(new Intent(ct,SetRoomActivity.class).putExtra("where","sight"),1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                // Only a result of -1 (RESULT_OK) with a non-empty code that differs from the
                // current room rebuilds the list; otherwise the grid is left as it was. The list
                // is cleared and refilled in place because the adapter reads it directly.
                if(resultCode==-1) {
                    String code = data.getExtras().getString("roomCode").trim();
                    if(!TextUtils.isEmpty(code)&&!code.equals(roomCode)) {
                        roomCode=code;
                        list.clear();
                        for (Device device : devList) {
                            if (device.getRoom_id().equals(roomCode)&&
                                    ("259".equals(device.getDevice_type())||"512".equals(device.getDevice_type()))) {
                                if(!hasDevice(device)){
                                    list.add(device);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // The binding screen reported success with -1, so this selection screen closes as
            // well.
            case 2:
                if(resultCode==-1) {
                    finish();
                }
                break;
        }
    }


    class MyItemAdapter extends RecyclerView.Adapter<MyItemAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MyViewHolder(LayoutInflater.from(ct).inflate(R.layout.selectmodeldevice_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int i) {
            // Icons depend on type and small type: small type "0" gets the plain icon and any
            // other value the vip icon. iv_online is hidden first because holders are recycled,
            // and only a selected curtain turns it back on.
            final Device device=list.get(i);
            holder.tv_name.setText(device.getNickname());
            holder.iv_online.setVisibility(View.GONE);
            if("259".equals(device.getDevice_type())){
                if("0".equals(device.getDevice_small_type())){
                    holder.iv_icon.setImageResource(R.drawable.euq_light);
                }else if("1".equals(device.getDevice_small_type())){
                    holder.iv_icon.setImageResource(R.drawable.euq_light_vip);
                }else{
                    holder.iv_icon.setImageResource(R.drawable.euq_light_vip);
                }
            }else if("260".equals(device.getDevice_type())){
                if("0".equals(device.getDevice_small_type())){
                    holder.iv_icon.setImageResource(R.drawable.euq_light_remote);
                }else if("1".equals(device.getDevice_small_type())){
                    holder.iv_icon.setImageResource(R.drawable.euq_light_remote_vip);
                }else{
                    holder.iv_icon.setImageResource(R.drawable.euq_light_remote_vip);
                }
            }else if("512".equals(device.getDevice_type())){
                if(mCurtainList.size()!=0&&mCurtainList.contains(device)){
                    holder.iv_online.setVisibility(View.VISIBLE);
                }
                holder.iv_icon.setImageResource(R.drawable.equ_small_curtain);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A light opens the binding screen with its host, type, addresses and the
                    // excluded ids. Request code 2 lets onActivityResult close this screen on
                    // success.
                    if("259".equals(device.getDevice_type())){
                        startActivityForResult(new Intent(ct,SelectBindFreepDeviceActivity.class)
                                .putExtra("hostId",device.getHost_code())
                                .putExtra("type",device.getDevice_type())
                                .putExtra("longAddress",device.getLong_address())
                                .putExtra("deviceAddress",device.getDevice_address()
                                ).putExtra("ids",ids),2);
                    }else if("512".equals(device.getDevice_type())){
                        // A selected curtain is deselected. A third new curtain is refused with a
                        // toast, so at most two are ever selected. The whole grid is redrawn to
                        // update the markers.
                        if(mCurtainList.contains(device)){
                            mCurtainList.remove(device);
                        }else {
                            if (mCurtainList.size() >= 2) {
                                Toast.makeText(ct,"设备上限",Toast.LENGTH_SHORT).show();
                            }else {
                                mCurtainList.add(device);
                            }
                        }
                        notifyDataSetChanged();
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
            ImageView iv_online;
            public MyViewHolder(View itemView) {
                super(itemView);
                tv_name=((TextView)itemView.findViewById(R.id.tv_name));
                iv_icon=((ImageView) itemView.findViewById(R.id.iv_icon));
                iv_online=((ImageView)itemView.findViewById(R.id.iv_online));
            }
        }
    }

    /**
     * Applies the same offset to all four sides of every item.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left=space;
            outRect.right=space;
            outRect.top=space;
            outRect.bottom=space;
        }
    }
}
