/*
 * Shows one device's alarm history. initData reads the address, builds the title from the device's
 * local nickname, attaches the adapter and empty view, and then requests the records. A successful
 * response is flattened from per-day groups into rows. RecordAdapter draws each row as either a
 * date header or a time-and-content line, telling them apart by whether the second string is null.
 * An expired token triggers a refresh followed by a fresh request.
 */
package com.zendavo.nullewbd.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.AlarmRecordsHeader;
import com.zendavo.nullewbd.net.response.AlarmRecordsEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.TitleUtils;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设备异常记录（首页点报警类设备 2052 打开，extra "longAddress" 是设备长地址）：
 * 从服务器取这个设备的报警记录（lock/alarmRecords.do，按长地址，第 1 页 100 条），按日期分组列出。
 */
public class AbnormalDetailActivity extends BaseActivity {

    /**
     * Only the first page of up to 100 records is requested, so older records past that are not
     * listed.
     */
    private static final String PAGE = "1";
    private static final String PAGE_SIZE = "100";

    private String longAddress;
    private ListView listView;
    private TextView tvEmpty;
    private RecordAdapter adapter;
    // 展开后的行：日期行的 time 为 null
    private final List<String[]> rows = new ArrayList<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.abnormal_detail_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        listView = findViewById(R.id.abnormal_list);
        tvEmpty = findViewById(R.id.abnormal_empty);
    }

    @Override
    public void initData() {
        longAddress = getIntent().getStringExtra("longAddress");
        findViewById(R.id.abnormal_back).setOnClickListener(v -> finish());
        // 标题用设备昵称
        TextView tvTitle = findViewById(R.id.abnormal_title);
        String name = deviceName(longAddress);
        // Example: the nickname "Door" gives "Door" followed by the abnormal title string. A
        // missing address or an unknown device gives the plain title string.
        tvTitle.setText(TextUtils.isEmpty(name) ? getString(R.string.abnormal_title)
                : name + getString(R.string.abnormal_title));
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(tvEmpty);
        // The adapter and empty view are attached before this check, so a missing address leaves
        // the page showing its empty text and sends no request.
        if (TextUtils.isEmpty(longAddress)) {
            return;
        }
        getRecords();
    }

    private String deviceName(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        // Opens the LitePal database, creating its tables if needed, before querying it.
        Connector.getDatabase();
        Device device = DataSupport.where("long_address = ?", address).findFirst(Device.class);
        return device == null ? null : device.getNickname();
    }

    private void getRecords() {
        // Both callbacks dismiss the dialog first, so every outcome of the request closes it.
        showLoadingDialog();
        ApiService.newInstance(ct).alarmRecords(new AlarmRecordsHeader(ct, longAddress, PAGE, PAGE_SIZE)).enqueue(new Callback<AlarmRecordsEntity>() {
            @Override
            public void onResponse(Call<AlarmRecordsEntity> call, Response<AlarmRecordsEntity> response) {
                dismissLoadingDialog();
                // On Android, Retrofit delivers these callbacks on the main thread. body() is null
                // for an unsuccessful HTTP response, which is shown as a network error.
                AlarmRecordsEntity entity = response.body();
                if (entity == null) {
                    CustomToast.INSTANCE.showToast(ct, getString(R.string.net_err));
                    return;
                }
                // Code 1 is success, -2 is an expired token, and any other code is passed to
                // MsgType for its message.
                if (1 == entity.getCode()) {
                    showRecords(entity.getData());
                } else if (-2 == entity.getCode()) {
                    // token 过期：刷新后重取
                    new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
                        @Override
                        public void onSuccess() {
                            // The retry goes through getRecords again, so the loading dialog
                            // reopens for the second request.
                            getRecords();
                        }

                        @Override
                        public void onFailed(int errCode) {
                            CustomToast.INSTANCE.showToast(ct, getString(R.string.net_err));
                        }
                    }).refreshAccessToken();
                } else {
                    MsgType.showMsg(ct, entity.getCode());
                }
            }

            @Override
            public void onFailure(Call<AlarmRecordsEntity> call, Throwable t) {
                dismissLoadingDialog();
                CustomToast.INSTANCE.showToast(ct, getString(R.string.net_err));
            }
        });
    }

    // 按日期展开成一行日期、若干行记录
    private void showRecords(List<AlarmRecordsEntity.DataBean> data) {
        // Clearing first makes a reload replace the rows instead of appending to them.
        rows.clear();
        if (data != null) {
            for (AlarmRecordsEntity.DataBean day : data) {
                List<AlarmRecordsEntity.DataBean.ContentsBean> contents = day.getContents();
                if (contents == null || contents.isEmpty()) {
                    // Days without contents are skipped, so a date header never appears with no
                    // records under it.
                    continue;
                }
                // Example: day A with two records and day B with none give three rows: [A, null],
                // [content1, time1], [content2, time2].
                rows.add(new String[]{day.getDate(), null});
                for (AlarmRecordsEntity.DataBean.ContentsBean content : contents) {
                    rows.add(new String[]{content.getContent(), content.getTime()});
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // With two view types, ListView only hands back a convertView of the same type. A date
            // row therefore always gets a view inflated from abnormal_date_item, which makes the
            // TextView cast valid.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a date header and type 1 is a record line.
            return rows.get(position)[1] == null ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String[] row = rows.get(position);
            if (row[1] == null) {
                // 日期行
                TextView tvDate = convertView != null ? (TextView) convertView
                        : (TextView) getLayoutInflater().inflate(R.layout.abnormal_date_item, parent, false);
                tvDate.setText(row[0]);
                return tvDate;
            }
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.abnormal_record_item, parent, false);
            ((TextView) view.findViewById(R.id.abnormal_item_time)).setText(row[1]);
            ((TextView) view.findViewById(R.id.abnormal_item_content)).setText(row[0]);
            return view;
        }
    }
}
