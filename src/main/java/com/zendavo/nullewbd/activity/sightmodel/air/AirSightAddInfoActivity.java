/*
 * Screen for creating or editing an air-device scene: the user sets a name, an icon index, a
 * weekly schedule and a per-device delay for each entry in a device list, then submits it all to
 * the server. initView reads the intent extras (edit mode when "where" is not "add"). initData
 * binds the device list to MyAdapter and enables drag reordering. onActivityResult writes back the
 * values chosen on the picker screens. On confirm, onClick validates the input, serializes the
 * list with Gson and calls createAirModel or updAirModel; a -2 reply refreshes the token through
 * setToken and repeats the same call. A callback registered in initView and unregistered in
 * onDestroy turns device frames into toasts.
 */
package com.zendavo.nullewbd.activity.sightmodel.air;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.SelectSightIconActivity;
import com.zendavo.nullewbd.activity.sightmodel.SetSightTimeActivity;
import com.zendavo.nullewbd.activity.sightmodel.SetTimeActivity;
import com.zendavo.nullewbd.activity.sightmodel.model.AirModel;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.CreateAirModelHead;
import com.zendavo.nullewbd.net.head.UpdAirModelHead;
import com.zendavo.nullewbd.net.response.CreatAirModelEntity;
import com.zendavo.nullewbd.net.response.UpdAirModelEntity;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.DensityUtil;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lvtushiguang.widget.dialog.LoadingDailog;

import retrofit2.Call;
import retrofit2.Response;

