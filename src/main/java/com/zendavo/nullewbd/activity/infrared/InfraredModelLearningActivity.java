/*
 * Shows the infrared keys already learned for one device in a two-column grid, and lets the user
 * learn new keys, delete keys, reorder them and send them to the device. The device id `itId` from
 * the intent drives the fetch, learn and delete requests. Each of these requests either updates
 * the shared `list` field, refreshes the token on code -2, or shows a toast. Tapping a key builds
 * a package from its code pack and sends it over TCP; the reply comes back asynchronously through
 * the `call` listener, which is registered in `initView` and unregistered in `onDestroy`. Learning
 * runs a 20-second countdown on a scheduled executor, which `onPause` stops.
 */
package com.zendavo.nullewbd.activity.infrared;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.DeleteInfraredLearnHeader;
import com.zendavo.nullewbd.net.head.GetInfraredLearnHeader;
import com.zendavo.nullewbd.net.head.InfraredLearnHeader;
import com.zendavo.nullewbd.net.response.BaseEntity;
import com.zendavo.nullewbd.net.response.GetInfraredLearnedEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AnimUtils;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfraredModelLearningActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_back;
    ImageView rl_change;
    RecyclerView recyclerView;
    /**
     * Countdown task, built in `startCal` and run once per second by the scheduled executor rather
     * than by a `java.util.Timer`.
     */
    TimerTask timerTask;
    Button btn_infrared_learning;
    TextView tv_Title;
    LinearLayout layout_cal;
    /**
     * Seconds left in the countdown. It is checked on the executor thread and decremented on the
     * UI thread, and it is set to -1 once the countdown ends.
     */
    int time;
    TextView tv_cal;
    MyAdapter adapter;
    /**
     * Single backing list for the grid. `getInfraredLearned` replaces it wholesale, so the
     * adapter, the drag callback and the delete code always read the field rather than keeping
     * their own copy.
     */
    List<GetInfraredLearnedEntity.GetInfraredLearnedResult> list = new ArrayList<>();
    /**
     * Id taken from the intent's "id" extra and sent in both the fetch request and the learn
     * request.
     */
    String itId;
    private AbnormalDialog1.Builder abuilder;
    private boolean isStartAmin = false;
    /**
     * One shared shake animation. `amin` cancels the previous one before creating a new one, so at
     * most one item shakes at a time.
     */
    public ObjectAnimator objectAnimator;
    /**
     * Handle of the running countdown. It is cancelled before a new countdown is scheduled, when a
     * learn request fails, and in `onPause`.
     */
    private ScheduledFuture<?> scheduledFuture;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.selectinfraredlearning_activity);
        TitleUtils.setStatusTextColor(true, this);

    }

    @Override
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_change = (ImageView) findViewById(R.id.rl_change);
        btn_infrared_learning= (Button) findViewById(R.id.btn_infrared_learning);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_Title = (TextView) findViewById(R.id.tv_title);
        layout_cal = (LinearLayout) findViewById(R.id.layout_cal);
        tv_cal = (TextView) findViewById(R.id.tv_cal);
        rl_back.setOnClickListener(this);
        rl_change.setOnClickListener(this);
        rl_change.setVisibility(View.GONE);
        btn_infrared_learning.setOnClickListener(this);
        // A missing "name" extra gives null, and null + "" produces the text "null" instead of
        // throwing.
        tv_Title.setText(getIntent().getStringExtra("name")+"");

        // Registers the packet listener so device replies reach `onData`; `onDestroy` removes it
        // again.
        MyApplication.MyCallBack.getInstance().register(call);
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new GridLayoutManager(ct,2));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        // Drag support comes from `ItemCallback`, which enables long-press dragging with no swipe.
        ItemCallback itemCallback = new ItemCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Only watches touches and never consumes them, because `onInterceptTouchEvent` always
        // returns false.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                //获取触摸响应view
                View view = rv.findChildViewUnder(e.getX(), e.getY());
                // Lifting a finger over empty grid space clears every selection, which hides all
                // delete icons on the next bind.
                if (view == null && e.getAction() ==MotionEvent.ACTION_UP ){
                    for (GetInfraredLearnedEntity.GetInfraredLearnedResult entity : list) {
                        entity.setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                //触摸view  &&  抬起
                if (view!=null && e.getAction() == MotionEvent.ACTION_UP&& objectAnimator!=null ){
                    objectAnimator.cancel();
                }
                //true  拦截
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        // Read before the first fetch because the request header carries this id.
        itId = getIntent().getStringExtra("id");
        Log.i("TAG", "itId-" + itId);
        getInfraredLearned();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_infrared_learning:
                showDialog();
                break;
        }
    }


    /**
     * Builds the name-input dialog. The positive button only dismisses it; the negative button
     * reads the text and starts learning.
     */
    private void showDialog() {
        abuilder = new AbnormalDialog1.Builder(ct);
        LinearLayout layout = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        EditText vetry = (EditText) layout.findViewById(R.id.input);
        abuilder.setContentView(layout);
        abuilder.setSet(getResources().getString(R.string.infaredlearning));
        abuilder.setTitle(getResources().getString(R.string.inputinfaredlearning));
        abuilder.setPositiveButton(getResources().getString(R.string.center), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        abuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimmed input, so "   " becomes "", is rejected with a toast and sends no
                // request.
                String s = vetry.getText().toString().trim();
                if (s != null && !"".equals(s)) {
                    InfraredLearned(s);
                } else {
                    CustomToast.INSTANCE.showToast(ct, "请输入红外按键学习名称");
                }
                // The dialog closes whether or not a request was started.
                dialog.dismiss();
            }
        });
        abuilder.create().show();
    }


    /**
     * Refreshes the access token. On success it always re-fetches the key list, whichever request
     * reported code -2; the learn or delete request itself is not resent.
     */
    private void setToken() {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                getInfraredLearned();
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }

    /**
     * 获取已学习的红外按键
     */
    private void getInfraredLearned() {
        // The HTTP status must be 200, and then the body code decides the outcome: 1 means
        // success, -2 means refresh the token, and any other code shows a toast with that code.
        // Exceptions thrown while reading the reply, such as from a null body, are caught and
        // printed.
        ApiService.newInstance(this).getInfraredLearn(new GetInfraredLearnHeader(this,itId)).enqueue(new Callback<GetInfraredLearnedEntity>() {
            @Override
            public void onResponse(Call<GetInfraredLearnedEntity> call, Response<GetInfraredLearnedEntity> response) {
                try {
                    if (response.code() ==200 ) {
                        Log.i("TAG", response.headers().toString());
                        Log.i("TAG", response.toString());
                        Log.i("TAG", response.raw().toString());
                        Log.i("TAG", "result-" + response.body().toString());
                        GetInfraredLearnedEntity entity = response.body();
                        if (entity.getCode() == 1) {
                            CustomToast.INSTANCE.showToast(ct, "按键获取成功");
                            // The server's list replaces the local one instead of being merged, so
                            // a drag order or selection kept only locally is lost.
                            list = entity.getData();
                            Log.i("TAG", "list_size-" + list.size());
                            // A full refresh is needed because the whole list object changed.
                            adapter.notifyDataSetChanged();
                        } else if (entity.getCode() == -2) {
                            setToken();
                        } else {
                            CustomToast.INSTANCE.showToast(ct, "获取按键失败-" + entity.getCode());
                        }
                    }else {
                        CustomToast.INSTANCE.showToast(ct, "网络请求失败-"+response.code());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GetInfraredLearnedEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));
            }
        });


    }

    /**
     * 删除按键
     */
    private void delInfraredLearned(final int i) {
        // The loading dialog is closed in both callbacks, and the request sends the key's own id
        // taken from `list.get(i)`.
        showLoadingDialog();
        ApiService.newInstance(this).deleteInfraredLearn(new DeleteInfraredLearnHeader(this,list.get(i).getSiId())).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {

                try {
                    if (response.code() ==200 ) {
                        if (response.body().getCode() == 1) {
                            CustomToast.INSTANCE.showToast(ct, "删除成功");
                            // On success the entry is removed locally at the bound index `i`,
                            // without fetching the list again.
                            list.remove(i);
                            adapter.notifyDataSetChanged();

                        } else if (response.body().getCode() == -2) {
                            setToken();
                        } else {
                            CustomToast.INSTANCE.showToast(ct, "删除失败-" + response.body().getCode());
                        }
                    }else {
                        CustomToast.INSTANCE.showToast(ct, "网络请求失败-"+response.code());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the loading dialog closes even if reading the body
                // threw.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * 学习红外按键
     */
    private void InfraredLearned(String s) {

        // The countdown starts before the learn request is sent and runs on its own, whatever the
        // reply; a failed request stops it.
        startCal();
        // Sends the device id and the entered name. Code 1 re-fetches the list so the new key
        // appears, and code -2 refreshes the token, which also re-fetches.
        ApiService.newInstance(this).infraredLearn(new InfraredLearnHeader(this,itId, s)).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                Log.i("TAG","response.code()-"+response.code());
                if (response.code() ==200 ) {
                    try {
                        if (response.body().getCode() == 1) {
                            CustomToast.INSTANCE.showToast(ct, "学习按键成功");
                            //学习按键之后获取按键列表
                            getInfraredLearned();
                        } else if (response.body().getCode() == -2) {
                            setToken();
                        } else {
                            CustomToast.INSTANCE.showToast(ct, "学习按键失败-" + response.body().getCode());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    CustomToast.INSTANCE.showToast(ct, "网络请求失败-"+response.code());
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                if (scheduledFuture != null){
                    scheduledFuture.cancel(true);
                }
                stopCal();
                CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));
            }
        });
    }


    /**
     * Binds each grid cell from the current `list` field and wires its tap, long press and delete
     * actions.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's own layout params are not applied by
            // the parent.
            MyViewHolder holder = new MyViewHolder(View.inflate(ct, R.layout.home_recyclerview_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final GetInfraredLearnedEntity.GetInfraredLearnedResult entity = list.get(position);
            final MyViewHolder mHolder = (MyViewHolder) holder;
            mHolder.tv_name.setText(entity.getSiName());
            // A selected item gets the white icon, the red background and a visible delete icon
            // wired to its bound position; an unselected item hides the delete icon.
            if (entity.isSelect() == true) {
                mHolder.iv_light.setImageResource(R.drawable.yk_netbox_white);
                mHolder.tv_name.setTextColor(getResources().getColor(R.color.white));
                mHolder.iv_del.setVisibility(View.VISIBLE);
                mHolder.rl_bg.setBackgroundResource(R.drawable.icon_item_bg_red);
                mHolder.iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delInfraredLearned(position);
                    }
                });
            } else {
                mHolder.iv_light.setImageResource(R.drawable.yk_netbox);
                mHolder.tv_name.setTextColor(getResources().getColor(R.color.text_color_small));
                mHolder.iv_del.setVisibility(View.GONE);
                mHolder.rl_bg.setBackgroundResource(R.drawable.icon_item_bg);
            }
            // A tap sends this key's code pack to the device over TCP; success or failure is
            // reported later by `call.onData`.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimUtils.animZoom(holder.itemView);
                    //发码包
                    Log.i("TAG", "SiPackCode-"+list.get(position).getSiCodePack());
                    try {
                        PackageModel packageModel = new PackageModel();
                        packageModel.setDeviceId(getIntent().getStringExtra("deviceId"));//设备id
                        packageModel.setUserId(SP_Utils.getString("usercode", ""));
                        packageModel.setHeadType(0xC000);//包头
                        packageModel.setFrameType(0x6);//帧类型
                        packageModel.setPort(0x8);//端口
                        packageModel.setDeviceAddress(0);//分控地址
                        // `Integer.parseInt` throws `NumberFormatException` for a missing or
                        // non-numeric "deviceType" extra, which the catch below turns into a
                        // toast.
                        packageModel.setDeviceType(Integer.parseInt(getIntent().getStringExtra("deviceType")));//设备type
                        packageModel.setLongAddress("0:0:0:0:0:0:0:0");
                        // The code pack string must parse as an int before `convertInt2` turns it
                        // into the payload bytes; any other text goes to the same catch.
                        byte[] bp = PackageParse.convertInt2(Integer.parseInt(list.get(position).getSiCodePack()));
                        packageModel.setData(bp);
                        byte[] pm = PackageParse.initPackageWithModel(packageModel);

                        // Sent to `Constants.TCP_URL` through the shared Netty client; the reply
                        // frame arrives later through the registered callback.
                        NettyClientManager.manager().sendMsg(pm, Constants.TCP_URL);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        CustomToast.INSTANCE.showToast(ct, "码包发送异常");
                    }
                }
            });

            // A long press clears every selection and selects only this item, then returns false,
            // so the long click is reported as not consumed.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    for (GetInfraredLearnedEntity.GetInfraredLearnedResult entity : list) {
                        entity.setSelect(false);
                    }
                    list.get(position).setSelect(true);
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

        }


        @Override
        public int getItemCount() {
            return list.size();
        }

    }


    /**
     * Holds the four child views of one grid cell so binding doesn't look them up each time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_light;
        TextView tv_name;
        RelativeLayout rl_bg;
        ImageView iv_del;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_light = (ImageView) itemView.findViewById(R.id.iv_light);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }


    /**
     * 拖动条目的工具类
     */
    public class ItemCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // A holder whose adapter position equals `list.size()` gets no movement flags. Every
            // other item can be dragged in all four directions and cannot be swiped.
            if (viewHolder.getAdapterPosition() == list.size()) {
                return makeMovementFlags(0, 0);
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int targetPosition = target.getAdapterPosition();
            // Refuses a drop target at position `list.size()` in the same way.
            if (targetPosition == list.size()) {
                return false;
            }
            int fromPosition = viewHolder.getAdapterPosition();

            //拖拽的目标位置
            int toPosition = target.getAdapterPosition();
            // Moves the item one step at a time. Dragging from 1 to 4 swaps (1,2), (2,3) and
            // (3,4), so the item ends at 4 and the old items 2 to 4 shift up by one. The new order
            // exists only in `list`; no request is sent here.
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
            // Reports the move with the original `from` and `to` positions so the grid animates
            // the single item.
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }


        @Override
        public boolean isLongPressDragEnabled() {
            // Long press starts a drag through `ItemTouchHelper` itself.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        // 开始拖动时让item抖动
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-idle state, such as dragging, starts the shake on the held item.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                amin(viewHolder);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Cancelling fires `onAnimationCancel`, which resets the rotation. The full rebind
            // then refreshes the positions captured by the click and delete listeners so they
            // match the new order.
            objectAnimator.cancel();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rocks the item between -1 and 1 degrees every 100 ms, reversing on each repeat with no end,
     * so it shakes until cancelled.
     */
    public void amin(final RecyclerView.ViewHolder viewHolder) {

        isStartAmin = true;
        PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat("rotation", -1, 1);
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewHolder.itemView, rotate);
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
                // Puts the item back to zero rotation so a cancelled shake doesn't leave it
                // tilted.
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
     * Stops the shake and clears the flag that `amin` set.
     */
    public void cancleAnimator() {
        objectAnimator.cancel();
        isStartAmin = false;
    }


    /**
     * Gives every item the same inset on all four sides. With a space of 10, neighbouring items
     * end up 20 apart and the outer items sit 10 from the edge.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;

            outRect.right = space;

            outRect.top = space;

            outRect.bottom = space;

        }

    }



    /**
     * Hides the learn button and shows the countdown while the device learns.
     */
    private void startCal() {
        btn_infrared_learning.setVisibility(View.GONE);
        layout_cal.setVisibility(View.VISIBLE);
        // `startCal` is reached from the dialog button on the UI thread, so `runOnUiThread` runs
        // this at once and `timerTask` is set before it is scheduled below.
        runOnUiThread(() -> {
            time = 20;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The countdown starts at 20 with the first tick at delay 0, so the display
                    // runs from "20S" down to "1S". The tick that finds 0 restores the button
                    // about 20 seconds after the start.
                    if (time == 0) {
                        stopCal();
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        time = -1;
                    } else {
                        //倒计时时间显示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_cal.setText(time + "S");
                                time--;
                            }
                        });
                    }
                }
            };

        });
        // Any earlier countdown is cancelled first so two tasks can't decrement `time` together.
        if (scheduledFuture != null){
            scheduledFuture.cancel(true);
        }
        // With a fixed delay, each tick starts one second after the previous one finished.
        scheduledFuture = AppExecutors.getInstance().scheduledExecutor()
                .scheduleWithFixedDelay(timerTask, 0, 1000, TimeUnit.MILLISECONDS);


    }

    /**
     * Only swaps the button and the countdown back; callers cancel the scheduled task separately.
     * The view changes are posted to the UI thread, so it can be called from the executor thread.
     */
    final void stopCal() {
        Log.i("TAG", "stopCal-");
        runOnUiThread(() -> {
            //恢复学习按钮
            btn_infrared_learning.setVisibility(View.VISIBLE);
            layout_cal.setVisibility(View.GONE);
        });
    }


    /**
     * Handles device reply packets whose frame type matches the one sent on tap. The third data
     * byte selects a toast for the values 1, 0 and 2, and other values are ignored.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onData(PackageModel packageModel) {
            if (packageModel.getFrameType() == 0x6) {
                byte[] data = packageModel.getData();
                if (data[2] == 0x1) {//控制成功
                    // Toasts are posted with `runOnUiThread` so they show on the UI thread
                    // whichever thread delivers the packet.
                    runOnUiThread(() -> {
                        CustomToast.INSTANCE.showToast(ct, "控制成功");
                    });

                } else if (data[2] == 0x0) {
                    runOnUiThread(() -> {
                        CustomToast.INSTANCE.showToast(ct, "控制失败");
                    });


                } else if (data[2] == 0x2) {
                    runOnUiThread(() -> {
                        CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                    });

                }
            }
        }

        @Override
        public void onChange(int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {

                    }
                }
            });
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (scheduledFuture != null){
            scheduledFuture.cancel(true);
        }
        stopCal();
    }
    /**
     * 解注册回调监听
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops device replies from reaching this activity after it is destroyed.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
