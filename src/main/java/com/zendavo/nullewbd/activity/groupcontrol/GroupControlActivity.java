/*
 * Shows the user's groups as a two-column grid fetched from the server each time the screen
 * resumes, followed by one extra "add" tile at the position equal to the list size. The adapter,
 * the drag callback and the touch listener all read and change the same groupControllist, and each
 * treats index size() as the add tile. A long press marks one group selected, which restyles its
 * tile and shows a delete button. Deleting stores the row index in delPosition and removes that
 * row only when the server answers with code 1. A status listener is registered with the
 * application callback hub in initData and unregistered in onDestroy.
 */
package com.zendavo.nullewbd.activity.groupcontrol;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.DeleteGroupHeader;
import com.zendavo.nullewbd.net.response.BaseEntity;
import com.zendavo.nullewbd.net.response.ObtainGroupEntity;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.utils.AnimUtils;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks only for the back button; group tiles get their own listeners in the adapter.
 */
public class GroupControlActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlBack;
    private RecyclerView rvGroupControl;
    private GroupControlAdapter groupControlAdapter;
    /**
     * The adapter is given this same list object, so the in-place clear, addAll, remove and swap
     * calls here are what it displays; assigning a new list to this field would leave the adapter
     * showing the old one.
     */
    private List<ObtainGroupEntity.ObtainGroupResult> groupControllist = new ArrayList<>();
    /**
     * Row index written just before deleteGroup is called and read in its success callback to
     * choose which row to remove.
     */
    public static int delPosition = 0;
    /**
     * The single wiggle animation of the tile being dragged; null when no drag animation is
     * running.
     */
    private ObjectAnimator objectAnimator;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_group_control);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        rlBack = findViewById(R.id.rl_back);
        rvGroupControl = findViewById(R.id.rv_group_control);
    }

    @Override
    public void initData() {

        // Paired with unRegister in onDestroy, so the hub delivers events to this screen only
        // while it exists.
        MyApplication.MyCallBack.getInstance().register(call);
        // The add tile takes one grid cell like any group.
        rvGroupControl.setLayoutManager(new GridLayoutManager(ct, 2));
        groupControlAdapter = new GroupControlAdapter(groupControllist, this);
        rvGroupControl.setAdapter(groupControlAdapter);
        rlBack.setOnClickListener(this);
        // Long-press dragging and the tile wiggle come from ItemCallback below.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemCallback());
        itemTouchHelper.attachToRecyclerView(rvGroupControl);
        // Only watches touches and always returns false, so scrolling, clicks and ItemTouchHelper
        // drags still get every event.
        rvGroupControl.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View view = rv.findChildViewUnder(e.getX(), e.getY());
                // A finger lifted over empty grid space, with no child under it, clears every
                // selection.
                if (view == null && e.getAction() == MotionEvent.ACTION_UP) {

                    for (ObtainGroupEntity.ObtainGroupResult obtainGroupResult : groupControllist) {
                        obtainGroupResult.setSelect(false);
                    }
                    groupControlAdapter.notifyDataSetChanged();
                }
                // A finger lifted over a tile stops the wiggle; cancelling triggers
                // onAnimationCancel, which sets the rotation back to 0.
                if (view != null && e.getAction() == MotionEvent.ACTION_UP && objectAnimator != null) {
                    objectAnimator.cancel();
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }



    //分组回调
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        // Only frames of type 7 are looked at, and their data must be a whole number of 4-byte
        // blocks: 12 bytes steps i through 0, 4 and 8, while 10 bytes returns at once.
        @Override
        public void onData(PackageModel packageModel) {

            if (packageModel.getFrameType() == 7) {
                byte[] data = packageModel.getData();
                if (data.length % 4 != 0)
                    return;
                // Frames are read in blocks of 4 bytes; nothing is done with them yet
                for (int i = 0; i < data.length; ) {
                    i = i + 4;
                }
            }
        }

        @Override
        public void onChange(int devicesOnlineStatus) {
            // runOnUiThread makes the toast run on the main thread, whichever thread calls
            // onChange.
            runOnUiThread(() -> {
                // Status values 2, 3 and 4 each show their own toast; any other value is ignored.
                switch (devicesOnlineStatus) {
                    case 2:
                        CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                        break;
                    case 3:
                        CustomToast.INSTANCE.showToast(ct, "失败");
                        break;
                    case 4:
                        CustomToast.INSTANCE.showToast(ct, "成功");
                        break;
                    default:
                        break;
                }
            });

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used by the add tile's startActivityForResult; the chosen
        // hostCode is passed on to AddGroupActivity.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String address = bundle.getString("position").trim();
            String deviceId = bundle.getString("hostCode").trim();
            List<Host> hosts = DataSupport.findAll(Host.class);
            startActivity(new Intent(this, AddGroupActivity.class).putExtra("hostCode", deviceId));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume makes groups added or changed in the screens opened from here
        // appear on return, and replaces any unsaved drag order.
        achieveGroup();
    }


    /**
     * Binds groupControllist plus one trailing add tile; group rows use view type 0 and the add
     * tile uses type 1.
     */
    public class GroupControlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Normal and selected (white) icons for the same scenes, in the same order, so one index
         * picks the same scene in both styles; the group's icon string is parsed as that index,
         * and anything outside 0 to 14 or not numeric throws while binding.
         */
        private int[] sight = {R.drawable.scene_pet, R.drawable.scene_film, R.drawable.scene_work
                , R.drawable.scene_back, R.drawable.scene_leave, R.drawable.scene_romance
                , R.drawable.scene_getup, R.drawable.scene_clean, R.drawable.scene_lightsoff
                , R.drawable.scene_lightson, R.drawable.scene_sleep, R.drawable.scene_baby
                , R.drawable.scene_read, R.drawable.scene_happy, R.drawable.scene_game};

        private int[] sight1 = {R.drawable.scene_pet_white, R.drawable.scene_film_white, R.drawable.scene_work_white
                , R.drawable.scene_back_white, R.drawable.scene_leave_white, R.drawable.scene_romance_white
                , R.drawable.scene_getup_white, R.drawable.scene_clean_white, R.drawable.scene_lightsoff_white
                , R.drawable.scene_lightson_white, R.drawable.scene_sleep_white, R.drawable.scene_baby_white
                , R.drawable.scene_read_white, R.drawable.scene_happy_white, R.drawable.scene_game_white};

        private List<ObtainGroupEntity.ObtainGroupResult> groupControllist;
        private Context context;

        public GroupControlAdapter(List<ObtainGroupEntity.ObtainGroupResult> groupControllist, Context context) {
            this.groupControllist = groupControllist;
            this.context = context;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new GroupControlViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_control, parent, false));
            } else {
                return new GroupControlViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_control_default, parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 groups, positions 0 to 2 are type 0 and position 3 is type 1, the add tile.
            if (groupControllist.size() == position) {
                return 1;
            } else {
                return 0;
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            // The holder type, set by getItemViewType, decides between the add tile and a group
            // tile.
            if (holder instanceof GroupControlViewHolder2) {
                if (position == groupControllist.size()) {
                    ((GroupControlViewHolder2) holder).rlAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Adding a group needs at least one host stored in the local database;
                            // otherwise only a toast is shown.
                            List<Host> hosts = DataSupport.findAll(Host.class);
                            int size = hosts.size();
                            if (size > 0) {
                                // The result comes back in onActivityResult under request code 1.
                                startActivityForResult(new Intent(ct, GroupControlHostActivity.class), 1);
                            } else {
                                CustomToast.INSTANCE.showToast(context, "请先添加网关");
                            }

                        }
                    });
                }


            } else if ((holder instanceof GroupControlViewHolder)) {
                // The group is read by the position at bind time, and the click listeners below
                // keep that position, which is why clearView forces a full rebind after a drag.
                final ObtainGroupEntity.ObtainGroupResult obtainGroupResult = groupControllist.get(position);
                GroupControlViewHolder holder1 = (GroupControlViewHolder) holder;
                holder1.tvName.setText(obtainGroupResult.getGroupName());


                // A selected tile uses the white icon, red background and white text and shows the
                // delete button; an unselected one uses the plain style and hides it.
                if (obtainGroupResult.isSelect()) {
                    holder1.ivIcon.setBackgroundResource(sight1[Integer.parseInt(obtainGroupResult.getGroupIco())]);
                    holder1.ivOnline.setBackgroundResource(R.drawable.icon_draw_withe);
                    holder1.tvName.setTextColor(getResources().getColor(R.color.white));
                    holder1.ivDel.setVisibility(View.VISIBLE);
                    holder1.rlBg.setBackgroundResource(R.drawable.icon_item_bg_red);
                } else {
                    holder1.ivIcon.setBackgroundResource(sight[Integer.parseInt(obtainGroupResult.getGroupIco())]);
                    holder1.ivOnline.setBackgroundResource(R.drawable.icon_draw_grey);
                    holder1.tvName.setTextColor(getResources().getColor(R.color.text_color_small));
                    holder1.ivDel.setVisibility(View.GONE);
                    holder1.rlBg.setBackgroundResource(R.drawable.icon_item_bg);
                }
                // Opens a confirm dialog; only the positive button records the row and sends the
                // delete request, while the negative button just closes the dialog.
                holder1.ivDel.setOnClickListener(v -> new AlertDialog.Builder(context).setMessage("删除组").setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    delPosition = position;
                    deleteGroup(groupControllist.get(position).getGroupId());
                }).setNegativeButton("取消",(dialog,which)->{
                    dialog.dismiss();
                }).create().show());

                // A tap on a selected tile opens its detail screen with its name, icon, host,
                // number and id.
                holder.itemView.setOnClickListener(v -> {
                    if (obtainGroupResult.isSelect()) {
                        startActivity(new Intent(GroupControlActivity.this, GroupAddDeviceInfoActivity.class).putExtra("controlGroupName", groupControllist.get(position).getGroupName())
                                .putExtra("controlGroupIcon", groupControllist.get(position).getGroupIco()).putExtra("hostCode", groupControllist.get(position).getHostCode())
                                .putExtra("groupNum", groupControllist.get(position).getGroupNum()).putExtra("groupId", groupControllist.get(position).getGroupId()));
                    } else {
                        // Finds the selected tile and clears it; if one was found, this tap only
                        // removes the selection and does not open anything.
                        int mPos = -1;
                        for (int i = 0; i < groupControllist.size(); i++) {
                            if (groupControllist.get(i).isSelect()) {
                                groupControllist.get(i).setSelect(false);
                                mPos = i;
                            }
                        }

                        if (-1 != mPos) {
                            notifyItemChanged(mPos);
                            return;
                        }


                        // With nothing selected, the tile plays its zoom animation and the group's
                        // control screen opens with its number, host and type.
                        AnimUtils.animZoom(v);
                        startActivity(new Intent(GroupControlActivity.this, EnterGroupControlActivity.class)
                                .putExtra("groupNum", groupControllist.get(position).getGroupNum())
                                .putExtra("hostId", groupControllist.get(position).getHostCode())
                                .putExtra("groupType",groupControllist.get(position).getGroupType()));
                    }
                });

                // Keeps at most one tile selected: all are cleared, then this one is set and the
                // whole grid is redrawn.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        for (ObtainGroupEntity.ObtainGroupResult obtainGroupResult : groupControllist) {
                            obtainGroupResult.setSelect(false);
                        }
                        groupControllist.get(position).setSelect(true);
                        notifyDataSetChanged();
                        return false;
                    }
                });

            }


        }

        @Override
        public int getItemCount() {
            // One more than the group count for the add tile, so an empty list still shows a
            // single add tile.
            return groupControllist.size() + 1;
        }

        /**
         * Holds the views of one group tile, found once when it is created.
         */
        public class GroupControlViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivIcon;
            private TextView tvName;

            private ImageView ivOnline;
            private ImageView ivDel;
            private RelativeLayout rlBg;


            public GroupControlViewHolder(View view) {
                super(view);
                ivIcon = view.findViewById(R.id.iv_icon);
                tvName = view.findViewById(R.id.tv_name);

                ivOnline = view.findViewById(R.id.iv_online);
                ivDel = view.findViewById(R.id.iv_del);
                rlBg = view.findViewById(R.id.rl_bg);
            }
        }


        /**
         * Holds the add tile's clickable area.
         */
        public class GroupControlViewHolder2 extends RecyclerView.ViewHolder {
            RelativeLayout rlAdd;

            public GroupControlViewHolder2(View itemView) {
                super(itemView);
                rlAdd = itemView.findViewById(R.id.rl_add);
            }
        }

    }


    /**
     * Shows the loading dialog and closes it on both success and failure; on an HTTP success the
     * list is cleared and refilled only when the body code is 1, so any other code leaves an empty
     * grid with just the add tile, while a network failure keeps the old list.
     */
    public void achieveGroup() {
        showLoadingDialog();
        ApiService.newInstance(this).obtainGroup().enqueue(new Callback<ObtainGroupEntity>() {
            @Override
            public void onResponse(Call<ObtainGroupEntity> call, Response<ObtainGroupEntity> response) {
                if (response.isSuccessful()) {
                    groupControllist.clear();
                    if (response.body().getCode() == 1) {
                        groupControllist.addAll(response.body().getData());
                    }
                    groupControlAdapter.notifyDataSetChanged();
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
     * The server call is made with the group id; the list is changed only in the success branch,
     * and every other branch shows a toast with the code received.
     */
    public void deleteGroup(String groupId) {
        showLoadingDialog();
        ApiService.newInstance(this).deleteGroup(new DeleteGroupHeader(this, groupId)).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 1) {
                        // Removes the row stored in delPosition, then redraws the whole grid so
                        // the positions kept by every tile's listeners are bound again.
                        groupControllist.remove(delPosition);
                        groupControlAdapter.notifyDataSetChanged();
                        CustomToast.INSTANCE.showToast(ct, "成功" + response.body().getCode());

                    } else {
                        CustomToast.INSTANCE.showToast(ct, "数据有误-" + response.body().getCode());
                    }
                } else {
                    CustomToast.INSTANCE.showToast(ct, "网络请求失败-" + response.code());
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }

    private LoadingDialog loadingDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the application hub from calling into this screen after it is gone.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }


    /**
     * Lets group tiles be dragged to reorder them in memory and makes the dragged tile wiggle.
     */
    public class ItemCallback extends ItemTouchHelper.Callback {


        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // The add tile gets no flags, so it can never be picked up.
            if (viewHolder.getAdapterPosition() == groupControllist.size()) {
                return makeMovementFlags(0, 0);
            } else {
                // Dragging is allowed in all four directions because the grid has two columns;
                // swipe flags are 0, so there is no swipe-to-dismiss.
                int drag = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swip = 0;
                return makeMovementFlags(drag, swip);
            }

        }

        @Override
        public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
            // Refuses a drop onto the add tile, so it stays last.
            if (target.getAdapterPosition() == groupControllist.size()) {
                return false;
            }
            int fromPosition = current.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Moves the item one swap at a time so the tiles between shift by one: moving from 0
            // to 3 swaps 0 and 1, then 1 and 2, then 2 and 3, and the tiles that were at 1 to 3
            // end up at 0 to 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(groupControllist, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(groupControllist, i, i - 1);
                }
            }
            // Animates the move without rebinding, so tile listeners still hold their old
            // positions until clearView.
            groupControlAdapter.notifyItemMoved(fromPosition, toPosition);


            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-idle state, such as the start of a drag, starts the wiggle on the picked
            // tile; the idle call passes a null holder and is skipped.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                amin(viewHolder);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Stops the wiggle, forgets the animator and sets the tile level again once the drag
            // ends.
            if (objectAnimator != null) {
                objectAnimator.cancel();
                objectAnimator = null;
                viewHolder.itemView.setRotation(0);
            }

            // A full refresh rebinds every tile, so click, delete and long-press listeners capture
            // their new positions after the reorder.
            groupControlAdapter.notifyDataSetChanged();
        }

        /**
         * Starts the wiggle on the given tile, cancelling any earlier one first so only one
         * animator exists at a time.
         */
        public void amin(RecyclerView.ViewHolder viewHolder) {
            // Swings the tile between -1 and 1 degree.
            PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", -1f, 1f);
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
            objectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewHolder.itemView, rotation);
            objectAnimator.setDuration(100);
            // A repeat count of -1 means infinite, so with REVERSE the tile rocks back and forth
            // every 100 ms until it is cancelled.
            objectAnimator.setRepeatCount(-1);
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
                    // Cancelling can stop the tile mid-swing, so its rotation is set back to 0.
                    viewHolder.itemView.setRotation(0f);

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
        }
    }
}
