package com.zendavo.nullewbd.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.GetFamilyMemberHeader;
import com.zendavo.nullewbd.net.response.FamilyMemberEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 组织管理（个人中心“组织管理”一行打开）：列出当前用户所在的家庭和每个家庭的成员
 * （family/get_family_member.do），当前家庭标出“当前”。
 */
public class FamilyActivity extends BaseActivity {

    private ListView listView;
    private TextView tvEmpty;
    private FamilyAdapter adapter;
    private final List<FamilyMemberEntity.DataBean> list = new ArrayList<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.family_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        listView = findViewById(R.id.family_list);
        tvEmpty = findViewById(R.id.family_empty);
    }

    @Override
    public void initData() {
        findViewById(R.id.family_back).setOnClickListener(v -> finish());
        adapter = new FamilyAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(tvEmpty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页都重新取一次
        getFamilies();
    }

    private void getFamilies() {
        ApiService.newInstance(ct).getFamilyMember(new GetFamilyMemberHeader(ct)).enqueue(new Callback<FamilyMemberEntity>() {
            @Override
            public void onResponse(Call<FamilyMemberEntity> call, Response<FamilyMemberEntity> response) {
                FamilyMemberEntity entity = response.body();
                if (entity == null) {
                    CustomToast.INSTANCE.showToast(ct, getString(R.string.net_err));
                    return;
                }
                if (1 == entity.getCode()) {
                    list.clear();
                    if (entity.getData() != null) {
                        list.addAll(entity.getData());
                    }
                    adapter.notifyDataSetChanged();
                } else if (-2 == entity.getCode()) {
                    // token 过期：刷新后重取
                    new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
                        @Override
                        public void onSuccess() {
                            getFamilies();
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
            public void onFailure(Call<FamilyMemberEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, getString(R.string.net_err));
            }
        });
    }

    private class FamilyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.family_item, parent, false);
            TextView tvName = view.findViewById(R.id.family_item_name);
            TextView tvCurrent = view.findViewById(R.id.family_item_current);
            TextView tvMembers = view.findViewById(R.id.family_item_members);

            FamilyMemberEntity.DataBean family = list.get(position);
            String name = family.getFamily_nickname();
            tvName.setText(TextUtils.isEmpty(name) ? getString(R.string.family_no_name) : name);
            boolean current = !TextUtils.isEmpty(family.getFamily_id())
                    && family.getFamily_id().equals(SP_Utils.getString("familyId", ""));
            tvCurrent.setVisibility(current ? View.VISIBLE : View.GONE);

            // 成员昵称，用顿号隔开
            StringBuilder members = new StringBuilder();
            List<FamilyMemberEntity.DataBean.MemberInfoBean> infos = family.getMemberInfo();
            int count = infos == null ? 0 : infos.size();
            if (infos != null) {
                for (FamilyMemberEntity.DataBean.MemberInfoBean info : infos) {
                    String nick = info.getMember_nickname();
                    if (TextUtils.isEmpty(nick)) {
                        continue;
                    }
                    if (members.length() > 0) {
                        members.append("、");
                    }
                    members.append(nick);
                }
            }
            String text = getString(R.string.family_member_count, count);
            if (members.length() > 0) {
                text = text + "：" + members;
            }
            tvMembers.setText(text);
            return view;
        }
    }
}
