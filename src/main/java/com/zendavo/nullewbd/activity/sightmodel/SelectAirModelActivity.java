/*
 * Lists the shared scene models whose type is "air" in a two-column grid and, on tap, appends a
 * matching ModelDevice to the app-wide Appdate.modelDevices list, up to twenty entries. initData
 * copies the filtered models into the adapter's list. Each tap parses the model's position string
 * into a colon-separated number and a device id before building the entry, and both outcomes show
 * a toast.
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

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.model.Model;
import com.zendavo.nullewbd.packageParse.ModelDevice;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectAirModelActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private List<Model> list=new ArrayList<>();
    private MyItemAdapter adapter;
    /**
     * Indexed by Model.getIcon(), which must lie in 0..14 for the 15 drawables listed.
     */
    private int[] sight=new int[]{R.drawable.scene_pet,R.drawable.scene_film,R.drawable.scene_work,R.drawable.scene_back,R.drawable.scene_leave,R.drawable.scene_romance,R.drawable.scene_getup,R.drawable.scene_clean,R.drawable.scene_lightsoff,R.drawable.scene_lightson,R.drawable.scene_sleep,R.drawable.scene_baby,R.drawable.scene_read,R.drawable.scene_happy,R.drawable.scene_game};

    private RelativeLayout rl_back,rl_chenge;

    private TextView mTvTitle;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.selectmodeldevice_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        recyclerView=findViewById(R.id.recyclerView);
        rl_back=findViewById(R.id.rl_back);
        rl_chenge=findViewById(R.id.rl_chenge);
        rl_chenge.setVisibility(View.GONE);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("");
    }

    @Override
    public void initData() {

        // Read once here, so later changes to Appdate.AppModel do not reach this grid;
        // "air".equals also tolerates a null type.
        List<Model> models = Appdate.AppModel;

        for(int i=0;i<models.size();i++){
              if("air".equals(models.get(i).getType())){
                  list.add(models.get(i));
              }
        }
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setLayoutManager(new GridLayoutManager(ct,2));
        // A 20-pixel inset on every side puts 40 pixels between neighbouring tiles.
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));

        adapter = new SelectAirModelActivity.MyItemAdapter();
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

    class MyItemAdapter extends RecyclerView.Adapter<SelectAirModelActivity.MyItemAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(SelectAirModelActivity.this.ct).inflate(R.layout.selectmodeldevice_item, viewGroup, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The click lambda captures this Model, so the parse below uses the entry bound at
            // this position.
            final Model model = list.get(position);
            holder.tv_name.setText(model.getName());
            holder.iv_icon.setImageResource(sight[model.getIcon()]);
            holder.itemView.setOnClickListener((v) -> {
                // Caps the shared list at 20: with 19 entries one more is added, with 20 only the
                // toast shows. Tapping the same tile again adds a duplicate entry.
                if ((Appdate.modelDevices.size()<20)){

                    // The first eight characters become a colon-separated number, the rest is the device id
                    String position1 = model.getPosition();
                    String towNumber="";
                    // For example, a position of "12345678AB" gives "1:2:3:4:5:6:7:8" and device
                    // id "AB"; a string shorter than eight characters makes substring throw
                    // StringIndexOutOfBoundsException.
                    for(int i=0;i<8;i++){
                        if(i==0){
                            towNumber=towNumber+position1.substring(i,i+1);
                        }else{
                            towNumber=towNumber+":"+position1.substring(i,i+1);
                        }
                    }
                    String deviceId = position1.substring(8,position1.length());
                    // The icon index goes in as a string in two argument slots, and every entry
                    // gets the same fixed "65488" value.
                    ModelDevice modelDevice = new ModelDevice(0,deviceId,towNumber,"65488",""+model.getIcon(),model.getName(),""+model.getIcon());
                    Appdate.modelDevices.add(modelDevice);
                    CustomToast.INSTANCE.showToast(SelectAirModelActivity.this.ct, "");
                }else{
                    CustomToast.INSTANCE.showToast(SelectAirModelActivity.this.ct, "");
                }
                    });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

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
     * Each item gets space pixels on every side, so neighbours sit 2 × space apart.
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
