/*
 * Shows the user's messages as a two-level list: one outer row per entry returned by the
 * message-list request, each holding its own nested list of that entry's contents. initView must
 * create the outer adapter before initData starts the request, because the response callback calls
 * adapter.notifyDataSetChanged. The outer adapter reads the activity's list field on every call,
 * so replacing that field in the callback is enough to refresh the screen. The back row closes the
 * page.
 */
package com.zendavo.nullewbd.activity.user;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.MessageHead;
import com.zendavo.nullewbd.net.response.MessageEntity;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息列表页
 */

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    RelativeLayout rl_back;
    MyAdapter adapter;
    /**
     * Starts empty, so getItemCount returns 0 until a successful response replaces the reference;
     * the adapter never holds its own copy and always reads this field.
     */
    List<MessageEntity.DataBean> list = new ArrayList<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.message_activity);
        TitleUtils.setStatusTextColor(true,this);
    }

    @Override
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHorizontalScrollBarEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ct);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        messageList();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }


    /**
     * 消息列表
     */
    private void messageList(){
        // Sends the request asynchronously; on Android, Retrofit delivers onResponse and onFailure
        // on the main thread, so the callbacks can touch views directly.
        ApiService.newInstance(ct)
                .messageList(new MessageHead(ct,"1","100"))
                .enqueue(new Callback<MessageEntity>() {
                    @Override
                    public void onResponse(Call<MessageEntity> call, Response<MessageEntity> response) {
                        MessageEntity messageEntity = response.body();
                        // A missing body, for example on a non-2xx response, ends here without
                        // changing the list.
                        if(messageEntity == null)return;
                        int code = messageEntity.getCode();
                        // Only code 1 updates the list; any other code leaves the previous
                        // contents on screen with no message.
                        if(code==1){
                            // Replaces the reference rather than adding to it, so a reload shows
                            // only the latest server data.
                            list = messageEntity.getData();
                            // 消息已读：首页回来时按缓存的未读数隐藏红点
                            SP_Utils.saveString("unReadMsg", "0");

                            // Full refresh: every outer row rebinds and builds a new inner
                            // adapter.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Network errors are ignored, so the list stays as it was, which is empty on
                    // the first load.
                    @Override
                    public void onFailure(Call<MessageEntity> call, Throwable t) {

                    }
                });
    }

    /**
     * Outer adapter with one row per entry, inflated from messagelist_item, holding a date label
     * and an inner RecyclerView.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.messagelist_item, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            MessageEntity.DataBean dataBean = list.get(position);
            holder.tv_date.setText(dataBean.getDate());

            // Each bind gives the inner list a fresh vertical layout manager and a new
            // MyItemAdapter over this entry's contents, so a recycled holder never shows the
            // previous entry's items.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ct);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.mrecycler.setLayoutManager(linearLayoutManager);
            List<MessageEntity.DataBean.ContentsBean> contents = list.get(position).getContents();
            holder.mrecycler.setAdapter(new MyItemAdapter(position,contents));
            holder.mrecycler.setFocusable(false);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_date;
            RecyclerView mrecycler;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                mrecycler = (RecyclerView) itemView.findViewById(R.id.mrecycler);
                // Added once, when the holder is created; addItemDecoration accumulates, so adding
                // it in onBindViewHolder would stack another 5 px gap on every rebind.
                mrecycler.addItemDecoration(new SpacesItemDecoration(5));

            }

        }
    }



    /**
     * Inner adapter listing one entry's contents, with one text row per content item.
     */
    class MyItemAdapter extends RecyclerView.Adapter<MyItemAdapter.MyViewHolder> {

        List<MessageEntity.DataBean.ContentsBean> contentsBeen ;
        int count;
        public MyItemAdapter(int i, List<MessageEntity.DataBean.ContentsBean> contents) {
            count = i;
            contentsBeen = contents;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.messageitem_list, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // Time and content are joined with no separator, e.g. "10:00" and "Door opened" give
            // "10:00Door opened".
            holder.tv_title.setText(contentsBeen.get(position).getTime()+contentsBeen.get(position).getContent());
        }

        @Override
        public int getItemCount() {
            return contentsBeen.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_title;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);


            }

        }
    }

    /**
     * Adds space pixels below every item and nothing on the other sides, e.g. 5 leaves a 5 px gap
     * under each inner row, including the last one.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }
}
