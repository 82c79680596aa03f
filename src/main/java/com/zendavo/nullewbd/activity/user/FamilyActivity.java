/*
 * Keeps a local list of the user's families and their members, which getFamilies refills from the
 * server on every onResume and after each successful change. Menus built by showMenu map each text
 * row to a Runnable. Rename and remove go through inputName or a confirm dialog and then through
 * send, which wraps the request in Reply. Reply shows the server's code, refreshes the token on -2
 * and replays the request through a retry Runnable that builds a fresh call. Switching family is
 * the only action that writes to SP_Utils, and getView reads that saved familyId to place the
 * "current" mark.
 */
package com.zendavo.nullewbd.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.ChangeFamilyHeader;
import com.zendavo.nullewbd.net.head.DelFamilyHeader;
import com.zendavo.nullewbd.net.head.DelMemberHeader;
import com.zendavo.nullewbd.net.head.GetFamilyMemberHeader;
import com.zendavo.nullewbd.net.head.UpdFamilyHeader;
import com.zendavo.nullewbd.net.head.UpdMemberHeader;
import com.zendavo.nullewbd.net.response.BaseEntity;
import com.zendavo.nullewbd.net.response.ChangeFamilyEntity;
import com.zendavo.nullewbd.net.response.FamilyMemberEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog1;
import com.zendavo.nullewbd.view.AbnormalDialog2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 组织管理（个人中心“组织管理”一行打开）：列出当前用户所在的家庭和每个家庭的成员
 * （family/get_family_member.do），当前家庭标出“当前”。
 * 标题栏“创建”打开 AddFamilyActivity；点一个家庭弹出菜单：切换（family/in_family.do）、改名
 * （family/upd_family.do）、删除（family/del_family.do，当前家庭不能删）、添加成员（AddMemberActivity）；
 * 点一个成员弹出菜单：改昵称（family/upd_family_member.do）、移除（family/del_family_member.do）。
 * 只有管理员可改动家庭与成员，别人操作时服务器回 10025。
 */
public class FamilyActivity extends BaseActivity {

