/*
 * Control panel for a group of lights behind one gateway. The colour wheel, the brightness slider,
 * the colour-temperature slider and the on/off button each build one frame and send it over the
 * shared TCP connection on the network executor. Every frame uses the group short address 0xFFE0
 * and a long address built from the group number. After each send, that address gets a usage count
 * in the Recent table. Replies only become toasts, through the callback registered in initView and
 * removed in onDestroy.
 */
package com.zendavo.nullewbd.activity.groupcontrol;

import android.content.ContentValues;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Recent;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.color.ColorPickView;
import com.zendavo.nullewbd.utils.color.ColorViewUtils;
import com.zendavo.nullewbd.utils.color.Converter;
import com.zendavo.nullewbd.utils.color.HSL;
import com.zendavo.nullewbd.utils.color.RGB;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 功能：进入组灯的控制面板界面
 */
public class EnterGroupControlActivity extends BaseActivity{

    private TextView tvRgb;//    显示rgb值
    private ColorViewUtils colorViewUtils;//    ColorViewUtils
    private TextView tvHsb;//    显示hsb值
    private RelativeLayout rlBack;//    返回键
    private TextView tvBrightness;//    显示亮度值
    /**
     * Package-private so that CoolWarmSeekBarListener can update this label.
     */
    TextView tvCoolWarmColor;//    显示冷暖值
    private SeekBar sbBrightness;//    亮度进度条
    private SeekBar sbCwColor;//    冷暖进度条
    /**
     * Kelvin value (slider progress + 2700). CoolWarmSeekBarListener writes it and passes it to
     * adjustCoolWarmColorValue.
     */
    int coolwarmProgress;//    冷暖进度值
    private int brightnessProgress;//    进度
    private int brightness;
    private int coolWarmColor;
    private Button btOpenOrClose;//打开或关闭
    private int openOrClose;//是否打开灯 默认关灯

    private String groupNum;//组编号
    private String groupType;//组类型
    private ColorPickView myView;//颜色选择
    private String hostId;
    private String familyId;

    private ArrayList<Integer> list = new ArrayList<>();

