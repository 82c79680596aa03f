/*
 * Sends an add-room or edit-room request built from the typed name and the chosen icon index,
 * together with the saved family id and data version. Both modes handle replies alike. Code 1
 * updates the local Room table and the stored version and returns a result. Code -2 refreshes the
 * access token and repeats the call. Code 10010 triggers one full resync of hosts, floors, rooms
 * and devices before repeating, and other codes go to MsgType. The resynced flag limits the resync
 * to once per page.
 */
package com.zendavo.nullewbd.activity.room;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.AddRoomHeader;
import com.zendavo.nullewbd.net.head.UpdRoomHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.response.AddRoomEntity;
import com.zendavo.nullewbd.net.response.UpdRoomEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 添加或修改房间（楼层管理页 NewRoomActivity 打开）。
 * <p>
 * extra "where"："add" 在 "floorId" 楼层下新建房间（floor_room/add_room.do）；
 * "change" 修改 "roomId" 房间的名称和图标（floor_room/upd_room.do），"roomName"、"roomIcon" 是原来的值。
 * 成功后写入本地 Room 表、保存新的数据版本，返回 RESULT_OK（"isChange" true）并关闭；
 * 楼层管理页回来时从表里重新读出房间。
 */
public class AddRoomActivity extends BaseActivity {

    /**
     * 房间图标的名称，序号就是保存到服务器的 room_ico（与楼层管理页的图标顺序一致）
     */
    private static final int[] ICON_NAMES = {
            R.string.room_icon_livingroom,
            R.string.room_icon_cooking,
            R.string.room_icon_bedroom,
            R.string.room_icon_washroom,
            R.string.room_icon_balcony,
            R.string.room_icon_study,
            R.string.room_icon_corridor,
            R.string.room_icon_porch,
    };

    private EditText et_name;
    private IconAdapter iconAdapter;

    private String where;
    private String familyId;
    private String floorId;
    private String roomId;
    /**
     * Index into ICON_NAMES, sent as a decimal string; it stays 0 unless a valid "roomIcon" extra
     * is given or a grid cell is tapped.
     */
    private int selectIcon = 0;
    // 数据版本过期（10010）时下载一次全部数据后重试，只重试一次
    private boolean resynced = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.add_room_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        et_name = findViewById(R.id.addroom_name);
        GridView gridView = findViewById(R.id.addroom_icons);
        iconAdapter = new IconAdapter();
        gridView.setAdapter(iconAdapter);
        // Only the index changes; notifyDataSetChanged redraws every cell so the highlight moves
        // to the tapped one.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            selectIcon = position;
            iconAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void initData() {
        // Makes LitePal open or create the database before Room rows are read or written on this
        // page.
        Connector.getDatabase();
        // Empty when no family has been saved; the value is sent as it is in every request.
        familyId = SP_Utils.getString("familyId", "");
        Intent intent = getIntent();
        where = intent.getStringExtra("where");
        floorId = intent.getStringExtra("floorId");
        roomId = intent.getStringExtra("roomId");
        TextView tvTitle = findViewById(R.id.addroom_title);
        // Any other "where", including a missing extra, is treated as add mode.
        if ("change".equals(where)) {
            tvTitle.setText(R.string.addroom_title_change);
            String roomName = intent.getStringExtra("roomName");
            if (roomName != null) {
                et_name.setText(roomName);
                // Puts the cursor after the prefilled name so typing continues at the end.
                et_name.setSelection(roomName.length());
            }
            try {
                // A null or non-numeric extra throws NumberFormatException and falls back to 0.
                selectIcon = Integer.parseInt(intent.getStringExtra("roomIcon"));
            } catch (NumberFormatException e) {
                selectIcon = 0;
            }
            // Out-of-range values also become 0, for example "9" or "-1" with 8 icons.
            if (selectIcon < 0 || selectIcon >= ICON_NAMES.length) {
                selectIcon = 0;
            }
            // The grid was filled in initView with icon 0 selected, so it is redrawn to show the
            // prefilled icon.
            iconAdapter.notifyDataSetChanged();
        } else {
            tvTitle.setText(R.string.addroom_title_add);
        }
        findViewById(R.id.addroom_back).setOnClickListener(v -> finish());
        findViewById(R.id.addroom_save).setOnClickListener(v -> save());
    }