public class AirSightAddInfoActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_title;
    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private LinearLayout ll_name;
    private TextView tv_name;
    private ImageView iv_icon;
    private ImageView iv_time;
    private RecyclerView recyclerView;
    private String name;
    /**
     * Scene icon table indexed by the numeric string in icon; its 15 entries allow indices 0 to
     * 14, so a larger index from an extra or picker result throws.
     */
    private final int[] sight = {R.drawable.scene_pet_white, R.drawable.scene_film_white, R.drawable
            .scene_work_white, R.drawable.scene_back_white, R.drawable.scene_leave_white, R.drawable
            .scene_romance_white,
            R.drawable.scene_getup_white, R.drawable.scene_clean_white, R.drawable.scene_lightsoff_white, R.drawable
            .scene_lightson_white, R.drawable.scene_sleep_white, R.drawable.scene_baby_white,
            R.drawable.scene_read_white, R.drawable.scene_happy_white, R.drawable.scene_game_white};
    /**
     * Device icon table indexed by the device sub-type minus one in onBindViewHolder, e.g. type 1
     * gives yk_tvbox and type 15 gives yk_clean.
     */
    private final int[] icons = {R.drawable.yk_tvbox, R.drawable.yk_tv, R.drawable.yk_netbox, R.drawable.yk_dvd, R
            .drawable.yk_condition,
            R.drawable.yk_projector, R.drawable.yk_music, R.drawable.euq_fan, R.drawable.yk_cam, R.drawable.euq_light, R
            .drawable.euq_airpurifier, R.drawable.yk_hotwater,
            R.drawable.yk_car, R.drawable.yk_foot, R.drawable.yk_clean};
    /**
     * Delay labels indexed by the "time" int returned from SetTimeActivity (valid 0 to 9); the
     * digits before "秒" become the stored execute time.
     */
    private final String[] times = {"0秒", "1秒", "2秒", "3秒", "5秒", "8秒", "10秒", "15秒", "20秒", "30秒"};

    private String icon;
    /**
     * "add" selects creation; any other value, including null, means editing an existing scene.
     */
    private String where;
    /**
     * Scene index sent with the update request; it is only set in edit mode.
     */
    private String index;
    /**
     * Schedule defaults for a new scene: seven comma-separated day values and hour/minute strings.
     * They are sent as-is, joined as hour + ":" + minutes.
     */
    private String week = "0,0,0,0,0,0,0";
    private String hour = "0";
    private String minutes = "0";
    /**
     * Replaced in initData by Appdate.airDevices, so list, the adapter's data and that shared list
     * are one object; deletes, swaps and delay changes here modify it directly.
     */
    List<AirModel> list = new ArrayList<>();
    private LoadingDailog mLoadingDialog;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.sight_info_activity);
        TitleUtils.setStatusTextColor(true, this);

    }


    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_time = (ImageView) findViewById(R.id.iv_time);
        recyclerView = findViewById(R.id.recyclerView);
        where = getIntent().getStringExtra("where");
        // In edit mode every value comes from the extras, and the icon extra must parse as an
        // index into sight, or the parse or array access throws.
        if (!"add".equals(where)) {
            icon = getIntent().getStringExtra("icon");
            index = getIntent().getStringExtra("index");
            name = getIntent().getStringExtra("name");
            week = getIntent().getStringExtra("week");
            hour = getIntent().getStringExtra("hour");
            minutes = getIntent().getStringExtra("minutes");
            tv_title.setText("修改情景");
            tv_name.setText(name);
            iv_icon.setBackgroundResource(sight[Integer.parseInt(icon)]);
        } else {
            icon = "0";
        }
        // Must be paired with the unRegister in onDestroy so the registry stops calling into this
        // activity after it closes.
        MyApplication.MyCallBack.getInstance().register(call);

    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        iv_time.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ct);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is created after this assignment because MyAdapter copies the list reference
        // in its constructor.
        list = Appdate.airDevices;
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        int spacingInPixels = DensityUtil.dp2px(this, 10);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        // Enables long-press dragging so that entries can be reordered; swiping is not enabled.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The footer row gets no drag flags, so it cannot be picked up, and the swipe
                // flags are 0 for every row, so onSwiped only logs.
                return makeMovementFlags(adapter.isFloor(viewHolder.getAdapterPosition()) ? 0 : ItemTouchHelper
                        .UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                Log.d("AirSightAddInfoActivity", "onSwiped() called with: viewHolder = [" + viewHolder + "], " +
                        "direction " +
                        "= [" + direction + "]");
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView
                    .ViewHolder target) {
                // Positions are read when the drag step happens, so they already reflect earlier
                // swaps in the same drag.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                adapter.moveItem(fromPosition, toPosition);
                // Returning false is harmless here because moveItem has already swapped the data
                // and notified the adapter.
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the whole list on return, so changes made to the shared device list while this
        // screen was paused, such as devices added from the footer screen, become visible.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_icon:
                // Request codes 1, 2 and 3 route the picker results in onActivityResult; the
                // current schedule is passed along so the time screen starts from it.
                startActivityForResult(new Intent(ct, SelectSightIconActivity.class), 1);
                break;
            case R.id.iv_time:
                startActivityForResult(new Intent(ct, SetSightTimeActivity.class).putExtra("week", week).putExtra
                        ("hour", hour)
                        .putExtra("minutes", minutes), 2);
                break;
            case R.id.ll_name:
                showDialog();
                break;
            case R.id.rl_add:
                // The checks run in order and the first failure shows a toast and aborts: name
                // present, at most 4 UTF-16 chars, icon set, then every device has a non-empty
                // code package.
                name = tv_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    CustomToast.INSTANCE.showToast(ct, "请设置情景名称");
                    return;
                } else if (name.length() > 4) {
                    CustomToast.INSTANCE.showToast(ct, "情景名称过长");
                    return;
                }
                if (TextUtils.isEmpty(icon)) {
                    CustomToast.INSTANCE.showToast(ct, "请选择情景图标");
                    return;
                }

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getSmaCodePackage() == null || "".equals(list.get(i).getSmaCodePackage())) {
                        CustomToast.INSTANCE.showToast(ct, "未获取码包");
                        return;
                    }
                }

                // The whole device list, with order and per-device delays, is sent as one JSON
                // string; an empty list gives "[]" and passes the code-package check.
                String modelInfo = new Gson().toJson(list);
                Log.i("TAG", "modelInfo-" + modelInfo);
                if ("add".equals(where)) {
                    // The loading dialog is created once and reused for retries and later submits;
                    // each response path in the request methods dismisses it.
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDailog(this);
                    }
                    mLoadingDialog.setMessage("修改中");
                    //参数设置
                    mLoadingDialog.setCancelable(true);//传入Boolean值，是否可取消
                    mLoadingDialog.setCanceledOnTouchOutside(false);//是否可取消外部
                    mLoadingDialog.show();
                    createAirModel(modelInfo);
                } else {
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDailog(this);
                    }
                    mLoadingDialog.setMessage("修改中");
                    //参数设置
                    mLoadingDialog.setCancelable(true);//传入Boolean值，是否可取消
                    mLoadingDialog.setCanceledOnTouchOutside(false);//是否可取消外部
                    mLoadingDialog.show();

                    updAirModel(modelInfo);
                }

                break;
            default:
                break;
        }
    }

    private void createAirModel(final String modelInfo) {
        // The family id is read from stored preferences with "" as the default when it is absent.
        // The time is sent unpadded, e.g. hour "7" and minutes "5" give "7:5".
        String mFamilyId = SP_Utils.getString("familyId", "");
        ApiService.newInstance(this).createAirModel(new CreateAirModelHead
                (ct, mFamilyId, name, icon, week, (hour + ":" + minutes), modelInfo)).enqueue(new
                        retrofit2.Callback<CreatAirModelEntity>() {
            @Override
            public void onResponse(Call<CreatAirModelEntity> call, Response<CreatAirModelEntity> response) {
                CreatAirModelEntity entity = response.body();
                // A null body (for example a non-2xx HTTP reply) is treated like a failure.
                if (entity == null) {
                    CustomToast.INSTANCE.showToast(ct, "添加失败");
                    mLoadingDialog.dismiss();
                    return;
                }
                // Code 1 closes the screen, -2 means the token needs refreshing and the same JSON
                // is resent through setToken(1, ...), and any other code is shown by MsgType.
                if (1 == entity.getCode()) {
                    CustomToast.INSTANCE.showToast(ct, "添加成功");
                    AirSightAddInfoActivity.this.finish();
                } else if (-2 == entity.getCode()) {
                    setToken(1, modelInfo);

                } else {
                    MsgType.showMsg(ct, entity.getCode());
                }
                // Dismissed on every non-null response, including the -2 case; the retried call
                // dismisses the dialog again when its own reply arrives.
                mLoadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<CreatAirModelEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, "添加失败");
                mLoadingDialog.dismiss();
            }
        });
    }

    private void updAirModel
            (final String modelInfo) {
        // Same flow as createAirModel, but it sends the scene index instead of the family id, and
        // code -2 retries through setToken(2, ...).
        ApiService.newInstance(this).updAirModel(new UpdAirModelHead(ct, index, name, icon, week,
                (hour + ":" + minutes), modelInfo)).enqueue(new retrofit2.Callback<UpdAirModelEntity>() {
            @Override
            public void onResponse(Call<UpdAirModelEntity> call, Response<UpdAirModelEntity> response) {
                UpdAirModelEntity entity = response.body();
                if (entity == null) {
                    CustomToast.INSTANCE.showToast(ct, "修改失败");
                    mLoadingDialog.dismiss();
                    return;
                }
                if (1 == entity.getCode()) {
                    CustomToast.INSTANCE.showToast(ct, "修改成功");
                    AirSightAddInfoActivity.this.finish();
                } else if (-2 == entity.getCode()) {
                    setToken(2, modelInfo);

                } else {
                    MsgType.showMsg(ct, entity.getCode());
                }
                mLoadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UpdAirModelEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, "修改失败");
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * position selects which request to repeat after a successful token refresh: 1 calls
     * createAirModel and 2 calls updAirModel with the saved JSON. Any other value refreshes the
     * token but sends nothing.
     */
    private void setToken(final int position, final String str) {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (position) {
                    case 1:
                        createAirModel(str);
                        break;

                    case 2:
                        updAirModel(str);
                        break;

                }

            }

            @Override
            public void onFailed(int failedCount) {
                // A refresh failure only shows the network error dialog, so the scene is not sent
                // until the user submits again.
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }


    private void showDialog() {
        AbnormalDialog.Builder builder = new AbnormalDialog.Builder(ct);
        // Reuses a two-field layout with the second field hidden, and prefills the current name
        // with the cursor placed at its end.
        LinearLayout linearLayout = (LinearLayout) View.inflate(ct, R.layout.edittext, null);
        EditText editText = (EditText) linearLayout.findViewById(R.id.name);
        EditText et_input = (EditText) linearLayout.findViewById(R.id.input);
        et_input.setVisibility(View.GONE);
        editText.setText(tv_name.getText().toString().trim());
        editText.setSelection(tv_name.getText().toString().trim().length());
        builder.setSet(getResources().getString(R.string.modelname));
        builder.setTitle("");
        builder.setContentView(linearLayout);
        // The button registered as positive only closes the dialog. The one registered as negative
        // validates the input and writes the name back to tv_name.
        builder.setPositiveButton("取消", (dialog1, which) -> dialog1.dismiss());
        builder.setNegativeButton("确定", (dialog12, which) -> {
            String modelName = editText.getText().toString().trim();
            // Checked in the same way as onClick: at most 4 UTF-16 chars, so "客厅模式" passes while
            // five characters do not.
            if (modelName.length() > 4) {
                CustomToast.INSTANCE.showToast(ct, "情景名称过长");
                return;
            } else {
                // Each surrogate-pair class is read by Pattern as one code-point range, giving
                // U+1F000–U+1F3FF and U+1F400–U+1F7FF, plus the BMP range U+2600–U+27FF; one match
                // anywhere rejects the name.
                String regex = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
                Pattern emoji = Pattern.compile(regex, Pattern.UNICODE_CASE |
                        Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(modelName);
                if (emojiMatcher.find()) {
                    CustomToast.INSTANCE.showToast(ct, "不支持输入表情");
                    return;
                }
            }
            // The dialog stays open on either rejection, so the user can correct the text.
            tv_name.setText(modelName);
            dialog12.dismiss();
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The returned icon string becomes both the request field and, via sight, the
                    // displayed drawable.
                    icon = data.getExtras().getString("icon").trim();
                    iv_icon.setBackgroundResource(sight[Integer.parseInt(icon)]);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // Schedule values replace the defaults or extras and are sent on the next
                    // submit; the screen shows no change for them.
                    week = bundle.getString("week").trim();
                    hour = bundle.getString("hour").trim();
                    minutes = bundle.getString("minutes").trim();
                }
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // Worked example: position "2" and time 4 give "5秒", then "5" is stored as
                    // entry 2's execute time and only that row is rebound.
                    String position = bundle.getString("position").trim();
                    int time = bundle.getInt("time");
                    String sec = times[time];
                    String second = sec.substring(0, sec.indexOf("秒"));
                    list.get(Integer.parseInt(position)).setSmaExecuteTime(second);
                    adapter.notifyItemChanged(Integer.parseInt(position));
                }
                break;
        }
    }

    /**
     * Listener called by the application-wide registry. Each branch switches to the UI thread
     * before showing a toast or finishing, because the calling thread is not guaranteed.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(final int type) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only types 2, 3 and 4 produce a toast; other types are ignored.
                    switch (type) {
                        case 2:

                            CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                            break;
                        case 3:

                            CustomToast.INSTANCE.showToast(ct, "失败");
                            break;
                        case 4:
                            CustomToast.INSTANCE.showToast(ct, "成功");
                            break;

                    }
                }
            });

        }

        @Override
        public void onData(PackageModel pkg) {
            // 0xA0 frames report the result of an add and 0xA1 frames the result of a modify,
            // taken from the first data byte.
            if (pkg.getFrameType() == 0xA0) {
                final byte state = pkg.getData()[0];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The byte is sign-extended, so -16 and -1 are the byte values 0xF0 and
                        // 0xFF. Any other value counts as success and closes the screen.
                        switch ((int) state) {
                            case -16:
                                CustomToast.INSTANCE.showToast(ct, "超时");
                                break;
                            case -1:
                                CustomToast.INSTANCE.showToast(ct, "添加失败");
                                break;
                            default:
                                CustomToast.INSTANCE.showToast(ct, "添加成功");
                                finish();
                        }
                    }
                });

            } else if (pkg.getFrameType() == 0xA1) {
                final byte state = pkg.getData()[0];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch ((int) state) {
                            case -16:
                                CustomToast.INSTANCE.showToast(ct, "超时");
                                break;
                            case -1:
                                CustomToast.INSTANCE.showToast(ct, "修改失败");
                                break;
                            default:
                                CustomToast.INSTANCE.showToast(ct, "修改成功");
                                finish();
                        }
                    }
                });

            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }

    /**
     * Assigned in initData; onResume, the drag callback and the holders use it afterwards.
     */
    MyAdapter adapter;

    /**
     * Shows one row per device plus a trailing footer row. It also tracks an edit mode in which
     * every device row shows a delete overlay.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<AirModel> data;
        static final int VIEW_TYPE_NORMAL = 0;
        static final int VIEW_TYPE_FLOOR = 1;
        boolean inEdit;
        /**
         * Every normal holder ever created is kept here, including recycled or off-screen ones, so
         * entering or leaving edit mode updates all of them and not just the visible rows.
         */
        Set<RecyclerView.ViewHolder> viewCache;

        MyAdapter() {
            viewCache = new HashSet<>(8);
            data = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_FLOOR) {
                return new FloorViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.perform_recyclerview_item_0, parent, false));
            }
            MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.perform_recyclerview_item3, parent, false));
            viewCache.add(viewHolder);
            // Holders created while already in edit mode get their overlay right away, so rows
            // that scroll into view match the others.
            if (inEdit) {
                viewHolder.showX();
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (isFloor(position)) {
                return;
            }

            // Reads from list rather than data, but both refer to the same object.
            AirModel mAirModel = list.get(position);
            Log.i("TAG", "packCode-" + mAirModel.getSmaCodePackage());
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.tv_name.setText(mAirModel.getSmaDeviceName());
            // Sub-type 10001 has its own icon; other types are 1-based indices into icons, so
            // types outside 1 to 15 throw.
            if (Integer.parseInt(mAirModel.getSmaViceType()) == 10001) {
                myViewHolder.iv_icon.setImageResource(R.drawable.yk_netbox);
            } else {
                myViewHolder.iv_icon.setImageResource(icons[Integer.parseInt(mAirModel.getSmaViceType()) - 1]);
            }
            myViewHolder.tv_state.setText(mAirModel.getSmaState());
            // An execute time of -1 clears the time text. Any other value is shown with
            // "秒" appended.
            if (-1 != Integer.parseInt(mAirModel.getSmaExecuteTime())) {
                myViewHolder.tv_time.setText(mAirModel.getSmaExecuteTime() + "秒");
            } else {
                myViewHolder.tv_time.setText("");
            }

            myViewHolder.rl_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, because drags
                    // and deletes shift rows without rebinding; NO_POSITION means the row is being
                    // removed.
                    int pos = myViewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    startActivityForResult(new Intent(ct, SetTimeActivity.class).putExtra("position",
                            pos + ""), 3);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The +1 is the footer, so a null or empty list still gives one row, which is the
            // footer at position 0.
            return (data == null ? 0 : data.size()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return isFloor(position) ? VIEW_TYPE_FLOOR : VIEW_TYPE_NORMAL;
        }

        /**
         * Returning true consumes the long press only when it turns edit mode on. If edit mode is
         * already on it returns false and changes nothing.
         */
        boolean inEdit(int position) {
            Log.i("AirSightAddInfoActivity", "inEdit: call");
            if (inEdit) {
                return false;
            }

            Log.i("AirSightAddInfoActivity", "inEdit: do" + viewCache.size());
            inEdit = true;
            for (RecyclerView.ViewHolder viewHolder :
                    viewCache) {
                if (viewHolder instanceof BaseLongClickHolder) {
                    ((BaseLongClickHolder) viewHolder).showX();
                }
            }
            return true;
        }

        /**
         * Safe to call repeatedly; outside edit mode it does nothing. The position argument is
         * unused.
         */
        void outEdit(int position) {
            Log.i("AirSightAddInfoActivity", "outEdit() : call");
            if (inEdit) {
                Log.i("AirSightAddInfoActivity", "outEdit: do" + viewCache.size());
                inEdit = false;
                for (RecyclerView.ViewHolder viewHolder :
                        viewCache) {
                    if (viewHolder instanceof BaseLongClickHolder) {
                        ((BaseLongClickHolder) viewHolder).dismissX();
                    }
                }
            }
        }

        boolean isInEdit() {
            return inEdit;
        }

        /**
         * Removes the entry from the shared device list itself, not a copy, so the next submit
         * leaves the device out.
         */
        void deleteItem(int adapterPosition) {
            data.remove(adapterPosition);
            adapter.notifyItemRemoved(adapterPosition);
        }

        /**
         * Swaps the two entries rather than shifting the ones between them, which matches a move
         * when the positions are adjacent, as in a single drag step.
         */
        void moveItem(int src, int target) {
            if (isFloor(target) || isFloor(src)) {
                return;
            }
            Collections.swap(data, src, target);
            adapter.notifyItemMoved(src, target);
        }

        // The last position holds the "add device" footer.
        boolean isFloor(int position) {
            return position == getItemCount() - 1;
        }

        class MyViewHolder extends BaseLongClickHolder {

            TextView tv_name;
            ImageView iv_icon;
            TextView tv_state;
            TextView tv_time;
            RelativeLayout rl_time;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                tv_state = itemView.findViewById(R.id.tv_state);
                tv_time = itemView.findViewById(R.id.tv_time);
                rl_time = itemView.findViewById(R.id.rl_time);

            }
        }

        class FloorViewHolder extends RecyclerView.ViewHolder {

            public FloorViewHolder(View itemView) {
                super(itemView);
                // Tapping anywhere on the footer leaves edit mode.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outEdit(getAdapterPosition());
                    }
                });
                itemView.findViewById(R.id.ll_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add button first leaves edit mode if it is active; only a tap
                        // outside edit mode opens the device picker.
                        if (isInEdit()) {
                            outEdit(getAdapterPosition());
                        } else {
                            startActivity(new Intent(ct, SelectAirDeviceActivity.class));

                        }
                    }
                });
            }
        }

        /**
         * Base for device rows: a long press asks the adapter to enter edit mode, and showX and
         * dismissX add and remove the delete overlay.
         */
        class BaseLongClickHolder extends RecyclerView.ViewHolder {
            BaseLongClickHolder(View itemView) {
                super(itemView);
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return inEdit(getAdapterPosition());
                    }
                });
            }

            /**
             * Adds a full-size overlay as the last child, so it draws over the row content. It
             * holds a delete icon at the right with 8dp padding and margins.
             */
            void showX() {
                if (itemView instanceof ViewGroup) {
                    RelativeLayout relativeLayout = new RelativeLayout(itemView.getContext());
                    ImageView imageDelete = new ImageView(itemView.getContext());
                    int padding = DensityUtil.dp2px(getApplication(), 8);
                    imageDelete.setPadding(padding, padding, padding, padding);
                    imageDelete.setImageResource(R.drawable.sys_delete_grey);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                            .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.setMargins(padding, padding, padding, padding);

                    relativeLayout.addView(imageDelete, lp);
                    imageDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes using the holder's current position, so the row removed is
                            // the one shown even after reordering.
                            deleteItem(getAdapterPosition());
                        }
                    });
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the overlay outside the delete icon leaves edit mode for
                            // all rows.
                            outEdit(getAdapterPosition());
                        }
                    });
                    // The tag lets dismissX find the overlay again without keeping a reference to
                    // it.
                    relativeLayout.setTag(123);


                    ((ViewGroup) itemView).addView(relativeLayout, ((ViewGroup) itemView).getChildCount(), new
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                            .MATCH_PARENT));

                }
            }

            void dismissX() {
                if (itemView instanceof ViewGroup) {
                    // Removes the first view tagged 123; if no overlay is present, nothing
                    // happens.
                    View ele = itemView.findViewWithTag(123);
                    if (null != ele) {
                        ((ViewGroup) itemView).removeView(ele);
                    }
                }
            }

        }
    }

    /**
     * Gives every row a horizontal inset and only the first row a top inset. With the 10dp from
     * initData, rows get 10dp at each side and a 10dp gap above the first row only.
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
            // getChildAdapterPosition can return NO_POSITION for a row being removed; such a row
            // simply gets no top inset.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
