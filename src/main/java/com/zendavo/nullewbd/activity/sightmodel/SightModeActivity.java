/*
 * Shows the user's scenes in a three-column grid whose last cell is an add tile, and lets the user
 * run, edit, delete and reorder them. Zigbee scenes ("zig") are listed, run, read and deleted by
 * building PackageModel frames and sending them through NettyClientManager on a background
 * executor. The replies come back through SightCallBack, which updates list, adapter and dialog.
 * Air scenes ("air") are listed and run over the same TCP channel but read and deleted through
 * ApiService over HTTP, and the server code -2 triggers a token refresh followed by a repeat of
 * the request. The callback is registered in initData and unregistered in onDestroy, and both
 * scene kinds are requested again on every onResume.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.air.AirSightAddInfoActivity;
import com.zendavo.nullewbd.activity.sightmodel.air.SetAirSightModelActivity;
import com.zendavo.nullewbd.activity.sightmodel.model.AirModel;
import com.zendavo.nullewbd.activity.sightmodel.model.Model;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.DelAirModelHead;
import com.zendavo.nullewbd.net.head.GetAirModelInfoHead;
import com.zendavo.nullewbd.net.response.DelAirModelEntity;
import com.zendavo.nullewbd.net.response.GetAirModelInfoEntity;
import com.zendavo.nullewbd.net.response.ObtainGroupEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AnimUtils;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.SortHelper;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lvtushiguang.widget.dialog.LoadingDailog;
import net.lvtushiguang.widget.intro.SlipPageIntroView;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SightModeActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RelativeLayout rl_back;
    private TextView tv_model;
    /**
     * Scene entries behind the grid. It starts as the same object as Appdate.AppModel, and
     * SightCallBack may replace it with the sorted result. Adapter positions run one past its size
     * for the add tile.
     */
    List<Model> list;
    MyViewAdapter adapter;
    private ObjectAnimator objectAnimator;
    /**
     * Index of the entry being deleted. It is written when the user confirms, then read by the
     * 0xA3 branch of SightCallBack and by delAirModel, including its retry.
     */
    int delPosition;
    /**
     * Loading dialog shown by control, controlAir, getAirModelInfo and getModelItem. SightCallBack
     * dismisses it on the next TCP reply, and getAirModelInfo dismisses it itself.
     */
    LoadingDailog dialog;
    private SlipPageIntroView mIntro;
    private static final String TAG = "SightModeActivity";
    /**
     * Both load flags are set true by SightCallBack when an air (0xF1) or zigbee (0xA2) list
     * arrives, and the list is sorted only while both are true.
     */
    boolean isLoadAirModel = false;
    boolean isLoadMode = false;
    /**
     * Groups loaded by achieveGroup and searched by SightCallBack to name the group entries of a
     * scene.
     */
    List<ObtainGroupEntity.ObtainGroupResult> groupControllist = new ArrayList<>();
    /**
     * Cleared in onResume and set when the user taps an unselected scene, so SightCallBack shows
     * the offline toast only after such a tap.
     */
    boolean isClick = false;
    /**
     * Kept in a field so onDestroy unregisters the same instance that initData registered.
     */
    MyApplication.MyCallBack.CallBack call = new SightCallBack(this);

    private List<Device> deviceList;
    /**
     * Normal and selected (white) icons, 15 each in matching order. A model's icon value indexes
     * both arrays, so it must lie in 0 to 14.
     */
    private int[] sight = {R.drawable.scene_pet, R.drawable.scene_film, R.drawable.scene_work,
            R.drawable.scene_back, R.drawable.scene_leave, R.drawable.scene_romance,
            R.drawable.scene_getup, R.drawable.scene_clean, R.drawable.scene_lightsoff,
            R.drawable.scene_lightson, R.drawable.scene_sleep, R.drawable.scene_baby,
            R.drawable.scene_read, R.drawable.scene_happy, R.drawable.scene_game};
    private int[] sight1 = {R.drawable.scene_pet_white, R.drawable.scene_film_white, R.drawable.scene_work_white,
            R.drawable.scene_back_white, R.drawable.scene_leave_white, R.drawable.scene_romance_white,
            R.drawable.scene_getup_white, R.drawable.scene_clean_white, R.drawable.scene_lightsoff_white,
            R.drawable.scene_lightson_white, R.drawable.scene_sleep_white, R.drawable.scene_baby_white,
            R.drawable.scene_read_white, R.drawable.scene_happy_white, R.drawable.scene_game_white};

    @Override
    public void setContentLayout() {
        setContentView(R.layout.sight_mode_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        // The group request starts before the views are looked up; its reply only fills
        // groupControllist.
        achieveGroup();
        recyclerView = findViewById(R.id.sight_left_recycler);
        rl_back = findViewById(R.id.rl_back);
        tv_model = findViewById(R.id.tv_model);

        mIntro = findViewById(R.id.intro);
        mIntro.setDate(new int[]{R.drawable.guide_scene_2kind,R.drawable.guide_scene_longpress});
        mIntro.setOnClickNextListener(v -> {
            mIntro.setVisibility(View.GONE);
            SP_Utils.saveBoolean("not_sure_intro_4", false);
        });
        // The intro shows while the stored flag is true, which is its default. Tapping next hides
        // it and stores false, so it shows only until dismissed once.
        if (SP_Utils.getBoolean("not_sure_intro_4", true)) {
            mIntro.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        deviceList = DataSupport.findAll(Device.class);
        // From here until onDestroy, replies to the TCP requests reach SightCallBack, which uses
        // the adapter created below.
        MyApplication.MyCallBack.getInstance().register(call);
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 3));
        // list shares the Appdate.AppModel object, so whatever that list already holds is shown at
        // once.
        list = Appdate.AppModel;
        adapter = new MyViewAdapter();
        recyclerView.setAdapter(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only finger-up events are acted on, and returning false never takes the gesture
                // from the RecyclerView or ItemTouchHelper. Lifting over empty space clears every
                // selection, and lifting over an item stops any wobble animation.
                View childViewUnder = rv.findChildViewUnder(e.getX(), e.getY());
                //空白处
                if (childViewUnder == null && e.getAction() == MotionEvent.ACTION_UP) {
                    for (Model model : list) {
                        model.setSelect(false);
                    }
                    adapter.notifyDataSetChanged();

                }
                //子view
                if (childViewUnder != null && e.getAction() == MotionEvent.ACTION_UP) {
                    if (objectAnimator != null) {
                        objectAnimator.cancel();
                    }


                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        rl_back.setOnClickListener(this);
        tv_model.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen clears selection and the tap flag, then requests both scene
        // lists again. Replies refresh existing entries through hasModel and hasAirModel instead
        // of duplicating them.
        isClick = false;
        for (int i = 0; i < Appdate.AppModel.size(); i++) {
            Appdate.AppModel.get(i).setSelect(false);
        }
        findModel();
        findAirModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_model:
                startActivity(new Intent(ct, FixedModelActivity.class));
                break;

        }
    }

    /**
     * Rocks the item between -1 and 1 degrees every 100 ms and reverses forever until cancelled.
     * Only one animator exists at a time, and cancelling resets the item's rotation to 0.
     */
    public void amin(final RecyclerView.ViewHolder viewHolder) {

        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("rotation", -1f, 1);
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }

        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewHolder.itemView, p1);
        objectAnimator.setDuration(100);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                viewHolder.itemView.setRotation(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();

    }


    //拖拉回调
    public class ItemCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The position equal to list.size() is the add tile, which gets no drag or swipe
            // flags. Scene items drag in four directions and are never swiped.
            if (viewHolder.getAdapterPosition() == list.size()) {
                return makeMovementFlags(0, 0);
            }
            return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Dropping onto the add tile is refused so it stays last. A move shifts items rather
            // than swapping two: from 0 to 2 it swaps (0,1) then (1,2), turning [A,B,C] into
            // [B,C,A], which matches notifyItemMoved.
            if (target.getAdapterPosition() == list.size()) {
                return false;
            }
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
            if (fromPosition < toPosition) {
                //分别把中间所有的item的位置重新交换
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(list, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(list, i, i - 1);
                }
            }
            // The order is saved on every step of a drag, not only on drop.
            SortHelper.saveSenceList(ct, list);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }



        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Any state other than 0 (idle) with a holder present starts the wobble on that item.
            if (actionState != 0) {//拖动变化的状态，0的时候手指松开
                if (viewHolder != null) {//当状态不为初始状态的时候开始动画
                    amin(viewHolder);

                }
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // After the drag ends, the wobble stops, the rotation is cleared and all rows rebind.
            if (objectAnimator != null) {
                objectAnimator.cancel();
                objectAnimator = null;
                viewHolder.itemView.setRotation(0);
            }
            adapter.notifyDataSetChanged();
        }
    }

    class MyViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // View type 0 is a scene cell; type 1, used only for the trailing position, is the add
            // tile.
            if (viewType == 0) {
                holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sight_left_item, parent, false));
            } else {
                holder = new MyViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.sight_left_item_defute, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            // The add tile needs at least one stored Host. It opens SetAirSightModelActivity with
            // request code 1, and onActivityResult handles the result.
            if (position == list.size()) {
                MyViewHolder1 holder = (MyViewHolder1) holder1;
                holder.rl_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Host> host_list=DataSupport.findAll(Host.class);
                        if(host_list.size()>0){
                            startActivityForResult(new Intent(ct, SetAirSightModelActivity.class), 1);
                        }else {
                            CustomToast.INSTANCE.showToast(ct,"请先添加网关");
                        }
                    }
                });


            } else {
                final Model model = list.get(position);
                final MyViewHolder holder = (MyViewHolder) holder1;
                holder.tv_name.setText(" " + model.getName());
                if ("zig".equals(model.getType())) {
                    holder.iv_type.setImageResource(R.drawable.z);
                } else {
                    holder.iv_type.setImageResource(R.drawable.h);
                }
                // Selected cells use the white icon set and show the delete button; others use the
                // normal icons and hide it.
                if (model.isSelect()) {
                    holder.iv_icon.setImageResource(sight1[model.getIcon()]);
                    holder.iv_online.setImageResource(R.drawable.icon_draw_withe);
                    holder.tv_name.setTextColor(getResources().getColor(R.color.white));

                    holder.iv_del.setVisibility(View.VISIBLE);

                } else {
                    holder.iv_icon.setImageResource(sight[model.getIcon()]);
                    holder.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    holder.tv_name.setTextColor(getResources().getColor(R.color.text_color_small));

                    holder.iv_del.setVisibility(View.GONE);
                }
                holder.iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(ct).setMessage("删除情景")
                                .setPositiveButton("确定", (dialog, which) -> {
                                    dialog.dismiss();
                                    // delPosition must be set before either delete call, since
                                    // both the 0xA3 reply and delAirModel find the row by that
                                    // index. Zigbee scenes are deleted by TCP with the position
                                    // parsed as an int, air scenes by HTTP.
                                    delPosition = position;
                                    if ("zig".equals(model.getType())) {
                                        delModel(list.get(position).getDeviceId(), Integer.parseInt(list.get(position).getPosition()));
                                    } else {
                                        delAirModel();
                                    }
                                    // The row is deselected at once; its removal waits for the
                                    // delete reply.
                                    list.get(position).setSelect(false);
                                    notifyItemChanged(position);
                                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();

                    }
                });
                // A long press selects the row and rebinds it to show the delete button. Returning
                // false leaves the press unconsumed.
                holder.itemView.setOnLongClickListener(v -> {
                    model.setSelect(true);
                    onBindViewHolder(holder, position);
                    return false;
                });
                holder.itemView.setOnClickListener(v -> {
                    // Tapping a selected row opens it for editing. Zigbee scenes go through an
                    // 0xA7 frame whose reply SightCallBack turns into the edit screen, and air
                    // scenes through the HTTP detail request.
                    if (model.isSelect()) {
                        if ("zig".equals(model.getType())) {
                            getModelItem(model.getDeviceId(), Integer.parseInt(model.getPosition()));
                        } else {
                            getAirModelInfo(model.getPosition());
                        }

                    } else {
                        // Tapping an unselected row while another is selected only clears that
                        // selection; the scene runs only when nothing was selected. pos ends as
                        // the last selected index, and only that row is refreshed.
                        isClick = true;
                        int pos = -1;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelect()) {
                                list.get(i).setSelect(false);
                                pos = i;

                            }
                        }
                        if (-1 != pos) {
                            notifyItemChanged(pos);
                        } else {
                            AnimUtils.animZoom(v);
                            if ("zig".equals(model.getType())) {
                                control(model.getDeviceId(), Integer.parseInt(model.getPosition()));
                            } else {
                                controlAir(model.getPosition());
                            }
                        }
                    }
                });

            }
        }


        @Override
        public int getItemCount() {
            return list.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == list.size()) {
                return 1;
            }
            return 0;
        }
    }

    class MyViewHolder1 extends RecyclerView.ViewHolder {
        RelativeLayout rl_add;

        public MyViewHolder1(View itemView) {
            super(itemView);
            rl_add = itemView.findViewById(R.id.rl_add);
        }


    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        ImageView iv_online;
        ImageView iv_del;
        RelativeLayout rl_bg;
        ImageView iv_type;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_online = itemView.findViewById(R.id.iv_online);
            iv_del = itemView.findViewById(R.id.iv_del);
            rl_bg = itemView.findViewById(R.id.rl_bg);
            iv_type = itemView.findViewById(R.id.iv_type);
        }


    }

    /**
     * Sends one 0xA2 request per Host row stored with LitePal, each addressed by its host code
     * with a single zero data byte. The replies are handled by the 0xA2 branch of SightCallBack.
     */
    private void findModel() {
        AppExecutors.getInstance().networkIO().execute(() -> {
            List<Host> hostList = DataSupport.findAll(Host.class);
            for (int i = 0; i < hostList.size(); i++) {
                final PackageModel tm = new PackageModel();
                tm.setDeviceId(hostList.get(i).getHost_code());
                tm.setUserId(SP_Utils.getString("usercode", ""));
                tm.setHeadType(0xC000);
                tm.setFrameType(0xA2);
                tm.setPort(0x08);
                tm.setDeviceAddress(0x0000);
                tm.setDeviceType(0x50);
                tm.setData(new byte[]{(byte) 0x00});
                byte[] dataPack = PackageParse.initPackageWithModel(tm);
                NettyClientManager.manager().sendMsg(dataPack, Constants.TCP_URL);
            }
        });

    }

    private void findAirModel() {
        // The air-scene request has an empty device id, and its data is the bytes of the stored
        // familyId string in the platform default charset. It is sent 200 ms after the call, on
        // the scheduled executor.
        AppExecutors.getInstance().scheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                final PackageModel tm = new PackageModel();
                tm.setDeviceId("");
                tm.setUserId(SP_Utils.getString("usercode", ""));
                tm.setHeadType(0xC000);
                tm.setFrameType(0xF1);
                tm.setPort(0x08);
                tm.setDeviceAddress(0x0000);
                tm.setDeviceType(0x50);
                byte[] sid = SP_Utils.getString("familyId", "").getBytes();
                tm.setData(sid);
                byte[] dataPack = PackageParse.initPackageWithModel(tm);
                NettyClientManager.manager().sendMsg(dataPack, Constants.TCP_URL);
            }
        }, 200, TimeUnit.MILLISECONDS);

    }


    /**
     * Reads the bytes as an unsigned little-endian number: {0x34, 0x12} gives 0x1234 = 4660. A
     * single byte gives 0 to 255 rather than a negative value.
     */
    public int toInt(byte[] bytes) {
        int num = 0;
        for (int i = 0; i < bytes.length; i++) {
            num += (bytes[i] & 0xFF) << (8 * i);
        }
        return num;
    }

    private void control(String deviceId, int position) {
        // The dialog goes into the shared field so SightCallBack can dismiss it when the 0xA4
        // reply arrives. The frame carries the scene position cast to one byte, which keeps the
        // low 8 bits, so 200 goes out as 0xC8.
        dialog = new LoadingDailog(SightModeActivity.this);
        dialog.setMessage("执行中");
        dialog.show();
        AppExecutors.getInstance().networkIO().execute(() -> {
            final PackageModel tm = new PackageModel();
            tm.setDeviceId(deviceId);
            tm.setUserId(SP_Utils.getString("usercode", ""));
            tm.setHeadType(0xC000);
            tm.setFrameType(0xA4);
            tm.setPort(0x08);
            tm.setDeviceAddress(0x0000);
            tm.setDeviceType(0x50);
            tm.setData(new byte[]{(byte) position});
            byte[] dataPack = PackageParse.initPackageWithModel(tm);
            NettyClientManager.manager().sendMsg(dataPack, Constants.TCP_URL);
        });
    }

    /**
     * Runs an air scene with an 0xF2 frame and an empty device id. Its data is the bytes of the
     * position string in the default charset.
     */
    private void controlAir(String position) {
        dialog = new LoadingDailog(SightModeActivity.this);
        dialog.setMessage("执行中");
        dialog.show();
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                final PackageModel tm = new PackageModel();
                tm.setDeviceId("");
                tm.setUserId(SP_Utils.getString("usercode", ""));
                tm.setHeadType(0xC000);
                tm.setFrameType(0xF2);
                tm.setPort(0x08);
                tm.setDeviceAddress(0x0000);
                tm.setDeviceType(0x50);
                byte[] sid = position.getBytes();
                tm.setData(sid);
                byte[] dataPack = PackageParse.initPackageWithModel(tm);
                NettyClientManager.manager().sendMsg(dataPack, Constants.TCP_URL);
            }
        });
    }


    /**
     * Matches on both position and host id, because zigbee positions repeat across hosts. It
     * copies the new icon and name into the match and returns true, so the caller skips adding.
     */
    final boolean hasModel(Model model) {
        for (Model item : list) {
            if (model.getPosition().equals(item.getPosition())) {
                if (model.getDeviceId().equals(item.getDeviceId())) {
                    item.setIcon(model.getIcon());
                    item.setName(model.getName());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches air entries by position alone and refreshes icon and name in place. A true result
     * tells the caller not to append.
     */
    final boolean hasAirModel(Model model) {
        for (Model item : list) {
            if (model.getPosition().equals(item.getPosition())) {
                item.setIcon(model.getIcon());
                item.setName(model.getName());
                return true;
            }
        }
        return false;
    }


    final void delAirModel() {

        ApiService api = ApiService.newInstance(this);
        // The entry id is read from list at delPosition when the request is built, so the row must
        // still sit at that index, including on the retry after a token refresh.
        api.delAirModel(new DelAirModelHead(ct,list.get(delPosition).getPosition())).enqueue(new Callback<DelAirModelEntity>() {
            @Override
            public void onResponse(Call<DelAirModelEntity> call, Response<DelAirModelEntity> response) {
                DelAirModelEntity delAirModelEntity=response.body();
                if(delAirModelEntity==null){
                    CustomToast.INSTANCE.showToast(ct,"删除失败");
                    return;
                }
                // A missing response body shows the failure toast. Code 1 removes the entry and
                // closes this screen. Code -2 refreshes the token and then repeats this delete
                // with the same delPosition.
                if(1==delAirModelEntity.getCode()){
                                    list.remove(delPosition);
                                    adapter.notifyItemRemoved(delPosition);
                                    CustomToast.INSTANCE.showToast(ct,"删除成功");
                                    finish();
                                }else if(-2==delAirModelEntity.getCode()){
                    SightModeActivity.this.setToken(1,"");
                                }else{
                                    MsgType.showMsg(ct,delAirModelEntity.getCode());
                                }
            }

            @Override
            public void onFailure(Call<DelAirModelEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct,"删除失败");
            }
        });
    }

    private void getAirModelInfo(final String position) {
        dialog = new LoadingDailog(SightModeActivity.this);
        dialog.setMessage("请稍等");
        dialog.show();

        ApiService api = ApiService.newInstance(this);
        api.getAirModelInfo(new GetAirModelInfoHead(ct,position)).enqueue(new Callback<GetAirModelInfoEntity>() {
            @Override
            public void onResponse(Call<GetAirModelInfoEntity> call, Response<GetAirModelInfoEntity> response) {
                // The dialog closes on every response path before the body is checked.
                dialog.dismiss();
                GetAirModelInfoEntity getAirModelInfoEntity=response.body();
                if(getAirModelInfoEntity==null){
                    CustomToast.INSTANCE.showToast(ct,"获取失败");
                    return;
                }
                // On code 1 the air device list is rebuilt from the reply's actions. smTime is
                // split at its colon into the hour and minute extras, so "07:30" gives "07" and
                // "30".
                if(1==getAirModelInfoEntity.getCode()){
                    Appdate.airDevices.clear();
                    GetAirModelInfoEntity.DataBean data=getAirModelInfoEntity.getData();
                    for (GetAirModelInfoEntity.DataBean.ActionBean actionBean:data.getAction()) {
                        Appdate.airDevices.add(new AirModel("",actionBean.getSmaTelecontrollerId(),actionBean.getSmaHiId(),
                                actionBean.getSmaDeviceType(),actionBean.getSmaViceType(),actionBean.getSmaState(), actionBean.getSmaExecuteTime(),
                                actionBean.getSmaCodePackage(),actionBean.getSmaFrequency(),actionBean.getSmaDeviceName()));
                    }
                    String[] time = data.getSmTime().split(":");
                                    startActivity(new Intent(ct, AirSightAddInfoActivity.class).putExtra("where", "edit")
                                            .putExtra("icon", data.getSmIco() + "").putExtra("index", position)
                                            .putExtra("name", data.getSmName())
                                            .putExtra("week", data.getSmWeek()).putExtra("hour", time[0]).putExtra("minutes", time[1]));
                }else if(-2==getAirModelInfoEntity.getCode()){
                    // Code -2 refreshes the token and then repeats this request with the same
                    // position.
                    SightModeActivity.this.setToken(2,position);
                }else{
                    MsgType.showMsg(ct,getAirModelInfoEntity.getCode());
                }
            }

            @Override
            public void onFailure(Call<GetAirModelInfoEntity> call, Throwable t) {
                dialog.dismiss();
                CustomToast.INSTANCE.showToast(ct,"获取失败");
            }
        });
    }


    /**
     * count picks which HTTP call to repeat after a successful refresh: 1 repeats delAirModel and
     * 2 repeats getAirModelInfo with index. Any other value repeats nothing, and a failed refresh
     * shows the network-error dialog.
     */
    private void setToken(int count,final String index){
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (count){
                    case 1:
                        delAirModel();
                        break;
                    case 2:
                        getAirModelInfo(index);
                        break;
                }

            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }


    /**
     * Deletes a zigbee scene with an 0xA3 frame carrying its position as one byte. The list
     * changes only when SightCallBack sees a successful reply.
     */
    final void delModel(final String deviceid, final int position) {

        //删除情景
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                final PackageModel tm = new PackageModel();
                tm.setDeviceId(deviceid);
                tm.setUserId(SP_Utils.getString("usercode", ""));
                tm.setHeadType(0xC000);
                tm.setFrameType(0xA3);
                tm.setPort(0x08);
                tm.setDeviceAddress(0x0000);
                tm.setDeviceType(0x50);
                tm.setData(new byte[]{(byte) position});
                byte[] dataPack = PackageParse.initPackageWithModel(tm);
                NettyClientManager.manager().sendMsg(dataPack, Constants.TCP_URL);
            }
        });

    }


    /**
     * Asks the host for one zigbee scene with an 0xA7 frame. The dialog stays open until
     * SightCallBack receives the next TCP reply.
     */
    private void getModelItem(String deviceid, int position) {
        dialog = new LoadingDailog(SightModeActivity.this);
        dialog.setMessage("请稍等");
        dialog.show();

        //获取单个情景
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                final PackageModel tm = new PackageModel();
                tm.setDeviceId(deviceid);
                tm.setUserId(SP_Utils.getString("usercode", ""));
                tm.setHeadType(0xC000);
                tm.setFrameType(0xA7);
                tm.setPort(0x08);
                tm.setDeviceAddress(0x0000);
                tm.setDeviceType(0x50);
                tm.setData(new byte[]{(byte) position});
                byte[] dataPack = PackageParse.initPackageWithModel(tm);
                NettyClientManager.manager().sendMsg(dataPack, Constants.TCP_URL);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the add-tile flow. A model extra of "0" means a zigbee scene, and
        // position is then an index into the stored Host rows; any other model value starts an air
        // scene.
        if (requestCode == 1) {
            Log.i("TAG", "onActivityResult-" + requestCode);
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                final String  model = bundle.getString("model").trim();
                String position = bundle.getString("position").trim();
                Log.i("TAG", "position-" + position);
                if ("0".equals(model)) {
                    // The shared device list is emptied before the add screen opens, just as
                    // airDevices is for the air branch.
                    Appdate.modelDevices.clear();
                    List<Host> hostList = DataSupport.findAll(Host.class);
                    // The add is refused only above 30 entries for that host: 30 existing still
                    // allow another, 31 do not.
                    if(getModelCount(hostList.get(Integer.parseInt(position)).getHost_code()) > 30){
                        CustomToast.INSTANCE.showToast(ct,"该主机下情景已达上限");
                    }else{
                        startActivity(new Intent(ct, SightAddInfoActivity.class).putExtra("where", "add")
                                .putExtra("hostId", hostList.get(Integer.parseInt(position)).getHost_code()));

                    }

                } else {
                    Log.i("TAG","startActivity-AirSightAddInfoActivity");
                    Appdate.airDevices.clear();
                    startActivity(new Intent(ct, AirSightAddInfoActivity.class).putExtra("where", "add"));
                }


            }
        }

    }

    /**
     * 获取当前主机下的情景数量
     */
    private int getModelCount(String host_id){
        // Counts the entries whose device id equals host_id, whether they came from zigbee or air
        // replies.
        int count= 0;
        for (int i = 0; i <list.size() ; i++) {
            if(host_id.equals(list.get(i).getDeviceId())){
                count+=1;
            }
        }
        return count;
    }

    public void achieveGroup() {
        showLoadingDialog();
        ApiService api = ApiService.newInstance(this);
        api.obtainGroup().enqueue(new Callback<ObtainGroupEntity>() {
            @Override
            public void onResponse(Call<ObtainGroupEntity> call, Response<ObtainGroupEntity> response) {
                // Only a successful HTTP response with code 1 fills the list, and a successful
                // response with another code still empties it. The same groups are appended to
                // Appdate.groupControlModel, which is not cleared here. The loading dialog closes
                // on every path.
                if(response.isSuccessful()){
                    groupControllist.clear();
                    ObtainGroupEntity obtainGroupEntity=response.body();
                    if (obtainGroupEntity.getCode() == 1) {
                        groupControllist.addAll(obtainGroupEntity.getData());
                        Appdate.groupControlModel.addAll(groupControllist);
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<ObtainGroupEntity> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Returns the nickname of the first stored device with this long address, or "" when none
     * matches. deviceList is loaded once in initData.
     */
    final String getName(String longAddss) {
        for (Device sensor : deviceList) {
            if (longAddss.equals(sensor.getLong_address())) {
                return sensor.getNickname();
            }
        }
        return "";
    }

    /**
     * Copies the non-zero bytes in their original order into an array of len bytes. len must be
     * the non-zero count from getLenght: a smaller value throws ArrayIndexOutOfBoundsException and
     * a larger one leaves zeros at the end. For example {0x41,0,0x42} with len 2 gives
     * {0x41,0x42}.
     */
    final byte[] getNewArray(byte[] byted, int len) {
        byte[] arrByte = new byte[len];
        int ii=0;
        for (int i = 0; i <byted.length; i++) {
            if (0 != (byted[i] & 0xFF)) {
                arrByte[ii]=byted[i];
                ii++;
            }
        }
        return arrByte;
    }

    /**
     * Counts non-zero bytes wherever they sit, which gives the size getNewArray needs.
     */
    public int getLenght(byte[] bytes) {
        int len = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (0 != (bytes[i] & 0xFF)) {
                len += 1;
            }
        }
        return len;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops TCP replies from reaching this activity and its list after it is
        // destroyed.
        MyApplication.MyCallBack.getInstance().unRegister(call);

    }
}
