/*
 * Lets the user pick, floor by floor, which rooms from the local LitePal database are granted, and
 * returns the choice to the calling screen as a JSON string. On every resume, setData rebuilds the
 * shared list of Model floors, each holding Model.Rooms, from the Floor and Room tables. It
 * pre-checks the rooms named in the incoming auth extra. MyAdapter shows one row per floor, and
 * MyItemAdapter shows a four-column grid of room checkboxes whose changes are written straight
 * into those same Rooms objects. Save walks that list, serialises the checked rooms with Gson and
 * returns them with RESULT_OK. Separately, initData starts an asynchronous data-version check when
 * a family id is stored.
 */
package com.zendavo.nullewbd.activity.room;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.ValidationVersionHeader;
import com.zendavo.nullewbd.net.response.ResultEntity;
import com.zendavo.nullewbd.net.response.VaildationVersionEntity;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.AbnormalDialog1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Back closes the screen without setting a result, so only tv_save hands data back to the caller.
 */
public class SelectRoomForPermisssionsActivity extends BaseActivity implements View.OnClickListener {
    private AbnormalDialog1.Builder abuilder;
    RecyclerView myRecyclerView;
    /**
     * One Model per Floor row, in database order. It is shared by MyAdapter for display, by the
     * checkbox listeners for writes, and by onClick for building the saved JSON.
     */
    List<Model> list = new ArrayList<>();
    List<Boolean> list_permisson = new ArrayList<>();
    RelativeLayout rl_back;
    MyAdapter adapter;
    TextView title;
    TextView tv_save;

    /**
     * Indexed by the number parsed from a room's icon string, so icon values must be decimal
     * indexes in 0..7. For example, "2" selects room_bedroom.
     */
    private int[] roomImage = {R.drawable.room_livingroom,
            R.drawable.room_cooking,
            R.drawable.room_bedroom,
            R.drawable.room_washroom,
            R.drawable.room_balcony,
            R.drawable.room_study,
            R.drawable.room_corridor,
            R.drawable.room_porchlight,
    };

    List<Floor> floorList;
    List<Room> roomList;

    private Gson gson;

