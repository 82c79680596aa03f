/*
 * Shows a full-width, centred picker screen with two non-looping wheels, one for floors and one
 * for the rooms on the chosen floor, both filled from the local LitePal tables. init loads all
 * floors and rooms and then calls setData. setData groups rooms under their floor by matching
 * floor_id and keeps only floors that have rooms. Changing the floor wheel rebuilds the room
 * wheel. The shared field roomCode always holds the room under the room wheel and is returned with
 * result code -1 when the back view is tapped.
 */
package com.zendavo.nullewbd.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 类描述 房间选择
 */
public class SetRoomActivity extends Activity {
    private List<Floor> floorList=new ArrayList<>();
    private List<Room> roomList=new ArrayList<>();
    private LoopView loopView;
    private LoopView loopView1;
    private   SetRoomActivity context;
    private static int screenHeight;
    /**
     * Id of the selected room; it stays "" when no floor has a room, and that empty value is what
     * the back tap returns.
     */
    private String roomCode="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.selectroom);
        TitleUtils.setStatusTextColor(true, this);
        context=this;
        init();
    }
    /**
     * Widens the window to MATCH_PARENT and centres it, then wires the back view before loading
     * data, so the listener exists even when the wheels end up hidden.
     */
    private void init() {
        screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        loopView = (LoopView) findViewById(R.id.loopView);
        loopView1 = (LoopView) findViewById(R.id.loopView1);
        loopView.setNotLoop();
        loopView1.setNotLoop();
        // Always reports -1 (RESULT_OK) with whatever roomCode holds at that moment, so callers
        // must treat an empty code as "nothing chosen".
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("roomCode",roomCode);
                setResult(-1,intent);
                finish();
            }
        });

        // Both lists must be loaded before setData, which reads the fields directly.
        floorList=DataSupport.findAll(Floor.class);
        roomList=DataSupport.findAll(Room.class);
        setData();

    }

    /**
     * Builds one Data per floor with its rooms as Items. Example: floors F1 (id 1) and F2 (id 2),
     * rooms R1 and R2 on floor 1; F1 gets two items, F2 gets none and is dropped, so the floor
     * wheel shows only F1.
     */
    private void setData(){
        List<Data> datas=new ArrayList<>();
        for (Floor floor:floorList){
            Data data=new Data();
            data.setFloorCode(floor.getFloor_id());
            data.setFloorName(floor.getNickname());
            List<Data.Item> items=new ArrayList<>();
            for(Room room:roomList){
               // Nested scan costs floors × rooms comparisons; a room whose floor_id matches no
               // floor never appears.
               if(room.getFloor_id().equals(floor.getFloor_id())){
                   Data.Item item=new Data().new Item();
                   item.setRoomCode(room.getRoom_id());
                   item.setRoomName(room.getRoom_name());
                   items.add(item);
               }
            }
            data.setItems(items);
            // Floors without rooms are skipped, so every entry in datas has at least one room and
            // the wheel indices line up with dataList.
            if(items.size()>0) {
                datas.add(data);
            }
        }
        final List<Data> dataList=datas;
        List<String> listFloor=new ArrayList<>();
        for(Data data:dataList){
            listFloor.add(data.getFloorName());
        }
        // No floor has a room: both wheels are hidden and nothing is selectable.
        if(listFloor.size()==0){
            loopView.setVisibility(View.GONE);
            loopView1.setVisibility(View.GONE);
        }else{
            loopView.setVisibility(View.VISIBLE);
            loopView.setItems(listFloor);
            loopView.setInitPosition(0);
            // Starts on the first floor and preselects its first room, so roomCode is valid even
            // if the user never scrolls.
            final List<Data.Item> items=dataList.get(0).getItems();
            List<String> listRoom=new ArrayList<>();
            for(Data.Item item:items){
                listRoom.add(item.getRoomName());
            }
            if(listRoom.size()==0){
                loopView1.setVisibility(View.GONE);
            }else {
                loopView1.setVisibility(View.VISIBLE);
                loopView1.setItems(listRoom);
                loopView1.setInitPosition(0);
                roomCode=items.get(0).getRoomCode();
                // The listener captures this floor's item list, so the wheel index maps straight
                // into it.
                loopView1.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                       roomCode=items.get(index).getRoomCode();
                    }
                });

            }

            // On a floor change the room wheel is refilled, reset to position 0 and roomCode is
            // set to that floor's first room. The old listener is replaced so its indices refer to
            // the new list.
            loopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                   final List<Data.Item> items1=dataList.get(index).getItems();
                    List<String> listRoom1=new ArrayList<>();
                    for(Data.Item item:items1){
                        listRoom1.add(item.getRoomName());
                    }
                    if(listRoom1.size()==0){
                        loopView1.setVisibility(View.GONE);
                    }else {
                        loopView1.setVisibility(View.VISIBLE);
                        loopView1.setItems(listRoom1);
                        loopView1.setInitPosition(0);
                        roomCode=items1.get(0).getRoomCode();
                        loopView1.setListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int index) {
                                roomCode=items1.get(index).getRoomCode();
                            }
                        });
                    }
                }
            });
        }

    }



    /**
     * One floor with its rooms. Item is a non-static inner class, which is why items are created
     * through new Data().new Item().
     */
    class Data{
        String floorName;
        String floorCode;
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
     * Every exit, including the back tap, plays the dialog exit animation with no enter animation
     * for the next screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.dialog_phone_exit);
    }


}