    /**
     * 名称去掉首尾空白后不能为空、最多 6 个字（同楼层管理页的房间改名）
     */
    private void save() {
        String name = et_name.getText().toString().trim();
        // Checked after trimming: "  Study " becomes "Study", 5 characters, and passes, while a
        // name made only of spaces is rejected.
        if (TextUtils.isEmpty(name)) {
            CustomToast.INSTANCE.showToast(ct, getString(R.string.addroom_name_empty));
            return;
        }
        // Counts UTF-16 code units, so a name of 6 characters passes and one of 7 is rejected.
        if (name.length() > 6) {
            CustomToast.INSTANCE.showToast(ct, "房间名最多6个字");
            return;
        }
        if ("change".equals(where)) {
            // Both paths send the icon as a string index, for example "2" for the third entry of
            // ICON_NAMES.
            updRoom(name, String.valueOf(selectIcon));
        } else {
            // Only add mode needs the floor id; without it no request is sent.
            if (TextUtils.isEmpty(floorId)) {
                TongDialog.showDialog(getString(R.string.addroom_no_floor), ct);
                return;
            }
            addRoom(name, String.valueOf(selectIcon));
        }
    }

    //添加房间
    private void addRoom(final String name, final String icon) {
        // Read anew on every call, so a retry after a resync sends the freshly saved version.
        String dataVersion = SP_Utils.getString("dataVersion", "");
        showLoadingDialog();
        ApiService.newInstance(ct).addRoom(new AddRoomHeader(ct, familyId, floorId, name, icon, dataVersion)).enqueue(new Callback<AddRoomEntity>() {
            @Override
            public void onResponse(Call<AddRoomEntity> call, Response<AddRoomEntity> response) {
                dismissLoadingDialog();
                AddRoomEntity entity = response.body();
                if (entity == null) {
                    TongDialog.showDialog(getString(R.string.net_err), ct);
                    return;
                }
                // Code 1 with null data falls to the last branch and is shown through MsgType.
                if (1 == entity.getCode() && entity.getData() != null) {
                    AddRoomEntity.DataBean data = entity.getData();
                    // Built from the server's reply rather than the typed values, so the stored
                    // name and icon are what the server returned.
                    Room room = new Room(familyId, floorId, data.getRoom_id(), data.getRoom_name(), data.getRoom_ico());
                    // 本地保存成功才更新数据版本，否则下次进入时按版本重新下载
                    if (room.save()) {
                        SP_Utils.saveString("dataVersion", data.getData_version());
                    }
                    // done runs even when the local save fails, so the page still closes with
                    // RESULT_OK.
                    done();
                } else if (-2 == entity.getCode()) {
                    // Repeats the same add after the access token is refreshed; the repeat goes
                    // through this same reply handling.
                    refreshToken(() -> addRoom(name, icon));
                } else if (10010 == entity.getCode() && !resynced) {
                    // resynced is set by the first resync, so a second 10010 falls to MsgType
                    // instead of looping.
                    updataData(() -> addRoom(name, icon));
                } else {
                    MsgType.showMsg(ct, entity.getCode());
                }
            }

            @Override
            public void onFailure(Call<AddRoomEntity> call, Throwable t) {
                dismissLoadingDialog();
                TongDialog.showDialog(getString(R.string.net_err), ct);
            }
        });
    }

    //修改房间名称和图标
    private void updRoom(final String name, final String icon) {
        String dataVersion = SP_Utils.getString("dataVersion", "");
        showLoadingDialog();
        ApiService.newInstance(ct).updRoom(new UpdRoomHeader(ct, familyId, roomId, name, icon, dataVersion)).enqueue(new Callback<UpdRoomEntity>() {
            @Override
            public void onResponse(Call<UpdRoomEntity> call, Response<UpdRoomEntity> response) {
                dismissLoadingDialog();
                UpdRoomEntity entity = response.body();
                if (entity == null) {
                    TongDialog.showDialog(getString(R.string.net_err), ct);
                    return;
                }
                if (1 == entity.getCode() && entity.getData() != null) {
                    UpdRoomEntity.DataBean data = entity.getData();
                    ContentValues values = new ContentValues();
                    values.put("room_name", data.getRoom_name());
                    values.put("room_ico", data.getRoom_ico());
                    // Matches rows by room_id and writes the name and icon from the reply; unlike
                    // add, the new data version is saved regardless of the local write.
                    DataSupport.updateAll(Room.class, values, "room_id = ?", roomId);
                    SP_Utils.saveString("dataVersion", data.getData_version());
                    done();
                } else if (-2 == entity.getCode()) {
                    refreshToken(() -> updRoom(name, icon));
                } else if (10010 == entity.getCode() && !resynced) {
                    updataData(() -> updRoom(name, icon));
                } else {
                    MsgType.showMsg(ct, entity.getCode());
                }
            }

            @Override
            public void onFailure(Call<UpdRoomEntity> call, Throwable t) {
                dismissLoadingDialog();
                TongDialog.showDialog(getString(R.string.net_err), ct);
            }
        });
    }

    private void done() {
        // The back button finishes without setting a result, so the caller sees RESULT_OK only
        // after a successful save.
        setResult(RESULT_OK, new Intent().putExtra("isChange", true));
        finish();
    }

