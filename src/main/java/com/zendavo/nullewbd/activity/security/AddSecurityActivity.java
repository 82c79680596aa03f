/*
 * Shows the scene bindings of one gateway-attached device and lets the user add, change, unbind or
 * configure them. initView reads the device identity from the launching Intent, registers a
 * callback with MyApplication.MyCallBack and calls refresh, which sends a query frame through
 * NettyClientManager on a network thread. Replies reach the callback's onData, which parses
 * fixed-size records into the shared list and redraws the RecyclerView. Rows open other activities
 * for a result, and onActivityResult then re-queries or rebuilds the adapter; the callback is
 * unregistered in onDestroy.
 */
package com.zendavo.nullewbd.activity.security;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.NumberUtils;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.lvtushiguang.widget.dialog.LoadingDailog;

import org.litepal.crud.DataSupport;

/**
 * Activity whose list, request fields and delete index are shared by the adapter, onActivityResult
 * and the network callback, so all three must agree on row positions.
 */
public class AddSecurityActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance in onActivityResult case 1, so other code reaches it only through
     * this field.
     */
    MyAdapter adapter;
    private String hostId;
    private String deviceAddress;
    private String name;
    /**
     * Device type code from the Intent, compared against string literals throughout; it picks the
     * header icon, each row's trigger label, which query frame refresh sends and how reply records
     * are sorted into rows.
     */
    String type;
    private int isOpen;
    private TextView tv_name;
    private ImageView iv_icon;
    private TextView tv_wen;
    private TextView tv_sd;
    /**
     * One Model per bound scene; the adapter always shows one extra add row after them. For types
     * "259" and "777" it is pre-filled with two placeholders so replies can overwrite slots 0 and
     * 1 with set instead of appending.
     */
    List<Model> list = new ArrayList<>();
    private static final String TAG = "AddSecurityActivity";
    /**
     * For non-RF types it is read as "a:b:c:d:e:f:g:h_n": getBindModel turns the colon-separated
     * part into up to 8 bytes and reads n as a sub-index. For type "171" getRFBindModel parses the
     * whole string as one signed byte.
     */
    String lonAddress;
    /**
     * Shown by refresh and delBindModel and dismissed when the matching reply arrives in onData.
     */
    LoadingDailog mLoadingDailog;
    /**
     * Indexed by the parsed deviceAddress for type "171", so that address must be 0, 1 or 2 or the
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    private int[] rfIcon1 = {R.drawable.euq_rfpbtn_white,R.drawable.euq_rfdoor_white,R.drawable.euq_rfsmock_white};
    /**
     * Row index of the last delete tap; the 0xA6 reply handler reads it to put a placeholder back
     * into that slot. Holds -1 until a delete is tapped.
     */
    int delPosition =-1;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.addsecurity_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        // Registered before refresh sends its query, so the reply cannot come back before anything
        // listens for it; onDestroy removes it again.
        MyApplication.MyCallBack.getInstance().register(call);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_wen = (TextView) findViewById(R.id.tv_wen);
        tv_sd = (TextView) findViewById(R.id.tv_sd);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Extras may be null; the literal.equals checks below then match nothing and the header
        // keeps its layout icon.
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        hostId = getIntent().getStringExtra("hostId");
        deviceAddress = getIntent().getStringExtra("deviceAddress");
        lonAddress = getIntent().getStringExtra("lonAddress");
        tv_name.setText(name);
        if("264".equals(type)){
            iv_icon.setImageResource(R.drawable.euq_switchpanel_white);
        }else if("776".equals(type)){
            iv_icon.setImageResource(R.drawable.euq_sencer_white);
        }else if("777".equals(type)){
            iv_icon.setImageResource(R.drawable.euq_bodyinfrared_white);
        }else if("778".equals(type)){
            iv_icon.setImageResource(R.drawable.euq_magneticdoor_white);
        }else if("10".equals(type)){
            iv_icon.setImageResource(R.drawable.euq_lock_white);
        }else if("5000".equals(type)){//新风机
            iv_icon.setImageResource(R.drawable.euq_airbox_white);
        }else if("171".equals(type)){//RF
            // deviceAddress must be a decimal string here, otherwise Integer.parseInt throws while
            // the view is being built.
            iv_icon.setImageResource(rfIcon1[Integer.parseInt(deviceAddress)]);
        }else if("781".equals(type)){//智慧漏水报警类
            iv_icon.setImageResource(R.drawable.euq_small_watervalve_white);
        }else if("259".equals(type)){//床头灯
            iv_icon.setImageResource(R.drawable.euq_light_vip_white);
        }else if("2816".equals(type)){//门禁控制器
            iv_icon.setImageResource(R.drawable.equ_card_access_white);
        }
        // Must exist before refresh on the next line, which calls show on it.
        mLoadingDailog = new LoadingDailog(this);
        refresh();
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(ct);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Every row gets a 20-pixel bottom gap; see SpacesItemDecoration.
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        // Two placeholders make rows 0 and 1 fixed slots for these types. With list.size() at 2
        // the add row sits at position 2, and onBindViewHolder hides it because it is not at
        // position 0.
        if("259".equals(type) || "777".equals(type)){
            list.add(createModel());
            list.add(createModel());
            adapter.notifyDataSetChanged();
        }
        // Runs after the adapter is set up; for type "776" it fills the temperature and humidity
        // header from the local database.
        setWen();
    }

    /**
     * Builds an unbound row. Icon -1 makes the adapter draw the plus image, and the empty
     * execution makes the row open the add flow and makes its settings button show a toast. A new
     * instance is returned on each call, so slots never share one object.
     */
    final Model createModel()
    {
        Model m = new Model();
        m.setPosition(-1);
        m.setIcon(-1);
        m.setName("点击添加");
        m.setBindPosition(-1);
        m.setModelPosition(-1);
        m.setDeviceType(type);
        m.setDeviceAddress(deviceAddress + "");
        m.setLongAddress(lonAddress);
        m.setSelect(false);
        m.setExecution("");
        return m;
    }

    /**
     * For type "776" it scans every stored Device row for one with type "776" and this
     * deviceAddress, and reads its state as "temperature_humidity". If several rows match, the
     * last one wins. A state without exactly one "_" leaves the text unchanged; other types hide
     * both fields.
     */
    final void setWen() {
        if ("776".equals(type)) {
            tv_wen.setVisibility(View.VISIBLE);
            tv_sd.setVisibility(View.VISIBLE);
            List<Device> devices = DataSupport.findAll(Device.class);
            for (Device de : devices) {
                if ("776".equals(de.getDevice_type()) && deviceAddress.equals(de.getDevice_address())) {
                    String[] ds = de.getState().split("_");
                    if (ds.length == 2) {
                        // Integer division and subtraction run before the string concatenation:
                        // state "15350_4500" gives 15350/100 = 153, then 153 - 128 = 25℃.
                        tv_wen.setText(Integer.parseInt(ds[0]) / 100 - 128 + "℃");
                        // Same scale without the offset: 4500 / 100 gives 45%.
                        tv_sd.setText(Integer.parseInt(ds[1]) / 100 + "%");
                    }
                }
            }
        } else {
            tv_wen.setVisibility(View.GONE);
            tv_sd.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading dialog and then sends the RF query (reply frame 0xE6) for type "171" or
     * the bind query (reply frame 0xAA) for any other type. onData dismisses the dialog when the
     * reply arrives.
     */
    final void refresh()
    {
        mLoadingDailog.show();
        if ("171".equals(type))
            getRFBindModel();
        else if("776".equals(type))
            getBindModel();
        else
            getBindModel();
    }

    /**
     * Maps a type code to 0-4 in the order 264, 776, 777, 778, 10; any other value, null included,
     * gives 0.
     */
    private int setIcon(String s) {
        if ("264".equals(s)) {
            return 0;
        } else if ("776".equals(s)) {
            return 1;
        } else if ("777".equals(s)) {
            return 2;
        } else if ("778".equals(s)) {
            return 3;
        } else if ("10".equals(s)) {
            return 4;
        } else {
            return 0;
        }
    }

    // Little-endian bytes to int
    public int toInt(byte[] value) {
        int result = 0;
        for (int i = 0; i < value.length; i++) {
            result += (value[i] & 0xff) << (8 * i);
        }
        return result;
    }

    /**
     * Scene images indexed by Model.icon from a reply record, so that byte must be 0-14 for a
     * bound row to draw.
     */
    private int[] sight = new int[]{
            R.drawable.scene_pet, R.drawable.scene_film,
            R.drawable.scene_work, R.drawable.scene_back,
            R.drawable.scene_leave, R.drawable.scene_romance,
            R.drawable.scene_getup, R.drawable.scene_clean,
            R.drawable.scene_lightsoff, R.drawable.scene_lightson,
            R.drawable.scene_sleep, R.drawable.scene_baby,
            R.drawable.scene_read, R.drawable.scene_happy,
            R.drawable.scene_game
    };

    private int[] sight1 = new int[]{
                R.drawable.euq_switchpanel_white, R.drawable.euq_sencer_white,
                R.drawable.euq_magneticdoor_white, R.drawable.euq_bodyinfrared_white,
                R.drawable.euq_lock_white
           };

    @Override
    public void onClick(View v) {
        // Only the back area is given this listener; other clicks are set per row in the adapter.
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Sends frame type 0xAA on the network executor. The payload is the type and the address, each
     * as two bytes from PackageParse.convertInt2, then 8 long-address bytes. Types "259" and "264"
     * add a sub-index byte and two zero bytes, giving 15 bytes; other types send 12. The reply
     * comes back to onData as frame 0xAA.
     */
    private void getBindModel() {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel sendmodel = new PackageModel();
                sendmodel.setDeviceId(hostId);
                sendmodel.setUserId(SP_Utils.getString("usercode", ""));
                sendmodel.setHeadType(0xC000);
                sendmodel.setFrameType(0xAA);
                sendmodel.setPort(8);
                sendmodel.setDeviceAddress(0);
                sendmodel.setDeviceType(0x50);
                byte[] type_b = PackageParse.convertInt2(Integer.parseInt(type));
                byte[] device_address = PackageParse.convertInt2(Integer.parseInt(deviceAddress));
                // Types "259" and "264" read xx[1], so their lonAddress must contain "_" followed
                // by an integer; other types use only xx[0].
                String[] xx = lonAddress.split("_");
                byte[] lonbyte = new byte[8];
                String[] byteMac = xx[0].split(":");
                // Example: "1:2:3:4:5:6:7:8_2" fills lonbyte with 1 through 8. Values above 255
                // are cut to their low byte by the cast, fewer than 8 parts leave trailing zeros,
                // and more than 8 overrun the array and throw.
                for (int i = 0; i < byteMac.length; i++) {
                    lonbyte[i] = (byte) Integer.parseInt(byteMac[i]);
                }
                if ("259".equals(type) || "264".equals(type)) {
                    int md_index = 0;
                    // Sub-index 0-3 is sent as given; any other number leaves md_index at 0.
                    switch (Integer.parseInt(xx[1])) {
                        case 0:
                            md_index = 0;
                            break;
                        case 1:
                            md_index = 1;
                            break;
                        case 2:
                            md_index = 2;
                            break;
                        case 3:
                            md_index = 3;
                            break;
                    }
                    Log.e("TAG", "md_index-" + md_index);
                    sendmodel.setData(new byte[]{
                            type_b[0], type_b[1],
                            device_address[0], device_address[1],
                            lonbyte[0], lonbyte[1], lonbyte[2],
                            lonbyte[3], lonbyte[4], lonbyte[5],
                            lonbyte[6], lonbyte[7], (byte)md_index,0,0
                    });
                } else {
                    sendmodel.setData(new byte[]{
                            type_b[0], type_b[1],
                            device_address[0], device_address[1],
                            lonbyte[0], lonbyte[1], lonbyte[2],
                            lonbyte[3], lonbyte[4], lonbyte[5],
                            lonbyte[6], lonbyte[7]
                    });
                }
                // Frames the model fields into the wire bytes and sends them to Constants.TCP_URL;
                // nothing waits here, because the answer arrives through the registered callback.
                byte[] sendData = PackageParse.initPackageWithModel(sendmodel);
                NettyClientManager.manager().sendMsg(sendData, Constants.TCP_URL);
            }
        });
    }

    /**
     * Sends frame type 0xE6 whose only data byte is lonAddress read as a decimal from -128 to 127.
     * Any other text makes Byte.parseByte throw on the executor thread and no query is sent.
     */
    private void getRFBindModel(){
        AppExecutors.getInstance().networkIO().execute(()->{
            PackageModel sendmodel = new PackageModel();
            sendmodel.setDeviceId(hostId);
            sendmodel.setUserId(SP_Utils.getString("usercode", ""));
            sendmodel.setHeadType(0xC000);
            sendmodel.setFrameType(0xE6);
            sendmodel.setPort(8);
            sendmodel.setDeviceAddress(0);
            sendmodel.setDeviceType(0x50);
            sendmodel.setData(
                    new byte[]{
                            Byte.parseByte(lonAddress)
                    }
            );
            final byte[] sendData = PackageParse.initPackageWithModel(sendmodel);
            NettyClientManager.manager().sendMsg(sendData, Constants.TCP_URL);
        });
    }

    /**
     * Unbinds one slot: it uses frame type 0xE5 for type "171" and 0xA6 otherwise, and onData
     * handles each reply in the branch with the same frame type. The parameter type is the row's
     * own device type, not the field, and bindPosition is sent cast to one byte.
     */
    private void delBindModel(String type,int bindPosition) {
        mLoadingDailog.setMessage("正在删除...");
        mLoadingDailog.show();
        AppExecutors.getInstance().networkIO().execute(()->{
            PackageModel sendmodel = new PackageModel();
            sendmodel.setDeviceId(hostId);
            sendmodel.setUserId(SP_Utils.getString("usercode", ""));
            sendmodel.setHeadType(0xC000);
            if ("171".equals(type)) {
                sendmodel.setFrameType(0xE5);
            } else {
                sendmodel.setFrameType(0xA6);
            }
            sendmodel.setPort(8);
            sendmodel.setDeviceAddress(0);
            // Only the text before the first "_" is sent, e.g. "1:2:3:4:5:6:7:8_2" becomes
            // "1:2:3:4:5:6:7:8"; without "_" the whole string is used.
            int index = lonAddress.indexOf("_");
            if (index != -1)
                sendmodel.setLongAddress(lonAddress.substring(0, index));
            else
                sendmodel.setLongAddress(lonAddress);
            sendmodel.setDeviceType(0x50);
            sendmodel.setData(new byte[]{(byte) bindPosition});
            byte[] sendData = PackageParse.initPackageWithModel(sendmodel);
            NettyClientManager.manager().sendMsg(sendData, Constants.TCP_URL);
        });
    }


    /**
     * One list row. It is filled from a 58-byte record of a 0xAA reply, from a 44-byte record of a
     * 0xE6 reply, or as a placeholder by createModel.
     */
    public class Model {
        int icon;//图片
        String name;//情景名称
        int position;//情景模式
        int bindPosition;//绑定位置
        int modelPosition;
        String deviceType;//模块类型
        String deviceAddress;//模块地址
        String longAddress;//设备长地址
        /**
         * Condition or sub-index byte of the record. For type "776" the labels read 1-4 as
         * temperature above, temperature below, humidity above and humidity below; type "264"
         * compares it with the lonAddress suffix.
         */
        int index;
        /**
         * Decimal string of the 16-bit little-endian value from record bytes 35-36, or the scaled
         * condition value set in onActivityResult.
         */
        String value;
        /**
         * Drives the delete icon; a long press clears it on every row and then sets it on one.
         */
        boolean select;
        /**
         * Record bytes 37-57 as decimals, each followed by a comma. The adapter treats null or ""
         * as "no scene bound".
         */
        String execution;

        public Model(){}

        /**
         * Assigns every field except execution, which stays null; the adapter reads null the same
         * as "".
         */
        public Model(int icon, String name, int position, int bindPosition, int modelPosition, String deviceType, String deviceAddress, String longAddress, int index, String value, boolean select, String execution) {
            this.icon = icon;
            this.name = name;
            this.position = position;
            this.bindPosition = bindPosition;
            this.modelPosition = modelPosition;
            this.deviceType = deviceType;
            this.deviceAddress = deviceAddress;
            this.longAddress = longAddress;
            this.index = index;
            this.value = value;
            this.select = select;
        }

        public String getExecution() {
            return execution;
        }

        public void setExecution(String execution) {
            this.execution = execution;
        }

        public String getLongAddress() {
            return longAddress;
        }

        public void setLongAddress(String longAddress) {
            this.longAddress = longAddress;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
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

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getBindPosition() {
            return bindPosition;
        }

        public void setBindPosition(int bindPosition) {
            this.bindPosition = bindPosition;
        }

        public int getModelPosition() {
            return modelPosition;
        }

        public void setModelPosition(int modelPosition) {
            this.modelPosition = modelPosition;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Binds list entries to positions 0 to list.size() - 1 and an add row at position list.size().
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(ct).inflate(R.layout.addsecurity_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyAdapter.MyViewHolder holder, final int position) {
            // False only for type "776", whose add row needs a trigger condition before a scene
            // can be added.
            boolean isOne = true;
            holder.iv_cf.setImageResource(R.drawable.sys_click);
            holder.iv_qj.setImageResource(R.drawable.sys_small_plus);
            holder.tv_qj.setText("点击添加");
            holder.iv_del.setVisibility(View.GONE);
            holder.itemView.setVisibility(View.VISIBLE);
            if ("264".equals(type)) {
                holder.tv_cf.setText("点击执行");
                holder.iv_cf.setImageResource(R.drawable.sys_click);
            } else if ("777".equals(type)) {//智慧人体红外
                // Slot 0 and slot 1 get different labels; these match the slots that onData fills
                // for this type.
                if (position == 0)
                    holder.tv_cf.setText("有人经过");
                else if(position == 1)
                    holder.tv_cf.setText("没人经过");
                holder.iv_cf.setImageResource(R.drawable.sys_fuc_passby);
            } else if ("778".equals(type)) {
                holder.tv_cf.setText("开启");
                holder.iv_cf.setImageResource(R.drawable.sys_fuc_dooropen);
            } else if ("776".equals(type)) {//智慧温湿度传感器
                holder.tv_cf.setText("点击设置");
                isOne = false;
                // The row position goes out as a string and comes back in the result extras, so
                // onActivityResult case 1 can tell the add row from a bound row.
                holder.ll_cf.setOnClickListener(v -> startActivityForResult(new Intent(ct, SetParameterActivity.class).putExtra("position", position + ""), 1));
            } else if ("10".equals(type)) {//智慧门锁
                holder.tv_cf.setText("开门");
            } else if ("781".equals(type)) {//智慧漏水报警类
                holder.tv_cf.setText("漏水");
            } else if ("5000".equals(type)) {
                holder.tv_cf.setText("点击设置");
            } else if ("171".equals(type)) {//RF开关
                holder.tv_cf.setText("射频");
            } else if ("259".equals(type)) {//床头灯
                if (position == 0)
                    holder.tv_cf.setText("开触发");
                else if(position == 1){
                    holder.tv_cf.setText("关触发");
                }
            }
            // Add row: list.size() is the one position with no Model behind it.
            if (position == list.size()) {
                if (isOne) {
                    // Opens the scene list in add mode with request code 4, passing requestIndex
                    // and requestValue, which stay -1 and "" unless a "776" condition was chosen.
                    holder.ll_add.setOnClickListener(v -> {
                        Log.i("TAG","requestIndex-"+requestIndex);
                        Log.i("TAG","requestValue-"+requestValue);
                        Intent intent = new Intent(ct, SightModelListActivity.class);
                        intent.putExtra("where", "add").putExtra("hostId", hostId)
                                .putExtra("deviceAddress", deviceAddress)
                                .putExtra("lonAddress", lonAddress)
                                .putExtra("type", type)
                                .putExtra("index", requestIndex+"")
                                .putExtra("value", requestValue);
                        if("259".equals(type) || "777".equals(type)) {
                            if (position == 0)
                                intent.putExtra("isOpen", 1);
                            else if (position == 1) {
                                intent.putExtra("isOpen", 0);
                            }
                            startActivityForResult(intent, 4);
                        }else
                            startActivityForResult(intent, 4);
                    });
                } else {
                    // Shows the condition the user entered, unscaled: requestIndex 1 with "30"
                    // reads 温度高于30℃. Bound rows instead convert the stored scale below.
                    if (requestIndex != -1 && !TextUtils.isEmpty(requestValue)){
                        if (1 == requestIndex){//温度高于
                            holder.tv_cf.setText("温度高于"+requestValue+"℃");
                        }else if (2 == requestIndex){//温度低于
                            holder.tv_cf.setText("温度低于"+requestValue+"℃");
                        }else if (3 == requestIndex){//湿度高于
                            holder.tv_cf.setText("湿度高于"+requestValue+"%");
                        }else if (4 == requestIndex){//湿度低于
                            holder.tv_cf.setText("湿度低于"+requestValue+"%");
                        }
                    }

                    // Type "776" refuses to add until a condition exists. It uses request code 2,
                    // so a successful result also clears requestIndex and requestValue.
                    holder.ll_add.setOnClickListener(v -> {
                        if (requestIndex != -1 && !TextUtils.isEmpty(requestValue)){
                            Intent intent = new Intent(ct, SightModelListActivity.class);
                            intent.putExtra("where", "add").putExtra("hostId", hostId)
                                    .putExtra("deviceAddress", deviceAddress)
                                    .putExtra("lonAddress", lonAddress)
                                    .putExtra("type", type)
                                    .putExtra("index", requestIndex+"")
                                    .putExtra("value", requestValue);
                            startActivityForResult(intent, 2);
                        }else {
                            CustomToast.INSTANCE.showToast(ct,"请先选择触发方式");
                        }
                    });
                }
                // The add row has no execution to configure, so its settings button only shows a
                // toast.
                holder.ll_set.setOnClickListener(v -> {
                    CustomToast.INSTANCE.showToast(ct,"请先绑定情景");
                });
                // The "776" add row always shows. For other types it shows only at position 0,
                // that is, while the list is empty; with one binding the add row at position 1 is
                // hidden.
                if ("776".equals(type))
                    ;
                else {
                    if (position != 0)
                        holder.itemView.setVisibility(View.GONE);
                }
            } else {
                Model model = list.get(position);
                // Icon -1 marks a placeholder slot and shows the plus image; any other value
                // indexes sight.
                if (model.getIcon() == -1) {
                    holder.iv_qj.setImageResource(R.drawable.sys_small_plus);
                } else {
                    holder.iv_qj.setImageResource(sight[model.getIcon()]);
                }
                holder.tv_qj.setText(model.getName());
                if (model.isSelect())
                    holder.iv_del.setVisibility(View.VISIBLE);
                else
                    holder.iv_del.setVisibility(View.GONE);
                // Marks only this row as selected and redraws all rows, which shows its delete
                // icon; returning false leaves the long press unconsumed.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        for (Model m : list) {
                            m.setSelect(false);
                        }
                        model.setSelect(true);
                        MyAdapter.this.notifyDataSetChanged();
                        return false;
                    }
                });
                // Remembers the row so the 0xA6 reply can reset its slot, then unbinds using this
                // row's device type and bind position.
                holder.iv_del.setOnClickListener(v -> {
                    delPosition = position;
                    delBindModel(model.deviceType,model.getBindPosition());
                });
                // A row with a non-empty execution opens the scene list in change mode with
                // request code 2 and all its fields. Otherwise it opens add mode with request code
                // 4. For "259" and "777", isOpen is 1 for slot 0 and 0 for slot 1, matching how
                // onData sorts records into those slots.
                holder.ll_add.setOnClickListener(v -> {
                    // The null check comes first, so rows built by the full constructor, whose
                    // execution is null, fall through to the add branch.
                    if(list.get(position).getExecution() != null && !"".equals(list.get(position).getExecution())){
                        Log.i("TAG","change_sight");//修改
                        Intent intent = new Intent(ct, SightModelListActivity.class);
                        intent.putExtra("where", "change").putExtra("hostId", hostId)
                                .putExtra("deviceAddress", deviceAddress)
                                .putExtra("lonAddress", lonAddress)
                                .putExtra("type", type)
                                .putExtra("bindPosition", model.getBindPosition() + "")
                                .putExtra("position", model.getPosition() + "")
                                .putExtra("index", model.getIndex() + "")
                                .putExtra("value", model.getValue() + "")
                                .putExtra("execution", model.getExecution());
                        if("259".equals(type) || "777".equals(type)) {
                            Log.i("TAG","onChangeClick-isOpen-"+position);
                            if (position == 0)
                                intent.putExtra("isOpen", 1);
                            else if (position == 1) {
                                intent.putExtra("isOpen", 0);
                            }
                        }
                        startActivityForResult(intent, 2);
                    }
                    else{
                        Log.i("TAG","add_sight");//添加
                        Intent intent = new Intent(ct, SightModelListActivity.class);
                        intent.putExtra("where", "add").putExtra("hostId", hostId)
                                .putExtra("deviceAddress", deviceAddress)
                                .putExtra("lonAddress", lonAddress)
                                .putExtra("type", type)
                                .putExtra("index", requestIndex+"")
                                .putExtra("value", requestValue);
                        if("259".equals(type) || "777".equals(type)) {
                            if (position == 0)
                                intent.putExtra("isOpen", 1);
                            else if (position == 1) {
                                intent.putExtra("isOpen", 0);
                            }
                            startActivityForResult(intent, 4);
                        }else
                            startActivityForResult(intent, 4);
                    }
                });

                // Stored values use the gateway scale: value "15300" with index 1 reads 15300/100
                // - 128 = 25, so 温度高于25℃; "4500" with index 3 reads 45%.
                if ("776".equals(type)) {
                    int index_ = model.getIndex();
                    String value_ = model.getValue();
                    if (1 == index_){//温度高于
                        holder.tv_cf.setText("温度高于"+(Integer.valueOf(value_)/100-128)+"℃");
                    }else if (2 == index_){//温度低于
                        holder.tv_cf.setText("温度低于"+(Integer.valueOf(value_)/100-128)+"℃");
                    }else if (3 == index_){//湿度高于
                        holder.tv_cf.setText("湿度高于"+ Integer.valueOf(value_)/100+"%");
                    }else if (4 == index_){//湿度低于
                        holder.tv_cf.setText("湿度低于"+ Integer.valueOf(value_)/100+"%");
                    }
                    holder.ll_cf.setOnClickListener(v -> startActivityForResult(new Intent(ct, SetParameterActivity.class).putExtra("position", position + ""), 1));
                }

                // Built on every bind but started only from the settings button below, and only
                // when the row has an execution.
                Intent intent_ = new Intent(ct, SetSecurityExecutionActivity.class)
                        .putExtra("hostId",hostId)
                        .putExtra("deviceAddress", deviceAddress)
                        .putExtra("lonAddress", lonAddress)
                        .putExtra("type", type)
                        .putExtra("bindPosition" ,model.getBindPosition() + "")
                        .putExtra("position", model.getPosition()+ "")
                        .putExtra("index", model.getIndex() + "")
                        .putExtra("value", model.getValue() + "")
                        .putExtra("execution",model.getExecution());
                // Unbound rows only show a toast; bound rows open execution settings with request
                // code 3, whose successful result triggers refresh.
                if(list.get(position).getExecution() == null || "".equals(model.getExecution())){
                    holder.ll_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomToast.INSTANCE.showToast(ct,"请先绑定情景");
                        }
                    });
                }else{
                    holder.ll_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(intent_, 3);
                        }
                    });
                }
            }
        }



        @Override
        public int getItemCount() {
            // The extra row is the add row handled at position list.size().
            return list.size() + 1;
        }

        /**
         * Caches the child views of one addsecurity_item so binding does not look them up again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_cf;//首要条件
            LinearLayout ll_set;//设置
            ImageView iv_cf;//图片
            TextView tv_cf;//内容
            LinearLayout ll_add;//情景布局
            ImageView iv_qj;//情景图片
            TextView tv_qj;//情景名称
            ImageView iv_del;

            public MyViewHolder(View view) {
                super(view);
                ll_cf = (LinearLayout) view.findViewById(R.id.ll_cf);
                ll_set = (LinearLayout) view.findViewById(R.id.ll_set);
                iv_cf = (ImageView) view.findViewById(R.id.iv_cf);
                tv_cf = (TextView) view.findViewById(R.id.tv_cf);
                ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
                iv_qj = (ImageView) view.findViewById(R.id.iv_qj);
                tv_qj = (TextView) view.findViewById(R.id.tv_qj);
                iv_del = (ImageView) view.findViewById(R.id.iv_del);
            }
        }
    }

    /**
     * Adds a fixed bottom offset in pixels to every item and leaves the other sides at zero.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            rect.bottom = space;
        }
    }

    /**
     * Condition chosen for the "776" add row: requestIndex -1 means none, and requestValue holds
     * the raw entered number as text. Both are cleared after a code 2 result succeeds.
     */
    int requestIndex = -1;
    String requestValue = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Case 1 reads data without a null check, so SetParameterActivity must return the string
        // extras position, requestIndex and requestValue whenever it reports RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is a condition from SetParameterActivity, 2 is a scene change or a 776
        // add, 3 is execution settings, and 4 is an add of any other type.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String position = bundle.getString("position").trim();
                    int position_int = Integer.parseInt(position);
                    // A position equal to list.size() is the add row, so the condition is held in
                    // the fields until a scene is added.
                    if (position_int == list.size()) {//首要条件赋值
                        requestIndex = Integer.parseInt(bundle.getString("requestIndex").trim());
                        requestValue = bundle.getString("requestValue").trim();
                    } else {
                        int index = Integer.parseInt(bundle.getString("requestIndex").trim());
                        int value = Integer.parseInt(bundle.getString("requestValue").trim());
                        // Example: index 1 with value 25 stores (25 + 128) * 100 = 15300, which
                        // the adapter shows again as 25℃; index 3 with 45 stores 4500.
                        list.get(position_int).setIndex(index);
                        // Rows hold the value as the gateway keeps it (the add frame's scale):
                        // temperature (℃ + 128) * 100, humidity % * 100.
                        list.get(position_int).setValue(((index == 1 || index == 2) ? value + 128 : value) * 100 + "");
                    }
                    //更新adapter
                    adapter = new MyAdapter();
                    // A new adapter redraws every row from the list; the field now points to it,
                    // so later notify calls reach the adapter that is showing.
                    recyclerView.setAdapter(adapter);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The add flow has finished, so the add row returns to "no condition" before
                    // the list is fetched again.
                    requestIndex = -1;
                    requestValue = "";
                    refresh();
                }
                break;
            case 3:
                if(resultCode == RESULT_OK){
                    refresh();
                }
                break;
            case 4:
                if(resultCode == RESULT_OK){
                    refresh();
                }
                break;
        }
    }

    /**
     * Network events for this screen. onChange posts to the UI thread: state 1 re-reads the sensor
     * header, and states 2 to 4 show a toast.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int state) {
            runOnUiThread(()->{
                switch (state) {
                    case 1:
                        setWen();
                        break;
                    case 2:
                        CustomToast.INSTANCE.showToast(ct,"设备主机断电或离线");
                        break;
                    case 3:
                        CustomToast.INSTANCE.showToast(ct,"失败");
                        break;
                    case 4:
                        CustomToast.INSTANCE.showToast(ct,"成功");
                        break;
                }
            });
        }

        // Dispatches on frame type: 0xAA is the bind list, 0xA6 and 0xE5 are unbind results, and
        // 0xE6 is the RF bind list. Only adapter notifications and the toasts inside the result
        // branches go through runOnUiThread; parsing and list changes run on whatever thread calls
        // onData.
        @Override
        public void onData(PackageModel message) {
            if (message.getFrameType() == 0xAA) {
                Log.i("TAG", "onData-message.getFrameType() == 0xAA");
                mLoadingDailog.dismiss();
                // For "259" and "777" the list keeps its two slots, and records overwrite them;
                // other types rebuild the list from scratch.
                if(!"259".equals(type) && !"777".equals(type))
                    list.clear();
                byte[] data = message.getData();
                Log.i("TAG", "data-size-" + data.length);
                // Records are 58 bytes each, e.g. 116 bytes hold two. An empty or uneven reply is
                // shown as no bindings.
                if (data.length == 0 || data.length % 58 != 0) {
                    runOnUiThread(() -> adapter.notifyDataSetChanged());
                    Log.e("TAG","noData_return");
                    return;
                }
                for (int i = 0; i < data.length; i += 58) {
                    // A first byte of 0xFF, which is -1 as a signed byte, marks an empty slot, and
                    // that record is skipped.
                    if (-1 != data[i]) {
                        Model model = new Model();
                        // Record layout: byte 0 position, 1 icon, 2-13 name, 20 bind position, 21
                        // model position, 22-23 type, 24-25 address, 26-33 long address, 34 index,
                        // 35-37 onward value and execution as read below.
                        model.setPosition(toInt(new byte[]{data[i]}));
                        model.setIcon(toInt(new byte[]{data[i + 1]}));
                        byte[] name = new byte[12];
                        for (int j = 0; j < 12; j++) {
                            name[j] = data[j + i + 2];
                        }
                        try {
                            // All 12 bytes are decoded, so zero padding remains in the name as NUL
                            // characters.
                            model.setName(new String(name, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        model.setBindPosition(toInt(new byte[]{data[i + 20]}));
                        model.setModelPosition(toInt(new byte[]{data[i + 21]}));
                        // Little-endian with both bytes masked: 0x08 then 0x01 gives 0x0108 = 264.
                        model.setDeviceType(((data[i + 23] << 8) & 0xff00) + (data[i + 22] & 0xff) + "");
                        model.setDeviceAddress(((data[i + 25] << 8) & 0xff00) + (data[i + 24] & 0xff) + "");
                            byte[] longAddress = new byte[8];
                            System.arraycopy(data, i + 26, longAddress, 0, 8);
                            String longAddStr = "";
                            for (int s = 0; s < longAddress.length; s++) {
                                if (s == 0) {
                                    longAddStr = longAddStr + (longAddress[s] & 0xFF);
                                } else {
                                    longAddStr = longAddStr + ":" + (longAddress[s] & 0xFF);
                                }
                            }
                        model.setIndex(toInt(new byte[]{data[i + 34]}));
                            // Example: bytes 0xC4 and 0x3B give 0x3BC4 = 15300.
                            model.setValue(((data[i + 36] << 8) & 0xff00) + (data[i + 35] & 0xff) + "");
                            model.setSelect(false);
                            String ex = "";
                            // Always produces 21 "n," entries, so every parsed record counts as
                            // bound in the adapter.
                            for (int j = 0; j < 21; j++) {
                                ex += (data[j + 37 + i] & 0xff) + ",";
                            }
                            model.setExecution(ex);
                        if ("264".equals(model.getDeviceType())) {
                            // Keeps only records whose index byte equals the number after "_" in
                            // lonAddress; lonAddress "..._1" keeps records with index 1.
                            if (lonAddress.split("_")[1].equals(model.getIndex() + ""))//区分设备是否同长地址
                                list.add(model);
                        } else if ("259".equals(model.getDeviceType())) {
                            Log.i("TAG", "data" + i + "34/" + NumberUtils.byte2HexString(data[i + 34]));
                            String isOpen = NumberUtils.byte2HexString(data[i + 34]);
                            // Index bytes 0-3 are accepted, then byte 35 picks the slot: 0x00 goes
                            // to slot 1 and 0x01 to slot 0, matching the isOpen values 0 and 1 the
                            // adapter sends for those rows.
                            if("0x00".equals(isOpen) || "0x01".equals(isOpen) ||"0x02".equals(isOpen) || "0x03".equals(isOpen)){
                                if("0x00".equals(NumberUtils.byte2HexString(data[i + 35]))){
                                    list.set(1,model);
                                }else if("0x01".equals(NumberUtils.byte2HexString(data[i + 35]))){
                                    list.set(0,model);
                                }
                            }
                        } else if ("777".equals(model.getDeviceType())) {
                            // Here byte 34 picks the slot: 0x00 goes to slot 1 and 0x01 to slot 0.
                            if("0x00".equals(NumberUtils.byte2HexString(data[i + 34]))){
                                list.set(1,model);
                            }else if("0x01".equals(NumberUtils.byte2HexString(data[i + 34]))){
                                list.set(0,model);
                            }
                        } else {
                            Log.e("TAG","go_to_else");
                            // Other types are appended in reply order.
                            list.add(model);
                        }
                    }
                }
                runOnUiThread(() -> adapter.notifyDataSetChanged());
            } else if (message.getFrameType() == 0xA6) {
                // The first data byte is the status; -1 (0xFF) means the unbind failed.
                final byte state = message.getData()[0];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state == -1) {
                            CustomToast.INSTANCE.showToast(ct,"失败");
                        } else {
                            // onData does not clear the list for these types, so without putting
                            // the placeholder back the unbound scene would stay on screen after
                            // the re-query.
                            if("259".equals(type) || "777".equals(type)) {
                                list.set(delPosition,createModel());
                                adapter.notifyDataSetChanged();
                            }
                            refresh();
                            CustomToast.INSTANCE.showToast(ct,"删除成功");
                        }
                        mLoadingDailog.dismiss();
                    }
                });
            }else if (message.getFrameType() == 0xE5){
                final byte state = message.getData()[0];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state == -1) {
                            CustomToast.INSTANCE.showToast(ct,"失败");
                        } else {
                            refresh();
                            CustomToast.INSTANCE.showToast(ct,"删除成功");
                        }
                        mLoadingDailog.dismiss();
                    }
                });
            }
            else if (message.getFrameType() == 0xE6){
                mLoadingDailog.dismiss();
                list.clear();
                byte[] data = message.getData();
                if (data.length == 0 || data.length % 44 != 0) {
                    runOnUiThread(() -> adapter.notifyDataSetChanged());
                    return;
                }
                // Layout: byte 0 position, 1 icon, 2-13 name, 20 bind position, 21 model position,
                // 22 long address, 23-43 execution.
                if (-1 != data[0]) {
                    Model model = new Model();
                    model.setPosition(toInt(new byte[]{data[0]}));
                    model.setIcon(toInt(new byte[]{data[1]}));
                    byte[] name = new byte[12];
                    for (int j = 0; j < 12; j++) {
                        name[j] = data[j + 2];
                    }
                    try {
                        model.setName(new String(name, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    model.setBindPosition(toInt(new byte[]{data[20]}));
                    model.setModelPosition(toInt(new byte[]{data[21]}));
                    // Fixed to "171", so deleting this row later sends frame 0xE5.
                    model.setDeviceType("171");
                    model.setDeviceAddress(toInt(new byte[]{data[1]}) + "");
                    model.setLongAddress(toInt(new byte[]{data[22]}) + "");
                    model.setSelect(false);
                    String ex = "";
                    for (int j = 0; j < 21; j++) {
                        ex += (data[j + 23] & 0xff) + ",";
                    }
                    model.setExecution(ex);
                    list.add(model);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops callbacks for this instance, since onData and onChange touch its views and list.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
