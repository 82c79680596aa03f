/*
 * Builds a multi-control group from the addresses handed over by the launching screen plus devices
 * the user picks here, and sends the group to the host as one 0xC1 frame. initView reads hostId,
 * type, ids and a comma-separated longAddress list. initData lists stored devices on that host
 * whose type pairs with the incoming type (265 with 259, 516 with 512) and gives them, the
 * addresses and selectList to MyMultiAdapter. Tapping rl_chenge with a non-empty selectList
 * encodes incoming addresses first, then selected devices, and sends the frame on the network
 * executor. Replies reach the callback registered in initData and removed in onDestroy; a
 * non-failure reply sets RESULT_OK and finishes.
 */
package com.zendavo.nullewbd.activity.multimedia;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.adapter.MainDevice;
import com.zendavo.nullewbd.activity.adapter.MyMultiAdapter;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 多路同步控制设备
 */
public class SelectMultiControlDeviceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SelectMultiControlDeviceActivity";
    private RecyclerView recyclerView;

    private RelativeLayout rl_back;
    private RelativeLayout rl_chenge;
    private List<MainDevice> devList = new ArrayList<>();
    private List<MainDevice> list = new ArrayList<>();
    private MyMultiAdapter adapter;
    private String hostId;
    private String type;
    /**
     * Incoming addresses split on ","; each becomes one 11-byte record at the front of the
     * payload. The longAddress extra is required, because initView calls split on it directly.
     */
    private String[] mLongAddressStr;
    /**
     * Passed to MyMultiAdapter and read again when rl_chenge is tapped; its size and order fix the
     * tail records of the payload.
     */
    private List<MainDevice> selectList = new ArrayList<>();
    private String ids;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.selectmulticontroldevice_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        hostId = getIntent().getStringExtra("hostId");
        type = getIntent().getStringExtra("type");
        ids = getIntent().getStringExtra("ids");
        mLongAddressStr = getIntent().getStringExtra("longAddress").split(",");
        recyclerView = findViewById(R.id.recyclerView);
        rl_back = findViewById(R.id.rl_back);
        rl_chenge = findViewById(R.id.rl_chenge);
    }

    @Override
    public void initData() {
        // Registered before anything can be sent, so the reply to createMulti reaches call;
        // onDestroy removes it.
        MyApplication.MyCallBack.getInstance().register(call);

        List<Device> findAll = DataSupport.findAll(Device.class);
        list.clear();
        for (int i = 0; i < findAll.size(); i++) {
            Device device = findAll.get(i);
            // Keeps devices on the same host whose type pairs with the incoming one: 265 when type
            // is 259, 516 when type is 512. Any other incoming type yields an empty list.
            if (hostId.equals(device.getHost_code()) && (("265".equals(device.getDevice_type()) && "259".equals(type))||("516".equals(device.getDevice_type())&&"512".equals(type)))) {
                MainDevice mainDevice = new MainDevice();
                mainDevice.setCamera_pwd(device.getCamera_pwd());
                mainDevice.setDevice_address(device.getDevice_address());
                mainDevice.setLong_address(device.getLong_address());
                mainDevice.setDevice_id(device.getDevice_id());
                mainDevice.setDevice_small_type(device.getDevice_small_type());
                mainDevice.setDevice_type(device.getDevice_type());
                mainDevice.setFamily_id(device.getFamily_id());
                mainDevice.setFloor_id(device.getFloor_id());
                mainDevice.setHost_code(device.getHost_code());
                mainDevice.setNickname(device.getNickname());
                mainDevice.setRoom_id(device.getRoom_id());
                mainDevice.setState(device.getState());
                mainDevice.setSelect(false);
                // Compares by long address against selectList, so a device is listed at most once
                // next to its selected copy.
                if (!hasDevice(mainDevice)){
                    list.add(mainDevice);
                }
            }
        }
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        adapter = new MyMultiAdapter(ct, list, mLongAddressStr, selectList);
        recyclerView.setAdapter(adapter);
        // The callback reports no movement directions; its selection hooks start and stop the
        // adapter's animation.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemCallback(adapter));
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        rl_back.setOnClickListener(this);
        rl_chenge.setOnClickListener(this);
    }

    private boolean hasDevice11(Device device) {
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
                // createMulti runs only with at least one picked device.
                if (selectList.size()==0){
                    Toast.makeText(ct,"请选择设备",Toast.LENGTH_SHORT).show();
                }else{
                    createMulti();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sending runs on the network executor; the loading dialog is dismissed when a 0xC1 reply
     * arrives in onData, or when onChange reports code 2 or 3.
     */
    private void createMulti(){
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(()->{
            PackageModel model = new PackageModel();
            model.setDeviceId(hostId);
            model.setUserId(SP_Utils.getString("usercode", ""));
            // Fixed header values for the group request; frame type 0xC1 is also the frame type
            // onData waits for in the reply.
            model.setHeadType(0xC000);
            model.setFrameType(0xC1);
            model.setPort(8);
            model.setDeviceAddress(0);
            model.setDeviceType(80);
            model.setData(getData());
            byte[] bytes = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
        });
    }

    /**
     * Payload layout: byte 0 is 0xFF and byte 1 is the record count, followed by one 11-byte
     * record per device holding 2 type bytes, 8 address bytes and a trailing byte. With one
     * incoming address and one selected device the array is 2*11+2 = 24 bytes, with records
     * starting at offsets 2 and 13.
     */
    private byte[] getData(){
        byte[] bytes = new byte[(selectList.size()+mLongAddressStr.length)*11+2];
        bytes[0] = (byte) 0xff;
        // The count is stored in a single byte.
        bytes[1] = (byte) (selectList.size()+mLongAddressStr.length);
        // Only the first two bytes of convertInt2's result are copied into each record.
        byte[] typeBytes = PackageParse.convertInt2(Integer.parseInt(type));
        for (int i = 0; i < mLongAddressStr.length; i++) {
            System.arraycopy(typeBytes,0,bytes,2+i*11,2);
            String address = mLongAddressStr[i];
            // For type 259 an address looks like "1:2:3:4:5:6:7:8_3": the part before "_" gives up
            // to eight decimal byte values, and the number after it fills the trailing byte. With
            // fewer than eight parts the remaining address bytes stay zero.
            if ("259".equals(type)){
                String[] split = address.split("_");
                byte[] b = new byte[8];
                String[] split1 = split[0].split(":");
                for (int j = 0; j < split1.length; j++) {
                    byte b2 = (byte) Integer.parseInt(split1[j]);
                    b[j] = b2;
                }
                System.arraycopy(b,0,bytes,4+i*11,b.length);
                // 1+(i+1)*11 is the last byte of record i, since the record spans offsets 2+i*11
                // through 12+i*11; for i=0 that is offset 12.
                bytes[1+(i+1)*11]=(byte) Integer.parseInt(split[1]);
            }else{
                // Other types carry a colon-only address, and the trailing byte is 0.
                byte[] b = new byte[8];
                String[] split1 = address.split(":");
                for (int j = 0; j < split1.length; j++) {
                    byte b2 = (byte) Integer.parseInt(split1[j]);
                    b[j] = b2;
                }
                System.arraycopy(b,0,bytes,4+i*11,b.length);
                bytes[1+(i+1)*11]=(byte) Integer.parseInt("0");
            }
        }
        // Selected records follow the incoming ones, so every offset is shifted by
        // mLongAddressStr.length*11; each uses its own device type, and type 265 uses the same "_"
        // address form as 259.
        for (int i = 0; i < selectList.size(); i++) {
            MainDevice device = selectList.get(i);
            byte[] tb = PackageParse.convertInt2(Integer.parseInt(device.getDevice_type()));
            System.arraycopy(tb,0,bytes,2+mLongAddressStr.length*11+i*11,2);
            if ("265".equals(device.getDevice_type())){
                String[] split = device.getLong_address().split("_");
                byte[] b = new byte[8];
                String[] split1 = split[0].split(":");
                for (int j = 0; j < split1.length; j++) {
                    byte b2 = (byte) Integer.parseInt(split1[j]);
                    b[j] = b2;
                }
                System.arraycopy(b,0,bytes,4+mLongAddressStr.length*11+i*11,b.length);
                bytes[1+mLongAddressStr.length*11+(i+1)*11]=(byte) Integer.parseInt(split[1]);
            }else{
                byte[] b = new byte[8];
                String[] split1 = device.getLong_address().split(":");
                for (int j = 0; j < split1.length; j++) {
                    byte b2 = (byte) Integer.parseInt(split1[j]);
                    b[j] = b2;
                }
                System.arraycopy(b,0,bytes,4+mLongAddressStr.length*11+i*11,b.length);
                bytes[1+mLongAddressStr.length*11+(i+1)*11]=(byte) Integer.parseInt("0");
            }
        }
        return bytes;
    }

    /**
     * True when selectList already holds a device with the same long address.
     */
    private boolean hasDevice(MainDevice mainDevice) {
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getLong_address().equals(mainDevice.getLong_address())){
                return true;
            }
        }
        return false;
    }

    /**
     * Zero movement flags give ItemTouchHelper no drag or swipe direction; the class is kept for
     * onSelectedChanged and clearView.
     */
    public class ItemCallback extends ItemTouchHelper.Callback {

        private MyMultiAdapter adapter;

        public ItemCallback(MyMultiAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //不允许拖拽和侧滑
            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            return true;
        }


        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The adapter animation starts for any non-idle action state and is stopped in
            // clearView.
            if (ItemTouchHelper.ACTION_STATE_IDLE != actionState) {
                adapter.amin(viewHolder);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Cancels the adapter's objectAnimator and then redraws all items.
            adapter.objectAnimator.cancel();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both callbacks move to the UI thread with runOnUiThread before touching the dialog or
     * showing toasts.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Codes 2 and 3 end the pending request and dismiss the loading dialog; code 4
                    // only shows a toast and leaves any dialog open.
                    switch (type) {
                        case 2:
                            dismissLoadingDialog();
                            CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                            break;
                        case 3:
                            dismissLoadingDialog();
                            CustomToast.INSTANCE.showToast(ct, "失败");
                            break;
                        case 4:
                            CustomToast.INSTANCE.showToast(ct, "成功");
                            break;
                    }
                }
            });
        }

        @Override
        public void onData(final PackageModel model) {
            // Only 0xC1 frames, the frame type createMulti sends, are handled; other frames are
            // ignored.
            if (model.getFrameType()==0xc1) {
                final byte[] data = model.getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // A first byte of -1 (0xFF as a signed byte) means failure and keeps this
                        // screen open; any other value counts as success.
                        if (-1==data[0]){
                            CustomToast.INSTANCE.showToast(ct, "失败");
                        }else{
                            CustomToast.INSTANCE.showToast(ct, "成功");
                            Intent intent = new Intent(ct, SelectDeviceActivity.class);
                            // RESULT_OK reaches SelectDeviceActivity, which started this screen
                            // with request code 2, and makes it finish too.
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }

    /**
     * RecyclerView Item四周间隔
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offset in pixels added to all four sides of each item, so with 20 neighbouring items end
         * up 40 apart.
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
