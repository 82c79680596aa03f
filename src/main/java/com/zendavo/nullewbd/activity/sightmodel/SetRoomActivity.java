/*
 * Shows a full-width, centered two-wheel picker of floors and rooms loaded from the LitePal
 * tables, and returns the chosen room code to the caller. The "where" extra picks a set of device
 * types. init keeps only the devices of that set and then calls setData, which lists only rooms
 * that hold at least one of those devices and only floors that have such a room. The wheel
 * listeners keep the shared roomCode field up to date. The back control sends that code back with
 * RESULT_OK.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SetRoomActivity extends Activity {

    private SetRoomActivity context;
    private LoopView loopView, loopView1;
    private static int screenHeight;
    private String where;
    private List<Floor> floorList = new ArrayList<>();
    private List<Room> roomList = new ArrayList<>();
    private List<Device> deviceList = new ArrayList<>();
    /**
     * Keeps its initial value when no room passes the filter, because only the wheel setup and the
     * room wheel listeners assign it.
     */
    private String roomCode="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, //设置当前窗体为全屏显示
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.selectroom);
        TitleUtils.setStatusTextColor(true, this);
        context = this;
        where = getIntent().getStringExtra("where");
        init();
    }


    private void init() {
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();//窗口的高度
        WindowManager.LayoutParams p = getWindow().getAttributes();//获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);//设置生效
        loopView = findViewById(R.id.loopView);
        loopView1 = findViewById(R.id.loopView1);
        loopView.setNotLoop();
        loopView1.setNotLoop();

        // Returns whatever roomCode the wheels last set, not a value read from the wheels at click
        // time.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("roomCode",roomCode);
                setResult(RESULT_OK,intent);
                finish();
            }
        });


        // All three tables are loaded in full and filtered in memory. A device of a type outside
        // the chosen set makes no room appear.
        floorList = DataSupport.findAll(Floor.class);
        roomList = DataSupport.findAll(Room.class);
        List<Device> alldevice = DataSupport.findAll(Device.class);
        //按场景只保留对应类型的设备
        if("sight".equals(where)){

            // Compares device_type as strings, so a type stored in another text form does not
            // match.
            for (Device device : alldevice){
                if("259".equals(device.getDevice_type())||"260".equals(device.getDevice_type())||"512".equals(device.getDevice_type())||
                        "258".equals(device.getDevice_type())){
                    deviceList.add(device);
                }
            }

        }else  if("security".equals(where)){
            for (Device device : alldevice){
                if("264".equals(device.getDevice_type())||"776".equals(device.getDevice_type())||"777".equals(device.getDevice_type())||
                        "778".equals(device.getDevice_type())||"10".equals(device.getDevice_type())||"5000".equals(device.getDevice_type())||
                        "171".equals(device.getDevice_type())){
                    deviceList.add(device);
                }
            }

        }else  if("air".equals(where)){
            for (Device device : alldevice){
                if("2561".equals(device.getDevice_type())){
                    deviceList.add(device);
                }
            }

        }
        // Must run after deviceList is filled, because isRoomHadDevice reads it while the floor
        // and room lists are built.
        setData();
    }

    /**
     * Builds one Data per floor, holding the rooms whose floor_id equals the floor's id and that
     * pass isRoomHadDevice. A floor that ends with no rooms is dropped, so each floor wheel
     * position indexes dataList directly. Example: floor A has two rooms, one with a matching
     * device, and floor B has none; dataList then holds only A with one room, the floor wheel
     * shows one entry, and the room wheel shows that one room.
     */
    private void setData() {

        List<Data> dataList = new ArrayList<>();
        for (Floor floor : floorList){
            Data data = new Data();
            data.setFloorCode(floor.getFloor_id());
            data.setFloorName(floor.getNickname());

            List<Data.Item> itemList = new ArrayList<>();
            for (Room room : roomList){
                if(room.getFloor_id().equals(floor.getFloor_id())){
                    // Item is an inner (non-static) class of Data, so a Data instance is needed to
                    // create one. A throwaway Data serves that purpose here.
                    Data.Item item = new Data().new Item();
                    item.setRoomCode(room.getRoom_id());
                    item.setRoomName(room.getRoom_name());
                    if(isRoomHadDevice(item)) {
                        itemList.add(item);
                    }
                }
            }

            data.setItems(itemList);
            if(itemList.size()>0) {
                dataList.add(data);
            }
        }

        List<String> list=new ArrayList<>();
        for (Data data : dataList){
            list.add(data.getFloorName());
        }
        // No floor survived the filter, so both wheels are hidden and roomCode stays unchanged.
        if(list.size()==0){
            loopView.setVisibility(View.GONE);
            loopView1.setVisibility(View.GONE);
        }else {
            loopView.setVisibility(View.VISIBLE);
            loopView.setItems(list);
            loopView.setInitPosition(0);

            // The room wheel starts with the first floor's rooms, matching the floor wheel's
            // initial position 0.
            final List<Data.Item> items = dataList.get(0).getItems();
            List<String> list1 = new ArrayList<>();
            for (Data.Item item : items){
                list1.add(item.getRoomName());
            }
            if(list1.size()==0){
                loopView1.setVisibility(View.GONE);
            }else {
                loopView1.setVisibility(View.VISIBLE);
                loopView1.setItems(list1);
                loopView1.setInitPosition(0);
                // The first room is preselected so that confirming without scrolling still returns
                // a room of the shown floor.
                roomCode = items.get(0).getRoomCode();
                loopView1.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // The index is a room wheel position and points into the items list
                        // captured for the floor shown when this listener was set.
                        roomCode= items.get(index).getRoomCode();
                    }
                });

            }

            // Changing the floor refills the room wheel, resets it to the first room, and sets
            // roomCode to that room. It also installs a new listener over the new floor's items,
            // so later room indexes do not point into the previous floor's list.
            loopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {

                    final List<Data.Item> items = dataList.get(index).getItems();
                    List<String> list1 = new ArrayList<>();
                    for (Data.Item item : items){
                        list1.add(item.getRoomName());
                    }
                    if(list1.size()==0){
                        loopView1.setVisibility(View.GONE);
                    }else {
                        loopView1.setVisibility(View.VISIBLE);
                        loopView1.setItems(list1);
                        loopView1.setInitPosition(0);
                        roomCode = items.get(0).getRoomCode();
                        loopView1.setListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int index) {
                                roomCode= items.get(index).getRoomCode();
                            }
                        });
                    }

                }
            });
        }

    }

    /**
     * Does a linear scan of the filtered devices and stops at the first one whose room_id equals
     * the room code. The total cost of setData is therefore rooms times devices.
     */
    private boolean isRoomHadDevice(Data.Item item) {
        for (Device device : deviceList){
            if(device.getRoom_id().equals(item.getRoomCode())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Groups a floor's id and name with the rooms kept for it; used only to feed the two wheels.
     */
    class Data{
        String floorCode;
        String floorName;
        List<Item> items;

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

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        class Item{
            String roomName;
            String roomCode;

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


    /**
     * Adds the exit animation after every finish, including the one from the back control.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_phone_exit);
    }
}
