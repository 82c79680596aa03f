/*
 * Lets the user pick up to two type-512 devices in one room, or tap a single type-259 device, and
 * passes them to SelectMultiControlDeviceActivity. initData loads every stored Device once into
 * devList and filters it into list. It keeps types 259 and 512 in the current room and drops any
 * whose long address appears in the "~"-separated ids extra; a room picked through SetRoomActivity
 * refilters the same devList. MyItemAdapter renders list and toggles membership in mCurtainList,
 * which the next button turns into a comma-joined address string. When the multi-control screen
 * returns RESULT_OK, this screen finishes too.
 */
package com.zendavo.nullewbd.activity.multimedia;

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
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SelectDeviceActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    private RelativeLayout rl_back;
    private RelativeLayout rl_chenge;
    private View tv_next;
    private String roomCode;
    /**
     * Every stored Device, loaded once in initData; a room change refilters this copy instead of
     * querying the database again.
     */
    private List<Device> devList = new ArrayList<>();
    /**
     * Devices the adapter shows; cleared and rebuilt from devList whenever the room changes.
     */
    private List<Device> list = new ArrayList<>();
    private MyItemAdapter adapter;
    /**
     * Type-512 devices the user tapped, in tap order, capped at two by the item click handler; its
     * last element supplies the host code and type sent on.
     */
    private ArrayList<Device> mCurtainList = new ArrayList<>();
    /**
     * Long addresses separated by "~"; stored devices matching any of them are left out of list.
     */
    private String ids;
    /**
     * Set in initData when any stored device, in any room, has type 259 or 512; it gates opening
     * the room picker.
     */
    private boolean isHaveDevice = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.selectdevice_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        rl_back = findViewById(R.id.rl_back);
        rl_chenge = findViewById(R.id.rl_chenge);
        tv_next = findViewById(R.id.tv_next);
        // An empty roomId makes initData skip filtering, so the grid starts empty until a room is
        // chosen.
        roomCode = SP_Utils.getString("roomId", "");
        ids = getIntent().getStringExtra("ids");

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the substring below, which needs at least one appended address and comma.
                if (mCurtainList.size() == 0){
                    Toast.makeText(ct,"请添加设备",Toast.LENGTH_SHORT).show();
                    return;
                }
                StringBuffer buffer=new StringBuffer();
                for (Device device : mCurtainList) {
                    buffer.append(device.getLong_address());
                    buffer.append(",");
                }
                // Drops the trailing comma: with addresses A and B the buffer holds "A,B," and s
                // becomes "A,B".
                String s=buffer.substring(0,buffer.length()-1);
                // Only type-512 devices are ever added to mCurtainList, so type is always "512"
                // here; request code 2 lets onActivityResult close this screen after a successful
                // send.
                Device employee=mCurtainList.get(mCurtainList.size()-1);
                startActivityForResult(new Intent(ct,SelectMultiControlDeviceActivity.class).
                        putExtra("hostId",employee.getHost_code())
                .putExtra("type",employee.getDevice_type())
                .putExtra("longAddress",s).putExtra("ids",ids),2);
            }
        });
    }

    @Override
    public void initData() {
        devList = DataSupport.findAll(Device.class);
        // With an empty roomCode the whole loop is skipped, so list stays empty and isHaveDevice
        // stays false.
        if (!TextUtils.isEmpty(roomCode)) {
            for (Device device : devList) {
                if (device.getRoom_id().equals(roomCode) && ("259".equals(device.getDevice_type())||"512".equals(device.getDevice_type()))) {
                    if (!hasDevice(device)){
                        list.add(device);
                    }
                }
                // Checked for every device regardless of room, so the picker opens even when the
                // current room has none of these types.
                if (!isHaveDevice && ("259".equals(device.getDevice_type())||"512".equals(device.getDevice_type()))){
                    isHaveDevice=true;
                }
            }
        }
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 2));
        // Passes 20 as the spacing added on every side of each item.
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        adapter = new MyItemAdapter();
        recyclerView.setAdapter(adapter);
        rl_back.setOnClickListener(this);
        rl_chenge.setOnClickListener(this);
    }

    /**
     * Splits ids on "~" and reports a match when any non-empty piece equals the device's long
     * address; for "A~~B" the pieces are "A", "" and "B", and the empty one is skipped. A null or
     * empty ids matches nothing.
     */
    private boolean hasDevice(Device device) {
        if (!TextUtils.isEmpty(ids)){
            String[] split = ids.split("~");
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])){
                    if (split[i].equals(device.getLong_address())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_chenge:
                // Request code 1 routes the chosen room back through onActivityResult.
                if (isHaveDevice){
                    startActivityForResult(new Intent(ct, SetRoomActivity.class).putExtra("where", "sight"), 1);
                }else {
                    CustomToast.INSTANCE.showToast(ct, "请先添加设备");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker returns its choice under "roomCode"; choosing the room already
                    // shown skips the refilter.
                    String stringExtra = data.getExtras().getString("roomCode").trim();
                    if (!TextUtils.isEmpty(stringExtra)) {
                        if (!stringExtra.equals(roomCode)) {
                            roomCode = stringExtra;
                            list.clear();
                            // Same filter as initData, but isHaveDevice is left as it was.
                            for (Device device : devList) {
                                if (device.getRoom_id().equals(roomCode) && ("259".equals(device.getDevice_type())||"512".equals(device.getDevice_type()))) {
                                    if (!hasDevice(device)){
                                    list.add(device);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 2:
                // Request 2 is the multi-control screen, which sets RESULT_OK after the host
                // accepts the group; closing here as well takes the user back past both screens.
                if(resultCode==RESULT_OK){
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds list into the two-column grid; the icon depends on device type and small type, and for
     * type-512 items iv_online marks membership in mCurtainList.
     */
    class MyItemAdapter extends RecyclerView.Adapter<MyItemAdapter.MyViewHolder> {


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(ct).inflate(R.layout.selectmodeldevice_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Device device = list.get(position);
            holder.tv_name.setText(device.getNickname());
            // Hidden first because holders are reused; only a selected type-512 item turns it back
            // on below.
            holder.iv_online.setVisibility(View.GONE);
            if ("259".equals(device.getDevice_type())) {
                if ("0".equals(device.getDevice_small_type())) {
                    holder.iv_icon.setImageResource(R.drawable.euq_light);
                } else if ("1".equals(device.getDevice_small_type())) {
                    holder.iv_icon.setImageResource(R.drawable.euq_light_vip);
                } else {
                    holder.iv_icon.setImageResource(R.drawable.euq_light_vip);
                }
            } else if ("260".equals(device.getDevice_type())) {
                if ("0".equals(device.getDevice_small_type())) {
                    holder.iv_icon.setImageResource(R.drawable.euq_light_remote);
                } else if ("1".equals(device.getDevice_small_type())) {
                    holder.iv_icon.setImageResource(R.drawable.euq_light_remote_vip);
                } else {
                    holder.iv_icon.setImageResource(R.drawable.euq_light_remote_vip);
                }
            }else if ("512".equals(device.getDevice_type())){
                if (mCurtainList.size()!=0&&mCurtainList.contains(device)){
                    holder.iv_online.setVisibility(View.VISIBLE);
                }
                holder.iv_icon.setImageResource(R.drawable.equ_small_curtain);
            }
            // A 259 item skips the curtain selection and opens the multi-control screen with just
            // its own address. A 512 item toggles in mCurtainList: removing always works, while
            // adding is refused once two are held, so with A and B selected a tap on C shows a
            // toast and changes nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("259".equals(device.getDevice_type())) {
                        startActivityForResult(new Intent(ct, SelectMultiControlDeviceActivity.class)
                                .putExtra("hostId", device.getHost_code())
                                .putExtra("type", device.getDevice_type())
                                .putExtra("longAddress", device.getLong_address()).putExtra("ids", ids),2);
                    }else if ("512".equals(device.getDevice_type())){
                        if (mCurtainList.contains(device)){
                            mCurtainList.remove(device);
                        }else if (mCurtainList.size()>=2){
                            Toast.makeText(ct,"设备上限",Toast.LENGTH_SHORT).show();
                        }else {
                            mCurtainList.add(device);
                        }
                        // Redraws every item so each iv_online mark matches mCurtainList after the
                        // toggle.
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
                tv_name = itemView.findViewById(R.id.tv_name);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                iv_online = itemView.findViewById(R.id.iv_online);
            }
        }
    }

    /**
     * RecyclerView Item四周间隔
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offset in pixels applied to all four sides of each item; neighbours each add it, so with
         * 20 the gap between two items is 40.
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
            outRect.bottom = space;
        }

    }
}
