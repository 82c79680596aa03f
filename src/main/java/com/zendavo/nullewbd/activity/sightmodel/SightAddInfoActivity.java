/*
 * Lets the user create or edit a scene: its name, its icon, its weekly trigger time and an ordered
 * list of device actions drawn from the shared Appdate.modelDevices list. initView reads the
 * intent to pick add or edit mode and registers tcpCallBack. initData wires the clicks and builds
 * a RecyclerView whose rows render and edit each device's state, with one extra trailing row for
 * adding devices. Saving validates the fields, packs the scene through ScenceHelper and
 * PackageParse, and sends it over Netty on a background executor. The reply comes back through
 * tcpCallBack, which closes the loading dialog and finishes on success; onDestroy unregisters that
 * callback.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.ModelDevice;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.packageParse.ScenceHelper;
import com.zendavo.nullewbd.packageParse.ScenceModel;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.DensityUtil;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.AbnormalDialog;
import com.zendavo.nullewbd.view.SwitchView1;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import net.lvtushiguang.widget.intro.SlipPageIntroView;

import org.litepal.crud.DataSupport;

/**
 * Screen state lives in plain fields that child screens fill in through onActivityResult, keyed by
 * request codes 1 to 5. The device list is edited in place in the shared list, so nothing is
 * copied back before sending.
 */
