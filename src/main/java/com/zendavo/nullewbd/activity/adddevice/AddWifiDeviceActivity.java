/*
 * Registers a Wi-Fi device to the current family and records it in the local LitePal store. The
 * user either scans a code, whose text becomes the device id, or types a nickname and id by hand;
 * both paths end in addWifiDevice with a name and an id. A reply code of 1 saves a Device row and
 * the returned data version. Code -2 refreshes the token and then repeats the failed call. Code
 * 10010 first pulls the whole family tree, replaces the local Host, Floor, Room and Device tables,
 * stores the new version and then repeats the add. The familyId field and the "dataVersion" and
 * "roomId" preferences are the state these calls share.
 */
package com.zendavo.nullewbd.activity.adddevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.AddWifiDeviceHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.response.AddWifiDeviceEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.AbnormalDialog;
import com.zendavo.nullewbd.view.AbnormalDialog1;
import com.zendavo.nullewbd.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen callbacks come through BaseActivity: setContentLayout inflates the layout, initView looks
 * up views and initData wires the clicks.
 */
public class AddWifiDeviceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddWifiDeviceActivity";
    /**
     * Builder for the manual-entry dialog in showDialog1. It is rebuilt on every click, so only
     * the latest dialog is referenced.
     */
    private AbnormalDialog.Builder abuilders;
    /**
     * Builder for the post-scan dialog in showDialog, also rebuilt each time.
     */
    private AbnormalDialog1.Builder abuilder;
    RelativeLayout rl_back;
    LinearLayout ll_scan;
    LinearLayout ll_text;
    /**
     * Family id read once in initView. It goes into every request header and every row saved here.
     */
    String familyId;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_addwifidevice);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        rl_back=findViewById(R.id.rl_back);
        ll_scan=findViewById(R.id.ll_scan);
        ll_text=findViewById(R.id.ll_text);
        // An absent preference yields "", which is then sent and stored as is.
        familyId=SP_Utils.getString("familyId", "");
    }

    @Override
    public void initData() {
        // These listeners dereference the views assigned in initView, so initView must have run
        // first.
        rl_back.setOnClickListener(this);
        ll_scan.setOnClickListener(this);
        ll_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_scan:
                Intent intent = new Intent();
                intent.putExtra("type", "1");
                intent.setClass(ct.getApplicationContext(), CaptureActivity.class);
                // Request code 100 is the only one that onActivityResult acts on.
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_text:
                showDialog1();
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // The scanned text arrives in the "result" extra and is trimmed before it is
                    // used as the device id.
                    String result = data.getExtras().getString("result").trim();
                    if (result != null) {
                        showDialog(result);
                    }
                }
                break;
        }

    }

    /**
     * The title shows the scanned id, and the single input asks only for a display name.
     */
    private void showDialog(String result) {
        abuilder = new AbnormalDialog1.Builder(ct);
        LinearLayout llt1=(LinearLayout)View.inflate(ct,R.layout.edittext1,null);
        EditText vetry=llt1.findViewById(R.id.input);
        vetry.setHint(getResources().getString(R.string.devicename));
        abuilder.setContentView(llt1);
        abuilder.setSet(getResources().getString(R.string.main_add_device));
        abuilder.setTitle(getResources().getString(R.string.shebeiid)+result);
        // The positive button only closes the dialog; the add request is wired to the negative
        // button below.
        abuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        abuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The name is read when the user confirms. An empty field is passed on as ""
                // without any check.
                String name=vetry.getText().toString().trim();
                addWifiDevice(name,result);
                dialog.dismiss();

            }
        });
        abuilder.create().show();
    }

    /**
     * Manual entry uses a two-field layout: a nickname field and an address or id field.
     */
    private void showDialog1() {
        abuilders = new AbnormalDialog.Builder(ct);
        LinearLayout llt1=(LinearLayout)View.inflate(ct,R.layout.edittext,null);
        EditText et_name =  llt1.findViewById(R.id.name);
        EditText vetry=llt1.findViewById(R.id.input);
        abuilders.setSet(getResources().getString(R.string.main_add_device));
        et_name.setHint("设备昵称(必填,4字以内)");
        vetry.setHint(getResources().getString(R.string.deviceaddress));
        abuilders.setTitle("");
        abuilders.setContentView(llt1);
        abuilders.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        abuilders.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String nickName=et_name.getText().toString().trim();
                String deviceId=vetry.getText().toString().trim();
                // Arguments go in the same name-then-id order as in showDialog, so both dialogs
                // feed addWifiDevice alike.
                addWifiDevice(nickName,deviceId);
                dialog.dismiss();

            }
        });
        abuilders.create().show();
    }

    /**
     * Sends the add request asynchronously. The Retrofit callback decides between saving,
     * refreshing the token, resyncing or showing a message.
     */
    private void addWifiDevice(final String name, final String result) {
        // The version and room are read fresh on every call, so a retry after updataData sends the
        // version that updataData just saved.
        final String version = SP_Utils.getString("dataVersion","");
        final String roomId = SP_Utils.getString("roomId","");
        ApiService service = ApiService.newInstance(ct);
        Call<AddWifiDeviceEntity> call = service.addWifiDevice(new AddWifiDeviceHeader(ct, familyId, result, roomId, name, version));
        call.enqueue(new Callback<AddWifiDeviceEntity>() {
            @Override
            public void onResponse(Call<AddWifiDeviceEntity> call, Response<AddWifiDeviceEntity> response) {
                // A response that is not a 2xx produces neither a toast nor a retry.
                if (response.isSuccessful()) {
                    AddWifiDeviceEntity hostInEntity = response.body();
                    int code=hostInEntity.getCode();
                    if (1 == code){
                        AddWifiDeviceEntity.DataBean body=hostInEntity.getData();
                        // Finds the floor of the selected room by scanning every stored Room. The
                        // last match wins, and floorId stays "" if nothing matches. For example,
                        // roomId "7" matching a room on floor "2" gives floorId "2".
                        List<Room> rooms = DataSupport.findAll(Room.class);
                        String floorId = "";
                        for (int i = 0; i < rooms.size(); i++) {
                            String room_id=rooms.get(i).getRoom_id();
                            if (roomId.equals(room_id)){
                                floorId = rooms.get(i).getFloor_id();
                            }
                        }
                        Log.i("TAG","getDevice_type-"+body.getDevice_type());
                        // Type, address, id and host code come from the reply, floor and room from
                        // above, and the remaining fields are fixed literals.
                        Device device = new Device(familyId, body.getHost_code(),name,
                                body.getDevice_type(),"0","",body.getDevice_address(),body.getDevice_id(),floorId,roomId,"","0");
                        device.save();
                        // The version returned by the server replaces the stored one and is sent
                        // with the next request.
                        SP_Utils.saveString("dataVersion", body.getData_version());
                        CustomToast.INSTANCE.showToast(ct,"添加成功");
                    }else if (-2 == code) {
                        // Size 2 makes setToken call addWifiDevice again after a successful
                        // refresh.
                        setToken(name, result, 2);
                    } else if (10010 == code) {
                        // A resync is required first; updataData will call addWifiDevice again
                        // once the local tables are rebuilt.
                        updataData(name, result);
                    }else {
                        String msg= MsgType.getMsg(ct,code);
                        CustomToast.INSTANCE.showToast(ct,msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AddWifiDeviceEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct,getResources().getString(R.string.net_err));
            }
        });
    }


    /**
     * Downloads the full floor, room, device and host tree for familyId and rebuilds the local
     * tables from it.
     */
    private void updataData(final String name, final String result) {
        ApiService service = ApiService.newInstance(ct);
        Call<UpdataDataEntity> call = service.updataData(new UpdataDataHeader(ct,familyId));
        call.enqueue(new Callback<UpdataDataEntity>() {
            @Override
            public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                if (response.isSuccessful()) {
                    UpdataDataEntity homeDataEntity = response.body();
                    int code=homeDataEntity.getCode();
                    if (1 == code){
                        List<UpdataDataEntity.DataBean> list=homeDataEntity.getData();
                        List<Floor> floors = new ArrayList<>();
                        List<Room> rooms = new ArrayList<>();
                        List<Device> devices = new ArrayList<>();
                        // The tree is flattened in three levels: each floor yields a Floor, each
                        // of its rooms a Room, and each device in a room a Device.
                        for (int i=0;i<list.size();i++){
                            UpdataDataEntity.DataBean floorBean=list.get(i);
                            Floor floor = new Floor(familyId,floorBean.getFloor_id(),floorBean.getFloor_name());
                            floors.add(floor);
                            List<UpdataDataEntity.DataBean.RoomInfoBean> roomInfo = floorBean.getRoomInfo();
                            for (int j=0;j<roomInfo.size();j++){
                                UpdataDataEntity.DataBean.RoomInfoBean roomBean=roomInfo.get(j);
                                Room room =new Room(familyId,roomBean.getFloor_id(),roomBean.getRoom_id(),roomBean.getRoom_name(),roomBean.getRoom_ico());
                                rooms.add(room);
                                List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceInfo = roomBean.getDeviceInfo();
                                for (int h=0;h<deviceInfo.size();h++){
                                    UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean deviceBean = deviceInfo.get(h);
                                    // The floor and room ids for the device come from the
                                    // enclosing floor and room beans, not from the device bean.
                                    Device device =new Device(familyId,deviceBean.getHost_code(),deviceBean.getNickname(),deviceBean.getDevice_type(),deviceBean.getDevice_small_type()
                                            ,deviceBean.getShort_address(),deviceBean.getDevice_address(),deviceBean.getDevice_id(),floorBean.getFloor_id(),roomBean.getRoom_id(),deviceBean.getCamera_pwd(),"0");
                                    devices.add(device);
                                }
                            }
                        }
                        List<Host> hosts = new ArrayList<>();
                        // Hosts arrive in the msg list, separate from the floor tree.
                        List<UpdataDataEntity.MsgBean> msg=homeDataEntity.getMsg();
                        for (int i=0;i<msg.size();i++){
                            UpdataDataEntity.MsgBean updataBean = msg.get(i);
                            Host host = new Host(familyId, updataBean.getHost_code(), updataBean.getHost_name(), updataBean.getHost_type());
                            hosts.add(host);
                        }
                        // deleteAll with no conditions empties each table entirely, including rows
                        // of other family ids. The saves follow, so the store holds exactly this
                        // reply afterwards.
                        DataSupport.deleteAll(Host.class);
                        DataSupport.deleteAll(Floor.class);
                        DataSupport.deleteAll(Room.class);
                        DataSupport.deleteAll(Device.class);
                        DataSupport.saveAll(hosts);
                        DataSupport.saveAll(floors);
                        DataSupport.saveAll(rooms);
                        DataSupport.saveAll(devices);
                        // The version is stored before the retry, so the retried addWifiDevice
                        // reads it.
                        SP_Utils.saveString("dataVersion",homeDataEntity.getFamily_data_version());
                        addWifiDevice(name, result);
                    }else if (-2 == code) {
                        // Size 3 makes setToken call updataData again after a successful refresh.
                        setToken(name,result, 3);
                    } else {
                        String msg = MsgType.getMsg(ct, code);
                        CustomToast.INSTANCE.showToast(ct,msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdataDataEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct,getResources().getString(R.string.net_err));
            }
        });
    }

    // size 2 retries adding the device, size 3 retries the data sync
    private void setToken(final String name, final String result, final int size) {
        // On success the request that failed is repeated with the same name and id. A failed
        // refresh shows the network error toast.
        RefreshTokenHelper refreshTokenHelper = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                // Any size other than 2 or 3 refreshes the token without repeating a request.
                switch (size) {
                    case 2:
                        addWifiDevice(name, result);
                        break;
                    case 3:
                        updataData(name, result);
                        break;
                }
            }
            @Override
            public void onFailed(int code) {
                CustomToast.INSTANCE.showToast(ct,getResources().getString(R.string.net_err));
            }
        });
        // Starts the refresh; the callback above runs when it completes.
        refreshTokenHelper.refreshAccessToken();
    }

}