    String familyId;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.newroom_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        myRecyclerView = findViewById(R.id.myRecyclerView);
        title = findViewById(R.id.title);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        title.setText("设置权限");
        gson = new Gson();
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // Makes LitePal open or create its database before setData runs DataSupport.findAll on it.
        Connector.getDatabase();
        familyId = SP_Utils.getString("familyId", "");
        // The version check is skipped when no family id is stored or the stored value is the
        // marker "no_family".
        if(!TextUtils.isEmpty(familyId) && !"no_family".equals(familyId)) {
            validationVersion();
        }
        deviceId = getIntent().getStringExtra("deviceId");
    }

    private String deviceId;

    /**
     * Must run after initView has found myRecyclerView; onResume calls it every time the screen
     * comes back. Because it reloads from the database and from the original auth extra, checkbox
     * changes that were not saved yet are reset on each resume.
     */
    private void setData() {
        String auth = getIntent().getStringExtra("auth");
        list.clear();
        // Both tables are read in full; rooms are matched to floors below by comparing floor ids
        // as strings.
        floorList = DataSupport.findAll(Floor.class);
        roomList = DataSupport.findAll(Room.class);

        if (floorList != null && floorList.size() > 0) {
            for (int i = 0; i < floorList.size(); i++) {
                Model model = new Model();
                Floor floor = floorList.get(i);
                model.setFloorCode(floor.getFloor_id());
                model.setFloorName(floor.getNickname());
                model.setEdit(false);
                // This is the model's own fresh list, so filling it here and passing it to
                // setRooms leaves the same instance in place.
                List<Model.Rooms> rooms = model.rooms;
                if (roomList != null && roomList.size() > 0) {
                    for (int j = 0; j < roomList.size(); j++) {
                        Room room = roomList.get(j);
                        // Each floor scans every room, so a room whose floor_id matches no Floor
                        // row never appears in the list.
                        if (room.getFloor_id().equals(floor.getFloor_id())) {
                            Model.Rooms rooms_model = model.new Rooms();
                            rooms_model.setFloorCode(room.getFloor_id());
                            rooms_model.setRoomCode(room.getRoom_id());
                            rooms_model.setRoomName(room.getRoom_name());
                            rooms_model.setRoomIcon(room.getRoom_ico());
                            // Any auth value other than the empty string is parsed as a JSON array
                            // of floor entries. A parse error is only logged, and the room is left
                            // unchecked.
                            if (!"".equals(auth)) {
                                try{
                                    JSONArray jsonArray = new JSONArray(auth);
                                    for (int a = 0; a < jsonArray.length(); a++){
                                        JSONObject jsonObject = jsonArray.getJSONObject(a);
                                        // The auth shape expected is [{"floorId":...,
                                        // "roomInfo":[{"roomId":...}]}], which is the same shape
                                        // onClick produces. For example,
                                        // [{"floorId":"f1","roomInfo":[{"roomId":"r2"}]}] checks
                                        // only room r2 on floor f1.
                                        if (jsonObject.getString("floorId").equals(floor.getFloor_id())) {
                                            // getString turns a nested array back into its text,
                                            // so roomInfo parses whether it arrives as a real JSON
                                            // array or as a string holding one.
                                            JSONArray roomArray = new JSONArray(jsonObject.getString("roomInfo"));
                                            for (int b = 0; b < roomArray.length(); b++) {
                                                JSONObject roomObject = roomArray.getJSONObject(b);
                                                if (room.getRoom_id().equals(roomObject.getString("roomId"))) {
                                                    rooms_model.setChecked(true);
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            rooms_model.setEdit(false);
                            rooms.add(rooms_model);
                        }
                    }
                }
                model.setRooms(rooms);
                list.add(model);
            }
        }

        // The layout manager, spacing and adapter are attached only on the first call; later
        // resumes reuse them and just refresh the rows from the rebuilt list.
        if (null == adapter) {
            myRecyclerView.setHorizontalScrollBarEnabled(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(ct);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            myRecyclerView.setLayoutManager(layoutManager);

            // Adds a 50-pixel gap below every floor row.
            myRecyclerView.addItemDecoration(new SpacesItemDecoration1(50));

            adapter = new MyAdapter();
            myRecyclerView.setAdapter(adapter);


            //点击的Item侦听事件
            myRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    View view = rv.findChildViewUnder(e.getX(), e.getY());
                    if (null == view) {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN:

                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                        }
                    }
                    // Always returns false, so touches are never intercepted and go on to the rows
                    // and checkboxes.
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
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // Builds the result from the in-memory checked flags, not from the database.
            case R.id.tv_save:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                JsonArray auth = new JsonArray();
                // For each floor, the checked rooms become {"roomId":...} objects, in the order
                // the rooms appear.
                for (int i = 0; i < list.size(); i++){
                    JsonArray roomInfo = new JsonArray();
                    for (int a = 0; a < list.get(i).getRooms().size(); a++){
                        if (list.get(i).getRooms().get(a).isChecked){
                            roomInfo.add(gson.toJsonTree(new Rooms_JsonElement(list.get(i).getRooms().get(a).roomCode)));
                        }
                    }
                    // Floors with no checked room are left out entirely, so checking nothing
                    // returns "[]".
                    if (roomInfo.size() != 0){
                        auth.add(gson.toJsonTree(new Model_JsonElement(list.get(i).floorCode, roomInfo)));
                    }
                }
                // Gson writes the fields floorId and roomInfo by name, which are the keys setData
                // looks for when this string comes back in as the auth extra.
                bundle.putString("auth", auth.toString());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Sends the stored familyId and dataVersion in a ValidationVersionHeader. The call runs
     * asynchronously and does not change this screen's list.
     */
    private void validationVersion() {
        String familyId = SP_Utils.getString("familyId", "");
        String dataVersion = SP_Utils.getString("dataVersion", "");

        final ValidationVersionHeader validationVersionHeader =
                new ValidationVersionHeader(ct, familyId, dataVersion);

        ApiService apiService = ApiService.newInstance(ct);
        Call<VaildationVersionEntity> call = apiService.validationVersion(validationVersionHeader);
        call.enqueue(new Callback<VaildationVersionEntity>() {
            @Override
            public void onResponse(@NonNull Call<VaildationVersionEntity> call,
                                   @NonNull Response<VaildationVersionEntity> response) {
                if (response.isSuccessful()) {
                    final VaildationVersionEntity vaildationVersionEntity = response.body();
                    // An empty body on a successful HTTP response is ignored.
                    if (vaildationVersionEntity == null) {
                        return;
                    }
                    // Codes 1, -2 and 10010 are accepted silently; any other code is passed to
                    // MsgType.showMsg for a user-facing message.
                    if (1 == vaildationVersionEntity.getCode()){

                    } else if(-2 == vaildationVersionEntity.getCode()) {

                    } else if(10010 == vaildationVersionEntity.getCode()) {

                    } else {
                        MsgType.showMsg(ct, vaildationVersionEntity.getCode());
                    }
                }
            }

            // Network failures are dropped without feedback.
            @Override
            public void onFailure(@NonNull Call<VaildationVersionEntity> call, @NonNull Throwable t) {}
        });
    }


    public class SpacesItemDecoration1 extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration1(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge is offset; the other sides stay at zero.
            outRect.bottom = space;
        }
    }

    /**
     * Shows one row per floor: the floor name above a nested grid of that floor's rooms.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return  new MyViewHolder1(View.inflate(ct, R.layout.floorlist_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Model m = list.get(position);

            final MyViewHolder1 myViewHolder1 = (MyViewHolder1) holder;

            myViewHolder1.recyclerView.setHorizontalScrollBarEnabled(true);
            // Four columns, so a floor with 9 rooms shows three grid rows: 4, 4 and 1.
            GridLayoutManager layoutManager3 = new GridLayoutManager(ct, 4);
            myViewHolder1.recyclerView.setLayoutManager(layoutManager3);
            // The inner adapter gets the model's own Rooms list, not a copy, so checkbox changes
            // reach the list that onClick reads.
            myViewHolder1.recyclerView.setAdapter(new MyItemAdapter(m.getRooms(), position));
            myViewHolder1.tv_name.setText(m.getFloorName());

            // setData always sets isEdit to false, so in this screen the delete icon is hidden and
            // the name uses home_bg_color.
            if (m.isEdit()){
                myViewHolder1.iv_del.setVisibility(View.VISIBLE);
                myViewHolder1.tv_name.setBackgroundColor(getResources().getColor(R.color.room_text));
            } else {
                myViewHolder1.iv_del.setVisibility(View.GONE);
                myViewHolder1.tv_name.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
            }
            myViewHolder1.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m.isEdit();
                }
            });
            myViewHolder1.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Gives every position its own view type, so RecyclerView pools holders per position
            // instead of reusing them across floors.
            return position;
        }
        class MyViewHolder1 extends RecyclerView.ViewHolder{
            RecyclerView recyclerView;
            TextView tv_name;
            ImageView iv_del;
            public MyViewHolder1(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                iv_del = itemView.findViewById(R.id.iv_del);
                recyclerView = itemView.findViewById(R.id.recyclerView);
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder{
            RelativeLayout rl_add;
            public MyViewHolder(View itemView) {
                super(itemView);
                rl_add = itemView.findViewById(R.id.rl_add);
            }
        }
    }

    /**
     * Shows the rooms of one floor as checkbox cells and keeps each Rooms.isChecked in step with
     * its checkbox.
     */
    class MyItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        List<Model.Rooms> rooms;
        /**
         * Holds the index of the floor row this grid belongs to.
         */
        int count;


        public MyItemAdapter(List<Model.Rooms> rooms, int count){
            this.rooms = rooms;
            this.count = count;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder1(View.inflate(ct, R.layout.roomlist_item_set_permission, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder1 myViewHolder1 = (MyViewHolder1) holder;
            myViewHolder1.tv_name.setText(rooms.get(position).getRoomName());
            // Throws NumberFormatException for a non-numeric icon string, and
            // ArrayIndexOutOfBoundsException for an index outside roomImage.
            myViewHolder1.iv_icon.setImageResource(roomImage[Integer.parseInt(rooms.get(position).getRoomIcon())]);
            // Only sets the box to checked. Because each position has its own view type, a fresh
            // cell starts unchecked, so unchecked rooms need no call.
            if (rooms.get(position).isChecked){
                myViewHolder1.checkBox.setChecked(true);
            }
            // The listener is attached after the initial setChecked, so restoring the saved state
            // does not fire it; only user toggles update the model.
            myViewHolder1.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.e("TAG", "isChecked-" + isChecked);
                    if (isChecked){
                        rooms.get(position).setChecked(true);
                    } else if (!isChecked){
                        rooms.get(position).setChecked(false);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Per-position view types mean each room cell has its own holder, so checkbox state
            // does not carry over to another room.
            return position;
        }

        class MyViewHolder1 extends RecyclerView.ViewHolder{
            CheckBox checkBox;
            ImageView iv_icon;
            TextView tv_name;
            public MyViewHolder1(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.choose_box);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder{
            RelativeLayout rl_add;
            public MyViewHolder(View itemView) {
                super(itemView);
                rl_add = itemView.findViewById(R.id.rl_add);
            }
        }

        /**
         * Asks the server to move a device into roomId while a loading dialog is shown. The dialog
         * is dismissed on both the response and failure paths.
         */
        public void deviceExchangeRoom(String deviceId, String roomId, final int position) {
            showLoadingDialog();
            ApiService apiService = ApiService.newInstance(getApplication());
            Call<ResultEntity> call = apiService.deviceExchangeRoom(deviceId, roomId);
            call.enqueue(new Callback<ResultEntity>() {
                @Override
                public void onResponse(@NonNull Call<ResultEntity> call,
                                       @NonNull Response<ResultEntity> response) {

                    dismissLoadingDialog();
                    // On any successful HTTP status, the room at position in this floor's list is
                    // stored as the current roomId. The screen then finishes with isChange=true
                    // instead of an auth result.
                    if (response.isSuccessful()) {
                        SP_Utils.saveString("roomId", rooms.get(position).getRoomCode());
                        Intent intent = new Intent();
                        intent.putExtra("isChange", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

                // A failure is logged and the screen stays open.
                @Override
                public void onFailure(@NonNull Call<ResultEntity> call, @NonNull Throwable t) {
                    dismissLoadingDialog();
                    Log.e("TAG", "onFailure: " + call.toString() + "|" + t.toString());
                }
            });
        }
    }

    /**
     * UI model for one floor. floorCode and floorName come from the Floor row, and rooms holds
     * that floor's matching rooms.
     */
    class Model{
        /**
         * UI model for one room cell. isChecked is the single source of truth for what save sends
         * back.
         */
        class Rooms{
            String floorCode;
            String roomCode;
            String roomName;
            String roomIcon;
            boolean isChecked;

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public String getRoomIcon() {
                return roomIcon;
            }

            public void setRoomIcon(String roomIcon) {
                this.roomIcon = roomIcon;
            }

            boolean isEdit;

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

        String floorCode;
        String floorName;
        boolean isEdit;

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
    }

    /**
     * Serialised by Gson into one auth entry, {"floorId":..., "roomInfo":[...]}. Only floors with
     * at least one checked room get an entry.
     */
    class Model_JsonElement{
        String floorId;
        JsonArray roomInfo;

        public Model_JsonElement(String floorId, JsonArray roomInfo){
            this.floorId = floorId;
            this.roomInfo = roomInfo;
        }

        public String getFloorId() {
            return floorId;
        }

        public void setFloorId(String floorId) {
            this.floorId = floorId;
        }

        public JsonArray getRoomInfo() {
            return roomInfo;
        }

        public void setRoomInfo(JsonArray roomInfo) {
            this.roomInfo = roomInfo;
        }
    }

    /**
     * Serialised by Gson into one roomInfo item, {"roomId":...}, which setData matches against
     * Room.getRoom_id.
     */
    class Rooms_JsonElement{
        String roomId;

        public Rooms_JsonElement(String roomId){
            this.roomId = roomId;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }
}