    //刷新token后重做
    private void refreshToken(final Runnable retry) {
        // The retry runs only from onSuccess; a failed refresh shows the net error and leaves the
        // page open with nothing saved.
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                // Repeats the whole request, which reads the data version again and reaches this
                // handling again on -2.
                retry.run();
            }

            @Override
            public void onFailed(int errCode) {
                TongDialog.showDialog(getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }

    /**
     * 数据版本过期：下载本家庭全部楼层、房间、设备和网关，替换本地表并保存新版本，然后重做
     */
    private void updataData(final Runnable retry) {
        // Set before the request is sent, so even a failed or rejected resync prevents another one
        // on this page.
        resynced = true;
        showLoadingDialog();
        ApiService.newInstance(ct).updataData(new UpdataDataHeader(ct, familyId)).enqueue(new Callback<UpdataDataEntity>() {
            @Override
            public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                dismissLoadingDialog();
                UpdataDataEntity entity = response.body();
                // A missing body leaves the local tables untouched, and the original request is
                // not repeated.
                if (entity == null) {
                    TongDialog.showDialog(getString(R.string.net_err), ct);
                    return;
                }
                // Any code other than 1 stops here without touching the local tables or running
                // the retry.
                if (1 != entity.getCode()) {
                    MsgType.showMsg(ct, entity.getCode());
                    return;
                }
                List<Floor> floors = new ArrayList<>();
                List<Room> rooms = new ArrayList<>();
                List<Device> devices = new ArrayList<>();
                List<Host> hosts = new ArrayList<>();
                if (entity.getData() != null) {
                    for (UpdataDataEntity.DataBean floor : entity.getData()) {
                        // Floors are collected first, so a floor with no roomInfo still becomes a
                        // Floor row.
                        floors.add(new Floor(familyId, floor.getFloor_id(), floor.getFloor_name()));
                        if (floor.getRoomInfo() == null) {
                            continue;
                        }
                        for (UpdataDataEntity.DataBean.RoomInfoBean room : floor.getRoomInfo()) {
                            // Room rows take their floor id from the room entry, while the devices
                            // below take it from the enclosing floor entry.
                            rooms.add(new Room(familyId, room.getFloor_id(), room.getRoom_id(), room.getRoom_name(), room.getRoom_ico()));
                            if (room.getDeviceInfo() == null) {
                                continue;
                            }
                            for (UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean device : room.getDeviceInfo()) {
                                devices.add(new Device(familyId, device.getHost_code(), device.getNickname(),
                                        device.getDevice_type(), device.getDevice_small_type(), device.getShort_address(),
                                        device.getDevice_address(), device.getDevice_id(), floor.getFloor_id(), room.getRoom_id(),
                                        device.getCamera_pwd(), "0"));
                            }
                        }
                    }
                }
                if (entity.getMsg() != null) {
                    for (UpdataDataEntity.MsgBean host : entity.getMsg()) {
                        // Hosts come from the reply's msg list, separate from the floor tree.
                        hosts.add(new Host(familyId, host.getHost_code(), host.getHost_name(), host.getHost_type()));
                    }
                }
                //数据存储
                DataSupport.deleteAll(Host.class);
                DataSupport.deleteAll(Floor.class);
                DataSupport.deleteAll(Room.class);
                DataSupport.deleteAll(Device.class);
                // Saving starts only after all four tables are emptied, so each table holds just
                // this reply; deleteAll with no condition removes rows for every family, not only
                // familyId.
                DataSupport.saveAll(hosts);
                DataSupport.saveAll(floors);
                DataSupport.saveAll(rooms);
                DataSupport.saveAll(devices);
                SP_Utils.saveString("dataVersion", entity.getFamily_data_version());
                retry.run();
            }

            @Override
            public void onFailure(Call<UpdataDataEntity> call, Throwable t) {
                dismissLoadingDialog();
                TongDialog.showDialog(getString(R.string.net_err), ct);
            }
        });
    }

    /**
     * 图标选择：一格一个房间类型名称，选中的一格高亮
     */
    private class IconAdapter extends BaseAdapter {

        /**
         * Eight cells, one per ICON_NAMES entry; a cell's position is the icon index stored as
         * room_ico.
         */
        @Override
        public int getCount() {
            return ICON_NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            return ICON_NAMES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell only when it is a TextView; otherwise it inflates the item
            // layout without attaching it, because the grid adds the view itself.
            TextView textView = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) getLayoutInflater().inflate(R.layout.add_room_icon_item, parent, false);
            textView.setText(ICON_NAMES[position]);
            boolean selected = position == selectIcon;
            // The selected state and explicit colours are both set, so the chosen cell gets the
            // accent background and white text and a recycled cell is always reset.
            textView.setSelected(selected);
            textView.setBackgroundColor(getResources().getColor(selected ? R.color.view_accent : R.color.view_line));
            textView.setTextColor(getResources().getColor(selected ? R.color.white : R.color.view_text_main));
            return textView;
        }
    }
}