    private ListView listView;
    private TextView tvEmpty;
    private FamilyAdapter adapter;
    /**
     * Shared by the adapter and the response callbacks; it is refilled in place with clear and
     * addAll, so the adapter keeps the same reference.
     */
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
        // The empty view shows whenever the list has no rows, including before the first reply
        // arrives.
        listView.setEmptyView(tvEmpty);
        findViewById(R.id.family_add).setOnClickListener(v -> startActivity(new Intent(ct, AddFamilyActivity.class)));
        // There is one row per family, so position indexes the list directly.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final FamilyMemberEntity.DataBean family = list.get(position);
            // The four actions below must stay in the same order as the four labels, since
            // showMenu pairs them by index.
            showMenu(family.getFamily_nickname(), new String[]{getString(R.string.family_switch),
                            getString(R.string.family_rename), getString(R.string.family_delete),
                            getString(R.string.family_add_member)},
                    () -> changeFamily(family),
                    () -> inputName(getString(R.string.family_rename), family.getFamily_nickname(),
                            name -> send(() -> ApiService.newInstance(ct).updFamily(new UpdFamilyHeader(ct,
                                    family.getFamily_id(), name, family.getFamily_head())))),
                    () -> deleteFamily(family),
                    () -> startActivity(new Intent(ct, AddMemberActivity.class)
                            .putExtra("familyId", family.getFamily_id())));
        });
    }

    /**
     * Receives the trimmed, non-empty text entered in inputName.
     */
    private interface NameCallback {
        void onName(String name);
    }

    /** 底部菜单：每一项一行文字，点了关闭菜单再执行对应的动作 */
    private void showMenu(String title, String[] items, Runnable... actions) {
        // Uses R.style.DialogTheme with a single vertical column of rows built in code, with no
        // layout file.
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(getResources().getColor(R.color.white));
        // actions must hold at least as many entries as items; the i-th action runs for the i-th
        // row.
        for (int i = 0; i < items.length; i++) {
            final Runnable action = actions[i];
            TextView item = new TextView(this);
            item.setText(items[i]);
            item.setTextSize(16);
            item.setPadding(48, 36, 48, 36);
            item.setOnClickListener(v -> {
                // The menu closes before the action runs, so an action can open its own dialog
                // without the menu under it.
                dialog.dismiss();
                action.run();
            });
            box.addView(item);
        }
        dialog.setTitle(title);
        dialog.setContentView(box);
        dialog.show();
    }

    /** 输入名称的对话框，与个人资料改昵称相同：“确定”在负按钮上 */
    private void inputName(String title, String current, final NameCallback callback) {
        // Prefills the field with current, which is null for a family or member with no nickname.
        AbnormalDialog1.Builder builder = new AbnormalDialog1.Builder(ct);
        LinearLayout ll = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        final EditText input = ll.findViewById(R.id.input);
        input.setText(current);
        builder.setContentView(ll);
        builder.setSet(title);
        builder.setTitle(title);
        builder.setPositiveButton(getString(R.string.center), (dialog, which) -> dialog.dismiss());
        // The name is trimmed. Blank input only shows a prompt, and the dialog closes either way,
        // so the user must reopen it to try again.
        builder.setNegativeButton(getString(R.string.ok), (dialog, which) -> {
            String name = input.getText().toString().trim();
            dialog.dismiss();
            if (TextUtils.isEmpty(name)) {
                CustomToast.INSTANCE.showToast(ct, "请输入名称");
            } else {
                callback.onName(name);
            }
        });
        builder.create().show();
    }

    private void deleteFamily(final FamilyMemberEntity.DataBean family) {
        // Checked against the saved current family before any dialog is shown.
        if (family.getFamily_id().equals(SP_Utils.getString("familyId", ""))) {
            CustomToast.INSTANCE.showToast(ct, "不能删除当前家庭，请先切换到其他家庭");
            return;
        }
        AbnormalDialog2.Builder builder = new AbnormalDialog2.Builder(ct);
        builder.setSet("确定删除家庭“" + family.getFamily_nickname() + "”吗？");
        builder.setPositiveButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton("确定", (dialog, which) -> {
            dialog.dismiss();
            send(() -> ApiService.newInstance(ct).delFamily(new DelFamilyHeader(ct, family.getFamily_id())));
        });
        builder.create().show();
    }

    /** 切换当前家庭：记下新的家庭与管理员，清空数据版本，首页回来时按新家庭重新取数据 */
    private void changeFamily(final FamilyMemberEntity.DataBean family) {
        // The retry Runnable calls changeFamily again, so a fresh ChangeFamilyHeader is built
        // after a token refresh.
        ApiService.newInstance(ct).changeFamily(new ChangeFamilyHeader(ct, family.getFamily_id()))
                .enqueue(new Reply<ChangeFamilyEntity>(() -> changeFamily(family)) {
                    @Override
                    void ok() {
                        SP_Utils.saveString("familyId", family.getFamily_id());
                        SP_Utils.saveString("familyadmin", family.getFamily_admin());
                        // dataVersion and roomId are cleared to empty strings rather than kept
                        // from the previous family.
                        SP_Utils.saveString("dataVersion", "");
                        SP_Utils.saveString("roomId", "");
                        CustomToast.INSTANCE.showToast(ct, "已切换到“" + family.getFamily_nickname() + "”");
                        // Reloading moves the "current" mark, since getView reads familyId from
                        // SP_Utils on every bind.
                        getFamilies();
                    }
                });
    }

    private void memberMenu(final FamilyMemberEntity.DataBean.MemberInfoBean member) {
        // Two actions, matching the two labels: rename, then remove after a confirm dialog.
        showMenu(member.getMember_nickname(),
                new String[]{getString(R.string.member_rename), getString(R.string.member_remove)},
                () -> inputName(getString(R.string.member_rename), member.getMember_nickname(),
                        name -> send(() -> ApiService.newInstance(ct).updMember(new UpdMemberHeader(ct, member.getMember_id(), name)))),
                () -> {
                    AbnormalDialog2.Builder builder = new AbnormalDialog2.Builder(ct);
                    builder.setSet("确定移除成员“" + member.getMember_nickname() + "”吗？");
                    builder.setPositiveButton("取消", (dialog, which) -> dialog.dismiss());
                    builder.setNegativeButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        send(() -> ApiService.newInstance(ct).delMember(new DelMemberHeader(ct, member.getMember_id())));
                    });
                    builder.create().show();
                });
    }

    private interface CallMaker {
        /**
         * Builds a new Call on every run, since a Retrofit Call can be enqueued only once.
         */
        Call<? extends BaseEntity> make();
    }

    /** 发出一个改动家庭或成员的请求（token 刷新后重新生成请求），成功后重取列表 */
    @SuppressWarnings("unchecked")
    private void send(final CallMaker maker) {
        ((Call<BaseEntity>) maker.make()).enqueue(new Reply<BaseEntity>(() -> send(maker)) {
            @Override
            void ok() {
                CustomToast.INSTANCE.showToast(ct, "操作成功");
                // Any successful change reloads the whole list rather than patching the row.
                getFamilies();
            }
        });
    }

    /**
     * 改动请求的回复：1 成功，-2 刷新 token 后重发（请求头在发出时已签好，重发用 retry 重新生成），
     * 其他按 MsgType 提示。
     */
    private abstract class Reply<T extends BaseEntity> implements Callback<T> {
        /**
         * Runs the same request again after a successful token refresh.
         */
        private final Runnable retry;

        Reply(Runnable retry) {
            this.retry = retry;
        }

        abstract void ok();

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            T body = response.body();
            // A missing body, as Retrofit gives for a non-2xx HTTP status, is shown as a network
            // error.
            if (body == null) {
                CustomToast.INSTANCE.showToast(ct, getString(R.string.net_err));
            } else if (1 == body.getCode()) {
                ok();
            } else if (-2 == body.getCode()) {
                new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
                    @Override
                    public void onSuccess() {
                        retry.run();
                    }

                    @Override
                    public void onFailed(int errCode) {
                        // A failed refresh shows a dialog here, while getFamilies shows only a
                        // toast.
                        TongDialog.showDialog(getString(R.string.net_err), ct);
                    }
                }).refreshAccessToken();
            } else {
                // Any other code, e.g. 10025, is turned into a message by MsgType.
                MsgType.showMsg(ct, body.getCode());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            CustomToast.INSTANCE.showToast(ct, getString(R.string.net_err));
        }
    }

    @Override
    protected void onResume() {
        // This also covers returning from AddFamilyActivity and AddMemberActivity, which are
        // started without waiting for a result.
        super.onResume();
        // 每次回到本页都重新取一次
        getFamilies();
    }

    private void getFamilies() {
        // A new GetFamilyMemberHeader is built on each call, including the retry after a token
        // refresh.
        ApiService.newInstance(ct).getFamilyMember(new GetFamilyMemberHeader(ct)).enqueue(new Callback<FamilyMemberEntity>() {
            @Override
            public void onResponse(Call<FamilyMemberEntity> call, Response<FamilyMemberEntity> response) {
                FamilyMemberEntity entity = response.body();
                if (entity == null) {
                    CustomToast.INSTANCE.showToast(ct, getString(R.string.net_err));
                    return;
                }
                if (1 == entity.getCode()) {
                    // On code 1 the list is cleared even when data is null, which leaves the empty
                    // view showing.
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

    /**
     * Reads the shared list directly, so notifyDataSetChanged must follow any change to it.
     */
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
            // Recycled row views are reused, which is why memberBox is emptied below before
            // members are added.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.family_item, parent, false);
            TextView tvName = view.findViewById(R.id.family_item_name);
            TextView tvCurrent = view.findViewById(R.id.family_item_current);
            TextView tvMembers = view.findViewById(R.id.family_item_members);
            LinearLayout memberBox = view.findViewById(R.id.family_item_member_box);

            FamilyMemberEntity.DataBean family = list.get(position);
            String name = family.getFamily_nickname();
            tvName.setText(TextUtils.isEmpty(name) ? getString(R.string.family_no_name) : name);
            // A row with an empty family id is never marked current.
            boolean current = !TextUtils.isEmpty(family.getFamily_id())
                    && family.getFamily_id().equals(SP_Utils.getString("familyId", ""));
            tvCurrent.setVisibility(current ? View.VISIBLE : View.GONE);

            // 成员：每人一行昵称，点了弹出成员菜单
            List<FamilyMemberEntity.DataBean.MemberInfoBean> infos = family.getMemberInfo();
            // A null member list counts as 0, and the count is shown through the
            // family_member_count format.
            int count = infos == null ? 0 : infos.size();
            tvMembers.setText(getString(R.string.family_member_count, count));
            // Without this, a recycled row would keep the previous family's member rows.
            memberBox.removeAllViews();
            if (infos != null) {
                for (final FamilyMemberEntity.DataBean.MemberInfoBean info : infos) {
                    String nick = info.getMember_nickname();
                    TextView tv = new TextView(ct);
                    tv.setText(TextUtils.isEmpty(nick) ? getString(R.string.family_no_name) : nick);
                    tv.setTextSize(14);
                    tv.setPadding(24, 12, 24, 12);
                    // Each member row captures its own member for memberMenu.
                    tv.setOnClickListener(v -> memberMenu(info));
                    memberBox.addView(tv);
                }
            }
            return view;
        }
    }
}
