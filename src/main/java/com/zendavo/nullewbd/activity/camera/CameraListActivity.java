/*
 * Lists the family's camera devices (device types "4", "5" and "6" from the local Device table) in
 * a two-column draggable grid and plays the tapped one in one of three inline players. Type "4"
 * shows a MediaPlayOnlineFragment1 in frame_content with a uuid matched from the channel list that
 * loadChannelList fetches asynchronously; type "5" builds an ezopen URL for the EZUIPlayer; type
 * "6" puts a single Video into the shared appdate.arrayList, starts BridgeService and connects it
 * on a background thread, and callBaceVideoData feeds its frames to the first MyRender through
 * mHandler. One isCameraShow flag gates all three paths, so any tap while a player is open only
 * calls stopPlay, which hides every player. Tapping a selected item opens a rename dialog;
 * updDevice saves the name, resyncing the local database through updataData1 or refreshing the
 * token through setToken1 before it retries.
 */
package com.zendavo.nullewbd.activity.camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.ht.vedio.Appdate;
import com.ht.vedio.FourPlayActivity;
import com.ht.vedio.VedioItemListActivity;
import com.ht.vedio.VedioListAdapter;
import com.ht.video.dao.Video;
import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.adapter.SearchListAdapter;
import com.ipcamera.demo.utils.MyRender;
import com.ipcamera.demo.utils.SystemValue;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.adapter.MainDevice;
import com.zendavo.nullewbd.activity.device.ezviz.EZRealPlayActivity;
import com.zendavo.nullewbd.activity.device.ezviz.WindowSizeChangeNotifier;
import com.zendavo.nullewbd.activity.device.ezviz.util.EZUtils;
import com.zendavo.nullewbd.activity.device.lccamera.MediaPlayFragment1;
import com.zendavo.nullewbd.activity.device.lccamera.MediaPlayOnlineFragment1;
import com.zendavo.nullewbd.activity.device.lccamera.business.Business;
import com.zendavo.nullewbd.activity.device.lccamera.business.entity.ChannelInfo;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.UpdDeviceHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.response.UpdDeviceEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.utils.AnimUtils;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.AbnormalDialog;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 摄像头列表
 */
public class CameraListActivity extends BaseActivity implements WindowSizeChangeNotifier.OnWindowSizeChangedListener, EZUIPlayer.EZUIPlayerCallBack, BridgeService.AddCameraInterface, AdapterView.OnItemSelectedListener, BridgeService.IpcamClientInterface, BridgeService.CallBackMessageInterface, BridgeService.PlayInterface, MediaPlayFragment1.BackHandlerInterface {

    private static final String TAG = "CameraListActivity";
    private RecyclerView xRecyclerView;
    private EZUIPlayer mEZUIPlayer;
    private EZOpenSDK msdk;
    private FrameLayout frame_content;

    /**
     * Passed to EZUIKit.initWithAppKey by preparePlay every time a type "5" camera is started.
     */
    public static final String APPKEY = "YOUR_EZVIZ_APP_KEY";
    /**
     * Rebuilt by preparePlay for every type "5" play from the camera password and the device long
     * address, then handed to mEZUIPlayer.setUrl.
     */
    public static String PLAY_URL;
    String familyId;

    /**
     * Read from SP_Utils in initView; preparePlay passes it to EZUIKit and getYSCameraList passes
     * it to EZOpenSDK, so both SDKs use the same token.
     */
    public static String EzToken;
    /**
     * Read from SP_Utils in initView and handed to Business, which loadChannelList then uses to
     * fetch the channel list.
     */
    public static String LcToken;

    private MediaPlayFragment1 mMediaPlayFragment;

    /**
     * Set by onStop when the player status is anything other than 2, and consumed once by onResume
     * to restart playback.
     */
    private boolean isResumePlay = false;
    private RelativeLayout relativeLayout;
    private ViewGroup playerGroup;
    /**
     * The list CameraListAdapter renders; ItemCallback reorders it in place, click positions index
     * it directly, and updDevice indexes it with a position passed as a string, so positions stay
     * valid only while the list is not reshuffled between the click and the server reply.
     */
    private List<MainDevice> deviceList = new ArrayList<>();
    /**
     * True while any of the three players is open; every item tap checks it first, and stopPlay
     * clears it.
     */
    private boolean isCameraShow = false;

    CameraListAdapter adapter;

    private MyOrientationDetector mOrientationDetector;

    /**
     * Window in milliseconds used by isDoubleClick; a tap arriving less than 300 ms after the
     * previous one is ignored.
     */
    private int delaySecond = 300;//双击时间间隔判断
    private long preTime;
    /**
     * Null until the handler in loadChannelList runs. A type "4" tap before then has already set
     * isCameraShow and made frame_content visible when it returns, so the next tap goes to
     * stopPlay.
     */
    private ArrayList<ChannelInfo> resp;
    /**
     * Replaced on a network thread by getYSCameraList with up to 20 devices and read on the UI
     * thread by the player double-tap; if the fetch throws, it keeps its earlier value, initially
     * empty.
     */
    private List<EZDeviceInfo> ezList = new ArrayList();


    /**
     * Delay in milliseconds between startSearch launching the search and updateThread asking
     * updateListHandler to show the results.
     */
    private static final int SEARCH_TIME = 3000;
    private SearchListAdapter listAdapter = null;
    private WifiManager manager = null;
    private MyWifiThread myWifiThread = null;
    /**
     * Loop condition for MyWifiThread; showSP sets it, and onStop clears it when myWifiThread
     * exists.
     */
    private boolean blagg = false;
    /**
     * Created with action "drop" in the online branch of showSP; BSMsgNotifyData puts the status
     * param under "ifdrop" and broadcasts it for type 0 messages, so it relies on showSP having
     * run first.
     */
    private Intent intentbrod = null;
    private WifiInfo info = null;

    private VedioListAdapter vedioListAdapter;
    private Appdate appdate;

    /**
     * Written by PPPPMsgHandler: 2 while connecting or initialising, 1 once online, 0 on failure,
     * timeout, disconnect or not-online; onDestroy resets it to 0.
     */
    private int tag = 0;
    /**
     * String resource chosen by PPPPMsgHandler for the last status; it keeps its previous value
     * when a message with a non-zero what arrives.
     */
    private int resid = 0;

    private ListView vedioListView;
    private ImageView videoViewPortrait;

    /**
     * Latest frame from callBaceVideoData, kept until mHandler either writes it to a renderer or
     * decodes it.
     */
    private byte[] videodata = null;
    private int videoDataLen = 0;
    /**
     * Frame size: set from the callback arguments for raw frames and from the decoded bitmap for
     * the other frame type.
     */
    public int nVideoWidths = 0;
    public int nVideoHeights = 0;
    private final int BRIGHT = 1;
    private final int CONTRAST = 2;
    private int nResolution = 0;
    private int nBrightness = 0;
    private int nContrast = 0;
    /**
     * Set once callBackCameraParamNotify has delivered resolution, brightness and contrast.
     */
    private boolean bInitCameraParam = false;
    /**
     * Uid of the single Video built by getVedioList; it is the key under which addReslution and
     * getReslution store this camera's resolution.
     */
    private String strDID = null;
    /**
     * Frame gate: callBaceVideoData drops new frames while it is false, and mHandler sets it back
     * to true after it has handled a frame or failed to decode one.
     */
    private boolean bDisplayFinished = true;
    Message msg;

