/*
 * Backs a RecyclerView of device tiles. getItemViewType maps each MainDevice's device_type string
 * to a view-type number, onCreateViewHolder inflates the matching layout and holder class, and
 * onBindViewHolder draws the tile from the device's selection flag and state string. A long press
 * selects one tile, which turns its icons white and shows its delete button; confirming the delete
 * dialog runs delDevice, which answers a token error through setToken and a data-version error
 * through updataData before retrying. Airbox tiles (view type 7) poll a detail endpoint every 10
 * seconds through the shared Timer and OkHttp client and post results to the main thread. Icon
 * taps and select-button taps go to the caller's OnItemClickListener, and amin/cancleAnimator
 * drive one shared wobble animation.
 */
package com.zendavo.nullewbd.activity.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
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
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lvtushiguang.widget.dialog.LoadingDailog;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 设备列表显示
 */

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MyAdapter";
    /**
     * Used for colors, dialogs, ApiService and the loading dialog, and cast to LifecycleOwner in
     * the constructor, so it must be an owner such as an activity rather than an application
     * context.
     */
    Context context;
    /**
     * The caller's own list, kept by reference: getList hands the same object back, and a
     * successful delDevice removes the deleted device from it before notifying.
     */
    List<MainDevice> data;
    /**
     * Loading dialog of the most recent delDevice call; each call replaces it, and that call's
     * callbacks dismiss whichever dialog the field holds at that moment.
     */
    private LoadingDailog dialog;
    /**
     * The one wobble animation that may be running; null until amin first runs, and each later
     * amin cancels and replaces it.
     */
    public ObjectAnimator objectAnimator;
    /**
     * Set through setOnItemClickLitener; icon taps check it for null, but select-button taps call
     * it directly, so it must be set before any such button can be pressed.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Scratch value written and returned by getItemViewType only; onCreateViewHolder's parameter
     * of the same name shadows it.
     */
    private int viewType = 0;
    /**
     * True from the first amin call until cancleAnimator; read by the caller through
     * isStartAmin().
     */
    private boolean isStartAmin = false;
    /**
     * One Timer serves the polling of every airbox row. Its tasks are cancelled when a holder is
     * rebound, and the Timer itself when the screen showing the rows is destroyed.
     */
    private Timer timer = new Timer();
    /**
     * Shared by every airbox polling task, so all of their calls run on one client and its
     * connection pool.
     */
    OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * Reports whether a wobble was started and not yet stopped through cancleAnimator.
     */
    public boolean isStartAmin() {
        return isStartAmin;
    }

    /**
     * The context cast below must succeed, so passing any Context that does not implement
     * LifecycleOwner throws ClassCastException here.
     */
    public MyAdapter(Context context,
                     List<MainDevice> data) {
        this.context = context;
        this.data = data;
        ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleObserver() {
            // Found by the lifecycle library through this annotation. Once the Timer is cancelled,
            // timer.schedule throws IllegalStateException, so no airbox row may be bound after the
            // owner is destroyed.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                timer.cancel();
            }
        });
    }

    /**
     * Returns the live list rather than a copy; a caller that edits it must call a notify method
     * itself for the tiles to follow.
     */
    public List<MainDevice> getList() {
        return data;
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickListener = mOnItemClickLitener;
    }

    /**
     * Turns each number from getItemViewType into a holder whose class later selects the binding
     * branch in onBindViewHolder. Several numbers share a layout or holder, so a new device type
     * needs a case here, a mapping in getItemViewType and, if it gets a new holder class, an
     * instanceof branch in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item, parent, false));
                break;
            case 1:
                holder = new MyViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item1, parent, false));
                break;
            case 2:
                holder = new MyViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item2, parent, false));
                break;
            // Types 5 and 6 both build MyViewHolder6 from the same layout, so they bind
            // identically.
            case 5:
                holder = new MyViewHolder6(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item6, parent, false));
                break;
            case 6:
                holder = new MyViewHolder6(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item6, parent, false));
                break;
            case 7:
                // Type 7 is the airbox tile; its MyViewHolder5 carries the polling TimerTask and
                // main-thread Handler.
                holder = new MyViewHolder5(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item5, parent, false));
                break;
            case 8:
                holder = new MyViewHolder7(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item7, parent, false));
                break;
            case 9:
                holder = new MyViewHolder8(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item8, parent, false));
                break;
            case 10:
                holder = new MyViewHolder9(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item9, parent, false));
                break;


            // Type 12 reuses the item9 layout but wraps it in MyViewHolder10, so it binds through
            // the MyViewHolder10 branch with its state-driven icon instead of the MyViewHolder9
            // branch.
            case 12:
                holder = new MyViewHolder10(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item9, parent, false));
                break;
            // Type 100 gives MyViewHolderAdd, which onBindViewHolder fills with nothing beyond the
            // long-press listener every holder gets.
            case 100:
                holder = new MyViewHolderAdd(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item_default, parent, false));
                break;

            case 13:
                holder = new MyViewHolder13(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item13, parent, false));
                break;
            case 14:
                holder = new MyViewHolder14(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item14, parent, false));
                break;
            case 15:
                holder = new MyViewHolder15(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item15, parent, false));
                break;
            // Type 16 reuses the item15 layout with MyViewHolder16, whose branch picks different
            // drawables from MyViewHolder15's.
            case 16:
                holder = new MyViewHolder16(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item15, parent, false));
                break;
            case 17:
                holder = new MyViewHolder17(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item17, parent, false));
                break;
            case 18:
                holder = new MyViewHolder18(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item18, parent, false));
                break;
            case 19:
                holder = new MyViewHolder19(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item19, parent, false));
                break;
            case 20:
                holder = new MyViewHolder20(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item20, parent, false));
                break;

            // Reached for type 11, which getItemViewType returns for every device_type it does not
            // list, and for any other unlisted number.
            default:
                holder = new MyViewHolderd(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item_nomal, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Compares the device_type string against a fixed list, so a numeric type stored with extra
     * characters or leading zeros falls through to type 11. For example "516" gives 2 and a
     * MyViewHolder2 tile, while "999" or a null device_type gives 11 and the default MyViewHolderd
     * tile.
     */
    @Override
    public int getItemViewType(int position) {
        // A position equal to data.size() is one past the last device and is given type 100.
        if (position == data.size()) {
            viewType = 100;
        } else {
            String device_type = data.get(position).getDevice_type();
            if ("259".equals(device_type)) {
                viewType = 0;

            } else if ("265".equals(device_type)) {
                viewType = 0;
            } else if ("260".equals(device_type)) {
                viewType = 1;
            } else if ("512".equals(device_type)) {
                viewType = 2;
            } else if ("516".equals(device_type)) {
                viewType = 2;
            } else if ("514".equals(device_type)) {
                viewType = 2;
            } else if ("517".equals(device_type)) {
                viewType = 2;
            } else if ("4".equals(device_type)) {
                viewType = 5;
            } else if ("5".equals(device_type)) {
                viewType = 5;
            } else if ("6".equals(device_type)) {
                viewType = 6;
            } else if ("5000".equals(device_type)) {
                viewType = 7;
            } else if ("776".equals(device_type)) {
                viewType = 7;
            } else if ("10".equals(device_type)) {
                viewType = 8;
            } else if ("2561".equals(device_type)) {
                viewType = 9;
            } else if ("2562".equals(device_type)) {
                viewType = 9;
            } else if ("5002".equals(device_type)) {
                viewType = 10;
            } else if ("781".equals(device_type)) {
                viewType = 12;
            } else if ("266".equals(device_type)) {
                viewType = 13;
            } else if ("258".equals(device_type)) {
                viewType = 14;
            } else if ("2816".equals(device_type)) {
                viewType = 15;
            } else if ("267".equals(device_type)) {
                viewType = 16;
            } else if ("782".equals(device_type)) {
                viewType = 17;
            } else if ("783".equals(device_type)) {
                viewType = 18;
            } else if ("5003".equals(device_type)) {
                viewType = 19;
            } else if ("5004".equals(device_type)) {
                viewType = 20;
            } else {
                viewType = 11;
            }
        }
        return viewType;
    }

    /**
     * objectAnimator must already be set by amin; called first, objectAnimator.cancel() throws
     * NullPointerException. Cancelling fires the listener that straightens the view.
     */
    public void cancleAnimator() {
        objectAnimator.cancel();
        isStartAmin = false;
    }

    /**
     * Wraps the view in a throwaway anonymous ViewHolder so the holder overload can animate it;
     * that overload reads only itemView.
     */
    public void amin(View view, int position) {
        amin(new RecyclerView.ViewHolder(view) {
        });
    }

    /**
     * Starts a never-ending back-and-forth rotation of the holder's itemView and records it as the
     * single running wobble.
     */
    public void amin(final RecyclerView.ViewHolder holder) {
        isStartAmin = true;
        // Animates View.rotation, in degrees, between -1 and +1.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("rotation", -1f, 1.0f);
        // Cancelling first keeps at most one view wobbling; the old animator's own cancel listener
        // puts its old view back to zero rotation.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(holder.itemView, scaleXHolder);
        // With REVERSE and INFINITE repeat, each 100 ms leg swings from -1 to +1 or back, so a
        // full swing takes 200 ms and it runs until cancelled.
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
                // Without this the cancelled view would stay tilted at whatever angle up to one
                // degree it had reached.
                holder.itemView.setRotation(0);
                holder.itemView.clearAnimation();
                holder.itemView.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Runs on the calling thread's animation loop, so amin should be called from the main
        // thread.
        objectAnimator.start();
    }


    /**
     * Picks a branch by the holder's class, then sets name, icons, colors and delete visibility
     * from device.isSelect() and device.getState(), and wires the delete, select and icon
     * listeners. Holders are recycled, so every branch sets each view it touches in both the
     * selected and the unselected case; a branch that set a view in one case only would show the
     * previous device's look.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Throws IndexOutOfBoundsException for a position equal to data.size(), because no bounds
        // check guards the lookup.
        final MainDevice device = data.get(position);
        // Type 0 tiles, from device_type "259" or "265".
        if (holder instanceof MyViewHolder) {
            MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.tv_name.setText(device.getNickname());
            // Selected tiles use white icons and show the delete button regardless of the device's
            // state.
            if (device.isSelect()) {
                holder1.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder1.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                // Any device_small_type other than "0", null included, takes the vip icon; only
                // "0" takes the plain one.
                if (!"0".equals(device.getDevice_small_type())) {
                    holder1.iv_light.setImageResource(R.drawable.euq_light_vip_white);
                } else
                    holder1.iv_light.setImageResource(R.drawable.euq_light_white);
                holder1.iv_del.setVisibility(View.VISIBLE);
            } else {
                // The state must be a whole-number string: "0" gives grey icons, any other number
                // such as "1" or "255" gives the red ones, and a non-numeric or null state throws
                // NumberFormatException during binding.
                if (Integer.parseInt(device.getState()) == 0) {
                    holder1.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    if (!"0".equals(device.getDevice_small_type())) {
                        holder1.iv_light.setImageResource(R.drawable.euq_light_vip_grey);
                    } else
                        holder1.iv_light.setImageResource(R.drawable.euq_light_grey);
                } else {
                    holder1.iv_online.setImageResource(R.drawable.icon_draw_rad);
                    if (!"0".equals(device.getDevice_small_type())) {
                        holder1.iv_light.setImageResource(R.drawable.euq_light_vip);
                    } else
                        holder1.iv_light.setImageResource(R.drawable.euq_light);
                }
                holder1.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder1.iv_del.setVisibility(View.GONE);
            }
            // The delete dialog uses the position captured at bind time; every change delDevice
            // makes ends in notifyDataSetChanged, which rebinds all tiles and so refreshes these
            // captured positions.
            holder1.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("删除设备").setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // delDevice takes the index as a string and parses it back; the first argument
                    // "1" is passed on as the DelDeviceHeader types value.
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            // Reads the holder's layout position at tap time instead of the captured one, so the
            // listener gets the index currently shown on screen.
            holder1.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

        } else if (holder instanceof MyViewHolder1) {
            // Type 1 tiles, from device_type "260"; drawn like type 0 but with the remote icon set
            // and a select button.
            MyViewHolder1 holder1 = (MyViewHolder1) holder;
            holder1.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder1.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder1.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                if (!"0".equals(device.getDevice_small_type())) {
                    holder1.iv_light.setImageResource(R.drawable.euq_light_remote_vip_white);
                } else
                    holder1.iv_light.setImageResource(R.drawable.euq_light_remote_white);
                holder1.iv_del.setVisibility(View.VISIBLE);
            } else {
                if (Integer.parseInt(device.getState()) == 0) {
                    holder1.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    if (!"0".equals(device.getDevice_small_type())) {
                        holder1.iv_light.setImageResource(R.drawable.euq_light_remote_vip_grey);
                    } else
                        holder1.iv_light.setImageResource(R.drawable.euq_light_remote_grey);
                } else {
                    holder1.iv_online.setImageResource(R.drawable.icon_draw_rad);
                    if (!"0".equals(device.getDevice_small_type())) {
                        holder1.iv_light.setImageResource(R.drawable.euq_light_remote_vip);
                    } else
                        holder1.iv_light.setImageResource(R.drawable.euq_light_remote);
                }
                holder1.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder1.iv_del.setVisibility(View.GONE);
            }
            holder1.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("是否删除?").setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            // Passes the bind-time position and calls the listener without a null check.
            holder1.btn_select.setOnClickListener(v -> {
                mOnItemClickListener.onBtnSelectClick(position);
            });
            holder1.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

        } else if (holder instanceof MyViewHolder2) {
            // Type 2 tiles, from device_type "512", "514", "516" or "517".
            MyViewHolder2 holder2 = (MyViewHolder2) holder;
            holder2.tv_name.setText(device.getNickname());
            // Reset to visible on every bind because the "517" case below hides it and a recycled
            // holder would otherwise keep it hidden for another device.
            holder2.btn_select.setVisibility(View.VISIBLE);
            if (device.isSelect()) {
                holder2.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder2.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                // Only "514" uses the window icon set; the other three type 2 device types use the
                // curtain icons.
                if ("514".equals(device.getDevice_type())) {
                    holder2.iv_light.setImageResource(R.drawable.euq_pus_window_white);
                } else
                    holder2.iv_light.setImageResource(R.drawable.euq_curtain_white);
                holder2.iv_del.setVisibility(View.VISIBLE);
            } else {
                int state = Integer.parseInt(device.getState());
                // The select button is hidden for "517" only while the tile is unselected; in the
                // selected look it stays visible.
                if ("517".equals(device.getDevice_type())) {
                    holder2.btn_select.setVisibility(View.GONE);
                }
                if (state == 0) {
                    holder2.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    if ("514".equals(device.getDevice_type())) {
                        holder2.iv_light.setImageResource(R.drawable.euq_pus_window_grey);
                    } else
                        holder2.iv_light.setImageResource(R.drawable.equ_small_curtain_grey);
                } else {
                    holder2.iv_online.setImageResource(R.drawable.icon_draw_rad);
                    if ("514".equals(device.getDevice_type())) {
                        holder2.iv_light.setImageResource(R.drawable.euq_pus_window);
                    } else
                        holder2.iv_light.setImageResource(R.drawable.equ_small_curtain);
                }
                holder2.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder2.iv_del.setVisibility(View.GONE);
            }
            holder2.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("是否删除?").setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder2.btn_select.setOnClickListener(v -> {
                mOnItemClickListener.onBtnSelectClick(position);
            });
            holder2.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

        } else if (holder instanceof MyViewHolder5) {
            // Type 7 airbox tiles, from device_type "5000" or "776". The bind draws cached values
            // from the state string, then starts a polling task that replaces them with live
            // readings.
            final MyViewHolder5 holder5 = (MyViewHolder5) holder;
            holder5.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder5.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder5.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                // Selection recolors all ten text views white and swaps the row background, in
                // addition to the icon and delete button every tile changes.
                holder5.iv_icon.setImageResource(R.drawable.euq_airbox_white);
                holder5.iv_del.setVisibility(View.VISIBLE);
                holder5.tv_pm25.setTextColor(context.getResources().getColor(R.color.white));
                holder5.tv_tem.setTextColor(context.getResources().getColor(R.color.white));
                holder5.tv_wet.setTextColor(context.getResources().getColor(R.color.white));
                holder5.tv_jq.setTextColor(context.getResources().getColor(R.color.white));
                holder5.tv_wd.setTextColor(context.getResources().getColor(R.color.white));
                holder5.tv_ssd.setTextColor(context.getResources().getColor(R.color.white));
                holder5.tv_sd.setTextColor(context.getResources().getColor(R.color.white));
                holder5.tv_bfh.setTextColor(context.getResources().getColor(R.color.white));
                holder5.tv_j.setTextColor(context.getResources().getColor(R.color.white));
                holder5.tv_pm.setTextColor(context.getResources().getColor(R.color.white));
                holder5.ll_bg.setBackgroundResource(R.drawable.icon_item_bg_red);
                // The state is expected as two numbers joined by "_"; any other count of parts
                // leaves tv_tem and tv_wet with whatever text they already held.
                String[] ss = device.getState().split("_");
                if (ss.length == 2) {
                    // Integer division then an offset: "15350_4520" shows 25 (15350 / 100 = 153,
                    // minus 128) and 45 (4520 / 100). Non-numeric parts throw
                    // NumberFormatException.
                    holder5.tv_tem.setText("" + (Integer.parseInt(ss[0]) / 100 - 128));
                    holder5.tv_wet.setText("" + (Integer.parseInt(ss[1]) / 100));
                }

            } else {
                // Unselected airbox tiles start with the red online dot; only a later poll turns
                // it grey.
                holder5.iv_online.setImageResource(R.drawable.icon_draw_rad);
                holder5.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder5.iv_icon.setImageResource(R.drawable.euq_airbox);
                holder5.iv_del.setVisibility(View.GONE);
                holder5.tv_pm25.setTextColor(context.getResources().getColor(R.color.text_color));
                holder5.tv_tem.setTextColor(context.getResources().getColor(R.color.text_color));
                holder5.tv_wet.setTextColor(context.getResources().getColor(R.color.text_color));
                holder5.tv_jq.setTextColor(context.getResources().getColor(R.color.text_color_pm));
                holder5.tv_wd.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder5.tv_ssd.setTextColor(context.getResources().getColor(R.color.text_color));
                holder5.tv_sd.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder5.tv_bfh.setTextColor(context.getResources().getColor(R.color.text_color));
                holder5.tv_j.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder5.tv_pm.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder5.ll_bg.setBackgroundResource(R.drawable.icon_item_bg);
                String[] ss = device.getState().split("_");
                if (ss.length == 2) {
                    holder5.tv_tem.setText("" + (Integer.parseInt(ss[0]) / 100 - 128));
                    holder5.tv_wet.setText("" + (Integer.parseInt(ss[1]) / 100));
                }
            }
            // A recycled holder still owns the task scheduled for its previous device, so that
            // task is cancelled before a new one takes its place.
            if (holder5.timerTask != null) {
                holder5.timerTask.cancel();
            }
            // A fresh TimerTask is needed on every bind because a cancelled TimerTask cannot be
            // scheduled again; Timer.schedule throws IllegalStateException for it.
            holder5.timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Kept so the callbacks can tell whether this run still belongs to the
                    // holder's current binding.
                    final TimerTask task = this;
                    // The device's device_address is sent as the device_id form field.
                    FormBody build = new FormBody.Builder().add("device_id", device.getDevice_address()).build();
                    final Request request = new Request.Builder().url(Constants.BASE_URL + "device/device_details.do").post(build).build();
                    // enqueue returns at once, so the Timer thread is never blocked by the
                    // network; the callbacks below run on an OkHttp worker thread.
                    mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Views may only be touched on the main thread, so the result is
                            // posted through the holder's main-looper Handler.
                            holder5.handler.post(() -> {
                                // If the holder was rebound after this request left, its timerTask
                                // is a newer object and this stale result is dropped rather than
                                // drawn over the new device.
                                if (holder5.timerTask != task)
                                    return;
                                // A selected tile keeps its white dot; only unselected tiles show
                                // grey for a failed poll.
                                if (!device.isSelect())
                                    holder5.iv_online.setImageResource(R.drawable.icon_draw_grey);
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read here on the worker thread, since string() does
                            // blocking I/O and the body can be consumed only once.
                            final String string = response.body().string();
                            holder5.handler.post(() -> {
                                if (holder5.timerTask != task)
                                    return;
                                try {
                                    // Expects an object holding a "code" string and a "data"
                                    // object whose fields are numbers in string form.
                                    JSONObject jsonObject = new JSONObject(string);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // Only a code of "1" counts as a live reading; any other code
                                    // turns an unselected tile's dot grey and leaves the last
                                    // values on screen.
                                    if ("1".equals(jsonObject.getString("code"))) {
                                        if (!device.isSelect())
                                            holder5.iv_online.setImageResource(R.drawable.icon_draw_rad);
                                        // Readings arrive as strings; casting the parsed doubles
                                        // to int drops the fraction, so "23.7" shows as 23, while
                                        // ch2o keeps its decimals.
                                        Double ch2o = Double.parseDouble(data.getString("ch2o"));
                                        int humidity = (int) Double.parseDouble(data.getString("humidity"));
                                        int temp = (int) Double.parseDouble(data.getString("temp"));
                                        // Parsed and discarded, so a non-numeric pm10 still ends
                                        // this update through NumberFormatException before any
                                        // text is set.
                                        Double.parseDouble(data.getString("pm10"));
                                        int pm25 = (int) Double.parseDouble(data.getString("pm25"));
                                        holder5.tv_pm25.setText(pm25 + "");
                                        holder5.tv_tem.setText(temp + "");
                                        holder5.tv_wet.setText(humidity + "");
                                        // Concatenation uses Double.toString, so 0.05 shows as
                                        // "0.05" and 1.0 as "1.0".
                                        holder5.tv_jq.setText(ch2o + "");
                                    } else {
                                        if (!device.isSelect())
                                            holder5.iv_online.setImageResource(R.drawable.icon_draw_grey);
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    // A malformed body, a missing field or a non-numeric value
                                    // only prints the stack trace; the tile keeps its previous
                                    // readings and dot until the next poll.
                                    e.printStackTrace();
                                }
                            });
                        }
                    });
                }
            };
            // Runs the first poll after 1 ms, then every 10000 ms measured from each run's start,
            // with fixed-delay timing. Each run only enqueues a request, so slow responses can
            // overlap later runs.
            timer.schedule(holder5.timerTask, 1, 10000);
            holder5.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("是否删除?").setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });

        } else if (holder instanceof MyViewHolder6) {
            // Types 5 and 6, from device_type "4", "5" or "6"; the state is not read, so an
            // unselected tile always shows the red dot.
            MyViewHolder6 holder6 = (MyViewHolder6) holder;
            holder6.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder6.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder6.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder6.iv_light.setImageResource(R.drawable.euq_camera_white);
                holder6.iv_del.setVisibility(View.VISIBLE);

            } else {
                holder6.iv_online.setImageResource(R.drawable.icon_draw_rad);
                holder6.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder6.iv_light.setImageResource(R.drawable.equ_small_camera);
                holder6.iv_del.setVisibility(View.GONE);
            }
            holder6.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("是否删除?").setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder6.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

        } else if (holder instanceof MyViewHolder7) {
            // Type 8 tiles, from device_type "10"; the state is not read and the tile has a select
            // button.
            MyViewHolder7 holder7 = (MyViewHolder7) holder;
            holder7.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder7.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder7.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder7.iv_light.setImageResource(R.drawable.euq_lock_white);
                holder7.iv_del.setVisibility(View.VISIBLE);
            } else {
                holder7.iv_online.setImageResource(R.drawable.icon_draw_rad);
                holder7.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder7.iv_light.setImageResource(R.drawable.euq_lock);
                holder7.iv_del.setVisibility(View.GONE);
            }
            holder7.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("是否删除?").setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder7.btn_select.setOnClickListener(v -> {
                mOnItemClickListener.onBtnSelectClick(position);
            });
            holder7.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

        } else if (holder instanceof MyViewHolder8) {
            // Type 9 tiles, from device_type "2561" or "2562"; the state is not read.
            MyViewHolder8 holder8 = (MyViewHolder8) holder;
            holder8.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder8.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder8.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder8.iv_light.setImageResource(R.drawable.euq_infraredequipment_white);
                holder8.iv_del.setVisibility(View.VISIBLE);
            } else {
                holder8.iv_online.setImageResource(R.drawable.icon_draw_rad);
                holder8.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder8.iv_light.setImageResource(R.drawable.euq_infraredequipment);
                holder8.iv_del.setVisibility(View.GONE);
            }
            holder8.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("是否删除?").setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder8.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

        } else if (holder instanceof MyViewHolder9) {
            // Type 10 tiles, from device_type "5002"; the state is not read.
            MyViewHolder9 holder9 = (MyViewHolder9) holder;
            holder9.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder9.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder9.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder9.iv_light.setImageResource(R.drawable.yk_xiaobai_white);
                holder9.iv_del.setVisibility(View.VISIBLE);
            } else {
                holder9.iv_online.setImageResource(R.drawable.icon_draw_rad);
                holder9.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder9.iv_light.setImageResource(R.drawable.yk_xiaobai);
                holder9.iv_del.setVisibility(View.GONE);
            }
            holder9.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("是否删除?").setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder9.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        } else if (holder instanceof MyViewHolderd) {
            // Default tiles for every unmatched device_type; the state is not read.
            MyViewHolderd holder9 = (MyViewHolderd) holder;
            holder9.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder9.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder9.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder9.iv_light.setImageResource(R.drawable.euq_nomal_white);
                holder9.iv_del.setVisibility(View.VISIBLE);
            } else {
                holder9.iv_online.setImageResource(R.drawable.icon_draw_rad);
                holder9.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder9.iv_light.setImageResource(R.drawable.euq_nomal);
                holder9.iv_del.setVisibility(View.GONE);
            }
            holder9.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("是否删除?").setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder9.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

        } else if (holder instanceof MyViewHolder10) {
            // Type 12 tiles, from device_type "781"; the state must be a whole number, with "0"
            // drawn grey and any other number red.
            MyViewHolder10 holder10 = (MyViewHolder10) holder;
            holder10.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder10.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder10.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder10.iv_light.setImageResource(R.drawable.euq_watervalve_white);
                holder10.iv_del.setVisibility(View.VISIBLE);
            } else {
                // A non-numeric or null state throws NumberFormatException here, as in the other
                // branches that parse the whole state.
                if (Integer.parseInt(device.getState()) == 0) {
                    holder10.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    holder10.iv_light.setImageResource(R.drawable.euq_watervalve_grey);
                } else {
                    holder10.iv_online.setImageResource(R.drawable.icon_draw_rad);
                    holder10.iv_light.setImageResource(R.drawable.euq_watervalve);
                }
                holder10.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder10.iv_del.setVisibility(View.GONE);
            }
            holder10.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("删除设备").setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder10.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        } else if (holder instanceof MyViewHolder13) {
            // Type 13 tiles, from device_type "266"; the same whole-number state rule as type 12,
            // with the socket icon set.
            MyViewHolder13 holder13 = (MyViewHolder13) holder;
            holder13.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder13.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder13.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder13.iv_light.setImageResource(R.drawable.euq_socket_vip_white);
                holder13.iv_del.setVisibility(View.VISIBLE);
            } else {
                if (Integer.parseInt(device.getState()) == 0) {
                    holder13.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    holder13.iv_light.setImageResource(R.drawable.euq_socket_vip_grey);
                } else {
                    holder13.iv_online.setImageResource(R.drawable.icon_draw_rad);
                    holder13.iv_light.setImageResource(R.drawable.euq_socket_vip);
                }
                holder13.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder13.iv_del.setVisibility(View.GONE);
            }
            holder13.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("删除设备").setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder13.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        } else if (holder instanceof MyViewHolder14) {
            // Type 14 tiles, from device_type "258"; only the first "_" part of the state decides
            // grey or red.
            MyViewHolder14 holder14 = (MyViewHolder14) holder;
            holder14.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder14.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder14.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder14.iv_light.setImageResource(R.drawable.euq_led_white);
                holder14.iv_del.setVisibility(View.VISIBLE);
            } else {

                // split always yields at least one element, so ss[0] exists: "0_..." or a bare "0"
                // gives grey, "1_40" gives red. Only the exact text "0" counts, so "00" is drawn
                // red.
                String[] ss = device.getState().split("_");
                if ("0".equals(ss[0])) {
                    holder14.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    holder14.iv_light.setImageResource(R.drawable.euq_led_grey);
                } else {
                    holder14.iv_online.setImageResource(R.drawable.icon_draw_rad);
                    holder14.iv_light.setImageResource(R.drawable.euq_led_red);
                }
                holder14.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder14.iv_del.setVisibility(View.GONE);
            }
            holder14.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("删除设备").setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            // Like the other select buttons, this passes the bind-time position with no null check
            // on the listener.
            holder14.btn_select.setOnClickListener(v -> {
                mOnItemClickListener.onBtnSelectClick(position);
            });

            holder14.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        } else if (holder instanceof MyViewHolder15) {
            // Type 15 tiles, from device_type "2816"; grey when the first "_" part of the state is
            // exactly "0", otherwise red.
            MyViewHolder15 holder15 = (MyViewHolder15) holder;
            holder15.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder15.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder15.iv_light.setImageResource(R.drawable.equ_card_access_white);
                holder15.iv_del.setVisibility(View.VISIBLE);
            } else {

                String[] ss = device.getState().split("_");
                if ("0".equals(ss[0])) {
                    holder15.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    holder15.iv_light.setImageResource(R.drawable.equ_card_access_grey);
                } else {
                    holder15.iv_online.setImageResource(R.drawable.icon_draw_rad);
                    holder15.iv_light.setImageResource(R.drawable.equ_card_access_red);
                }
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder15.iv_del.setVisibility(View.GONE);
            }
            holder15.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("删除设备").setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder15.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        } else if (holder instanceof MyViewHolder16) {
            // Type 16 tiles, from device_type "267"; the same first-part rule as type 15 with a
            // different icon set.
            MyViewHolder16 holder15 = (MyViewHolder16) holder;
            holder15.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder15.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder15.iv_light.setImageResource(R.drawable.euq_freep_white);
                holder15.iv_del.setVisibility(View.VISIBLE);
            } else {

                String[] ss = device.getState().split("_");
                if ("0".equals(ss[0])) {
                    holder15.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    holder15.iv_light.setImageResource(R.drawable.euq_freep_grey);
                } else {
                    holder15.iv_online.setImageResource(R.drawable.icon_draw_rad);
                    holder15.iv_light.setImageResource(R.drawable.euq_freep_red);
                }
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder15.iv_del.setVisibility(View.GONE);
            }
            holder15.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("删除设备").setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder15.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        } else if (holder instanceof MyViewHolder17) {
            // Type 17 tiles, from device_type "782"; the first "_" part of the state is read as a
            // number and only its low four bits decide the look.
            MyViewHolder17 holder15 = (MyViewHolder17) holder;
            holder15.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder15.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder15.iv_light.setImageResource(R.drawable.water_air_conditioning_white);
                holder15.iv_del.setVisibility(View.VISIBLE);
            } else {

                String[] ss = device.getState().split("_");
                // The cast to byte keeps the low eight bits, so "261" (0x105) becomes 0x05. A
                // non-numeric first part throws NumberFormatException.
                byte v = (byte) Integer.parseInt(ss[0]);
                // Only the low nibble is compared: "21" (0x15) or "5" gives grey, while "22"
                // (0x16) or "0" gives red.
                if (0x05 == (byte) (v & 0x0F)) {
                    holder15.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    holder15.iv_light.setImageResource(R.drawable.water_air_conditioning_grey);
                } else {
                    holder15.iv_online.setImageResource(R.drawable.icon_draw_rad);
                    holder15.iv_light.setImageResource(R.drawable.water_air_conditioning);
                }
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder15.iv_del.setVisibility(View.GONE);
            }
            holder15.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("删除设备").setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder15.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        } else if (holder instanceof MyViewHolder18) {
            // Type 18 tiles, from device_type "783"; drawn with the same lock icons as type 8 but
            // with no select button, and the state is not read.
            MyViewHolder18 holder15 = (MyViewHolder18) holder;
            holder15.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder15.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder15.iv_light.setImageResource(R.drawable.euq_lock_white);
                holder15.iv_del.setVisibility(View.VISIBLE);
            } else {
                holder15.iv_online.setImageResource(R.drawable.icon_draw_rad);
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder15.iv_light.setImageResource(R.drawable.euq_lock);
                holder15.iv_del.setVisibility(View.GONE);
            }
            holder15.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("是否删除?").setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder15.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        } else if (holder instanceof MyViewHolder19) {
            // Type 19 tiles, from device_type "5003".
            MyViewHolder19 holder15 = (MyViewHolder19) holder;
            holder15.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder15.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder15.iv_light.setImageResource(R.drawable.equip_air_icon_grey);
                holder15.iv_del.setVisibility(View.VISIBLE);
            } else {
                // Unlike the branches above, only exactly 1 counts as online here: "1" gives red,
                // while "0", "2" or "-1" give grey. A non-numeric state still throws.
                if (Integer.parseInt(device.getState()) == 1) {
                    holder15.iv_online.setImageResource(R.drawable.icon_draw_rad);
                    holder15.iv_light.setImageResource(R.drawable.equip_air_icon_online);
                } else {
                    holder15.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    holder15.iv_light.setImageResource(R.drawable.equip_air_icon_grey);
                }
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder15.iv_del.setVisibility(View.GONE);
            }
            holder15.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("是否删除?").setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder15.btn_select.setOnClickListener(v -> {
                mOnItemClickListener.onBtnSelectClick(position);
            });
            holder15.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        } else if (holder instanceof MyViewHolder20) {
            // Type 20 tiles, from device_type "5004"; the same state rule as type 19 with its own
            // icon set.
            MyViewHolder20 holder15 = (MyViewHolder20) holder;
            holder15.tv_name.setText(device.getNickname());
            if (device.isSelect()) {
                holder15.iv_online.setImageResource(R.drawable.icon_draw_withe);
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.white));
                holder15.iv_light.setImageResource(R.drawable.equip_land_icon_grey);
                holder15.iv_del.setVisibility(View.VISIBLE);
            } else {
                // Red only for a state of exactly 1; every other number is drawn grey.
                if (Integer.parseInt(device.getState()) == 1) {
                    holder15.iv_online.setImageResource(R.drawable.icon_draw_rad);
                    holder15.iv_light.setImageResource(R.drawable.equip_land_icon_online);
                } else {
                    holder15.iv_online.setImageResource(R.drawable.icon_draw_grey);
                    holder15.iv_light.setImageResource(R.drawable.equip_land_icon_grey);
                }
                holder15.tv_name.setTextColor(context.getResources().getColor(R.color.text_color_small));
                holder15.iv_del.setVisibility(View.GONE);
            }
            holder15.iv_del.setOnClickListener(v -> {
                new AlertDialog.Builder(context).setMessage("是否删除?").setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    delDevice("1", position + "");
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            });
            holder15.btn_select.setOnClickListener(v -> {
                mOnItemClickListener.onBtnSelectClick(position);
            });
            holder15.iv_light.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }

        // A long press selects this tile alone (edit mode: white icons and the delete button), as
        // SecurityActivity's grid does; a tap on empty space clears it again (MainActivity).
        // Returning true consumes the press, so it never falls through to a click, and
        // onItemLongClick is not called from this adapter.
        holder.itemView.setOnLongClickListener(view -> {
            for (MainDevice d : data) {
                d.setSelect(false);
            }
            device.setSelect(true);
            // Rebinding every tile also cancels and reschedules each visible airbox task with its
            // 1 ms first delay, so a long press triggers an immediate poll of all those tiles.
            notifyDataSetChanged();
            return true;
        });
    }


    /**
     * One tile per MainDevice in the list.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 删除设备
     */
    private void delDevice(String types, final String position) {
        // Shows a blocking loading dialog, then asks the server to delete the device at the given
        // index. Code 1 deletes it locally too; code -2 refreshes the token and retries; code
        // 10010 reloads the family data through updataData and retries; any other code shows that
        // code's message. A transport failure only dismisses the dialog.
        dialog = new LoadingDailog(context);
        dialog.setMessage("加载中");
        dialog.show();
        // Falls back to an empty string when no dataVersion has been saved; a 10010 answer leads
        // through updataData, which stores a fresh one before the retry.
        String dataVersion = SP_Utils.getString("dataVersion", "");
        // The string index is parsed and looked up when the request is built, and again in the
        // success path, so both reads go to whatever device sits at that index at those moments. A
        // non-numeric position throws NumberFormatException here.
        ApiService.newInstance(context).delDevice(new DelDeviceHeader(context, data.get(Integer.parseInt(position)).getFamily_id(), data.get(Integer.parseInt(position)).getDevice_id(), dataVersion, types)).enqueue(new retrofit2.Callback<DelDeviceEntity>() {
            @Override
            public void onResponse(retrofit2.Call<DelDeviceEntity> call, retrofit2.Response<DelDeviceEntity> response) {
                // Retrofit gives a null body for a non-2xx HTTP answer; the dialog is dismissed
                // before that check so it never stays open.
                DelDeviceEntity body = response.body();
                dialog.dismiss();
                if (body == null) {
                    return;
                }
                if (1 == body.getCode()) {
                    DelDeviceEntity.DataBean data = body.getData();
                    // Local rows are removed by the device's long_address before the list entry is
                    // removed, because afterwards the index would point at the next device.
                    DataSupport.deleteAll(Device.class, "long_address = ?", MyAdapter.this.data.get(Integer.parseInt(position)).getLong_address());
                    // Saves the version returned by the server so the next delete sends it.
                    SP_Utils.saveString("dataVersion", data.getData_version());
                    // Integer.parseInt yields an int, so this calls List.remove(int index) rather
                    // than remove(Object).
                    MyAdapter.this.data.remove(Integer.parseInt(position));
                    // Rebinds every tile, which also refreshes the bind-time positions captured by
                    // the delete and select listeners.
                    MyAdapter.this.notifyDataSetChanged();
                } else if (-2 == body.getCode()) {
                    // Action 1 tells setToken to rerun this same delete once the token is
                    // refreshed.
                    setToken(types, position, 1);
                } else if (10010 == body.getCode()) {
                    // After updataData stores fresh data and a new version, it calls delDevice
                    // again with the same types and position.
                    updataData(types, position);
                } else {
                    // MsgType turns the server code into the text shown in the toast.
                    CustomToast.INSTANCE.showToast(context, MsgType.getMsg(context, body.getCode()));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DelDeviceEntity> call, Throwable t) {
                // No message is shown for a network failure; the tile stays in place.
                dialog.dismiss();
            }
        });
    }

    /**
     * 更新数据
     */
    private void updataData(String types, final String position) {
        // Fetches the whole floor, room, device and host tree for the stored family id, replaces
        // the four local tables with it, saves the new data version and then retries the pending
        // delete. The loading dialog is already dismissed by delDevice before this runs, so no
        // progress is shown here.
        ApiService updataData = ApiService.newInstance(context);
        // Empty string when no family id has been saved; it is both sent in the header and written
        // into every rebuilt row.
        final String familyId = SP_Utils.getString("familyId", "");
        updataData.updataData(new UpdataDataHeader(context, familyId)).enqueue(new retrofit2.Callback<UpdataDataEntity>() {
            @Override
            public void onResponse(retrofit2.Call<UpdataDataEntity> call, retrofit2.Response<UpdataDataEntity> response) {
                UpdataDataEntity body = response.body();
                if (body == null) {
                    // A null body, from a non-2xx HTTP answer, ends the flow silently with no
                    // retry of the delete.
                    return;
                }
                if (1 == body.getCode()) {
                    List<UpdataDataEntity.DataBean> data = body.getData();
                    List<Floor> floors = new ArrayList<>();
                    List<Room> rooms = new ArrayList<>();
                    List<Device> devices = new ArrayList<>();
                    // Walks floors, then each floor's rooms, then each room's devices; every
                    // device row takes the floor id of its outer DataBean and the room id of its
                    // RoomInfoBean. Two floors with three rooms each and four devices per room
                    // give 2 floors, 6 rooms and 24 devices.
                    for (int i = 0; i < data.size(); i++) {
                        UpdataDataEntity.DataBean dataBean = data.get(i);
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
                                // Every rebuilt Device gets "0" as its final constructor argument,
                                // whatever value the server holds for that field.
                                Device device = new Device(familyId, deviceInfoBean.getHost_code(), deviceInfoBean.getNickname(), deviceInfoBean.getDevice_type(), deviceInfoBean.getDevice_small_type(), deviceInfoBean.getShort_address(), deviceInfoBean.getDevice_address(), deviceInfoBean.getDevice_id(), dataBean.getFloor_id(), roomInfoBean.getRoom_id(), deviceInfoBean.getCamera_pwd(), "0");
                                devices.add(device);
                            }
                        }
                    }
                    // Hosts come from the response's msg list rather than from the floor tree.
                    List<Host> hosts = new ArrayList<>();
                    List<UpdataDataEntity.MsgBean> msg = body.getMsg();
                    for (int i = 0; i < msg.size(); i++) {
                        UpdataDataEntity.MsgBean msgBean = msg.get(i);
                        Host host = new Host(familyId, msgBean.getHost_code(), msgBean.getHost_name(), msgBean.getHost_type());
                        hosts.add(host);
                    }
                    // All four lists are built before the first deleteAll, so an exception while
                    // reading the response leaves the stored tables untouched. The unconditioned
                    // deleteAll calls then clear every row of each table, not just this family's
                    // rows, before the new rows are saved.
                    DataSupport.deleteAll(Host.class);
                    DataSupport.deleteAll(Floor.class);
                    DataSupport.deleteAll(Room.class);
                    DataSupport.deleteAll(Device.class);
                    DataSupport.saveAll(hosts);
                    DataSupport.saveAll(floors);
                    DataSupport.saveAll(rooms);
                    DataSupport.saveAll(devices);
                    // Saved before the retry so the repeated delDevice sends the new version.
                    SP_Utils.saveString("dataVersion", body.getFamily_data_version());
                    delDevice(types, position);
                } else if (-2 == body.getCode()) {
                    // Action 2 tells setToken to rerun this reload, which in turn retries the
                    // delete.
                    setToken(types, position, 2);
                } else {
                    MsgType.showMsg(context, body.getCode());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<UpdataDataEntity> call, Throwable t) {
            }
        });
    }

    /**
     * Refreshes the access token, then reruns the call that was refused: action 1 reruns delDevice
     * and action 2 reruns updataData, both with the same types and position. Any other action
     * value only refreshes the token. Each retry can itself come back here if it is refused again.
     */
    private void setToken(String types, final String position, final int action) {
        new RefreshTokenHelper(context, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (action) {
                    case 1:
                        delDevice(types, position);
                        break;
                    case 2:
                        updataData(types, position);
                        break;
                    default:
                        break;
                }
            }

            // A failed refresh ends the chain; the pending delete or reload is not retried and
            // nothing is shown.
            @Override
            public void onFailed(int code) {

            }
        }).refreshAccessToken();
    }

    /**
     * 只处理点击与长按的监听（MainActivity 使用）。
     */
    public abstract static class OnItemClickLitener implements OnItemClickListener {
        /**
         * Gives empty bodies for onItemAnimLongClick and onBtnSelectClick, so a subclass has to
         * write only onItemClick and onItemLongClick.
         */
        @Override
        public void onItemAnimLongClick(RecyclerView.ViewHolder holder) {
        }

        @Override
        public void onBtnSelectClick(int position) {
        }
    }

    /**
     * This adapter calls onItemClick when a tile's icon is tapped and onBtnSelectClick when its
     * select button is tapped; onItemAnimLongClick receives no call from it.
     */
    public interface OnItemClickListener {
        /**
         * position is the holder's layout position read at tap time, and view is the whole tile
         * rather than the tapped icon.
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemAnimLongClick(RecyclerView.ViewHolder holder);

        /**
         * position is the index captured when the tile was last bound.
         */
        void onBtnSelectClick(int position);
    }

    /**
     * Type 0 holder; finds its views once at creation so each rebind only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        public RelativeLayout rl_bg;

        public MyViewHolder(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Type 1 holder; like the type 0 holder plus the btn_select button.
     */
    public class MyViewHolder1 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        public RelativeLayout rl_bg;
        public ImageView btn_select;

        public MyViewHolder1(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
            btn_select = (ImageView) itemview.findViewById(R.id.btn_select);
        }
    }

    /**
     * Type 2 holder, shared by four device types; btn_select is hidden or shown per bind.
     */
    class MyViewHolder2 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        public RelativeLayout rl_bg;
        public ImageView btn_select;

        public MyViewHolder2(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
            btn_select = (ImageView) itemview.findViewById(R.id.btn_select);
        }
    }

    /**
     * Type 7 airbox holder with ten reading and label text views, a background layout, and the
     * polling state below.
     */
    class MyViewHolder5 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_icon;
        public ImageView iv_online;
        public ImageView iv_del;
        public TextView tv_pm25;
        public TextView tv_tem;
        public TextView tv_wet;
        public TextView tv_jq;
        public TextView tv_wd;
        public TextView tv_ssd;
        public TextView tv_sd;
        public TextView tv_bfh;
        public TextView tv_j;
        public TextView tv_pm;
        /**
         * The task currently polling for this holder's device; callbacks compare it by identity to
         * drop results meant for an earlier binding.
         */
        public TimerTask timerTask;
        public LinearLayout ll_bg;

        /**
         * Bound to the main looper so OkHttp callbacks can post view updates onto the main thread;
         * each airbox holder has its own.
         */
        Handler handler = new Handler(Looper.getMainLooper()) {
        };

        public MyViewHolder5(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_icon = (ImageView) itemview.findViewById(R.id.iv_icon);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            tv_pm25 = (TextView) itemview.findViewById(R.id.tv_pm25);
            tv_tem = (TextView) itemview.findViewById(R.id.tv_tem);
            tv_wet = (TextView) itemview.findViewById(R.id.tv_wet);
            tv_jq = (TextView) itemview.findViewById(R.id.tv_jq);
            tv_wd = (TextView) itemview.findViewById(R.id.tv_wd);
            tv_ssd = (TextView) itemview.findViewById(R.id.tv_ssd);
            tv_sd = (TextView) itemview.findViewById(R.id.tv_sd);
            tv_bfh = (TextView) itemview.findViewById(R.id.tv_bfh);
            tv_j = (TextView) itemview.findViewById(R.id.tv_j);
            tv_pm = (TextView) itemview.findViewById(R.id.tv_pm);
            ll_bg = (LinearLayout) itemview.findViewById(R.id.ll_bg);
        }
    }

    /**
     * Holder for types 5 and 6.
     */
    class MyViewHolder6 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder6(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Type 8 holder, with a select button.
     */
    class MyViewHolder7 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;
        public ImageView btn_select;

        public MyViewHolder7(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
            btn_select = (ImageView) itemview.findViewById(R.id.btn_select);
        }
    }

    /**
     * Type 9 holder.
     */
    class MyViewHolder8 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder8(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Type 10 holder.
     */
    class MyViewHolder9 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder9(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Type 12 holder, inflated from the item9 layout, so its ids are looked up in that layout.
     */
    class MyViewHolder10 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder10(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Type 13 holder.
     */
    class MyViewHolder13 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder13(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Type 14 holder, with a select button.
     */
    class MyViewHolder14 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;
        public ImageView btn_select;

        public MyViewHolder14(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
            btn_select = (ImageView) itemview.findViewById(R.id.btn_select);
        }
    }

    /**
     * Type 15 holder.
     */
    class MyViewHolder15 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder15(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Type 16 holder, inflated from the same item15 layout as type 15.
     */
    class MyViewHolder16 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder16(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Type 17 holder.
     */
    class MyViewHolder17 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder17(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Type 18 holder.
     */
    class MyViewHolder18 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolder18(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Type 19 holder, with a select button.
     */
    class MyViewHolder19 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        public RelativeLayout rl_bg;
        public ImageView btn_select;

        public MyViewHolder19(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
            btn_select = (ImageView) itemview.findViewById(R.id.btn_select);
        }
    }

    /**
     * Type 20 holder, with a select button.
     */
    class MyViewHolder20 extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        public RelativeLayout rl_bg;
        public ImageView btn_select;

        public MyViewHolder20(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
            btn_select = (ImageView) itemview.findViewById(R.id.btn_select);
        }
    }

    /**
     * Type 100 holder; only rl_add is looked up, and onBindViewHolder has no branch for this
     * class.
     */
    public class MyViewHolderAdd extends RecyclerView.ViewHolder {
        public RelativeLayout rl_add;

        public MyViewHolderAdd(View itemview) {
            super(itemview);
            rl_add = (RelativeLayout) itemview.findViewById(R.id.rl_add);
        }
    }

    /**
     * Holder for type 11 and any other number without its own case in onCreateViewHolder.
     */
    class MyViewHolderd extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        RelativeLayout rl_bg;

        public MyViewHolderd(View itemview) {
            super(itemview);
            tv_name = (TextView) itemview.findViewById(R.id.tv_name);
            iv_light = (ImageView) itemview.findViewById(R.id.iv_light);
            iv_online = (ImageView) itemview.findViewById(R.id.iv_online);
            iv_del = (ImageView) itemview.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) itemview.findViewById(R.id.rl_bg);
        }
    }
}
