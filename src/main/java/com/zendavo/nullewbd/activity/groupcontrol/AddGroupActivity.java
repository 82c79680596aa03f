/*
 * Builds a new device group for one host. The user names it through a dialog, picks an icon from
 * SelectGroupIconActivity, arranges member rows in a RecyclerView and saves the group to the
 * server through ApiService.addGroup. Member rows come straight from the shared
 * Appdate.modelDevices list, so the adapter's toggles, slider moves, drags and deletes write into
 * that list, not a copy, and a trailing floor row opens SelectGroupControlDeviceActivity to add
 * more. Long-pressing a device row puts the whole adapter into edit mode, which lays a delete
 * overlay on every cached holder until a tap leaves it. initView must run before initData, because
 * initData wires listeners on the views initView finds.
 */
package com.zendavo.nullewbd.activity.groupcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.SetTimeActivity;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.AddGroupHeader;
import com.zendavo.nullewbd.net.response.AddGroupEntity;
import com.zendavo.nullewbd.packageParse.ModelDevice;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.DensityUtil;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.AbnormalDialog;
import com.zendavo.nullewbd.view.SwitchView1;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Saving needs three things: a host code from the launching intent, a name in tvName and an icon
 * picked through request 1. Per-row settings such as on/off state, slider level and delay live in
 * the ModelDevice objects themselves, not in this activity.
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlBack, rlSave;
    private LinearLayout llName;
    private TextView tvName;
    private ImageView ivIcon;
    private RecyclerView recyclerView;

    /**
     * hostCode comes from the intent and gates saving. host_name is looked up from the local Host
     * table and labels the all-on/all-off rows. icon stays null until the icon picker returns, and
     * saving is refused while it is null. name is overwritten by the dialog and again from tvName
     * on save. groupNum, groupName, groupIco, groupType and hostId are filled only from a
     * successful server reply.
     */
    private String inputGroupName, groupName, groupIco, groupType, groupNum, groupId, hostId, name, icon, hostCode, host_name;

    MyAdapter adapter;
    /**
     * Assigning the field copies the reference, not the list. Every swap, removal or state change
     * made here is therefore visible through Appdate.modelDevices, and edits made there by other
     * screens show up here after a rebind. The reference is taken once, when the activity is
     * constructed.
     */
    List<ModelDevice> modelDevices = Appdate.modelDevices;
    ModelDevice modelDevice;
    /**
     * Fifteen white icons, indexed by the numeric string the icon picker returns. It is used only
     * for the group icon shown in ivIcon, so a valid index is 0 to 14. For example, "3" selects
     * scene_back_white.
     */
    private final int[] sight = {
            R.drawable.scene_pet_white, R.drawable.scene_film_white, R.drawable.scene_work_white,
            R.drawable.scene_back_white, R.drawable.scene_leave_white, R.drawable.scene_romance_white,
            R.drawable.scene_getup_white, R.drawable.scene_clean_white, R.drawable.scene_lightsoff_white,
            R.drawable.scene_lightson_white, R.drawable.scene_sleep_white, R.drawable.scene_baby_white,
            R.drawable.scene_read_white, R.drawable.scene_happy_white, R.drawable.scene_game_white
    };
    /**
     * Same fifteen icons in the same order without the white variant, indexed by a row's device id
     * for device type 65488 rows in onBindViewHolder.
     */
    private final int[] sight1 = {
            R.drawable.scene_pet, R.drawable.scene_film, R.drawable.scene_work,
            R.drawable.scene_back, R.drawable.scene_leave, R.drawable.scene_romance,
            R.drawable.scene_getup, R.drawable.scene_clean, R.drawable.scene_lightsoff,
            R.drawable.scene_lightson, R.drawable.scene_sleep, R.drawable.scene_baby,
            R.drawable.scene_read, R.drawable.scene_happy, R.drawable.scene_game
    };

    /**
     * Pairs of on/off icons chosen by device type and state in the MyViewHolder3 branch. Indices
     * 0/1 go with type 259, 2/3 with 260 and 4/5 with 512. In each pair the even index is used
     * when state is not "0" and the odd index when it is "0".
     */
    private final int[] icons = {
            R.drawable.scene_alllighton, R.drawable.scene_alllightoff, R.drawable.scene_allton, R.drawable.scene_alltoff,
            R.drawable.scene_allcurtainon, R.drawable.scene_allcurtainoff
    };
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_group_add_info);
        // Passing true to setStatusTextColor sets the status bar text color for this screen,
        // applied right after the layout is set.
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        llName = (LinearLayout) findViewById(R.id.ll_name);
        tvName = (TextView) findViewById(R.id.tv_name);
        rlSave = (RelativeLayout) findViewById(R.id.rl_add);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The callback hub holds tcpCallBack from here on, so its toasts can appear while this
        // screen is up.
        MyApplication.MyCallBack.getInstance().register(tcpCallBack, true);
    }

    @Override
    public void initData() {
        rlBack.setOnClickListener(this);
        llName.setOnClickListener(this);
        rlSave.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        // Scans every stored Host to find the one whose code matches the intent's hostCode. If
        // several match, the last one's name wins. If none match, or hostCode is null, host_name
        // stays null.
        List<Host> hosts = DataSupport.findAll(Host.class);
        hostCode = getIntent().getStringExtra("hostCode");
        for (Host host1 : hosts) {
            String host_code = host1.getHost_code();
            if (hostCode != null && hostCode.equals(host_code)) {
                host_name = host1.getHost_name();
            }
        }
        // onResume calls notifyDataSetChanged on this adapter, so the adapter has to exist before
        // the first resume.
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        // Dragging reorders device rows vertically only. Swipe flags are zero, so rows cannot be
        // swiped away; deletion goes through the edit-mode overlay instead.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The floor row gets no movement flags at all, so it can never be picked up and
                // always stays last.
                if (adapter.isFloor(viewHolder.getAdapterPosition())) {
                    return makeMovementFlags(0, 0);
                }
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder2) {
                int position_dragged = viewHolder1.getAdapterPosition();
                int position_target = viewHolder2.getAdapterPosition();
                // moveItem swaps the two entries in the shared list and notifies the adapter
                // itself. It ignores the move when either position is the floor row.
                adapter.moveItem(position_dragged, position_target);
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long press starts a drag. The same long press reaches the row's own long-click
                // listener, which is how edit mode is entered.
                return true;
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinding every row on each resume picks up changes made to the shared list while
        // another screen was in front, including the delay screen started from a row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_name:
                showDialog();
                break;
            case R.id.iv_icon:
                Intent intent = new Intent(ct, SelectGroupIconActivity.class);
                // Request code 1 is answered in onActivityResult. The picked index there sets both
                // the icon field and the preview image.
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_add:
                // The name is read back from tvName, not from the dialog, so only a name that
                // passed the dialog's checks is sent. The checks run in order (host code, then
                // name, then icon), and the first one that fails shows its toast and stops. For
                // example, with a host code and name "客厅" but no icon picked, the user sees
                // "请添加图标" and nothing is sent.
                name = tvName.getText().toString().trim();
                if (!TextUtils.isEmpty(hostCode)) {
                    if (!TextUtils.isEmpty(name)) {
                        if (icon != null) {
                            addGroup();
                        } else {
                            CustomToast.INSTANCE.showToast(ct, "请添加图标");
                        }
                    } else {
                        CustomToast.INSTANCE.showToast(ct, "请设置组名称");
                    }
                } else {
                    CustomToast.INSTANCE.showToast(ct, "获取主机号失败");
                }
                break;
        }
    }

    /**
     * Builds an input dialog from the shared edittext layout. The second input is hidden and the
     * first is prefilled with the current name, with the cursor at its end, so re-editing starts
     * from what is shown.
     */
    private void showDialog() {
        AbnormalDialog.Builder builder = new AbnormalDialog.Builder(ct);
        LinearLayout layout = (LinearLayout) View.inflate(ct, R.layout.edittext, null);
        EditText et_name = (EditText) layout.findViewById(R.id.name);
        EditText et_input = (EditText) layout.findViewById(R.id.input);
        et_name.setHint("组名称(必填,4字以内)");
        et_input.setVisibility(View.GONE);
        et_name.setText(tvName.getText().toString().trim());
        et_name.setSelection(tvName.getText().toString().trim().length());
        builder.setSet(getResources().getString(R.string.sgroupname));
        builder.setTitle("");
        builder.setContentView(layout);

        // The builder's positive slot carries the 取消 label and only dismisses. The negative slot
        // carries 确定 and runs validation.
        builder.setPositiveButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton("确定", (dialog, which) -> {
                    // The field name is overwritten before validation, so a rejected entry still
                    // lands in it. Save re-reads tvName, so only accepted names reach the server.
                    name = et_name.getText().toString().trim();
                    // Length is counted in UTF-16 units after trimming and must be 1 to 4. For
                    // example, "客厅灯光" (4) passes and "客厅灯光1" (5) is rejected. On rejection the
                    // method returns before dismiss, so the dialog is not closed by this handler.
                    if (name.length() > 4 || name.length() == 0) {
                        CustomToast.INSTANCE.showToast(ct, "组名称过长或者组名称为空");
                        return;
                    } else {
                        // In code points, the first two classes cover U+1F000 to U+1F3FF and
                        // U+1F400 to U+1F7FF, written as surrogate pairs, and the third covers
                        // U+2600 to U+27FF. find() rejects the name if any single character
                        // anywhere in it falls in these ranges.
                        String emoji ="[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]";
                        Pattern EMOJI = Pattern.compile(emoji, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                        Matcher emojiMatcher = EMOJI.matcher(name);
                        if (emojiMatcher.find()) {
                            CustomToast.INSTANCE.showToast(ct, "不支持输入表情");
                            return;
                        }
                    }
                    // Reached only when the name is 1 to 4 units long and has no character from
                    // the rejected ranges.
                    tvName.setText(name);
                    dialog.dismiss();
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The picker's "icon" extra must be present and be a decimal index from 0 to
                    // 14, because it is parsed and used directly as an index into sight. The
                    // trimmed string is also what addGroup sends.
                    icon = bundle.getString("icon").trim();
                    ivIcon.setBackgroundResource(sight[Integer.parseInt(icon)]);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The selected device is kept in the modelDevice field.
                    // onResume then rebinds the list.
                    modelDevice = (ModelDevice) bundle.getSerializable("bundle");
                }
                break;
        }
    }

    /**
     * 添加组控设备
     */
    public void addGroup() {
        showLoadingDialog();
        // Sends hostCode, the saved name, the icon index string and the constant type string "258"
        // (258 + "" concatenates to that text) in an AddGroupHeader. The loading dialog stays up
        // until the callback runs.
        ApiService.newInstance(this)
                .addGroup(new AddGroupHeader(ct, hostCode,
                        name, icon, 258 + ""))
                .enqueue(new Callback<AddGroupEntity>() {
                    @Override
                    public void onResponse(Call<AddGroupEntity> call, Response<AddGroupEntity> response) {
                        // Success requires both an HTTP success status and a body code of 1. Any
                        // other body code shows the server's message and keeps the screen open. A
                        // non-success HTTP status shows nothing. On every path the loading dialog
                        // is dismissed at the end.
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 1) {
                                AddGroupEntity.GroupControlResult result = response.body().getData();
                                // The returned group fields are stored on the activity just before
                                // finish closes the screen.
                                hostId = result.getHostCode();
                                groupNum = result.getGroupNum();
                                groupName = result.getGroupName();
                                groupIco = result.getGroupIco();
                                groupType = result.getGroupType();
                                adapter.notifyDataSetChanged();
                                CustomToast.INSTANCE.showToast(getBaseContext(), "添加成功");
                                // finish only schedules the close, so the dismissLoadingDialog
                                // call below still runs.
                                finish();
                            } else
                                CustomToast.INSTANCE.showToast(getBaseContext(), response.body().getMsg());
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<AddGroupEntity> call, Throwable t) {
                        // A network or parsing failure only hides the loading dialog. No toast is
                        // shown and the screen stays open for another try.
                        dismissLoadingDialog();
                    }
                });
    }


    /**
     * Shows every ModelDevice plus one extra floor row at the end. View types 0, 1, 2, 3 and 5
     * pick a device row layout and 4 is the floor. The adapter also owns the edit-mode flag and
     * the set of holders it created, so entering or leaving edit mode can update every holder, not
     * only those on screen.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        //底部view的类型
        static final int VIEW_TYPE_FLOOR = 4;

        //已创建的所有ViewHolder
        Set<RecyclerView.ViewHolder> viewCache = new HashSet<>(8);
        /**
         * While this is true, onCreateViewHolder gives each new device holder its overlay
         * immediately, so rows scrolled in during edit mode match the rest.
         */
        boolean inEdit = false;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The floor case returns early, so the floor holder is never added to viewCache and
            // never gets the delete overlay.
            BaseLongClickHolder holder = null;
            switch (viewType) {
                case 0:
                    holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.perform_recyclerview_item, parent, false));
                    break;
                case 1:
                    holder = new MyViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.perform_recyclerview_item1, parent, false));
                    break;
                case 2:
                    holder = new MyViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.perform_recyclerview_item2, parent, false));
                    break;
                case 3:
                    holder = new MyViewHolder3(LayoutInflater.from(parent.getContext()).inflate(R.layout.perform_recyclerview_item3, parent, false));
                    break;
                case 5:
                    holder = new MyViewHolder5(LayoutInflater.from(parent.getContext()).inflate(R.layout.perform_recyclerview_item5, parent, false));
                    break;
                case VIEW_TYPE_FLOOR:
                    return new FloorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.perform_recyclerview_item_0, parent, false));
            }
            // Remembering every created holder lets inEdit and outEdit reach holders that are
            // currently recycled or off screen.
            viewCache.add(holder);
            if (inEdit && holder instanceof BaseLongClickHolder) {
                holder.showX();
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            //最后一个item不显示数据
            if (isFloor(position))
                return;
            // Name, time, state, listeners and the 65535 check on every non-floor row use
            // modelDevices.get(position). Its state must be a decimal integer before the row
            // binds, or parseInt throws.
            final ModelDevice modelDevice = modelDevices.get(position);
            // Switch rows treat 0 as off and any other value as on. Slider rows use the number
            // directly as progress, so "40" shows progress 40.
            final int state = Integer.parseInt(modelDevice.getState());
            if (holder instanceof MyViewHolder) {
                MyViewHolder holder1 = (MyViewHolder) holder;
                holder1.tv_name.setText(modelDevice.getNickname());
                // A time of -1 clears the time label.
                holder1.tv_time.setText(modelDevice.getTime() != -1 ? modelDevice.getTime() + "秒" : "");
                // On and off are both set explicitly because holders are recycled, and a reused
                // switch would otherwise keep the previous row's position.
                if (state == 0) {
                    holder1.view_switch.setOpened(false);
                } else
                    holder1.view_switch.setOpened(true);
                // For this switch layout, an address of "65535" skips both the toggle listener and
                // the delay-row click, whereas the slider rows still get the delay click.
                if (Objects.equals("65535", modelDevices.get(position).getDevice_address())) {//选择场景按钮无效
                    holder1.view_switch.setEnabled(false);
                } else {
                    holder1.view_switch.setOnStateChangedListener(new SwitchView1.OnStateChangedListener() {
                        @Override
                        public void toggleToOn(SwitchView1 view) {
                            // Writing "1" or "0" into the shared model keeps the choice across
                            // rebinds, and the next bind parses it back into state.
                            modelDevice.setState("1");
                            view.setOpened(true);
                        }

                        @Override
                        public void toggleToOff(SwitchView1 view) {
                            modelDevice.setState("0");
                            view.setOpened(false);
                        }
                    });
                    holder1.rl_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each delay tap starts SetTimeActivity with request code 3, passing
                            // the bound position as a decimal string. For example, row 2 sends
                            // "position" = "2".
                            Intent intent = new Intent(ct, SetTimeActivity.class).putExtra("position", position + "");
                            startActivityForResult(intent, 3);
                        }
                    });
                }
            } else if (holder instanceof MyViewHolder1) {
                MyViewHolder1 holder1 = (MyViewHolder1) holder;
                holder1.tv_name.setText(modelDevice.getNickname());
                holder1.tv_time.setText(modelDevice.getTime() != -1 ? modelDevice.getTime() + "秒" : "");
                // The slider shows the row's stored level as its progress.
                holder1.seekbar.setProgress(state);
                if (Objects.equals("65535", modelDevice.getDevice_address())) {//选择场景按钮无效
                    holder1.seekbar.setEnabled(false);
                } else {
                    holder1.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // The level is stored only when the finger lifts, not during the drag.
                            // It is written as a decimal string so that the next bind's parseInt
                            // can read it.
                            modelDevice.setState(String.valueOf(seekBar.getProgress()));
                        }
                    });
                }
                holder1.rl_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ct, SetTimeActivity.class).putExtra("position", position + "");
                        startActivityForResult(intent, 3);
                    }
                });

            } else if (holder instanceof MyViewHolder2) {
                // Types 512 and 514 share this layout but get different icons. Each bind sets the
                // icon for both types, so a recycled holder always shows the icon for its current
                // row.
                if ("512".equals(modelDevice.getDevice_type()))
                    ((MyViewHolder2) holder).iv_icon.setImageResource(R.drawable.equ_small_curtain);
                else if ("514".equals(modelDevice.getDevice_type()))
                    ((MyViewHolder2) holder).iv_icon.setImageResource(R.drawable.euq_pus_window);
                MyViewHolder2 holder1 = (MyViewHolder2) holder;
                holder1.tv_name.setText(modelDevice.getNickname());
                holder1.tv_time.setText(modelDevice.getTime() != -1 ? modelDevice.getTime() + "秒" : "");
                holder1.seekbar.setProgress(state);
                if (Objects.equals("65535", modelDevice.getDevice_address())) {//选择场景按钮无效
                    holder1.seekbar.setEnabled(false);
                } else {
                    holder1.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            modelDevice.setState(String.valueOf(seekBar.getProgress()));
                        }
                    });
                }
                holder1.rl_time.setOnClickListener(v -> {
                    Intent intent = new Intent(ct, SetTimeActivity.class).putExtra("position", position + "");
                    startActivityForResult(intent, 3);
                });

            } else if (holder instanceof MyViewHolder3) {
                // This layout serves type 65488 rows and also any row with address "65535",
                // whatever its type. For 259, 260 and 512, the label and icon come from whether
                // state is exactly "0". For example, type 260 with state "0" shows "调光全关" with
                // icons[3]. Any other type sets neither name nor icon.
                int device_type2 = Integer.parseInt(modelDevice.getDevice_type());
                if (259 == device_type2) {
                    if ("0".equals(modelDevice.getState())) {
                        MyViewHolder3 holder1 = (MyViewHolder3) holder;
                        holder1.tv_name.setText(host_name);
                        holder1.tv_state1.setText("灯全关");
                        holder1.iv_icon.setImageResource(icons[1]);
                    } else {
                        MyViewHolder3 holder1 = (MyViewHolder3) holder;
                        holder1.tv_state1.setText("灯全开");
                        holder1.tv_name.setText(host_name);
                        holder1.iv_icon.setImageResource(icons[0]);
                    }
                } else if (260 == device_type2) {
                    if ("0".equals(modelDevice.getState())) {
                        MyViewHolder3 holder1 = (MyViewHolder3) holder;
                        holder1.tv_state1.setText("调光全关");
                        holder1.tv_name.setText(host_name);
                        holder1.iv_icon.setImageResource(icons[3]);
                    } else {
                        MyViewHolder3 holder1 = (MyViewHolder3) holder;
                        holder1.tv_state1.setText("调光全开");
                        holder1.tv_name.setText(host_name);
                        holder1.iv_icon.setImageResource(icons[2]);
                    }
                } else if (512 == device_type2) {
                    if ("0".equals(modelDevice.getState())) {
                        MyViewHolder3 holder1 = (MyViewHolder3) holder;
                        holder1.tv_state1.setText("窗帘全关");
                        holder1.tv_name.setText(host_name);
                        holder1.iv_icon.setImageResource(icons[5]);
                    } else {
                        MyViewHolder3 holder1 = (MyViewHolder3) holder;
                        holder1.tv_state1.setText("窗帘全开");
                        holder1.tv_name.setText(host_name);
                        holder1.iv_icon.setImageResource(icons[4]);
                    }
                } else if (65488 == device_type2) {
                    MyViewHolder3 holder1 = (MyViewHolder3) holder;
                    holder1.tv_name.setText(modelDevice.getNickname());
                    // The device id must parse to 0–14 to index sight1.
                    holder1.iv_icon.setImageResource(sight1[Integer.parseInt(modelDevice.getDeviceid())]);
                }
                MyViewHolder3 holder1 = (MyViewHolder3) holder;
                // tv_state is cleared on every bind of this layout. Unlike the switch and slider
                // rows, the delay click is always attached here.
                holder1.tv_state.setText("");
                holder1.tv_time.setText(modelDevice.getTime() != -1 ? modelDevice.getTime() + "秒" : "");
                holder1.rl_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ct, SetTimeActivity.class).putExtra("position", position + "");
                        startActivityForResult(intent, 3);
                    }
                });

            } else if (holder instanceof MyViewHolder5) {
                // This row uses the same on/off model as the first switch layout, but its toggle
                // and delay listeners are always attached, with no address check.
                MyViewHolder5 holder1 = (MyViewHolder5) holder;
                holder1.tv_name.setText(modelDevice.getNickname());
                holder1.tv_time.setText(modelDevice.getTime() != -1 ? modelDevice.getTime() + "秒" : "");

                if (state == 0) {
                    holder1.view_switch.setOpened(false);
                } else
                    holder1.view_switch.setOpened(true);

                holder1.view_switch.setOnStateChangedListener(new SwitchView1.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(SwitchView1 view) {
                        modelDevice.setState("1");
                        view.setOpened(true);
                    }

                    @Override
                    public void toggleToOff(SwitchView1 view) {
                        modelDevice.setState("0");
                        view.setOpened(false);
                    }
                });
                holder1.rl_time.setOnClickListener(v -> {
                    Intent intent = new Intent(ct, SetTimeActivity.class).putExtra("position", position + "");
                    startActivityForResult(intent, 3);
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position < modelDevices.size()) {
                final int viewType;
                String device_type = modelDevices.get(position).getDevice_type();
                if ("259".equals(device_type)) {
                    viewType = 0;
                } else if ("260".equals(device_type))
                    viewType = 1;
                else if ("512".equals(device_type) || "514".equals(device_type)) {
                    viewType = 2;
                } else if ("65488".equals(device_type)) {
                    viewType = 3;
                } else if ("266".equals(device_type)) {
                    viewType = 5;
                } else viewType = 0;
                if ("65535".equals(modelDevices.get(position).getDevice_address())) {//选择场景按钮无效
                    return 3;
                } else return viewType;
            } else
                return VIEW_TYPE_FLOOR;
        }

        @Override
        public int getItemCount() {
            //多了一个底部的View
            return modelDevices.size() + 1;
        }

        /**
         * Returns true only on the change into edit mode, after overlays are added to every cached
         * device holder. A second long press while already in edit mode returns false and adds
         * nothing, so no holder gets a second overlay this way.
         */
        public boolean inEdit(int position) {
            if (inEdit) {
                return false;
            } else {
                inEdit = true;
                for (RecyclerView.ViewHolder viewHolder : viewCache) {
                    if (viewHolder instanceof BaseLongClickHolder) {
                        ((BaseLongClickHolder) viewHolder).showX();
                    }
                }
                return true;
            }
        }

        /**
         * Removes the overlay from every cached device holder. It does nothing when edit mode is
         * already off, so repeated taps are harmless.
         */
        public void outEdit(int position) {
            if (inEdit) {
                inEdit = false;
                for (RecyclerView.ViewHolder viewHolder : viewCache) {
                    if (viewHolder instanceof BaseLongClickHolder) {
                        ((BaseLongClickHolder) viewHolder).dismissX();
                    }
                }
            }
        }

        boolean isInEdit() {
            return inEdit;
        }

        /**
         * Exchanges the two entries in the shared list and reports the move so the view animates
         * it. Any move touching the floor row is ignored, which keeps the floor last.
         */
        public void moveItem(int from, int to) {
            if (isFloor(to) || isFloor(from)) return;
            Collections.swap(modelDevices, from, to);
            adapter.notifyItemMoved(from, to);
        }

        /**
         * Removes the entry from the shared list itself, so the device also disappears from
         * Appdate.modelDevices. Rows after it shift up by one, and the floor follows.
         */
        public void deleteItem(int position) {
            modelDevices.remove(position);
            adapter.notifyItemRemoved(position);
        }

        /**
         * The floor is always the last position. For example, with 3 devices getItemCount is 4 and
         * the floor sits at 3, so positions 0 to 2 index modelDevices.
         */
        boolean isFloor(int position) {
            return position == getItemCount() - 1;
        }

        /**
         * The floor row consumes long-clicks so it never enters edit mode. A tap anywhere on it
         * leaves edit mode. In edit mode, the add button also just leaves edit mode; otherwise it
         * opens device selection as request 2, passing hostCode under the key "hostCode".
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
                            startActivityForResult(new Intent(ct, SelectGroupControlDeviceActivity.class).putExtra("hostCode", hostCode), 2);
                        }
                    }
                });
            }
        }

        //灯
        class MyViewHolder extends BaseLongClickHolder {
            TextView tv_name, tv_state, tv_time;
            SwitchView1 view_switch;
            ImageView iv_icon;
            RelativeLayout rl_time;

            /**
             * Views are looked up once per holder so that binding only sets values. The same ids
             * are expected in each row layout that uses this holder.
             */
            public MyViewHolder(View view) {
                super(view);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                view_switch = (SwitchView1) view.findViewById(R.id.view_switch);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
            }
        }

        /**
         * Same field set and lookups as the first switch holder, but inflated from the item5
         * layout and used for view type 5.
         */
        class MyViewHolder5 extends MyAdapter.BaseLongClickHolder {
            TextView tv_name, tv_state, tv_time;
            SwitchView1 view_switch;
            ImageView iv_icon;
            RelativeLayout rl_time;

            public MyViewHolder5(View view) {
                super(view);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                view_switch = (SwitchView1) view.findViewById(R.id.view_switch);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
            }
        }

        //调光灯
        class MyViewHolder1 extends BaseLongClickHolder {
            TextView tv_name, tv_state, tv_time;
            SeekBar seekbar;
            ImageView iv_icon;
            RelativeLayout rl_time;

            /**
             * Slider holder for view type 1. Its seekbar's progress mirrors the row's state value.
             */
            MyViewHolder1(View view) {
                super(view);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                seekbar = (SeekBar) view.findViewById(R.id.seekbar);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
            }
        }

        //窗帘
        class MyViewHolder2 extends BaseLongClickHolder {
            TextView tv_name, tv_state, tv_time;
            SeekBar seekbar;
            ImageView iv_icon;
            RelativeLayout rl_time;

            /**
             * Slider holder for view type 2. It shares the same ids as the type 1 holder, and its
             * icon is replaced per device type at bind time.
             */
            MyViewHolder2(View view) {
                super(view);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                seekbar = (SeekBar) view.findViewById(R.id.seekbar);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
            }
        }

        //情景
        class MyViewHolder3 extends BaseLongClickHolder {
            TextView tv_name, tv_state, tv_time, tv_state1;
            ImageView iv_icon;
            RelativeLayout rl_time;

            /**
             * Holder for view type 3. It is the only one with tv_state1, which carries the
             * all-on/all-off label.
             */
            MyViewHolder3(View view) {
                super(view);
                tv_state1 = (TextView) view.findViewById(R.id.tv_state1);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
            }
        }

        /**
         * Base for every device row. A long click enters edit mode and returns true, so the click
         * is consumed. The floor holder does not extend this class, so long-pressing it cannot
         * enter edit mode.
         */
        class BaseLongClickHolder extends RecyclerView.ViewHolder {
            BaseLongClickHolder(View itemView) {
                super(itemView);
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        inEdit(getAdapterPosition());
                        return true;
                    }
                });
            }

            /**
             * Appends a full-size cover as the item root's last child, so it sits above the row's
             * content. The grey delete icon is pinned top right with 8dp (converted to px) padding
             * and margins. A tap on the icon deletes the row at its current adapter position, and
             * a tap anywhere else on the cover leaves edit mode. Tag 123 lets dismissX find the
             * cover again.
             */
            void showX() {
                if (itemView instanceof ViewGroup) {
                    RelativeLayout rootView = new RelativeLayout(itemView.getContext());
                    ImageView imgCancel = new ImageView(itemView.getContext());
                    int p = DensityUtil.dp2px(getApplication(), 8);
                    imgCancel.setPadding(p, p, p, p);
                    imgCancel.setImageResource(R.drawable.sys_delete_grey);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // -1 is the value of RelativeLayout.TRUE, so this enables right alignment to
                    // the parent.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    lp.setMargins(p, p, p, p);
                    rootView.addView(imgCancel, lp);
                    imgCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteItem(getAdapterPosition());
                        }
                    });
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            outEdit(getAdapterPosition());
                        }
                    });
                    rootView.setTag(123);
                    ViewGroup itemRoot = (ViewGroup) itemView;
                    itemRoot.addView(rootView, itemRoot.getChildCount(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            /**
             * Looks up the cover by its tag 123 and removes it from the item root. If there is no
             * cover, nothing happens, so calling it on a row without an overlay is harmless.
             */
            void dismissX() {
                if (itemView instanceof ViewGroup) {
                    View itemCover = itemView.findViewWithTag(123);
                    if (itemCover != null) {
                        ViewGroup itemRoot = (ViewGroup) itemView;
                        itemRoot.removeView(itemCover);
                    }
                }
            }
        }
    }

    /**
     * Host connection events from the callback hub. Flags 2, 3 and 4 each show a fixed toast, and
     * every other flag is ignored. Incoming packets in onData are not acted on here.
     */
    MyApplication.MyCallBack.CallBack tcpCallBack = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int flage) {
            switch (flage) {
                case 2:
                    CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                    break;
                case 3:
                    CustomToast.INSTANCE.showToast(ct, "失败");
                    break;
                case 4:
                    CustomToast.INSTANCE.showToast(ct, "成功");
                    break;
            }
        }

        @Override
        public void onData(PackageModel ipdu) {

        }
    };



}
