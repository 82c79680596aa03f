/*
 * Shows the family's floors from the local LitePal database as a vertical list, each floor holding
 * a four-column grid of its rooms, with an "add" cell after the last floor and after each floor's
 * rooms. Users can add, rename and delete floors and delete rooms through ApiService; each
 * successful reply is mirrored into the database, the "dataVersion" preference and the in-memory
 * list that both adapters read. Tapping a room outside edit mode picks it: the room id is saved
 * and the activity finishes with a result, after first moving a device on the server when a
 * "deviceId" extra was given. Server code -2 leads to a token refresh and a retry of the same call
 * through the setToken helpers, and 10010 leads to updataData, which replaces all Host, Floor,
 * Room and Device rows and rebuilds the list. Edit mode is a pair of flags on Model and Rooms: a
 * long press sets them and setUnselect clears them.
 */
package com.zendavo.nullewbd.activity.room;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.AddFloorHeader;
import com.zendavo.nullewbd.net.head.DelFloorHeader;
import com.zendavo.nullewbd.net.head.DelRoomHeader;
import com.zendavo.nullewbd.net.head.UpdFloorHeader;
import com.zendavo.nullewbd.net.head.UpdRoomHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.head.ValidationVersionHeader;
import com.zendavo.nullewbd.net.response.AddFloorEntity;
import com.zendavo.nullewbd.net.response.DelFloorEntity;
import com.zendavo.nullewbd.net.response.DelRoomEntity;
import com.zendavo.nullewbd.net.response.ResultEntity;
import com.zendavo.nullewbd.net.response.UpdFloorEntity;
import com.zendavo.nullewbd.net.response.UpdRoomEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.net.response.VaildationVersionEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog1;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新的房间界面
 */
