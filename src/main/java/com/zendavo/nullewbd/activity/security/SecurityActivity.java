/*
 * Shows one room's security-type devices in a two-column grid, built from rows in the local
 * LitePal tables, with a trailing tile that opens the add-device screen. onResume filters the
 * stored Device rows by roomCode and device type into the shared list of Security entries. The
 * adapter, the drag callback and the touch listener all read and reorder that one list. A long
 * press selects a tile and starts a drag with a wobble animation. Tapping a selected tile offers
 * rename or settings, and its delete icon asks for confirmation before calling the server. Rename
 * and delete go through Retrofit: a -2 code refreshes the token and replays the call through
 * setToken, and a 10010 code runs updataData, which replaces the Host, Floor, Room and Device
 * tables with the server's copy.
 */
package com.zendavo.nullewbd.activity.security;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.zendavo.nullewbd.activity.SettingPanelStateActivity;
import com.zendavo.nullewbd.activity.adddevice.AddZigbeeDeviceActivity;
import com.zendavo.nullewbd.activity.sightmodel.SetHostActivity;
import com.zendavo.nullewbd.activity.sightmodel.SetRoomActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.DelDeviceHeader;
import com.zendavo.nullewbd.net.head.UpdDeviceHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.response.DelDeviceEntity;
import com.zendavo.nullewbd.net.response.UpdDeviceEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.AbnormalDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lvtushiguang.widget.dialog.BottomDialog;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in fields. roomCode picks the room, hosts is a one-time snapshot of gateways,
 * list holds the visible entries, and objectAnimator holds the single running wobble. onResume
 * notifies adapter, so the adapter created in initData must exist before the list is rebuilt.
 */
