/*
 * Shows one control group's name, icon and host, lists the devices in that group, and lets the
 * user reorder or remove them. Each time the screen resumes, the device list is fetched over HTTP
 * into a list that is shared by reference with the RecyclerView adapter. A long press puts every
 * row into edit mode with a delete overlay. Tapping a row's delete icon sends a binary frame over
 * the Netty TCP connection, and the row is removed only when the TCP callback receives a matching
 * success reply. The last adapter position is always an "add" footer that opens the device picker
 * for the same host and group number.
 */
package com.zendavo.nullewbd.activity.groupcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.AddGroupDeviceHeader;
import com.zendavo.nullewbd.net.response.AddGroupDeviceEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.DensityUtil;
import com.zendavo.nullewbd.utils.NumberUtils;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.AbnormalDialog;
import com.zendavo.nullewbd.view.SwitchView1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupAddDeviceInfoActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "SightAddInfoActivity";

    private RelativeLayout rlBack;
    private RelativeLayout rlAdd;
    private LinearLayout llName;
    private TextView tvName;
    private ImageView ivIcon;
    private String name;
    private String icon;
    private String index;
    private String where;
    private LinearLayout ll_hostname;
    private LinearLayout ll_grouphost;

    private RecyclerView recyclerView;
    private String host_name;
    private int delposition;
    MyAdapter adapter;
    private TextView tv_hostname;
    private String groupId;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_group_add_device_info);
        TitleUtils.setStatusTextColor(true, this);
    }

    /**
     * Indexed by the icon number that arrives as a string extra or activity result, so valid
     * numbers are 0 to 15; index 15 is the default plus icon used when the group has no icon.
     */
    private final int[] sight = new int[] {
            R.drawable.scene_pet_white,
            R.drawable.scene_film_white,
            R.drawable.scene_work_white,
            R.drawable.scene_back_white,
            R.drawable.scene_leave_white,
            R.drawable.scene_romance_white,
            R.drawable.scene_getup_white,
            R.drawable.scene_clean_white,
            R.drawable.scene_lightsoff_white,
            R.drawable.scene_lightson_white,
            R.drawable.scene_sleep_white,
            R.drawable.scene_baby_white,
            R.drawable.scene_read_white,
            R.drawable.scene_happy_white,
            R.drawable.scene_game_white,
            R.drawable.sys_plus_white
    };

    private final int[] sight1 = new int[] {
            R.drawable.scene_pet,
            R.drawable.scene_film,
            R.drawable.scene_work,
            R.drawable.scene_back,
            R.drawable.scene_leave,
            R.drawable.scene_romance,
            R.drawable.scene_getup,
            R.drawable.scene_clean,
            R.drawable.scene_lightsoff,
            R.drawable.scene_lightson,
            R.drawable.scene_sleep,
            R.drawable.scene_baby,
            R.drawable.scene_read,
            R.drawable.scene_happy,
            R.drawable.scene_game
    };

    private final int[] icons = new int[] {
            R.drawable.scene_alllighton,
            R.drawable.scene_alllightoff,
            R.drawable.scene_allton,
            R.drawable.scene_alltoff,
            R.drawable.scene_allcurtainon,
            R.drawable.scene_allcurtainoff,
    };



    @Override
    public void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        rlBack = findViewById(R.id.rl_back);
        rlAdd = findViewById(R.id.rl_add);
        llName = findViewById(R.id.ll_name);
        ll_hostname = findViewById(R.id.ll_hostname);
        ll_grouphost = findViewById(R.id.ll_grouphost);
        tvName = findViewById(R.id.tv_name);
        tv_hostname = findViewById(R.id.tv_hostname);
        ivIcon = findViewById(R.id.iv_icon);
        recyclerView = findViewById(R.id.recyclerView);
        tvName.setText(getIntent().getStringExtra("controlGroupName"));
        // A group with an icon extra also shows its host name, while a group without one gets the
        // plus icon and has its host row hidden entirely.
        if (getIntent().getStringExtra("controlGroupIcon")!=null){
            // The extra is parsed as a decimal index into sight, e.g. "3" selects sight[3]; a
            // non-numeric value throws NumberFormatException and a number outside 0 to 15 throws
            // ArrayIndexOutOfBoundsException.
            ivIcon.setImageResource(sight[Integer.parseInt(getIntent().getStringExtra("controlGroupIcon"))]);
            setHostName();
        }else {
            ivIcon.setImageResource(sight[15]);
            ll_grouphost.setVisibility(View.GONE);
        }
        // groupId is read here and used as the query key by achieveGroupDevices, which runs in
        // onResume after initView and initData.
        groupId = getIntent().getStringExtra("groupId");
        // Registration must be paired with the unRegister in onDestroy, because the callback holds
        // this activity through ct and adapter.
        MyApplication.MyCallBack.getInstance().register(tcpCallBack,true);
    }

    private void setHostName() {
        // Scans every stored Host for the one whose code matches the "hostCode" extra; the loop
        // does not break, so if several hosts match, the last one's name is shown.
        List<Host> all = DataSupport.findAll(Host.class);
        for (int i = 0; i < all.size(); i++) {
            if (getIntent().getStringExtra("hostCode").equals(all.get(i).getHost_code())){
                tv_hostname.setText(all.get(i).getHost_name());
            }
        }
    }

    @Override
    public void initData() {
        rlBack.setOnClickListener(this);
        rlAdd.setOnClickListener(this);
        llName.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        // The adapter receives the activity's own list object rather than a copy, so the clear and
        // addAll calls in achieveGroupDevices update what the adapter displays. The list field is
        // declared further down, but field initializers run at construction, so it already exists
        // here.
        adapter = new MyAdapter(ct,addGroupDeviceResultList);
        recyclerView.setAdapter(adapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only vertical dragging is allowed and swipe flags are 0, so onSwiped only logs.
                // The footer row gets no drag flags, so it can never be picked up.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                if (adapter.isFloor(viewHolder.getAdapterPosition())){
                    dragFlags = 0;
                }
                return makeMovementFlags(dragFlags,0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                final int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                final int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                // moveItem swaps the two entries and sends notifyItemMoved itself; it also refuses
                // any move where either end is the footer, so a row cannot be dragged past the add
                // button.
                adapter.moveItem(fromPosition,toPosition);
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // With long-press dragging on, the same long press that starts a drag also fires
                // BaseLongClickHolder's listener, which switches the adapter into edit mode.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                Log.d(TAG, "onSwiped() called with: viewHolder = [" + viewHolder + "], direction = [" + direction + "]");
            }

        });

        itemTouchHelper.attachToRecyclerView(recyclerView);

    }
    MyApplication.MyCallBack.CallBack tcpCallBack = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int code) {
            // Only codes 2, 3 and 4 produce a toast; any other status code is ignored.
            switch (code){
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
        }

        @Override
        public void onData(PackageModel pack) {
            Log.i("TAG", "delGroupFrametype-"+pack.getFrameType());
            // Frame type 7 is the same type that delDevice sends, so this branch handles replies
            // to delete requests.
            if (pack.getFrameType() == 7) {
                //判断有无响应帧
                byte[] data = pack.getData();
                Log.i("TAG", "delGroupdata0-"+data[0]);
                Log.i("TAG", "data3-"+NumberUtils.byte2HexString(data[3]));
                // data[0] and data[3] are read without a length check, so the payload must hold at
                // least four bytes. data[0] is compared by its hex text form against "0x01", the
                // same first byte delDevice puts in its payload.
                if (("0x01").equals(NumberUtils.byte2HexString(data[0]))){
                    // A status byte of 1 removes the row recorded in delposition; 0 or any other
                    // value leaves the list untouched. The loading dialog is dismissed in all
                    // three cases.
                    if(data[3]==0){
                        CustomToast.INSTANCE.showToast(ct,"删除失败");

                    }else if (data[3]==0x01){
                        CustomToast.INSTANCE.showToast(ct,"删除成功");
                        // delposition is assigned on the UI thread right after the delete frame is
                        // queued, so the reply handler removes whichever row was most recently
                        // tapped for deletion.
                        adapter.deleteItem(delposition);
                    }else {
                        CustomToast.INSTANCE.showToast(ct,"删除失败"+"-状态-"+NumberUtils.byte2HexString(data[3]));
                    }
                    dismissLoadingDialog();
                }

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the list when the user comes back from
        // SelectGroupControlDeviceActivity after adding devices there.
        achieveGroupDevices();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_add:
                // The checks run in order and stop at the first failure with a toast: empty name,
                // name over 4 characters, then an icon equal to "-1".
                name = tvName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    CustomToast.INSTANCE.showToast(ct, "请设置组控名称");
                    break;
                }
                if (name.length() > 4) {
                    CustomToast.INSTANCE.showToast(ct, "组控名称过长");
                    break;
                }
                if ("-1".equals(icon)) {
                    CustomToast.INSTANCE.showToast(ct, "请添加图标");
                    break;
                }
                break;
            case R.id.ll_name:
            case R.id.iv_icon:
                break;
        }
    }

    private void showDialog() {
        AbnormalDialog.Builder builder = new AbnormalDialog.Builder(ct);
        LinearLayout view = (LinearLayout) View.inflate(ct, R.layout.edittext, null);
        final EditText name = view.findViewById(R.id.name);
        EditText input = view.findViewById(R.id.input);
        input.setVisibility(View.GONE);
        name.setText(tvName.getText().toString().trim());
        name.setSelection(tvName.getText().toString().trim().length());
        builder.setSet(getResources().getString(R.string.modelname));
        // Any match of this pattern anywhere in the trimmed input rejects it with the "no emoji"
        // toast and keeps the dialog open.
        final String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        builder.setTitle("");
        builder.setContentView(view);
        builder.setPositiveButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton("确定", (dialog1, which) -> {
            String trim = name.getText().toString().trim();
            // Length is measured in UTF-16 chars, so a character outside the BMP counts as 2
            // toward the limit of 4.
            if (trim.length() > 4) {
                CustomToast.INSTANCE.showToast(ct, "组控名称过长");
            } else {
                Pattern p = Pattern.compile(reg, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher matcher = p.matcher(trim);
                if (matcher.find()) {
                    CustomToast.INSTANCE.showToast(ct, "不支持输入表情");
                    return;
                }
            }
            tvName.setText(trim);
            dialog1.dismiss();

        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Result code 1 carries the chosen icon number as a string and uses the same 0
                    // to 15 indexing into sight as initView; here it is set as the background
                    // rather than the image resource.
                    icon = data.getExtras().getString("icon").trim();
                    ivIcon.setBackgroundResource(sight[Integer.parseInt(icon)]);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.MyCallBack.getInstance().unRegister(tcpCallBack);
    }

    /**
     * Maps a time-option index to its label, e.g. times = 4 gives "5秒" and times = 9 gives "30秒";
     * any index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    private String setTime(int times) {
        String[] time = {
                "0秒", "1秒", "2秒", "3秒", "5秒", "8秒", "10秒", "15秒", "20秒", "30秒"
        };
        return time[times];
    }

    /**
     * Shows one row per group device followed by one extra footer row, and keeps a shared
     * edit-mode flag that adds or removes a delete overlay on every row at once.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        static final int VIEW_TYPE_FLOOR = 4;
        /**
         * Every holder ever created is added here, and the shown code never removes one, so inEdit
         * and outEdit reach rows that are currently off screen as well as visible ones.
         */
        Set<RecyclerView.ViewHolder> viewCache = new HashSet<>(8);
        private List<AddGroupDeviceEntity.AddGroupDeviceResult> addGroupDeviceResultList;

        public MyAdapter(Context context, List<AddGroupDeviceEntity.AddGroupDeviceResult> addGroupDeviceResultList1) {
            this.addGroupDeviceResultList = addGroupDeviceResultList1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a device row and 1 is the footer, matching getItemViewType.
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 0:
                    viewHolder = new MyViewHolder10(LayoutInflater.from(parent.getContext()).inflate(R.layout.perform_recyclerview_item10, parent, false));
                    break;
                case 1:
                    viewHolder = new FloorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.perform_recyclerview_item_0, parent, false));
                    break;
            }

            viewCache.add(viewHolder);
            // A holder created while edit mode is already on gets its delete overlay at once, so
            // rows that scroll into view match the rows already shown.
            if (inEdit) {
                if (viewHolder instanceof BaseLongClickHolder) {
                    ((BaseLongClickHolder) viewHolder).showX();
                }
            }
            Log.i(TAG, "onCreateViewHolder: " + viewCache.size());
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer has no backing list entry, so binding must stop before it reads
            // addGroupDeviceResultList.get(position), which would throw at index size.
            if (isFloor(position)) return;
            if (holder instanceof MyViewHolder10) {
                // The displayed label is the locally stored Device nickname whose long address
                // equals the server entry's long address; the whole Device table is loaded for
                // each bind.
                List<Device> all = DataSupport.findAll(Device.class);
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getLong_address().equals(addGroupDeviceResultList.get(position).getLongAddress())) {
                        ((MyViewHolder10) holder).tv_name.setText(all.get(i).getNickname());
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 devices, positions 0 to 2 return type 0 and position 3, equal to size,
            // returns type 1 for the footer.
            if (position != addGroupDeviceResultList.size()) return 0;
            else return 1;
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the footer, so an empty group still shows one row, the add button.
            return addGroupDeviceResultList.size() + 1;
        }

        //长按 滑动
        boolean inEdit = false;

        public boolean inEdit(int position) {
            Log.i(TAG, "inEdit: call");
            // Returning false when already in edit mode keeps repeated long presses from adding a
            // second overlay to the same rows.
            if (inEdit) return false;
            Log.i(TAG, "inEdit: do" + viewCache.size());

            this.inEdit = true;
            for (RecyclerView.ViewHolder rcViewHolder : viewCache) {
                if (rcViewHolder instanceof BaseLongClickHolder) {
                    ((BaseLongClickHolder) rcViewHolder).showX();
                }
            }
            return true;
        }

        public void outEdit(int position) {
            Log.i(TAG, "outEdit() : call");
            // Returns early when not editing, because dismissX on an item with no overlay does
            // nothing useful.
            if (!inEdit) return;
            Log.i(TAG, "outEdit: do" + viewCache.size());

            inEdit = false;
            for (RecyclerView.ViewHolder rcViewHolder : viewCache) {
                if (rcViewHolder instanceof BaseLongClickHolder) {
                    ((BaseLongClickHolder) rcViewHolder).dismissX();
                }
            }
        }

        boolean isInEdit() {
            return inEdit;
        }

        public void moveItem(int oldPosition, int newPosition) {
            if (isFloor(newPosition) || isFloor(oldPosition)) return;
            // ItemTouchHelper calls onMove once for each neighbouring row it passes, so a swap of
            // the two positions is enough to carry an item step by step, e.g. dragging from 0 to 2
            // swaps 0 with 1 and then 1 with 2.
            Collections.swap(addGroupDeviceResultList, oldPosition, newPosition);
            adapter.notifyItemMoved(oldPosition, newPosition);
        }

        public void deleteItem(int position) {
            // Must run only after the server confirms the delete; the index comes from delposition
            // as set by the overlay's delete click.
            addGroupDeviceResultList.remove(position);

            adapter.notifyItemRemoved(position);

        }

        boolean isFloor(int position) {
            // The footer is always the last position, equal to the data list's size.
            return position == getItemCount() - 1;
        }

        class MyViewHolder extends BaseLongClickHolder {
            TextView tv_name;
            TextView tv_state;
            ImageView iv_icon;
            SwitchView1 view_switch;
            TextView tv_time;
            RelativeLayout rl_time;

            public MyViewHolder(View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_name);
                tv_state = itemView.findViewById(R.id.tv_state);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                view_switch = itemView.findViewById(R.id.view_switch);
                tv_time = itemView.findViewById(R.id.tv_time);
                rl_time = itemView.findViewById(R.id.rl_time);
            }
        }

        class MyViewHolder10 extends BaseLongClickHolder {
            TextView tv_name;
            TextView tv_state,tv_time,tvHSBValue;
            ImageView iv_icon;
            RelativeLayout rlLayout,rl_time;

            public MyViewHolder10(View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_name);
                tv_state = itemView.findViewById(R.id.tv_state);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                rlLayout = itemView.findViewById(R.id.rlLayout);
                tv_time = itemView.findViewById(R.id.tv_time);
                rl_time = itemView.findViewById(R.id.rl_time);
                tvHSBValue = itemView.findViewById(R.id.tvHSBValue);
            }
        }

        /**
         * The footer never enters edit mode: its long press is consumed without action, and
         * tapping it or its add button while editing leaves edit mode.
         */
        class FloorViewHolder extends RecyclerView.ViewHolder {
            public FloorViewHolder(View itemView) {
                super(itemView);
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outEdit(getAdapterPosition());
                    }
                });
                itemView.findViewById(R.id.ll_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isInEdit()) {
                            outEdit(getAdapterPosition());
                        } else {
                            // Outside edit mode, the add button opens the device picker and passes
                            // on this screen's host code and group number; the new devices appear
                            // through the reload in onResume.
                            startActivity(new Intent(ct, SelectGroupControlDeviceActivity.class).putExtra("hostCode",getIntent().getStringExtra("hostCode"))
                                    .putExtra("groupNum",getIntent().getStringExtra("groupNum")));
                        }
                    }
                });
            }
        }

        class BaseLongClickHolder extends RecyclerView.ViewHolder {

            BaseLongClickHolder(View itemView) {
                super(itemView);
                // Returning true consumes the long press, so no click fires after it; the press
                // turns on edit mode for all cached rows, not just this one.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Log.i(TAG, "onLongClick: .........");
                        MyAdapter.this.inEdit(getAdapterPosition());
                        return true;
                    }
                });
            }

            void showX() {
                if (itemView instanceof ViewGroup) {
                    // Builds an overlay the size of the whole row with the delete icon at the
                    // right edge; 8dp is converted to pixels and used for both the icon's padding
                    // and its margins.
                    RelativeLayout relativeLayout = new RelativeLayout(itemView.getContext());
                    ImageView imageView = new ImageView(itemView.getContext());
                    int padding = DensityUtil.dp2px(getApplication(), 8);
                    imageView.setPadding(padding, padding, padding, padding);
                    imageView.setImageResource(R.drawable.sys_delete_grey);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params.setMargins(padding, padding, padding, padding);
                    relativeLayout.addView(imageView, params);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "delete onClick: ");
                            Log.i("TAG", "groupNum-"+getIntent().getStringExtra("groupNum"));
                            // The host code and long address come from this row's server entry and
                            // the group number from the launching intent; the request only sends
                            // the frame, and the list changes when the TCP reply arrives.
                            delDevice(addGroupDeviceResultList.get(getAdapterPosition()).getHostCode(), addGroupDeviceResultList.get(getAdapterPosition()).getLongAddress(),getIntent().getStringExtra("groupNum"));
                            delposition = getAdapterPosition();
                            showLoadingDialog();
                        }
                    });

                    // Tapping anywhere on the overlay except the icon leaves edit mode for every
                    // row.
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyAdapter.this.outEdit(getAdapterPosition());
                        }
                    });
                    // Tag 123 is how dismissX finds this overlay again, so both methods must use
                    // the same tag value.
                    relativeLayout.setTag(123);
                    ((ViewGroup) itemView).addView(relativeLayout, ((ViewGroup) itemView).getChildCount(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            private void delDevice(String hostCode, String longAddress,String groupNum) {
                // The frame is built and sent on the network executor so that socket I/O stays off
                // the UI thread.
                AppExecutors.getInstance().networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        PackageModel model = new PackageModel();
                        model.setDeviceId(hostCode);
                        model.setUserId(SP_Utils.getString("usercode", ""));
                        // Frame type 7 must match the type that tcpCallBack.onData checks, or the
                        // reply would never remove the row.
                        model.setHeadType(0xC000);
                        model.setFrameType(7);
                        model.setPort(0x08);
                        model.setDeviceAddress(0x00);
                        // Only the part of the long address before the first "_" is sent; an
                        // address with no "_" is sent whole.
                        model.setLongAddress(longAddress.split("_")[0]);
                        model.setDeviceType(0x50);
                        byte[] bt1 = new byte[1];
                        bt1[0] = (byte) 0x01;
                        // The payload is a single 0x01 byte followed by the group number as
                        // encoded by CommonUtil.convertInt2; groupNum must be a decimal string, or
                        // parseInt throws on the executor thread.
                        model.setData(CommonUtil.concat(bt1, CommonUtil.convertInt2(Integer.parseInt(getIntent().getStringExtra("groupNum")))));//组号策略
                        final byte[] bytes = PackageParse.initPackageWithModel(model);
                        NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                    }

                });
            }

            void dismissX() {
                if (itemView instanceof ViewGroup) {
                    // Removes the overlay found by tag 123; when the row has no overlay,
                    // findViewWithTag returns null and the row is left unchanged.
                    View view = itemView.findViewWithTag(123);
                    if (view != null) {
                        ((ViewGroup) itemView).removeView(view);
                    }
                }
            }
        }

    }
    private List<AddGroupDeviceEntity.AddGroupDeviceResult> addGroupDeviceResultList = new ArrayList<>();

    private Handler handler = new Handler();
    /**
     * Clears the shown list before the request starts, so the screen never mixes old and new
     * entries; on success with body code 1 the server's devices are appended.
     */
    public void achieveGroupDevices() {
        addGroupDeviceResultList.clear();
        adapter.notifyDataSetChanged();
        showLoadingDialog();
        ApiService.newInstance(this).obtainGroupDevices(new AddGroupDeviceHeader(ct,groupId)).enqueue(new Callback<AddGroupDeviceEntity>() {
            @Override
            public void onResponse(Call<AddGroupDeviceEntity> call, Response<AddGroupDeviceEntity> response) {
                if (response.isSuccessful()) {
                    // Any other body code leaves the list empty with no message, while an HTTP
                    // error shows the status message as a toast.
                    if(response.body().getCode() == 1){
                        addGroupDeviceResultList.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // an unsuccessful response carries no body
                    CustomToast.INSTANCE.showToast(ct,response.message());
                }
                // The loading dialog is dismissed on every path, success, error or network
                // failure, because showLoadingDialog ran before the request.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<AddGroupDeviceEntity> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }

}
