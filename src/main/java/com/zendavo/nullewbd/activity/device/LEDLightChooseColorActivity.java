/*
 * An Android screen that lets the user pick an RGB color from a picker view, preview it, and keep
 * a per-device list of saved colors on a server. The device id arrives as an intent extra.
 * initData fetches the saved colors, and that list backs a three-column grid whose adapter is
 * built on the first success. The collect icon saves the current color and inserts it at the top.
 * A long-press drag reorders the list and reveals a bottom bar whose delete button removes the
 * selected colors after confirmation. Leaving by the back view or the back key returns
 * isDataChanged to the caller.
 */
package com.zendavo.nullewbd.activity.device;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.adapter.LedChooseColorAdapter;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.GetColorByHiIdHeader;
import com.zendavo.nullewbd.net.head.RemoveColorByIdHeader;
import com.zendavo.nullewbd.net.head.SaveColorHeader;
import com.zendavo.nullewbd.net.response.BaseEntity;
import com.zendavo.nullewbd.net.response.GetColorByHiIdEntity;
import com.zendavo.nullewbd.net.response.SaveColorEntity;
import com.zendavo.nullewbd.utils.ColorUtil;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.DensityUtil;
import com.zendavo.nullewbd.utils.HeAES;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.color.ColorViewUtils;
import com.zendavo.nullewbd.view.DialogSimple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives picker callbacks (onColorChanged, onMoveColor), view clicks and the adapter's item
 * callbacks, and routes all of them through the shared fields below.
 */
public class LEDLightChooseColorActivity extends BaseActivity implements ColorViewUtils.OnColorChangedListener, View.OnClickListener, LedChooseColorAdapter.OnItemClickListener {

    ColorViewUtils iv_cvu;
    ImageView choose_color, iv_collect;
    LinearLayout ll_bottom;
    RelativeLayout rl_back;
    RecyclerView recyclerView;
    Button btn_delete, btn_finish;

    /**
     * The list given to the adapter's constructor, and the one ItemCallback reorders in place. It
     * stays null until the first successful load, or until the first successful save if no load
     * succeeded.
     */
    private List<GetColorByHiIdEntity.GetColorByHiIdResult> mDataList;
    LedChooseColorAdapter adapter;
    private List<ObjectAnimator> list_ani = new ArrayList<>();

    /**
     * hiId holds the device id from the intent. hex_color is null until the picker first calls
     * onColorChanged, and both the collect click and the delete check read it.
     */
    String hiId, hex_color;
    DialogSimple dialogSimple;

