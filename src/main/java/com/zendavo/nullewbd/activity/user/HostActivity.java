/*
 * Shows the hosts bound to the current family and lets the user add, rename or delete them, or
 * send a time sync to one. getHostList fills the shared list field and builds a new MyAdapter,
 * which shows one row per host plus a final "add" row that opens the QR scanner or a manual-entry
 * dialog. The scanner and SetHostActivity report back through onActivityResult, which opens the
 * add or rename dialog or calls delHost. After each successful change, updataData rebuilds the
 * local database from the server and getHostList reloads the list. A -2 response code makes
 * setToken refresh the token and repeat the same request.
 */
package com.zendavo.nullewbd.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.AddHostHeader;
import com.zendavo.nullewbd.net.head.DelHostHeader;
import com.zendavo.nullewbd.net.head.GetHostListHeader;
import com.zendavo.nullewbd.net.head.TimeServiceHead;
import com.zendavo.nullewbd.net.head.UpdHostHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.response.AddHostEntity;
import com.zendavo.nullewbd.net.response.DelHostEntity;
import com.zendavo.nullewbd.net.response.GetHostListEntity;
import com.zendavo.nullewbd.net.response.TimeServiceEntity;
import com.zendavo.nullewbd.net.response.UpdHostEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog;
import com.zendavo.nullewbd.view.AbnormalDialog1;
import com.zendavo.nullewbd.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import net.lvtushiguang.widget.intro.SlipPageIntroView;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HostActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = HostActivity.class.getSimpleName();
    ListView listview;
    RelativeLayout rl_back;
    /**
     * Read once in initView from SP_Utils, with an empty default. It is sent with every request
     * and stored on every Host, Floor, Room and Device row that updataData saves.
     */
    String familyId;
    /**
     * getHostList replaces this list as a whole on each success and does not append to it.
     * MyAdapter renders it, and showDialog2 searches it for a host's current name.
     */
    List<GetHostListEntity.DataBean> list = new ArrayList<>();
    MyAdapter adapter;
    /**
     * The manual-entry dialog uses abuilders, while the scan-result and rename dialogs use
     * abuilder. Each time a dialog opens, it replaces the builder.
     */
    private AbnormalDialog.Builder abuilders;
    private AbnormalDialog1.Builder abuilder;

    private SlipPageIntroView mIntro;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.host_activity);
        TitleUtils.setStatusTextColor(true, this);

    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        listview = findViewById(R.id.listview);
        familyId = SP_Utils.getString("familyId", "");

        mIntro = findViewById(R.id.intro);
        // The intro shows only while the flag "not_sure_intro_7" is true, and it defaults to true
        // when nothing is stored. Tapping next hides it and stores false, so it stays hidden on
        // later visits.
        mIntro.setDate(new int[]{R.drawable.guide_gateway_time});
        mIntro.setOnClickNextListener(view -> {
            mIntro.setVisibility(View.GONE);
            SP_Utils.saveBoolean("not_sure_intro_7", false);
        });
        boolean b = SP_Utils.getBoolean("not_sure_intro_7", true);
        if (b) {
            mIntro.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        // getHostList sends familyId, so it needs initView to have read that value already.
        getHostList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100://注册
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getExtras().getString("result");
                    if (result != null) {
                        showDialog(result.trim());
                    } else {
                        CustomToast.INSTANCE.showToast(ct, "错误的二维码");
                    }
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result").trim();
                    String bindId = bundle.getString("bindId").trim();
                    if ("1".equals(result)){
                        showDialog2(bindId);
                    }else if ("2".equals(result)){
                        delHost(bindId);
                    }
                }
                break;

        }
    }

    /**
     * Asks for a name for a scanned host whose code szYM appears in the title. The
     * setPositiveButton button only dismisses the dialog, and the setNegativeButton button submits
     * it. A trimmed name of 1 to 5 characters calls addHost(name, code). The dialog closes either
     * way, so the user must start again after invalid input.
     */
    private void showDialog(String szYM) {

        abuilder = new AbnormalDialog1.Builder(ct);
        @SuppressLint("InflateParams") LinearLayout edittext = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        final EditText vetry = edittext.findViewById(R.id.input);
        vetry.setHint(R.string.hostnames);
        abuilder.setContentView(edittext);
        abuilder.setSet(R.string.addhost);
        abuilder.setTitle(getResources().getString(R.string.hostnumber)+": "+szYM);

        abuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        abuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String s = vetry.getText().toString().trim();
                // The same name rules as in showDialog1 and showDialog2 apply here.
                if (!TextUtils.isEmpty(s)&&s.length()<=5){
                    addHost(s,szYM);
                }else {
                    CustomToast.INSTANCE.showToast(ct, "网关名不规范");
                }
                dialog.dismiss();
            }
        });
        abuilder.create().show();
    }

    /**
     * Rename dialog for host code szYM. The code checks the name the same way as showDialog and
     * then calls updHost(code, newName).
     */
    private void showDialog2(String szYM) {

        abuilder = new AbnormalDialog1.Builder(ct);
        @SuppressLint("InflateParams") LinearLayout edittext = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        final EditText vetry = edittext.findViewById(R.id.input);
        // The field is filled with the name of the list entry whose host id matches. If nothing
        // matches, the field stays empty. If several entries match, the last one wins, and the
        // cursor goes to the end of its text.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getHost_id().equals(szYM)){
                vetry.setText(list.get(i).getHost_name());
                vetry.setSelection(list.get(i).getHost_name().length());
            }

        }
        abuilder.setContentView(edittext);
        abuilder.setSet(R.string.addhost);
        abuilder.setTitle(getResources().getString(R.string.hostnumber)+": "+szYM);

        abuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        abuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String nname = vetry.getText().toString().trim();
                if (!TextUtils.isEmpty(nname)&&nname.length()<=5){
                    updHost(szYM,nname);
                }else {
                    CustomToast.INSTANCE.showToast(ct, "网关名不规范");
                }
                dialog.dismiss();
            }
        });
        abuilder.create().show();
    }

    /**
     * Manual add that takes both a name and a host code. The name must be 1 to 5 characters and
     * the code exactly 24 characters, both after trimming. The name is checked first, so a bad
     * name hides a bad code. For example, "Hall" with a 23-character code shows the code error
     * toast, and no request is sent.
     */
    private void showDialog1() {

        abuilders = new AbnormalDialog.Builder(ct);
        @SuppressLint("InflateParams") LinearLayout edittext = (LinearLayout) View.inflate(ct, R.layout.edittext, null);
        final EditText et_name = edittext.findViewById(R.id.name);
        final EditText vetry = edittext.findViewById(R.id.input);
        abuilders.setSet(getResources().getString(R.string.addhost));
        abuilders.setTitle("");
        abuilders.setContentView(edittext);
        abuilders.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        abuilders.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String nname = et_name.getText().toString().trim();
                String nid = vetry.getText().toString().trim();
                if (!TextUtils.isEmpty(nname)&&nname.length()<=5){
                    if (!TextUtils.isEmpty(nid)&&nid.length()==24){
                        addHost(nname,nid);
                    }else {
                        CustomToast.INSTANCE.showToast(ct, "网关编号错误");
                    }
                }else {
                    CustomToast.INSTANCE.showToast(ct, "网关名不规范");
                }
                dialog.dismiss();
            }
        });
        abuilders.create().show();
    }
    /**
     * Loads the family's hosts. Code 1 replaces list and attaches a new adapter. Code -2 goes
     * through setToken with type 1, and any other code is passed to MsgType. A non-2xx response or
     * a transport failure leaves the screen unchanged.
     */
    private void getHostList() {
        GetHostListHeader getHostListHeader = new GetHostListHeader(ct, familyId);
        ApiService.newInstance(ct).getHostList(getHostListHeader)
                .enqueue(new Callback<GetHostListEntity>() {
                    @Override
                    public void onResponse(Call<GetHostListEntity> call, Response<GetHostListEntity> response) {
                        if (response.isSuccessful()) {
                            GetHostListEntity body = response.body();

                            if (1 == body.getCode()) {
                                list = body.getData();
                                adapter = new MyAdapter();
                                listview.setAdapter(adapter);

                            } else if (-2 == body.getCode()) {
                                setToken("","",1);
                            }else{
                                MsgType.showMsg(ct,body.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetHostListEntity> call, Throwable t) {

                    }
                });
    }

    /**
     * Fully resyncs the local data from the server. The nested floor → room → device data is
     * flattened into three lists, and the msg array supplies the hosts. The old rows are deleted
     * only after every list has been built. If anything throws while parsing, the existing data
     * and dataVersion stay as they were.
     */
    private void updataData(){
        UpdataDataHeader header = new UpdataDataHeader(ct, familyId);

        ApiService.newInstance(ct).updataData(header).enqueue(new Callback<UpdataDataEntity>() {
            @Override
            public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                if (response.isSuccessful()){
                    UpdataDataEntity body = response.body();

                    if (1 == body.getCode()){
                        List<UpdataDataEntity.DataBean> data = body.getData();
                        List<Floor> tempList1 = new ArrayList<>();
                        List<Room> tempList2 = new ArrayList<>();
                        List<Device> tempList3 = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            UpdataDataEntity.DataBean dataBean = data.get(i);
                            tempList1.add(new Floor(familyId, dataBean.getFloor_id(), dataBean.getFloor_name()));
                            List<UpdataDataEntity.DataBean.RoomInfoBean> roomInfo = dataBean.getRoomInfo();

                            for (int j = 0; j < roomInfo.size(); j++) {
                                UpdataDataEntity.DataBean.RoomInfoBean o = roomInfo.get(j);
                                tempList2.add(new Room(familyId, o.getFloor_id(), o.getRoom_id(), o.getRoom_name(), o.getRoom_ico()));
                                List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceInfo = o.getDeviceInfo();

                                for (int k = 0; k < deviceInfo.size(); k++) {
                                    UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean deviceInfo1 = deviceInfo.get(k);
                                    // The floor id comes from the outer floor bean and the room id
                                    // from the room bean. A new device always gets "0" as its last
                                    // argument.
                                    Device device = new Device(familyId, deviceInfo1.getHost_code(), deviceInfo1.getNickname(), deviceInfo1.getDevice_type(), deviceInfo1.getDevice_small_type(), deviceInfo1.getShort_address(), deviceInfo1.getDevice_address(), deviceInfo1.getDevice_id(), dataBean.getFloor_id(), o.getRoom_id(), deviceInfo1.getCamera_pwd(), "0");
                                    tempList3.add(device);
                                }
                            }


                        }

                        List<Host> hostlist = new ArrayList<>();
                        List<UpdataDataEntity.MsgBean> msg = body.getMsg();
                        for (int i = 0; i < msg.size(); i++) {
                            UpdataDataEntity.MsgBean msgBean = msg.get(i);
                            hostlist.add(new Host(familyId, msgBean.getHost_code(), msgBean.getHost_name(), msgBean.getHost_type()));
                        }

                        //清空本地数据
                        DataSupport.deleteAll(Host.class);
                        // deleteAll with no conditions removes every row of each table, whatever
                        // family it belongs to. Only rows for familyId are written back.
                        DataSupport.deleteAll(Floor.class);
                        DataSupport.deleteAll(Room.class);
                        DataSupport.deleteAll(Device.class);

                        DataSupport.saveAll(hostlist);
                        DataSupport.saveAll(tempList1);
                        DataSupport.saveAll(tempList2);
                        DataSupport.saveAll(tempList3);
                        // The version is stored last. addHost, updHost and delHost read it and
                        // send it with their requests.
                        SP_Utils.saveString("dataVersion", body.getFamily_data_version());
                    }

                }
            }

            @Override
            public void onFailure(Call<UpdataDataEntity> call, Throwable t) {

            }
        });

    }

    /**
     * Every caller passes the typed name as hostIP and the host code as hostCode. On success,
     * updataData and getHostList run as two independent async calls, so the list can refresh
     * before the database save has finished. On -2, the same two arguments are retried through
     * setToken with type 2.
     */
    private void addHost(String hostIP, String hostCode) {
        String dataVersioin = SP_Utils.getString("dataVersion", "");
        AddHostHeader addHostHeader = new AddHostHeader(ct, familyId, hostIP, hostCode,dataVersioin);


        ApiService.newInstance(ct).addHost(addHostHeader)
                .enqueue(new Callback<AddHostEntity>() {
                    @Override
                    public void onResponse(Call<AddHostEntity> call, Response<AddHostEntity> response) {
                        if (response.isSuccessful()){
                            AddHostEntity body = response.body();

                            if (1 == body.getCode()){
                                updataData();
                                getHostList();
                            }else if (-2 == body.getCode()) {
                                setToken(hostIP, hostCode, 2);
                            }else{
                                MsgType.showMsg(ct,body.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AddHostEntity> call, Throwable t) {

                    }
                });
    }

    /**
     * The arguments are the host code and then the new name. setToken type 3 passes them back in
     * the same order.
     */
    private void updHost(String hostCode, String host_name) {
       String dataVersioin = SP_Utils.getString("dataVersion", "");
        UpdHostHeader updHostHeader = new UpdHostHeader(ct, familyId, hostCode, host_name, dataVersioin);


        ApiService.newInstance(ct).updHost(updHostHeader)
                .enqueue(new Callback<UpdHostEntity>() {
                    @Override
                    public void onResponse(Call<UpdHostEntity> call, Response<UpdHostEntity> response) {
                        if (response.isSuccessful()){
                            UpdHostEntity body = response.body();

                            if (1 == body.getCode()){
                                updataData();
                                getHostList();

                            }else if (-2 == body.getCode()) {
                                setToken(hostCode, host_name, 3);
                            }else{
                                MsgType.showMsg(ct,body.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdHostEntity> call, Throwable t) {
                    }
                });
    }

    /**
     * This is the only change request that takes no name. The host code is carried through
     * setToken as its first string, and the second string is left empty.
     */
    private void delHost(String hostCode) {
        String dataVersioin = SP_Utils.getString("dataVersion", "");
        DelHostHeader delHostHeader = new DelHostHeader(ct, familyId, hostCode,dataVersioin);


        ApiService.newInstance(ct).delHost(delHostHeader)
                .enqueue(new Callback<DelHostEntity>() {
                    @Override
                    public void onResponse(Call<DelHostEntity> call, Response<DelHostEntity> response) {
                        if (response.isSuccessful()){
                            DelHostEntity body = response.body();

                            if (1 == body.getCode()){
                                updataData();
                                getHostList();
                            }else if (-2 == body.getCode()) {
                                setToken(hostCode, "", 4);
                            }else{
                                MsgType.showMsg(ct,body.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DelHostEntity> call, Throwable t) {

                    }
                });


    }

    /**
     * type selects which request to repeat once the token is refreshed: 1 reloads the list, 2
     * adds, 3 renames and 4 deletes. Any other type does nothing. The two strings are forwarded by
     * position. For example, delHost("X") answered with -2 leads to setToken("X", "", 4), which
     * calls delHost("X") again. If the refresh fails, a network error dialog appears and nothing
     * is retried.
     */
    private void setToken(final String hostIP, final String hostCode, final int type) {
        RefreshTokenHelper helper = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
               switch (type){
                   case 1:
                       getHostList();
                       break;
                   case 2:
                       addHost(hostIP, hostCode);
                       break;
                   case 3:
                       updHost(hostIP, hostCode);
                       break;
                   case 4:
                       delHost(hostIP);
                       break;
               }
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });

        helper.refreshAccessToken();
    }

    /**
     * Reads the activity's list field on every call, so it always shows whatever list was last set
     * by getHostList.
     */
    class MyAdapter  extends BaseAdapter{

        @Override
        public int getCount() {
            // The extra 1 is the trailing "add" row. With 3 hosts the count is 4 and position 3 is
            // the add row. An empty list shows only the add row.
            return list.size()+1;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view ;
            if (position == list.size()){
                // Every call inflates a new view and ignores convertView, which keeps the two row
                // layouts from being mixed up.
                view = LayoutInflater.from(ct).inflate(R.layout.hostlist_item_add, null);
                view.findViewById(R.id.ll_scan).setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("type", "1");
                    intent.setClass(ct.getApplicationContext(), CaptureActivity.class);
                    // Request code 100 sends the scan result to showDialog through
                    // onActivityResult.
                    startActivityForResult(intent, 100);
                });
                view.findViewById(R.id.ll_text).setOnClickListener(v -> showDialog1());

            }else{
                view = LayoutInflater.from(ct).inflate(R.layout.hostlist_item, null);
                TextView  tv_name =  view.findViewById(R.id.tv_name);
                TextView  tv_count =  view.findViewById(R.id.tv_count);
                View  ts =  view.findViewById(R.id.timeService);
                GetHostListEntity.DataBean dataBean = list.get(position);
                String bind_id = dataBean.getBind_id();
                String host_id = dataBean.getHost_id();
                tv_name.setText(dataBean.getHost_name());
                tv_count.setText(dataBean.getDevice_count());
                view.setOnLongClickListener(v -> {
                    // host_id is sent under the key "bindId" with request 1. SetHostActivity hands
                    // it back under the same key for renaming or deleting.
                    startActivityForResult(new Intent(ct, SetHostActivity.class).putExtra("bindId" ,host_id),1);
                    return false;
                });
                ts.setOnClickListener(v -> {
                    // The loading dialog opens before the request is built on the networkIO
                    // executor. Both enqueue callbacks dismiss it.
                    showLoadingDialog();
                    AppExecutors.getInstance().networkIO().execute(() -> {

                        TimeServiceHead header = new TimeServiceHead(ct, host_id);
                        ApiService.newInstance(ct.getApplicationContext()).timeService(header)
                                .enqueue(new Callback<TimeServiceEntity>() {
                                    @Override
                                    public void onResponse(Call<TimeServiceEntity> call, Response<TimeServiceEntity> response) {
                                        if (response.isSuccessful()) {
                                            TimeServiceEntity entity = response.body();
                                            // Only code 1 counts as success. Any other code, or a
                                            // non-2xx response, shows the failure toast, while a
                                            // transport failure only closes the dialog.
                                            if (entity.getCode() == 1) {
                                                Toast.makeText(ct, "授时成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(ct, "授时失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(ct, "授时失败", Toast.LENGTH_SHORT).show();
                                        }
                                        // The loading dialog is closed on every response and
                                        // failure.
                                        dismissLoadingDialog();
                                    }

                                    @Override
                                    public void onFailure(Call<TimeServiceEntity> call, Throwable t) {
                                        dismissLoadingDialog();
                                    }
                                });
                    });
                });

            }
            return view;
        }

    }
}
