/*
 * One ListView serves two steps, told apart by whether brands is null. First it lists the device
 * kinds; once a kind is tapped, the SDK's brand list for that kind replaces them. A tap in the
 * brand step starts CheckInfraredActivity with the chosen brand and kind, and passes type and
 * infraredCode through from this activity's own intent.
 */
package com.zendavo.nullewbd.activity.infrared;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.infrared.utils.TipsUtil;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 码库添加遥控器：先选设备种类，再选品牌，然后到 CheckInfraredActivity 逐套试码并保存
 */
public class SelectInfraredModelActivity extends BaseActivity {

    // 种类名称与码库的设备种类（model）
    private static final String[] KINDS = {"机顶盒", "电视", "网络盒子", "空调", "风扇"};
    /**
     * Parallel to KINDS: the kind at index i uses the model at index i, so both arrays must keep
     * the same length and order.
     */
    private static final int[] MODELS = {1, 2, 3, 5, 8};

    private RelativeLayout rl_back;
    private TextView tv_title;
    private ListView listView;
    /**
     * Backing list of the adapter: kind names in the first step, brand names in the second.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private List<BrandList.Brand> brands;
    private int model;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_selectinfraredmodel);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        // Back closes the screen from either step; the kind list is not shown again.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<>(ct, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        showKinds();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (brands == null) {
                    // model is saved before the request so that the brand step can pass it on. If
                    // the request fails, brands stays null and the kind list remains, so another
                    // kind can be tapped.
                    model = MODELS[position];
                    showBrands(KINDS[position]);
                } else {
                    // position indexes brands directly, because names was filled from brands in
                    // the same order.
                    BrandList.Brand brand = brands.get(position);
                    // brandId and model are sent as strings, built by appending "" to the ints.
                    startActivity(new Intent(ct, CheckInfraredActivity.class)
                            .putExtra("brandId", brand.id + "")
                            .putExtra("model", model + "")
                            .putExtra("brand", brand.name)
                            .putExtra("type", getIntent().getStringExtra("type"))
                            .putExtra("infraredCode", getIntent().getStringExtra("infraredCode")));
                }
            }
        });
    }

    private void showKinds() {
        tv_title.setText("选择设备");
        names.clear();
        for (String kind : KINDS) {
            names.add(kind);
        }
        adapter.notifyDataSetChanged();
    }

    private void showBrands(final String kind) {
        KookongSDK.getBrands(model, new IRequestResult<BrandList>() {
            @Override
            public void onSuccess(String s, BrandList brandList) {
                // Setting brands here is what moves later taps into the brand step; the title and
                // the list switch together with it.
                brands = brandList.brands;
                tv_title.setText(kind);
                names.clear();
                for (BrandList.Brand brand : brands) {
                    names.add(brand.name);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Integer integer, String s) {
                TipsUtil.toast(getApplicationContext(), s);
            }
        });
    }
}
