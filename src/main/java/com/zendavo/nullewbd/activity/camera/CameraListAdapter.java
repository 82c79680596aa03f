/*
 * A RecyclerView adapter that shows a list of MainDevice entries as tiles and lets the user select
 * one and delete it from the server and the local LitePal database. getItemViewType picks a layout
 * from the device type, and onBindViewHolder styles each tile from its isSelect flag and wires its
 * click, long-click and delete handlers. A delete goes through delDevice, which can first call
 * setToken to refresh the access token or updataData to resync the whole family data, and both of
 * those call delDevice again afterwards. The shared data list is changed in place, both its
 * selection flags and its removals, followed by notifyDataSetChanged.
 */
package com.zendavo.nullewbd.activity.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.adapter.MainDevice;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.DelDeviceHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.response.DelDeviceEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 苹果效果重用ViewHolder任意点击删除
 */
public class CameraListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "MyAdapter";
    /**
     * The caller's list, used directly with no copy, so selection changes and removals made here
     * are also seen by whoever passed it in.
     */
    List<MainDevice> data;
    Context context;

    public CameraListAdapter(Context context, List<MainDevice> data) {
        this.context = context;
        this.data = data;
    }


    /**
     * When this is null at bind time, no click or long-click listeners are attached to the item
     * views, so long-press selection does nothing either.
     */
    private OnItemClickListener mOnItemClickListener;//声明自定义的接口

    //设置条目点击监听
    public void setOnItemClickLitener(OnItemClickListener onItemClickLitener) {
        this.mOnItemClickListener = onItemClickLitener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 5:
                holder = new MyViewHolder6(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item6, parent, false));
                break;
            case 6:
                holder = new MyViewHolder6(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item6, parent, false));

                break;
            default:
                holder = new MyViewHolderd(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item_nomal, parent, false));
                break;
        }
        return holder;
    }


    /**
     * Scratch field for getItemViewType, reset to 0 on every call, so no value carries over
     * between positions.
     */
    private int set = 0;

    @Override
    public int getItemViewType(int pos) {
        String type = data.get(pos).getDevice_type();
        set = 0;
        if ("4".equals(type) || "5".equals(type)) {
            set = 5;
        } else if ("6".equals(type)) {
            set = 6;
        }
        return set;
    }

    /**
     * 正反抖动角度,仿苹果效果
     */
    public void amin(final RecyclerView.ViewHolder viewHolder) {
        PropertyValuesHolder top = PropertyValuesHolder.ofFloat("rotation", -1f, 1f);
        // Cancelling the previous animator fires its onAnimationCancel, which resets the rotation
        // of the view it was shaking, so the old tile stops tilted at 0 rather than part-way.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewHolder.itemView, top);
        // Each sweep from -1 to 1 degree takes 100 ms. With REVERSE and INFINITE the view swings
        // back and forth, a full there-and-back cycle every 200 ms, until cancel is called.
        objectAnimator.setDuration(100);

        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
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
                viewHolder.itemView.clearAnimation();
                viewHolder.itemView.invalidate();

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        objectAnimator.start();

    }

    /**
     * Holds the most recent wobble animator, or null before amin is first called. It is public, so
     * callers can cancel it to stop the shaking.
     */
    public ObjectAnimator objectAnimator;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MainDevice objects = data.get(position);

        if (holder instanceof MyViewHolder6) {
            final MyViewHolder6 holder6 = (MyViewHolder6) holder;
            holder6.tv_name.setText(objects.getNickname());
            if (objects.isSelect()) {

                holder6.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder6.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder6.iv_light.setImageResource(R.drawable.euq_camera_white);
                holder6.iv_del.setVisibility(View.VISIBLE);
                // Only the MyViewHolder6 branch switches to the red background when selected. The
                // other branch keeps icon_item_bg in both states.
                holder6.rl_bg.setBackgroundResource(R.drawable.icon_item_bg_red);


            } else {
                holder6.iv_online.setImageResource(R.drawable.icon_draw_rad);
                holder6.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder6.iv_light.setImageResource(R.drawable.equ_small_camera);
                holder6.iv_del.setVisibility(View.GONE);
                holder6.rl_bg.setBackgroundResource(R.drawable.icon_item_bg);

            }
            holder6.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the bind-time index as a string, which delDevice parses back to index
                    // into data. After a removal, notifyDataSetChanged rebinds every tile, so each
                    // delete button gets its new index.
                    delDevice("1", position + "");
                }
            });


        } else if (holder instanceof MyViewHolderd) {
            final MyViewHolderd holderd = (MyViewHolderd) holder;
            holderd.tv_name.setText(objects.getNickname());
            if (objects.isSelect()) {
                holderd.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holderd.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holderd.iv_light.setImageResource(R.drawable.euq_nomal_white);
                holderd.iv_del.setVisibility(View.VISIBLE);
                holderd.rl_bg.setBackgroundResource(R.drawable.icon_item_bg);


            } else {
                holderd.iv_online.setImageResource(R.drawable.icon_draw_rad);
                holderd.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holderd.iv_light.setImageResource(R.drawable.euq_nomal);
                holderd.iv_del.setVisibility(View.GONE);
                holderd.rl_bg.setBackgroundResource(R.drawable.icon_item_bg);
            }

            holderd.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delDevice("1", position + "");
                }
            });

        }


        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click callback gets the holder's layout position at click time, not the
                    // position captured when the view was bound.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Single selection: clears the flag on every item, sets it on the bind-time
                    // position, and rebinds everything so only that tile shows the delete button.
                    // Then the listener gets the layout position and the holder, in that order.
                    int layoutPosition = holder.getLayoutPosition();
                    for (MainDevice a : data) {
                        a.setSelect(false);
                    }
                    data.get(position).setSelect(true);
                    notifyDataSetChanged();
                    mOnItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                    mOnItemClickListener.onItemAnimLongClick(holder);
                    return true;
                }

            });

        }
    }

    //为RecycleviewItem添加点击接口
    public interface OnItemClickListener {
        /**
         * Callbacks for the host screen. onItemAnimLongClick receives the long-pressed holder
         * after the selection has been redrawn.
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemAnimLongClick(RecyclerView.ViewHolder holder);
    }


    @Override
    public int getItemCount() {
        // Taken from the live list, so it drops by one as soon as delDevice removes an entry.
        return data.size();
    }

    /**
     * Holds the views of the item6 layout used for device types 4, 5 and 6.
     */
    class MyViewHolder6 extends RecyclerView.ViewHolder {

        public TextView tv_name;
        public ImageView iv_online, iv_light, iv_del;
        RelativeLayout rl_bg;


        public MyViewHolder6(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_light = (ImageView) view.findViewById(R.id.iv_light);
            iv_online = (ImageView) view.findViewById(R.id.iv_online);
            iv_del = (ImageView) view.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        }


    }

    /**
     * Holds the same view ids as MyViewHolder6, but inflated from the normal layout for all other
     * device types.
     */
    class MyViewHolderd extends RecyclerView.ViewHolder {

        public TextView tv_name;
        public ImageView iv_online, iv_light, iv_del;
        RelativeLayout rl_bg;


        public MyViewHolderd(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_light = (ImageView) view.findViewById(R.id.iv_light);
            iv_online = (ImageView) view.findViewById(R.id.iv_online);
            iv_del = (ImageView) view.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        }


    }


    /**
     * Asks the server to delete the device at the given index. It sends the stored dataVersion
     * along with the family and device ids. Code 1 removes the device locally, -2 refreshes the
     * token and retries, 10010 resyncs all family data and retries, and any other code is shown as
     * a message.
     */
    private void delDevice(final String types, final String position) {
        String datav = SP_Utils.getString("dataVersion", "");
        // Integer.parseInt throws on a non-numeric string, and data.get throws when the index is
        // past the list's end. Both run before the request is sent.
        ApiService.newInstance(context).delDevice(new DelDeviceHeader(context,
                data.get(Integer.parseInt(position)).getFamily_id(),
                data.get(Integer.parseInt(position)).getDevice_id(), datav, types))
                .enqueue(new Callback<DelDeviceEntity>() {
                    @Override
                    public void onResponse(Call<DelDeviceEntity> call, Response<DelDeviceEntity> response) {
                        DelDeviceEntity entity = response.body();
                        // A missing body, for example from an HTTP error status, ends the attempt
                        // silently with no message.
                        if (entity == null) {
                            return;
                        }
                        if (1 == entity.getCode()) {
                            DelDeviceEntity.DataBean data1 = entity.getData();
                            // Deletes every local Device row whose long_address matches the item,
                            // then stores the server's new data version, so the next request
                            // carries a version that agrees with the server.
                            DataSupport.deleteAll(Device.class, "long_address = ?", data.get(Integer.parseInt(position)).getLong_address());
                            SP_Utils.saveString("dataVersion", data1.getData_version());
                            // The position is parsed again here, when the response arrives, so it
                            // indexes whatever the list holds at that moment.
                            data.remove(Integer.parseInt(position));
                            notifyDataSetChanged();
                        } else if (-2 == entity.getCode()) {
                            // 刷新token后重试删除
                            setToken(types, position, 1);
                        } else if (10010 == entity.getCode()) {
                            // 数据版本不一致,先同步数据再删除
                            updataData(types, position);
                        } else {
                            // Any other result code is passed to MsgType.showMsg, and the list is
                            // left unchanged.
                            MsgType.showMsg(context, entity.getCode());
                        }

                    }

                    // Network failures are ignored, so the list and the stored data stay as they
                    // were.
                    @Override
                    public void onFailure(Call<DelDeviceEntity> call, Throwable t) {

                    }
                });
    }

    //设定command为获取数据
    private void updataData(final String types, final String position) {
        // Downloads the whole family data set, replaces the local Host, Floor, Room and Device
        // tables with it, and stores the new family data version. Then it calls delDevice again
        // with the same arguments. A -2 code refreshes the token and repeats this sync instead.
        ApiService retrofit = ApiService.newInstance(context);
        // The family id read from preferences is written into every Floor, Room, Device and Host
        // built below, and is also sent in the request header.
        final String familyId = SP_Utils.getString("familyId", "");
        retrofit.updataData(new UpdataDataHeader(context, familyId))
                .enqueue(new Callback<UpdataDataEntity>() {
                    @Override
                    public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                        UpdataDataEntity entity = response.body();
                        if (entity == null) {
                            return;
                        }
                        if (1 == entity.getCode()) {
                            List<UpdataDataEntity.DataBean> floorData = entity.getData();
                            List<Floor> floors = new ArrayList<>();//楼层数据
                            List<Room> rooms = new ArrayList<>();//房间信息
                            List<Device> devices = new ArrayList<>();//当前设备信息
                            // Walks floors, then the rooms inside each floor, then the devices
                            // inside each room. Each Device takes its floor id from the enclosing
                            // floor entry and its room id from the enclosing room.
                            for (int i = 0; i < floorData.size(); i++) {
                                UpdataDataEntity.DataBean dataBean = floorData.get(i);
                                Floor floor = new Floor(familyId, dataBean.getFloor_id(), dataBean.getFloor_name());
                                floors.add(floor);
                                List<UpdataDataEntity.DataBean.RoomInfoBean> roomInfo = dataBean.getRoomInfo();
                                for (int j = 0; j < roomInfo.size(); j++) {
                                    UpdataDataEntity.DataBean.RoomInfoBean roomInfoBean = roomInfo.get(j);
                                    Room room = new Room(familyId, roomInfoBean.getFloor_id(), roomInfoBean.getRoom_id(), roomInfoBean.getRoom_name(), roomInfoBean.getRoom_ico());
                                    rooms.add(room);
                                    List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceInfo = roomInfoBean.getDeviceInfo();
                                    for (int k = 0; k < deviceInfo.size(); k++) {
                                        UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean deviceInfoBean = deviceInfo.get(k);
                                        Device device = null;
                                        device = new Device(familyId, deviceInfoBean.getHost_code(), deviceInfoBean.getNickname(), deviceInfoBean.getDevice_type(), deviceInfoBean.getDevice_small_type(),
                                                deviceInfoBean.getShort_address(), deviceInfoBean.getDevice_address(), deviceInfoBean.getDevice_id(), dataBean.getFloor_id(), roomInfoBean.getRoom_id(), deviceInfoBean.getCamera_pwd(), "0");
                                        devices.add(device);
                                    }
                                }
                            }
                            List<Host> hosts = new ArrayList<>();  //主机数组
                            List<UpdataDataEntity.MsgBean> msg = entity.getMsg();//添加主机
                            // Hosts come from the response's msg list, not from the floor data.
                            for (int i = 0; i < msg.size(); i++) {
                                UpdataDataEntity.MsgBean msgBean = msg.get(i);
                                Host host = new Host(familyId, msgBean.getHost_code(), msgBean.getHost_name(), msgBean.getHost_type());
                                hosts.add(host);
                            }
                            // All four tables are cleared before saving, so the local copy ends up
                            // holding only what this response returned, with no leftover rows from
                            // the old version.
                            DataSupport.deleteAll(Host.class);
                            DataSupport.deleteAll(Floor.class);
                            DataSupport.deleteAll(Room.class);
                            DataSupport.deleteAll(Device.class);
                            DataSupport.saveAll(hosts);
                            DataSupport.saveAll(floors);
                            DataSupport.saveAll(rooms);
                            DataSupport.saveAll(devices);

                            SP_Utils.saveString("dataVersion", entity.getFamily_data_version());
                            // Retries the delete. If the server again answers 10010, another sync
                            // and another delete follow.
                            delDevice(types, position);
                        } else if (-2 == entity.getCode()) {
                            setToken(types, position, 2);
                        } else {
                            MsgType.showMsg(context, entity.getCode());
                        }

                    }

                    @Override
                    public void onFailure(Call<UpdataDataEntity> call, Throwable t) {

                    }
                });
    }


    // retryType: 1 重试删除设备, 2 重试同步数据
    private void setToken(final String types, final String position, final int retryType) {
        // Refreshes the access token. On success, retryType 1 calls delDevice again and retryType
        // 2 calls updataData again. Any other retryType, and any failed refresh, stops the chain
        // without a message.
        RefreshTokenHelper refreshTokenHelper = new RefreshTokenHelper(context, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (retryType) {
                    case 1:
                        delDevice(types, position);
                        break;
                    case 2:
                        updataData(types, position);
                        break;
                }
            }

            @Override
            public void onFailed(int errorCode) {

            }
        });
        // The retry happens only inside onSuccess, after this asynchronous refresh finishes, so it
        // uses the new token.
        refreshTokenHelper.refreshAccessToken();
    }

}
