/*
 * Shows the fifteen scene drawables of the sight array in a three-column grid. When one is tapped,
 * it returns that icon's array index as the string extra "icon" with RESULT_OK and closes. The
 * back button closes without setting a result. The caller receives only the index, so it must map
 * it back to a drawable using the same order.
 */
package com.zendavo.nullewbd.activity.groupcontrol;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.utils.TitleUtils;

public class SelectGroupIconActivity extends BaseActivity {

    private RecyclerView recyclerView;

    /**
     * Order matters: the returned value is the position in this array, so reordering or inserting
     * entries changes which icon each index stands for.
     */
    private int sight[] = {R.drawable.scene_pet, R.drawable.scene_film, R.drawable.scene_work, R.drawable.scene_back, R.drawable.scene_leave,
            R.drawable.scene_romance, R.drawable.scene_getup, R.drawable.scene_clean, R.drawable.scene_lightsoff, R.drawable.scene_lightson,
            R.drawable.scene_sleep, R.drawable.scene_baby, R.drawable.scene_read, R.drawable.scene_happy, R.drawable.scene_game};

    @Override
    public void setContentLayout() {
        setContentView(R.layout.select_sight_acticity);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.select_sight_recycler);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new GridLayoutManager(ct, 3));
        recyclerView.setAdapter(new MySelectAdapter());
    }

    class MySelectAdapter extends RecyclerView.Adapter<MySelectViewHolder> {

        @Override
        public MySelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout parameters are not resolved
            // against the RecyclerView.
            return new MySelectViewHolder(View.inflate(ct, R.layout.select_sight_icon_item, null));
        }

        @Override
        public void onBindViewHolder(final MySelectViewHolder holder, final int position) {
            holder.imageView.setImageResource(sight[position]);
            holder.imageView.setOnClickListener(view -> {
                Intent i = new Intent();
                // The position captured at bind time is sent as a decimal string, such as "3" for
                // the fourth icon.
                i.putExtra("icon", position+"");
                setResult(RESULT_OK, i);
                finish();
            });
        }


        @Override
        public int getItemCount() {
            return sight.length;
        }
    }

    class MySelectViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public MySelectViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.select_item_iv);
        }
    }
}
