/*
 * Lets the user add devices to a group control. Devices of type "258" that are stored locally
 * under the given host code and room id are shown in a two-column grid. Tapping one sends a
 * frame-type-7 packet carrying the group number over TCP, then raises that device's use count in
 * the Recent table. Replies arrive later through the application callback, which is registered in
 * initData and unregistered in onDestroy; it closes the loading dialog and shows a toast. Picking
 * another room through SetRoomActivity refilters the devices already loaded, without reading the
 * database again.
 */
package com.zendavo.nullewbd.activity.groupcontrol;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.SetRoomActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Recent;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.ModelDevice;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/*
* 选择组控设备
* */
public class SelectGroupControlDeviceActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private String hostId;
    private MyItemAdapter adapter;
    private RelativeLayout rl_back;
    private RelativeLayout rl_chenge;
    private String roomCode;
    private TextView mTvTitle;
    private String groupNum;
    private String familyId;

    /**
     * Called as packets and connection changes arrive, so every branch posts its work through
     * runOnUiThread before it touches dialogs or toasts.
     */
    MyApplication.MyCallBack.CallBack callBack = new MyApplication.MyCallBack.CallBack() {

        @Override
        public void onData(PackageModel model) {
            runOnUiThread(() -> {
                // Only frame type 7, the type this screen sends, is handled; replies of any other
                // type are ignored and leave the loading dialog open.
                switch (model.getFrameType()) {
                    case 7:
                        dismissLoadingDialog();
                        byte[] data = model.getData();
                        // The result code is the fourth byte of a payload whose length is a
                        // multiple of four. Masking with 0xFF turns the signed byte into 0 to 255,
                        // so a byte of -1 reads as 255 and falls through to the generic failure
                        // toast.
                        if (data.length % 4 == 0) {
                            int state = (0xFF & data[3]);
                            if (state == 1) {
                                CustomToast.INSTANCE.showToast(ct, "成功");
                            } else if (state == 2) {
                                CustomToast.INSTANCE.showToast(ct, "加入组控失败，已被绑定");
                            } else {
                                CustomToast.INSTANCE.showToast(ct, "失败");
                            }
                        }

                        break;
                }
            });
        }

        @Override
        public void onChange(int state) {
            runOnUiThread(() -> {
                // States 2 and 3 end the wait and dismiss the dialog, state 4 only shows a toast,
                // and any other state does nothing.
                switch (state) {
                    case 2:
                        // 设备主机断电或离线
                        dismissLoadingDialog();
                        CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                        break;
                    case 3:
                        // 失败
                        dismissLoadingDialog();
                        CustomToast.INSTANCE.showToast(ct, "失败");
                        break;
                    case 4:
                        // 成功
                        CustomToast.INSTANCE.showToast(ct, "成功");
                        break;
                }
            });


        }
    };
    /**
     * devList holds every stored device and is loaded once in initData. list is the filtered
     * subset that backs the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<Device> devList = new ArrayList<>();
    private List<Device> list = new ArrayList<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.select_group_device_activity);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        // hostCode and groupNum must be present: hostId is dereferenced while filtering, and
        // groupNum is parsed as an int when sending.
        hostId = getIntent().getStringExtra("hostCode");
        groupNum = getIntent().getStringExtra("groupNum");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_chenge = (RelativeLayout) findViewById(R.id.rl_chenge);
        // This is the saved room id; when it is empty the filter in initData is skipped and the
        // grid starts empty until a room is picked.
        roomCode = SP_Utils.getString("roomId", "");
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("选择设备");
    }

    @Override
    public void initData() {
        familyId = SP_Utils.getString("familyId", "");
        // Registered before anything can be sent, so the reply to a tap reaches this screen.
        MyApplication.MyCallBack.getInstance().register(callBack);
	    devList = DataSupport.findAll(Device.class);
	    if (!TextUtils.isEmpty(roomCode)) {
		    for (Device device : devList) {
			    Log.i("TAG", "device-" + device.toString());
			    // A device qualifies only if its host code, room id and type "258" all match.
			    if (hostId.equals(device.getHost_code()) && device.getRoom_id().equals(roomCode) && "258".equals(device.getDevice_type())) {
				    list.add(device);
			    }
		    }
	    }
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setLayoutManager(new GridLayoutManager(ct,2));
        // Adds twenty pixels on each side of every cell, so neighbouring cells sit forty pixels
        // apart.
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
                // Request code 1 is the code onActivityResult checks for the returned room code.
                startActivityForResult(new Intent(ct, SetRoomActivity.class).putExtra("where", "sight"), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // -1 is Activity.RESULT_OK; a cancelled picker leaves the current room and list
            // unchanged.
            if (resultCode == -1) {
                String rooCode = data.getExtras().getString("roomCode").trim();
                if (!TextUtils.isEmpty(rooCode)) {
                    // Refilters only for a non-blank room code that differs from the current one,
                    // so picking the same room again changes nothing.
                    if (!rooCode.equals(roomCode)) {
                        roomCode = rooCode;
                        list.clear();

                        for (Device device : devList) {
                            if (device.getRoom_id().equals(roomCode)&&hostId.equals(device.getHost_code())&&"258".equals(device.getDevice_type())) {
                                list.add(device);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                }

            }
        }
    }

    class MyItemAdapter extends RecyclerView.Adapter<MyItemAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new MyViewHolder(LayoutInflater.from(ct)
                    .inflate(R.layout.selectmodeldevice_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final Device device = list.get(position);
            holder.tv_name.setText(device.getNickname());
            // Picks the icon by device type code; a type not in this chain sets no image on the
            // holder.
            if ("259".equals(device.getDevice_type())) {
                holder.iv_icon.setImageResource(R.drawable.euq_light);
            } else if ("260".equals(device.getDevice_type())) {
                holder.iv_icon.setImageResource(R.drawable.euq_light_remote);
            } else if ("512".equals(device.getDevice_type())) {
                holder.iv_icon.setImageResource(R.drawable.equ_small_curtain);
            } else if ("514".equals(device.getDevice_type())) {
                holder.iv_icon.setImageResource(R.drawable.euq_pus_window);
            } else if ("266".equals(device.getDevice_type())) {
                holder.iv_icon.setImageResource(R.drawable.euq_socket_vip);
            } else if ("258".equals(device.getDevice_type())) {
                holder.iv_icon.setImageResource(R.drawable.euq_led_red);
            }

            holder.itemView.setOnClickListener(view -> {

                // A tap is refused once the counted group members reach 20; at 19 the send still
                // goes ahead.
                if (getModelDeviceSize() < 20) {

                    if ("258".equals(device.getDevice_type())) {
                        showLoadingDialog();
                        // Building and sending the packet run on the network executor, off the UI
                        // thread; the loading dialog shown just before is closed by the callback.
                        AppExecutors.getInstance().networkIO().execute(() -> {
                            PackageModel model = new PackageModel();
                            model.setDeviceId(device.getHost_code());
                            model.setUserId(SP_Utils.getString("usercode", ""));
                            model.setHeadType(49152);
                            model.setFrameType(7);

                            // The payload is one zero byte followed by the convertInt2 encoding of
                            // the group number. Integer.parseInt throws NumberFormatException if
                            // groupNum is not a decimal integer.
                            byte[] hostGroup = CommonUtil.concat(new byte[]{(byte) 0x00}, CommonUtil.convertInt2(Integer.parseInt(groupNum)));
                            model.setData(hostGroup);
                            model.setPort(8);
                            model.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
                            model.setLongAddress(device.getLong_address());
                            model.setDeviceType(80);
                            byte[] bs = PackageParse.initPackageWithModel(model);
                            NettyClientManager.manager().sendMsg(bs, Constants.TCP_URL);
                            // Recorded right after the send on the same worker thread, whether or
                            // not the host later reports success.
                            saveRecent(device.getLong_address());
                        });


                    }

                } else {
                    CustomToast.INSTANCE.showToast(ct, "已达上限");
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

    /**
     * Counts uses per long address. An existing Recent row has its count raised by one, so 4
     * becomes 5, and the new count is written to every row with that address. Otherwise a new row
     * for the current family starts at 1.
     */
    private void saveRecent(final String longAddress) {
        Recent recent = DataSupport.where("long_address = ?", longAddress).findFirst(Recent.class);
        if (recent != null) {
            int count = recent.getCount();
            ContentValues values = new ContentValues();
            values.put("count", ++count);
            DataSupport.updateAll(Recent.class, values, "long_address = ?", longAddress);
        } else {
            new Recent(familyId, longAddress, 1).save();
        }
    }

    /**
     * Counts entries in Appdate.modelDevices toward the group limit. Each entry whose state is not
     * "258" counts once. A "258" entry counts only when its long address differs from the last
     * "258" address seen, so repeats in a row count once. For A(258), A(258), X(other), A(258) the
     * result is 2, because X does not reset the remembered address.
     */
    private int getModelDeviceSize() {
        int count = 0;
        String longAddress = "";
        for (ModelDevice md : Appdate.modelDevices) {
            if (!"258".equals(md.getDevice_state())) {
                count++;
            } else {
                if (!longAddress.equals(md.getLong_address())) {
                    count++;
                    longAddress = md.getLong_address();
                }
            }

        }
        return count;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so this screen's callback is taken off the
        // shared instance when the activity is destroyed.
        MyApplication.MyCallBack.getInstance().unRegister(callBack);
    }

    /**
     * Gives every grid item the same spacing on all four sides.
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