public class NewRoomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Back button; its click is handled in onClick, which closes the activity.
     */
    RelativeLayout rl_back;
    RecyclerView myRecyclerView;

    /**
     * Screen model shared by both adapters and every network callback: one Model per Floor row, in
     * the order findAll returns them. The outer list shows list.size() + 1 rows.
     */
    List<Model> list = new ArrayList<>();
    /**
     * Created on the first setData call, which onResume makes. Later calls only notify it, so code
     * that calls adapter.notifyDataSetChanged expects setData to have run once already.
     */
    MyAdapter adapter;
    /**
     * Read once in initData, sent in every request header and stored on every row this screen
     * creates.
     */
    String familyId;
    /**
     * Replaced by each showDialog overload, so it only ever refers to the most recent dialog
     * builder.
     */
    private AbnormalDialog1.Builder abuilder;
    /**
     * Null or empty when the caller gave no extra. When it is set, tapping a room moves this
     * device on the server instead of only selecting the room.
     */
    private String deviceId;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.newroom_activity);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        myRecyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
    }

    /**
     * Does the one-time setup; the list itself is filled in onResume through setData, so each
     * return to this screen reloads from the database.
     */
    @Override
    public void initData() {
        rl_back.setOnClickListener(this);

        // Opens or creates the LitePal database, so the DataSupport queries in setData and in the
        // callbacks find their tables.
        Connector.getDatabase();
        familyId = SP_Utils.getString("familyId", "");
        // The version check only runs for a real family: an empty id or the literal "no_family"
        // skips the network call entirely.
        if (!TextUtils.isEmpty(familyId) && !"no_family".equals(familyId)) {
            validationVersion();
        }

        // TextUtils.isEmpty treats a missing extra (null) the same as an empty string, so both
        // give plain room selection.
        deviceId = getIntent().getStringExtra("deviceId");
    }

    /**
     * 设置adapter数据
     */
    private void setData() {
        // Rebuilds the list from scratch on each call. Because every flag is reset to false, a
        // reload also ends any edit mode.
        list.clear();
        // Stored in fields declared at the bottom of the class; only this method reads them.
        floorList = DataSupport.findAll(Floor.class);
        roomList = DataSupport.findAll(Room.class);
        // Nested match of rooms to floors by floor_id string equality. Example: floors A and B
        // with rooms r1(A), r2(B), r3(A) give Model A = [r1, r3] and Model B = [r2]. A room whose
        // floor_id matches no floor row is not shown.
        if (floorList != null && floorList.size() > 0) {
            for (int i = 0; i < floorList.size(); i++) {
                Model model = new Model();
                Floor floor = floorList.get(i);
                model.setFloorCode(floor.getFloor_id());
                model.setFloorName(floor.getNickname());
                model.setEdit(false);//默认每个楼层不在编辑状态
                // This is the Model's own empty list, filled in place, so the setRooms call below
                // hands back the same list object.
                List<Model.Rooms> rooms = model.getRooms();
                if (roomList != null && roomList.size() > 0) {
                    for (int j = 0; j < roomList.size(); j++) {
                        Room room = roomList.get(j);
                        if (room.getFloor_id().equals(floor.getFloor_id())) {
                            Model.Rooms rm = model.new Rooms();
                            rm.setFloorCode(room.getFloor_id());
                            rm.setRoomCode(room.getRoom_id());
                            rm.setRoomName(room.getRoom_name());
                            rm.setRoomIcon(room.getRoom_ico());
                            rm.setEdit(false);//默认每个房间不在编辑状态
                            rooms.add(rm);
                        }
                    }
                }
                model.setRooms(rooms);
                this.list.add(model);
            }
        }

        // The layout manager, spacing and touch listener are attached only on the first call.
        // Later calls just notify, so the decoration and listener are not added again on every
        // onResume.
        if (adapter == null) {
            myRecyclerView.setHorizontalScrollBarEnabled(true);
            LinearLayoutManager manager = new LinearLayoutManager(ct);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            myRecyclerView.setLayoutManager(manager);
            //添加item间隔
            myRecyclerView.addItemDecoration(new SpacesItemDecoration1(50));
            adapter = new MyAdapter();
            myRecyclerView.setAdapter(adapter);
            // Watches touches on the outer list without taking them over: the listener never
            // intercepts, so clicks still reach the rows and cells.
            myRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {//recycleView的触摸事件监听
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // 如果手势没有触摸到任何view，那么child=null，此时return false，不拦截事件
                    if (child == null) {
                        // A finger lifted over empty space (no child under the point) ends edit
                        // mode on all floors.
                        if (e.getAction() == MotionEvent.ACTION_UP) {
                            setUnselect();
                            return false;
                        }
                        return false;
                    }
                    // 如果没有消费down事件，那么后续的move,up事件都不会执行，所以onInterceptTouchEvent的默认返回值是false
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
        } else {
            // Data was rebuilt above, so a full refresh is needed; item-level notifications would
            // not match the new list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }


    //创建数据对象
    class Model {
        String floorName;
        String floorCode;
        boolean isEdit;
        /**
         * Starts as an empty list, so getRooms is never null for a Model built here.
         */
        List<Rooms> rooms = new ArrayList<>();

        public boolean isEdit() {
            return isEdit;
        }

        public void setEdit(boolean edit) {
            isEdit = edit;
        }

        public List<Rooms> getRooms() {
            return rooms;
        }

        public void setRooms(List<Rooms> rooms) {
            this.rooms = rooms;
        }

        public String getFloorName() {
            return floorName;
        }

        public void setFloorName(String floorName) {
            this.floorName = floorName;
        }

        public String getFloorCode() {
            return floorCode;
        }

        public void setFloorCode(String floorCode) {
            this.floorCode = floorCode;
        }

        /**
         * One room cell. roomIcon is a numeric string used as an index into roomImage when the
         * cell is bound.
         */
        class Rooms {
            String roomName;
            String roomCode;
            String floorCode;
            boolean isEdit;
            String roomIcon;

            public String getRoomIcon() {
                return roomIcon;
            }

            public void setRoomIcon(String roomIcon) {
                this.roomIcon = roomIcon;
            }

            public boolean isEdit() {
                return isEdit;
            }

            public void setEdit(boolean edit) {
                isEdit = edit;
            }

            public String getFloorCode() {
                return floorCode;
            }

            public void setFloorCode(String floorCode) {
                this.floorCode = floorCode;
            }

            public String getRoomName() {
                return roomName;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }

            public String getRoomCode() {
                return roomCode;
            }

            public void setRoomCode(String roomCode) {
                this.roomCode = roomCode;
            }
        }
    }

    //creat adapter
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates the add row; type 1 and any other value inflate a floor row, so the
            // casts in onBindViewHolder match getItemViewType.
            switch (viewType) {
                case 0:
                    return new MyViewHolder(View.inflate(ct, R.layout.floorlist_item_add, null));
                case 1:
                default:
                    return new MyViewHolder1(View.inflate(ct, R.layout.floorlist_item, null));
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This test matches getItemViewType, which is what makes the cast to MyViewHolder
            // valid here.
            if (position == list.size()) {
                ((MyViewHolder) holder).rl_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ends any edit mode before the add-floor dialog opens.
                        setUnselect();
                        showDialog();
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setUnselect();
                    }
                });
            } else {
                // A new GridLayoutManager and MyItemAdapter are built on every bind. The floor's
                // position is passed as well, so the inner adapter can look up the floor id when
                // "add room" is tapped.
                Model model = list.get(position);
                ((MyViewHolder1) holder).recyclerView.setHorizontalScrollBarEnabled(true);
                GridLayoutManager manager = new GridLayoutManager(ct, 4);
                ((MyViewHolder1) holder).recyclerView.setLayoutManager(manager);
                // The inner adapter holds the same list object as the Model. Changes made in
                // callbacks show up because the outer notifyDataSetChanged rebinds this row and
                // builds a new inner adapter.
                MyItemAdapter adapter = new MyItemAdapter(model.getRooms(), position);
                ((MyViewHolder1) holder).recyclerView.setAdapter(adapter);

                ((MyViewHolder1) holder).tv_name.setText(model.getFloorName());
                // Edit mode shows the delete icon and a highlighted name. Otherwise the icon is
                // gone and the name uses the page background colour.
                if (model.isEdit()) {
                    ((MyViewHolder1) holder).iv_del.setVisibility(View.VISIBLE);
                    ((MyViewHolder1) holder).tv_name.setBackgroundColor(getResources().getColor(R.color.room_text));
                } else {
                    ((MyViewHolder1) holder).iv_del.setVisibility(View.GONE);

                    ((MyViewHolder1) holder).tv_name.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                }
                ((MyViewHolder1) holder).tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the name opens the rename dialog only while this floor is in
                        // edit mode; outside edit mode the tap does nothing.
                        if (model.isEdit())
                            showDialog(model.getFloorCode(), model.getFloorName());
                    }
                });
                // A long press on the floor name puts the floor and its rooms in edit mode (rename,
                // delete); a tap outside them ends it (setUnselect).
                ((MyViewHolder1) holder).tv_name.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        model.setEdit(true);
                        for (Model.Rooms rm : model.getRooms()) {
                            rm.setEdit(true);
                        }
                        // Refreshing the outer adapter rebinds every floor, and that builds new
                        // inner adapters, which is how the room cells pick up their new edit
                        // flags.
                        notifyDataSetChanged();
                        return true;
                    }
                });
                ((MyViewHolder1) holder).iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes right away, with no confirmation. Nothing local changes until
                        // the server replies with code 1.
                        delFloor(model.getFloorCode());
                    }
                });
                // A tap on the row background, outside the name and the grid, ends edit mode.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setUnselect();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Never zero: with no floors the list still shows the single add row.
            return list.size() + 1;//末尾是“添加楼层”
        }

        @Override
        public int getItemViewType(int position) {
            if (position == list.size()) {
                return 0;
            }
            return 1;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout rl_add;

            public MyViewHolder(View itemView) {
                super(itemView);
                rl_add = (RelativeLayout) itemView.findViewById(R.id.rl_add);
            }
        }

        class MyViewHolder1 extends RecyclerView.ViewHolder {

            TextView tv_name;
            RecyclerView recyclerView;
            ImageView iv_del;

            public MyViewHolder1(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            }
        }
    }

    //设置不编辑
    private void setUnselect() {//背景颜色改变
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isEdit()) {
                list.get(i).setEdit(false);
                for (Model.Rooms rm : list.get(i).getRooms()) {
                    rm.setEdit(false);
                }
            }
        }


        adapter.notifyDataSetChanged();
    }

    /**
     * Grid adapter for one floor. Positions 0 to rooms.size()-1 are room cells (type 1) and
     * position rooms.size() is the "add room" cell (type 0).
     */
    class MyItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<Model.Rooms> rooms = new ArrayList<>();
        /**
         * Index of this floor in the activity's list, fixed when the adapter is built. It is used
         * only to fetch the floor id for "add room".
         */
        int count;

        public MyItemAdapter(List<Model.Rooms> rooms, int count) {
            this.rooms = rooms;
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new MyViewHolder(View.inflate(ct, R.layout.roomlist_item_add, null));
                case 1:
                default:
                    return new MyViewHolder1(View.inflate(ct, R.layout.roomlist_item, null));
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Same trailing-cell test as getItemViewType below, which keeps the casts consistent.
            if (position == rooms.size()) {
                ((MyViewHolder) holder).rl_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens AddRoomActivity in "add" mode for this floor. When the user comes
                        // back, onResume reloads from the database, which is how a new room
                        // appears.
                        startActivity(new Intent(ct, AddRoomActivity.class).putExtra("where", "add").putExtra("floorId", list.get(count).getFloorCode()));
                    }
                });

            } else {
                MyViewHolder1 viewHolder = (MyViewHolder1) holder;
                ((MyViewHolder1) holder).tv_name.setText(rooms.get(position).getRoomName());
                // The icon string is parsed as an index into roomImage: "0" gives room_livingroom
                // and "7" gives room_porchlight. It must be a numeric string from 0 to 7, or
                // parseInt or the array access throws while binding.
                viewHolder.iv_icon.setImageResource(roomImage[Integer.parseInt(rooms.get(position).getRoomIcon())]);
                // Same edit visuals as the floor row, except that the normal name background is
                // white.
                if (rooms.get(position).isEdit()) {
                    viewHolder.iv_del.setVisibility(View.VISIBLE);
                    viewHolder.tv_name.setBackgroundColor(getResources().getColor(R.color.room_text));
                } else {
                    viewHolder.iv_del.setVisibility(View.GONE);

                    viewHolder.tv_name.setBackgroundColor(getResources().getColor(R.color.white));
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (rooms.get(position).isEdit()) {//设置为编辑状态下跳转修改方式，反之
                            // Edit mode opens the room editor in "change" mode, carrying the
                            // room's id, name, icon and floor so the form can be pre-filled.
                            startActivity(new Intent(ct, AddRoomActivity.class).putExtra("where", "change").putExtra("roomId", rooms.get(position).getRoomCode()).putExtra("roomName", rooms.get(position).getRoomName()).putExtra("roomIcon", rooms.get(position).getRoomIcon()).putExtra("floorId", rooms.get(position).getFloorCode()));
                        } else {
                            // The saved "roomId" is the room currently picked. Tapping that same
                            // room again does nothing.
                            String vid = SP_Utils.getString("roomId","");
                            if (!rooms.get(position).getRoomCode().equals(vid)) {
                                // Without a device to move, picking is purely local: save the id
                                // and return RESULT_OK with isChange=false.
                                if (TextUtils.isEmpty(deviceId)) {
                                    SP_Utils.saveString("roomId", rooms.get(position).getRoomCode());
                                    Intent intent1 = new Intent();
                                    intent1.putExtra("isChange", false);
                                    setResult(Activity.RESULT_OK, intent1);
                                    finish();
                                } else {
                                    // With a device, the server move comes first; the room id is
                                    // saved only in the success callback.
                                    deviceExchangeRoom(deviceId, rooms.get(position).getRoomCode(), position);
                                }
                            }
                        }
                    }
                });

                ((MyViewHolder1) holder).iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes right away, with no confirmation, and keys the delete on the
                        // room's server id.
                        delRoom(rooms.get(position).getRoomCode());
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == rooms.size()) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            // The extra item is the "add room" cell, so a floor with no rooms still shows one
            // cell.
            return rooms.size() + 1;//末尾是“添加房间”
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout rl_add;

            public MyViewHolder(View itemView) {
                super(itemView);
                rl_add = (RelativeLayout) itemView.findViewById(R.id.rl_add);
            }
        }

        class MyViewHolder1 extends RecyclerView.ViewHolder {

            ImageView iv_icon;
            TextView tv_name;
            ImageView iv_del;

            public MyViewHolder1(View itemView) {
                super(itemView);
                iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
                iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

        /**
         * Shows a loading dialog, which both callbacks dismiss. Success is judged from the HTTP
         * status alone, and the body is not read. On success it saves the room at position as the
         * picked room and finishes with isChange=true.
         */
        public void deviceExchangeRoom(String deviceId, final String roomId, final int position) {
            showLoadingDialog();
            ApiService.newInstance(getApplication()).deviceExchangeRoom(deviceId, roomId).enqueue(new Callback<ResultEntity>() {
                @Override
                public void onResponse(Call<ResultEntity> call, Response<ResultEntity> response) {
                    dismissLoadingDialog();
                    if (response.isSuccessful()) {
                        SP_Utils.saveString("roomId", rooms.get(position).getRoomCode());
                        Intent intent1 = new Intent();
                        intent1.putExtra("isChange", true);
                        setResult(Activity.RESULT_OK, intent1);
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<ResultEntity> call, Throwable t) {
                    // On a network failure the screen stays open and the error is only logged.
                    dismissLoadingDialog();
                    Log.e("TAG", "onFailure: " + call.toString() + "|" + t.toString());
                }
            });
        }

    }

    //添加item间隔
    public class SpacesItemDecoration1 extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration1(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom gap is set; the other offsets stay at their default of zero.
            outRect.bottom = space;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, for example after AddRoomActivity, so that
        // rows it wrote to the database are shown.
        setData();
    }

    //添加楼层
    private void showDialog() {
        // The positive button (R.string.center) only closes the dialog; the negative button
        // (R.string.ok) reads the input and submits.
        abuilder = new AbnormalDialog1.Builder(ct);
        LinearLayout ll = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        final EditText editText = ll.findViewById(R.id.input);
        abuilder.setContentView(ll);
        abuilder.setSet(getResources().getString(R.string.addfloor));
        abuilder.setTitle(getResources().getString(R.string.inputfloorname));
        //设置你的操作事项
        abuilder.setPositiveButton(getResources().getString(R.string.center), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        abuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The input is trimmed first. Empty input or more than 6 chars shows a toast, and
                // anything else is sent to addFloor. For example, "  Top  " becomes "Top" (length
                // 3) and is submitted. The dialog closes in every case.
                String s = editText.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    CustomToast.INSTANCE.showToast(ct,"请输入名称后再次提交");
                } else {
                    // length() counts UTF-16 chars, so 6 is a limit on chars, not bytes.
                    if(s.length()>6){
                        CustomToast.INSTANCE.showToast(ct,"楼层名最多6个字");
                    }else{
                        addFloor(s);}
                }
                dialog.dismiss();
            }
        });

        abuilder.create().show();
    }

    //更改楼层
    private void showDialog(final String floorId, String name) {
        // Rename dialog for a floor, opened with the current name and the cursor at its end. name
        // must not be null because its length is read. Validation matches the add dialog, and a
        // valid name goes to updFloor.
        abuilder = new AbnormalDialog1.Builder(ct);
        LinearLayout ll = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        final EditText editText = ll.findViewById(R.id.input);
        editText.setText(name);
        editText.setSelection(name.length());
        abuilder.setContentView(ll);
        abuilder.setSet("修改楼层");
        abuilder.setTitle(getResources().getString(R.string.inputfloorname));
        //设置你的操作事项
        abuilder.setPositiveButton(getResources().getString(R.string.center), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        abuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = editText.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    CustomToast.INSTANCE.showToast(ct,"请输入名称后再次提交");
                } else if(s.length()>6){
                    CustomToast.INSTANCE.showToast(ct,"楼层名最多6个字");
                }else{
                    updFloor(s, floorId);}
                dialog.dismiss();
            }
        });

        abuilder.create().show();
    }

    //更改房间
    private void showDialog(final Model.Rooms room) {
        // Rename dialog for a room. Only the 6-char limit is checked here, so an empty trimmed
        // name is passed on to updRoom. The icon is kept as it is.
        abuilder = new AbnormalDialog1.Builder(ct);
        LinearLayout ll = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        final EditText editText = ll.findViewById(R.id.input);
        editText.setText(room.getRoomName());
        editText.setSelection(room.getRoomName().length());
        abuilder.setContentView(ll);
        abuilder.setSet("修改房间");
        abuilder.setTitle("请输入房间名");
        //设置你的操作事项
        abuilder.setPositiveButton(getResources().getString(R.string.center), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        abuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = editText.getText().toString().trim();
                if(s.length()>6){
                    CustomToast .INSTANCE.showToast(ct,"房间名最多6个字");
                }else{
                    updRoom(s, room);}
                dialog.dismiss();
            }
        });

        abuilder.create().show();
    }

    //添加楼层数据
    private void addFloor(final String name) {
        // Sends the family id, the new name and the stored data version. On code 1 it saves a
        // Floor row and appends a Model to the end of the list instead of reloading. The new data
        // version is stored only if that save returned true.
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(this).addFloor(new AddFloorHeader(ct, familyId, name, dataVersion)).enqueue(new Callback<AddFloorEntity>() {
            @Override
            public void onResponse(Call<AddFloorEntity> call, Response<AddFloorEntity> response) {
                AddFloorEntity addFloorEntity = response.body();
                // A null body, for example on a non-2xx reply, is ignored, and onFailure does
                // nothing either, so a failed add leaves the screen unchanged.
                if (addFloorEntity == null) return;
                if (1 == addFloorEntity.getCode()) {
                    AddFloorEntity.DataBean dataBean = addFloorEntity.getData();
                    String floor_id = dataBean.getFloor_id();
                    String floor_name = dataBean.getFloor_name();
                    String version = dataBean.getData_version();

                    Floor floor = new Floor(familyId, floor_id, floor_name);
                    boolean b = floor.save();
                    if (b) {
                        SP_Utils.saveString("dataVersion", version);
                    }

                    Model model = new Model();
                    // The new floor starts with an empty room grid and outside edit mode, so it
                    // looks the same as a row built by setData.
                    model.setRooms(new ArrayList<Model.Rooms>());
                    model.setEdit(false);
                    model.setFloorCode(floor_id);
                    model.setFloorName(floor_name);
                    list.add(model);
                    adapter.notifyDataSetChanged();

                } else if (-2 == addFloorEntity.getCode()) {
                    // Code -2: refresh the token, then setToken case 3 calls addFloor again with
                    // the same name.
                    setToken(3, name);
                } else if (10010 == addFloorEntity.getCode()) {
                    // Code 10010: download the whole family again. updataData rebuilds the list
                    // from the fresh database rows.
                    updataData();
                } else {
                    MsgType.showMsg(ct, addFloorEntity.getCode());
                }
            }

            @Override
            public void onFailure(Call<AddFloorEntity> call, Throwable t) {

            }
        });
    }

    //修改楼层显示名称
    private void updFloor(final String name, final String floorCode) {
        // On code 1 it writes the new nickname to the Floor row with that floor_id, renames the
        // matching Model and takes it out of edit mode, then refreshes.
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(this).updFloor(new UpdFloorHeader(ct, familyId, floorCode, name, dataVersion)).enqueue(new Callback<UpdFloorEntity>() {
            @Override
            public void onResponse(Call<UpdFloorEntity> call, Response<UpdFloorEntity> response) {
                UpdFloorEntity updFloorEntity = response.body();
                if (updFloorEntity == null) return;
                if (1 == updFloorEntity.getCode()) {

                    ContentValues values = new ContentValues();
                    values.put("nickname", name);
                    DataSupport.updateAll(Floor.class, values, "floor_id = ?", floorCode);

                    for (int i = 0; i < list.size(); i++) {
                        Model model = list.get(i);
                        if (floorCode.equals(model.getFloorCode())) {
                            list.get(i).setFloorName(name);
                            list.get(i).setEdit(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (-2 == updFloorEntity.getCode()) {
                    // setToken1 with count 1 retries updFloor with the same arguments after the
                    // token refresh.
                    setToken1(1, name, floorCode);
                } else if (10010 == updFloorEntity.getCode()) {
                    updataData();
                } else {
                    MsgType.showMsg(ct, updFloorEntity.getCode());
                }
            }

            @Override
            public void onFailure(Call<UpdFloorEntity> call, Throwable t) {

            }
        });
    }

    //删除楼层
    private void delFloor(final String floorCode) {
        // On code 1 it deletes the floor locally with everything under it, stores the new data
        // version and removes the floor's Model from the list.
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(this).delFloor(new DelFloorHeader(ct, familyId, floorCode, dataVersion)).enqueue(new Callback<DelFloorEntity>() {
            @Override
            public void onResponse(Call<DelFloorEntity> call, Response<DelFloorEntity> response) {
                DelFloorEntity delFloorEntity = response.body();
                if (delFloorEntity == null) return;
                if (1 == delFloorEntity.getCode()) {

                    String data_version = delFloorEntity.getData().getData_version();

                    //数据存储
                    String floorId = floorCode;
                    DataSupport.deleteAll(Floor.class, "floor_id = ?", floorId);
                    // This local list shadows the activity's list, which is why the loop below
                    // uses NewRoomActivity.this.list.
                    List<Room> list = DataSupport.where("floor_id = ?"
                            , floorId).find(Room.class);

                    for (int i = 0; i < list.size(); i++) {
                        DataSupport.deleteAll(Device.class, "room_id = ?", list.get(i).getRoom_id());
                    }

                    DataSupport.deleteAll(Room.class, "floor_id = ?", floorId);

                    SP_Utils.saveString("dataVersion", data_version);
                    for (int i = 0; i < NewRoomActivity.this.list.size(); i++) {
                        String floor_id = NewRoomActivity.this.list.get(i).getFloorCode();
                        if (floor_id.equals(floorId)) {
                            NewRoomActivity.this.list.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (-2 == delFloorEntity.getCode()) {
                    // setToken case 4 calls delFloor again with the same floor id after a refresh.
                    NewRoomActivity.this.setToken(4, floorCode);
                } else if (10010 == delFloorEntity.getCode()) {
                    NewRoomActivity.this.updataData();
                } else {
                    MsgType.showMsg(ct, delFloorEntity.getCode());
                }
            }

            @Override
            public void onFailure(Call<DelFloorEntity> call, Throwable t) {

            }
        });
    }

    //删除房间
    private void delRoom(final String roomId) {
        // On code 1 it deletes the Room row and every Device with that room_id, stores the new
        // data version and removes the matching cell from every floor's room list.
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(this).delRoom(new DelRoomHeader(ct, familyId, roomId, dataVersion)).enqueue(new Callback<DelRoomEntity>() {
            @Override
            public void onResponse(Call<DelRoomEntity> call, Response<DelRoomEntity> response) {
                DelRoomEntity delRoomEntity = response.body();
                if (delRoomEntity == null) return;
                if (1 == delRoomEntity.getCode()) {

                    String data_version = delRoomEntity.getData().getData_version();

                    //数据存储
                    String floorId = roomId;
                    DataSupport.deleteAll(Room.class, "room_id = ?", floorId);
                    DataSupport.deleteAll(Device.class, "room_id = ?", floorId);

                    SP_Utils.saveString("dataVersion", data_version);
                    for (int i = 0; i < NewRoomActivity.this.list.size(); i++) {
                        List<Model.Rooms> roomses = NewRoomActivity.this.list.get(i).getRooms();

                        for (int j = 0; j < roomses.size(); j++) {
                            String roomId = roomses.get(j).getRoomCode();
                            if (floorId.equals(roomId)) {
                                NewRoomActivity.this.list.get(i).getRooms().remove(j);
                            }
                        }

                    }

                    adapter.notifyDataSetChanged();
                } else if (-2 == delRoomEntity.getCode()) {
                    // setToken case 5 calls delRoom again with the same room id.
                    NewRoomActivity.this.setToken(5, roomId);
                } else if (10010 == delRoomEntity.getCode()) {
                    NewRoomActivity.this.updataData();
                } else {
                    MsgType.showMsg(ct, delRoomEntity.getCode());
                }
            }

            @Override
            public void onFailure(Call<DelRoomEntity> call, Throwable t) {

            }
        });
    }

    //修改房间名称
    private void updRoom(final String name, final Model.Rooms room) {
        // The room's current icon is sent along with the new name. On code 1 the name and icon
        // returned by the server are written to the database, and the in-memory cell takes the new
        // name.
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(this).updRoom(new UpdRoomHeader(ct, familyId, room.getRoomCode(), name, room.getRoomIcon(), dataVersion)).enqueue(new Callback<UpdRoomEntity>() {
            @Override
            public void onResponse(Call<UpdRoomEntity> call, Response<UpdRoomEntity> response) {
                // The body is read only when the HTTP status is successful; any other status
                // leaves the screen unchanged.
                if (response.isSuccessful()) {
                    UpdRoomEntity updRoomEntity = response.body();
                    if (1 == updRoomEntity.getCode()) {
                        UpdRoomEntity.DataBean dataBean = updRoomEntity.getData();
                        String room_name = dataBean.getRoom_name();
                        String room_ico = dataBean.getRoom_ico();
                        String version = dataBean.getData_version();

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("room_name", room_name);
                        contentValues.put("room_ico", room_ico);
                        DataSupport.updateAll(Room.class, contentValues, "room_id = ?", room.getRoomCode());
                        SP_Utils.saveString("dataVersion", version);
                        for (int i = 0; i < NewRoomActivity.this.list.size(); i++) {
                            List<Model.Rooms> roomes = NewRoomActivity.this.list.get(i).getRooms();
                            for (int j = 0; j < roomes.size(); j++) {
                                String rId = roomes.get(j).getRoomCode();
                                if (room.getRoomCode().equals(rId)) {
                                    NewRoomActivity.this.list.get(i).getRooms().get(j).setRoomName(room_name);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();

                    } else if (-2 == updRoomEntity.getCode()) {
                        // The two-argument setToken overload exists to carry both the name and the
                        // room into the updRoom retry.
                        NewRoomActivity.this.setToken(name, room);
                    } else if (10010 == updRoomEntity.getCode()) {
                        NewRoomActivity.this.updataData();
                    } else {
                        MsgType.showMsg(ct, updRoomEntity.getCode());
                    }

                }
            }

            @Override
            public void onFailure(Call<UpdRoomEntity> call, Throwable t) {

            }
        });
    }

    //校验版本
    private void validationVersion() {
        // Reads the family id and data version fresh from preferences; this local familyId shadows
        // the field. Code 1 needs no action, -2 refreshes and retries through setToken case 1, and
        // 10010 triggers a full download.
        String familyId = SP_Utils.getString("familyId", "");
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(ct).validationVersion(new ValidationVersionHeader(ct, familyId, dataVersion)).enqueue(new Callback<VaildationVersionEntity>() {
            @Override
            public void onResponse(Call<VaildationVersionEntity> call, Response<VaildationVersionEntity> response) {
                if (response.isSuccessful()) {
                    VaildationVersionEntity validationVersionEntity = response.body();
                    if (validationVersionEntity == null) return;
                    if (1 == validationVersionEntity.getCode()) {
                    } else if (-2 == validationVersionEntity.getCode()) {
                        setToken(1, "");
                    } else if (10010 == validationVersionEntity.getCode()) {
                        updataData();
                    } else {
                        MsgType.showMsg(ct, validationVersionEntity.getCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<VaildationVersionEntity> call, Throwable t) {

            }
        });
    }

    //下载数据
    private void updataData() {
        // Builds the complete family tree first: one Floor per data entry, one Room per roomInfo,
        // one Device per deviceInfo, plus one Host per msg entry. For example, 2 floors with 1
        // room each and 3 devices per room give 2 Floor, 2 Room and 6 Device rows.
        ApiService.newInstance(ct).updataData(new UpdataDataHeader(ct, familyId)).enqueue(new Callback<UpdataDataEntity>() {
            @Override
            public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                if (response.isSuccessful()) {

                    UpdataDataEntity updataDataEntity = response.body();
                    if (1 == updataDataEntity.getCode()) {

                        List<UpdataDataEntity.DataBean> datas = updataDataEntity.getData();

                        List<Floor> dFloors = new ArrayList<>();
                        List<Room> dRooms = new ArrayList<>();
                        List<Device> dDevice = new ArrayList<>();

                        for (int i = 0; i < datas.size(); i++) {
                            UpdataDataEntity.DataBean floor = datas.get(i);

                            Floor floor1 = new Floor(familyId, floor.getFloor_id(), floor.getFloor_name());
                            dFloors.add(floor1);

                            List<UpdataDataEntity.DataBean.RoomInfoBean> rooms = floor.getRoomInfo();
                            for (int j = 0; j < rooms.size(); j++) {
                                UpdataDataEntity.DataBean.RoomInfoBean room = rooms.get(j);

                                Room room1 = new Room(familyId, room.getFloor_id(), room.getRoom_id(), room.getRoom_name(), room.getRoom_ico());
                                dRooms.add(room1);

                                List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> device = room.getDeviceInfo();
                                for (int k = 0; k < device.size(); k++) {
                                    UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean device1 = device.get(k);
                                    // The floor and room ids come from the enclosing beans, so
                                    // each device is filed under the room it was listed in. The
                                    // last argument is always "0" for downloaded devices.
                                    Device device2 = new Device(familyId, device1.getHost_code(), device1.getNickname()
                                            , device1.getDevice_type(), device1.getDevice_small_type(), device1.getShort_address()
                                            , device1.getDevice_address(), device1.getDevice_id(), floor.getFloor_id(), room.getRoom_id(), device1.getCamera_pwd(), "0");
                                    dDevice.add(device2);
                                }

                            }
                        }

                        List<Host> dHosts = new ArrayList<>();
                        List<UpdataDataEntity.MsgBean> msg = updataDataEntity.getMsg();
                        for (int i = 0; i < msg.size(); i++) {
                            UpdataDataEntity.MsgBean host = msg.get(i);

                            Host host1 = new Host(familyId, host.getHost_code(), host.getHost_name(), host.getHost_type());
                            dHosts.add(host1);
                        }


                        //数据存储
                        DataSupport.deleteAll(Host.class);
                        DataSupport.deleteAll(Floor.class);
                        DataSupport.deleteAll(Room.class);
                        DataSupport.deleteAll(Device.class);
                        DataSupport.saveAll(dHosts);
                        DataSupport.saveAll(dFloors);
                        DataSupport.saveAll(dRooms);
                        DataSupport.saveAll(dDevice);

                        SP_Utils.saveString("dataVersion", updataDataEntity.getFamily_data_version());

                        setData();

                    } else if (-2 == updataDataEntity.getCode()) {
                        // setToken case 2 runs the full download again after a token refresh.
                        setToken(2, "");
                    } else {
                        MsgType.showMsg(ct, updataDataEntity.getCode());
                    }

                }
            }

            @Override
            public void onFailure(Call<UpdataDataEntity> call, Throwable t) {

            }
        });
    }

    //刷新token
    private void setToken(final int count, final String code) {
        // Refreshes the access token, then repeats the call picked by count: 1 validationVersion,
        // 2 updataData, 3 addFloor (code is the name), 4 delFloor (code is the floor id), 5
        // delRoom (code is the room id). Any other count does nothing. A failed refresh shows the
        // R.string.net_err dialog instead.
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (count) {
                    case 1:
                        validationVersion();
                        break;

                    case 2:
                        updataData();
                        break;

                    case 3:
                        addFloor(code);
                        break;
                    case 4:
                        delFloor(code);
                        break;
                    case 5:
                        delRoom(code);
                        break;
                }
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }

    private void setToken(final String name, final Model.Rooms room) {
        // Same refresh and retry flow as setToken, for updRoom, which needs a name and a Rooms
        // object rather than a single string.
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                updRoom(name, room);
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }

    private void setToken1(final int count, final String name, final String code) {
        // Refresh-and-retry for updFloor. Only count 1 is acted on; any other value refreshes the
        // token without retrying anything.
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                if (count == 1)
                    updFloor(name, code);
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }

    /**
     * The order of entries fixes the meaning of a room's icon index: index 0 is room_livingroom
     * and index 7 is room_porchlight.
     */
    private int[] roomImage = new int[]{
            R.drawable.room_livingroom,
            R.drawable.room_cooking,
            R.drawable.room_bedroom,
            R.drawable.room_washroom,
            R.drawable.room_balcony,
            R.drawable.room_study,
            R.drawable.room_corridor,
            R.drawable.room_porchlight,
    };

    /**
     * Filled by setData from findAll and used only while it builds the list.
     */
    List<Floor> floorList;
    List<Room> roomList;

}
