/*
 * Shows the user's call records, fetched page by page from the API. Pull-to-refresh restarts at
 * page 1, and scrolling to the bottom loads the next page. The page field tracks the last
 * requested page and also marks the end of the data when set to -1; the scroll listener reads it
 * and getRecord writes it. Results accumulate in mList, which is the same list object the adapter
 * displays, so appending and notifying is enough to show new rows.
 */
package com.zendavo.nullewbd.activity.call;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.databinding.ActivityVideoRecordBinding;
import com.zendavo.nullewbd.databinding.AdapterCallRecordBinding;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.response.RecordResponse;
import com.zendavo.nullewbd.utils.AppManager;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import java.util.ArrayList;
import java.util.List;

import net.lvtushiguang.widget.dialog.LoadingDailog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallRecordActivity extends AppCompatActivity {

    private ActivityVideoRecordBinding binding;
    private LoadingDailog mLoadingDialog;
    private MyAdapter adapter;
    /**
     * Shared with the adapter by reference; a page 1 response clears it before new rows are added.
     */
    List<RecordResponse.Rows> mList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleUtils.setStatusTextColor(true, this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_record);
        AppManager.getAppManager().addActivity(this);
        // Views and listeners are set up before the first fetch, which uses the field's initial
        // page value of 1.
        initData();
    }

    private void initData() {
        mLoadingDialog = new LoadingDailog(this);
        mLoadingDialog.setMessage("请稍后");
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adapter = new MyAdapter();
        binding.groupRecycler.setAdapter(adapter);
        binding.swipe.setOnRefreshListener(() -> {
            // Refreshing always restarts from page 1, which also clears an end-of-list marker of
            // -1.
            getRecord(1);
        });
        binding.groupRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the idle state, so the check runs once the list stops scrolling, not
                // on every frame.
                if (newState == 0) { //停止滑动
                    int visibleItemCount = recyclerView.computeVerticalScrollOffset(); //滚动的偏移量
                    // A zero offset means the list is at its top or shorter than the screen, so no
                    // further page is loaded in that case.
                    if (visibleItemCount != 0) {
                        int totalItemCount = recyclerView.computeVerticalScrollExtent(); //显示区域
                        int scrollHeight = recyclerView.computeVerticalScrollRange(); //滚动总高度
                        // Offset plus visible extent reaching the total range means the bottom is
                        // on screen; for example, offset 1200, extent 800 and range 2000 trigger
                        // the next page.
                        if (visibleItemCount + totalItemCount >= scrollHeight) {
                            //加载更多
                            if (page == -1) {
                                Toast.makeText(CallRecordActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            } else {
                                // page advances before the request; getRecord stores it again, and
                                // the callbacks roll it back if the request fails.
                                page++;
                                getRecord(page);
                            }
                        }
                    }
                }
            }
        });

        getRecord(page);
    }

    /**
     * Stores the requested page, shows the dialog and fetches that page for the stored user code.
     * Inside the callbacks the name page means this parameter, so the field is reached as
     * CallRecordActivity.this.page.
     */
    private void getRecord(int page) {
        this.page = page;
        mLoadingDialog.show();
        String code = SP_Utils.getString("usercode", "");
        ApiService.newInstance(MyApplication.context()).getRecords(code, page).enqueue(new Callback<RecordResponse>() {
            @Override
            public void onResponse(Call<RecordResponse> call, Response<RecordResponse> response) {
                mLoadingDialog.dismiss();
                binding.swipe.setRefreshing(false);
                if (response.isSuccessful()) {
                    RecordResponse body = response.body();
                    // A null body returns before any clearing, so the old rows remain.
                    if (body == null) return;
                    // Page 1 starts a fresh list: the rows are cleared and redrawn before the
                    // result code is checked, so an error or an empty result on refresh leaves an
                    // empty list.
                    if (page == 1) {
                        mList.clear();
                        adapter.upDate(mList);
                    }
                    // Success is code 0 for this endpoint.
                    if (body.getCode() == 0) {
                        RecordResponse.Record data = body.data;
                        // A total of zero stops here with a notice, after any page 1 clear.
                        if (data.total == 0) {
                            Toast.makeText(CallRecordActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // pageNext is the total rounded up to whole pages of 20: a total of 45
                        // gives 2 plus 1, so 3, while a total of 40 gives exactly 2.
                        if ((data.total % 20) > 0) {
                            pageNext = (data.total / 20) + 1;
                        } else {
                            pageNext = (data.total / 20);
                        }
                        // Asking beyond the server's page count stores -1 as the end marker
                        // without adding rows, so the next bottom scroll shows a notice instead of
                        // fetching.
                        if (page > data.pages) {
                            CallRecordActivity.this.page = -1;
                            Toast.makeText(CallRecordActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<RecordResponse.Rows> list = data.list;
                        // Rows are appended to the shared list, and the adapter is then told to
                        // redraw.
                        mList.addAll(list);
                        adapter.upDate(mList);
                    } else {
                        Toast.makeText(CallRecordActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On an HTTP error, a page after the first rolls back by one, so the next
                    // bottom scroll asks for the same page again: a failed page 3 leaves page at
                    // 2, and the next scroll requests 3.
                    if (page > 1) CallRecordActivity.this.page = page - 1;
                    Toast.makeText(CallRecordActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RecordResponse> call, Throwable t) {
                binding.swipe.setRefreshing(false);
                mLoadingDialog.dismiss();
                // Transport failures roll the page back in the same way before showing the
                // network-error dialog.
                if (page > 1) CallRecordActivity.this.page = page - 1;
                TongDialog.showDialog(getResources().getString(R.string.net_err), CallRecordActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * Binds each record row by handing the whole row object to the layout's data variable.
     */
    class MyAdapter extends RecyclerView.Adapter<DataAdapterViewHolder<AdapterCallRecordBinding>> {
        List<RecordResponse.Rows> data;

        void upDate(List<RecordResponse.Rows> data) {
            // Keeps the given list by reference; callers pass mList, so later appends show once
            // the adapter is notified.
            this.data = data;
            notifyDataSetChanged();
        }


        @NonNull
        @Override
        public DataAdapterViewHolder<AdapterCallRecordBinding> onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            Log.e("MyAdapter", "onCreateViewHolder==");
            AdapterCallRecordBinding binding = DataBindingUtil.inflate(LayoutInflater.from(CallRecordActivity.this), R.layout.adapter_call_record, viewGroup, false);
            return new DataAdapterViewHolder<>(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull DataAdapterViewHolder<AdapterCallRecordBinding> holder, final int position) {
            Log.e("MyAdapter", "onBindViewHolder==" + position);
            holder.binding.setData(data.get(position));
        }

        @Override
        public int getItemCount() {
            Log.e("MyAdapter", "getItemCount==");
            return data == null ? 0 : data.size();
        }
    }

    /**
     * Page count from the last successful response, rounded up to whole pages of 20.
     */
    int pageNext;
    /**
     * Last requested page, starting at 1; -1 means the server reported no more pages.
     */
    int page = 1;
}