public class SecurityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only by the delete request's failure log; the log call in the tap handler passes the
     * literal "TAG" instead.
     */
    private static final String TAG = "SecurityActivity";
    /**
     * Read once in initData and not reloaded in onResume. The gateway check in onClick and the
     * index lookup for request code 2 both use this snapshot.
     */
    private List<Host> hosts;
    private RecyclerView recyclerView;
    private RelativeLayout rlBack;
    private RelativeLayout rlChenge;
    private RelativeLayout rlTz;
    /**
     * Full refreshes from the touch helper's clearView and the tap handlers go through this field.
     */
    MyViewAdapter adapter;
    /**
     * Adapter position list.size() is always the add tile, one past the last entry. Every
     * comparison with list.size() in the adapter and the drag callback therefore means "this is
     * the add tile".
     */
    List<Security> list = new ArrayList<>();
    private AbnormalDialog.Builder abuilder;
    /**
     * Read from the "roomId" preference in initData, then replaced in memory by the room picker's
     * result. While it is empty, onResume adds no entries and only the add tile shows.
     */
    private String roomCode;
    /**
     * At most one wobble runs at a time. amin replaces this animator, clearView cancels it and
     * sets it to null, and the touch listener cancels it when the finger lifts over a tile.
     */
    private ObjectAnimator objectAnimator;
    /**
     * Device rows from the last onResume. onActivityResult filters this cached copy instead of
     * querying the table again.
     */
    private List<Device> deviceList;
    /**
     * Icons for view type 7 (device type 171) when the tile is not selected. The entry's
     * device_address is parsed as the index into this three-entry array, so it must parse to 0, 1
     * or 2.
     */
    private int[] rfIcon = {R.drawable.euq_rfpbtn, R.drawable.euq_rfdoor, R.drawable.euq_rfsmock};
    /**
     * Selected-state counterparts of rfIcon, at the same indexes. For example, address "1" picks
     * the second entry of whichever array matches the tile's selection state.
     */
    private int[] rfIcon1 = {R.drawable.euq_rfpbtn_white, R.drawable.euq_rfdoor_white, R.drawable.euq_rfsmock_white};

    @Override
    public void setContentLayout() {
        setContentView(R.layout.security_activity);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.sight_left_recycler);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlChenge = (RelativeLayout) findViewById(R.id.rl_chenge);
        rlTz = (RelativeLayout) findViewById(R.id.rl_tz);
    }


    @Override
    public void initData() {
        // An empty default means no room is chosen yet. onResume then builds an empty list until
        // the room picker supplies a code.
        roomCode = SP_Utils.getString("roomId", "");
        hosts = DataSupport.findAll(Host.class);

        // Paired with the unRegister call in onDestroy; keep the two together if either moves.
        MyApplication.MyCallBack.getInstance().register(call);
        // Two columns, so the drag callback allows moves in all four directions.
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 2));
        adapter = new MyViewAdapter();
        recyclerView.setAdapter(adapter);
        // Long-press dragging is enabled in ItemCallback, and the helper calls back into it to
        // reorder list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The listener only observes touches. It always returns false from onInterceptTouchEvent,
        // so events still reach the tiles and the drag helper.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View view = rv.findChildViewUnder(e.getX(), e.getY());
                // A finger lifted over empty grid space clears every selection flag. No notify
                // call follows, so tiles show the change on their next rebind.
                if (null == view) {
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        for (Security security : list) {
                            security.setSelect(false);
                        }
                    }
                }
                // A finger lifted over a tile stops the wobble, and the animator's cancel listener
                // puts that tile's rotation back to 0.
                if (null != view) {
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        if (null != objectAnimator) {
                            objectAnimator.cancel();
                        }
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

        rlBack.setOnClickListener(this);
        rlChenge.setOnClickListener(this);
        rlTz.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first, so repeated resumes rebuild the list instead of appending duplicates.
        list.clear();
        // All Device rows are read on every resume, so renames, additions and resyncs made
        // elsewhere show when the user returns.
        deviceList = DataSupport.findAll(Device.class);
        // With no room code the loop is skipped, and only the add tile remains.
        if (!TextUtils.isEmpty(roomCode)) {
            for (Device sight : deviceList) {
                if (sight.getRoom_id().equals(roomCode)) {
                    // Only these type codes become tiles. Each has a branch in getItemViewType,
                    // and a code added here needs a view type, a holder and a binding branch too.
                    // Without them it maps to view type 0 and gets the add-tile layout.
                    if ("264".equals(sight.getDevice_type()) || "776".equals(sight.getDevice_type())
                            || "777".equals(sight.getDevice_type()) || "778".equals(sight.getDevice_type())
                            || "10".equals(sight.getDevice_type()) || "5000".equals(sight.getDevice_type())
                            || "171".equals(sight.getDevice_type())|| "781".equals(sight.getDevice_type())
                            || "259".equals(sight.getDevice_type())|| "2816".equals(sight.getDevice_type())) {
                        Security security = new Security();
                        security.setCamera_pwd(sight.getCamera_pwd());
                        security.setDevice_address(sight.getDevice_address());
                        security.setLong_address(sight.getLong_address());
                        security.setDevice_id(sight.getDevice_id());
                        security.setDevice_small_type(sight.getDevice_small_type());
                        security.setDevice_type(sight.getDevice_type());
                        security.setFamily_id(sight.getFamily_id());
                        security.setFloor_id(sight.getFloor_id());
                        security.setHost_code(sight.getHost_code());
                        security.setNickname(sight.getNickname());
                        security.setRoom_id(sight.getRoom_id());
                        security.setState(sight.getState());
                        // Every rebuilt entry starts unselected, so a selection never survives
                        // leaving and returning to the screen.
                        security.setSelect(false);
                        list.add(security);
                    }
                }
            }
        }
        // One full refresh after the whole list is rebuilt.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The two setting tiles both require at least one gateway in the hosts snapshot; without
        // one they show a toast asking to add a gateway first.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_chenge:
                // The room picker is started with request code 1, and its result is read in
                // onActivityResult.
                if(hosts.size()>0){
                    startActivityForResult(new Intent(ct,SetRoomActivity.class).putExtra("where","security"),1);
                }else {
                    CustomToast.INSTANCE.showToast(ct,"请先添加网关");
                }
                break;
            case R.id.rl_tz:
                if(hosts.size()>0){
                    // With exactly one gateway the picker is skipped and its host code goes
                    // straight to SetExecutionActivity.
                    if(hosts.size()==1){
                        startActivity(new Intent(ct,SetExecutionActivity.class).putExtra("hostId",hosts.get(0).getHost_code()));
                    }else {
                        // With several gateways a picker is opened with request code 2. Its result
                        // is an index into hosts.
                        startActivityForResult(new Intent(ct, SetHostActivity.class),2);
                    }

                }else {
                    CustomToast.INSTANCE.showToast(ct,"请先添加网关");
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes match the startActivityForResult calls in onClick: 1 for the room picker, 2
        // for the gateway picker.
        switch (requestCode) {
            case 1:
                // With RESULT_OK the result intent is expected to carry a non-null "roomCode"
                // extra; it is trimmed before use.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String sceneCode = bundle.getString("roomCode").trim();
                    if (!TextUtils.isEmpty(sceneCode)) {
                        // Picking the room already shown changes nothing.
                        if (!sceneCode.equals(roomCode)) {
                            // The new code is kept only in this field and is not written back to
                            // the "roomId" preference.
                            roomCode = sceneCode;
                            list.clear();
                            // Filters the rows cached by the last onResume. On return the platform
                            // calls onActivityResult before onResume, so onResume then rebuilds
                            // the list from fresh rows using the new roomCode.
                            for (Device sight : deviceList) {
                                if (sight.getRoom_id().equals(roomCode)) {
                                    if ("264".equals(sight.getDevice_type()) || "776".equals(sight.getDevice_type())
                                            || "777".equals(sight.getDevice_type()) || "778".equals(sight.getDevice_type())
                                            || "10".equals(sight.getDevice_type()) || "5000".equals(sight.getDevice_type())
                                            || "171".equals(sight.getDevice_type())|| "259".equals(sight.getDevice_type())
                                            || "2816".equals(sight.getDevice_type())) {
                                        Security security = new Security();
                                        security.setCamera_pwd(sight.getCamera_pwd());
                                        security.setDevice_address(sight.getDevice_address());
                                        security.setLong_address(sight.getLong_address());
                                        security.setDevice_id(sight.getDevice_id());
                                        security.setDevice_small_type(sight.getDevice_small_type());
                                        security.setDevice_type(sight.getDevice_type());
                                        security.setFamily_id(sight.getFamily_id());
                                        security.setFloor_id(sight.getFloor_id());
                                        security.setHost_code(sight.getHost_code());
                                        security.setNickname(sight.getNickname());
                                        security.setRoom_id(sight.getRoom_id());
                                        security.setState(sight.getState());
                                        security.setSelect(false);
                                        list.add(security);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The picker returns the index as a string. For example, "1" selects
                    // hosts.get(1), whose host code is passed on as "hostId".
                    String pos = bundle.getString("position").trim();
                    startActivity(new Intent(ct,SetExecutionActivity.class).putExtra("hostId",hosts.get(Integer.parseInt(pos)).getHost_code()));
                }
                break;
        }
    }

    /**
     * Reports list.size() + 1 items and picks a view type from each entry's device type. Binding
     * also installs the tap, long-press, delete and add handlers, each capturing the position it
     * was bound at.
     */
    class MyViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types 1 to 10 each get their own holder class. Types 7 and 8 share the
            // security_item6 layout, and 9 and 10 share security_item7. Type 0, used for the
            // trailing tile, and any other value fall through to the add-tile holder.
            if (viewType == 1) {
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item, parent, false));
            } else if (viewType == 2) {
                return new MyViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item1, parent, false));
            } else if (viewType == 3) {
                return new MyViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item2, parent, false));
            } else if (viewType == 4) {
                return new MyViewHolder3(LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item3, parent, false));
            } else if (viewType == 5) {
                return new MyViewHolder4(LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item4, parent, false));
            } else if (viewType == 6) {
                return new MyViewHolder5(LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item5, parent, false));
            } else if (viewType == 7) {
                return new MyViewHolder6(LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item6, parent, false));
            } else if (viewType == 8) {
                return new MyViewHolder7(LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item6, parent, false));
            } else if (viewType == 9) {
                return new MyViewHolder8(LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item7, parent, false));
            } else if (viewType == 10) {
                return new MyViewHolder9(LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item7, parent, false));
            } else {
                return new MyViewHoldered(LayoutInflater.from(parent.getContext()).inflate(R.layout.security_item_defute, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because getItemViewType returns 0 at this position. Tapping the tile
            // clears every selection, refreshes the grid and opens AddZigbeeDeviceActivity with
            // type "1".
            if (position == list.size()) {
                ((MyViewHoldered) holder).rlAdd.setOnClickListener(v -> {
                    for (Security security : getActivity().list) {
                        security.setSelect(false);
                    }
                    notifyDataSetChanged();
                    startActivity(new Intent(ct, AddZigbeeDeviceActivity.class).putExtra("type", "1"));
                });

            } else {
                // Each branch styles the same five views. A selected tile gets the white icon
                // variant, white text, a visible delete icon and the red background; otherwise it
                // gets the normal icon, the small text colour, a hidden delete icon and the plain
                // background. Only the icon pair differs by type.
                Security security = list.get(position);
                // Device type 264, view type 1.
                if (holder instanceof MyViewHolder) {
                    // The delete listener passes "1" as delDevice's where argument and the
                    // bind-time position as a string.
                    if (security.isSelect()) {
                        ((MyViewHolder) holder).iv_online.setBackgroundResource(R.drawable.icon_draw_withe);
                        ((MyViewHolder) holder).tv_name.setTextColor(getResources().getColor(R.color.white));
                        ((MyViewHolder) holder).iv_icon.setImageResource(R.drawable.euq_switchpanel_white);
                        ((MyViewHolder) holder).iv_del.setVisibility(View.VISIBLE);
                        ((MyViewHolder) holder).rl_bg.setBackgroundResource(R.drawable.icon_item_bg_red);
                    } else {
                        ((MyViewHolder) holder).iv_online.setBackgroundResource(R.drawable.icon_draw_grey);
                        ((MyViewHolder) holder).tv_name.setTextColor(getResources().getColor(R.color.text_color_small));
                        ((MyViewHolder) holder).iv_icon.setImageResource(R.drawable.equ_small_switchpanel);
                        ((MyViewHolder) holder).iv_del.setVisibility(View.GONE);
                        ((MyViewHolder) holder).rl_bg.setBackgroundResource(R.drawable.icon_item_bg);
                    }

                    ((MyViewHolder) holder).tv_name.setText(security.getNickname());
                    ((MyViewHolder) holder).iv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delDevice("1", "" + position);
                        }
                    });
                } else if (holder instanceof MyViewHolder1) {
                    // Device type 778, view type 2.
                    if (security.isSelect()) {
                        ((MyViewHolder1) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_withe);
                        ((MyViewHolder1) holder).tvName.setTextColor(getResources().getColor(R.color.white));
                        ((MyViewHolder1) holder).ivIcon.setImageResource(R.drawable.euq_magneticdoor_white);
                        ((MyViewHolder1) holder).ivDel.setVisibility(View.VISIBLE);
                        ((MyViewHolder1) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg_red);
                    } else {
                        ((MyViewHolder1) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_grey);
                        ((MyViewHolder1) holder).tvName.setTextColor(getResources().getColor(R.color.text_color_small));
                        ((MyViewHolder1) holder).ivIcon.setImageResource(R.drawable.euq_magneticdoor);
                        ((MyViewHolder1) holder).ivDel.setVisibility(View.GONE);
                        ((MyViewHolder1) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg);
                    }

                    ((MyViewHolder1) holder).tvName.setText(security.getNickname());
                    ((MyViewHolder1) holder).ivDel.setOnClickListener(v -> getActivity().delDevice("1", "" + position));

                } else if (holder instanceof MyViewHolder2) {
                    // Device type 776, view type 3.
                    if (security.isSelect()) {
                        ((MyViewHolder2) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_withe);
                        ((MyViewHolder2) holder).tvName.setTextColor(getResources().getColor(R.color.white));
                        ((MyViewHolder2) holder).ivIcon.setImageResource(R.drawable.euq_sencer_white);
                        ((MyViewHolder2) holder).ivDel.setVisibility(View.VISIBLE);
                        ((MyViewHolder2) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg_red);
                    } else {
                        ((MyViewHolder2) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_grey);
                        ((MyViewHolder2) holder).tvName.setTextColor(getResources().getColor(R.color.text_color_small));
                        ((MyViewHolder2) holder).ivIcon.setImageResource(R.drawable.euq_sencer);
                        ((MyViewHolder2) holder).ivDel.setVisibility(View.GONE);
                        ((MyViewHolder2) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg);
                    }

                    ((MyViewHolder2) holder).tvName.setText(security.getNickname());
                    ((MyViewHolder2) holder).ivDel.setOnClickListener(v -> getActivity().delDevice("1", "" + position));

                } else if (holder instanceof MyViewHolder3) {
                    // Device type 777, view type 4.
                    if (security.isSelect()) {
                        ((MyViewHolder3) holder).iv_online.setBackgroundResource(R.drawable.icon_draw_withe);
                        ((MyViewHolder3) holder).tv_name.setTextColor(getResources().getColor(R.color.white));
                        ((MyViewHolder3) holder).iv_icon.setImageResource(R.drawable.euq_bodyinfrared_white);
                        ((MyViewHolder3) holder).iv_del.setVisibility(View.VISIBLE);
                        ((MyViewHolder3) holder).rl_bg.setBackgroundResource(R.drawable.icon_item_bg_red);
                    } else {
                        ((MyViewHolder3) holder).iv_online.setBackgroundResource(R.drawable.icon_draw_grey);
                        ((MyViewHolder3) holder).tv_name.setTextColor(getResources().getColor(R.color.text_color_small));
                        ((MyViewHolder3) holder).iv_icon.setImageResource(R.drawable.euq_bodyinfrared);
                        ((MyViewHolder3) holder).iv_del.setVisibility(View.GONE);
                        ((MyViewHolder3) holder).rl_bg.setBackgroundResource(R.drawable.icon_item_bg);
                    }

                    ((MyViewHolder3) holder).tv_name.setText(security.getNickname());
                    ((MyViewHolder3) holder).iv_del.setOnClickListener(v -> getActivity().delDevice("1", "" + position));

                } else if (holder instanceof MyViewHolder4) {
                    // Device type 10, view type 5.
                    if (security.isSelect()) {
                        ((MyViewHolder4) holder).iv_online.setBackgroundResource(R.drawable.icon_draw_withe);
                        ((MyViewHolder4) holder).tv_name.setTextColor(getResources().getColor(R.color.white));
                        ((MyViewHolder4) holder).iv_icon.setImageResource(R.drawable.euq_lock_white);
                        ((MyViewHolder4) holder).iv_del.setVisibility(View.VISIBLE);
                        ((MyViewHolder4) holder).rl_bg.setBackgroundResource(R.drawable.icon_item_bg_red);
                    } else {
                        ((MyViewHolder4) holder).iv_online.setBackgroundResource(R.drawable.icon_draw_grey);
                        ((MyViewHolder4) holder).tv_name.setTextColor(getResources().getColor(R.color.text_color_small));
                        ((MyViewHolder4) holder).iv_icon.setImageResource(R.drawable.equ_small_euq_lock);
                        ((MyViewHolder4) holder).iv_del.setVisibility(View.GONE);
                        ((MyViewHolder4) holder).rl_bg.setBackgroundResource(R.drawable.icon_item_bg);
                    }

                    ((MyViewHolder4) holder).tv_name.setText(security.getNickname());
                    ((MyViewHolder4) holder).iv_del.setOnClickListener(v -> getActivity().delDevice("1", "" + position));

                } else if (holder instanceof MyViewHolder5) {
                    // Device type 5000, view type 6.
                    if (security.isSelect()) {
                        ((MyViewHolder5) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_withe);
                        ((MyViewHolder5) holder).tvName.setTextColor(getResources().getColor(R.color.white));
                        ((MyViewHolder5) holder).ivIcon.setImageResource(R.drawable.euq_airbox_white);
                        ((MyViewHolder5) holder).ivDel.setVisibility(View.VISIBLE);
                        ((MyViewHolder5) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg_red);
                    } else {
                        ((MyViewHolder5) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_grey);
                        ((MyViewHolder5) holder).tvName.setTextColor(getResources().getColor(R.color.text_color_small));
                        ((MyViewHolder5) holder).ivIcon.setImageResource(R.drawable.euq_airbox);
                        ((MyViewHolder5) holder).ivDel.setVisibility(View.GONE);
                        ((MyViewHolder5) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg);
                    }

                    ((MyViewHolder5) holder).tvName.setText(security.getNickname());
                    ((MyViewHolder5) holder).ivDel.setOnClickListener(v -> getActivity().delDevice("1", "" + position));

                } else if (holder instanceof MyViewHolder6) {
                    // Device type 171, view type 7; the icon comes from rfIcon or rfIcon1, indexed
                    // by the parsed device address.
                    if (security.isSelect()) {
                        ((MyViewHolder6) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_withe);
                        ((MyViewHolder6) holder).tvName.setTextColor(getResources().getColor(R.color.white));
                        // For example, address "2" gives index 2, the third icon of rfIcon1 here
                        // and of rfIcon in the unselected branch.
                        int address = Integer.parseInt(security.getDevice_address());
                        ((MyViewHolder6) holder).ivIcon.setImageResource(rfIcon1[address]);
                        ((MyViewHolder6) holder).ivDel.setVisibility(View.VISIBLE);
                        ((MyViewHolder6) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg_red);
                    } else {
                        ((MyViewHolder6) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_grey);
                        ((MyViewHolder6) holder).tvName.setTextColor(getResources().getColor(R.color.text_color_small));
                        int address = Integer.parseInt(security.getDevice_address());
                        ((MyViewHolder6) holder).ivIcon.setImageResource(rfIcon[address]);
                        ((MyViewHolder6) holder).ivDel.setVisibility(View.GONE);
                        ((MyViewHolder6) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg);
                    }

                    ((MyViewHolder6) holder).tvName.setText(security.getNickname());
                    ((MyViewHolder6) holder).ivDel.setOnClickListener(v -> {
                        // delDevice only shows the confirm dialog and returns. The next two lines
                        // therefore run at once, clearing this tile's selection and redrawing it
                        // while the dialog is still open.
                        getActivity().delDevice("1", "" + position);
                        getActivity().list.get(position).setSelect(false);
                        notifyItemChanged(position);
                    });

                } else if (holder instanceof MyViewHolder7) {
                    // Device type 781, view type 8.
                    if (security.isSelect()) {
                        ((MyViewHolder7) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_withe);
                        ((MyViewHolder7) holder).tvName.setTextColor(getResources().getColor(R.color.white));
                        ((MyViewHolder7) holder).ivIcon.setImageResource(R.drawable.euq_small_watervalve_white);
                        ((MyViewHolder7) holder).ivDel.setVisibility(View.VISIBLE);
                        ((MyViewHolder7) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg_red);
                    } else {
                        ((MyViewHolder7) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_grey);
                        ((MyViewHolder7) holder).tvName.setTextColor(getResources().getColor(R.color.text_color_small));
                        ((MyViewHolder7) holder).ivIcon.setImageResource(R.drawable.euq_small_watervalve);
                        ((MyViewHolder7) holder).ivDel.setVisibility(View.GONE);
                        ((MyViewHolder7) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg);
                    }

                    ((MyViewHolder7) holder).tvName.setText(security.getNickname());
                    ((MyViewHolder7) holder).ivDel.setOnClickListener(v -> getActivity().delDevice("1", "" + position));
                }else if (holder instanceof MyViewHolder8) {
                    // Device type 259, view type 9.
                    if (security.isSelect()) {
                        ((MyViewHolder8) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_withe);
                        ((MyViewHolder8) holder).tvName.setTextColor(getResources().getColor(R.color.white));
                        ((MyViewHolder8) holder).ivIcon.setImageResource(R.drawable.euq_light_vip_white);
                        ((MyViewHolder8) holder).ivDel.setVisibility(View.VISIBLE);
                        ((MyViewHolder8) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg_red);
                    } else {
                        ((MyViewHolder8) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_grey);
                        ((MyViewHolder8) holder).tvName.setTextColor(getResources().getColor(R.color.text_color_small));
                        ((MyViewHolder8) holder).ivIcon.setImageResource(R.drawable.euq_light_vip);
                        ((MyViewHolder8) holder).ivDel.setVisibility(View.GONE);
                        ((MyViewHolder8) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg);
                    }

                    ((MyViewHolder8) holder).tvName.setText(security.getNickname());
                    ((MyViewHolder8) holder).ivDel.setOnClickListener(v -> getActivity().delDevice("1", "" + position));
                }else if (holder instanceof MyViewHolder9) {
                    // Device type 2816, view type 10.
                    if (security.isSelect()) {
                        ((MyViewHolder9) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_withe);
                        ((MyViewHolder9) holder).tvName.setTextColor(getResources().getColor(R.color.white));
                        ((MyViewHolder9) holder).ivIcon.setImageResource(R.drawable.equ_card_access_white);
                        ((MyViewHolder9) holder).ivDel.setVisibility(View.VISIBLE);
                        ((MyViewHolder9) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg_red);
                    } else {
                        ((MyViewHolder9) holder).ivOnline.setBackgroundResource(R.drawable.icon_draw_grey);
                        ((MyViewHolder9) holder).tvName.setTextColor(getResources().getColor(R.color.text_color_small));
                        ((MyViewHolder9) holder).ivIcon.setImageResource(R.drawable.equ_card_access_red);
                        ((MyViewHolder9) holder).ivDel.setVisibility(View.GONE);
                        ((MyViewHolder9) holder).rlBg.setBackgroundResource(R.drawable.icon_item_bg);
                    }

                    ((MyViewHolder9) holder).tvName.setText(security.getNickname());
                    ((MyViewHolder9) holder).ivDel.setOnClickListener(v -> getActivity().delDevice("1", "" + position));
                }

                // What a tap does depends on whether this tile is the one currently selected.
                holder.itemView.setOnClickListener(v -> {
                    if (security.isSelect()) {
                        // A selected tile opens a bottom dialog. Its first entry is always the
                        // rename item; a second entry appears only for type 264 with a small type
                        // other than "0", or for type 777. Those two conditions never hold
                        // together, so the dialog has at most two entries.
                        BottomDialog dialog = new BottomDialog(getActivity());
                        dialog.setTitle("添加设备");
                        List<String> list = new ArrayList<>();
                        list.add("修改名称");

                        if ("264".equals(security.getDevice_type()) && !"0".equals(security.getDevice_small_type())) {
                            list.add("设置面板");
                        }
                        if ("777".equals(security.getDevice_type())) {
                            list.add("设置参数");
                        }
                        dialog.setData(list);

                        dialog.setOnItemClickListener(view -> {
                            // Tag "0" is handled as rename. Tag "1" opens the panel settings
                            // screen for any type except 777, and the parameter screen for 777.
                            if ("0".equals(view.getTag().toString())) {
                                getActivity().showDialog1(position);
                            } else if ("1".equals(view.getTag().toString()) && !"777".equals(security.getDevice_type())) {
                                getActivity().showSettingState(position);
                            } else if ("1".equals(view.getTag().toString()) && "777".equals(security.getDevice_type())) {
                                getActivity().showSettingState_Device777(position);
                            }
                            dialog.dismiss();
                        });
                        dialog.show();
                    } else {
                        // If any tile, necessarily another one, was selected, the tap only clears
                        // the selection and refreshes. The detail screen opens only when nothing
                        // was selected.
                        boolean bb = false;
                        for (Security scene : getActivity().list) {
                            if (scene.isSelect) {
                                scene.setSelect(false);
                                bb = true;
                            }
                        }
                        if (bb) {
                            getActivity().adapter.notifyDataSetChanged();
                        } else {
                            // Type 5000 opens AddWifiSecurityActivity and every other type opens
                            // AddSecurityActivity, both with the same five extras.
                            if("5000".equals(security.getDevice_type())){
                                Log.i("TAG","getDevice_type-5000");
                                getActivity().startActivity(new Intent(ct,AddWifiSecurityActivity.class).putExtra("type",security.getDevice_type())
                                        .putExtra("name",security.getNickname())
                                        .putExtra("hostId",security.getHost_code())
                                        .putExtra("deviceAddress",security.getDevice_address())
                                        .putExtra("lonAddress",security.getLong_address()));
                            }else {
                                getActivity().startActivity(new Intent(ct,AddSecurityActivity.class).putExtra("type",security.getDevice_type())
                                        .putExtra("name",security.getNickname())
                                        .putExtra("hostId",security.getHost_code())
                                        .putExtra("deviceAddress",security.getDevice_address())
                                        .putExtra("lonAddress",security.getLong_address()));
                            }
                            int ss = -1;
                            for (int i = 0; i < getActivity().list.size(); i++) {
                                if (getActivity().list.get(i).isSelect()) {
                                    ss = i;
                                    getActivity().list.get(i).setSelect(false);
                                }
                            }
                            if (ss != -1) {
                                notifyItemChanged(ss);
                            }
                        }
                    }
                });

                // Clears every flag and then selects only this entry, so at most one tile is
                // selected. Returning false leaves the long click unconsumed, and the same press
                // also starts a drag because ItemCallback enables long-press drag.
                holder.itemView.setOnLongClickListener((v) -> {
                    for (Security security1 : getActivity().list) {
                        security1.setSelect(false);
                    }
                    getActivity().list.get(position).setSelect(true);
                    notifyDataSetChanged();
                    return false;
                });
            }
        }

        @Override
        public int getItemCount() {
            // The extra item is the add tile. For example, 3 entries give 4 items, with the add
            // tile at position 3; an empty list still gives 1.
            return list.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {

            // Checked before list.get, since this position is one past the last entry.
            if (position == list.size()) {
                return 0;
            }

            Security security = list.get(position);
            if ("264".equals(security.getDevice_type())) {
                return 1;
            } else if ("776".equals(security.getDevice_type())) {
                return 3;
            } else if ("777".equals(security.getDevice_type())) {
                return 4;
            } else if ("778".equals(security.getDevice_type())) {
                return 2;
            } else if ("10".equals(security.getDevice_type())) {
                return 5;
            } else if ("5000".equals(security.getDevice_type())) {
                return 6;
            } else if ("171".equals(security.getDevice_type())) {
                return 7;
            } else if ("781".equals(security.getDevice_type())) {
                return 8;
            } else if ("259".equals(security.getDevice_type())) {
                return 9;
            } else if ("2816".equals(security.getDevice_type())) {
                return 10;
            }
            // A type code not listed above also maps to 0, which onCreateViewHolder inflates as
            // the add tile.
            return 0;

        }

        /**
         * Returns the enclosing activity; inside the adapter's lambdas, this refers to the
         * adapter.
         */
        private SecurityActivity getActivity() {
            return SecurityActivity.this;
        }
    }

    /**
     * Holder for view type 1. All the device holders look up the same five view ids and differ
     * only in field naming, so the binding branches can treat them alike.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_icon;
        TextView tv_name;
        ImageView iv_online;
        ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_online = (ImageView) itemView.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Holder for view type 2, device type 778.
     */
    class MyViewHolder1 extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;
        ImageView ivOnline;
        ImageView ivDel;
        RelativeLayout rlBg;

        public MyViewHolder1(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivOnline = (ImageView) itemView.findViewById(R.id.iv_online);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_del);
            rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Holder for view type 3, device type 776.
     */
    class MyViewHolder2 extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;
        ImageView ivOnline;
        ImageView ivDel;
        RelativeLayout rlBg;

        public MyViewHolder2(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivOnline = (ImageView) itemView.findViewById(R.id.iv_online);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_del);
            rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Holder for view type 4, device type 777.
     */
    class MyViewHolder3 extends RecyclerView.ViewHolder {

        ImageView iv_icon;
        TextView tv_name;
        ImageView iv_online;
        ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder3(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_online = (ImageView) itemView.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Holder for view type 5, device type 10.
     */
    class MyViewHolder4 extends RecyclerView.ViewHolder {

        ImageView iv_icon;
        TextView tv_name;
        ImageView iv_online;
        ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder4(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_online = (ImageView) itemView.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Holder for view type 6, device type 5000.
     */
    class MyViewHolder5 extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;
        ImageView ivOnline;
        ImageView ivDel;
        RelativeLayout rlBg;

        public MyViewHolder5(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivOnline = (ImageView) itemView.findViewById(R.id.iv_online);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_del);
            rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Holder for view type 7, device type 171, whose icon depends on the device address.
     */
    class MyViewHolder6 extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;
        ImageView ivOnline;
        ImageView ivDel;
        RelativeLayout rlBg;

        public MyViewHolder6(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivOnline = (ImageView) itemView.findViewById(R.id.iv_online);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_del);
            rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Holder for view type 8, inflated from the same layout as view type 7.
     */
    class MyViewHolder7 extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;
        ImageView ivOnline;
        ImageView ivDel;
        RelativeLayout rlBg;

        public MyViewHolder7(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivOnline = (ImageView) itemView.findViewById(R.id.iv_online);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_del);
            rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }
    /**
     * Holder for view type 9, device type 259.
     */
    class MyViewHolder8 extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;
        ImageView ivOnline;
        ImageView ivDel;
        RelativeLayout rlBg;

        public MyViewHolder8(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivOnline = (ImageView) itemView.findViewById(R.id.iv_online);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_del);
            rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Holder for view type 10, inflated from the same layout as view type 9.
     */
    class MyViewHolder9 extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;
        ImageView ivOnline;
        ImageView ivDel;
        RelativeLayout rlBg;

        public MyViewHolder9(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivOnline = (ImageView) itemView.findViewById(R.id.iv_online);
            ivDel = (ImageView) itemView.findViewById(R.id.iv_del);
            rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Holder for the trailing add tile, which only exposes the clickable rl_add area.
     */
    class MyViewHoldered extends RecyclerView.ViewHolder {

        RelativeLayout rlAdd;

        public MyViewHoldered(View itemView) {
            super(itemView);
            rlAdd = (RelativeLayout) itemView.findViewById(R.id.rl_add);
        }
    }

    /**
     * Drag-only reordering of list: the add tile stays fixed and last, and swipe is disabled.
     */
    public class ItemCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The add tile gets no drag and no swipe flags, so it cannot be picked up.
            if (viewHolder.getAdapterPosition() == list.size()) {
                return makeMovementFlags(0, 0);
            } else {
                // Swipe flags are 0, so onSwiped is never reached and is left empty.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            }

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // A drop onto the add tile is refused, which keeps it at position list.size().
            if (target.getAdapterPosition() == list.size()) {
                return false;
            }
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position

            // Adjacent swaps carry the dragged entry to its target. For example, moving 1 to 3
            // swaps (1,2) then (2,3): the entry ends at 3 and the old entries at 2 and 3 shift to
            // 1 and 2, matching notifyItemMoved.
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
            // notifyItemMoved only animates the move. Positions captured by the bind-time
            // listeners stay stale until clearView's full refresh rebinds every tile.
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The wobble starts for any non-idle state. The idle call is skipped because it passes
            // no holder, and amin would dereference it.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                amin(viewHolder);
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Setting the field to null makes later cancel calls from the touch listener and amin
            // skip. The rotation is reset here as well as in the cancel listener.
            if (null != objectAnimator) {
                objectAnimator.cancel();
                objectAnimator = null;
                viewHolder.itemView.setRotation(0);
            }
            // Posted so the refresh runs after this callback returns. Rebinding gives every tile's
            // click lambdas the positions from the reordered list.
            recyclerView.post(adapter::notifyDataSetChanged);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag is enabled here, which is why the adapter's long-click handler
            // returns false.
            return true;
        }
    }

    /**
     * Status listener registered in initData. onData is ignored, and onChange only shows a toast.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onData(PackageModel packageModel) {

        }

        @Override
        public void onChange(int status) {
            // Hops to the UI thread so the toast is shown on the main thread, whichever thread
            // delivers the status.
            runOnUiThread(() -> {
                // Status 2 shows an offline message, 3 a failure and 4 a success; any other status
                // shows nothing.
                switch (status) {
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
            });
        }
    };

    /**
     * Starts an endless wobble on the dragged tile, replacing any previous one so only one tile
     * moves at a time.
     */
    public void amin(RecyclerView.ViewHolder viewHolder) {
        // The rotation swings from -1 to 1 degree. With a 100 ms duration and REVERSE mode, one
        // full back-and-forth takes 200 ms.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("rotation", -1f, 1f);

        // Cancelling the old animator runs its cancel listener, which puts the previously dragged
        // tile back upright.
        if (null != objectAnimator) {
            objectAnimator.cancel();
        }

        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewHolder.itemView, pvhX);
        objectAnimator.setDuration(100);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // The repeat count is infinite, so the animation never ends by itself. Cancel is
                // the only exit, and it restores the tile's rotation.
                viewHolder.itemView.setRotation(0);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.start();
    }

    /**
     * In-memory copy of a Device row for one tile, plus a selection flag. Edits made through this
     * copy reach the table only through the explicit updateAll and deleteAll calls.
     */
    class Security {

        String family_id;
        String host_code;
        String nickname;
        String device_type;
        String device_small_type;
        String device_address;
        String long_address;
        String device_id;
        String floor_id;
        String room_id;
        String camera_pwd;
        String state;
        /**
         * UI-only selection state. It drives the bound styling and the tap behaviour and is never
         * stored.
         */
        boolean isSelect;

        public Security() {
        }

        /**
         * Takes the fields in declaration order and sets the selection flag explicitly.
         */
        public Security(String family_id, String host_code, String nickname, String device_type, String device_small_type, String device_address, String long_address, String device_id, String floor_id, String room_id, String camera_pwd, String state, boolean isSelect) {
            this.family_id = family_id;
            this.host_code = host_code;
            this.nickname = nickname;
            this.device_type = device_type;
            this.device_small_type = device_small_type;
            this.device_address = device_address;
            this.long_address = long_address;
            this.device_id = device_id;
            this.floor_id = floor_id;
            this.room_id = room_id;
            this.camera_pwd = camera_pwd;
            this.state = state;
            this.isSelect = isSelect;
        }

        public String getLong_address() {
            return long_address;

        }

        public void setLong_address(String long_address) {
            this.long_address = long_address;
        }

        public String getFamily_id() {
            return family_id;
        }

        public void setFamily_id(String family_id) {
            this.family_id = family_id;
        }

        public String getHost_code() {
            return host_code;
        }

        public void setHost_code(String host_code) {
            this.host_code = host_code;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getDevice_type() {
            return device_type;
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }

        public String getDevice_small_type() {
            return device_small_type;
        }

        public void setDevice_small_type(String device_small_type) {
            this.device_small_type = device_small_type;
        }

        public String getDevice_address() {
            return device_address;
        }

        public void setDevice_address(String device_address) {
            this.device_address = device_address;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getFloor_id() {
            return floor_id;
        }

        public void setFloor_id(String floor_id) {
            this.floor_id = floor_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getCamera_pwd() {
            return camera_pwd;
        }

        public void setCamera_pwd(String camera_pwd) {
            this.camera_pwd = camera_pwd;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

    /**
     * Asks for confirmation, then deletes the entry at the given position on the server and
     * locally. position is a decimal string index into list, and where is forwarded to the request
     * header.
     */
    private void delDevice(String where, String position) {
        // Nothing is sent until the confirm button is pressed; the cancel button has no listener
        // and just closes the dialog.
        new AlertDialog.Builder(ct).setMessage("删除设备").setPositiveButton("确定",
                (dialog, which) -> {
                    // The stored data version goes with the request. Code 10010 in the reply leads
                    // to a full resync through updataData.
                    String dataVersion = SP_Utils.getString("dataVersion", "");
                    Security target = list.get(Integer.parseInt(position));
                    ApiService.newInstance(ct)
                            .delDevice(new DelDeviceHeader(ct, list.get(Integer.parseInt(position)).getFamily_id(), list.get(Integer.parseInt(position)).getDevice_id(), dataVersion, where))
                            .enqueue(new Callback<DelDeviceEntity>() {
                                @Override
                                public void onResponse(Call<DelDeviceEntity> call, Response<DelDeviceEntity> response) {
                                    DelDeviceEntity entity = response.body();
                                    if (null == entity) {
                                        CustomToast.INSTANCE.showToast(ct, "失败");
                                        return;
                                    }
                                    // 1 is success, -2 refreshes the token and retries, 10010
                                    // resyncs, and any other code goes to MsgType.showMsg.
                                    if (1 == entity.getCode()) {
                                        DelDeviceEntity.DataBean data = entity.getData();
                                        // The stored rows are deleted by the long address of the
                                        // entry captured when the request was sent.
                                        DataSupport.deleteAll(Device.class, "long_address = ?", target.getLong_address());
                                        // The server's new data version is stored so the next
                                        // request sends it.
                                        SP_Utils.saveString("dataVersion", data.getData_version());
                                        // The captured entry is removed by identity, so a rebuilt
                                        // or reordered list does not shift it.
                                        list.remove(target);
                                        adapter.notifyDataSetChanged();

                                    } else if (-2 == entity.getCode()) {
                                        // After the refresh, setToken calls delDevice again with
                                        // the same arguments, which shows the confirm dialog
                                        // again.
                                        setToken(where, position, 1);
                                    } else if (10010 == entity.getCode()) {
                                        // The resync replaces the local tables, but the delete
                                        // itself is not retried.
                                        updataData(where, position);
                                    } else {
                                        MsgType.showMsg(ct, entity.getCode());
                                    }

                                }

                                @Override
                                public void onFailure(Call<DelDeviceEntity> call, Throwable t) {
                                    // A network failure is only logged; the user sees no message.
                                    Log.e(TAG, "onFailure: " + call.toString() + "|" + t.toString());
                                }
                            });
                }).setNegativeButton("取消",
                null)
                .create()
                .show();
    }

    /**
     * Renames the entry at the given index on the server, then in the Device table and the
     * in-memory entry. The index is read again when the response arrives, so it refers to whatever
     * entry sits there then.
     */
    private void updDevice(String name, String position) {
        String dataVersion = SP_Utils.getString("dataVersion", "");
        // The family id and device id come from the entry at that index when the call is made.
        ApiService.newInstance(ct)
                .updDevice(new UpdDeviceHeader(ct, list.get(Integer.parseInt(position)).getFamily_id(), list.get(Integer.parseInt(position)).getDevice_id(), dataVersion, name))
                .enqueue(new Callback<UpdDeviceEntity>() {
                    @Override
                    public void onResponse(Call<UpdDeviceEntity> call, Response<UpdDeviceEntity> response) {
                        UpdDeviceEntity entity = response.body();
                        if (null == entity) {
                            CustomToast.INSTANCE.showToast(ct, "失败");
                            return;
                        }
                        if (1 == entity.getCode()) {
                            UpdDeviceEntity.DataBean data = entity.getData();
                            ContentValues values = new ContentValues();
                            values.put("nickname", name);
                            // The table row is matched by device_id, so every stored row with that
                            // id gets the new nickname.
                            DataSupport.updateAll(Device.class, values, "device_id = ?", list.get(Integer.parseInt(position)).getDevice_id());
                            SP_Utils.saveString("dataVersion", data.getData_version());
                            list.get(Integer.parseInt(position)).setNickname(name);
                            // The rename also ends the selection, and the full refresh hides the
                            // delete icon.
                            list.get(Integer.parseInt(position)).setSelect(false);
                            adapter.notifyDataSetChanged();
                        } else if (-2 == entity.getCode()) {
                            // Replays through setToken case 3, which calls updDevice with the same
                            // name and position.
                            setToken(name, position, 3);
                        } else if (10010 == entity.getCode()) {
                            // Resyncs the local tables; the rename itself is not retried.
                            updataData(name, position);
                        } else {
                            MsgType.showMsg(ct, entity.getCode());
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdDeviceEntity> call, Throwable t) {
                        // Unlike delete, a network failure here shows a failure toast.
                        CustomToast.INSTANCE.showToast(ct, "失败");
                    }
                });
    }

    /**
     * Downloads the whole family layout and replaces the local Host, Floor, Room and Device tables
     * with it. name and position are only passed on to setToken for a retry after a token refresh.
     */
    final void updataData(String name, String position) {
        // The family id comes from preferences; an empty value is sent as is.
        String familyId = SP_Utils.getString("familyId", "");
        ApiService.newInstance(ct)
                .updataData(new UpdataDataHeader(ct, familyId))
                .enqueue(new Callback<UpdataDataEntity>() {
                    @Override
                    public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                        UpdataDataEntity entity = response.body();
                        if (null == entity) {
                            // A missing body ends the call silently, leaving the tables as they
                            // were.
                            return;
                        }
                        if (1 == entity.getCode()) {
                            // The reply nests floors, then rooms, then devices. Each level is
                            // flattened into its own list, and each child takes its parent's ids.
                            List<UpdataDataEntity.DataBean> floorInfo = entity.getData();

                            List<Floor> floorList = new ArrayList<>();
                            List<Room> roomList = new ArrayList<>();
                            // This local list shadows the deviceList field, so the cached rows
                            // used by onActivityResult are not changed here.
                            List<Device> deviceList = new ArrayList<>();
                            for (int i = 0; i < floorInfo.size(); i++) {
                                UpdataDataEntity.DataBean floor = floorInfo.get(i);
                                floorList.add(new Floor(familyId, floor.getFloor_id(), floor.getFloor_name()));

                                List<UpdataDataEntity.DataBean.RoomInfoBean> roomInfo = floor.getRoomInfo();
                                for (int j = 0; j < roomInfo.size(); j++) {
                                    UpdataDataEntity.DataBean.RoomInfoBean room = roomInfo.get(j);
                                    roomList.add(new Room(familyId, room.getFloor_id(), room.getRoom_id(), room.getRoom_name(), room.getRoom_ico()));
                                    List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceInfo = room.getDeviceInfo();

                                    for (int l = 0; l < deviceInfo.size(); l++) {
                                        UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean device = deviceInfo.get(l);
                                        // Every downloaded device is stored with state "0", and
                                        // its floor and room ids come from the enclosing loops.
                                        Device mDevice = new Device(familyId, device.getHost_code(), device.getNickname(),
                                                device.getDevice_type(), device.getDevice_small_type(), device.getShort_address(),
                                                device.getDevice_address(), device.getDevice_id(), floor.getFloor_id(),
                                                room.getRoom_id(), device.getCamera_pwd(), "0");
                                        deviceList.add(mDevice);
                                    }
                                }
                            }

                            List<Host> hostList = new ArrayList<>();
                            List<UpdataDataEntity.MsgBean> msg = entity.getMsg();
                            // Gateway rows come from the reply's msg list, not from the floor
                            // data.
                            for (int k = 0; k < msg.size(); k++) {
                                UpdataDataEntity.MsgBean msgBean = msg.get(k);
                                Host host = new Host(familyId, msgBean.getHost_code(), msgBean.getHost_name(), msgBean.getHost_type());
                                hostList.add(host);
                            }
                            // All four tables are emptied before the saves, so afterwards they
                            // hold only the server's copy. The on-screen list picks this up on the
                            // next onResume.
                            DataSupport.deleteAll(Host.class);
                            DataSupport.deleteAll(Floor.class);
                            DataSupport.deleteAll(Room.class);
                            DataSupport.deleteAll(Device.class);
                            DataSupport.saveAll(hostList);
                            DataSupport.saveAll(floorList);
                            DataSupport.saveAll(roomList);
                            DataSupport.saveAll(deviceList);

                            // The family-level version from this reply becomes the stored data
                            // version.
                            String dataVersion = entity.getFamily_data_version();
                            SP_Utils.saveString("dataVersion", dataVersion);

                        } else if (-2 == entity.getCode()) {
                            // Replays through setToken case 2, which runs updataData again.
                            setToken(name, position, 2);
                        } else {
                            MsgType.showMsg(ct, entity.getCode());
                        }
                    }

                    // A network failure is ignored without any message.
                    @Override
                    public void onFailure(Call<UpdataDataEntity> call, Throwable t) {
                    }
                });
    }

    /**
     * Refreshes the access token and, on success, replays the call selected by where: 1 for
     * delete, 2 for resync, 3 for rename; any other value does nothing. For a delete, name carries
     * delDevice's where argument.
     */
    final void setToken(String name, String position, int where) {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                // The first two arguments are passed back unchanged to the call being replayed.
                switch (where) {
                    case 1: {
                        delDevice(name, position);
                        break;
                    }
                    case 2: {
                        updataData(name, position);
                        break;
                    }
                    case 3: {
                        updDevice(name, position);
                        break;
                    }
                }

            }

            // A failed refresh ends the flow without retrying or telling the user.
            @Override
            public void onFailed(int code) {

            }
        }).refreshAccessToken();
    }

    /**
     * Shows a rename dialog prefilled with the entry's current nickname and sends a non-empty
     * trimmed name through updDevice.
     */
    private void showDialog1(int position) {
        abuilder = new AbnormalDialog.Builder(ct);
        LinearLayout layout = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        EditText vetry = (EditText) layout.findViewById(R.id.input);

        Security scene = list.get(position);
        vetry.setText(scene.getNickname());
        // Puts the cursor at the end of the prefilled name.
        vetry.setSelection(scene.getNickname().length());

        abuilder.setContentView(layout);
        abuilder.setSet("请输入设备名称");
        abuilder.setTitle("");
        // This button, labelled with R.string.center, only closes the dialog.
        abuilder.setPositiveButton(getResources().getString(R.string.center), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The submitting action is on the button set through setNegativeButton, labelled with
        // R.string.ok. The dialog closes whether or not a name was entered.
        abuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = vetry.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    // An empty name shows a toast and sends no request.
                    updDevice(name, "" + position);
                } else {
                    CustomToast.INSTANCE.showToast(ct, "请输入设备名称");
                }
                dialog.dismiss();
            }
        });

        abuilder.create().show();
    }

    /**
     * Opens the panel settings screen for the entry at position with its addresses and type codes.
     */
    private void showSettingState(int position) {
        Intent intent = new Intent(this, SettingPanelStateActivity.class);
        intent.putExtra("deviceAddress", list.get(position).getDevice_address());
        intent.putExtra("longAddress", list.get(position).getLong_address());
        // The "deviceId" extra carries the host code, not the device id.
        intent.putExtra("deviceId", list.get(position).getHost_code());
        intent.putExtra("type", list.get(position).getDevice_small_type());
        intent.putExtra("deviceType", list.get(position).getDevice_type());
        startActivity(intent);
    }

    /**
     * Same extras as showSettingState, plus the entry's state, for the type-777 parameter screen.
     */
    private void showSettingState_Device777(int position) {
        Intent intent = new Intent(this, SetSecurityDataActivity.class);
        intent.putExtra("deviceAddress", list.get(position).getDevice_address());
        intent.putExtra("longAddress", list.get(position).getLong_address());
        intent.putExtra("deviceId", list.get(position).getHost_code());
        intent.putExtra("type", list.get(position).getDevice_small_type());
        intent.putExtra("deviceType", list.get(position).getDevice_type());
        intent.putExtra("state", list.get(position).getState());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the status listener added in initData.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