    private List<Device> devList = new ArrayList<>();
    private List<Device> list2 = new ArrayList<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_enter_group_control);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        tvRgb = (TextView) findViewById(R.id.tv_rgb);
        colorViewUtils = (ColorViewUtils) findViewById(R.id.iv_cvu);
        tvHsb = (TextView) findViewById(R.id.tv_hsb);
        rlBack =  findViewById(R.id.rl_back);
        tvBrightness = (TextView) findViewById(R.id.tv_brightness);
        tvCoolWarmColor = (TextView) findViewById(R.id.tv_cool_warm);
        sbBrightness = (SeekBar) findViewById(R.id.sb_brightness);
        sbCwColor = (SeekBar) findViewById(R.id.sb_cw_color);
        groupNum = getIntent().getStringExtra("groupNum");//组编号
        hostId = getIntent().getStringExtra("hostId");//获取网关地址用于发送数据
        groupType = getIntent().getStringExtra("groupType");
        btOpenOrClose = (Button) findViewById(R.id.bt_open_or_close);

        // Registers the callBack field, which is initialised when the activity is constructed,
        // before this method runs.
        MyApplication.MyCallBack.getInstance().register(callBack);
    }

    @Override
    public void initData() {
        familyId = SP_Utils.getString("familyId","");
        rlBack.setOnClickListener(view -> finish());

        btOpenOrClose.setOnClickListener(view -> {
            openOrClose();
        });

        //颜色选择listener
        colorViewUtils.setOnColorChangedListenner(new ColorViewUtils.OnColorChangedListener() {
            @Override
            public void onColorChanged(int r, int g, int b) {
                // Pure black (0,0,0) is ignored, so no frame is sent for it.
                if(r==0&&g==0&&b==0){
                    return;
                }
                // Only hue and saturation are sent. Each is truncated to an int, turned into bytes
                // by CommonUtil.convertInt1, and concatenated hue first; lightness is dropped.
                HSL hsl = Converter.RGB2HSL(new RGB(r, g, b));
                byte[] h = CommonUtil.convertInt1(new Double(hsl.getH()).intValue());
                byte[] s = CommonUtil.convertInt1(new Double(hsl.getS()).intValue());
                byte[] data = CommonUtil.concat(h, s);
                adjustRgb(data);

            }
            // Called while the finger moves. It only updates the RGB and HSL labels; a frame goes
            // out only from onColorChanged.
            @Override
            public void onMoveColor(int r, int g, int b) {
                if (r == 0 && g == 0 && b == 0) {
                    return;
                }
                tvRgb.setText("RGB:"+r+","+g+","+b);
                HSL hsl = Converter.RGB2HSL(new RGB(r, g, b));
                tvHsb.setText("HSB:"+((int)hsl.getH())+","+((int)hsl.getS())+","+((int)hsl.getL()));
            }
        });

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvBrightness.setText("亮度：" + progress + "%");
                // The value is only stored during the drag; onStopTrackingTouch sends it once.
                brightnessProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                adjustBrightness(brightnessProgress);
            }
        });

        sbCwColor.setOnSeekBarChangeListener(new CoolWarmSeekBarListener(this));
    }
    /**
     * 保存历史
     */
    private void saveRecent(String address){
        // Finds the first Recent row with this long address. An existing row has its count raised
        // by one; otherwise a new row is saved with count 1 for the current family. Runs on the
        // network thread after the send.
        Recent recent = DataSupport.where("long_address = ?", address).findFirst(Recent.class);
        if(recent!=null){
            int count = recent.getCount();
            ContentValues values = new ContentValues();
            values.put("count", count+1);
            DataSupport.updateAll(Recent.class, values, "long_address = ?", address);
        }else{
            new Recent(familyId, address, 1).save();
        }
    }

    /**
     * Every press sends the same two-byte payload 0x00, 0x02 to port 0x3A; this class keeps no
     * on/off state.
     */
    public void openOrClose(){
        AppExecutors.getInstance().networkIO().execute(() ->
        {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(hostId);
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(0xC000);
            packageModel.setFrameType(0x02);
            byte[] data = new byte[2];
            data[0] = 0x00;
            data[1] = 0x02;
            packageModel.setData(data);
            packageModel.setPort(0x3A);
            packageModel.setDeviceAddress(0xFFE0);
            // Long address: the bytes CommonUtil.convertInt2 gives for the group number, repeated
            // four times, each written as an unsigned decimal and joined by colons. If those bytes
            // were 0 and 5, the address would be "0:5:0:5:0:5:0:5". groupNum must be a decimal
            // integer string.
            byte[] longAddress = CommonUtil.convertInt2(Integer.parseInt(groupNum));
            byte[] concat = CommonUtil.concat(longAddress, longAddress, longAddress, longAddress);
            StringBuilder addressBuilder = new StringBuilder();
            for(int j = 0; j< concat.length; j++){
                if(j > 0){
                    addressBuilder.append(":");
                }
                // The & 0xFF turns a signed byte into a value from 0 to 255, so (byte) 0xC8 prints
                // as 200, not -56.
                addressBuilder.append(concat[j] & 0xFF);
            }
            packageModel.setLongAddress(addressBuilder.toString());
            // groupType must be a decimal integer string, or parseInt throws on the executor
            // thread.
            packageModel.setDeviceType(Integer.parseInt(groupType));
            byte[] send = PackageParse.initPackageWithModel(packageModel);
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
            // The usage count is stored under the same colon-separated address that was sent.
            saveRecent(addressBuilder.toString());
        });
    }
    /**
     * 调整颜色
     */
    public void adjustRgb(byte[] data){
        // Sends the hue and saturation bytes from the colour wheel unchanged to port 0x12.
        AppExecutors.getInstance().networkIO().execute(() ->
        {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(hostId);
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(0xC000);
            packageModel.setFrameType(0x02);
            packageModel.setData(data);
            packageModel.setPort(0x12);
            packageModel.setDeviceAddress(0xFFE0);
            byte[] longAddress = CommonUtil.convertInt2(Integer.parseInt(groupNum));
            byte[] concat = CommonUtil.concat(longAddress, longAddress, longAddress, longAddress);
            StringBuilder addressBuilder = new StringBuilder();
            for(int j = 0; j< concat.length; j++){
                if(j > 0){
                    addressBuilder.append(":");
                }
                addressBuilder.append(concat[j] & 0xFF);
            }

            packageModel.setLongAddress(addressBuilder.toString());
            packageModel.setDeviceType(Integer.parseInt(groupType));
            byte[] send = PackageParse.initPackageWithModel(packageModel);
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
            saveRecent(addressBuilder.toString());
        });
    }
    /**
     * 调整亮度
     */
    public void adjustBrightness(int progress){
        // The payload is the slider progress as one byte followed by 0x00, sent to port 0x44;
        // progress 80 gives 0x50, 0x00.
        AppExecutors.getInstance().networkIO().execute(() ->
        {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(hostId);
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(0xC000);
            packageModel.setFrameType(0x02);
            byte[] data = new byte[2];
            data[0] = (byte) progress;
            data[1] = (byte) 0x00;
            packageModel.setData(data);
            packageModel.setPort(0x44);
            packageModel.setDeviceAddress(0xFFE0);
            byte[] longAddress = CommonUtil.convertInt2(Integer.parseInt(groupNum));
            byte[] concat = CommonUtil.concat(longAddress, longAddress, longAddress, longAddress);
            StringBuilder addressBuilder = new StringBuilder();
            for(int j = 0; j< concat.length; j++){
                if(j > 0){
                    addressBuilder.append(":");
                }
                addressBuilder.append(concat[j] & 0xFF);
            }
            packageModel.setLongAddress(addressBuilder.toString());
            packageModel.setDeviceType(Integer.parseInt(groupType));
            byte[] send = PackageParse.initPackageWithModel(packageModel);
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
            saveRecent(addressBuilder.toString());
        });
    }

    /**
     * Sends the kelvin value to port 0x08 as the bytes PackageParse.convertInt2 returns for it,
     * for example for 3000.
     */
    public void adjustCoolWarmColorValue(int coolwarmProgress) {
        AppExecutors.getInstance().networkIO().execute(() ->
        {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(hostId);
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(0xC000);
            packageModel.setFrameType(0x02);
            byte[] data = PackageParse.convertInt2(coolwarmProgress);
            packageModel.setData(data);
            packageModel.setPort(0x08);
            packageModel.setDeviceAddress(0xFFE0);
            byte[] longAddress = CommonUtil.convertInt2(Integer.parseInt(groupNum));
            byte[] concat = CommonUtil.concat(longAddress, longAddress, longAddress, longAddress);
            StringBuilder addressBuilder = new StringBuilder();
            for(int j = 0; j< concat.length; j++){
                if(j > 0){
                    addressBuilder.append(":");
                }
                addressBuilder.append(concat[j] & 0xFF);
            }
            packageModel.setLongAddress(addressBuilder.toString());
            packageModel.setDeviceType(Integer.parseInt(groupType));
            byte[] send = PackageParse.initPackageWithModel(packageModel);
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
            saveRecent(addressBuilder.toString());
        });
    }


    /**
     * Created when the activity is constructed, so initView can register it and onDestroy can
     * unregister this same instance.
     */
    MyApplication.MyCallBack.CallBack callBack = new EnterGroupControlCallBack(this);

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no callback reaches the activity during
        // teardown.
        MyApplication.MyCallBack.getInstance().unRegister(callBack);
        super.onDestroy();
    }
}
