/*
 * Shows the three RF icon drawables in a three-column grid. When one is tapped, the screen
 * finishes with RESULT_OK and returns that icon's index as the string extra "icon".
 */
package com.zendavo.nullewbd.activity.security;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.utils.TitleUtils;

public class SelectRFIconActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView tv_title;
    /**
     * Same order as the array in RadioFrequencyActivity, so an index means the same drawable in
     * both screens.
     */
    private int[] sight = {R.drawable.euq_rfpbtn,R.drawable.euq_rfdoor, R.drawable.euq_rfsmock};

    @Override
    public void setContentLayout() {
        setContentView(R.layout.select_sight_acticity);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.select_sight_recycler);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);

    }

    @Override
    public void initData() {
        tv_title.setText("设置射频图标");
        recyclerView.setLayoutManager(new GridLayoutManager(ct,3));
        recyclerView.setAdapter(new MySelectAdapter());
    }

    class MySelectAdapter extends RecyclerView.Adapter<MySelectViewHolder>{

        @Override
        public MySelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item's root layout params from XML are not
            // applied.
            return new MySelectViewHolder(View.inflate(ct,R.layout.select_sight_icon_item,null));
        }

        @Override
        public void onBindViewHolder(MySelectViewHolder holder, int position) {
            // Positions run from 0 to sight.length - 1 because getItemCount returns sight.length,
            // so the index is always in range.
            holder.imageView.setImageResource(sight[position]);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The index is sent as a string. For example, tapping the second icon returns
                    // "1".
                    intent.putExtra("icon",position+"");
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return sight.length;
        }
    }

    class MySelectViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;

        public MySelectViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.select_item_iv);
        }
    }
}
