/*
 * Lists the multi-control groups held by every host stored in the local database, and lets the
 * user reorder or delete them or open panel settings for some devices. getMultiControl empties the
 * list and, on a network executor, sends one 0xC3 query frame per host. The registered callback
 * turns each 0xC3 reply into MultiModel entries, keeping only devices whose address matches a
 * stored Device row, then redraws the adapter. Deleting goes through edit mode: a long press
 * overlays a delete icon on every group card, deleteItem remembers the position and sends a 0xC2
 * frame, and a successful 0xC2 reply removes that position. The adapter always ends with an add
 * item that opens SelectDeviceActivity, and any returning activity result starts a fresh query;
 * the callback lives from initData until onDestroy.
 */
package com.zendavo.nullewbd.activity.multimedia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import com.zendavo.nullewbd.activity.SettingPanelStateActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.DensityUtil;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.lvtushiguang.widget.dialog.BottomDialog;
import net.lvtushiguang.widget.intro.SlipPageIntroView;

import org.litepal.crud.DataSupport;

/**
 * 多控中心
 */
public class MultiControlActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "MultiControlActivity";
    /**
     * Groups shown by the adapter, in display order; list index equals adapter position, and the
     * add item sits one past the end. The field is final and set at construction, so it is never
     * null.
     */
    private final List<MultiModel> multiModels = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Snapshot of all Device rows, loaded in initView and reloaded for every parsed slot; getName
     * reads it to turn long addresses into nicknames.
     */
    private List<Device> devList;
    /** 多控设备适配器 */
    private MultiControlAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.multicontrol_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    /**
     * Guide overlay shown on entry until the user taps through it once; that choice is stored
     * under the not_sure_intro_8 preference.
     */
    private SlipPageIntroView mIntro;

    @Override
    public void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // First load of devices, so names can be found even before any reply has arrived.
        devList = DataSupport.findAll(Device.class);
        mIntro = ((SlipPageIntroView) findViewById(R.id.intro));
        mIntro.setDate(new int[]{R.drawable.guide_control_equ});
        // Tapping next hides the guide and stores false; the check below defaults to true, so the
        // guide shows only until that has happened.
        mIntro.setOnClickNextListener(v -> {
            mIntro.setVisibility(View.GONE);
            SP_Utils.saveBoolean("not_sure_intro_8", false);
        });
        if (SP_Utils.getBoolean("not_sure_intro_8", true)) {
            mIntro.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 网络请求的回调
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {

        @Override
        public void onData(PackageModel packageModel) {
            Log.d(TAG, packageModel + "");
            // The replying host's code; it becomes each parsed group's hostCode and the host code
            // of every matched device.
            String deviceId = packageModel.getDeviceId();
            int frameType = packageModel.getFrameType();
            //查询
            if (frameType == 0xC3) {
                // The first 0xC3 reply from any host closes the loading dialog, even while other
                // hosts have yet to answer.
                dismissLoadingDialog();
                byte[] data = packageModel.getData();

                // Each record is 35 bytes: the group id, a size byte, then three 11-byte device
                // slots, each made of a little-endian 2-byte type, an 8-byte address and one extra
                // byte.
                int sum_data = 3 * 11 + 2;
                // A payload that is not a whole number of records is dropped entirely; an empty
                // payload passes (0 % 35 is 0) and adds no groups.
                if (data.length % sum_data != 0) {
                    return;
                }

                // Each host's 0xC3 frame adds its groups; getMultiControl empties the list before
                // querying.
                for (int i = 0; i < data.length; i += sum_data) {

                    // One group per record; id and size are read as unsigned bytes, so 0xFF gives
                    // 255, not -1.
                    MultiModel multiModel = new MultiModel();
                    multiModel.setId(toInt(new byte[]{data[i]}));
                    multiModel.setHostCode(deviceId);
                    byte b = data[i + 1];
                    multiModel.setSize(toInt(new byte[]{b}));

                    List<Device> multiList = new ArrayList<>();
                    // All three slots are read for every record whatever the size byte says; a
                    // slot only joins the group if its address matches a stored device.
                    for (int j = 0; j < 3; j++) {
                        Device dev = new Device();
                        // Low byte at slot offset 2, high byte at offset 3: bytes 0x03 then 0x01
                        // give 0x0103 = 259.
                        int devType = ((((data[i + j * 11 + 3] << 8) & 0x0000FF00) + (data[i + j * 11 + 2] & 0x000000FF)));
                        dev.setDevice_type(devType + "");
                        byte[] temp = new byte[8];
                        System.arraycopy(data, i + j * 11 + 4, temp, 0, 8);
                        // The address is the 8 bytes written as unsigned decimals joined by
                        // colons, e.g. {1,2,3,4,5,6,7,8} gives "1:2:3:4:5:6:7:8"; it must equal a
                        // stored long_address exactly to match.
                        String ids = "";
                        for (int k = 0; k < temp.length; k++) {
                            if (k == 0) {
                                ids = ids + (temp[k] & 0xff);
                            } else {
                                ids = ids + ":" + (temp[k] & 0xff);
                            }
                        }
                        // For types 259 and 265 the slot's last byte is appended after an
                        // underscore, so a trailing byte 2 turns the address above into
                        // "1:2:3:4:5:6:7:8_2"; other types ignore that byte.
                        if ("259".equals(dev.getDevice_type()) || "265".equals(dev.getDevice_type())) {
                            ids = ids + ("_" + (data[i + j * 11 + 12] & 0xff));
                        }


                        //long_address   host_code  device_address  device_type
                        //判断是否存在于数据库
                        devList = DataSupport.findAll(Device.class);
                        // The slot device is added once for each stored row with an equal long
                        // address; address and small type are copied from that row, while the
                        // nickname is left to getName at bind time.
                        for (Device dev1 : devList) {
                            if (ids.equals(dev1.getLong_address())) {
                                dev.setLong_address(ids);
                                //host_code  device_address  device_type
                                dev.setHost_code(deviceId);
                                dev.setDevice_address(dev1.getDevice_address());
                                dev.setDevice_small_type(dev1.getDevice_small_type());
                                multiList.add(dev);
                            }
                        }
                    }

                    multiModel.setMultiList(multiList);
                    // The duplicate check sees the groups listed since the last query. Groups
                    // with no matched devices never count as present, so repeats of them are all
                    // added.
                    if (!hasMultiModel(multiModel.getId(), deviceId)) {
                        multiModels.add(multiModel);
                    }
                }

                // Groups are appended at the end, before the add item, so a full refresh keeps
                // that item last.
                adapter.notifyDataSetChanged();
            } else
                //删除
                if (frameType == 0xC2) {
                    // The reply carries no position, so the index saved by deleteItem decides
                    // which row goes.
                    byte[] data = packageModel.getData();
                    dismissLoadingDialog();
                    // A first data byte of -1 (0xFF) means the delete failed; any other value
                    // counts as success.
                    if (-1 == data[0])
                        CustomToast.INSTANCE.showToast(ct, "删除失败");
                    else {
                        CustomToast.INSTANCE.showToast(ct, "删除成功");
                        // itemToRequestDelete is an int, so List.remove(int) removes by index; the
                        // same index is then animated out.
                        multiModels.remove(adapter.itemToRequestDelete);
                        adapter.notifyItemRemoved(adapter.itemToRequestDelete);
                    }


                }
        }

        @Override
        public void onChange(int code) {

            // Only status codes 2, 3 and 4 produce a toast; every other code is ignored.
            switch (code) {
                case 4:
                    CustomToast.INSTANCE.showToast(ct, "成功");
                    break;
                case 3:
                    CustomToast.INSTANCE.showToast(ct, "失败");
                    break;
                case 2:
                    CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                    break;
            }
        }
    };

    @Override
    public void initData() {
        //注册网络回调
        MyApplication.MyCallBack.getInstance().register(call, true);
        findViewById(R.id.rl_back).setOnClickListener(this);
        adapter = new MultiControlAdapter();

        // 10 dp of side gap per card, converted to pixels for this screen.
        int space = DensityUtil.dp2px(this, 10);
        recyclerView.addItemDecoration(new SpacesItemDecoration(space));

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                // The add item gets no drag flags, so it can never be picked up; groups drag up or
                // down. Swipe flags are 0, so user swipes never reach onSwiped.
                return makeMovementFlags(adapter.isFloor(viewHolder.getAdapterPosition()) ?
                        0 : (ItemTouchHelper.UP | ItemTouchHelper.DOWN), 0); // 拖拽 | 滑动

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                Log.d(TAG, "onSwiped() called with: viewHolder = [" + viewHolder + "], direction = [" + direction + "]");
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // moveItem swaps the two entries and notifies the move itself; moves onto or from
                // the add item are ignored there.
                adapter.moveItem(from, to);

                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Dragging starts on long press, the same gesture BaseLongClickHolder uses to
                // enter edit mode.
                return true; // 是否支持长按拖拽
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        getMultiControl();
    }

    /**
     * 点击事件
     *
     * @param v 参数
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, triggers a full re-query of
        // every host.
        getMultiControl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops network callbacks from reaching this activity once it is destroyed.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }

    /**
     * 获取多控
     */
    private void getMultiControl() {

        // Shows the dialog and clears the list with an immediate redraw so stale groups vanish at
        // once; the query itself runs off the UI thread, and replies are merged later in
        // call.onData.
        showLoadingDialog();
        multiModels.clear();
        adapter.notifyDataSetChanged();
        AppExecutors.getInstance().networkIO().execute(() -> {
                    // One 0xC3 query per stored host; with no hosts, nothing is sent.
                    List<Host> hosts = DataSupport.findAll(Host.class);

                    for (int i = 0; i < hosts.size(); i++) {
                        PackageModel packageModel = new PackageModel();
                        // Each frame targets one host through its host code and carries the stored
                        // user code.
                        packageModel.setDeviceId(hosts.get(i).getHost_code());
                        packageModel.setUserId(SP_Utils.getString("usercode", ""));

                        /**
                         * 包头类型
                         */
                        packageModel.setHeadType(0xC000);
                        /**
                         * 帧类型
                         */
                        packageModel.setFrameType(0xC3);
                        /**
                         * 端口号
                         */
                        packageModel.setPort(8);
                        /**
                         * 设备地址
                         */
                        packageModel.setDeviceAddress(0x00);
                        /**
                         * 设备类型
                         */
                        packageModel.setDeviceType(0x50);
                        /**
                         * 数据
                         */
                        packageModel.setData(new byte[]{0x00});
                        byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                        NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                    }


                }
        );
    }

    /**
     * 删除多控
     */
    private void delMultiControl(int id, String hostId) {

        // Sends a 0xC2 frame to the group's host; the outcome arrives in onData's 0xC2 branch,
        // which uses the position saved by deleteItem.
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(() -> {
                    // Same header fields as the 0xC3 query except the frame type; the single data
                    // byte is the group id, which came from one unsigned byte, so the (byte) cast
                    // returns it unchanged, e.g. 200 is sent as 0xC8.
                    PackageModel packageModel = new PackageModel();
                    packageModel.setDeviceId(hostId);
                    packageModel.setUserId(SP_Utils.getString("usercode", ""));

                    /**
                     * 包头类型
                     */
                    packageModel.setHeadType(0xC000);
                    /**
                     * 帧类型
                     */
                    packageModel.setFrameType(0xC2);
                    /**
                     * 端口号
                     */
                    packageModel.setPort(8);
                    /**
                     * 设备地址
                     */
                    packageModel.setDeviceAddress(0x00);
                    /**
                     * 设备类型
                     */
                    packageModel.setDeviceType(0x50);
                    /**
                     * 数据-多控组id
                     */
                    packageModel.setData(new byte[]{(byte) id});
                    byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                    NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);

                }
        );
    }

    /**
     * 是否存在该多控组
     *
     * @param id 多控组id
     * @param hostId 主机编码
     */
    private boolean hasMultiModel(int id, String hostId) {

        // Linear scan; a group matches only on an equal id and when its first device's host code
        // equals hostId, so the same id from two hosts yields two groups.
        for (int i = 0, n = multiModels.size(); i < n; i++) {

            MultiModel multiModel = multiModels.get(i);

            if (id == multiModel.getId()) {
                List<Device> multiList = multiModel.getMultiList();
                if (!multiList.isEmpty() && Objects.equals(hostId, multiList.get(0).getHost_code()))
                    return true;
            }
        }
        return false;
    }


    /**
     * 获取所有的id
     */
    private String getIds() {
        // Joins every long address of every group, each followed by "~", e.g. two devices give
        // "a~b~"; the result is empty when no group has devices. It is sent to
        // SelectDeviceActivity as the ids extra.
        String ids = "";

        for (int i = 0; i < multiModels.size(); i++) {
            List<Device> multiList = multiModels.get(i).getMultiList();
            for (int j = 0; j < multiList.size(); j++) {
                String longAddress = multiList.get(j).getLong_address();
                if (!TextUtils.isEmpty(longAddress)) {
                    ids = ids + longAddress + "~";
                }

            }
        }
        return ids;
    }


    /**
     * 获取名字
     */
    private String getName(String longAddress) {

        // Returns the nickname of the first stored device with this exact long address, or "" when
        // none matches. Callers pass addresses set during parsing, so longAddress is not null
        // here.
        for (int i = 0; i < devList.size(); i++) {
            if (longAddress.equals(devList.get(i).getLong_address()))
                return devList.get(i).getNickname();
        }

        return "";
    }


    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets the gap on both sides; only the first also gets it on top, so the
            // list starts below a gap.
            outRect.right = outRect.left = space;

            //第一个格子额外设置顶部间距
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }


    /**
     * Shows one card per group plus the trailing add item. It also owns edit mode: inEdit flags
     * it, viewCache holds created group holders so their overlays can be toggled together, and
     * itemToRequestDelete holds the position a delete is waiting on.
     */
    class MultiControlAdapter extends RecyclerView.Adapter {

        final static int VIEW_TYPE_NORMAL = 0;
        final static int VIEW_TYPE_FLOOR = 1;
        /**
         * Every NormalViewHolder this adapter creates; holders are added and never removed, and
         * edit-mode changes walk this whole set.
         */
        Set<RecyclerView.ViewHolder> viewCache = new HashSet<>(8);
        boolean inEdit = false;

        /**
         * Position sent for deletion; -1 until the first delete request.
         */
        private int itemToRequestDelete = -1;



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            if (viewType == VIEW_TYPE_NORMAL) {
                NormalViewHolder normalViewHolder = new NormalViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.multicontrol_recyclerview_item, parent, false));
                viewCache.add(normalViewHolder);
                // Holders created while edit mode is on get their overlay at once, matching the
                // existing ones.
                if (inEdit) {
                    normalViewHolder.showX();
                }
                return normalViewHolder;
            } else if (VIEW_TYPE_FLOOR == viewType) {
                return new FloorViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.perform_recyclerview_item_0, parent, false));
            } else {
                // getItemViewType only returns the two types above.
                throw new IllegalArgumentException("no this view type : " + viewType);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            // The add item has no data to bind.
            if (isFloor(position)) {

            } else {
                MultiModel multiModel = multiModels.get(position);
                int shadowLevel = 0;
                NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                // Holders are reused, so the previous group's icons, names, clicks and shadows
                // must go first; otherwise a group with fewer than three devices would show
                // leftovers.
                normalViewHolder.clear();
                List<Device> multiList = multiModel.getMultiList();
                int size = multiList.size();
                // Slot 0 only gets an icon and name; only slots 1 and 2 can become clickable.
                if (size > 0) {

                    Device dev = multiList.get(0);
                    bindImageView(normalViewHolder.imageView0, dev.getDevice_type());
                    bindTextView(normalViewHolder.textView0, dev.getLong_address());
                }
                if (multiList.size() > 1) {
                    Device dev = multiList.get(1);
                    bindImageView(normalViewHolder.imageView1, dev.getDevice_type());
                    bindTextView(normalViewHolder.textView1, dev.getLong_address());
                    // When slot 1 opens panel settings, card0 is raised and slot 2 can no longer
                    // change the shadow.
                    if (processClick(normalViewHolder.imageView1, dev)) {
                        shadowLevel = 1;
                        normalViewHolder.showShadowAt(0);
                    }
                }
                if (multiList.size() > 2) {
                    Device dev = multiList.get(2);
                    bindImageView(normalViewHolder.imageView2, dev.getDevice_type());
                    bindTextView(normalViewHolder.textView2, dev.getLong_address());
                    // Slot 2 raises both cards only when slot 1 did not: types 259 then 516 raise
                    // card0 and card1, while 265 then 516 leave only card0 raised.
                    if (processClick(normalViewHolder.imageView2, dev) && shadowLevel == 0) {
                        normalViewHolder.showShadowAt(1);
                    }
                }
            }
        }

        /**
         * 配置子View点击事件。
         *
         * @param view View: 子View。
         * @param queryBean Device: 数据。
         * @return boolean: 返回子View是否可点击。true -> 可点击，false -> 暂未提供。
         */
        boolean processClick(View view, Device queryBean) {
            String type = queryBean.getDevice_type();
            // Only types 265 and 516 get a click handler; it opens a one-entry bottom sheet, and
            // picking the item whose tag reads "0" opens SettingPanelStateActivity for this device
            // and closes the sheet.
            if (Objects.equals(type, "265") || Objects.equals(type, "516")) {
                view.setOnClickListener(v -> {
                    BottomDialog dialog = new BottomDialog(getOuter());
                    dialog.setTitle("添加设备");
                    List<String> data = new ArrayList<>(1);
                    data.add("设置面板");
                    dialog.setData(data);
                    dialog.setOnItemClickListener(item -> {
                        if ("0".equals(item.getTag().toString())) {
                            // The stored device address is parsed as a decimal int, so it must
                            // hold only digits.
                            SettingPanelStateActivity.start(getOuter().ct, Integer.parseInt(queryBean.getDevice_address()),
                                    queryBean.getLong_address(),
                                    queryBean.getHost_code(),
                                    queryBean.getDevice_small_type(),
                                    queryBean.getDevice_type());
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                });
                return true;
            }
            return false;
        }

        @Override
        public int getItemCount() {
            // multiModels is assigned once at construction, so the count is always the group count
            // plus one.
            if (null == MultiControlActivity.this.multiModels) {
                return 0;
            }
            // 末尾多一个添加项
            return (null == MultiControlActivity.this.multiModels ? 0 : MultiControlActivity.this.multiModels.size()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return isFloor(position) ? VIEW_TYPE_FLOOR : VIEW_TYPE_NORMAL;
        }

        boolean isFloor(int position) {
            // Because getItemCount always equals size plus one, this reduces to position == size:
            // with 3 groups, position 3 is the add item.
            return getItemCount() != MultiControlActivity.this.multiModels.size() + 1 ? false : (position == getItemCount() - 1);
        }

        /**
         * 删除设备
         */
        void deleteItem(int position) {
            // Remembered because the 0xC2 reply carries only a status byte; onData removes this
            // index when it reports success.
            itemToRequestDelete = position;
            delMultiControl(MultiControlActivity.this.multiModels.get(position).getId(), MultiControlActivity.this.multiModels.get(position).getHostCode());
        }

        /**
         * 交换多控设备
         *
         * @param from 位置1
         * @param to 位置2
         */
        void moveItem(int from, int to) {
            // Moves touching the add item are ignored, which keeps it last.
            if (isFloor(to) || isFloor(from)) {
                //do nothing.
            } else {
                Collections.swap(MultiControlActivity.this.multiModels, from, to);
                MultiControlActivity.this.adapter.notifyItemMoved(from, to);
            }
        }

        /**
         * 进入编辑模式
         *
         * @param pos 编辑位置
         * @return 是否进入编辑模式，true -> 是。false -> 否。
         */
        boolean inEdit(int pos) {
            Log.i(TAG, "inEdit: call");
            // Returns false when already editing, so a second long press is not consumed;
            // otherwise overlays every cached holder and returns true, which the long-click
            // listener passes back to consume the press.
            if (inEdit) {
                return false;
            }
            Log.i(TAG, "inEdit: do" + viewCache.size());
            inEdit = true;

            for (RecyclerView.ViewHolder vh :
                    viewCache) {
                if (vh instanceof BaseLongClickHolder) {
                    ((BaseLongClickHolder) vh).showX();
                }
            }

            return true;
        }

        void outEdit(int pos) {
            Log.i(TAG, "outEdit() : call");
            // Removes the overlay from every cached holder; outside edit mode nothing happens.
            if (inEdit) {
                Log.i(TAG, "outEdit: do" + viewCache.size());
                inEdit = false;
                for (RecyclerView.ViewHolder vh :
                        viewCache) {
                    if (vh instanceof BaseLongClickHolder) {
                        ((BaseLongClickHolder) vh).dismissX();
                    }
                }
            } else {
                // do nothing.
            }
        }

        /**
         * ImageView 显示图片资源文件
         *
         * @param iv ImageView: 图片控件
         * @param type String: 设备类型
         */
        void bindImageView(ImageView iv, String type) {
            // Types 259 and 265 use the light icon; every other type, 512 and 516 included, uses
            // the curtain icon. type is never null here because parsing always sets it from an
            // int.
            switch (type) {
                case "259":
                case "265":
                    iv.setImageResource(R.drawable.euq_light);
                    break;
                case "512":
                case "516":
                    iv.setImageResource(R.drawable.equ_small_curtain);
                    break;
                default:
                    iv.setImageResource(R.drawable.equ_small_curtain);
            }
        }

        /**
         * 给TextView 显示名字
         *
         * @param tv TextView: 显示控件
         * @param longAddress String: 设备长地址
         */
        void bindTextView(TextView tv, String longAddress) {
            tv.setText(getName(longAddress));
        }


        private MultiControlActivity getOuter() {
            return MultiControlActivity.this;
        }

        class BaseLongClickHolder extends RecyclerView.ViewHolder {
            /**
             * Tag marking the overlay so dismissX can find it through findViewWithTag, which
             * compares the Integer tag with equals.
             */
            private static final int TAG_X = 123;
            private Context mContext;

            BaseLongClickHolder(View itemView) {
                super(itemView);
                mContext = itemView.getContext();
                BaseLongClickHolder holder = this;
                // A long press on any group card enters edit mode for the whole list.
                itemView.setOnLongClickListener(v -> {
                    Log.i(TAG, "onLongClick: .........");
                    return holder.getOuter().inEdit(holder.getAdapterPosition());
                });
            }

            /**
             * Acts only when the row root is a ViewGroup. Adds a full-size overlay as the last
             * child, so it sits above the card, with a delete icon at its top right; the icon
             * deletes this holder's group and a tap elsewhere on the overlay leaves edit mode.
             */
            void showX() {
                if (itemView instanceof ViewGroup) {
                    RelativeLayout layout = new RelativeLayout(itemView.getContext());
                    final ImageView iv = new ImageView(itemView.getContext());
                    // 8 dp used for both the icon padding and its margins.
                    final int padding = DensityUtil.dp2px(getApplication(), 8);

                    iv.setPadding(padding, padding, padding, padding);
                    iv.setImageResource(R.drawable.sys_delete_grey);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.setMargins(padding, padding, padding, padding);
                    layout.addView(iv, lp);
                    BaseLongClickHolder holder = this;
                    iv.setOnClickListener(v -> {
                        Log.i(TAG, "delete onClick: ");
                        // The position is read at tap time, so after a drag the delete targets the
                        // group now shown in this card.
                        holder.getOuter().deleteItem(holder.getAdapterPosition());
                    });
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            outEdit(getAdapterPosition());
                        }
                    });

                    // Lets dismissX find and remove exactly this overlay.
                    layout.setTag(TAG_X);
                    ((ViewGroup) itemView).addView(layout, ((ViewGroup) itemView).getChildCount(),
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            /**
             * Removes the first view tagged TAG_X if one exists; with none present it does
             * nothing.
             */
            void dismissX() {
                if (itemView instanceof ViewGroup) {
                    View x = itemView.findViewWithTag(TAG_X);
                    if (null != x) {
                        ((ViewGroup) itemView).removeView(x);
                    }
                }
            }

            private MultiControlAdapter getOuter() {
                return MultiControlAdapter.this;
            }
        }

        class FloorViewHolder extends RecyclerView.ViewHolder {

            FloorViewHolder(View itemView) {
                super(itemView);
                // Tapping the add item's background leaves edit mode; the ll_add button leaves
                // edit mode when it is on, and otherwise opens device selection with the addresses
                // already used.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MultiControlAdapter.this.outEdit(getAdapterPosition());
                    }
                });
                itemView.findViewById(R.id.ll_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MultiControlAdapter.this.inEdit) {
                            MultiControlAdapter.this.outEdit(getAdapterPosition());
                        } else {
                            // Request code 0; the result lands in onActivityResult, which
                            // re-queries all hosts.
                            startActivityForResult(new Intent(ct, SelectDeviceActivity.class)
                                    .putExtra("ids", getIds()), 0);
                        }
                    }
                });
            }
        }

        class NormalViewHolder extends BaseLongClickHolder {

            ImageView imageView0;
            ImageView imageView1;
            ImageView imageView2;
            TextView textView0;
            TextView textView1;
            TextView textView2;
            /** 卡片未抬起时的阴影 */
            final float elevation;


            NormalViewHolder(View itemView) {
                super(itemView);
                imageView0 = itemView.findViewById(R.id.image0);
                imageView1 = itemView.findViewById(R.id.image1);
                imageView2 = itemView.findViewById(R.id.image2);
                textView0 = itemView.findViewById(R.id.text0);
                textView1 = itemView.findViewById(R.id.text1);
                textView2 = itemView.findViewById(R.id.text2);
                // Card0's resting elevation from the layout, read once; clear applies it to both
                // cards to undo showShadowAt.
                elevation = ((CardView) itemView.findViewById(R.id.card0)).getCardElevation();
            }

            /**
             * 清掉上一组留下的图标、名字、点击和阴影，复用的行只显示新绑定的组。
             */
            void clear() {
                for (ImageView iv : new ImageView[]{imageView0, imageView1, imageView2}) {
                    iv.setImageDrawable(null);
                    // Listeners and clickability are dropped so a slot that no longer holds a
                    // panel device stops opening the dialog.
                    iv.setOnClickListener(null);
                    iv.setClickable(false);
                }
                for (TextView tv : new TextView[]{textView0, textView1, textView2}) {
                    tv.setText("");
                }
                ((CardView) itemView.findViewById(R.id.card0)).setCardElevation(elevation);
                ((CardView) itemView.findViewById(R.id.card1)).setCardElevation(elevation);
            }

            /**
             * 显示阴影。
             *
             * @param level int: 阴影层级。<br/>
             *              0 -> 0层级。<br/>
             *              其他 -> 0、1层级。
             */
            void showShadowAt(int level) {
                // Level 0 raises card0 to 16 dp; any other level raises card1 to the same height
                // too.
                CardView card0 = itemView.findViewById(R.id.card0);
                float elevation = DensityUtil.dp2px(ct, 16f);
                card0.setCardElevation(elevation);
                if (level != 0) {
                    CardView card1 = itemView.findViewById(R.id.card1);
                    card1.setCardElevation(elevation);
                }
            }
        }

    }

    /**
     * Reads the bytes as an unsigned little-endian number: {0xFE} gives 254 and {0x01, 0x02} gives
     * 0x0201 = 513. In this class it is only called with single bytes, giving 0 to 255.
     */
    static int toInt(byte[] qByte) {
        int result = 0;
        for (int i = 0; i < qByte.length; i++) {
            result += (qByte[i] & 0xff) << (8 * i);
        }
        return result;
    }


    /**
     * A group as parsed from one 0xC3 record of the gateway hostCode. size is the record's raw
     * second byte and is not tied to multiList's length, which holds only devices found in the
     * database.
     */
    static class MultiModel {
        /**
         * Group id from the record's first byte, 0 to 255; sent back as the data byte of a delete
         * frame.
         */
        private int id;
        private int size;
        /**
         * Code of the host whose reply held this group; delete frames for the group are addressed
         * to it.
         */
        private String hostCode;

        private List<Device> multiList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getHostCode() {
            return hostCode;
        }

        public void setHostCode(String hostCode) {
            this.hostCode = hostCode;
        }

        public List<Device> getMultiList() {
            return multiList;
        }

        public void setMultiList(List<Device> multiList) {
            this.multiList = multiList;
        }
    }
}
