/*
 * Reads the record kind and lock address from the launching intent, picks the matching title, and
 * binds an ArrayAdapter to rows. load sends one of two requests, and both answers go through
 * RecordsCallback. That callback clears rows, lets the anonymous subclass append one formatted
 * line per record, and refreshes the adapter. A -2 answer refreshes the access token and runs load
 * again, so the whole request is repeated, dialog included.
 */
package com.zendavo.nullewbd.activity.device.lock;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.AlarmRecordsHeader;
import com.zendavo.nullewbd.net.head.HistoryTemporaryAccreditHeader;
import com.zendavo.nullewbd.net.response.AlarmRecordsEntity;
import com.zendavo.nullewbd.net.response.BaseEntity;
import com.zendavo.nullewbd.net.response.HistoryTemporaryAccreditEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 门锁记录：where = "alarm" 报警记录（lock/alarmRecords.do，门锁设置进入），
 * where = "temporary" 历史临时授权（lock/historyTemporaryAccredit.do，临时授权进入）。
 * 每条记录一行：日期 时间 内容。
 */
public class LockHistoryActivity extends BaseActivity {

    /**
     * Fixed values: only page 1, with a size of 50, is ever requested.
     */
    private static final String PAGE = "1";
    private static final String PAGE_SIZE = "50";

    private String where;
    private String lockAddress;
    /**
     * Backing list of the adapter; only the callbacks fill and clear it, and the adapter is
     * notified after each successful load.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_lock_history);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        where = getIntent().getStringExtra("where");
        lockAddress = getIntent().getStringExtra("lockAddress");
        ((TextView) findViewById(R.id.tv_title)).setText("temporary".equals(where)
                ? R.string.device_lock_temporary_history : R.string.device_lock_alarm_history);
        ListView listView = findViewById(R.id.lock_history_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        load();
    }

    private void load() {
        // Every call shows the dialog, including the retry after a token refresh, and each
        // callback path dismisses it before doing anything else.
        showLoadingDialog();
        // Any value of where other than "temporary", null included, takes the alarm branch.
        if ("temporary".equals(where)) {
            ApiService.newInstance(ct).historyTemporaryAccredit(new HistoryTemporaryAccreditHeader(ct, lockAddress, PAGE, PAGE_SIZE))
                    .enqueue(new RecordsCallback<HistoryTemporaryAccreditEntity>() {
                        @Override
                        void show(HistoryTemporaryAccreditEntity entity) {
                            // Records come nested per day, and each row is prefixed with its day's
                            // date, so a day with three entries gives three rows.
                            for (HistoryTemporaryAccreditEntity.DataBean day : entity.getData()) {
                                for (HistoryTemporaryAccreditEntity.DataBean.ContentsBean c : day.getContents()) {
                                    rows.add(day.getDate() + " " + c.getTime() + "  密码 " + c.getAccreditPwd()
                                            + "  " + c.getLtaStartingTime() + " 起 " + c.getLtaValidTime());
                                }
                            }
                        }
                    });
        } else {
            ApiService.newInstance(ct).alarmRecords(new AlarmRecordsHeader(ct, lockAddress, PAGE, PAGE_SIZE))
                    .enqueue(new RecordsCallback<AlarmRecordsEntity>() {
                        @Override
                        void show(AlarmRecordsEntity entity) {
                            for (AlarmRecordsEntity.DataBean day : entity.getData()) {
                                for (AlarmRecordsEntity.DataBean.ContentsBean c : day.getContents()) {
                                    // Alarm rows carry only date, time and content.
                                    rows.add(day.getDate() + " " + c.getTime() + "  " + c.getContent());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * code 1 显示记录，-2 刷新 token 后重取，其余按 MsgType 提示
     */
    private abstract class RecordsCallback<T extends BaseEntity> implements Callback<T> {

        /**
         * Appends the records of entity to rows; it is called only after rows has been cleared and
         * the code checked as 1.
         */
        abstract void show(T entity);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            dismissLoadingDialog();
            T entity = response.body();
            if (entity == null) {
                CustomToast.INSTANCE.showToast(ct, "获取失败");
            } else if (1 == entity.getCode()) {
                // Cleared first so that a reload after a token refresh replaces the list instead
                // of appending a second copy.
                rows.clear();
                show(entity);
                // An empty result still counts as a success: the list goes blank and a notice is
                // shown.
                if (rows.isEmpty()) {
                    CustomToast.INSTANCE.showToast(ct, getString(R.string.device_lock_history_empty));
                }
                adapter.notifyDataSetChanged();
            } else if (-2 == entity.getCode()) {
                // -2 refreshes the access token. On success load runs again from the start; on
                // failure a network error dialog is shown and nothing is retried.
                new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
                    @Override
                    public void onSuccess() {
                        load();
                    }

                    @Override
                    public void onFailed(int state) {
                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    }
                }).refreshAccessToken();
            } else {
                MsgType.showMsg(ct, entity.getCode());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // On a network or conversion failure, rows are left as they were.
            dismissLoadingDialog();
            CustomToast.INSTANCE.showToast(ct, "获取失败");
        }
    }
}