    private boolean isSearched;
    /**
     * Keys stored in the per-device maps of reslutionlist; getReslution looks them up in a fixed
     * order.
     */
    private String stqvga = "qvga";
    private String stvga = "vga";
    private String stqvga1 = "qvga1";
    private String stvga1 = "vga1";
    private String stp720 = "p720";
    private String sthigh = "high";
    private String stmiddle = "middle";
    private String stmax = "max";
    /**
     * Resolution flags for raw frames, set by mHandler from nResolution or restored by
     * getReslution.
     */
    private boolean ismax = false;
    private boolean ishigh = false;
    private boolean isp720 = false;
    private boolean ismiddle = false;

    private boolean isqvga1 = false;
    private boolean isvga1 = false;

    /**
     * Resolution flags for the second frame type, chosen from nResolution 0 or 1 in mHandler.
     */
    private boolean isqvga = false;
    private boolean isvga = false;
    private boolean isPTZPrompt;
    private boolean isTakepic = false;
    Bitmap bitmap;
    /**
     * Mirror state written by deviceParamsHandler from the code passed to
     * callBackCameraParamNotify.
     */
    private boolean m_bUpDownMirror;
    private boolean m_bLeftRightMirror;
    public boolean isH264 = false;

    private AbnormalDialog.Builder abuilder;

