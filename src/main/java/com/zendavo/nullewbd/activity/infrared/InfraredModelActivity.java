/*
 * Shows the infrared remote models stored under one infraredCode as a two-column grid with an add
 * cell at the end, and lets the user open, delete, add and reorder them. Each onResume calls
 * readInfrared, which rebuilds the shared list from the server and refreshes MyAdapter. Delete and
 * create requests also end by calling readInfrared again. Every request treats code 1 as success
 * and -2 as an expired token: it refreshes the token through RefreshTokenHelper and then repeats
 * the same request. Selection lives in each Model's select flag: a long press marks one model,
 * which MyAdapter draws with the white icon and a delete button, and taps clear it.
 */
package com.zendavo.nullewbd.activity.infrared;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.adddevice.SetInfraredActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.CreateInfraredHead;
import com.zendavo.nullewbd.net.head.DelInfraredHead;
import com.zendavo.nullewbd.net.head.ReadInfraredHead;
import com.zendavo.nullewbd.net.response.CreateInfraredEntity;
import com.zendavo.nullewbd.net.response.DelInfraredEntity;
import com.zendavo.nullewbd.net.response.ReadInfraredEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfraredModelActivity extends BaseActivity {
    /**
     * Server models in display order. The adapter shows one cell per entry plus the add cell at
     * index list.size(). ItemCallback's moves and readInfrared's rebuild both change this list
     * directly.
     */
    private List<Model> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Wobble animation of the cell being dragged. Each call to amin replaces it, and both
     * clearView and the touch listener cancel it.
     */
    private ObjectAnimator objectAnimator;
    /**
     * Read from the launching intent. The value "2562" decides whether the add cell first offers
     * the choice in SetInfraredActivity.
     */
    private String type;

    /**
     * Icons for unselected cells, indexed by a model's numeric type minus one, so type "5" uses
     * index 4. Any type above 10000 uses index 2 instead.
     */
    private int[] icon = {R.drawable.yk_tvbox, R.drawable.yk_tv, R.drawable.yk_netbox, R.drawable.yk_dvd, R.drawable.yk_condition,
            R.drawable.yk_projector, R.drawable.yk_music, R.drawable.euq_fan, R.drawable.yk_cam, R.drawable.euq_light,
            R.drawable.euq_airpurifier, R.drawable.yk_hotwater, R.drawable.yk_car, R.drawable.yk_foot, R.drawable.yk_clean};

    /**
     * Same order as icon, but used for a selected cell, whose background is red and whose text is
     * white.
     */
    private int[] icon1 = {R.drawable.yk_tvbox_white, R.drawable.euq_tv_white, R.drawable.yk_netbox_white, R.drawable.yk_dvd_white, R.drawable.euq_airconditon_white,
            R.drawable.yk_projector_white, R.drawable.yk_music_white, R.drawable.euq_fan_white, R.drawable.yk_cam_white, R.drawable.euq_light_white,
            R.drawable.euq_airpurifier_white, R.drawable.yk_hotwater_white, R.drawable.yk_car_white, R.drawable.yk_foot_white, R.drawable.yk_clean_white};

    /**
     * Read from the intent and sent with every read and create request and to each screen started
     * from here.
     */
    private String infraredCode;

    private RelativeLayout rl_back;
    private AbnormalDialog.Builder abuilder;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_infraredmodel);

        TitleUtils.setStatusTextColor(true, this);

        infraredCode = getIntent().getStringExtra("infraredCode");
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Two columns. Because of the trailing add cell, an empty list shows that cell alone at
        // position 0.
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 2));
        adapter = new MyAdapter();

        recyclerView.setAdapter(adapter);

        // Attaching ItemCallback is what enables long-press dragging of model cells. The add cell
        // is excluded by getMovementFlags.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Watches touches without consuming them. Returning false from onInterceptTouchEvent lets
        // the cells and the drag helper still receive every event.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View childViewUnder = rv.findChildViewUnder(e.getX(), e.getY());
                // Tapping empty space clears the selection
                if (childViewUnder == null && e.getAction() == MotionEvent.ACTION_UP) {
                    for (Model model : list) {
                        model.setSelect(false);
                    }

                    // Rebinding every cell redraws the cleared ones with their grey icon and hides
                    // their delete button.
                    adapter.notifyDataSetChanged();
                }

                // Lifting a finger over a cell stops any running wobble. If it was running, amin's
                // cancel listener then resets the rotation of the cell it was animating.
                if (childViewUnder != null && e.getAction() == MotionEvent.ACTION_UP)
                    if (objectAnimator != null)
                        objectAnimator.cancel();
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so the grid reloads after any
        // screen started from here finishes.
        readInfrared();
    }

    /**
     * Replaces the whole list with the server's models, each starting unselected, then redraws the
     * grid. A null body or a transport failure only shows a toast and leaves the old list on
     * screen.
     */
    final void readInfrared() {
        ApiService.newInstance(this).readInfrared(new ReadInfraredHead(ct, infraredCode)).enqueue(new Callback<ReadInfraredEntity>() {
            @Override
            public void onResponse(Call<ReadInfraredEntity> call, Response<ReadInfraredEntity> response) {
                ReadInfraredEntity responseEntity = response.body();
                if (responseEntity == null) {
                    CustomToast.INSTANCE.showToast(ct, "获取失败");
                    return;
                }
                // Code 1 is success. Code -2 calls setToken() to refresh the token and read again.
                // Any other code is shown through MsgType.
                if (1 == responseEntity.getCode()) {
                    list.clear();
                    List<ReadInfraredEntity.DataBean> data = responseEntity.getData();
                    // Copies each entry field by field into a Model, so the adapter can keep its
                    // own select flag next to the server data.
                    for (int i = 0; i < data.size(); i++) {
                        ReadInfraredEntity.DataBean dataBean = data.get(i);
                        Model model = new Model();
                        model.setSelect(false);
                        model.setBrand(dataBean.getBrand());
                        model.setId(dataBean.getId());
                        model.setName(dataBean.getName());
                        model.setTeleController(dataBean.getTeleController());
                        model.setType(dataBean.getType());
                        list.add(model);
                    }

                    adapter.notifyDataSetChanged();
                } else if (-2 == responseEntity.getCode()) {
                    setToken();
                } else {
                    MsgType.showMsg(ct, responseEntity.getCode());
                }
            }

            @Override
            public void onFailure(Call<ReadInfraredEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, "获取失败");
            }
        });
    }

    /**
     * Refreshes the access token and, on success, repeats readInfrared. On failure it only shows
     * the network error dialog, so the grid keeps its old contents.
     */
    final void setToken() {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                readInfrared();
            }

            @Override
            public void onFailed(int _code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err),ct);
            }
        }).refreshAccessToken();
    }

    /**
     * Deletes one model by its server id. On success it reloads the whole list through
     * readInfrared instead of removing the row locally. On code -2 it hands the same id to
     * setToken(String) to retry.
     */
    private void delInfrared(final String id) {
        ApiService.newInstance(this).delInfrared(new DelInfraredHead(ct, id)).enqueue(new Callback<DelInfraredEntity>() {
            @Override
            public void onResponse(Call<DelInfraredEntity> call, Response<DelInfraredEntity> response) {
                DelInfraredEntity responseEntity = response.body();
                if (responseEntity == null) {
                    CustomToast.INSTANCE.showToast(ct, "删除失败");
                    return;
                }
                if (1 == responseEntity.getCode()) {
                    CustomToast.INSTANCE.showToast(ct, "删除成功");
                    readInfrared();
                } else if (-2 == responseEntity.getCode()) {
                    setToken(id);
                } else {
                    MsgType.showMsg(ct, responseEntity.getCode());
                }
            }

            @Override
            public void onFailure(Call<DelInfraredEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, "删除失败");
            }
        });
    }

    /**
     * Asks for a device name, then sends it with infraredCode, type, brand and code. Appending an
     * empty string leaves the type and code String arguments unchanged. The positive button only
     * closes the dialog and the loading indicator that onActivityResult shows before calling here.
     * The negative button starts the request.
     */
    private void createInfrared(final String type, final String brand, final String code) {
        abuilder = new AbnormalDialog.Builder(ct);
        LinearLayout layout = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        EditText et = layout.findViewById(R.id.input);
        abuilder.setContentView(layout);
        abuilder.setSet("请输入设备名称");
        abuilder.setTitle("");
        abuilder.setPositiveButton(getResources().getString(R.string.center), (dialog, which) -> {
            dialog.dismiss();
            dismissLoadingDialog();
        });
        abuilder.setNegativeButton(getResources().getString(R.string.ok), (dialog, which) -> {
            // The name is read once, when the button is pressed, so a retry after a token refresh
            // sends the same trimmed name.
            String name = et.getText().toString().trim();
            dialog.dismiss();
            showLoadingDialog();
            ApiService.newInstance(InfraredModelActivity.this)
                    .createInfrared(new CreateInfraredHead(ct, infraredCode, type + "", name, brand, code + ""))
                    .enqueue(new Callback<CreateInfraredEntity>() {
                        @Override
                        public void onResponse(Call<CreateInfraredEntity> call, Response<CreateInfraredEntity> response) {
                            CreateInfraredEntity responseEntity = response.body();
                            if (responseEntity == null) {
                                Toast.makeText(ct, "创建失败", Toast.LENGTH_SHORT).show();
                                dismissLoadingDialog();
                                return;
                            }
                            if (1 == responseEntity.getCode()) {
                                Toast.makeText(ct, "创建成功", Toast.LENGTH_SHORT).show();
                                readInfrared();
                            } else if (-2 == responseEntity.getCode()) {
                                // Inside the anonymous Callback, this is the callback itself. The
                                // repeated request is therefore handled by this same code,
                                // including another refresh if -2 comes back again.
                                final Callback<CreateInfraredEntity> retry = this;
                                new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Shows the indicator again for the repeated request; that
                                        // request's handler dismisses it when it completes.
                                        showLoadingDialog();
                                        ApiService.newInstance(InfraredModelActivity.this)
                                                .createInfrared(new CreateInfraredHead(ct, infraredCode, type + "", name, brand, code + ""))
                                                .enqueue(retry);
                                    }

                                    @Override
                                    public void onFailed(int _code) {
                                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                                    }
                                }).refreshAccessToken();
                            } else {
                                MsgType.showMsg(ct, responseEntity.getCode());
                            }
                            // Reached after every handled code, so the indicator is hidden for
                            // success, refresh and error alike.
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onFailure(Call<CreateInfraredEntity> call, Throwable t) {
                            Toast.makeText(ct, "创建失败", Toast.LENGTH_SHORT).show();
                            dismissLoadingDialog();
                        }
                    });
        });
        abuilder.create().show();
    }

    /**
     * Delete counterpart of setToken(): after a successful refresh it repeats delInfrared with the
     * same id.
     */
    private void setToken(final String id) {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                delInfrared(id);
            }

            @Override
            public void onFailed(int _code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err),ct);
            }
        }).refreshAccessToken();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1001 comes from the add cell when type is "2562". Request 1002 is started from
        // the "学习" branch of that result, so the two results chain.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    // "码库" leads to the same model selection screen that other types open directly
                    // from the add cell. "学习" opens SetInfaredDeviceActivity and waits for its
                    // result as 1002.
                    if ("码库".equals(data.getExtras().getString("infraredType"))) {
                        startActivity(new Intent(ct, SelectInfraredModelActivity.class).putExtra("type", type).putExtra("infraredCode", infraredCode));
                    } else {
                        if ("学习".equals(data.getExtras().getString("infraredType"))) {
                            startActivityForResult(new Intent(ct, SetInfaredDeviceActivity.class), 1002);
                        }
                    }
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    // Only the "智能茶壶" result creates a model, with both type and code "10001".
                    // Such a model draws icon index 2 because its type is above 10000, and a tap
                    // on it opens InfraredModelLearningActivity.
                    if ("智能茶壶".equals(data.getExtras().getString("deviceName"))) {
                        // The loading indicator shown here stays up while the name dialog is open;
                        // either dialog button dismisses it.
                        showLoadingDialog();
                        createInfrared("10001", "智能茶壶", "10001");
                    }
                }
                break;
        }
    }

    /**
     * Binds list to the grid and appends one extra add cell after the last model. View type 1 is
     * that add cell and 0 is a model cell.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // The last cell is the "add" button
        @Override
        public int getItemViewType(int position) {
            if (position == list.size()) return 1;
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates a model cell and any other type the add cell. This matches the
            // holder casts in onBindViewHolder.
            return viewType == 0 ? new MyViewHolder(View.inflate(ct, R.layout.infrared_item, null))
                    : new MyViewHolder1(View.inflate(ct, R.layout.infrared_defute, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == list.size()) {
                ((MyViewHolder1) holder).rl_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For type "2562" the user first chooses a mode in SetInfraredActivity,
                        // and the answer arrives in onActivityResult as 1001. Otherwise the
                        // selection screen opens directly.
                        if ("2562".equals(type)) {
                            startActivityForResult(new Intent(ct, SetInfraredActivity.class), 1001);
                        } else {
                            startActivity(new Intent(ct, SelectInfraredModelActivity.class).putExtra("type", type).putExtra("infraredCode", infraredCode));
                        }
                    }
                });
            } else {
                Model model = list.get(position);
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                // The label is the brand followed by the name in full-width parentheses. The same
                // text is sent as name to InfraredModelLearningActivity.
                myViewHolder.tv_name.setText(model.getBrand() + "（" + model.getName() + "）");
                // Selected cells use icon1 and a red background with a visible delete button;
                // unselected cells use icon and hide the button. The type string is parsed as an
                // integer: "3" picks index 2, and "10001" also picks index 2 through the
                // above-10000 branch.
                if (model.isSelect()) {
                    if (Integer.parseInt(model.getType()) > 10000)
                        myViewHolder.iv_icon.setImageResource(icon1[2]);
                    else
                        myViewHolder.iv_icon.setImageResource(icon1[Integer.parseInt(model.getType()) - 1]);
                    myViewHolder.iv_online.setBackgroundResource(R.drawable.icon_draw_withe);
                    myViewHolder.tv_name.setTextColor(getResources().getColor(R.color.white));
                    myViewHolder.iv_del.setVisibility(View.VISIBLE);
                    myViewHolder.rl_bg.setBackgroundResource(R.drawable.icon_item_bg_red);
                } else {
                    if (Integer.parseInt(model.getType()) > 10000)
                        myViewHolder.iv_icon.setImageResource(icon[2]);
                    else
                        myViewHolder.iv_icon.setImageResource(icon[Integer.parseInt(model.getType()) - 1]);
                    myViewHolder.iv_online.setBackgroundResource(R.drawable.icon_draw_grey);
                    myViewHolder.tv_name.setTextColor(getResources().getColor(R.color.text_color_small));
                    myViewHolder.iv_del.setVisibility(View.GONE);
                    myViewHolder.rl_bg.setBackgroundResource(R.drawable.icon_item_bg);
                }

                myViewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes the model captured when this cell was bound. The grid changes
                        // only after readInfrared reloads it.
                        delInfrared(model.getId());
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While any model is selected, a tap clears only the first selected model
                        // found, redraws that cell and returns, so no control screen opens.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelect()) {
                                list.get(i).setSelect(false);
                                notifyItemChanged(i);
                                return;
                            }
                        }

                        // Routes by type string. "1", "2" and "3" open TVActivity, "5" opens
                        // AirActivity, "8" opens FanActivity and "10001" opens
                        // InfraredModelLearningActivity. Any other type does nothing on tap.
                        if (!model.isSelect()) {
                            if ("1".equals(model.getType()) || "2".equals(model.getType()) || "3".equals(model.getType())) {
                                startActivity(new Intent(ct, TVActivity.class).putExtra("infraredCode", infraredCode).putExtra("teleController", model.getTeleController()).putExtra("type", getIntent().getStringExtra("type"))
                                        .putExtra("model", model.getType()).putExtra("brand", model.getBrand()));
                            } else {
                                if ("5".equals(model.getType())) {
                                    startActivity(new Intent(ct, AirActivity.class).putExtra("infraredCode", infraredCode).putExtra("teleController", model.getTeleController()).putExtra("type", getIntent().getStringExtra("type")).putExtra("brand", model.getBrand()));
                                } else {
                                    if ("8".equals(model.getType())) {
                                        // FanActivity receives the brand under the key name, while
                                        // TVActivity and AirActivity receive it under brand.
                                        startActivity(new Intent(ct, FanActivity.class).putExtra("infraredCode", infraredCode).putExtra("teleController", model.getTeleController()).putExtra("model", model.getType()).putExtra("name", model.getBrand()).putExtra("type", getIntent().getStringExtra("type")));
                                    } else {
                                        if ("10001".equals(model.getType())) {
                                            Log.i("TAG", "deviceAddress-" + getIntent().getStringExtra("deviceAddress"));
                                            startActivity(new Intent(ct, InfraredModelLearningActivity.class)
                                                    .putExtra("deviceType", "2562")
                                                    .putExtra("id", model.getId())
                                                    .putExtra("type", getIntent().getStringExtra("type"))
                                                    .putExtra("deviceId", getIntent().getStringExtra("deviceId"))
                                                    .putExtra("name", model.getBrand() + "（" + model.getName() + "）")
                                                    .putExtra("infraredCode", infraredCode));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                // Clears every selection, marks only this cell's model and rebinds all cells so
                // the red state and delete button appear. Returning false leaves the long press
                // unconsumed.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        for (Model item : list) {
                            item.setSelect(false);
                        }

                        list.get(position).setSelect(true);
                        notifyDataSetChanged();
                        return false;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One more than the number of models to make room for the add cell, so the count is
            // never below 1.
            return list.size() + 1;
        }
    }

    /**
     * Holder for the add cell; it only exposes the click area that onBindViewHolder wires to the
     * add flow.
     */
    class MyViewHolder1 extends RecyclerView.ViewHolder {
        RelativeLayout rl_add;

        public MyViewHolder1(View itemView) {
            super(itemView);
            rl_add = itemView.findViewById(R.id.rl_add);
        }
    }

    /**
     * Holder for a model cell: the icon, the indicator whose background follows selection, the
     * delete button, the label and the background.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon, iv_online, iv_del;
        TextView tv_name;
        RelativeLayout rl_bg;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_online = itemView.findViewById(R.id.iv_online);
            iv_del = itemView.findViewById(R.id.iv_del);
            rl_bg = itemView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Drag rules for the grid. Model cells move in four directions, the add cell never moves and
     * nothing can be dropped onto it. Swiping is off because every swipe flag is 0.
     */
    public class ItemCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The add cell gets no flags, so it can't be picked up.
            if (viewHolder.getAdapterPosition() == list.size()) {
                return makeMovementFlags(0, 0);
            } else {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Refusing the add cell as a drop target keeps it at the end of the grid.
            if (target.getAdapterPosition() == list.size())
                return false;

            // Moves the model by adjacent swaps, so every model between from and to shifts one
            // place. For from 1 and to 3, swap(1,2) then swap(2,3) puts the dragged model at 3 and
            // the models from 2 and 3 at 1 and 2. Only the in-memory list changes here.
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();

            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(list, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(list, i, i - 1);
                }
            }

            adapter.notifyItemMoved(from, to);
            return true;
        }

        /**
         * Left empty because getMovementFlags never enables swiping.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-idle state, which here can only be a drag, starts the wobble on the
            // picked-up cell.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
                amin(viewHolder);

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Stopping the wobble resets the cell's rotation through amin's cancel listener. The
            // full rebind then redraws every cell from its select flag.
            objectAnimator.cancel();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rocks the cell between -1 and 1 degrees of rotation, reversing every 100 ms with no end
     * until cancelled. The field keeps only the latest animator, so that is the one any cancel
     * reaches.
     */
    public void amin(final RecyclerView.ViewHolder vh) {
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("rotation", -1.0f, 1.00f);
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(vh.itemView, pvh3);
        objectAnimator.setDuration(100);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                // Cancelling leaves the view at whatever angle it had reached, so the rotation is
                // set back to 0.
                vh.itemView.setRotation(0);
            }
        });
        objectAnimator.start();
    }

    /**
     * One server model plus the UI-only select flag, which readInfrared always starts as false and
     * the touch handlers change. The type field is a numeric string that decides the icon index
     * and which screen a tap opens.
     */
    public class Model {
        String id, teleController, name, brand, type;
        boolean select;

        public Model(String id, String teleController, String name, String brand, String type, boolean select) {
            this.id = id;
            this.teleController = teleController;
            this.name = name;
            this.brand = brand;
            this.type = type;
            this.select = select;
        }

        public Model() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTeleController() {
            return teleController;
        }

        public void setTeleController(String teleController) {
            this.teleController = teleController;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
