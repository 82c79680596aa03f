/*
 * Screen that lists the QQ accounts bound to the device and lets the user unbind them. onCreate
 * shows a wait dialog and asks the presenter for the binders. The presenter answers through the
 * contract methods, and each one hides the dialog and then either updates mBinderInfos or shows a
 * toast with the error text and code. The adapter reads mBinderInfos directly, so the list is
 * changed only inside runOnUiThread, each time followed by notifyDataSetChanged.
 */
package com.garrafen.opensdk.jdplay.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrafen.opensdk.jdplay.R;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.garrafen.support.jdplay.entity.BinderInfo;
import com.garrafen.support.jdplay.sdk.JdGetQQBindersContract;
import com.garrafen.support.jdplay.sdk.JdGetQQBindersPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JdGetQQBindersActivity extends BaseActivity implements JdGetQQBindersContract.View {
    private JdGetQQBindersPresenter mPresenter;
    private ListView mListView;
    /**
     * The adapter keeps no copy of this list and reads this same instance, so updates clear and
     * refill it instead of replacing it.
     */
    private List<BinderInfo> mBinderInfos = new ArrayList<>();
    private BindersAdapter mBindersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_get_qq_binders);
        mListView = (ListView) findViewById(R.id.qq_binders_listview);
        mPresenter = new JdGetQQBindersPresenter(this, this);
        mBindersAdapter = new BindersAdapter();
        mListView.setAdapter(mBindersAdapter);
        // The two-argument form passes false for cancelDialog, so the user cannot dismiss this
        // dialog; it stays until a success or failure callback hides it.
        showWaitDialog("提示", "正在加载QQ绑定者列表，请稍后...");
        mPresenter.queryQQBinders();
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void onQuerySuccess(final List<BinderInfo> binders) {
        hideWaitDialog();
        JdGetQQBindersActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The contents are replaced, not merged. An empty reply leaves the list view
                // empty, and unBinders then refuses to run.
                mBinderInfos.clear();
                mBinderInfos.addAll(binders);
                mBindersAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onOperationFail(int errCode, String errMsg) {
        hideWaitDialog();
        showToast(errMsg + "  errCode:" + errCode);
    }

    public void unBinders(View view) {
        // With nothing listed, no unbind request is sent. The check uses the last loaded list, so
        // it stays empty until onQuerySuccess has run.
        if (mBinderInfos.size() == 0) {
            showToast("无效操作,没有绑定者!");
            return;
        }
        showWaitDialog("提示", "正在解除QQ绑定者，请稍后...");
        mPresenter.unQQBinders();

    }

    @Override
    public void onUindSuccess() {
        hideWaitDialog();
        JdGetQQBindersActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a successful unbind, the list is emptied locally and not reloaded from the
                // presenter.
                mBinderInfos.clear();
                mBindersAdapter.notifyDataSetChanged();
            }
        });
        showToast("解绑成功!");
    }

    @Override
    public void onUindFail(int errCode, String errMsg) {
        hideWaitDialog();
        showToast(errMsg + "  errCode:" + errCode);
    }


    private class BindersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBinderInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mBinderInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no separate id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated only when no recycled one is passed in. Its ViewHolder is
            // stored as the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(JdGetQQBindersActivity.this).inflate(R.layout.jdplay_category_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row's next image is hidden on every bind, whether the view is new or recycled.
            holder.next.setVisibility(View.INVISIBLE);

            BinderInfo item = mBinderInfos.get(position);
            holder.categoryName.setText(item.getNickName());
            // Each bind passes the current binder's head URL, so a recycled row gets the image for
            // its new position.
            ImageLoader.getInstance().displayImage(item.getHeadUrl(), holder.categoryImg);
            return convertView;
        }
    }

    public static class ViewHolder {
        public TextView categoryName;
        public ImageView categoryImg;
        public ImageView next;

        public ViewHolder(View rootView) {
            this.categoryName = (TextView) rootView.findViewById(R.id.category_name);
            this.categoryImg = (ImageView) rootView.findViewById(R.id.category_img);
            this.next = (ImageView) rootView.findViewById(R.id.next);
        }
    }
}