    /**
     * Decodes the mirror code as two bits: bit 0 sets up-down and bit 1 sets left-right, so 0
     * clears both, 1 sets up-down only, 2 sets left-right only and 3 sets both; any other code
     * leaves both flags unchanged.
     */
    private Handler deviceParamsHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    m_bUpDownMirror = false;
                    m_bLeftRightMirror = false;
                    break;
                case 1:
                    m_bUpDownMirror = true;
                    m_bLeftRightMirror = false;
                    break;
                case 2:
                    m_bUpDownMirror = false;
                    m_bLeftRightMirror = true;
                    break;
                case 3:
                    m_bUpDownMirror = true;
                    m_bLeftRightMirror = true;
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Scheduled by startSearch SEARCH_TIME after the search starts; it sends what 1 so the result
     * dialog is built on the handler's thread.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            // 获得消息对象
            Message message = updateListHandler.obtainMessage();
            // 反回消息的标识
            message.what = 1;
            // 发送消息
            updateListHandler.sendMessage(message);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler updateListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                listAdapter.notifyDataSetChanged();
                if (listAdapter.getCount() > 0) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(ct);
                    ab.setTitle(getResources().getString(R.string.add_search_result));
                    ab.setPositiveButton(getResources().getString(R.string.refresh), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startSearch();
                        }
                    });
                    ab.setNegativeButton(getResources().getString(R.string.str_cancel), null);
                    ab.setAdapter(listAdapter, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A null row from getItemContent is ignored; otherwise the chosen
                            // camera's name and id are read from the row map under "camera_name"
                            // and "cameraid".
                            Map<String, Object> itemMap = listAdapter.getItemContent(which);
                            if (itemMap == null)
                                return;
                            String name = (String) itemMap.get("camera_name");
                            String id = (String) itemMap.get("cameraid");
                        }
                    });
                    ab.show();
                } else {
                    Toast.makeText(ct, getResources().getString(R.string.add_search_no), Toast.LENGTH_LONG).show();
                    isSearched = false;
                }
            }
        }
    };
    /**
     * Integer flag kept with the other camera fields; nothing in this class reads or writes it
     * after its initialisation.
     */
    private int isSet = 0;

    /**
     * Parallel lists: renders.get(i) draws into surfaceViews.get(i). findView puts exactly one
     * pair in them, so only index 0 exists.
     */
    private List<MyRender> renders = new ArrayList<MyRender>();
    private List<GLSurfaceView> surfaceViews = new ArrayList<GLSurfaceView>();
    /**
     * Double-tap state shared by the EZUIPlayer touch listener and the GLSurfaceView touch
     * listener: count of downs, time of the first down and time of the second.
     */
    private int count = 0;
    private long firstClick = 0;
    private long lastClick = 0;
    /**
     * PPPPMsgHandler indexes appdate.arrayList and surfaceViews with this value; it stays 0 here,
     * which is the index of the single entry getVedioList creates.
     */
    private int postion;
    private int postion2;
    /**
     * 该Handler作用为更新镜头对象中存储的当前连接状态, 并刷新ListView
     */
    @SuppressLint("HandlerLeak")
    private Handler PPPPMsgHandler = new Handler() {
        // Runs on the main thread for messages posted by BSMsgNotifyData. For what 0 it maps the
        // status param to a label and tag, e.g. param 2 gives pppp_status_online and tag 1, param
        // 0 or 1 gives tag 2, params 3, 4, 6 and 7 give tag 0, param 5 keeps tag and unknown
        // params give pppp_status_unknown.
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            int param = bd.getInt(STR_MSG_PARAM);
            int what = msg.what;
            String did = bd.getString(STR_DID);

            if (what == 0) {
                switch (param) {
                    case 0:
                        resid = R.string.pppp_status_connecting;
                        tag = 2;
                        break;
                    case 1:
                        resid = R.string.pppp_status_initialing;
                        tag = 2;
                        break;
                    case 3:
                        resid = R.string.pppp_status_connect_failed;
                        tag = 0;
                        break;
                    case 7:
                        resid = R.string.pppp_status_connect_timeout;
                        tag = 0;
                        break;
                    case 5:
                        resid = R.string.pppp_status_invalid_id;
                        break;
                    case 2:
                        resid = R.string.pppp_status_online;
                        tag = 1;
                        break;
                    case 6:
                        resid = R.string.device_not_on_line;
                        tag = 0;
                        break;
                    case 4:
                        resid = R.string.pppp_status_disconnect;
                        tag = 0;
                        break;
                    default:
                        resid = R.string.pppp_status_unknown;
                }
            }
            // Writes the label into the entry's state; that string is what showSP and the surface
            // double-tap compare with pppp_status_online, so playback and the detail screen open
            // only after a param 2 status.
            if (appdate.arrayList.size() > 0) {
                appdate.arrayList.get(postion2).setState(getString(resid));
                surfaceViews.get(postion2).onResume();

            }
            // Setting the adapter again rebinds the whole list so the new state text appears.
            vedioListView.setAdapter(vedioListAdapter);
        }
    };
    private static final String STR_MSG_PARAM = "msgparam";
    private static final String STR_DID = "did";


    @Override
    public void initView() {
        // Views are bound before anything that uses them: findView must run before any type "6"
        // path or stopPlay, because both read surfaceViews.get(0).
        playerGroup = (ViewGroup) findViewById(R.id.player_parent);
        xRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mEZUIPlayer = (EZUIPlayer) findViewById(R.id.player_ui);
        frame_content = (FrameLayout) findViewById(R.id.frame_content);
        relativeLayout = (RelativeLayout) findViewById(R.id.glRelative);

        // appdate is the shared application object; its arrayList, Activity and itme fields are
        // read and written by other screens too.
        appdate = MyApplication.getInstance();
        EzToken = SP_Utils.getString("ezToken", "");
        LcToken = SP_Utils.getString("lcToken", "");

        findView();
        appdate.Activity = 2;

        listAdapter = new SearchListAdapter(ct);

        // Starts the asynchronous device-list fetch right after the tokens are loaded, so ezList
        // is usually filled by the time a player is double-tapped.
        getYSCameraList();
        Business.getInstance().setToken(LcToken);
        findViewById(R.id.rl_back).setOnClickListener(view -> finish());
        // Both test views just close whatever player is showing.
        findViewById(R.id.ezTest).setOnClickListener(view -> stopPlay());
        findViewById(R.id.glTest).setOnClickListener(view -> stopPlay());
        findViewById(R.id.tv_four_play).setOnClickListener(view -> startActivity(new Intent(ct, FourPlayActivity.class)));
        // Starts the Wi-Fi setup screen for every selected type "4" device, passing its long
        // address as "serial"; with no selection it does nothing.
        findViewById(R.id.tv_lc_wifi).setOnClickListener(view -> {
            for (MainDevice device : deviceList) {
                if (device.isSelect() && "4".equals(device.getDevice_type())) {
                    startActivity(new Intent(ct, LCWifiConfigActivity.class).putExtra("serial", device.getLong_address()));
                }
            }
        });
    }

    @Override
    public void initData() {
        // setData first attaches the adapter to the field deviceList, then the loop below adds
        // camera devices to that same list.
        familyId = SP_Utils.getString("familyId", "");
        setData();
        loadChannelList();

        // This local list shadows the field, which is why the add below goes through
        // this.deviceList.
        List<Device> deviceList = DataSupport.findAll(Device.class);
        for (int i = 0; i < deviceList.size(); i++) {
            // Only types "4", "5" and "6" are camera devices handled by the click paths in
            // setData; every other type is skipped.
            if ("4".equals(deviceList.get(i).getDevice_type()) || "5".equals(deviceList.get(i).getDevice_type()) || "6".equals(deviceList.get(i).getDevice_type())) {
                Device device = deviceList.get(i);
                MainDevice mainDevice = new MainDevice();
                mainDevice.setCamera_pwd(device.getCamera_pwd());
                mainDevice.setDevice_address(device.getDevice_address());
                mainDevice.setLong_address(device.getLong_address());
                mainDevice.setDevice_id(device.getDevice_id());
                mainDevice.setDevice_small_type(device.getDevice_small_type());

                mainDevice.setDevice_type(device.getDevice_type());
                mainDevice.setFamily_id(device.getFamily_id());
                mainDevice.setFloor_id(device.getFloor_id());
                mainDevice.setHost_code(device.getHost_code());
                mainDevice.setNickname(device.getNickname());

                mainDevice.setRoom_id(device.getRoom_id());
                mainDevice.setState(device.getState());
                // Every device starts unselected; selection is changed only by the adapter and
                // cleared by the click and touch handlers.
                mainDevice.setSelect(false);

                // Duplicates by long address keep the first copy, so a repeated call of initData
                // adds nothing already present.
                if (!hasDevice(mainDevice)) {
                    this.deviceList.add(mainDevice);
                }
            }
        }
    }

    /**
     * Linear scan comparing long addresses; returns true at the first match.
     */
    private boolean hasDevice(MainDevice device) {
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).getLong_address().equals(device.getLong_address())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds the grid and its listeners only on the first call; later calls just rebind the
     * existing adapter.
     */
    private void setData() {
        if (adapter == null) {
            // Two columns, vertical scrolling, with items free to differ in height.
            xRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            xRecyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new CameraListAdapter(ct, deviceList);
            xRecyclerView.setAdapter(adapter);
            // The helper drives long-press drag through ItemCallback, which reorders deviceList.
            ItemTouchHelper helper = new ItemTouchHelper(new ItemCallback(adapter));
            helper.attachToRecyclerView(xRecyclerView);

            adapter.setOnItemClickLitener(new CameraListAdapter.OnItemClickListener() {
                @Override
                public void onItemAnimLongClick(RecyclerView.ViewHolder view) {
                }

                @Override
                public void onItemClick(View view, int position) {
                    // Taps within 300 ms of the previous tap are dropped before any state changes.
                    if (isDoubleClick()) {
                        return;
                    }
                    MainDevice device = deviceList.get(position);
                    String deviceType = device.getDevice_type();

                    // A second tap on a selected item opens the rename dialog instead of playing.
                    if (device.isSelect()) {
                        showDialog1(device.getNickname(), position);
                    } else {
                        // Clears every selection but only redraws the last selected index found,
                        // which is enough while at most one item is selected.
                        int selectPosition = -1;
                        for (int i = 0; i < deviceList.size(); i++) {
                            if (deviceList.get(i).isSelect()) {
                                deviceList.get(i).setSelect(false);
                                selectPosition = i;
                            }
                        }

                        if (-1 != selectPosition) {
                            adapter.notifyItemChanged(selectPosition);
                        }

                        // The zoom animation runs for every non-selected tap, including one that
                        // closes the player.
                        AnimUtils.animZoom(view);
                        if ("4".equals(deviceType)) {//乐橙摄像头
                            // With a player open, a tap on any camera only closes it; another tap
                            // is needed to open the new one.
                            if (isCameraShow) {
                                stopPlay();
                            } else {
                                if (frame_content.getVisibility() == View.GONE) {
                                    isCameraShow = true;
                                    frame_content.setVisibility(View.VISIBLE);
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    MediaPlayFragment1 fragment = new MediaPlayOnlineFragment1();
                                    String uuid = "";
                                    if (resp == null) {
                                        return;
                                    }
                                    // Matches the device's long address against each channel's
                                    // device code; if several match, the last uuid wins, and with
                                    // no match the fragment gets an empty uuid.
                                    for (int i = 0; i < resp.size(); i++) {
                                        if (device.getLong_address().equals(resp.get(i).getDeviceCode())) {
                                            uuid = resp.get(i).getUuid();
                                        }
                                    }
                                    // The fragment reads the channel uuid, camera password and
                                    // device serial from these keys.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("RESID", uuid);
                                    bundle.putString("RESPWD", device.getCamera_pwd());
                                    bundle.putString("RESDEVICEID", device.getLong_address());
                                    fragment.setArguments(bundle);
                                    // replace drops any fragment already in frame_content;
                                    // commitAllowingStateLoss lets the transaction run even after
                                    // the activity state has been saved.
                                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commitAllowingStateLoss();
                                } else {
                                    stopPlay();
                                }
                            }
                        } else if ("5".equals(deviceType)) {//萤石摄像头
                            if (isCameraShow) {
                                stopPlay();
                            } else {
                                // A type "5" tap opens the EZUIPlayer only while it is hidden; if
                                // it is already visible the tap closes it.
                                if (mEZUIPlayer.getVisibility() == View.GONE) {
                                    isCameraShow = true;
                                    mEZUIPlayer.setVisibility(View.VISIBLE);
                                    play(deviceList.get(position));
                                } else {
                                    stopPlay();
                                }
                            }
                        } else if ("6".equals(deviceType)) {
                            if (isCameraShow) {
                                stopPlay();
                            } else {
                                // The type "6" path uses the single GLSurfaceView that findView
                                // created.
                                if (surfaceViews.get(0).getVisibility() == View.GONE) {
                                    isCameraShow = true;
                                    showSP(true, deviceList.get(position));
                                } else {
                                    stopPlay();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }

            });

            // Touch interception is used only to observe taps: releasing over empty grid space
            // clears the selection, and releasing over an item cancels the adapter's wobble
            // animator. Returning false leaves the normal click handling untouched.
            xRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    View view = rv.findChildViewUnder(e.getX(), e.getY());
                    if (view == null && e.getAction() == MotionEvent.ACTION_UP) {
                        int selectPosition = -1;
                        for (int i = 0; i < deviceList.size(); i++) {
                            if (deviceList.get(i).isSelect()) {
                                deviceList.get(i).setSelect(false);
                                selectPosition = i;
                            }
                        }

                        if (-1 != selectPosition) {
                            adapter.notifyItemChanged(selectPosition);
                        }
                    }

                    if (view != null && e.getAction() == MotionEvent.ACTION_UP && adapter.objectAnimator != null) {
                        adapter.objectAnimator.cancel();
                    }
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // 获取通道列表
    private void loadChannelList() {
        // The Handler is created on the calling thread, so on the UI thread the result is
        // delivered there; resp is taken from the RetObject without a type check.
        Business.getInstance().getChannelList(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                resp = (ArrayList<ChannelInfo>) retObject.resp;
            }
        });
    }


    /**
     * Controls drag-reorder of the grid: long press starts a drag in any direction, swipes are
     * disabled, and each move rewrites deviceList before the adapter is told.
     */
    public class ItemCallback extends ItemTouchHelper.Callback {
        private CameraListAdapter adapter;

        public ItemCallback(CameraListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // An adapter position equal to deviceList.size() lies past the last device, so that
            // item gets no drag or swipe flags.
            if (viewHolder.getAdapterPosition() == deviceList.size()) { //最后一个防止拖到累计条目
                final int drag = 0;//拖拽
                final int swipe = 0;//滑动
                return makeMovementFlags(drag, swipe);
            }
            final int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipe = 0;//滑动
            return makeMovementFlags(drag, swipe);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // The same position is also refused as a drop target, so no device can land past the
            // end of deviceList.
            if (target.getAdapterPosition() == deviceList.size()) { //最后一个防止拖到累计条目
                return false;
            }
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Adjacent swaps shift the item one step at a time; moving 1 to 4 swaps (1,2), (2,3)
            // and (3,4), so the dragged device ends at 4 and the three in between move up by one,
            // which matches notifyItemMoved.
            if (fromPosition < toPosition) {
                //分别把中间所有的item的位置重新交换
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(deviceList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(deviceList, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            //防止在不可拖动的时候依然有抖动效果
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // Starts the adapter's wobble on the held item whenever a drag or swipe state
                // begins; the idle state skips it.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    adapter.amin(viewHolder);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Cancelling adapter.objectAnimator here relies on it having been created by amin when
            // the drag began; the full rebind redraws every item without the wobble angle.
            super.clearView(recyclerView, viewHolder);
            //防止拖动后，放在你拖动的位置，停止晃动角度，并更新全部
            adapter.objectAnimator.cancel();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    /**
     * Adds the same pixel margin on all four sides, so adjacent items end up 2 times space apart.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_cameralist);
        TitleUtils.setStatusTextColor(true, this);
    }

    /**
     * Updates preTime even when it reports a double click, so a burst keeps being ignored: taps at
     * 0, 200 and 400 ms return false, true and true, because each gap is under 300 ms.
     */
    private boolean isDoubleClick() {
        long nowTime = System.currentTimeMillis();
        boolean isDouble = (nowTime - preTime) < delaySecond;
        preTime = nowTime;
        return isDouble;
    }


    /**
     * Pre-fills the current name with the cursor at its end. The positive button only dismisses;
     * the negative button saves a non-empty trimmed name through updDevice, passing the grid
     * position as a string.
     */
    private void showDialog1(String deviceName, int position) {
        abuilder = new AbnormalDialog.Builder(ct);
        LinearLayout v2 = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        EditText vetry = (EditText) v2.findViewById(R.id.input);
        vetry.setText(deviceName);
        vetry.setSelection(deviceName.length());
        abuilder.setContentView(v2);
        abuilder.setSet("请输入设备名称");
        abuilder.setTitle("");
        abuilder.setPositiveButton(getResources().getString(R.string.center), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        abuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {//点击保存设备名称
                String trim = vetry.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    updDevice(trim, position + "");
                } else {
                    CustomToast.INSTANCE.showToast(ct, "请输入设备名称");
                }
                dialog.dismiss();
            }
        });
        abuilder.create().show();
    }


    @Override
    public void onBackPressed() {
        // The playing fragment gets the first chance at the back key and consumes it by returning
        // true; otherwise the activity handles it normally.
        if (mMediaPlayFragment == null || !mMediaPlayFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void setSelectedFragment(MediaPlayFragment1 mVideoFragment) {
        mMediaPlayFragment = mVideoFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Hides all three players whichever one is showing, stops the EZUIPlayer and detaches it from
     * playerGroup; play re-attaches it. The type "4" fragment stays in frame_content and is only
     * hidden.
     */
    public void stopPlay() {
        isCameraShow = false;
        surfaceViews.get(0).setVisibility(View.GONE);
        frame_content.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.GONE);

        mEZUIPlayer.setVisibility(View.GONE);
        mEZUIPlayer.stopPlay();
        playerGroup.removeView(mEZUIPlayer);
    }

    private void play(MainDevice device) {
        // Re-attaches the player that stopPlay removed, keeping its layout params.
        if (playerGroup.indexOfChild(mEZUIPlayer) == -1) {
            playerGroup.addView(mEZUIPlayer, mEZUIPlayer.getLayoutParams());
        }

        // The orientation detector and window-size notifier are created on the first play only;
        // setSurfaceSize reads mOrientationDetector, so it must exist before the call below.
        if (mOrientationDetector == null) {
            mOrientationDetector = new MyOrientationDetector(this);
            new WindowSizeChangeNotifier(this, this);
        }

        mEZUIPlayer.setLoadingView(initProgressBar());
        preparePlay(device);
        setSurfaceSize();
    }

    /**
     * getVedioList replaces appdate.arrayList with a single entry for this device. In the online
     * branch the surface is paused unless that entry's state is already online, which a fresh
     * entry is not, so PPPPMsgHandler resumes it once the status reports online. The connection
     * starts through done on a network thread, BridgeService is started by InitParams, and this
     * activity registers for add-camera and play callbacks.
     */
    public void showSP(boolean isOnline, MainDevice device) {
        getVedioList(device);
        if (isOnline) {
            for (Video vedio : appdate.arrayList) {

            }
            if (appdate.arrayList.size() != 0) {
                surfaceViews.get(0).setVisibility(View.VISIBLE);
                if (ct.getResources().getString(R.string.pppp_status_online).equals(appdate.arrayList.get(0).getState())) {
                    surfaceViews.get(0).onResume();
                } else {
                    surfaceViews.get(0).onPause();
                }
                AppExecutors.getInstance().networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        done();
                    }
                });
            }
            set();
            vedioListAdapter.notifyDataSetChanged();


            blagg = true;
            manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            InitParams();
            appdate.itme.add(this);
            BridgeService.setAddCameraInterface(this);
            intentbrod = new Intent("drop");
            BridgeService.setPlayInterface(this);
        } else {
            for (Video vedio : appdate.arrayList) {

            }
            // The offline branch only hides every surface; nothing is connected.
            for (int i = 0; i < surfaceViews.size(); i++) {
                surfaceViews.get(i).setVisibility(View.GONE);

            }
        }
    }

    /**
     * Builds an indeterminate spinner centred in a RelativeLayout for the player's loading view.
     */
    private ProgressBar initProgressBar() {
        ProgressBar loadingBar = new ProgressBar(this);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        loadingBar.setLayoutParams(loadingParams);
        return loadingBar;
    }

    /**
     * Runs the SDK setup on every play, registers this activity for player callbacks so onPrepared
     * can start playback, and builds the play URL from the camera password as the credential part
     * and the long address as the device path, with a fixed live-stream suffix.
     */
    private void preparePlay(MainDevice device) {
        EZUIKit.setDebug(false);
        EZUIKit.initWithAppKey(getApplication(), APPKEY);
        EZUIKit.setAccessToken(EzToken);

        mEZUIPlayer.setCallBack(this);
        PLAY_URL =
                "ezopen://" + device.getCamera_pwd() + "@open.ys7.com/" + device.getLong_address() + "/1.hd.live";
        mEZUIPlayer.setUrl(PLAY_URL);
        // Detects a double tap from the shared counters. Example: downs at 0 and 300 ms give count
        // 1 then 2 with a 300 ms gap, so the matching device opens in EZRealPlayActivity; a down
        // 600 ms after the first resets count to 0 and then counts it as a new first tap.
        // Returning false lets the player still receive the touches.
        mEZUIPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (firstClick != 0 && System.currentTimeMillis() - firstClick > 500) {
                        count = 0;
                    }
                    count++;
                    if (count == 1) {
                        firstClick = System.currentTimeMillis();
                    } else if (count == 2) {
                        lastClick = System.currentTimeMillis();
                        if (lastClick - firstClick < 500) {
                            if (ezList != null) {
                                EZDeviceInfo ezDeviceInfo = null;
                                // Looks up the device by serial in ezList; the last match wins,
                                // and with no match the double tap does nothing.
                                for (int i = 0; i < ezList.size(); i++) {
                                    EZDeviceInfo info = ezList.get(i);
                                    if (device.getLong_address().equals(info.getDeviceSerial())) {
                                        ezDeviceInfo = info;
                                    }
                                }
                                if (ezDeviceInfo != null) {
                                    EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
                                    Intent intent = new Intent(ct, EZRealPlayActivity.class);
                                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                                    intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
                                    intent.putExtra("cameraPwd", device.getCamera_pwd());
                                    startActivity(intent);
                                    // The inline player is closed after starting the full-screen
                                    // activity.
                                    stopPlay();
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * Sets the token on the EZOpenSDK singleton and fetches page 0 with a page size of 20 on a
     * network thread; the result is assigned from that thread and read later on the UI thread.
     */
    public void getYSCameraList() {
        msdk = EZOpenSDK.getInstance();
        msdk.setAccessToken(EzToken);
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ezList = msdk.getDeviceList(0, 20);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // familyId is reloaded here so a rename started after resuming uses the current family.
        familyId = SP_Utils.getString("familyId", "");

        // The detector exists only after the first type "5" play, hence the null checks here and
        // in onPause.
        if (mOrientationDetector != null) {
            mOrientationDetector.enable();
        }
        if (isResumePlay) {
            isResumePlay = false;
            mEZUIPlayer.startPlay();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOrientationDetector != null) {
            mOrientationDetector.disable();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any player status other than 2 marks playback to be restarted by onResume.
        if (mEZUIPlayer.getStatus() != 2) {
            isResumePlay = true;
        }
        mEZUIPlayer.stopPlay();

        // Clearing blagg ends the MyWifiThread loop at its next check.
        if (myWifiThread != null) {
            blagg = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, then recycles the last snapshot bitmap and resets the connection
        // tag.
        mEZUIPlayer.releasePlayer();

        for (Video vedio : appdate.arrayList) {
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        tag = 0;
    }

    @Override
    public void onPlayFail(EZUIError ezuiError) {
        // Error code "UE104" produces no reaction; "UE108", compared ignoring case, shows a toast.
        if (ezuiError.getErrorString().equals("UE104")) {
        } else if (ezuiError.getErrorString().equalsIgnoreCase("UE108")) {
            Toast.makeText(this, getString(R.string.string_not_found_recordfile), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPrepared() {
        mEZUIPlayer.startPlay();
    }

    @Override
    public void onPlaySuccess() {

    }

    @Override
    public void onPlayTime(Calendar calendar) {

    }

    @Override
    public void onPlayFinish() {

    }

    @Override
    public void onVideoSizeChange(int i, int i1) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation changes the screen size, so the player surface is resized to match.
        setSurfaceSize();
    }

    /**
     * 设置预览窗口
     */
    private void setSurfaceSize() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = 0;

        if (mOrientationDetector.isWideScrren()) {
            height = dm.heightPixels;

        }
        mEZUIPlayer.setSurfaceSize(width, height);
    }

    @Override
    public void onWindowSizeChanged(int w, int h, int oldw, int oldh) {
        if (mEZUIPlayer != null) {
            setSurfaceSize();
        }
    }

    /**
     * Watches the orientation sensor to release a fixed portrait or landscape request, and reports
     * whether the display is currently wider than tall.
     */
    public class MyOrientationDetector extends OrientationEventListener {

        private int mLastOrientation = 0;
        private WindowManager mWindowManager;

        public MyOrientationDetector(Context context) {
            super(context);
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        public boolean isWideScrren() {
            Display defaultDisplay = mWindowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            return point.x > point.y;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Readings are bucketed first, so small tilts within one quadrant do not trigger the
            // code below.
            orientation = getCurentOrientationEx(orientation);
            if (orientation != mLastOrientation) {
                mLastOrientation = orientation;

                int ori = getRequestedOrientation();
                // Only a fixed portrait or landscape request is replaced by SENSOR, so the screen
                // rotates freely again once the device is turned.
                if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        || ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    CameraListActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }

        /**
         * 根据方向传感器数值来判断屏幕转向的角度，方法如下：
         * <p>
         * 0 -- 45
         * 45 -- 135
         * 135 -- 225
         * 225 -- 315
         *
         * @param orientation
         */
        private int getCurentOrientationEx(int orientation) {
            // Example: 100 gives 90, 320 gives 0, and -1, which Android reports when the angle is
            // unknown, falls under 45 and gives 0.
            if (orientation >= 315 || orientation < 45) {
                return 0;
            } else if (orientation >= 45 && orientation < 135) {
                return 90;
            } else if (orientation >= 135 && orientation < 225) {
                return 180;
            } else if (orientation >= 225 && orientation < 315) {
                return 270;
            }
            return 0;
        }
    }


    @Override
    public void CameraStatus(String did, int status) {

    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {
        // Decodes the snapshot, redraws it through a unit-scale matrix, stores it on the first
        // video entry and builds a new list adapter over appdate.arrayList; that adapter is shown
        // once PPPPMsgHandler sets it on the list view.
        bitmap = BitmapFactory.decodeByteArray(bImage, 0, len);
        Matrix matrix = new Matrix();
        matrix.postScale(1, 1); // 长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        appdate.arrayList.get(0).setCameBitmap(bitmap);
        vedioListAdapter = new VedioListAdapter(ct, appdate.arrayList);
    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {

    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1,
                                   String user2, String pwd2, String user3, String pwd3) {

    }

    @Override
    public void callBackSearchResultData(int cameraType, String strMac,
                                         String strName, String strDeviceID, String strIpAddr, int port) {//PPPP查找结果的回调函数
        // Adds the search hit to the search adapter; the early return is the last statement, so
        // the result of AddCamera has no other effect.
        if (!listAdapter.AddCamera(strMac, strName, strDeviceID)) {
            return;
        }
    }

    @Override
    public void callBackH264Data(byte[] h264Data, int length, int type) {

    }

    @Override
    public void callBackAudioData(byte[] pcmData, int size) {

    }

    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        // Moves the status callback to the main thread through PPPPMsgHandler, packing the param
        // and device id into a Bundle. The message object is kept in the shared msg field.
        Bundle bd = new Bundle();
        msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt(STR_MSG_PARAM, param);
        bd.putString(STR_DID, did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
        // Type 0 status changes are also broadcast with action "drop" for other receivers.
        if (type == 0) {
            intentbrod.putExtra("ifdrop", param);
            ct.sendBroadcast(intentbrod);
        }
    }

    /**
     * This blocks for one second per entry, then connects that camera. With the single entry from
     * getVedioList, that is about one second on a background thread.
     */
    private void StartCameraPPPP() {
        for (Video v : appdate.arrayList) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BridgeService.startPPPP(v.getUid(), v.getVedioName(), v.getPassword());
        }
    }

    /**
     * Clears earlier results, starts the search on a network thread and shows the result dialog
     * SEARCH_TIME, 3000 ms, later with whatever has arrived by then.
     */
    private void startSearch() {

        listAdapter.ClearAll();

        AppExecutors.getInstance().networkIO().execute(new SearchThread());

        updateListHandler.postDelayed(updateThread, SEARCH_TIME);
    }

    /**
     * Creates exactly one renderer bound to the layout's GLSurfaceView; the lists are cleared
     * first so a repeated call does not leave stale pairs behind.
     */
    private void findView() {
        renders.clear();
        surfaceViews.clear();

        vedioListView = (ListView) findViewById(R.id.listView1);
        GLSurfaceView mSurface = (GLSurfaceView) findViewById(R.id.mysurfaceview);
        MyRender render = new MyRender(mSurface);
        mSurface.setRenderer(render);
        renders.add(render);
        surfaceViews.add(mSurface);
    }

    /**
     * Resets the shared double-tap counters; the surface listener calls it after every second tap.
     */
    private void clear() {
        count = 0;
        firstClick = 0;
        lastClick = 0;
    }


    /**
     * Builds a fresh adapter over the current appdate.arrayList, which getVedioList may have just
     * replaced.
     */
    public void set() {
        vedioListAdapter = new VedioListAdapter(ct, appdate.arrayList);
        vedioListView.setAdapter(vedioListAdapter);
    }

    private class SearchThread implements Runnable {

        public void run() {
        }
    }

    /**
     * Runs on a network thread from showSP: registers for client callbacks, starts BridgeService
     * again through InitParams, then queues the connection and pauses this worker for 100 ms.
     */
    private void done() {
        BridgeService.setIpcamClientInterface(this);
        InitParams();
        AppExecutors.getInstance().networkIO().execute(new StartPPPPThread());
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    class StartPPPPThread implements Runnable {

        /**
         * Waits 100 ms before connecting; any exception from the connection loop is swallowed and
         * ends this run.
         */
        public void run() {
            try {
                Thread.sleep(100);
                StartCameraPPPP();
            } catch (Exception e) {
            }
        }
    }

    class MyWifiThread extends Thread {

        @Override
        public void run() {
            // Sends code 100000 in a loop until blagg turns false; updateListHandler reacts only
            // to code 1.
            while (blagg) {

                super.run();
                updateListHandler.sendEmptyMessage(100000);
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    public void getVedioList(MainDevice device) {
        // The clear empties the old list before the new one replaces it, so any holder of the old
        // list, such as an adapter built on it, now sees it empty.
        appdate.arrayList.clear();
        List<Video> arr = new ArrayList<Video>();
        Video dec = new Video();
        dec.setUid(device.getLong_address());
        dec.setPassword(device.getCamera_pwd());
        dec.setRoonName("");
        dec.setVedioName("admin");
        dec.setDeviceName(device.getNickname());
        dec.setId(device.getDevice_id());
        dec.setRoomId(device.getRoom_id());
        dec.setDeviceType(device.getDevice_type());
        arr.add(dec);

        appdate.arrayList = (ArrayList<Video>) arr;
        if (appdate.arrayList.size() > 0) {
            strDID = appdate.arrayList.get(0).getUid();
        }
        for (int i = 0; i < appdate.arrayList.size(); i++) {

            int position = i;
            surfaceViews.get(position).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A second down within 500 ms of the first is a double tap; clear runs after
                    // every second down, so three quick taps count as one double tap and a new
                    // first tap.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (firstClick != 0
                                && System.currentTimeMillis() - firstClick > 500) {
                            count = 0;
                        }
                        count++;
                        if (count == 1) {
                            firstClick = System.currentTimeMillis();
                        } else if (count == 2) {
                            lastClick = System.currentTimeMillis();
                            if (lastClick - firstClick < 500) {// 双击事件

                                // Only an online camera opens the detail screen: its name, uid and
                                // password go into SystemValue statics for VedioItemListActivity,
                                // every state string is cleared, and the inline player is closed.
                                if (ct.getResources().getString(R.string.pppp_status_online).equals(
                                        appdate.arrayList.get(position).getState())) {
                                    SystemValue.deviceName = appdate.arrayList
                                            .get(position).getVedioName();
                                    SystemValue.deviceId = appdate.arrayList
                                            .get(position).getUid();
                                    SystemValue.devicePass = appdate.arrayList
                                            .get(position).getPassword();
                                    for (int i = 0; i < appdate.arrayList.size(); i++) {
                                        appdate.arrayList.get(i).setState("");
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(ct, VedioItemListActivity.class);
                                    startActivity(intent);
                                    stopPlay();
                                } else {
                                    Toast.makeText(ct, "摄像头未连接", Toast.LENGTH_SHORT).show();
                                }

                            }
                            clear();
                        }
                    }

                    return false;

                }
            });

        }
    }

    /**
     * Starts BridgeService; calling startService for a service that is already running delivers
     * another start request without creating a second instance.
     */
    private void InitParams() {
        Intent intent = new Intent();
        intent.setClass(ct, BridgeService.class);
        startService(intent);

        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            public synchronized void run() {
                try {
                    long now = new Date().getTime();
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Rename flow: code 1 writes the nickname to the local Device row, saves the returned data
     * version and updates the grid; code -2 refreshes the token and retries; code 10010 resyncs
     * the family data and then retries. An unsuccessful HTTP response does nothing, and a network
     * failure shows a toast.
     */
    private void updDevice(String deviceName, String position) {
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(ct).updDevice(new UpdDeviceHeader(ct, familyId, deviceList.get(Integer.parseInt(position)).getDevice_id(), dataVersion, deviceName)).enqueue(new retrofit2.Callback<UpdDeviceEntity>() {
            @Override
            public void onResponse(Call<UpdDeviceEntity> call, Response<UpdDeviceEntity> response) {
                if (response.isSuccessful()) {
                    UpdDeviceEntity entity = response.body();
                    if (1 == entity.getCode()) {
                        UpdDeviceEntity.DataBean data = entity.getData();
                        ContentValues values = new ContentValues();
                        values.put("nickname", deviceName);
                        // The local row is matched by device_id of the grid item at the given
                        // position, so the position must still point at the same device when the
                        // reply arrives.
                        DataSupport.updateAll(Device.class, values, "device_id = ?", deviceList.get(Integer.parseInt(position)).getDevice_id());
                        SP_Utils.saveString("dataVersion", data.getData_version());
                        deviceList.get(Integer.parseInt(position)).setNickname(deviceName);
                        deviceList.get(Integer.parseInt(position)).setSelect(false);
                        adapter.notifyDataSetChanged();
                    } else if (-2 == entity.getCode()) {
                        setToken1(deviceName, position, 1);
                    } else if (10010 == entity.getCode()) {//数据版本不一致，先同步数据
                        updataData1(deviceName, position);
                    } else {
                        MsgType.showMsg(ct, entity.getCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdDeviceEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, "设备名称修改失败");
            }
        });
    }

    /**
     * Pulls the full family tree from the server, rebuilds the local Host, Floor, Room and Device
     * tables, stores the new family data version, and retries updDevice with the same name and
     * position. A null body returns without retrying.
     */
    private void updataData1(String deviceName, String position) {
        ApiService.newInstance(ct).updataData(new UpdataDataHeader(ct, familyId)).enqueue(new retrofit2.Callback<UpdataDataEntity>() {
            @Override
            public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                if (response.isSuccessful()) {
                    UpdataDataEntity entity = response.body();
                    if (entity == null) {
                        return;
                    }
                    if (1 == entity.getCode()) {
                        List<UpdataDataEntity.DataBean> data = entity.getData();
                        List<Floor> floors = new ArrayList<>();
                        List<Room> rooms = new ArrayList<>();
                        List<Device> devices = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            UpdataDataEntity.DataBean floorBean = data.get(i);
                            floors.add(new Floor(familyId, floorBean.getFloor_id(), floorBean.getFloor_name()));
                            List<UpdataDataEntity.DataBean.RoomInfoBean> roomInfo = floorBean.getRoomInfo();
                            for (int j = 0; j < roomInfo.size(); j++) {
                                UpdataDataEntity.DataBean.RoomInfoBean roomBean = roomInfo.get(j);
                                rooms.add(new Room(familyId, roomBean.getFloor_id(), roomBean.getRoom_id(), roomBean.getRoom_name(), roomBean.getRoom_ico()));
                                List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceInfo = roomBean.getDeviceInfo();
                                for (int k = 0; k < deviceInfo.size(); k++) {
                                    UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean deviceBean = deviceInfo.get(k);
                                    // Each Device takes its floor and room ids from the enclosing
                                    // floor and room beans, and every rebuilt row starts with
                                    // state "0".
                                    devices.add(new Device(familyId, deviceBean.getHost_code(), deviceBean.getNickname(),
                                            deviceBean.getDevice_type(), deviceBean.getDevice_small_type(),
                                            deviceBean.getShort_address(), deviceBean.getDevice_address(), deviceBean.getDevice_id(),
                                            floorBean.getFloor_id(), roomBean.getRoom_id(), deviceBean.getCamera_pwd(), "0"));
                                }
                            }
                        }
                        List<Host> hosts = new ArrayList<>();
                        List<UpdataDataEntity.MsgBean> msgList = entity.getMsg();
                        for (int i = 0; i < msgList.size(); i++) {
                            UpdataDataEntity.MsgBean hostBean = msgList.get(i);
                            hosts.add(new Host(familyId, hostBean.getHost_code(), hostBean.getHost_name(), hostBean.getHost_type()));
                        }
                        // All four tables are emptied before the new rows are saved, so rows
                        // absent from the server reply disappear.
                        DataSupport.deleteAll(Host.class);
                        DataSupport.deleteAll(Floor.class);
                        DataSupport.deleteAll(Room.class);
                        DataSupport.deleteAll(Device.class);
                        DataSupport.saveAll(hosts);
                        DataSupport.saveAll(floors);
                        DataSupport.saveAll(rooms);
                        DataSupport.saveAll(devices);
                        // Saving the new version first makes the retried updDevice send a version
                        // the server accepts; the in-memory deviceList is not rebuilt, so the
                        // position still indexes the list the dialog was opened on.
                        SP_Utils.saveString("dataVersion", entity.getFamily_data_version());
                        updDevice(deviceName, position);
                    } else if (-2 == entity.getCode()) {
                        setToken1(deviceName, position, 2);
                    } else {
                        MsgType.showMsg(ct, entity.getCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdataDataEntity> call, Throwable t) {

            }
        });
    }

    /**
     * 刷新token后重试, type 1 修改设备名称, 2 同步数据
     */
    private void setToken1(String deviceName, String position, int type) {
        // On success the call that got -2 is repeated with the same arguments; on failure nothing
        // more happens and the rename is dropped.
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (type) {
                    case 1:
                        updDevice(deviceName, position);
                        break;
                    case 2:
                        updataData1(deviceName, position);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(int code) {

            }
        }).refreshAccessToken();
    }


    @Override
    public void CallBackGetStatus(String did, String resolution, int onOff) {

    }

    private void setViewVisible() {
        getCameraParams();
    }

    private void getCameraParams() {
    }

    /**
     * Stores the reported picture values for the frame handler and uses msgWhat as the mirror code
     * for deviceParamsHandler.
     */
    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int mode, int flip,
                                          int msgWhat) {
        nBrightness = brightness;
        nContrast = contrast;
        nResolution = resolution;
        bInitCameraParam = true;
        deviceParamsHandler.sendEmptyMessage(msgWhat);
    }

    @Override
    public void callBaceVideoData(String did, byte[] videobuffer,
                                  int h264Data, int len, int width, int height) {

        // Frames arriving while the previous one is still queued or being handled are dropped.
        if (!bDisplayFinished) {
            return;
        }

        bDisplayFinished = false;
        // Keeps the buffer reference for mHandler. Type 0x01 frames carry their size in the
        // arguments and go to a renderer as message 1; every other type becomes message 2 and is
        // decoded with BitmapFactory.
        videodata = videobuffer;
        videoDataLen = len;
        Message msg = new Message();
        msg.obj = did;
        if (h264Data == 0x01) {
            nVideoWidths = width;
            nVideoHeights = height;
            if (isTakepic) {
                isTakepic = false;
                // RGB_565 takes 2 bytes per pixel, so a 640x480 frame needs 640 * 480 * 2 = 614400
                // bytes, exactly what copyPixelsFromBuffer reads.
                ByteBuffer buf = ByteBuffer.wrap(new byte[nVideoWidths * nVideoHeights * 2]);
                mBmp = Bitmap.createBitmap(nVideoWidths, nVideoHeights, Bitmap.Config.RGB_565);
                mBmp.copyPixelsFromBuffer(buf);
            }
            isH264 = true;
            msg.what = 1;
        } else {
            msg.what = 2;
        }
        mHandler.sendMessage(msg);

    }

    private Bitmap mBmp;
    /**
     * Runs on the main thread for frames from callBaceVideoData. For both message types it first
     * records the camera's resolution, then draws raw frames into the matching renderer or decodes
     * the other type into mBmp, and finally reopens the frame gate.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1 || msg.what == 2) {
                setViewVisible();
            }
            if (!isPTZPrompt) {
                isPTZPrompt = true;
            }
            switch (msg.what) {
                case 1:
                    // With no stored entry for strDID, nResolution 0 to 5 selects max, high,
                    // middle, p720, vga1 or qvga1 and stores it; for example 3 sets isp720 and
                    // stores {strDID: {"p720": true}}. Other values store nothing. With an entry
                    // present, getReslution restores the flag from it instead.
                    if (reslutionlist.size() == 0) {
                        if (nResolution == 0) {
                            ismax = true;
                            ismiddle = false;
                            ishigh = false;
                            isp720 = false;

                            isqvga1 = false;
                            isvga1 = false;
                            addReslution(stmax, ismax);
                        } else if (nResolution == 1) {
                            ismax = false;
                            ismiddle = false;
                            ishigh = true;
                            isp720 = false;

                            isqvga1 = false;
                            isvga1 = false;
                            addReslution(sthigh, ishigh);
                        } else if (nResolution == 2) {
                            ismax = false;
                            ismiddle = true;
                            ishigh = false;
                            isp720 = false;

                            isqvga1 = false;
                            isvga1 = false;
                            addReslution(stmiddle, ismiddle);
                        } else if (nResolution == 3) {
                            ismax = false;
                            ismiddle = false;
                            ishigh = false;
                            isp720 = true;

                            isqvga1 = false;
                            isvga1 = false;
                            addReslution(stp720, isp720);
                            nResolution = 3;

                        } else if (nResolution == 4) {
                            ismax = false;
                            ismiddle = false;
                            ishigh = false;
                            isp720 = false;
                            isqvga1 = false;
                            isvga1 = true;
                            addReslution(stvga1, isvga1);
                        } else if (nResolution == 5) {
                            ismax = false;
                            ismiddle = false;
                            ishigh = false;
                            isp720 = false;

                            isqvga1 = true;
                            isvga1 = false;
                            addReslution(stqvga1, isqvga1);
                        }


                    } else {
                        if (reslutionlist.containsKey(strDID)) {
                            getReslution();

                        } else {

                            if (nResolution == 0) {
                                ismax = true;
                                ismiddle = false;
                                ishigh = false;
                                isp720 = false;
                                isqvga1 = false;
                                isvga1 = false;
                                addReslution(stmax, ismax);
                            } else if (nResolution == 1) {
                                ismax = false;
                                ismiddle = false;
                                ishigh = true;
                                isp720 = false;
                                isqvga1 = false;
                                isvga1 = false;
                                addReslution(sthigh, ishigh);
                            } else if (nResolution == 2) {
                                ismax = false;
                                ismiddle = true;
                                ishigh = false;
                                isp720 = false;
                                isqvga1 = false;
                                isvga1 = false;
                                addReslution(stmiddle, ismiddle);
                            } else if (nResolution == 3) {
                                ismax = false;
                                ismiddle = false;
                                ishigh = false;
                                isp720 = true;

                                isqvga1 = false;
                                isvga1 = false;
                                addReslution(stp720, isp720);
                                nResolution = 3;

                            } else if (nResolution == 4) {
                                ismax = false;
                                ismiddle = false;
                                ishigh = false;
                                isp720 = false;

                                isqvga1 = false;
                                isvga1 = true;
                                addReslution(stvga1, isvga1);
                            } else if (nResolution == 5) {
                                ismax = false;
                                ismiddle = false;
                                ishigh = false;
                                isp720 = false;

                                isqvga1 = true;
                                isvga1 = false;
                                addReslution(stqvga1, isqvga1);
                            }
                        }
                    }

                    // The frame's device id picks the renderer; with the single entry from
                    // getVedioList that is index 0.
                    String rec = (String) msg.obj;
                    for (int i = 0; i < appdate.arrayList.size(); i++) {
                        if (appdate.arrayList.get(i).getUid().equals(rec)) {
                            renders.get(i).writeSample(videodata, nVideoWidths, nVideoHeights);
                        }

                    }
                    break;
                case 2:
                    // For the second frame type, nResolution 1 selects vga and 0 selects qvga;
                    // other values store nothing.
                    if (reslutionlist.size() == 0) {

                        if (nResolution == 1) {
                            isvga = true;
                            isqvga = false;
                            addReslution(stvga, isvga);
                        } else if (nResolution == 0) {
                            isvga = false;
                            isqvga = true;
                            addReslution(stqvga, isqvga);
                        }

                    } else {
                        if (reslutionlist.containsKey(strDID)) {
                            getReslution();
                        } else {

                            if (nResolution == 1) {
                                isvga = true;
                                isqvga = false;
                                addReslution(stvga, isvga);
                            } else if (nResolution == 0) {
                                isvga = false;
                                isqvga = true;
                                addReslution(stqvga, isqvga);
                            }
                        }
                    }

                    // A failed decode returns before the final gate reset, so the gate is reopened
                    // here or all later frames would be dropped.
                    mBmp = BitmapFactory.decodeByteArray(videodata, 0, videoDataLen);
                    if (mBmp == null) {
                        bDisplayFinished = true;
                        return;
                    }
                    nVideoWidths = mBmp.getWidth();
                    nVideoHeights = mBmp.getHeight();

                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        }

                    }

                    break;

                default:
                    break;
            }
            if (msg.what == 1 || msg.what == 2) {
                bDisplayFinished = true;
            }
        }

    };
    /**
     * Static, so stored resolutions outlive this activity instance; each device uid maps to a
     * one-entry map of resolution key to flag.
     */
    public static Map<String, Map<Object, Object>> reslutionlist = new HashMap<String, Map<Object, Object>>();

    /**
     * Removing before putting leaves the stored map for strDID with exactly one key, the latest
     * resolution.
     */
    private void addReslution(String reslution, boolean b) {
        if (reslutionlist.size() != 0) {
            if (reslutionlist.containsKey(strDID)) {
                reslutionlist.remove(strDID);
            }
        }
        Map<Object, Object> m = new HashMap<Object, Object>();
        m.put(reslution, b);
        reslutionlist.put(strDID, m);

    }

    /**
     * Checks the keys in a fixed order and sets only the first one found to true; the other flags
     * keep their current values.
     */
    private void getReslution() {
        if (reslutionlist.containsKey(strDID)) {
            Map<Object, Object> m = reslutionlist.get(strDID);
            if (m.containsKey(stqvga)) {
                isqvga = true;
            } else if (m.containsKey(stvga)) {
                isvga = true;
            } else if (m.containsKey(stqvga1)) {
                isqvga1 = true;
            } else if (m.containsKey(stvga1)) {
                isvga1 = true;
            } else if (m.containsKey(stp720)) {
                isp720 = true;
            } else if (m.containsKey(sthigh)) {
                ishigh = true;
            } else if (m.containsKey(stmiddle)) {
                ismiddle = true;
            } else if (m.containsKey(stmax)) {
                ismax = true;
            }
        }

    }
}
