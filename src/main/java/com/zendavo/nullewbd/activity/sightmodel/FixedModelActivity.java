/*
 * Shows a three-column grid of eight fixed scenes for every stored host and, when a tile is
 * tapped, builds a control packet for that scene and sends it through the TCP client. initData
 * reads the hosts from the LitePal database and fills the list that the inner adapter binds from.
 * Each tap shows a loading dialog and packs the command on a network executor. The dialog stays up
 * until the app-wide callback reports a change or data; that callback is registered in initView
 * and paired with unRegister in onDestroy.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.model.Model;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AnimUtils;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.ControllLightDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FixedModelActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Backing data for the adapter, filled once in initData and read by position in
     * onBindViewHolder and getItemCount.
     */
    private List<Model> list=new ArrayList<>();
    private MyItemAdapter adapter;
    private RelativeLayout rl_back,rl_chenge;
    private TextView tv_title;
    /**
     * Indexed by each Model's icon value, so that value must lie in 0..7; the rows built in
     * initData use exactly 0 to 7.
     */
    private int[] icons = new int[]{R.drawable.scene_alllighton , R.drawable.scene_alllightoff , R.drawable.scene_allton , R.drawable.scene_alltoff , R.drawable.scene_allcurtainon , R.drawable.scene_allcurtainoff, R.drawable.euq_led_red , R.drawable.euq_led_red};

    private ControllLightDialog  controllLightDialog=null;

    private List<Device> devData =null;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.selectmodeldevice_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    /**
     * Any change notification or incoming packet dismisses the loading dialog shown on a tile tap,
     * whatever the packet holds.
     */
    private MyApplication.MyCallBack.CallBack call=new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int id) {
            dismissLoadingDialog();
        }

        @Override
        public void onData(PackageModel model) {
            dismissLoadingDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it the anonymous callback, which holds
        // a reference to this activity, would stay registered after the screen is gone.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }

    @Override
    public void initView() {
        // Registered before any tile can be tapped, so a reply to the first command can already
        // close the dialog.
        MyApplication.MyCallBack.getInstance().register(call);
        recyclerView=findViewById(R.id.recyclerView);
        rl_back=findViewById(R.id.rl_back);
        rl_chenge=findViewById(R.id.rl_chenge);
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("");
        // Hides the rl_chenge control of the shared selectmodeldevice layout; nothing on this
        // screen wires it.
        rl_chenge.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Needs initView to have run first, because recyclerView and rl_back are used below; with
        // no hosts the list stays empty and the grid shows nothing.
        List<Host> hosts = DataSupport.findAll(Host.class);
        // Eight fixed scenes per host; the position string selects the command sent on click
        for(int i=0;i<hosts.size();i++){
            // The fifth argument matches the device type each position sends on tap: positions 1
            // and 2 carry 259, 3 and 4 carry 260, 5 and 6 carry 512, 7 and 8 carry 258, as in the
            // setDeviceType calls in onBindViewHolder.
            list.add(new Model(0,""+hosts.get(i).getHost_name()+")","1",hosts.get(i).getHost_code(),"259",false));
            list.add(new Model(1,""+hosts.get(i).getHost_name()+")","2",hosts.get(i).getHost_code(),"259",false));
            list.add(new Model(2,""+hosts.get(i).getHost_name()+")","3",hosts.get(i).getHost_code(),"260",false));
            list.add(new Model(3,""+hosts.get(i).getHost_name()+")","4",hosts.get(i).getHost_code(),"260",false));
            list.add(new Model(4,""+hosts.get(i).getHost_name()+")","5",hosts.get(i).getHost_code(),"512",false));
            list.add(new Model(5,""+hosts.get(i).getHost_name()+")","6",hosts.get(i).getHost_code(),"512",false));
            list.add(new Model(6,""+hosts.get(i).getHost_name()+")","7",hosts.get(i).getHost_code(),"258",false));
            list.add(new Model(7,""+hosts.get(i).getHost_name()+")","8",hosts.get(i).getHost_code(),"258",false));
        }
        recyclerView.setHorizontalScrollBarEnabled(true);
        // Three columns: for example, two hosts give 16 tiles, laid out as five full rows plus a
        // sixth row with one tile.
        recyclerView.setLayoutManager(new GridLayoutManager(ct,3));

        adapter = new FixedModelActivity.MyItemAdapter();
        recyclerView.setAdapter(adapter);

        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    class MyItemAdapter extends RecyclerView.Adapter<MyItemAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates with attachToRoot false because RecyclerView attaches the holder's view
            // itself.
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(FixedModelActivity.this.ct).inflate(R.layout.selectmodeldevice_item, viewGroup, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Final so the click handler, which runs later and partly on another thread, still
            // refers to the Model bound at this position.
            final Model device = list.get(position);
              holder.tv_name.setText(" "+device.getName());
              holder.iv_icon.setImageResource(icons[device.getIcon()]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimUtils.animZoom(v);
                    // This dialog is only dismissed by the app callback, so if no reply arrives,
                    // or the position matches no branch below, it stays visible.
                    showLoadingDialog("");
                    // Packing and sending happen on the network IO executor rather than the main
                    // thread; the branch is picked by the Model's position string.
                    AppExecutors.getInstance().networkIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Every branch shares the user id from preferences, head type 49152,
                            // frame type 2, device address 65535 and an empty long address; only
                            // payload, port and device type differ. Positions 1 and 2 use port 6
                            // and type 259, with payload {0,1} versus {0,0}.
                            if ("1".equals(device.getPosition())){
                                PackageModel model = new PackageModel();
                                model.setDeviceId(device.getDeviceId());
                                // Read on each tap, falling back to an empty string if no user
                                // code is saved.
                                model.setUserId(SP_Utils.getString("usercode", ""));
                                model.setHeadType(49152);
                                model.setFrameType(2);
                                byte[] data = new byte[]{0, 1};
                                model.setData(data);
                                model.setPort(6);
                                model.setDeviceAddress(65535);
                                model.setLongAddress("");
                                model.setDeviceType(259);

                                // PackageParse serializes the model into bytes, which are written
                                // to the fixed TCP endpoint from Constants.
                                byte[] bytes = PackageParse.initPackageWithModel(model);
                                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                            }else if ("2".equals(device.getPosition())){
                                PackageModel model = new PackageModel();
                                model.setDeviceId(device.getDeviceId());
                                model.setUserId(SP_Utils.getString("usercode", ""));
                                model.setHeadType(49152);
                                model.setFrameType(2);
                                byte[] data = new byte[]{0, 0};
                                model.setData(data);
                                model.setPort(6);
                                model.setDeviceAddress(65535);
                                model.setLongAddress("");
                                model.setDeviceType(259);

                                byte[] bytes = PackageParse.initPackageWithModel(model);
                                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                            }else if ("3".equals(device.getPosition())){
                                PackageModel model = new PackageModel();
                                model.setDeviceId(device.getDeviceId());
                                model.setUserId(SP_Utils.getString("usercode", ""));
                                model.setHeadType(49152);
                                model.setFrameType(2);
                                // Position 3 sends an empty payload on port 8 with type 260, while
                                // position 4 sends {0,0} on the same port and type.
                                byte[] data = new byte[]{};
                                model.setData(data);
                                model.setPort(8);
                                model.setDeviceAddress(65535);
                                model.setLongAddress("");
                                model.setDeviceType(260);

                                byte[] bytes = PackageParse.initPackageWithModel(model);
                                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                            }else if ("4".equals(device.getPosition())){
                                PackageModel model = new PackageModel();
                                model.setDeviceId(device.getDeviceId());
                                model.setUserId(SP_Utils.getString("usercode", ""));
                                model.setHeadType(49152);
                                model.setFrameType(2);
                                byte[] data = new byte[]{0, 0};
                                model.setData(data);
                                model.setPort(8);
                                model.setDeviceAddress(65535);
                                model.setLongAddress("");
                                model.setDeviceType(260);

                                byte[] bytes = PackageParse.initPackageWithModel(model);
                                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                            }else if ("5".equals(device.getPosition())){
                                PackageModel model = new PackageModel();
                                model.setDeviceId(device.getDeviceId());
                                model.setUserId(SP_Utils.getString("usercode", ""));
                                model.setHeadType(49152);
                                model.setFrameType(2);
                                // Positions 5 and 6 repeat that pattern on port 18 with type 512:
                                // empty payload for 5, {0,0} for 6.
                                byte[] data = new byte[]{};
                                model.setData(data);
                                model.setPort(18);
                                model.setDeviceAddress(65535);
                                model.setLongAddress("");
                                model.setDeviceType(512);

                                byte[] bytes = PackageParse.initPackageWithModel(model);
                                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                            }else if ("6".equals(device.getPosition())){
                                PackageModel model = new PackageModel();
                                model.setDeviceId(device.getDeviceId());
                                model.setUserId(SP_Utils.getString("usercode", ""));
                                model.setHeadType(49152);
                                model.setFrameType(2);
                                byte[] data = new byte[]{0, 0};
                                model.setData(data);
                                model.setPort(18);
                                model.setDeviceAddress(65535);
                                model.setLongAddress("");
                                model.setDeviceType(512);

                                byte[] bytes = PackageParse.initPackageWithModel(model);
                                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                            }else if ("7".equals(device.getPosition())){
                                PackageModel model = new PackageModel();
                                model.setDeviceId(device.getDeviceId());
                                model.setUserId(SP_Utils.getString("usercode", ""));
                                model.setHeadType(49152);
                                model.setFrameType(2);
                                // Positions 7 and 8 use port 58 and type 258, with payload {0,1}
                                // for 7 and {0,0} for 8, the same payload pair as positions 1 and
                                // 2.
                                byte[] data = new byte[]{0, 1};
                                model.setData(data);
                                model.setPort(58);
                                model.setDeviceAddress(65535);
                                model.setLongAddress("");
                                model.setDeviceType(258);
                                byte[] bytes = PackageParse.initPackageWithModel(model);
                                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                            }else if ("8".equals(device.getPosition())){
                                PackageModel model = new PackageModel();
                                model.setDeviceId(device.getDeviceId());
                                model.setUserId(SP_Utils.getString("usercode", ""));
                                model.setHeadType(49152);
                                model.setFrameType(2);
                                byte[] data = new byte[]{0, 0};
                                model.setData(data);
                                model.setPort(58);
                                model.setDeviceAddress(65535);
                                model.setLongAddress("");
                                model.setDeviceType(258);

                                byte[] bytes = PackageParse.initPackageWithModel(model);
                                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts every host's tiles, eight per host.
            return list.size();
        }

        /**
         * Caches the name and icon views once per inflated item so rebinding does not repeat
         * findViewById.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
             TextView tv_name;
             ImageView iv_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                iv_icon = itemView.findViewById(R.id.iv_icon);
            }
        }
    }


    /**
     * Gives every item the same inset on all four sides, so two neighbouring items end up 2 ×
     * space pixels apart while the outer edges get space.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration{

        private int space;

        public SpacesItemDecoration(int space){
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

}