public class SightAddInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SightAddInfoActivity";
    private RelativeLayout rlBack, rlAdd;
    private SlipPageIntroView mIntro;
    private LinearLayout llName;
    private ImageView ivIcon, ivTime;
    private TextView tvName;
    private RecyclerView recyclerView;
    /**
     * icon holds an index into sight as a decimal string, and "-1" means no icon has been picked
     * yet. where selects add mode only when it equals "add". host_name is resolved from the Host
     * table in initData and is shown on grouped rows.
     */
    private String name, icon, index, where, host_name;
    MyAdapter adapter;
    /**
     * Taken from the intent and used as the packet device id and as an extra for some selector
     * screens. initData calls equals on it, so the extra must be present.
     */
    private String hostId;

    /**
     * White scene icons indexed by the icon field; the index read back from
     * SelectSightIconActivity or the intent must fall within these 15 entries.
     */
    private final int[] sight = {R.drawable.scene_pet_white, R.drawable.scene_film_white, R.drawable.scene_work_white,
            R.drawable.scene_back_white, R.drawable.scene_leave_white, R.drawable.scene_romance_white,
            R.drawable.scene_getup_white, R.drawable.scene_clean_white, R.drawable.scene_lightsoff_white,
            R.drawable.scene_lightson_white, R.drawable.scene_sleep_white, R.drawable.scene_baby_white,
            R.drawable.scene_read_white, R.drawable.scene_happy_white,  R.drawable.scene_game_white};
    /**
     * Coloured scene icons in the same order as sight, indexed by a device's getDeviceid or getIco
     * when a row shows another scene.
     */
    private final int[] sight1 = {R.drawable.scene_pet, R.drawable.scene_film, R.drawable.scene_work,
            R.drawable.scene_back, R.drawable.scene_leave, R.drawable.scene_romance,
            R.drawable.scene_getup, R.drawable.scene_clean, R.drawable.scene_lightsoff,R.drawable.scene_lightson,
            R.drawable.scene_sleep, R.drawable.scene_baby, R.drawable.scene_read, R.drawable.scene_happy, R.drawable.scene_game};
    /**
     * Icons for grouped rows in MyViewHolder3, picked by fixed indices; indices 6 and 7 hold the
     * same drawable, so both LED states show one image.
     */
    private final int[] icons = {R.drawable.scene_alllighton, R.drawable.scene_alllightoff, R.drawable.scene_allton, R.drawable.scene_alltoff,
            R.drawable.scene_allcurtainon, R.drawable.scene_allcurtainoff, R.drawable.euq_led_red, R.drawable.euq_led_red};
    /**
     * A reference to the static list, not a copy: reordering, deleting and state edits made here
     * change Appdate.modelDevices itself, and that list is what gets packed into the scene on
     * save.
     */
    List<ModelDevice> modelDevices = Appdate.modelDevices;
    /**
     * Schedule defaults for a new scene: seven comma-separated zeros plus hour and minute "0".
     * Edit mode replaces them from the intent, and request code 2 replaces them from
     * SetSightTimeActivity.
     */
    private String week1 = "0,0,0,0,0,0,0";
    private String hour1 = "0";
    private String minutes1 = "0";
    private Handler handler = new Handler();
    private boolean isGroupControlIcon;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.sight_info_activity);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        // The guide overlay stays visible until its next button is tapped once. The flag defaults
        // to true, so a first visit shows it, and the tap stores false so later visits skip it.
        mIntro = (SlipPageIntroView) findViewById(R.id.intro);
        mIntro.setDate(new int[]{R.drawable.guide_scene_modify});
        mIntro.setOnClickNextListener(v -> {
            mIntro.setVisibility(View.GONE);
            SP_Utils.saveBoolean ( "not_sure_intro_5",false );
        });
        if (SP_Utils.getBoolean ( "not_sure_intro_5",true )) {
            mIntro.setVisibility(View.VISIBLE);
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlAdd = (RelativeLayout) findViewById(R.id.rl_add);
        llName = (LinearLayout) findViewById(R.id.ll_name);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivTime = (ImageView) findViewById(R.id.iv_time);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        where = getIntent().getStringExtra("where");
        hostId = getIntent().getStringExtra("hostId");

        // In edit mode every scene field comes from the intent. icon and index must be numeric
        // strings, because they are parsed here and on save. A missing week, hour or minutes extra
        // replaces the default with null.
        if (!"add".equals(where)) {
            icon = getIntent().getStringExtra("icon");
            index = getIntent().getStringExtra("index");
            name = getIntent().getStringExtra("name");
            week1 = getIntent().getStringExtra("week");
            hour1 = getIntent().getStringExtra("hour");
            minutes1 = getIntent().getStringExtra("minutes");
            tvTitle.setText("修改情景");

            tvName.setText(name);
            ivIcon.setBackgroundResource(sight[Integer.parseInt(icon)]);
        } else {
            // Sentinel that the save handler checks, so a new scene cannot be sent until an icon
            // has been chosen.
            icon = "-1";
        }
        // Pairs with unRegister in onDestroy; while registered, replies to the add and update
        // packets reach tcpCallBack.
        MyApplication.MyCallBack.getInstance().register(tcpCallBack,true);
    }

    @Override
    public void initData() {
        rlBack.setOnClickListener(this);
        rlAdd.setOnClickListener(this);
        llName.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        ivTime.setOnClickListener(this);
        // Scans every stored host. If several share the code the last one wins, and if none
        // matches host_name stays unset.
        List<Host> hosts = DataSupport.findAll(Host.class);
        for (Host host : hosts) {
            if (hostId.equals(host.getHost_code())) host_name = host.getHost_name();
        }
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        // Only vertical drag is allowed and swiping is off (swipe flags 0). The trailing add row
        // gets no drag flags, so it cannot be picked up.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // isFloor is true only for the last adapter position, so every device row can be
                // dragged up or down.
                int dragFlags = adapter.isFloor(viewHolder.getAdapterPosition()) ? 0 : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                Log.d(TAG, "onSwiped() called with: viewHolder = [" + viewHolder + "], direction = [" + direction + "]");
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                final int fromPos = viewHolder.getAdapterPosition();
                final int toPos = target.getAdapterPosition();
                adapter.moveItem(fromPos, toPos);
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        });
        helper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_time:
                // Passes the current schedule so the time screen opens on the values already
                // chosen.
                startActivityForResult(new Intent(ct, SetSightTimeActivity.class).
                                putExtra("week", week1).putExtra("hour", hour1).putExtra("minutes", minutes1),
                        2);
                break;
            case R.id.ll_name:
                showDialog();
                break;
            case R.id.iv_icon:
                startActivityForResult(new Intent(ct, SelectSightIconActivity.class), 1);
                break;
            case R.id.rl_add:
                Log.i("TAG", "onClick-rl_add");
                // Checks run in order: name present, name at most four UTF-16 chars, icon chosen.
                // For example "Movie" (5 chars) stops at the second check and nothing is sent.
                name = tvName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    CustomToast.INSTANCE.showToast(ct,"请设置情景名称");
                } else if (name.length() > 4) {
                    CustomToast.INSTANCE.showToast(ct,"情景名称过长");
                } else if ("-1".equals(icon)) {
                    CustomToast.INSTANCE.showToast(ct,"请添加图标");
                } else {

                    // A new scene is built without an index; an edited one puts the parsed index
                    // first so the update refers to the existing scene. Both send the live
                    // modelDevices list.
                    if ("add".equals(where)) {
                        showLoadingDialog("添加中");
                        addModel(new ScenceModel(Integer.parseInt(icon), name, week1,
                                hour1, minutes1, modelDevices));
                    } else {
                        showLoadingDialog("修改中");
                        updataModel(new ScenceModel(Integer.parseInt(index), Integer.parseInt(icon), name, week1,
                                hour1, minutes1, modelDevices));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the network executor so packing and sending stay off the UI thread. The result
     * arrives later through tcpCallBack.onData.
     */
    private void addModel(ScenceModel scenceModel) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(hostId);
            model.setUserId(SP_Utils.getString("usercode", ""));
            // The header fields match updataModel except the frame type. onData uses frame type
            // 0xA0 to recognise the reply to this add.
            model.setHeadType(0xC000);
            model.setFrameType(0xA0);
            model.setPort(0x08);
            model.setDeviceAddress(0x00);
            model.setDeviceType(0x50);
            // The scene, including every device in the list, is serialised by ScenceHelper into
            // the packet payload.
            model.setData(ScenceHelper.packagingSceneData(scenceModel));
            byte[] send = PackageParse.initPackageWithModel(model);
            // Fire-and-forget: the loading dialog opened in onClick stays up until onData sees a
            // reply with frame type 0xA0.
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
        });
    }

    /**
     * Same packet as addModel but with frame type 0xA1, which onData treats as the update reply.
     * It also logs each device's state pair before sending.
     */
    private void updataModel(ScenceModel scenceModel) {
        for(int i = 0;i<scenceModel.getList().size();i++){
            Log.i("TAG","data-"+scenceModel.getList().get(i).getState()+"/"+scenceModel.getList().get(i).getDevice_state());
        }
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId(hostId);
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(0xC000);
                model.setFrameType(0xA1);
                model.setPort(0x08);
                model.setDeviceAddress(0x00);
                model.setDeviceType(0x50);
                model.setData(ScenceHelper.packagingSceneData(scenceModel));
                // Logs each payload byte with its index; this has no effect on what is sent.
                for(int i = 0;i<ScenceHelper.packagingSceneData(scenceModel).length;i++){
                   Log.i("TAG",i+"/"+ScenceHelper.packagingSceneData(scenceModel)[i]);
                }
                byte[] send = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
            }
        });

    }

    /**
     * Edits only the on-screen name: the entered text goes into tvName, and the save handler reads
     * tvName later.
     */
    private void showDialog() {
        AbnormalDialog.Builder builder = new AbnormalDialog.Builder(ct);
        LinearLayout layout = (LinearLayout) View.inflate(ct, R.layout.edittext, null);
        EditText nameView = layout.findViewById(R.id.name);
        EditText inputView = layout.findViewById(R.id.input);
        // The layout has two inputs; only the name field is used here.
        inputView.setVisibility(View.GONE);
        nameView.setText(tvName.getText().toString().trim());
        // Puts the cursor after the prefilled text.
        nameView.setSelection(tvName.getText().toString().trim().length());
        builder.setSet(getResources().getString(R.string.modelname));
        builder.setTitle("");
        builder.setContentView(layout);
        // The positive slot carries the plain dismiss action and the negative slot carries the
        // validating confirm action, so the button positions follow those labels.
        builder.setPositiveButton("取消", (dialog, which) -> dialog.dismiss());
        // Each rejection returns before dismiss, so the dialog stays open for another try and
        // tvName keeps its old text.
        builder.setNegativeButton("确定", (dialog, which) -> {
            String name = nameView.getText().toString().trim();
            if (name.length() > 4) {
              CustomToast.INSTANCE.showToast(ct,"情景名称过长");
              return;
            // emoji ranges: surrogate pairs and misc symbols / dingbats
            }else if (Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(name).find()) {
                CustomToast.INSTANCE.showToast(ct,"不支持输入表情");return;
            }
            // Only a name that passes both checks reaches tvName.
            tvName.setText(name);

            dialog.dismiss();
        });

        AbnormalDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle;
            switch (requestCode) {
                case 1:
                    // The picked icon index must be numeric and within sight, because it is parsed
                    // and used as an array index at once.
                    icon = data.getExtras().getString("icon").trim();
                    ivIcon.setBackgroundResource(sight[Integer.parseInt(icon)]);
                    break;
                case 2:
                    // Replaces all three schedule parts together; save sends them exactly as
                    // received.
                    bundle = data.getExtras();
                    week1 = bundle.getString("week").trim();
                    hour1 = bundle.getString("hour").trim();
                    minutes1 = bundle.getString("minutes").trim();
                    break;
                case 3:
                    // The position string says which row the time belongs to, and the int time is
                    // a choice index turned into seconds through setTime.
                    bundle = data.getExtras();
                    String position = bundle.getString("position").trim();
                    // Worked example: index 4 gives "5秒", the substring before 秒 is "5", and the
                    // row's time becomes 5 seconds.
                    String time = setTime(bundle.getInt("time"));
                    time = time.substring(0, time.indexOf("秒"));
                    // Only the edited row is redrawn, so its time label picks up the new value.
                    modelDevices.get(Integer.parseInt(position)).setTime(Integer.parseInt(time));
                    adapter.notifyItemChanged(Integer.parseInt(position));
                    break;
                case 4:
                    // The choice from SetDeviceTypeActivity picks which selector screen opens
                    // next; values 0 to 4 map to one screen each and any other value does nothing.
                    position = data.getExtras().getString("position").trim();
                    int position1 = Integer.parseInt(position);
                    if (0 == position1) {
                        // Not started for result, so anything the selector adds to the shared list
                        // shows up through the full redraw in onResume.
                        startActivity(new Intent(ct, SelectModelDeviceActivity.class).putExtra("hostId",hostId));
                    } else if (1 == position1) {
                        startActivity(new Intent(ct, SelectFixedModelActivity.class).putExtra("hostId",hostId));
                    } else if (2 == position1) {
                        startActivity(new Intent(ct, SelectAirModelActivity.class));
                    } else if (3 == position1) {
                        startActivity(new Intent(ct, SelectGroupControlSightActivity.class));
                    } else if (4 == position1) {
                        startActivity(new Intent(ct, SelectSecurityDeviceActivity.class).putExtra("hostId",hostId));
                    }

                    break;
                case 5:
                    // A colour result from PaletteActivity. The position comes back as an int
                    // (unlike request code 3's string), and a missing extra defaults to row 0.
                    String rgb = data.getStringExtra("rgb");
                    int position2 = data.getIntExtra("position", 0);
                    modelDevices.get(position2).rgb = rgb;
                    adapter.notifyItemChanged(position2);

            }
        }
    }

    /**
     * There is one row per device plus one trailing row, so adapter positions 0..size-1 map
     * straight onto modelDevices. Edit mode overlays a delete control on device rows.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * No device ever gets view type 4, because getItemViewType hands out 0-3 and 5-10. That
         * leaves 4 to the trailing row, which onCreateViewHolder builds in its default branch.
         */
        final static int VIEW_TYPE_FLOOR = 4;
        /**
         * Every holder ever created goes here and is never removed, so outEdit can strip overlays
         * even from holders that are off screen.
         */
        Set<RecyclerView.ViewHolder> viewCache = new HashSet<>(8);

        /**
         * True while delete overlays are shown. It is set by a long press on a row and cleared by
         * outEdit.
         */
        boolean inEdit = false;

        @Override

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {

                case 0:
                    holder = new MyViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.perform_recyclerview_item, parent, false));
                    break;
                case 1:
                    holder = new MyViewHolder1(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.perform_recyclerview_item1, parent, false));
                    break;
                case 2:
                    holder = new MyViewHolder2(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.perform_recyclerview_item2, parent, false));
                    break;
                case 3:
                    holder = new MyViewHolder3(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.perform_recyclerview_item3, parent, false));
                    break;
                case 5:
                    holder = new MyViewHolder5(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.perform_recyclerview_item5, parent, false));
                    break;
                case 6:
                    holder = new MyViewHolder6(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.perform_recyclerview_item6, parent, false));
                    break;
                case 7:
                    holder = new MyViewHolder7(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.perform_recyclerview_item7, parent, false));
                    break;
                case 8:
                    holder = new MyViewHolder8(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.perform_recyclerview_item8, parent, false));
                    break;
                case 9:
                    holder = new MyViewHolder9(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.perform_recyclerview_item9, parent, false));
                    break;
                case 10:
                    holder = new MyViewHolder10(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.perform_recyclerview_item11, parent, false));
                    break;
                default:
                    holder = new FloorViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.perform_recyclerview_item_0, parent, false));
                    break;
            }
            viewCache.add(holder);
            Log.i(TAG, "onCreateViewHolder: " + viewCache.size());
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The trailing row has no device behind it; returning here avoids calling
            // modelDevices.get with an index one past the end.
            if (isFloor(position)) return;
            final ModelDevice modelDevice = modelDevices.get(position);
            // Derivation: for type "258", three underscore parts give the first part ("40_2_7"
            // gives 40); otherwise the whole string is parsed when led_state is 1-4. For "777",
            // four parts give the last ("1_2_3_0" gives 0) and one part gives itself. Other types
            // parse the whole string, and anything else leaves 0.
            int state = 0;
            if ("258".equals(modelDevice.getDevice_type())) {
                String[] stateArray = modelDevice.getState().split("_");
                if (stateArray.length == 3) {
                    state = Integer.valueOf(stateArray[0]);
                } else
                    switch (modelDevice.led_state) {
                        case "1":
                            state = Integer.parseInt(modelDevice.getState());
                            break;
                        case "2":
                            state = Integer.parseInt(modelDevice.getState());
                            break;
                        case "3":
                            state = Integer.parseInt(modelDevice.getState());
                            break;
                        case "4":
                            state = Integer.parseInt(modelDevice.getState());
                            break;

                    }
            } else if ("777".equals(modelDevice.getDevice_type())) {
                Log.i("TAG", "state-" + modelDevice.getState());
                String[] stateArray = modelDevice.getState().split("_");
                if (stateArray.length == 4) {
                    state = Integer.valueOf(stateArray[3]);
                }else if(stateArray.length ==1){
                    state = Integer.valueOf(stateArray[0]);
                }

            } else {
                state = Integer.parseInt(modelDevice.getState());
            }
            // Switch rows: any non-zero state shows the switch as on.
            if (holder instanceof MyViewHolder) {
                final MyViewHolder holder1 = (MyViewHolder) holder;
                holder1.tv_name.setText(modelDevice.getNickname());

               // The label shows the delay in seconds, or stays empty when no delay is set.
               holder1.tv_time.setText(-1!=(modelDevice.getTime()) ? modelDevice.getTime()+"秒" : "");

                if (state == 0) {
                    holder1.view_switch.setOpened(false);
                } else {
                    holder1.view_switch.setOpened(true);
                }
                if (Objects.equals("65535",modelDevice.getDevice_address())) {
                    holder1.view_switch.setEnabled(false);
                }else {
                    // Toggles write "1" or "0" into the shared list at the bound position.
                    // moveItem and deleteItem trigger rebinds, which reattach listeners with
                    // current positions.
                    holder1.view_switch.setOnStateChangedListener(new SwitchView1.OnStateChangedListener() {
                        @Override
                        public void toggleToOn(SwitchView1 view) {
                            modelDevices.get(position).setState("1");
                            view.setOpened(true);
                        }

                        @Override
                        public void toggleToOff(SwitchView1 view) {
                            modelDevices.get(position).setState("0");
                            view.setOpened(false);

                        }
                    });
                    // Opens the delay picker with request code 3; the position travels as a string
                    // and comes back in the same form.
                    holder1.rl_time.setOnClickListener(v -> {
                        startActivityForResult(new Intent(ct, SetTimeActivity.class).
                                putExtra("position", "" + position), 3);
                    });
                }
            } else if (holder instanceof MyViewHolder1) {
                final MyViewHolder1 holder1 = (MyViewHolder1) holder;
                holder1.tv_name.setText(modelDevice.getNickname());
                holder1.tv_time.setText(-1!=(modelDevice.getTime()) ? modelDevice.getTime()+"秒" : "");

                // The stored state is used directly as the percentage. While dragging only the
                // label changes; the state is written on release, so intermediate values are never
                // saved.
                holder1.seekbar.setProgress(state);
                holder1.progressValue.setText(state + "%");
                if (Objects.equals("65535",modelDevice.getDevice_address())) {
                    holder1.seekbar.setEnabled(false);
                }else {
                    holder1.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            ((MyViewHolder1) holder).progressValue.setText(seekBar.getProgress() + "%");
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
                    startActivityForResult(new Intent(ct, SetTimeActivity.class).
                            putExtra("position", "" + position), 3);
                });
            } else if (holder instanceof MyViewHolder2) {
                // The curtain and window types each get their own icon; other types keep the
                // layout's default.
                if ("512".equals(modelDevice.getDevice_type())) {
                    ((MyViewHolder2) holder).iv_icon.setImageResource(R.drawable.equ_small_curtain);
                } else if ("514".equals(modelDevice.getDevice_type())) {
                    ((MyViewHolder2) holder).iv_icon.setImageResource(R.drawable.euq_pus_window);

                } else if ("517".equals(modelDevice.getDevice_type())) {
                    ((MyViewHolder2) holder).iv_icon.setImageResource(R.drawable.euq_pus_window);
                }
                final MyViewHolder2 holder2 = (MyViewHolder2) holder;
                holder2.tv_name.setText(modelDevice.getNickname());
                holder2.tv_time.setText(-1!=(modelDevice.getTime()) ? modelDevice.getTime()+"秒" : "");

                holder2.seekbar.setProgress(state);
                holder2.progressValue.setText(state + "%");
                if (Objects.equals("65535",modelDevice.getDevice_address())) {
                    holder2.seekbar.setEnabled(false);
                } else {
                    holder2.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            ((MyViewHolder2) holder).progressValue.setText(seekBar.getProgress() + "%");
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
                holder2.rl_time.setOnClickListener(v -> {
                    startActivityForResult(new Intent(ct, SetTimeActivity.class).
                            putExtra("position", "" + position), 3);
                });
            } else if (holder instanceof MyViewHolder3) {
                // Rows get here through type 65488 or through any device whose address is 65535,
                // because getItemViewType forces those to type 3. The hex cases are 0x0102 = 258,
                // 0x0103 = 259, 0x0104 = 260, 0x0200 = 512 and 0xFFD0 = 65488. A state of exactly
                // "0" shows the off text and icon; anything else shows on.
                int typeInt = Integer.parseInt(modelDevice.getDevice_type());
                // These rows show the host's name rather than the device nickname.
                if (0x0102 == typeInt) {
                    if ("0".equals(modelDevice.getState())) {
                        ((MyViewHolder3) holder).tv_name.setText(host_name);
                        ((MyViewHolder3) holder).tv_state1.setText("LED全关");
                        ((MyViewHolder3) holder).iv_icon.setImageResource(icons[6]);
                    } else {
                        ((MyViewHolder3) holder).tv_state1.setText("LED全开");
                        ((MyViewHolder3) holder).tv_name.setText(host_name);
                        ((MyViewHolder3) holder).iv_icon.setImageResource(icons[7]);
                    }

                } else if (0x0103 == typeInt) {
                    if ("0".equals(modelDevice.getState())) {
                        ((MyViewHolder3) holder).tv_name.setText(host_name);
                        ((MyViewHolder3) holder).tv_state1.setText("灯全关");
                        ((MyViewHolder3) holder).iv_icon.setImageResource(icons[1]);
                    } else {
                        ((MyViewHolder3) holder).tv_state1.setText("灯全开");
                        ((MyViewHolder3) holder).tv_name.setText(host_name);
                        ((MyViewHolder3) holder).iv_icon.setImageResource(icons[0]);
                    }
                } else if (0x0104 == typeInt) {
                    if ("0".equals(modelDevice.getState())) {
                        ((MyViewHolder3) holder).tv_state1.setText("调光全关");
                        ((MyViewHolder3) holder).tv_name.setText(host_name);
                        ((MyViewHolder3) holder).iv_icon.setImageResource(icons[3]);
                    } else {
                        ((MyViewHolder3) holder).tv_state1.setText("调光全开");
                        ((MyViewHolder3) holder).tv_name.setText(host_name);
                        ((MyViewHolder3) holder).iv_icon.setImageResource(icons[2]);
                    }
                } else if (0x0200 == typeInt) {
                    if ("0".equals(modelDevice.getState())) {
                        ((MyViewHolder3) holder).tv_state1.setText("窗帘全关");
                        ((MyViewHolder3) holder).tv_name.setText(host_name);
                        ((MyViewHolder3) holder).iv_icon.setImageResource(icons[5]);
                    } else {
                        ((MyViewHolder3) holder).tv_state1.setText("窗帘全开");
                        ((MyViewHolder3) holder).tv_name.setText(host_name);
                        ((MyViewHolder3) holder).iv_icon.setImageResource(icons[4]);
                    }
                } else if (0xFFD0 == typeInt) {
                    ((MyViewHolder3) holder).tv_name.setText(modelDevice.getNickname());
                    ((MyViewHolder3) holder).iv_icon.setImageResource(sight1[Integer.parseInt(modelDevice.getDeviceid())]);
                }
                ((MyViewHolder3) holder).tv_state.setText("");
                // A time of -1 means no delay is set, and the time label is cleared.
                ((MyViewHolder3) holder).tv_time.setText(-1!=(modelDevice.getTime()) ? modelDevice.getTime()+"秒" : "");


                ((MyViewHolder3) holder).rl_time.setOnClickListener(v -> {
                    // Grouped rows have no switch or slider; only the delay can be edited here.
                    startActivityForResult(new Intent(ct, SetTimeActivity.class).
                            putExtra("position", "" + position), 3);
                });
            } else if (holder instanceof MyViewHolder5) {
                // Type 266 rows behave like switch rows but with no address check, so the switch
                // always gets its listener.
                final MyViewHolder5 myViewHolder5 = (MyViewHolder5) holder;
                myViewHolder5.tv_name.setText(modelDevice.getNickname());
                myViewHolder5.tv_time.setText(-1!=(modelDevice.getTime()) ? modelDevice.getTime()+"秒" : "");

                if (state == 0) {
                    myViewHolder5.view_switch.setOpened(false);
                } else {
                    myViewHolder5.view_switch.setOpened(true);
                }
                myViewHolder5.view_switch.setOnStateChangedListener(new SwitchView1.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(SwitchView1 view) {
                        modelDevices.get(position).setState("1");
                        view.setOpened(true);
                    }

                    @Override
                    public void toggleToOff(SwitchView1 view) {
                        modelDevices.get(position).setState("0");
                        view.setOpened(false);

                    }
                });
                myViewHolder5.rl_time.setOnClickListener(v -> {
                    startActivityForResult(new Intent(ct, SetTimeActivity.class).
                            putExtra("position", "" + position), 3);
                });

            } else if (holder instanceof MyViewHolder6) {
                // The icon below is set only when a condition holds. Keeping this holder out of
                // the recycle pool ensures it never shows an icon left over from another row.
                // Types 7, 8 and 9 do the same.
                holder.setIsRecyclable(false);
                // Only rows with address 65504 and a set icon (not -1) take a coloured scene icon
                // from sight1.
                if (modelDevice.getDevice_address().equals("65504")) {
                    if(modelDevice.getIco()!=-1)
                        ((MyViewHolder6) holder).iv_icon.setImageResource(sight1[modelDevice.getIco()]);
                }
                final MyViewHolder6 myViewHolder6 = (MyViewHolder6) holder;
                myViewHolder6.tv_name.setText(modelDevice.getNickname());
                myViewHolder6.tv_time.setText(-1!=(modelDevice.getTime()) ? modelDevice.getTime()+"秒" : "");

                if (state == 0) {
                    myViewHolder6.view_switch.setOpened(false);
                } else {
                    myViewHolder6.view_switch.setOpened(true);
                }

                myViewHolder6.view_switch.setOnStateChangedListener(new SwitchView1.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(SwitchView1 view) {
                        modelDevices.get(position).setState("1");
                        view.setOpened(true);
                    }

                    @Override
                    public void toggleToOff(SwitchView1 view) {
                        modelDevices.get(position).setState("0");
                        view.setOpened(false);

                    }
                });

                myViewHolder6.rl_time.setOnClickListener(v -> {
                    startActivityForResult(new Intent(ct, SetTimeActivity.class).
                            putExtra("position", "" + position), 3);
                });

            } else if (holder instanceof MyViewHolder7) {
                // Same non-recycling and conditional icon as type 6, with a percentage slider in
                // place of a switch.
                holder.setIsRecyclable(false);
                if (modelDevice.getDevice_address().equals("65504")) {
                    if(modelDevice.getIco()!=-1)
                        ((MyViewHolder7) holder).iv_icon.setImageResource(sight1[modelDevice.getIco()]);
                }

                final MyViewHolder7 myViewHolder7 = (MyViewHolder7) holder;
                myViewHolder7.tv_name.setText(modelDevice.getNickname());
                myViewHolder7.tv_time.setText(-1!=(modelDevice.getTime()) ? modelDevice.getTime()+"秒" : "");

                // As with type 1, the label follows the drag and the state is saved only when the
                // thumb is released.
                myViewHolder7.seekbar.setProgress(state);
                myViewHolder7.progressValue.setText(state + "%");

                myViewHolder7.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        ((MyViewHolder7) holder).progressValue.setText(seekBar.getProgress() + "%");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        modelDevice.setState(String.valueOf(seekBar.getProgress()));
                    }
                });

                myViewHolder7.rl_time.setOnClickListener(v -> {
                    startActivityForResult(new Intent(ct, SetTimeActivity.class).
                            putExtra("position", "" + position), 3);
                });

            } else if (holder instanceof MyViewHolder8) {
                // Same non-recycling and conditional icon rule as types 6 and 7.
                holder.setIsRecyclable(false);
                if (modelDevice.getDevice_address().equals("65504")) {
                    if(modelDevice.getIco()!=-1)
                        ((MyViewHolder8) holder).iv_icon.setImageResource(sight1[modelDevice.getIco()]);
                }

                final MyViewHolder8 myViewHolder8 = (MyViewHolder8) holder;
                myViewHolder8.tv_name.setText(modelDevice.getNickname());
                myViewHolder8.tv_time.setText(-1!=(modelDevice.getTime()) ? modelDevice.getTime()+"秒" : "");

                // colour temperature 2700..6500 mapped onto progress 0..100
                myViewHolder8.seekbar.setProgress((state - 2700) * 100 / 3800);
                // The label shows the stored value itself, not the slider percentage. Integer
                // division loses detail: state 3000 maps to progress 7, and 7 maps back to 2966.
                myViewHolder8.progressValue.setText(state + "");

                myViewHolder8.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Worked example: progress 50 gives 50*3800/100 + 2700 = 4600, and a state
                        // of 4600 maps back to progress 50.
                        int values = (seekBar.getProgress() * 3800) / 100 + 2700;
                        ((MyViewHolder8) holder).progressValue.setText(values + "");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The same conversion as the label, so the saved value always matches what
                        // the user saw on release, from 2700 at progress 0 to 6500 at 100.
                        int values = (seekBar.getProgress() * 3800) / 100 + 2700;
                        modelDevice.setState(String.valueOf(values));
                    }
                });

                myViewHolder8.rl_time.setOnClickListener(v -> {
                    startActivityForResult(new Intent(ct, SetTimeActivity.class).
                            putExtra("position", "" + position), 3);
                });
            } else if (holder instanceof MyViewHolder9) {
                // Same non-recycling and conditional icon rule as types 6 to 8.
                holder.setIsRecyclable(false);
                if (modelDevice.getDevice_address().equals("65504")) {
                    if(modelDevice.getIco()!=-1)
                        ((MyViewHolder9) holder).iv_icon.setImageResource(sight1[modelDevice.getIco()]);
                }

                final MyViewHolder9 myViewHolder9 = (MyViewHolder9) holder;
                myViewHolder9.tv_name.setText(modelDevice.getNickname());
                myViewHolder9.tv_time.setText(-1!=(modelDevice.getTime()) ? modelDevice.getTime()+"秒" : "");

                // Shows the stored colour string. Tapping the colour area opens PaletteActivity
                // with request code 5, and the result is written back into this device's rgb
                // field.
                myViewHolder9.tvHSBValue.setText(modelDevice.rgb);
                myViewHolder9.rlLayout.setOnClickListener(v -> {
                    startActivityForResult(new Intent(ct, PaletteActivity.class)
                                    .putExtra("position", position)
                            , 5);
                });
                myViewHolder9.rl_time.setOnClickListener(v -> {
                    startActivityForResult(new Intent(ct, SetTimeActivity.class).
                            putExtra("position", "" + position), 3);
                });

            }else if (holder instanceof MyViewHolder10) {
                // Type 777 rows: the switch follows the int derived above, which for a four-part
                // state is its last part.
                if (state == 0) {
                    ((MyViewHolder10) holder).view_switch.setOpened(false);
                } else {
                    ((MyViewHolder10) holder).view_switch.setOpened(true);
                }
                // Split once at bind time, so each toggle rebuilds from the state as it was then.
                // With four parts only the last part is replaced ("a_b_c_0" becomes "a_b_c_1");
                // with one part the whole state is replaced; any other length changes nothing in
                // the list.
                final String [] strings = modelDevices.get(position).getState().split("_");
                ((MyViewHolder10) holder).view_switch.setOnStateChangedListener(new SwitchView1.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(SwitchView1 view) {
                        if(strings.length==4) modelDevices.get(position).setState(strings[0]+"_"+strings[1]+"_"+strings[2]+"_1");
                        else if(strings.length==1)  modelDevices.get(position).setState("1");
                        view.setOpened(true);
                    }

                    @Override
                    public void toggleToOff(SwitchView1 view) {
                    if(strings.length==4) modelDevices.get(position).setState(strings[0]+"_"+strings[1]+"_"+strings[2]+"_0");
                    else if(strings.length==1)  modelDevices.get(position).setState("0");
                        view.setOpened(false);

                    }
                });
            }
            // In edit mode each device row gets a full-size overlay, tagged 123, with an
            // 8dp-padded delete icon at the right. dismissX runs first so a rebind never stacks
            // two overlays. A tap on the icon deletes the row, and a tap elsewhere on the overlay
            // leaves edit mode.
            if (inEdit && holder instanceof BaseLongClickHolder && holder.itemView instanceof ViewGroup) {
                {
                    ((BaseLongClickHolder) holder).dismissX();
                    RelativeLayout layout = new RelativeLayout(holder.itemView.getContext());
                    ImageView view = new ImageView(holder.itemView.getContext());
                    final int p = DensityUtil.dp2px(getApplication(), 8);
                    view.setPadding(p, p, p, p);
                    view.setImageResource(R.drawable.sys_delete_grey);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params.setMargins(p, p, p, p);
                    layout.addView(view, params);
                    view.setOnClickListener(v -> {
                        Log.i(TAG, "delete onClick: ");
                        deleteItem(position);
                    });
                    layout.setOnClickListener(v -> {
                        // outEdit ignores the position and clears the overlays of every cached
                        // holder.
                        outEdit(position);
                    });
                    // The tag is how dismissX finds the overlay again to remove it.
                    layout.setTag(123);
                    ((ViewGroup) holder.itemView).addView(layout, ((ViewGroup) holder.itemView).getChildCount(), new LinearLayout.LayoutParams(-1, -1));
                }
            }
            // The trailing row never reaches this line because of the early return, so only device
            // rows can start edit mode.
            holder.itemView.setOnLongClickListener(v -> {
                // Enters edit mode and then redraws every row so each bound device row adds its
                // overlay.
                inEdit();
                notifyDataSetChanged();
                return true;
            });
        }


        @Override
        public int getItemViewType(int position) {
            if (position < modelDevices.size()) {
                ModelDevice modelDevice = modelDevices.get(position);
                String type = modelDevice.getDevice_type();
                int view = 0;
                if ("259".equals(type))
                    view = 0;
                else if ("260".equals(type))
                    view = 1;
                else if ("512".equals(type)
                        || "514".equals(type)
                        || "517".equals(type))
                    view = 2;
                else if ("65488".equals(type))
                    view = 3;
                else if ("266".equals(type))
                    view = 5;
                else if ("258".equals(type)) {
                    switch (modelDevice.led_state) {
                        case "1":
                            view = 6;
                            break;
                        case "2":
                            view = 7;
                            break;
                        case "3":
                            view = 8;
                            break;
                        case "4":
                            view = 9;
                            break;
                    }
                }else if ("777".equals(type))
                   view = 10;

                else
                    view = 0;
                // Checked last, so an address of 65535 overrides the type mapping and always gives
                // the grouped view type 3.
                if("65535".equals(modelDevices.get(position).getDevice_address())){
                    view = 3;
                }

                return view;
            }

            // Only the position one past the last device reaches here.
            return VIEW_TYPE_FLOOR;
        }

        @Override
        public int getItemCount() {
            // The extra one is the trailing add row, which exists even when the device list is
            // empty.
            return modelDevices.size() + 1;
        }

        /**
         * Returns false when already in edit mode and leaves the state unchanged; only the first
         * call switches it on.
         */
        public boolean inEdit() {
            Log.i(TAG, "inEdit: call");
            if (inEdit) return false;
            Log.i(TAG, "inEdit: do" + viewCache.size());
            inEdit = true;
            return true;
        }

        /**
         * Clears the flag and removes the overlays directly from cached holders without asking the
         * adapter to rebind.
         */
        public void outEdit(int position) {
            Log.i(TAG, "outEdit() : call");
            if (inEdit) {
                Log.i(TAG, "outEdit: do" + viewCache.size());
                inEdit = false;
                for (RecyclerView.ViewHolder h : viewCache) {
                    if (h instanceof BaseLongClickHolder) {
                        ((BaseLongClickHolder) h).dismissX();
                    }
                }
            }
        }

        boolean isInEdit() {
            return inEdit;
        }

        /**
         * ItemTouchHelper calls this once per step, so the two positions are neighbours and a swap
         * moves the row by one. Example: 2 to 3 swaps those entries and rebinds 2 rows starting at
         * 2, which refreshes the positions captured by their listeners.
         */
        public void moveItem(int fromPosition, int toPosition) {
            if (isFloor(toPosition) || isFloor(fromPosition)) return;
            Collections.swap(modelDevices, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            adapter.notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1, "move");

        }

        /**
         * @param position 指定 位置
         */
        public void deleteItem(int position) {
            // Removes the device from the shared list and redraws everything. inEdit stays true,
            // so the remaining rows get their overlays again on rebind.
            modelDevices.remove(position);
            adapter.notifyDataSetChanged();
        }


        /**
         * With three devices the count is 4, so position 3 is the trailing row.
         */
        boolean isFloor(int position) {
            return position == getItemCount() - 1;
        }

        /**
         * Base class for every device row holder, so outEdit and onBindViewHolder can add and
         * remove the delete overlay without knowing the row type.
         */
        class BaseLongClickHolder extends RecyclerView.ViewHolder {
            BaseLongClickHolder(View itemView) {
                super(itemView);
            }

            /**
             * Builds the same overlay as onBindViewHolder. The delete icon uses the given
             * position, and a tap elsewhere uses the holder's current adapter position.
             */
            void showX(int position) {
                if (itemView instanceof ViewGroup) {
                    {
                        RelativeLayout layout = new RelativeLayout(itemView.getContext());
                        ImageView view = new ImageView(itemView.getContext());
                        final int p = DensityUtil.dp2px(getApplication(), 8);
                        view.setPadding(p, p, p, p);
                        view.setImageResource(R.drawable.sys_delete_grey);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        params.setMargins(p, p, p, p);
                        layout.addView(view, params);
                        view.setOnClickListener(v -> {
                            Log.i(TAG, "delete onClick: ");
                            deleteItem(position);
                        });
                        layout.setOnClickListener(v -> {
                            outEdit(getAdapterPosition());
                        });
                        layout.setTag(123);
                        ((ViewGroup) itemView).addView(layout, ((ViewGroup) itemView).getChildCount(), new LinearLayout.LayoutParams(-1, -1));
                    }
                }
            }

            /**
             * Finds the overlay by tag 123 within the row's view tree; a row without an overlay is
             * left as it is.
             */
            void dismissX() {
                if (itemView instanceof ViewGroup) {
                    View view = itemView.findViewWithTag(123);
                    if (view != null) ((ViewGroup) itemView).removeView(view);
                }
            }
        }

        /**
         * View type 0: a row with a switch plus a delay control.
         */
        class MyViewHolder extends BaseLongClickHolder {
            TextView tv_name;
            TextView tv_state;
            ImageView iv_icon;
            SwitchView1 view_switch;
            TextView tv_time;
            RelativeLayout rl_time;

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
         * View type 1: a row with a percentage slider and a live value label.
         */
        class MyViewHolder1 extends BaseLongClickHolder {
            TextView tv_state;
            TextView tv_name;
            ImageView iv_icon;
            SeekBar seekbar;
            TextView tv_time;
            RelativeLayout rl_time;
            TextView progressValue;


            MyViewHolder1(View view) {
                super(view);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                seekbar = (SeekBar) view.findViewById(R.id.seekbar);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
                progressValue = (TextView) view.findViewById(R.id.progressValue);
            }
        }

        /**
         * View type 2: a curtain or window row with a percentage slider.
         */
        class MyViewHolder2 extends BaseLongClickHolder {
            TextView tv_state;
            TextView tv_name;
            ImageView iv_icon;
            SeekBar seekbar;
            TextView tv_time;
            RelativeLayout rl_time;
            TextView progressValue;

            MyViewHolder2(View view) {
                super(view);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                seekbar = (SeekBar) view.findViewById(R.id.seekbar);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
                progressValue = (TextView) view.findViewById(R.id.progressValue);
            }
        }

        /**
         * View type 3: a grouped row that shows a state text and an icon, with no control besides
         * the delay.
         */
        class MyViewHolder3 extends BaseLongClickHolder {
            TextView tv_state1, tv_name, tv_state;
            ImageView iv_icon;
            TextView tv_time;
            RelativeLayout rl_time;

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
         * View type 5: a row with a switch and a delay control.
         */
        class MyViewHolder5 extends BaseLongClickHolder {
            TextView tv_state;
            TextView tv_name;
            ImageView iv_icon;
            SwitchView1 view_switch;
            TextView tv_time;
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

        /**
         * View type 6: a switch row for type "258" devices whose led_state is 1.
         */
        class MyViewHolder6 extends BaseLongClickHolder {
            TextView tv_name;
            TextView tv_state;
            ImageView iv_icon;
            SwitchView1 view_switch;
            TextView tv_time;
            RelativeLayout rl_time;

            public MyViewHolder6(View view) {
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
         * View type 7: a slider row for type "258" devices whose led_state is 2.
         */
        class MyViewHolder7 extends BaseLongClickHolder {
            TextView tv_state;
            TextView tv_name;
            ImageView iv_icon;
            SeekBar seekbar;
            TextView tv_time;
            RelativeLayout rl_time;
            TextView progressValue;

            MyViewHolder7(View view) {
                super(view);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                seekbar = (SeekBar) view.findViewById(R.id.seekbar);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
                progressValue = (TextView) view.findViewById(R.id.progressValue);
            }
        }

        /**
         * View type 8: a colour-temperature slider row for type "258" devices whose led_state is
         * 3.
         */
        class MyViewHolder8 extends BaseLongClickHolder {
            TextView tv_state;
            TextView tv_name;
            ImageView iv_icon;
            SeekBar seekbar;
            TextView tv_time;
            RelativeLayout rl_time;
            TextView progressValue;

            MyViewHolder8(View view) {
                super(view);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                seekbar = (SeekBar) view.findViewById(R.id.seekbar);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
                progressValue = (TextView) view.findViewById(R.id.progressValue);
            }
        }

        /**
         * View type 9: a colour row for type "258" devices whose led_state is 4; it opens
         * PaletteActivity.
         */
        class MyViewHolder9 extends BaseLongClickHolder {
            TextView tv_name;
            TextView tv_state;
            ImageView iv_icon;
            RelativeLayout rlLayout;
            TextView tv_time;
            RelativeLayout rl_time;
            TextView tvHSBValue;

            public MyViewHolder9(View view) {
                super(view);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                rlLayout = (RelativeLayout) view.findViewById(R.id.rlLayout);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
                tvHSBValue = (TextView) view.findViewById(R.id.tvHSBValue);
            }
        }

        /**
         * View type 10: a switch row for type "777" devices.
         */
        class MyViewHolder10 extends BaseLongClickHolder {
            TextView tv_name;
            TextView tv_state;
            ImageView iv_icon;
            SwitchView1 view_switch;
            TextView tv_time;
            RelativeLayout rl_time;

            public MyViewHolder10(View view) {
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
         * The trailing row. It is not a BaseLongClickHolder, so it never gets an overlay, and its
         * listeners are set once here because onBindViewHolder returns early for it.
         */
        class FloorViewHolder extends RecyclerView.ViewHolder {
            public FloorViewHolder(View itemView) {
                super(itemView);
                // Consumes the long press so holding the trailing row neither starts edit mode nor
                // does anything else.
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
                        // In edit mode the add button only leaves edit mode. Otherwise it opens
                        // the device-type picker with request code 4, whose choice
                        // onActivityResult routes to a selector screen.
                        if (isInEdit()) {
                            outEdit(getAdapterPosition());
                        } else
                            startActivityForResult(new Intent(ct, SetDeviceTypeActivity.class), 4);
                    }
                });
            }
        }

    }

    /**
     * Turns a delay choice index into its label; the index must be 0..9, since any other value
     * throws ArrayIndexOutOfBoundsException. Example: index 7 gives "15秒".
     */
    private String setTime(int time) {
        String string = null;
        String[] arr = {"0秒", "1秒", "2秒", "3秒", "5秒", "8秒"
                , "10秒", "15秒", "20秒", "30秒"};
        string = arr[time];
        return string;

    }

    /**
     * Registered in initView and removed in onDestroy. onChange shows a toast for codes 2, 3 and 4
     * and ignores all others.
     */
    MyApplication.MyCallBack.CallBack tcpCallBack = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int stateType) {
            switch (stateType){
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
        public void onData(PackageModel model) {
            if(model.getFrameType() == 0xA0){
                // byte is signed in Java, so the status is compared against (byte)0xff, which is
                // -1. A plain 0xff is the int 255 and would never match.
                byte  sta = model.getData()[0];
                dismissLoadingDialog();
                if(sta==(byte)0xff) CustomToast.INSTANCE.showToast(ct,"添加失败");
                else if(sta==(byte)0xF0) CustomToast.INSTANCE.showToast(ct,"超时");
                else {
                    CustomToast.INSTANCE.showToast(ct, "添加成功");
                    // Success closes the screen. The add path shows a success toast first, while
                    // the update path below finishes with no toast.
                    finish();
                }
            }else if(model.getFrameType() == 0xA1){
                byte  sta = model.getData()[0];
                dismissLoadingDialog();
                if(sta==(byte)0xff) CustomToast.INSTANCE.showToast(ct,"修改失败");
                else if(sta==(byte)0xF0) CustomToast.INSTANCE.showToast(ct,"超时");
                else {
                    finish();
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback so replies arriving after this screen is destroyed no longer reach
        // it.
        MyApplication.MyCallBack.getInstance().unRegister(tcpCallBack);
    }


}
