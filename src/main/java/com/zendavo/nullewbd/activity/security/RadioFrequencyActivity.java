/*
 * Lists the RF slots that the selected gateway host reports, in a grid, and lets the user add a
 * slot to a room on the server or delete it on the gateway. On each resume a query frame goes
 * through the Netty client to the host at index count. The reply reaches the registered
 * application callback, which parses it into RFDevice entries in list and refreshes the adapter. A
 * long press opens AddDeviceToHomeActivity with request code 2, and its result either calls
 * deviceAddRoom or sends a delete frame whose reply removes the matching entry. Choosing another
 * host through SetHostActivity (request code 1) resets count, clears list and queries again.
 */
package com.zendavo.nullewbd.activity.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.SetHostActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.DeviceAddRoomHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.response.DeviceAddRoomEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RadioFrequencyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RadioFrequencyActivity";
    private RelativeLayout rl_back,rl_chenge;
    private GridView gridView;
    /**
     * Gateway hosts from the local database, loaded in setContentLayout. Every outgoing frame and
     * the filter in hasDevice use the entry at index count.
     */
    private List<Host> hosts;
    /**
     * Slots shown by the grid. Entries are appended by onData and removed by a successful
     * add-to-room or delete. A grid index is an index into this list, not a slot position.
     */
    List<RFDevice> list = new ArrayList<>();
    MyAdapter adapter;
    /**
     * Index into hosts of the gateway being browsed. It starts at 0 and is replaced by the index
     * returned from SetHostActivity.
     */
    private int count = 0;
    /**
     * Indexed by RFDevice icon, so the icon byte read from a record picks one of these three
     * drawables.
     */
    private int[] sight = {R.drawable.euq_rfpbtn,R.drawable.euq_rfdoor,R.drawable.euq_rfsmock};

    /**
     * One slot parsed from a 20-byte record: position is the slot byte, icon is the next byte,
     * name is the 18 bytes after that, and deviceId is the sending gateway's code.
     */
    class RFDevice {
        private  int position;
        private  int icon;
        private String name;
        private String deviceId;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    //自定义获取int----低字节在前
    public int toInt(byte[] bRefArr) {
        // Bytes are read low first, and each is masked to 0 to 255 before shifting. For example
        // {0x34, 0x12} gives 0x34 + (0x12 << 8) = 0x1234, and a single 0xFF gives 255 rather than
        // -1.
        int iOutcome = 0;
        byte bLoop;
        for (int i = 0; i < bRefArr.length; i++) {
            bLoop = bRefArr[i];
            iOutcome += (bLoop & 0xFF) << (8 * i);
        }
        return iOutcome;
    }

    /**
     * Returns true, meaning the record is skipped, in three cases: a stored Device already has
     * this slot number as its long_address string, list already holds the slot, or the record came
     * from a gateway other than hosts[count]. For example slot 5 is skipped if any Device's
     * long_address is "5". The whole Device table is read once for each record.
     */
    final boolean hasDevice(RFDevice rfDevice) {
        List<Device> devices = DataSupport.findAll(Device.class);
        for (int i = 0; i < devices.size(); i++) {
            if((rfDevice.getPosition()+"").equals(devices.get(i).getLong_address())){
                return true;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if(rfDevice.getPosition()==list.get(i).getPosition()){
                return true;
            }
        }
        // Reached only for a new slot. A reply from a gateway that is not the selected host is
        // rejected here.
        if(!rfDevice.getDeviceId().equals(hosts.get(count).getHost_code())){
            return true;
        }
        return false;
    }

    //回调
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {

        @Override
        public void onChange(int bigState) {


            // Posts to the UI thread so the toasts and the loading dialog are touched there. Only
            // state 2 dismisses the loading dialog; states 3 and 4 only show a toast.
            runOnUiThread(()->{
                switch (bigState) {
                    case 2:
                        CustomToast.INSTANCE.showToast(ct,"设备主机断电或离线");
                        dismissLoadingDialog();
                        break;
                    case 3:
                        CustomToast.INSTANCE.showToast(ct,"失败");
                        break;
                    case 4:
                        CustomToast.INSTANCE.showToast(ct,"成功");
                        break;
                    default:
                        break;
                }
            });


        }

        @Override
        public void onData(PackageModel model) {
            // Frame type 0xE2 answers the query sent by findDevice. Its data is a run of 20-byte
            // records.
            if(model.getFrameType() == 0xE2){
                byte[] data = model.getData();
                // A payload that is not a whole number of records is dropped entirely. For example
                // 40 bytes holds two records, and 41 bytes is ignored.
                if(data.length%20!=0)return;
                for(int pos = 0; pos<data.length;pos += 20){
                    // A record whose first byte is 0xFF (-1 as a signed byte) is an empty slot and
                    // is skipped.
                    if(-1!=data[pos]){
                        RFDevice rfDevice = new RFDevice();
                        rfDevice.setPosition(toInt(new byte[]{data[pos]}));
                        rfDevice.setIcon(toInt(new byte[]{data[pos+1]}));
                        byte[] name = new byte[18];
                        // Copies bytes pos+2 to pos+19, the 18 bytes that follow the slot and icon
                        // bytes. All 18 are decoded, so any padding stays in the name.
                        for (int i = 0; i < 18 ; i++) {
                            name[i] = data[i+pos+2];
                        }
                        try {
                            rfDevice.setName(new String(name,"UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Tags the slot with its source gateway so hasDevice can reject other
                        // gateways' replies. The frame's device id field keeps its zero padding.
                        rfDevice.setDeviceId(model.getDeviceId().trim());
                        if(!hasDevice(rfDevice))list.add(rfDevice);
                    }
                }
                // Records are added on the callback's thread, and the grid is told to redraw on
                // the UI thread once the whole frame is parsed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }else{
                //处理删除回复
                if(model.getFrameType()==0xE1){
                    // The first data byte of a delete reply is a status: 0xFF means the delete
                    // failed, 0xFE means the slot is still bound in a linkage, and any other value
                    // is the slot that was removed.
                    byte b = model.getData()[0];
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The byte is signed, so it is compared with casted constants:
                            // (byte)0xFF is -1 and (byte)0xFE is -2.
                            if(b==(byte)0xFF){
                                CustomToast.INSTANCE.showToast(ct,"删除失败");
                            }else if(b==(byte)0xFE){
                                CustomToast.INSTANCE.showToast(ct,"请先解除联动绑定,再做删除");
                            }else{
                                // Stored positions are unsigned 0 to 255.
                                delItemByDevicePosition(b & 0xFF);
                                CustomToast.INSTANCE.showToast(ct,"成功");
                            }
                            // Dismisses the dialog shown by delDevice in all three outcomes.
                            dismissLoadingDialog();

                        }
                    });
                }
            }
        }

    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_radiofrequency);
        TitleUtils.setStatusTextColor(true,this);
        // Registered here and unregistered in onDestroy, so replies reach this screen only while
        // it exists.
        MyApplication.MyCallBack.getInstance().register(call);
        // Loaded before onResume calls findDevice, which needs the host list.
        hosts = DataSupport.findAll(Host.class);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_chenge = findViewById(R.id.rl_chenge);
        gridView = findViewById(R.id.gridView);

    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        rl_chenge.setOnClickListener(this);
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_chenge:
                // The host chooser opens only when at least one gateway exists. Its result comes
                // back as request code 1.
                if(hosts.size()>0){
                    startActivityForResult(new Intent(ct,SetHostActivity.class),1);
                }else{
                    CustomToast.INSTANCE.showToast(ct,"请先添加网关");
                }
                break;
        }
    }

    /**
     * Builds the query frame and sends it on the network executor, off the UI thread. No host list
     * means no query. The reply is handled by onData under frame type 0xE2.
     */
    private void findDevice() {
        if(hosts==null || hosts.size()==0)return;
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId(hosts.get(count).getHost_code());
                model.setUserId(SP_Utils.getString("usercode",""));
                model.setHeadType(0xc000);
                model.setFrameType(0xE2);            //帧类型
                model.setPort((byte)0x26);
                model.setDeviceAddress(0);           //地址
                model.setDeviceType((byte)0x50);           //设备类型
                // The query carries a single 0x00 data byte.
                model.setData(new byte[]{(byte)0x00});
                byte[] bytes = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(bytes,Constants.TCP_URL);
            }
        });
    }

    /**
     * Takes a grid index, but the frame carries that entry's slot byte. For example, if list index
     * 0 holds slot 7, the data is {0x07}. The loading dialog stays up until the 0xE1 reply
     * arrives, or until state 2 reports the host offline.
     */
    private void delDevice(final int position) {
        if(hosts==null || hosts.size()==0)return;
        showLoadingDialog("正在删除");
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId(hosts.get(count).getHost_code());
                model.setUserId(SP_Utils.getString("usercode",""));
                model.setHeadType(0xc000);
                model.setFrameType(0xE1);            //帧类型
                model.setPort((byte)0x26);
                model.setDeviceAddress(0);           //地址
                model.setDeviceType((byte)0x50);           //设备类型
                // The cast keeps the low 8 bits, so slot 200 is sent as 0xC8. That is the same
                // byte that onData read it from.
                model.setData(new byte[]{(byte) list.get(position).getPosition()});
                byte[] bytes = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Queries again on every resume, including the return from child screens. list is not
        // cleared here, so hasDevice drops slots that are already shown.
        findDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                //返回的主机
                if(resultCode==RESULT_OK){
                    // The chooser returns the host index as a string. Entries from the previous
                    // host are cleared before the new host is queried.
                    String position = data.getExtras().getString("position").trim();
                    count = Integer.parseInt(position);
                    list.clear();
                    findDevice();
                }
                break;
            case 2:
                if(resultCode==RESULT_OK){
                    Bundle extras = data.getExtras();
                    // The position is the grid index that getView passed as a string. A code of
                    // "1" adds the slot to a room, and any other code deletes it.
                    int position = Integer.parseInt(extras.getString("position").trim());
                    String code = extras.getString("code").trim();
                    if("1".equals(code)){
                        deviceAddRoom(position);
                    }else{
                        delDevice(position);
                    }
                }

                break;
        }
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // A new row is inflated on every call, and the recycled view is not reused.
            View inflate = LayoutInflater.from(ct).inflate(R.layout.equipmentgridview_item, null);
            RFDevice rfDevice = list.get(i);
            ImageView iv_image = (ImageView) inflate.findViewById(R.id.iv_image);
            TextView tv_name = (TextView)inflate.findViewById(R.id.tv_name);
            TextView tv_address = (TextView) inflate.findViewById(R.id.tv_address);

            iv_image.setImageResource(sight[rfDevice.getIcon()]);
            tv_name.setText(rfDevice.getName());

            inflate.setOnLongClickListener(view1 -> {
                // Passes the grid index as a string. The result returns through onActivityResult
                // with request code 2.
                startActivityForResult(new Intent(ct,AddDeviceToHomeActivity.class).putExtra("position",i+""),2);
                return false;
            });
            return inflate;
        }
    }


    /**
     * Registers list[position] with the server under the family and room stored in preferences.
     * Code 1 saves a local Device and removes the slot from the grid. Code -2 refreshes the token
     * and retries. Code 10010 resyncs all local data and then retries. Any other code shows its
     * message.
     */
    private void deviceAddRoom(int position) {
        String dataVersion = SP_Utils.getString("dataVersion", "");
        String roomId = SP_Utils.getString("roomId", "");
        String familyId = SP_Utils.getString("familyId", "");
        ApiService apiService = ApiService.newInstance(ct);
        RFDevice rfDevice = list.get(position);
        // Sends the slot number and icon index as strings, together with the gateway code and name
        // taken from the parsed record.
        apiService.deviceAddRoom(new DeviceAddRoomHeader(ct,familyId,rfDevice.getDeviceId(),rfDevice.getPosition()+"",rfDevice.getIcon()+"",
                "171","",roomId,rfDevice.getName(),dataVersion)).enqueue(new Callback<DeviceAddRoomEntity>() {
            @Override
            public void onResponse(Call<DeviceAddRoomEntity> call, Response<DeviceAddRoomEntity> response) {
                DeviceAddRoomEntity body = response.body();
                // A reply with no body, such as an HTTP error status, is reported as a failed add.
                if(body == null){
                    CustomToast.INSTANCE.showToast(ct, "添加失败");
                    return;
                }
                if(1 == body.getCode()){
                    DeviceAddRoomEntity.DataBean data = body.getData();
                    List<Room> rooms = DataSupport.findAll(Room.class);
                    String floorId="";
                    // Finds the floor of the selected room in the local Room rows. If several rows
                    // match, the last one wins. If none match, floorId stays "".
                    for (int i = 0; i < rooms.size(); i++) {
                        String room_id = rooms.get(i).getRoom_id();
                        if(roomId.equals(room_id)){
                            floorId = rooms.get(i).getFloor_id();
                        }
                    }
                    new Device(familyId,data.getHost_code(),rfDevice.getName(),data.getDevice_type(),data.getDevice_small_type(),data.getShort_address(),
                            data.getDevice_address(),data.getDevice_id(),floorId,roomId,"","0").save();
                    // Stores the data version the server returned, so the next request sends the
                    // new version.
                    SP_Utils.saveString("dataVersion",data.getData_version());
                    // Removes the entry by index, which must still point at the same slot as when
                    // the request was made.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                }else if(-2 == body.getCode()){
                    setToken(position,2);
                }else if(10010==body.getCode()){
                    updataData(position);
                }else{
                    MsgType.showMsg(ct,body.getCode());
                }
            }

            @Override
            public void onFailure(Call<DeviceAddRoomEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, "添加失败");
            }
        });
    }

    /**
     * Replaces the local Host, Floor, Room and Device tables with the family's full data from the
     * server, stores the family data version, and then retries deviceAddRoom for the same
     * position. Code -2 refreshes the token and then repeats this resync.
     */
    private void updataData(int position) {
        ApiService apiService = ApiService.newInstance(ct);
        String familyId = SP_Utils.getString("familyId", "");
        apiService.updataData(new UpdataDataHeader(ct,familyId)).enqueue(new Callback<UpdataDataEntity>() {
            @Override
            public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                UpdataDataEntity body = response.body();
                if(body == null){
                    CustomToast.INSTANCE.showToast(ct, "添加失败");
                    return;
                }
                if(1==body.getCode()) {
                    List<UpdataDataEntity.DataBean> data = body.getData();
                    List<Floor> flist = new ArrayList<>();
                    List<Room> fList = new ArrayList<>();
                    List<Device> sList = new ArrayList<>();
                    // Walks floors, then each floor's rooms, then each room's devices, flattening
                    // them into three lists. Each Device takes its floor and room ids from the
                    // enclosing beans.
                    for (int i = 0; i < data.size(); i++) {
                        UpdataDataEntity.DataBean dataBean = data.get(i);
                        flist.add(new Floor(familyId, dataBean.getFloor_id(), dataBean.getFloor_name()));
                        List<UpdataDataEntity.DataBean.RoomInfoBean> roomInfo = dataBean.getRoomInfo();
                        for (int j = 0; j < roomInfo.size(); j++) {
                            UpdataDataEntity.DataBean.RoomInfoBean roomInfoBean = roomInfo.get(j);
                            Room room = new Room(familyId, roomInfoBean.getFloor_id(), roomInfoBean.getRoom_id(),
                                    roomInfoBean.getRoom_name(), roomInfoBean.getRoom_ico());
                            fList.add(room);
                            List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceInfo = roomInfoBean.getDeviceInfo();
                            for (int k = 0; k < deviceInfo.size(); k++) {
                                UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean deviceInfoBean = deviceInfo.get(k);

                                Device device = new Device(familyId, deviceInfoBean.getHost_code(), deviceInfoBean.getNickname(),
                                        deviceInfoBean.getDevice_type(), deviceInfoBean.getDevice_small_type(),deviceInfoBean.getShort_address(),deviceInfoBean.getDevice_address(),
                                        deviceInfoBean.getDevice_id(), dataBean.getFloor_id(), roomInfoBean.getRoom_id(),deviceInfoBean.getCamera_pwd(),"0");
                                sList.add(device);
                            }
                        }

                    }
                    List<Host> baiceList = new ArrayList<>();
                    List<UpdataDataEntity.MsgBean> msg = body.getMsg();
                    for (int i = 0; i < msg.size(); i++) {
                        UpdataDataEntity.MsgBean msgBean = msg.get(i);
                        Host host = new Host(familyId,msgBean.getHost_code() ,msgBean.getHost_name(),msgBean.getHost_type());
                        baiceList.add(host);
                    }
                    // All four tables are cleared before saving, so the local data ends up
                    // matching the server's reply and no stale rows remain.
                    DataSupport.deleteAll(Host.class);
                    DataSupport.deleteAll(Floor.class);
                    DataSupport.deleteAll(Room.class);
                    DataSupport.deleteAll(Device.class);
                    DataSupport.saveAll(baiceList);
                    DataSupport.saveAll(flist);
                    DataSupport.saveAll(fList);
                    DataSupport.saveAll(sList);
                    SP_Utils.saveString("dataVersion", body.getFamily_data_version());

                    deviceAddRoom(position);
                } else if (-2 == body.getCode()) {
                    setToken(position,3);
                }else{
                    MsgType.showMsg(ct,body.getCode());
                }
            }

            @Override
            public void onFailure(Call<UpdataDataEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, "添加失败");
            }
        });
    }

    /**
     * retryType chooses the call that is repeated after the token refresh succeeds: 2 repeats
     * deviceAddRoom and 3 repeats updataData. Any other value does nothing. If the refresh fails,
     * a network error dialog is shown.
     */
    private void setToken(int position,int retryType) {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (retryType) {
                    case 2:
                        deviceAddRoom(position);
                        break;
                    case 3:
                        updataData(position);
                        break;
                }
            }

            @Override
            public void onFailed(int code) {
                String error = getResources().getString(R.string.net_err);
                TongDialog.showDialog(error, ct);
            }
        }).refreshAccessToken();
    }

    /**
     * Removes the first entry whose slot matches, then returns at once. The for-each iterator is
     * never advanced after the removal, so no ConcurrentModificationException is thrown. If no
     * entry matches, the list is unchanged.
     */
    final void delItemByDevicePosition(int position){
        for ( RFDevice device : list) {
            if(device.getPosition()==position){
                list.remove(device);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
