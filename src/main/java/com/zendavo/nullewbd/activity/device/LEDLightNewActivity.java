/*
 * Controls an LED light from a grid of saved colors and three seek bars. It fetches the device's
 * colors from the server and shows them eight per page. Each control sends a packet over the
 * shared Netty client: a tapped color's hue and saturation, a color temperature, a brightness, or
 * a timed effect. Color temperature and brightness send when the finger lifts. The time bar only
 * stores a duration, which the three effect buttons need before they send anything. Every send
 * runs on the network executor and uses the same PackageModel header, frame and address fields,
 * changing only port and payload. It then bumps this light's use count in the local Recent table.
 * Status comes back through the application callback, which is registered in initView, removed in
 * onDestroy, and shows toasts. Adding colors opens a chooser activity, and the list reloads when
 * the chooser reports a change.
 */
package com.zendavo.nullewbd.activity.device;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.adapter.LedColorAdapter;
import com.zendavo.nullewbd.db.Recent;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.GetColorByHiIdHeader;
import com.zendavo.nullewbd.net.response.GetColorByHiIdEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.color.Converter;
import com.zendavo.nullewbd.utils.color.HSL;
import com.zendavo.nullewbd.utils.color.RGB;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for every page's color adapter and as the pager's page listener, so a
 * tapped color is found through the current page number.
 */