    /**
     * Set to true only after a save or delete succeeds on the server. A drag reorder does not set
     * it.
     */
    boolean isDataChanged = false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_ledlight_choose_color);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        iv_cvu = findViewById(R.id.iv_cvu);
        // The setter name is spelled this way in ColorViewUtils.
        iv_cvu.setOnColorChangedListenner(this);
        choose_color = findViewById(R.id.choose_color);

        recyclerView = findViewById(R.id.recycler_view);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        ll_bottom = findViewById(R.id.ll_bottom);

        iv_collect = findViewById(R.id.iv_collect);
        iv_collect.setOnClickListener(this);

        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);

        btn_finish = findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);

        // initData reads the same extra again rather than this field, so both hold the same value.
        hiId = getIntent().getStringExtra("device_id");
        // Built here so the delete button can show the confirmation dialog at any time after the
        // views are bound.
        initDialog();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        //添加自定义分割线
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 10)));
        // Three columns, and getSpanSize returns 1 for every position, so each row holds exactly
        // three items.
        GridLayoutManager mLayoutManager = new GridLayoutManager(ct, 3);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // getItemSize supplies the cell width, so three cells plus their decoration spacing fill
        // the screen width.
        adapter = new LedChooseColorAdapter(this, mDataList, getItemSize());
        recyclerView.setAdapter(adapter);
        // Attaching the helper enables the long-press drag handled by ItemCallback.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemCallback(adapter));
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setOnItemClickLitener(this);
    }

    private void initDialog() {
        dialogSimple = new DialogSimple(this)
                .setTitle("确认删除？")
                .setPositiveButtonText("取消")
                .setNevativeButtonText("确认删除")
                .setClicklistener(new DialogSimple.ClickListenerInterface() {
                    @Override
                    public void doConfirm(DialogSimple dialogSimple) {
                        //判断是否删除的颜色是收藏过的
                        StringBuffer buffer = new StringBuffer();
                        // Only when a color has been picked: if the previewed color equals any
                        // selected item about to be deleted, the collect icon resets to
                        // not-collected. Each item's RGB strings are parsed as ints and converted
                        // with the same rgb2Hex used for the preview.
                        if (!TextUtils.isEmpty(hex_color))
                            for (int j = 0; j < mDataList.size(); j++) {
                                if (hex_color.equals(ColorUtil.rgb2Hex(new int[]{Integer.parseInt(mDataList.get(j).getDciRed()), Integer.parseInt(mDataList.get(j).getDciGreen()), Integer.parseInt(mDataList.get(j).getDciBlue())})) && mDataList.get(j).isSelect()) {
                                    iv_collect.setImageResource(R.drawable.color_not_collect);
                                }
                            }
                        // Joins the ids of the selected items with commas. j counts the matches,
                        // so a comma only precedes the second and later ids; selected ids 7 and 9
                        // give "7,9". With nothing selected the string is empty and is still sent.
                        for (int i = 0, j = 0; i < adapter.getData().size(); i++) {
                            if (adapter.getData().get(i).isSelect()) {
                                if (j == 0) {
                                    buffer.append(adapter.getData().get(i).getDciId());
                                } else {
                                    buffer.append(",").append(adapter.getData().get(i).getDciId());
                                }
                                j++;
                            }
                        }
                        Log.i("TAG", "ss-" + buffer.toString());
                        // The items leave the grid only when the server reports success, in
                        // removeColor.
                        removeColor(buffer.toString());
                        dialogSimple.dismiss();
                    }

                    @Override
                    public void doCancel(DialogSimple dialogSimple) {
                        dialogSimple.dismiss();
                    }
                });
    }

    @Override
    public void initData() {
        getColorByHiId(getIntent().getStringExtra("device_id"));
    }

    /**
     * 获取用户自定义常用颜色列表
     */
    private void getColorByHiId(String hiId) {
        showLoadingDialog();
        ApiService.newInstance(ct).getColorByHiId(new GetColorByHiIdHeader(ct, hiId))
                .enqueue(new Callback<GetColorByHiIdEntity>() {
                    @Override
                    public void onResponse(Call<GetColorByHiIdEntity> call
                            , Response<GetColorByHiIdEntity> response) {
                        if (response.isSuccessful()) {
                            // A body code of 1 means success. Any other code is shown in a toast
                            // together with the code.
                            if (response.body().getCode() == 1) {
                                // The adapter and RecyclerView are created only after the first
                                // successful load, or by the first saved color if this load failed.
                                mDataList = response.body().getData();
                                initRecyclerView();
                                CustomToast.INSTANCE.showToast(ct, "获取成功");
                            } else CustomToast.INSTANCE.showToast(ct, "请求失败-" + response.body().getCode());
                        } else CustomToast.INSTANCE.showToast(ct, "网络请求失败-" + response.code());
                        // The loading dialog is dismissed on every outcome path, whether success,
                        // error code, HTTP failure or onFailure.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<GetColorByHiIdEntity> call, Throwable t) {
                        CustomToast.INSTANCE.showToast(ct, "请求失败");
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 保存颜色
     */
    private void saveColor(String hiId, String r, String g, String b) {
        showLoadingDialog();
        ApiService.newInstance(ct).saveColor(new SaveColorHeader(ct, hiId, r, g, b))
                .enqueue(new Callback<SaveColorEntity>() {
                    @Override
                    public void onResponse(Call<SaveColorEntity> call, Response<SaveColorEntity> response) {
                        if (response.isSuccessful()) {
                            // The RGB values come from hex_color as it stands when the response
                            // arrives, not from the r, g, b strings that were sent.
                            int[] rgb = ColorUtil.hex2Rgb(hex_color);
                            if (response.body().getCode() == 1) {
                                GetColorByHiIdEntity temp = new GetColorByHiIdEntity();
                                // Builds a new unselected entry from those RGB values and the
                                // device id. Its id is the response data decrypted with HeAES, and
                                // the last argument is -1.
                                GetColorByHiIdEntity.GetColorByHiIdResult result = temp.new GetColorByHiIdResult("" + rgb[0], "" + rgb[1], "" + rgb[2], HeAES.decrypt(response.body().data), LEDLightChooseColorActivity.this.hiId, false, -1);
                                // No earlier load created the grid, so an empty list and the
                                // adapter are set up here before the insert.
                                if (adapter == null) {
                                    Log.i("TAG", "adapter == null");
                                    mDataList = new ArrayList<>();
                                    initRecyclerView();
                                }
                                // The newest color goes to index 0, and the grid scrolls there so
                                // it is visible.
                                adapter.insertItem(0, result);
                                recyclerView.scrollToPosition(0);
                                isDataChanged = true;
                                Log.i("TAG", "size-" + adapter.getData().size());
                                CustomToast.INSTANCE.showToast(ct, "添加成功");
                            } else {
                                CustomToast.INSTANCE.showToast(ct, "添加失败-" + response.body().getCode());
                            }
                        } else {
                            CustomToast.INSTANCE.showToast(ct, "网络请求失败-" + response.code());
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<SaveColorEntity> call, Throwable t) {
                        CustomToast.INSTANCE.showToast(ct, "请求失败");
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 删除收藏颜色
     */
    private void removeColor(String ids) {
        showLoadingDialog();
        ApiService.newInstance(ct).removeColor(new RemoveColorByIdHeader(ct, ids))
                .enqueue(new Callback<BaseEntity>() {
                    @Override
                    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 1) {
                                // Drops the selected items from the adapter only after the server
                                // confirms the deletion.
                                adapter.removeSelectItem();
                                Log.i("TAG", "size-" + adapter.getData().size());
                                CustomToast.INSTANCE.showToast(ct, "删除成功");
                                isDataChanged = true;
                            } else {
                                CustomToast.INSTANCE.showToast(ct, "删除失败-" + response.body().getCode());
                            }
                        } else {
                            CustomToast.INSTANCE.showToast(ct, "网络请求失败-" + response.code());
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<BaseEntity> call, Throwable t) {
                        CustomToast.INSTANCE.showToast(ct, "请求失败");
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Adds the same space on all four sides of every item. With 10 dp, neighbouring cells are 20
     * dp apart and the outer cells sit 10 dp from the edges.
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
     * Screen width minus six spacings (left and right of each of the three columns), divided by
     * three. If 10 dp is 30 px on a 1080 px screen, the result is (1080 − 180) / 3 = 300 px per
     * cell.
     */
    private int getItemSize() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //得到屏幕宽度
        int width = wm.getDefaultDisplay().getWidth();
        return (width - DensityUtil.dp2px(this, 10) * (3 + 3)) / 3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns isDataChanged to the caller in the same way onKeyDown does for the hardware
            // back key.
            case R.id.rl_back:
                Intent intent = new Intent();
                intent.putExtra("isDataChanged", isDataChanged);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_collect:
                // The icon switches to collected at once, before the save request answers.
                iv_collect.setImageResource(R.drawable.color_collected);
                //保存颜色
                int[] rgb = ColorUtil.hex2Rgb(hex_color);
                saveColor(hiId, "" + rgb[0], "" + rgb[1], "" + rgb[2]);
                break;
            case R.id.btn_delete:
                dialogSimple.showDialog();
                break;
            // Leaves edit mode: clears every item's selection, resets the adapter's animation
            // flag, redraws the whole grid, then slides the bottom bar away.
            case R.id.btn_finish:
                Log.i("TAG", "data-size-" + adapter.getData().size());
                for (int i = 0; i < adapter.getData().size(); i++) {
                    adapter.getData().get(i).setSelect(false);
                }
                adapter.setStartAllAnim(false);
                adapter.notifyDataSetChanged();
                moveOutAnim();
                break;
        }
    }

    /**
     * Allows dragging in all four directions and passes 0 as the swipe flags, so no swipe
     * direction is allowed even though isItemViewSwipeEnabled returns true.
     */
    public class ItemCallback extends ItemTouchHelper.Callback {

        private LedChooseColorAdapter adapter;
        boolean outOfBoundsTop = false;

        public ItemCallback(LedChooseColorAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // A position equal to the data size is the row after the last color entry. It gets no
            // movement flags, so it cannot be dragged.
            if (viewHolder.getAdapterPosition() == mDataList.size()) {
                Log.i("TAG", "return makeMovementFlags");
                return makeMovementFlags(0, 0);
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Nothing may be dropped onto that trailing position either.
            if (target.getAdapterPosition() == mDataList.size()) return false;
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
            // Moves the item by adjacent swaps. Dragging from 1 to 4 swaps (1,2), (2,3), (3,4),
            // which shifts items 2 to 4 back one place and leaves the dragged item at 4. The
            // second loop mirrors this for drags toward the start.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mDataList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mDataList, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            Log.i("TAG", "actionState-" + actionState);
            Log.i("TAG", "adapter.isStartAmin()-" + adapter.isStartAmin());
            // The first drag or swipe state while not in edit mode turns on the adapter's
            // animation flag and shows the bottom bar. The isStartAmin check stops later drags
            // from repeating this.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && !adapter.isStartAmin()) {
                adapter.setStartAllAnim(true);
                moveInAnim();
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
        
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // A full refresh is posted 100 ms after the drop instead of running inside this
            // callback. RecyclerView throws if it is notified while it is computing a layout.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !recyclerView.isComputingLayout()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 100);
            }
            outOfBoundsTop = false;
        }

        @Override
        public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
            // Records whether the dragged view extends more than 200 px past the top or start
            // edge. clearView resets it, and the scroll amount itself is left to the default.
            if (viewSizeOutOfBounds < -200) {
                outOfBoundsTop = true;
            } else {
                outOfBoundsTop = false;
            }
            return super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
        }
    }

    /**
     * The adapter's item callbacks need no action on this screen, so these bodies are empty.
     */
    @Override
    public void onItemClick(View itemView, int item) {
    }

    @Override
    public void onItemLongClick(View itemView, int item) {
    }

    @Override
    public void onBtnSelectClick(int item) {
    }

    @Override
    public void onItemAnimLongClick(RecyclerView.ViewHolder viewHolder) {
    }

    private void moveInAnim() {
        // If the bar is already visible, it returns, so repeated drags don't replay the animation.
        // Otherwise the bar slides up from 45 dp below while fading in over 500 ms. It is made
        // visible immediately so the animation can be seen.
        if (ll_bottom.getVisibility() == View.VISIBLE) return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_bottom, "translationY",
                DensityUtil.dp2px(this, 45), 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ll_bottom, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(animator1);
        animatorSet.setDuration(500);
        animatorSet.start();
        ll_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of moveInAnim: the bar slides down 45 dp and fades out over 500 ms.
     */
    private void moveOutAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_bottom, "translationY",
                0, DensityUtil.dp2px(this, 45));
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ll_bottom, "alpha", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(animator1);
        animatorSet.setDuration(500);
        animatorSet.start();

        Handler mHandle = new Handler();
        // GONE is applied only after the same 500 ms, so the bar stays laid out while it fades.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(() -> ll_bottom.setVisibility(View.GONE));
            }
        }, 500);
    }

    @Override
    public void onColorChanged(int red, int green, int blue) {
        // Keeps hex_color in step with the picker and paints the preview swatch with the same
        // color.
        hex_color = ColorUtil.rgb2Hex(new int[]{red, green, blue});
        choose_color.setBackgroundColor(Color.rgb(red, green, blue));
    }

    @Override
    public void onMoveColor(int red, int green, int blue) {
        // While the picker is moving, the collect icon resets, so it shows collected only after
        // the current color has been saved.
        iv_collect.setImageResource(R.drawable.color_not_collect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back view: it returns isDataChanged with RESULT_OK and consumes the key so
        // the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isDataChanged", isDataChanged);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