public class LEDLightNewActivity extends BaseActivity implements LedColorAdapter.OnItemClickListener,View.OnClickListener, ViewPager.OnPageChangeListener {
    RelativeLayout rl_back;
    ImageView breath_lamp;
    ImageView light_gradual_change;
    ImageView light_streamer;
    MagicIndicator indicator;
    ViewPager viewPager;
    TextView tv_light;
    TextView tv_co_temp;
    TextView tv_time;
    SeekBar seek_co_temp;
    SeekBar seek_light;
    SeekBar seek_time;
    ImageView iv_add_color;
    private String state;
    /**
     * Device id written into every outgoing packet; distinct from hiId, which keys the color list
     * request and the chooser.
     */
    private String deviceId;
    private int deviceType;
    /**
     * Full long address: packets carry only the part before the first underscore, while the Recent
     * table is keyed by the whole string.
     */
    private String longAddress;
    /**
     * Stays -1 when the launching intent omits it, and is then sent as -1.
     */
    private int deviceAddress;
    /**
     * Full color list from the last successful request; the pager slices it into groups of eight.
     */
    private List<GetColorByHiIdEntity.GetColorByHiIdResult> mDataList;
    private String hiId;
    /**
     * Written into new Recent rows only.
     */
    private String familyId;
    /**
     * Index of the visible page, kept current by onPageSelected and reset to 0 after each reload.
     */
    int page_index;
    /**
     * Page and in-page position of the currently marked color; -1 in the first slot means nothing
     * is marked.
     */
    int[] select_index=new int[]{-1,-1};


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_ledlight_new);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
        iv_add_color = (ImageView) findViewById(R.id.iv_add_color);
        iv_add_color.setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        breath_lamp = (ImageView) findViewById(R.id.breath_lamp);
        light_gradual_change = (ImageView) findViewById(R.id.light_gradual_change);
        light_streamer = (ImageView) findViewById(R.id.light_streamer);
        breath_lamp.setOnClickListener(this);
        light_gradual_change.setOnClickListener(this);
        light_streamer.setOnClickListener(this);
        tv_light = (TextView) findViewById(R.id.tv_light);
        tv_co_temp = (TextView) findViewById(R.id.tv_co_temp);
        tv_time = (TextView) findViewById(R.id.tv_time);
        seek_co_temp = (SeekBar) findViewById(R.id.seek_co_temp);
        seek_co_temp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is an offset from 2700 K, so progress 300 shows 3000K.
                        tv_co_temp.setText(progress+2700+"K");
                    }
                });
                coolwarmProgress=progress+2700;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends only when the finger lifts, so a drag produces one packet rather than one
                // per step.
                adjustCoolWarmColorValue(seekBar.getProgress()+2700);
            }
        });
        seek_light = (SeekBar) findViewById(R.id.seek_light);
        seek_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_light.setText(progress+"%");
                    }
                });
                brightnessProgress=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness likewise sends once on release, using the raw progress as the percent
                // value shown.
                adjustBrightness(seekBar.getProgress());
            }
        });
        seek_time = (SeekBar) findViewById(R.id.seek_time);
        seek_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_time.setText(progress+"s");
                    }
                });
                // This bar sends nothing itself; it only sets led_time, which the effect buttons
                // read.
                led_time=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // lists must exist before the color request returns, because the success handler clears
        // it.
        lists = new ArrayList<>();
        // Paired with unRegister in onDestroy.
        MyApplication.MyCallBack.getInstance().register(callBack);
    }

    @Override
    public void initData() {
        deviceId = getIntent().getStringExtra("device_id");
        state = getIntent().getStringExtra("state");
        longAddress = getIntent().getStringExtra("long_address");
        deviceAddress = getIntent().getIntExtra("device_address", -1);
        deviceType = getIntent().getIntExtra("device_type", -1);
        familyId = SP_Utils.getString("familyId", "");
        // hiId comes from a separate extra from deviceId and is used only for the color list and
        // the chooser.
        hiId=getIntent().getStringExtra("device_id2");
        getColorByHiId(hiId);
    }

    /**
     * Color adapters stored at their page number; onItemClick uses it to reach both the tapped
     * item and the previously marked one.
     */
    List<LedColorAdapter> lists;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_add_color:
                // Request code 10000 is matched in onActivityResult; the chooser receives hiId
                // under the device_id key.
                startActivityForResult(new Intent(this, LEDLightChooseColorActivity.class).putExtra("device_id",hiId), 10000);
                break;
            // Each effect button sends its own code, 11, 12 or 13, together with led_time; openLed
            // hands the actual send to the network executor.
            case R.id.breath_lamp:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openLed(11);
                    }
                });
                break;
            case R.id.light_gradual_change:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openLed(12);
                    }
                });
                break;
            case R.id.light_streamer:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openLed(13);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the chooser's request code with RESULT_OK, and only when it reports
        // isDataChanged; a cancelled chooser leaves the pages as they are.
        if(requestCode==10000&&resultCode==RESULT_OK){
            boolean isDataChanged = data.getBooleanExtra("isDataChanged", false);
            if(isDataChanged){
                // The old page adapters are dropped once the reload succeeds, so the new pages'
                // adapters replace them.
                getColorByHiId(hiId);
            }else {
                Log.i("TAG","数据没有变化");
            }
        }
    }

    /**
     * Requests the colors for hiId behind a loading dialog, which each outcome dismisses. On code
     * 1 it rebuilds the indicator, empties lists, installs a new pager adapter, and resets the
     * page and selection. Other codes and HTTP errors only show a toast, and the current pages
     * stay.
     */
    private void getColorByHiId(String hiId) {
        showLoadingDialog();
        Call<GetColorByHiIdEntity> call = ApiService.newInstance(ct).getColorByHiId(new GetColorByHiIdHeader(ct, hiId));
        call.enqueue(new retrofit2.Callback<GetColorByHiIdEntity>() {
            @Override
            public void onResponse(Call<GetColorByHiIdEntity> call, Response<GetColorByHiIdEntity> response) {
                Log.i("TAG","-"+call.request().toString());
                if (response.isSuccessful()) {
                    // Only body code 1 counts as success; any other code is shown in the toast.
                    if (response.body().getCode() == 1) {
                        mDataList = response.body().getData();
                        Log.i("TAG","size-"+mDataList.size());
                        initMagicIndicator3();
                        // Cleared before the new adapter is set, so instantiateItem refills it for
                        // the new pages only.
                        lists.clear();
                        viewPager.setAdapter(new indicatorAdapter(mDataList));
                        CustomToast.INSTANCE.showToast(ct, "获取成功");
                        page_index=0;
                        // Reset so onItemClick does not try to unmark a position in an adapter
                        // built from the old list.
                        select_index=new int[]{-1,-1};
                    } else {
                        CustomToast.INSTANCE.showToast(ct, "请求失败-" + response.body().getCode());
                    }
                } else {
                    CustomToast.INSTANCE.showToast(ct, "网络请求失败-" + response.code());
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<GetColorByHiIdEntity> call, Throwable t) {
                Log.i("TAG", "请求失败");
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Set by the first send; until then a flag-2 status shows no toast.
     */
    boolean isClick=false;
    /**
     * Seconds chosen on the time bar; while it is 0, openLed only shows a toast.
     */
    int led_time=0;
    /**
     * Sends a two-byte payload on port 28: the effect code, then led_time. The byte casts keep the
     * low eight bits, so a time above 127 travels as the same bits in a signed byte.
     */
    public void openLed(int type) {
        if(led_time==0){
            CustomToast.INSTANCE.showToast(ct, "请选择控制时间");
            return;
        }
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                isClick=true;
                PackageModel model = new PackageModel();
                model.setDeviceId(deviceId);
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(49152);
                model.setFrameType(2);
                byte[] dataL={(byte) type,(byte) led_time};
                model.setData(dataL);
                // Only the part before the first underscore goes into the packet: "A1_2" becomes
                // "A1", and a value with no underscore is sent whole.
                String lg = longAddress.split("_")[0];
                model.setPort(28);
                model.setDeviceAddress(deviceAddress);
                model.setLongAddress(lg);
                model.setDeviceType(deviceType);
                byte[] pms = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(pms, Constants.TCP_URL);
                // Counted under the full address, not the split one.
                saveRecent(longAddress);
            }
        });
    }

    /**
     * Sends the given payload unchanged on port 18; onItemClick builds it from the hue and
     * saturation of a tapped color.
     */
    public void adjustRgb(byte[] data) {
        isClick=true;
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId(deviceId);
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(49152);
                model.setFrameType(2);
                model.setData(data);
                String lg = longAddress.split("_")[0];
                model.setPort(18);
                model.setDeviceAddress(deviceAddress);
                model.setLongAddress(lg);
                model.setDeviceType(deviceType);
                byte[] pms = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(pms, Constants.TCP_URL);
                saveRecent(longAddress);
            }
        });
    }
    /**
     * Last value shown on the temperature bar, in kelvin (progress + 2700).
     */
    int coolwarmProgress;
    /**
     * Last value shown on the brightness bar, in percent.
     */
    int brightnessProgress;
    /**
     * Sends the temperature, already offset by 2700, encoded by PackageParse.convertInt2, on port
     * 8.
     */
    public void adjustCoolWarmColorValue(int data) {
        isClick=true;
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId(deviceId);
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(49152);
                model.setFrameType(2);
                model.setData(PackageParse.convertInt2(data));
                String lg = longAddress.split("_")[0];
                model.setPort(8);
                model.setDeviceAddress(deviceAddress);
                model.setLongAddress(lg);
                model.setDeviceType(deviceType);
                byte[] pms = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(pms, Constants.TCP_URL);
                saveRecent(longAddress);
            }
        });
    }

    /**
     * Sends brightness on port 68 as one byte followed by a zero byte; the value keeps only its
     * low eight bits.
     */
    public void adjustBrightness( int data) {
        isClick=true;
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId(deviceId);
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(49152);
                model.setFrameType(2);
                byte[] bytes={(byte)data,0};
                model.setData(bytes);
                String lg = longAddress.split("_")[0];
                model.setPort(68);
                model.setDeviceAddress(deviceAddress);
                model.setLongAddress(lg);
                model.setDeviceType(deviceType);
                byte[] pms = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(pms, Constants.TCP_URL);
                saveRecent(longAddress);
            }
        });
    }

    /**
     * Keeps a use count per address. If a row exists for the full address, every row with that
     * address is set to the first row's count plus one. A missing address gets a new row with
     * count 1 and the current familyId. Runs on the network thread that sent the packet.
     */
    private void saveRecent(String longaddress) {
        Recent first = DataSupport.where("long_address = ?", longaddress).findFirst(Recent.class);
        if (first != null) {
            int count = first.getCount();
            ContentValues values = new ContentValues();
            values.put("count", ++count);
            DataSupport.updateAll(Recent.class, values, "long_address = ?", longaddress);
        } else {
            Recent city = new Recent(familyId, longaddress, 1);
            city.save();
        }
    }


    /**
     * Builds a new navigator on every successful load, with one blank title per page. It binds the
     * navigator to the pager so the indicator follows scrolling.
     */
    private void initMagicIndicator3() {
        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.indicator);
        indicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Page count is the ceiling of size over 8: 19 colors give 19 / 8 = 2 with
                // remainder 3, so 3 pages; 16 colors give exactly 2.
                int i1 = mDataList.size() % 8;
                if(i1==0){
                    return mDataList != null ? mDataList.size() / 8 : 0;
                }else {
                    return mDataList != null ? mDataList.size() / 8+1 : 0;
                }
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText("");
                clipPagerTitleView.setTextColor(Color.parseColor("#e94220"));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to that page, which then updates
                        // page_index through onPageSelected.
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float navHeight=context.getResources().getDimension(R.dimen.common_navigator_height);
                // The indicator is a pill filling the bar minus 0.5 dp at top and bottom: with a
                // 30 px bar and 1.5 px for 0.5 dp, it is 27 px high with a 13.5 px radius, offset
                // by 1.5 px.
                float lineHeight = UIUtil.dip2px(context, 0.5);
                indicator.setLineHeight(navHeight - 2 * lineHeight);
                indicator.setRoundRadius((navHeight - 2 * lineHeight) / 2);
                indicator.setYOffset(lineHeight);
                indicator.setColors(Color.parseColor("#B5B7B6"));
                return indicator;
            }

        });

        indicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Moves the selection mark and sends the tapped color. The previous mark is cleared first,
     * then the tapped item on the current page is marked. The stored RGB strings are parsed to
     * ints and converted to HSL. Hue and saturation are each truncated to int, encoded by
     * CommonUtil.convertInt1, joined, and sent through adjustRgb; lightness is not sent. A
     * non-numeric color string throws NumberFormatException.
     */
    @Override
    public void onItemClick(View view, int position) {
        Log.i("TAG","page_index-"+page_index+"/pos-"+position);
        // -1 means nothing is marked yet, as at start and after each reload.
        if(select_index[0]!=-1){
            Log.i("TAG","select_index0-"+select_index[0]+"/"+"select_index1-"+select_index[1]);
            lists.get(select_index[0]).getData().get(select_index[1]).setSelect(false);
            lists.get(select_index[0]).notifyDataSetChanged();
        }
        select_index=new int[]{page_index,position};
        lists.get(select_index[0]).getData().get(select_index[1]).setSelect(true);
        lists.get(page_index).notifyDataSetChanged();
        // position is relative to the page, so it indexes that page adapter's data, not mDataList:
        // the third color on page 1 is mDataList entry 10.
        GetColorByHiIdEntity.GetColorByHiIdResult getColorByHiIdResult = lists.get(page_index).getData().get(position);
        HSL hsl = Converter.RGB2HSL(new RGB(Integer.parseInt(getColorByHiIdResult.getDciRed()), Integer.parseInt(getColorByHiIdResult.getDciGreen()), Integer.parseInt(getColorByHiIdResult.getDciBlue())));
        byte[] b1 = CommonUtil.convertInt1(new Double(hsl.getH()).intValue());
        byte[] b2 = CommonUtil.convertInt1(new Double(hsl.getS()).intValue());
        adjustRgb(CommonUtil.concat(b1, b2));
    }

    /**
     * Long presses and button selections from the color grid are ignored here.
     */
    @Override
    public void onItemAnimLongClick(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onBtnSelectClick(int content) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tracks the visible page, so onItemClick knows which adapter a tapped position belongs
        // to.
        page_index=position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // Removes the callback registered in initView before the activity goes away.
        MyApplication.MyCallBack.getInstance().unRegister(callBack);
        super.onDestroy();
    }
    /**
     * Pages the color list eight per page, each page a four-column grid with its own
     * LedColorAdapter.
     */
    private class indicatorAdapter extends PagerAdapter {
        private List<GetColorByHiIdEntity.GetColorByHiIdResult> mDataList;
        public indicatorAdapter(List<GetColorByHiIdEntity.GetColorByHiIdResult> mDatas){
            this.mDataList=mDatas;
        }
        @Override
        public int getCount() {
            // Same ceiling as the indicator's count, so the pager and the indicator agree on the
            // number of pages.
            if(mDataList.size()%8==0){
                return mDataList != null ? mDataList.size() / 8 : 0;
            }else {
                return mDataList != null ? mDataList.size() / 8+1 : 0;
            }
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("TAG","position-"+position);
            // Collect the (up to 8) colors shown on this page
            List<GetColorByHiIdEntity.GetColorByHiIdResult> nowLists=new ArrayList<>();
            // With more than 8 colors, full pages take indices position*8 through position*8+7.
            // When the size is not a multiple of 8, the last page (position == size / 8) takes
            // only the remainder: with 19 colors, page 2 takes 16, 17 and 18. With 8 or fewer
            // colors, the single page takes them all.
            if(mDataList.size()>8){
                // size % 8 is never negative, so this branch is the exact-multiple case.
                if(mDataList.size()%8<=0){
                    for (int i = 0; i <(mDataList.size() / 8); i++) {
                        if(position==i){
                            Log.i("TAG","i="+i);
                            for (int k = 0; k < 8; k++) {
                                nowLists.add(mDataList.get(i * 8 + k));
                            }
                        }
                    }
                }else {
                    for (int i = 0; i < (mDataList.size() / 8 + 1); i++) {
                        if (i == position && position == mDataList.size() / 8) {
                            int k1 = mDataList.size() % 8;
                            for (int k = 0; k < k1; k++) {
                                nowLists.add(mDataList.get(position * 8 + k));
                            }
                        } else if (i == position) {
                            for (int k = 0; k < 8; k++) {
                                nowLists.add(mDataList.get(i * 8 + k));
                            }
                        }
                    }
                }
            }else if (mDataList.size()<8||mDataList.size()==8){
                for (int i = 0; i < mDataList.size(); i++) {
                    nowLists.add(mDataList.get(i));
                }
            }
            View inflate = View.inflate(ct, R.layout.led_vp_view, null);
            RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
            // Four columns with every item one cell wide, so a full page of 8 forms two rows of
            // four.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ct,4);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            LedColorAdapter ledColorAdapter = new LedColorAdapter(ct, nowLists);
            // Every page reports taps to the activity, which resolves them through page_index.
            ledColorAdapter.setOnItemClickLitener(LEDLightNewActivity.this);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(ledColorAdapter);
            // Adapters are stored at their page number, which onItemClick reads, and the list is
            // cleared before each new set of pages.
            while (lists.size() <= position) {
                lists.add(null);
            }
            lists.set(position, ledColorAdapter);
            container.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; its adapter stays in lists at its page number.
            container.removeView((View) object);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild its existing pages whenever the
            // adapter reports a change.
            return POSITION_NONE;
        }
    }

    /**
     * Receives status from the application-wide callback; data packets are ignored, and status
     * flags are posted to the UI thread before any toast is shown.
     */
    MyApplication.MyCallBack.CallBack callBack = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onData(final PackageModel pm) {
        }

        @Override
        public void onChange(final int flag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Flags 3 and 4 always show a toast. Flag 2 shows one only after this screen
                    // has sent a command, and any other flag is ignored.
                    switch (flag) {
                        case 3:
                            CustomToast.INSTANCE.showToast(ct, "失败");
                            break;
                        case 4:
                            CustomToast.INSTANCE.showToast(ct, "成功");
                            break;
                        case 2:
                            if (isClick) {
                                CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                            }
                            break;
                        default:
                            // do nothing
                    }
                }
            });
        }
    };
}
