package com.zendavo.nullewbd.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.ht.vedio.Appdate;
import com.ht.vedio.VedioItemListActivity;
import com.ht.vedio.VedioListAdapter;
import com.ht.video.dao.Video;
import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.adapter.SearchListAdapter;
import com.ipcamera.demo.utils.MyRender;
import com.ipcamera.demo.utils.SystemValue;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.adapter.MainDevice;
import com.zendavo.nullewbd.activity.adapter.MyAdapter;
import com.zendavo.nullewbd.activity.adddevice.MenuPopwindow;
import com.zendavo.nullewbd.activity.call.VideoCallActivity;
import com.zendavo.nullewbd.activity.device.ezviz.EZRealPlayActivity;
import com.zendavo.nullewbd.activity.device.ezviz.WindowSizeChangeNotifier;
import com.zendavo.nullewbd.activity.device.ezviz.util.EZUtils;
import com.zendavo.nullewbd.activity.device.lccamera.MediaPlayFragment1;
import com.zendavo.nullewbd.activity.device.lccamera.business.Business;
import com.zendavo.nullewbd.activity.device.lccamera.business.entity.ChannelInfo;
import com.zendavo.nullewbd.activity.room.NewRoomActivity;
import com.zendavo.nullewbd.activity.sightmodel.model.Model;
import com.zendavo.nullewbd.activity.user.MessageActivity;
import com.zendavo.nullewbd.activity.user.UserActivity;
import com.zendavo.nullewbd.databinding.MainActicityBinding;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Recent;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.AirControlHeader;
import com.zendavo.nullewbd.net.head.AirDetailHeader;
import com.zendavo.nullewbd.net.head.GainUnReadCountHeader;
import com.zendavo.nullewbd.net.head.InfoHeader;
import com.zendavo.nullewbd.net.head.PushHead;
import com.zendavo.nullewbd.net.head.PushHeader;
import com.zendavo.nullewbd.net.head.UpdDeviceHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.head.ValidationVersionHeader;
import com.zendavo.nullewbd.net.response.AirDetailEntity;
import com.zendavo.nullewbd.net.response.BaseEntity;
import com.zendavo.nullewbd.net.response.GainUnReadCountEntity;
import com.zendavo.nullewbd.net.response.InfoEntity;
import com.zendavo.nullewbd.net.response.UpdDeviceEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.net.response.VaildationVersionEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.present.MainActivityPresent;
import com.zendavo.nullewbd.udp.websocket.JsonTools;
import com.zendavo.nullewbd.udp.websocket.MyWsManager;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.AppManager;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.DensityUtil;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.PermissionUtils;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.SortHelper;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.UpdateManager;
import com.zendavo.nullewbd.view.AbnormalDialog;
import com.zendavo.nullewbd.view.CustomeMovebutton;
import com.zendavo.nullewbd.view.DialogSimple2;
import com.zendavo.nullewbd.view.DialogSpeech;
import com.zendavo.nullewbd.view.EdgeSlipLayout;
import com.zendavo.nullewbd.viewModel.MainActivityViewModel;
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
import java.util.Locale;
import java.util.Map;

import net.lvtushiguang.widget.dialog.LoadingDailog;
import net.lvtushiguang.widget.intro.SlipPageIntroView;
import net.lvtushiguang.widget.utils.DoubleClickExitHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements WindowSizeChangeNotifier.OnWindowSizeChangedListener, EZUIPlayer.EZUIPlayerCallBack,
        BridgeService.AddCameraInterface, AdapterView.OnItemSelectedListener, BridgeService.IpcamClientInterface,
        BridgeService.CallBackMessageInterface, BridgeService.PlayInterface, MediaPlayFragment1.BackHandlerInterface {
    private static final String TAG = "MainActivity";
    /**
     * Bundle keys that BSMsgNotifyData uses to pack a status event and PPPPMsgHandler uses to
     * unpack it on the main thread; both sides must use the same strings.
     */
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";

    /**
     * Created in setContentLayout; every other method reaches the views through this binding, so
     * nothing that touches the UI may run before setContentLayout.
     */
    MainActicityBinding mainActicityBinding;
    MainActivityViewModel viewModel;

    /**
     * The application state callback refreshes the grid only while this is true.
     */
    boolean change = true;

    // refreshes the device states when the application reports a change
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onData(PackageModel model) {
        }

        @Override
        public void onChange(int state) {
            // runOnUiThread runs setState on the main thread whatever thread delivers the change,
            // which matters because setState redraws the adapter.
            if (change) {
                runOnUiThread(() -> setState());
            }
        }
    };

    // parses the gateway's reply frames (device states, scenes, lock replies)
    MainActivityCallback mainActivityCallback = new MainActivityCallback(this);

    /**
     * Read from the launching intent and refreshed by onNewIntent; when true, onResume calls
     * initPush even if push is set.
     */
    boolean isFromLogin;

    /*-----------------------camera resolutions per device---------------------*/
    public static Map<String, Map<Object, Object>> reslutionlist = new HashMap();
    /*-----------------------home page--------------------*/
    private EZOpenSDK msdk;
    /**
     * Created by the first play call and null before it; onResume and onPause check for null, but
     * setSurfaceSize does not, so setSurfaceSize must only run after play.
     */
    private MyOrientationDetector mOrientationDetector;
    /**
     * Searched by device serial in the player's double-tap handler to find the camera to open full
     * screen.
     */
    private List<EZDeviceInfo> ezList = new ArrayList<>();
    /**
     * Set in onStop when the player's status is not 2 and consumed by onResume, which restarts
     * playback once and clears the flag.
     */
    private boolean isResumePlay = false;
    /**
     * Last ezopen URL built by preparePlay; it is static, so it outlives this activity instance.
     */
    public static String PLAY_URL;
    /*-----video list----*/
    private static final int SEARCH_TIME = 3000;
    /**
     * Shows Appdate.arrayList through the adapter built in set(); PPPPMsgHandler reattaches the
     * adapter after each status change.
     */
    private ListView vedioListView;
    private VedioListAdapter vedioListAdapter;
    /**
     * Holds the camera search results; callBackSearchResultData adds entries, startSearch empties
     * it and updateListHandler shows it in a dialog.
     */
    private SearchListAdapter listAdapter = null;
    private Appdate appdate;
    private boolean isSearched;
    /**
     * Last snapshot decoded by BSSnapshotNotify.
     */
    Bitmap bitmap;
    /**
     * renders and surfaceViews are parallel lists filled by findView: index i of each belongs to
     * entry i of Appdate.arrayList, and mHandler writes each H264 frame to the render at the index
     * of the matching camera uid.
     */
    private List<MyRender> renders = new ArrayList<>();
    List<GLSurfaceView> surfaceViews = new ArrayList<>();
    /*---- guide page -----*/
    private SlipPageIntroView mIntro;
    /*---- double click to exit app ----*/
    private DoubleClickExitHelper mDoubleClickExit;
    /*--------------------user token-------------------*/
    public static String LcToken;
    /**
     * Reloaded from the ezToken preference on every onResume and handed to EZUIKit by preparePlay.
     */
    public static String EzToken;
    /*--------------------point jt------------------*/
    private ImageView videoViewPortrait;
    /**
     * Arrow in the scene panel hinting that more scenes can be scrolled; the scroll listener,
     * setData and ItemAdapter.getItemCount all change its visibility, and whichever runs last
     * decides.
     */
    ImageView iv_jt;
    ItemAdapter itemAdapter;
    /**
     * Scene icons indexed by Model.getIcon() in ItemAdapter; the 15 entries allow icons 0 to 14,
     * and any other value throws ArrayIndexOutOfBoundsException while binding.
     */
    private int sight[] = new int[]{R.drawable.scene_pet, R.drawable.scene_film, R.drawable.scene_work,
            R.drawable.scene_back, R.drawable.scene_leave, R.drawable.scene_romance, R.drawable.scene_getup,
            R.drawable.scene_clean, R.drawable.scene_lightsoff, R.drawable.scene_lightson, R.drawable.scene_sleep,
            R.drawable.scene_baby, R.drawable.scene_read, R.drawable.scene_happy, R.drawable.scene_game};

    /**
     * Device and grid position that onActivityResult reads for request 2 to rename the device or
     * open its panel settings; both are package-visible and no method of this class assigns them,
     * so another class must set them before that result arrives.
     */
    MainDevice mDevice;
    int mEditPosition;

    /**
     * Devices of the current room shown in the grid; setData rebuilds it, hasDevice keeps long
     * addresses unique, and ItemCallback reorders it in place while a tile is dragged.
     */
    List<MainDevice> deviceList = new ArrayList<>();
    /**
     * Scenes for the side panel; initView takes it from Appdate.AppModel and hands it to the view
     * model, from which ItemAdapter reads.
     */
    List<Model> modelList = new ArrayList<>();
    /**
     * Family id from preferences, reloaded in initData and every onResume; it keys the unread
     * count, data reload and rename requests and every new Recent row.
     */
    private String familyId;
    //-----drop gridView-----
    MyAdapter adapter;
    /**
     * Grid position of the last light tile chosen for the bottom card.
     */
    int selectPosition;

    //------------bottom panel-------------------
    MainDevice selectDevice;

    //----------------------floating voice button-------------
    private CustomeMovebutton CustomeMovebutton;
    /*-------------------------------------------------------------------------------*/
    private long preTime;
    /**
     * Window in milliseconds for isDoubleClick: two calls less than 300 ms apart count as a double
     * call.
     */
    private int delaySecond = 300;
    /**
     * Once true, card2 is no longer slid in as a hint; mHandler sets it on any camera message.
     */
    private boolean isPTZPrompt;

    /**
     * Passed to PermissionUtils for the request and for its result; a granted permission triggers
     * no extra work here.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };

    /**
     * While false, every onResume calls initPush; onStop removes the observer again, so it is
     * attached only between resume and stop.
     */
    boolean push = false;

    /**
     * Creates the data-bound layout and the view model, connects the presenter's clicks to
     * ClickObeserver through a LiveData, sends the gateway registration, and reads the login flag;
     * initView and initData depend on the binding and view model set here.
     */
    @Override
    public void setContentLayout() {
        Log.i("TAG", "setContentLayout()");
        mainActicityBinding = DataBindingUtil.setContentView(this,
                R.layout.main_acticity);
        TitleUtils.setStatusTextColor(true, this);

        // AndroidViewModelFactory.create builds a new instance on each call instead of taking one
        // from a ViewModelStore, so a recreated activity gets a fresh view model with empty state.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
                .create(MainActivityViewModel.class);
        mainActicityBinding.setMainViewModel(viewModel);

        //LiveData
        MainClickData mMainClickData = new MainClickData();
        // The presenter bound below holds this LiveData; each value it sets reaches ClickObeserver
        // while this activity is at least started, and the observer is removed automatically when
        // the activity is destroyed.
        mMainClickData.observe(this, new ClickObeserver());
        //present
        MainActivityPresent mainActivityPresent = new MainActivityPresent(mMainClickData);
        mainActicityBinding.setPresent(mainActivityPresent);

        //register with the gateway
        register();

        // Pull-to-refresh rebuilds the grid from the local database; setData turns the spinner off
        // at once, since apart from the air-conditioner state queries it makes no network request.
        mainActicityBinding.swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });

        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the flag on a reused instance so the onResume that follows calls initPush again
        // after a new login.
        isFromLogin = intent.getBooleanExtra("isFromLogin", false);
    }

    @Override
    public void initView() {
        Log.i("TAG", "initView()");

        //权限
        processWithPermission(null,
                new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.RECORD_AUDIO});

        //double click to exit app
        mDoubleClickExit = new DoubleClickExitHelper(this);
        // The exit listener closes every activity through AppManager; onKeyDown hands all keys to
        // the helper, which decides when a back press counts as the second one.
        mDoubleClickExit.setDoubleClickExitListener(() -> {
            AppManager.getAppManager().AppExit(MainActivity.this);
            MainActivity.this.finish();
        });

        //guide page background
        mainActicityBinding.intro.setDate(new int[]{R.drawable.guide_diningroom_3fuc, R.drawable.guide_diningroom_longpress});
        // Pressing next hides the guide and stores false; with the default of true, the guide
        // therefore shows on each start until the user has dismissed it once.
        mainActicityBinding.intro.setOnClickNextListener((nextView) -> {
            mainActicityBinding.intro.setVisibility(View.GONE);
            SP_Utils.saveBoolean("not_sure_intro_1", false);
        });
        boolean isFirst = SP_Utils.getBoolean("not_sure_intro_1", true);
        if (isFirst) {
            mainActicityBinding.intro.setVisibility(View.VISIBLE);
        }
        //video list
        MyApplication myApplication1 = (MyApplication) getApplication();
        appdate = MyApplication.getInstance();

        //user token
        LcToken = SP_Utils.getString("lcToken", "");

        findView();
        Appdate.Activity = 2;
        //video list
        listAdapter = new SearchListAdapter(ct);
        //-----------------init scene side panel -------------
        View left = LayoutInflater.from(ct).inflate(R.layout.main_leftview, null);
        // A clickable root consumes touches that land on empty parts of the panel, so they do not
        // reach the grid beneath it.
        left.setClickable(true);
        mainActicityBinding.edg.setLeftView(left);
        // Hides the right-edge handle while the panel is shown or being swiped and brings it back
        // when the panel is hidden.
        mainActicityBinding.edg.setVisibleCallBack(new EdgeSlipLayout.CallBack() {
            @Override
            public void onShow(EdgeSlipLayout view) {
                mainActicityBinding.ivRight.setVisibility(View.GONE);
            }

            @Override
            public void onHint(EdgeSlipLayout view) {
                mainActicityBinding.ivRight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwipe(EdgeSlipLayout view) {
                mainActicityBinding.ivRight.setVisibility(View.GONE);
            }
        });

        RecyclerView recyclerview = left.findViewById(R.id.recyclerView);
        iv_jt = left.findViewById(R.id.iv_jt);
        recyclerview.setHorizontalScrollBarEnabled(true);
        LinearLayoutManager manager = new LinearLayoutManager(ct);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);

        //scene panel data
        modelList = Appdate.AppModel;
        viewModel.setModelList(modelList);
        recyclerview.addItemDecoration(new SpacesItemDecoration(20));
        itemAdapter = new ItemAdapter();
        recyclerview.setAdapter(itemAdapter);

        // Hides the arrow only when the list has stopped with its last item fully visible after a
        // downward scroll; with 6 scenes, stopping with index 5 fully visible after a positive dy
        // hides it, while stopping anywhere after an upward move shows it.
        recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItemPosition == manager.getItemCount() - 1 && isSlidingToLast) {
                        iv_jt.setVisibility(View.GONE);
                    } else {
                        iv_jt.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });

        // A stored push client id is sent to the server once per initView; PushRegisterCallback
        // handles the reply.
        String cid = SP_Utils.getString("cid", "");
        if (!TextUtils.isEmpty(cid)) {
            pushCid(cid);
        }

        //camera service token
        Business.getInstance().setToken(LcToken);

        // Speech dialog shared with the floating voice button; onDestroy frees its recognizer
        // through destroyIat.
        dialogSpeech = new DialogSpeech(this, this);

        // These three start later work: the update check after a delay, the lock-code dialog used
        // by lock tiles, and the user info request that opens the websocket.
        checkUpdate();

        initDialog_InputLockCode();

        getInfo();
    }

    /**
     * Opens the websocket and handles its JSON messages: only messages with code 0 count, REGISTER
     * stores the returned data as the token preference, and BECALL starts VideoCallActivity with
     * the caller's room, user, record and name and type 2; malformed JSON is only logged.
     */
    private void registerWebS() {
        MyWsManager.getInstance().init(this);
        MyWsManager.getInstance().setCallback((text) -> {
            try {
                JSONObject jobj = new JSONObject(text);
                int code = JsonTools.tryGetInt(jobj, "code");
                if (code == 0) {
                    String type = JsonTools.tryGetString(jobj, "type");
                    if ("REGISTER".equals(type)) {
                        SP_Utils.saveString("token", JsonTools.tryGetString(jobj, "data"));
                    } else if ("BECALL".equals(type)) {
                        JSONObject data = jobj.getJSONObject("data");
                        String callRoomId = JsonTools.tryGetString(data, "callRoomId");
                        String callUser = JsonTools.tryGetString(data, "callUser");
                        String recordId = JsonTools.tryGetString(data, "recordId");
                        String callName = JsonTools.tryGetString(data, "callName");
                        Intent intent = new Intent(MainActivity.this, VideoCallActivity.class);
                        intent.putExtra("callRoomId", callRoomId);
                        intent.putExtra("callUser", callUser);
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("callName", callName);
                        intent.putExtra("type", 2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads the user info; code 1 stores the nick name as userName and only then opens the
     * websocket, -2 refreshes the token through setToken(1), whose success path runs
     * validationVersion, and other codes show a message; an empty body or a failed call does
     * nothing.
     */
    private void getInfo() {
        ApiService apiService = ApiService.newInstance(ct);
        InfoHeader mInfoHeader = new InfoHeader(ct, "");
        apiService.info(mInfoHeader).enqueue(new retrofit2.Callback<InfoEntity>() {
            @Override
            public void onResponse(Call<InfoEntity> call, Response<InfoEntity> response) {
                if (response.isSuccessful()) {
                    InfoEntity mInfoEntity = response.body();
                    if (mInfoEntity == null) {
                        return;
                    }

                    if (1 == mInfoEntity.getCode()) {

                        SP_Utils.saveString("userName", mInfoEntity.getData().getNick());

                        registerWebS();
                    } else if (-2 == mInfoEntity.getCode()) {
                        setToken(1);
                    } else {
                        MsgType.showMsg(ct, mInfoEntity.getCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<InfoEntity> call, Throwable t) {

            }
        });
    }

    /**
     * equip control
     *
     * @param control 控制状态
     * @param device
     */
    final void controlDevice783(byte control, MainDevice device) {
        // Marks a user-triggered control; onResume clears the flag again.
        isClick = true;
        // Encoding, the socket send and the database write for the usage counter all run on the
        // network executor, off the main thread.
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(device.getHost_code());
            String userId = SP_Utils.getString("usercode", "");
            model.setUserId(userId);
            // Header and frame type are the same values lock() uses for its control frame.
            model.setHeadType(49152);
            model.setFrameType(2);

            // Payload is two bytes, 0 and the control code; the tile handler here passes 1 for
            // types 783 and 780 and 2 for types 782 and 781.
            byte[] data = {00, control};
            model.setData(data);
            model.setPort(8);
            model.setDeviceAddress(0);
            model.setLongAddress("0:0:0:0:0:0:0:0");
            // The device type must be a plain decimal string; a value such as "777-1" throws
            // NumberFormatException on the executor thread.
            model.setDeviceType(Integer.parseInt(device.getDevice_type()));
            byte[] send = PackageParse.initPackageWithModel(model);
            Log.i("TAG", device + "//-res-" + model.toString());
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);

            // The usage counter is bumped after the frame is handed to the socket, on the same
            // worker thread.
            saveRecent(device.getLong_address());

        });
    }

    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;

    private void initFbtn() {
        Log.i("TAG", "initFbtn");
        wm = (WindowManager) MyApplication.getInstance1().getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // floating button window params
        wmParams = MyApplication.getInstance1().getMywmParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.format = PixelFormat.RGBA_8888; // 默认为不透明，这里设置背景透明
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = screenWidth - 150;
        wmParams.y = screenHeight - 110;

        wmParams.width = DensityUtil.dp2px(this, 50);
        wmParams.height = DensityUtil.dp2px(this, 50);
        CustomeMovebutton = new CustomeMovebutton(MyApplication.getInstance1());
        CustomeMovebutton.setImageResource(R.drawable.speech_voice_btn);
        wm.addView(CustomeMovebutton, wmParams);
        //touch listener
        CustomeMovebutton.setOnSpeakListener(new CustomeMovebutton.OnSpeakListener() {
            @Override
            public void onSpeakListener() {
                Log.i("TAG", "悬浮按钮的点击");
                dialogSpeech.setClicklistener(new DialogSpeech.ClickListenerInterface() {
                    @Override
                    public void doCancel(DialogSpeech dialogSpeech) {
                        dialogSpeech.dismiss();
                    }

                    @Override
                    public void doLongClick(DialogSpeech dialogSpeech) {
                        dialogSpeech.setState(1);
                    }
                });
                dialogSpeech.setState(0);
                dialogSpeech.showDialog();
                dialogSpeech.startVoice();
            }
        });
        MyApplication.getInstance1().setCustomeMovebutton(CustomeMovebutton);
    }

    DialogSpeech dialogSpeech;

    //控制锁
    DialogSimple2 dialog_InputLock;

    private LoadingDailog dialog;

    /**
     * Builds the lock-code dialog once; its MainActivityDialogListener receives this activity, and
     * the lock tile fills in host code and addresses before each showDialog.
     */
    private void initDialog_InputLockCode() {
        dialog_InputLock = new DialogSimple2(this, this)
                .setClicklistener(new MainActivityDialogListener(this));
    }

    /**
     * Sends an unlock frame with the password embedded; it uses the same header, frame type and
     * port as controlDevice783 but the lock's own short and long address and device type 10.
     */
    void lock(String pwd, String hostCode, String shortAddress, String longAddress) {
        isClick = true;
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(hostCode);
            String userId = SP_Utils.getString("usercode", "");
            model.setUserId(userId);
            model.setHeadType(49152);
            model.setFrameType(2);

            // Payload layout is 0, 1, password length, then the password bytes; for "1234" the
            // array is {0, 1, 4, '1', '2', '3', '4'}, seven bytes. The length is cast to a byte,
            // so a password longer than 127 bytes stores a negative length, 200 bytes giving -56.
            byte[] pwds = pwd.getBytes();
            byte[] data = new byte[3 + pwds.length];
            data[0] = 0;
            data[1] = 1;
            data[2] = (byte) pwds.length;
            for (int i = 0; i < pwds.length; i++) {
                data[i + 3] = pwds[i];
            }
            model.setData(data);
            model.setPort(8);
            // shortAddress must be a decimal string; anything else throws NumberFormatException on
            // the worker thread.
            model.setDeviceAddress(Integer.parseInt(shortAddress));
            model.setLongAddress(longAddress);
            model.setDeviceType(10);
            byte[] send = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
        });
    }

    /**
     * Skips the check when the key_check_update preference is false; otherwise UpdateManager runs
     * two seconds later on this thread's looper, after initView has finished building the screen.
     */
    private void checkUpdate() {
        boolean isCheckUpdate = SP_Utils.getBoolean("key_check_update", true);
        if (isCheckUpdate == false)
            return;
        new Handler().postDelayed(() -> new UpdateManager(MainActivity.this, false).checkUpdate(), 2000);
    }

    @Override
    public void initData() {
        // Requests permissions, reloads familyId, opens or creates the LitePal database through
        // Connector.getDatabase before any query, then fetches the unread count and fills the grid
        // from the database.
        showCamera();
        //sql
        familyId = SP_Utils.getString("familyId", "");
        Connector.getDatabase();

        getUnreadMsg();

        setData();
    }

    private void getUnreadMsg() {
        // Asks the server for the family's unread message count and caches it as unReadMsg, so
        // onResume can set the dot without a request; any value other than "0", such as "3", shows
        // the dot.
        ApiService apiService = ApiService.newInstance(this);
        GainUnReadCountHeader mUnReadCountHeader = new GainUnReadCountHeader(MainActivity.this, familyId);
        Call<GainUnReadCountEntity> mEntityCall = apiService.gainUnReadCount(mUnReadCountHeader);
        mEntityCall.enqueue(new retrofit2.Callback<GainUnReadCountEntity>() {
            @Override
            public void onResponse(Call<GainUnReadCountEntity> call, Response<GainUnReadCountEntity> response) {
                if (response.isSuccessful()) {
                    GainUnReadCountEntity mCountEntity = response.body();

                    String unReadCount = mCountEntity.getData().getUnReadCount();
                    SP_Utils.saveString("unReadMsg", unReadCount);
                    if (!unReadCount.equals("0")) {
                        mainActicityBinding.ivDot.setVisibility(View.VISIBLE);
                    } else {
                        mainActicityBinding.ivDot.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<GainUnReadCountEntity> call, Throwable t) {
            }
        });
    }

    private void setData() {
        // Rebuilds deviceList from the database for the saved room, or for the first room when
        // none is saved yet, then creates the grid adapter on the first call and refreshes it on
        // later ones, and finally queries the state of every air-conditioner tile.
        mainActicityBinding.swipe.setRefreshing(false);
        String currentRoomId = SP_Utils.getString("roomId", "");
        // No saved room yet: the first Room row becomes the current room and its id is saved, so
        // later calls take the other branch. With no rooms at all, the title and arrow are cleared
        // but deviceList keeps its earlier contents.
        if (TextUtils.isEmpty(currentRoomId)) {
            Room room = DataSupport.findFirst(Room.class);
            if (room != null) {
                SP_Utils.saveString("roomId", room.getRoom_id());
                List<Device> allDevices = DataSupport.findAll(Device.class);
                deviceList.clear();
                for (int i = 0; i < allDevices.size(); i++) {
                    // Device types 264, 777, 778, 265, 516 and 171 are left out of the grid; the
                    // test is an exact string match, so a type such as "777-1" is kept.
                    if (!"264".equals(allDevices.get(i).getDevice_type())
                            && !"777".equals(allDevices.get(i).getDevice_type()) &&
                            !"778".equals(allDevices.get(i).getDevice_type()) &&
                            !"265".equals(allDevices.get(i).getDevice_type()) &&
                            !"516".equals(allDevices.get(i).getDevice_type()) &&
                            !"171".equals(allDevices.get(i).getDevice_type())) {
                        // Each device row must have a room id, since equals is called on it; rows
                        // of other rooms are skipped, and hasDevice drops a second row with the
                        // same long address.
                        if (allDevices.get(i).getRoom_id().equals(room.getRoom_id())) {
                            Device allDevice = allDevices.get(i);
                            MainDevice mDevice = new MainDevice();
                            mDevice.setCamera_pwd(allDevice.getCamera_pwd());
                            mDevice.setDevice_address(allDevice.getDevice_address());
                            mDevice.setLong_address(allDevice.getLong_address());
                            mDevice.setDevice_id(allDevice.getDevice_id());
                            mDevice.setDevice_small_type(allDevice.getDevice_small_type());
                            mDevice.setDevice_type(allDevice.getDevice_type());
                            mDevice.setFamily_id(allDevice.getFamily_id());
                            mDevice.setFloor_id(allDevice.getFloor_id());
                            mDevice.setHost_code(allDevice.getHost_code());
                            mDevice.setNickname(allDevice.getNickname());
                            mDevice.setRoom_id(allDevice.getRoom_id());
                            mDevice.setState(allDevice.getState());
                            mDevice.setSelect(false);
                            if (!hasDevice(mDevice)) {
                                deviceList.add(mDevice);
                            }
                        }
                    }
                }
                mainActicityBinding.mainRoomTv.setText(room.getRoom_name());
                iv_jt.setVisibility(View.VISIBLE);
            } else {
                mainActicityBinding.mainRoomTv.setText("");
                iv_jt.setVisibility(View.GONE);
            }
        } else {
            // With a saved room the title comes from the matching Room row; if no row matches, the
            // previous title stays.
            List<Room> allRooms = DataSupport.findAll(Room.class);
            for (Room room : allRooms) {
                if (currentRoomId.equals(room.getRoom_id())) {
                    mainActicityBinding.mainRoomTv.setText(room.getRoom_name());
                    iv_jt.setVisibility(View.VISIBLE);
                }
            }

            List<Device> allDevices = DataSupport.findAll(Device.class);
            deviceList.clear();
            for (int i = 0; i < allDevices.size(); i++) {
                if (!"264".equals(allDevices.get(i).getDevice_type())
                        && !"777".equals(allDevices.get(i).getDevice_type()) &&
                        !"778".equals(allDevices.get(i).getDevice_type()) &&
                        !"265".equals(allDevices.get(i).getDevice_type()) &&
                        !"516".equals(allDevices.get(i).getDevice_type()) &&
                        !"171".equals(allDevices.get(i).getDevice_type())) {
                    if (allDevices.get(i).getRoom_id().equals(currentRoomId)) {
                        Device allDevice = allDevices.get(i);
                        MainDevice mDevice = new MainDevice();
                        mDevice.setCamera_pwd(allDevice.getCamera_pwd());
                        mDevice.setDevice_address(allDevice.getDevice_address());
                        mDevice.setLong_address(allDevice.getLong_address());
                        mDevice.setDevice_id(allDevice.getDevice_id());
                        mDevice.setDevice_small_type(allDevice.getDevice_small_type());
                        mDevice.setDevice_type(allDevice.getDevice_type());
                        mDevice.setFamily_id(allDevice.getFamily_id());
                        mDevice.setFloor_id(allDevice.getFloor_id());
                        mDevice.setHost_code(allDevice.getHost_code());
                        mDevice.setNickname(allDevice.getNickname());
                        mDevice.setRoom_id(allDevice.getRoom_id());
                        mDevice.setSelect(false);
                        mDevice.setState(allDevice.getState());
                        if (!hasDevice(mDevice)) {
                            deviceList.add(mDevice);
                        }
                    }
                }
            }
            // Only this branch applies the per-room order that ItemCallback stores through
            // SortHelper; the first-room branch keeps database order.
            deviceList = SortHelper.getDeviceList(getApplicationContext(), deviceList, currentRoomId);
        }

        //device grid is created once, later only refreshed
        if (adapter == null) {
            // Three columns scrolling vertically; layout manager, animator, drag helper and
            // listeners are attached only on the first call, because adapter stays non-null
            // afterwards.
            mainActicityBinding.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            mainActicityBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new MyAdapter(ct, deviceList);
            mainActicityBinding.recyclerView.setAdapter(adapter);

            // ItemCallback lets a long press drag tiles to reorder them or, when released far
            // above the list, move them to another room.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemCallback(adapter));
            itemTouchHelper.attachToRecyclerView(mainActicityBinding.recyclerView);

            adapter.setOnItemClickLitener(new MyAdapter.OnItemClickLitener() {

                boolean isStart;

                @Override
                public void onItemClick(View view, int position) {
                    int devicetype = 0;
                    try {
                        devicetype = Integer.parseInt(adapter.getList().get(position).getDevice_type());
                    } catch (Exception e) {
                        String type = adapter.getList().get(position).getDevice_type();
                        if (type.contains("-")) {
                            String type_1 = type.substring(0, type.indexOf("-"));
                            devicetype = Integer.parseInt(type_1);
                        }
                    }
                    int smallType = Integer.parseInt(adapter.getList().get(position).getDevice_small_type());

                    if (devicetype == 256 || devicetype == 51 || devicetype == 260) {
                        //switch light
                        selectPosition = position;
                        selectDevice = adapter.getList().get(position);

                        if (devicetype == 51) {
                            setSeekbar();
                        }
                        if (smallType == 50) {
                            setState();
                        }

                        //get condition
                        if (smallType == 0 || smallType == 1 || smallType == 2 || smallType == 11) {
                            setState();
                        }
                    } else if (devicetype == 783 || devicetype == 780) {
                        controlDevice783((byte) 1, adapter.getList().get(position));
                    } else if (devicetype == 782 || devicetype == 781) {
                        controlDevice783((byte) 2, adapter.getList().get(position));
                    } else if (devicetype == 2052) {
                        Intent mIntent = new Intent(MainActivity.this, AbnormalDetailActivity.class);
                        mIntent.putExtra("longAddress", adapter.getList().get(position).getLong_address());
                        startActivity(mIntent);
                    } else if (devicetype == 10) {
                        dialog_InputLock.setLock_pwd("");
                        dialog_InputLock.setLock_hostCode(adapter.getList().get(position).getHost_code());
                        dialog_InputLock.setLock_shortAddress(adapter.getList().get(position).getDevice_address());
                        dialog_InputLock.setLock_longAddress(adapter.getList().get(position).getLong_address());
                        dialog_InputLock.setState(1);
                        dialog_InputLock.showDialog();
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    //long press to operate the equip
                    @SuppressLint("RestrictedApi") BitmapDrawable bitmapDrawable =
                            (BitmapDrawable) mainActicityBinding.ivDian.getDrawable();
                    String devicetype = adapter.getList().get(position).getDevice_type();
                    int smallType = Integer.parseInt(adapter.getList().get(position).getDevice_small_type());

                    if ("777".equals(devicetype.substring(0, 3))) {
                        if (isStart) {
                            adapter.cancleAnimator();
                        } else {
                            view.setElevation(15.0f);
                            MainDevice device = adapter.getList().get(position);
                            adapter.amin(view, position);
                            CustomeMovebutton.setVisibility(View.GONE);
                            mainActicityBinding.rlCard.setVisibility(View.GONE);
                            iv_jt.setVisibility(View.GONE);

                            if (bitmapDrawable != null) {
                                bitmapDrawable.getBitmap().recycle();
                            }
                            mainActicityBinding.ivDian.setImageBitmap(null);
                            mainActicityBinding.iv.setImageBitmap(null);

                            if (Integer.parseInt(device.getDevice_small_type()) == 0 ||
                                    Integer.parseInt(device.getDevice_small_type()) == 1 || smallType == 11) {
                                setState();
                                mainActicityBinding.rlCard.setVisibility(View.VISIBLE);
                                iv_jt.setVisibility(View.GONE);
                            } else if (Integer.parseInt(device.getDevice_type()) == 51) {
                                setSeekbar();
                                mainActicityBinding.rlCard.setVisibility(View.VISIBLE);
                                if (!isPTZPrompt) {
                                    Animation aa = AnimationUtils.loadAnimation(
                                            MainActivity.this, R.anim.abc_slide_in_down);
                                    mainActicityBinding.card2.startAnimation(aa);
                                    mainActicityBinding.card2.setVisibility(View.VISIBLE);
                                }
                                iv_jt.setVisibility(View.GONE);
                            } else if (device.getDevice_small_type().equals("50")) {
                                setState();
                                mainActicityBinding.rlCard.setVisibility(View.VISIBLE);
                                if (!isPTZPrompt) {
                                    Animation aa = AnimationUtils.loadAnimation(
                                            MainActivity.this, R.anim.abc_slide_in_down);
                                    mainActicityBinding.card2.startAnimation(aa);
                                    mainActicityBinding.card2.setVisibility(View.VISIBLE);
                                }
                            }
                            isStart = true;
                        }
                    } else {
                        if (isStart) {
                            adapter.cancleAnimator();
                            if (devicetype.equals("51")) {
                                mainActicityBinding.rlCard.setVisibility(View.GONE);
                                iv_jt.setVisibility(View.VISIBLE);
                                isPTZPrompt = true;
                            }
                        } else {
                            view.setElevation(15.0f);
                            MainDevice device = adapter.getList().get(position);
                            adapter.amin(view, position);
                            CustomeMovebutton.setVisibility(View.GONE);
                            mainActicityBinding.rlCard.setVisibility(View.GONE);
                            iv_jt.setVisibility(View.GONE);

                            if (bitmapDrawable != null) {
                                bitmapDrawable.getBitmap().recycle();
                            }
                            mainActicityBinding.ivDian.setImageBitmap(null);
                            mainActicityBinding.iv.setImageBitmap(null);

                            if (devicetype.equals("51")) {
                                mainActicityBinding.rlCard.setVisibility(View.VISIBLE);
                                if (!isPTZPrompt) {
                                    Animation aa = AnimationUtils.loadAnimation(
                                            MainActivity.this, R.anim.abc_slide_in_down);
                                    mainActicityBinding.card2.startAnimation(aa);
                                    mainActicityBinding.card2.setVisibility(View.VISIBLE);
                                }
                            }
                            isStart = true;
                        }
                    }
                }
            });
            // Tile taps and the tiles' settings buttons: MainActivityItemListener implements the
            // adapter's OnItemClickListener in full (control frames per type, edit menu, device screens).
            adapter.setOnItemClickLitener(new MainActivityItemListener(this));

            // Watches touches without consuming them: an ACTION_UP on empty space clears the
            // select flag of every device and redraws the last one found selected, and an
            // ACTION_UP over a tile cancels the adapter's running animator. Returning false leaves
            // each event to the normal click and drag handling.
            mainActicityBinding.recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    View itemView = rv.findChildViewUnder(e.getX(), e.getY());
                    int mm = -1;
                    if (itemView == null && e.getAction() == MotionEvent.ACTION_UP) {
                        for (int i = 0; i < deviceList.size(); i++) {
                            if (deviceList.get(i).isSelect()) {
                                deviceList.get(i).setSelect(false);
                                mm = i;
                            }
                        }
                        if (-1 != mm) {
                            adapter.notifyItemChanged(mm);
                        }
                    }
                    if (itemView != null && e.getAction() == MotionEvent.ACTION_UP) {
                        if (adapter.objectAnimator != null) {
                            adapter.objectAnimator.cancel();
                        }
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
            // Later calls only redraw, since the adapter and its listeners already exist.
            adapter.notifyDataSetChanged();
        }

        // Air-conditioner tiles of types 5003 and 5004 ask the server for their switch state; each
        // reply is written to the database and then shown by setState.
        for (int j = 0; j < deviceList.size(); j++) {
            if (deviceList.get(j).getDevice_type().equals("5003") ||
                    deviceList.get(j).getDevice_type().equals("5004")) {
                getAirStates(deviceList.get(j).getLong_address());
            }
        }
    }

    /**
     * Set by controlDevice783 and lock, cleared in onResume.
     */
    boolean isClick = false;

    /**
     * set the state of equip
     *
     * @param status  状态
     * @param address 长地址
     */
    final void changeEquipStatus(final int status, final String address) {
        // Sends an on/off command for the device with this long address through the REST
        // airControl call; on code 1 every tile with that address gets the status as its state
        // string, 1 becoming "1", and only those tiles are redrawn. A failure or another code
        // leaves the tiles unchanged and only dismisses the dialog.
        dialog = new LoadingDailog(this);
        dialog.setMessage("加载中");
        ApiService apiService = ApiService.newInstance(ct);
        AirControlHeader airControl = new AirControlHeader(ct, "k_close", status, address);
        retrofit2.Call<BaseEntity> call = apiService.airControl(airControl);
        call.enqueue(new retrofit2.Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                if (response.isSuccessful()) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    BaseEntity mEntity = response.body();

                    if (1 == mEntity.getCode()) {
                        for (int j = 0; j < deviceList.size(); j++) {
                            if (deviceList.get(j).getLong_address().equals(address)) {
                                deviceList.get(j).setState(status + "");
                                adapter.notifyItemChanged(j);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Counts how often a device was controlled.
     */
    final void saveRecent(String longAddress) {
        // Counts controls per long address: an existing Recent row gets count plus one in every
        // row with that address, 4 becoming 5, and a missing one is created with count 1 under the
        // current familyId. It runs on its caller's thread, the network executor when
        // controlDevice783 calls it.
        Recent mRecent = DataSupport.where("long_address = ?", longAddress).findFirst(Recent.class);
        if (mRecent != null) {
            int count = mRecent.getCount();
            ContentValues value = new ContentValues();
            value.put("count", (count + 1));
            DataSupport.updateAll(Recent.class, value, "long_address = ?", longAddress);
        } else {
            Recent recent1 = new Recent(familyId, longAddress, 1);
            recent1.save();
        }
    }

    private void getAirStates(final String longAddress) {
        // Fetches one air conditioner's detail, stores its switch state as 1 or 0 in every Device
        // row with that long address, and lets setState copy the stored state into the tiles; a
        // failure only dismisses the dialog.
        dialog = new LoadingDailog(this);
        dialog.setMessage("加载中");
        ApiService apiService = ApiService.newInstance(ct);
        retrofit2.Call<AirDetailEntity> call = apiService.getAirDetail(new AirDetailHeader(ct, longAddress));
        call.enqueue(new retrofit2.Callback<AirDetailEntity>() {
            @Override
            public void onResponse(retrofit2.Call<AirDetailEntity> call, Response<AirDetailEntity> response) {
                if (response.isSuccessful()) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    AirDetailEntity mEntity = response.body();
                    if (1 == mEntity.getCode()) {
                        AirDetailEntity.DataBean data = mEntity.getData();
                        ContentValues value = new ContentValues();
                        value.put("state", data.getSwitchState() ? 1 : 0);
                        DataSupport.updateAll(Device.class, value, "long_address = ?", longAddress);
                        setState();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AirDetailEntity> call, Throwable t) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    //--------------------Light Dialog---------
    final void setSeekbar() {
        // Reads the selected light's stored state as a brightness level, so selectDevice must be
        // set first; state "60" gives the on icon, a seek bar at 60 and the label "60", and "0"
        // gives the off icon. No matching row leaves the card unchanged, and a non-numeric state
        // throws NumberFormatException.
        List<Device> list1 = DataSupport.where("long_address = ?", selectDevice.getLong_address()).find(Device.class);
        if (list1.size() != 0) {
            Device device = list1.get(0);
            if (Integer.parseInt(device.getState()) > 0) {
                mainActicityBinding.lightOff.setBackgroundResource(R.drawable.main_on);
            } else {
                mainActicityBinding.lightOff.setBackgroundResource(R.drawable.main_off);
            }
            mainActicityBinding.seekLight.setProgress(Integer.parseInt(device.getState()));
            mainActicityBinding.tvPro.setText(Integer.parseInt(device.getState()) + "");
        }
    }

    // refresh device states from the database
    final void setState() {
        // isStateChange reloads every Device row for each tile, so the cost grows with tiles times
        // rows; one notifyDataSetChanged afterwards redraws all tiles. adapter must exist, which
        // means setData has run at least once.
        for (MainDevice device : deviceList) {
            isStateChange(device);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Channel list filled by loadChannelList's reply handler; it is null until the first reply
     * arrives and is replaced by each later one.
     */
    ArrayList<ChannelInfo> resp;
    // uuid of the Lechange channel the tapped camera tile plays (MainActivityItemListener)
    String uuid;

    @SuppressLint("HandlerLeak")
    private void loadChannelList() {
        // The Handler is created on the main thread during onResume, so the reply is handled there
        // and resp is only written on that thread.
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                resp = (ArrayList<ChannelInfo>) retObj.resp;
            }
        });
    }


    private void isStateChange(MainDevice mDevice) {
        // Copies the stored state into one tile: rows are narrowed to the saved roomId, then the
        // row with the tile's long address, if any, supplies its state; a tile without a matching
        // row keeps its old state.
        String currentRoom = SP_Utils.getString("roomId", "");
        List<Device> list = DataSupport.findAll(Device.class);
        List<Device> list1 = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            if (currentRoom.equals(list.get(j).getRoom_id())) {
                list1.add(list.get(j));
            }
        }
        for (int j = 0; j < list1.size(); j++) {
            if (mDevice.getLong_address().equals(
                    list1.get(j).getLong_address())) {
                if (!mDevice.getState().equals(list1.get(j).getState())) {
                    mDevice.setState(list1.get(j).getState());
                }
            }
        }
    }

    private boolean hasDevice(MainDevice mDevice) {
        // Linear search by long address; setData uses it to keep one tile per address.
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).getLong_address().equals(mDevice.getLong_address())) {
                return true;
            }
        }
        return false;
    }

    //Click
    final boolean isDoubleClick() {
        // Returns true when this call comes less than delaySecond after the previous one and
        // always stores the current time; calls at 1000 and 1200 ms give true, and the very first
        // call is false because preTime starts at 0. onResume uses it to skip the heavy reload on
        // a second resume within 300 ms.
        long curTime = System.currentTimeMillis();
        boolean isDouble = (curTime - preTime) < delaySecond;

        preTime = curTime;
        return isDouble;
    }

    /**
     * Sends the gateway registration frame only when NettyClientManager has no registration for
     * TCP_URL; the frame carries the usercode preference and an empty device id, and nothing is
     * sent while no user code is stored.
     */
    public void register() {
        if (!NettyClientManager.manager().isRegister(Constants.TCP_URL)) {
            AppExecutors.getInstance().networkIO().execute(() -> {
                PackageModel model = new PackageModel();
                String userId = SP_Utils.getString("usercode", "");
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                model.setDeviceId("");
                model.setUserId(userId);
                model.setHeadType(45056);

                byte[] send = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
            });
        }
    }

    private void pushCid(String cid) {
        // Registers the stored push client id with the server; PushRegisterCallback, given this
        // activity, handles the reply.
        ApiService apiService = ApiService.newInstance(ct);
        Call<BaseEntity> call = apiService.push(new PushHead(ct, cid));
        call.enqueue(new PushRegisterCallback(this));
    }

    private AbnormalDialog.Builder abuilder;

    /**
     * Shows the rename dialog with the current name and the cursor at its end. The button labelled
     * R.string.center only closes it; the one labelled R.string.ok trims the text and calls
     * updDevice with the position as a string, or shows a toast when the text is empty.
     */
    private void showDialog1(String name, int position) {
        abuilder = new AbnormalDialog.Builder(ct);
        View content = View.inflate(ct, R.layout.edittext1, null);
        EditText edittext = (EditText) content.findViewById(R.id.input);
        edittext.setText(name);
        edittext.setSelection(name.length());
        abuilder.setContentView(content);
        abuilder.setSet("请输入设备名称");
        abuilder.setTitle("");
        abuilder.setPositiveButton(getResources().getString(R.string.center), (dialog, which) -> {
            dialog.dismiss();
        });
        abuilder.setNegativeButton(getResources().getString(R.string.ok), (dialog, which) -> {
            String result = edittext.getText().toString().trim();
            if (!TextUtils.isEmpty(result)) {
                updDevice(result, "" + position);
            } else {
                CustomToast.INSTANCE.showToast(ct, "请输入设备名称");
            }
            dialog.dismiss();
        });
        abuilder.create().show();
    }

    class MyWifiThread extends Thread {
        @Override
        public void run() {
            while (blagg) {
                super.run();
                updateListHandler.sendEmptyMessage(100000);
            }
        }
    }

    // clicks counted for the double click
    private int count = 0;
    // first click
    private long firstClick = 0;
    // second click
    private long lastClick = 0;

    /**
     * Resets the double-tap state shared by the camera surface and player touch listeners, so the
     * next tap starts a new pair.
     */
    private void clear() {
        count = 0;
        firstClick = 0;
        lastClick = 0;
    }

    @Override
    public void onBackPressed() {
        // A media fragment gets the back press first; the activity handles it only when the
        // fragment is absent or returns false.
        if (mMediaPlayFragment != null && mMediaPlayFragment.onBackPressed()) {
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setSelectedFragment(MediaPlayFragment1 selectedFragment) {
        // Called by MediaPlayFragment1 through BackHandlerInterface so onBackPressed knows which
        // fragment to ask.
        mMediaPlayFragment = selectedFragment;
    }

    private MediaPlayFragment1 mMediaPlayFragment;

    public void stopPlay() {
        // Hides the GL camera surface and the fragment container, stops the EZUIKit player and
        // detaches it from rlCamera, where play attaches it again; surfaceViews must hold at least
        // one view, which findView provides.
        surfaceViews.get(0).setVisibility(View.GONE);
        mainActicityBinding.frameContent.setVisibility(View.GONE);
        mainActicityBinding.frameContent.removeAllViews();
        // stop play video
        mainActicityBinding.playerUi.setVisibility(View.GONE);
        mainActicityBinding.playerUi.stopPlay();
        mainActicityBinding.rlCamera.removeView(mainActicityBinding.playerUi);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 returns from NewRoomActivity, opened from the menu or by dragging a tile out
        // of the grid; request 2 returns a choice for mDevice. Other request codes, such as 10010
        // for UserActivity, are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK for request 1 must carry an Intent, since data is read without a
                    // check; isChange true reloads everything from the server, and after any
                    // RESULT_OK the grid is rebuilt locally and playback stops.
                    boolean isChange = data.getBooleanExtra("isChange", false);
                    if (isChange) {
                        updataData();
                    }
                    setData();
                    stopPlay();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("result");

                    // "1" opens the rename dialog and "2" opens SettingPanelStateActivity for
                    // mDevice; a null result throws in the string switch.
                    switch (result) {
                        case "1":
                            showDialog1(mDevice.getNickname(), mEditPosition);
                            break;
                        case "2":
                            Intent intent = new Intent(this, SettingPanelStateActivity.class);
                            intent.putExtra("deviceAddress", Integer.parseInt(mDevice.getDevice_address()));
                            intent.putExtra("longAddress", mDevice.getLong_address());
                            intent.putExtra("deviceId", mDevice.getHost_code());
                            intent.putExtra("type", mDevice.getDevice_small_type());
                            intent.putExtra("deviceType", mDevice.getDevice_type());
                            startActivity(intent);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * video start to play
     *
     * @param mDevice
     */
    final void play(final MainDevice mDevice) {
        // stopPlay removes playerUi from rlCamera, so it is added back with its own layout params
        // before a new URL is set.
        if (mainActicityBinding.rlCamera.indexOfChild(mainActicityBinding.playerUi) == -1) {
            mainActicityBinding.rlCamera.addView(mainActicityBinding.playerUi, mainActicityBinding.playerUi.getLayoutParams());
        }
        Log.i("MainActivity","play: "+mDevice.toString());

        // The orientation detector is created at the first play. It must exist before setSurfaceSize
        // reads it just below.
        if (mOrientationDetector == null) {
            mOrientationDetector = new MyOrientationDetector(this);
            // Registers this activity for window size changes, which reach onWindowSizeChanged and
            // resize the surface.
            new WindowSizeChangeNotifier(this, this);
        }
        mainActicityBinding.playerUi.setLoadingView(initProgressBar());

        // The URL and callbacks are set before sizing; playback itself starts in onPrepared once
        // the player reports it is ready.
        preparePlay(mDevice);
        setSurfaceSize();

    }

    public void showSP(boolean isShow, MainDevice mDevice) {
        // Shows or hides the bridge-based camera view for one device; getVedioList first replaces
        // the camera list with this device and binds the double-tap listener. Showing resumes the
        // GL surface only when the cached state equals the online string, starts the connection
        // through done on the network executor, rebuilds the list adapter and registers this
        // activity for search and play callbacks; hiding only hides every surface.
        getVedioList(mDevice);
        if (isShow) {
            for (Video vt : Appdate.arrayList) {
            }
            if (Appdate.arrayList.size() != 0) {
                surfaceViews.get(0).setVisibility(View.VISIBLE);
                String states = ct.getResources().getString(R.string.pppp_status_online);
                if (states.equals(Appdate.arrayList.get(0).getState())) {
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
            // BSMsgNotifyData broadcasts this intent for each connection status event, so it must
            // be set here before the first such event.
            intentbrod = new Intent("drop");
            BridgeService.setPlayInterface(this);
        } else {
            for (Video vt : Appdate.arrayList) {
            }
            for (int i = 0; i < surfaceViews.size(); i++) {
                surfaceViews.get(i).setVisibility(View.GONE);
            }
        }
    }

//-----------------------------------video start---------------------------

    private ProgressBar initProgressBar() {
        // -2 is WRAP_CONTENT and rule 13 is CENTER_IN_PARENT, so the spinner sits centered at its
        // own size over the player.
        ProgressBar progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(13);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        progressBar.setLayoutParams(params);
        return progressBar;
    }

    /**
     * video's token and parameter
     */
    private  void preparePlay(final MainDevice mDevice) {
        // Initializes EZUIKit with the application key and the token loaded in onResume on every
        // play, then points the player at a URL whose verify code is the camera password, whose
        // serial is the tile's long address, and which asks for channel 1 as hd live.
        EZUIKit.setDebug(false);
        EZUIKit.initWithAppKey(getApplication(), MyApplication.EZAppKey);
        // ezopen://<verify code>@open.ys7.com/<serial>/<cameraNo>.hd.live
        String accessToken =EzToken;
        EZUIKit.setAccessToken(accessToken);
        mainActicityBinding.playerUi.setCallBack(this);
        PLAY_URL = "ezopen://" + mDevice.getCamera_pwd() + "@open.ys7.com/" + mDevice.getLong_address() + "/1.hd.live";
        mainActicityBinding.playerUi.setUrl(PLAY_URL);

        mainActicityBinding.playerUi.setOnTouchListener((v, event) -> {
            // Counts ACTION_DOWN events for a double tap: a gap over 500 ms since firstClick
            // restarts counting, the first tap stores firstClick, and a second within 500 ms opens
            // EZRealPlayActivity for the ezList entry whose serial equals the long address. Taps
            // at 0 and 300 ms open it; taps at 0 and 700 ms reset, making 700 the new first tap.
            // No clear() follows, so count stays 2 until a tap comes more than 500 ms after
            // firstClick.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // two click
                if (firstClick != 0 && System.currentTimeMillis() - firstClick > 500) {
                    count = 0;
                }
                count++;
                if (count == 1) {
                    firstClick = System.currentTimeMillis();
                } else if (count == 2) {
                    // two click
                    lastClick = System.currentTimeMillis();
                    // two click time
                    if (lastClick - firstClick < 500) {
                        if (ezList != null) {
                            EZDeviceInfo mInfo = null;
                            for (int i = 0; i < ezList.size(); i++) {
                                EZDeviceInfo info = ezList.get(i);
                                if (mDevice.getLong_address().equals(info.getDeviceSerial())) {
                                    mInfo = info;
                                }
                            }
                            if (mInfo != null) {
                                EZCameraInfo mCameraInfo = EZUtils.getCameraInfoFromDevice(mInfo, 0);
                                Intent mIntent = new Intent(ct, EZRealPlayActivity.class);
                                mIntent.putExtra("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
                                mIntent.putExtra("com.videogo.EXTRA_DEVICE_INFO", mInfo);
                                mIntent.putExtra("cameraPwd", mDevice.getCamera_pwd());
                                startActivity(mIntent);
                                stopPlay();
                            }
                        }
                    }
                }
            }

            // Returning false lets the player handle the touch as well.
            return false;
        });
    }


    //----------------------------auth switch mirror mode-----------
    private boolean m_bUpDownMirror = false;
    /**
     * Both mirror flags are written only by deviceParamsHandler, from the flip value of
     * callBackCameraParamNotify.
     */
    private boolean m_bLeftRightMirror = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the control flag and reloads the camera token and family id, which can change
        // while this screen is stopped.
        isClick = false;
        EzToken=SP_Utils.getString("ezToken","");
        familyId = SP_Utils.getString("familyId", "");

        // Shows the unread dot from the cached count, without a request.
        String unReadCount = SP_Utils.getString("unReadMsg", "0");
        if (!unReadCount.equals("0")) {
            mainActicityBinding.ivDot.setVisibility(View.VISIBLE);
        } else {
            mainActicityBinding.ivDot.setVisibility(View.GONE);
        }
        // The version check runs only for a real family; an empty id and "no_family" skip it.
        if (!TextUtils.isEmpty(familyId) && !"no_family".equals(familyId)) {
            validationVersion();
        }

        if (mOrientationDetector != null)
            mOrientationDetector.enable();

        // Restarts the player stopped in onStop, once.
        if (isResumePlay) {
            isResumePlay = false;
            mainActicityBinding.playerUi.startPlay();
        }

        itemAdapter.notifyDataSetChanged();
        // The reload of channels, tiles, devices, scenes and air models is skipped when this
        // resume follows the previous one within 300 ms.
        if (!isDoubleClick()) {
            loadChannelList();
            setData();
            viewModel.findDevice();
            viewModel.findModel();
            viewModel.findAirModel();
        }
        //适配OPPO正常显示推送通知，对于26以上的sdk
        if (Build.MANUFACTURER.toLowerCase().contains("oppo") && Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel("KL_news", "新消息通知", NotificationManager.IMPORTANCE_HIGH);
        }

        //push
        if (isFromLogin || (!push)) {
            initPush();
        }

        // Paired with the unRegister calls in onStop.
        MyApplication.MyCallBack.getInstance().register(call);
        MyApplication.MyCallBack.getInstance().register(mainActivityCallback);
    }

    // registers the push token at the server whenever the application reports one
    private Observer<String> observer = token -> {
        // Sends each push token the application publishes, with the user code and the lower-cased
        // manufacturer; Locale.ROOT keeps the lower-casing independent of the device language.
        // Code -2 calls setToken(21), which matches no case there, so only the access token is
        // refreshed and the push token is not sent again.
        ApiService apiService = ApiService.newInstance(this);
        String userCode = SP_Utils.getString("usercode", null);
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        Call<BaseEntity> call = apiService.registerToken(new PushHeader(ct, userCode, manufacturer, token));
        call.enqueue(new retrofit2.Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                if (response.isSuccessful()) {
                    BaseEntity mEntity = response.body();
                    if (1 == mEntity.getCode()) {
                    } else if (-2 == mEntity.getCode()) {
                        setToken(21);
                    } else {
                        MsgType.showMsg(ct, mEntity.getCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
            }
        });
    };

    public void initPush() {
        // Observing with this activity as owner delivers the current token at once if one is set,
        // and later ones while started; onStop removes the observer, so each resume attaches it
        // again.
        MyApplication.getInstance1().pushToken.observe(this, observer);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        // Creates the channel only when no channel with id KL_news exists yet, with badge, light
        // and vibration turned on.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("KL_news");
        if (notificationChannel == null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setShowBadge(true);
            // enable Notification light
            channel.enableLights(true);
            // determine vibration or not
            channel.enableVibration(true);
            // display badge
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops orientation sensing while paused; onResume enables it again.
        if (mOrientationDetector != null)
            mOrientationDetector.disable();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // get playing video status
        int status = mainActicityBinding.playerUi.getStatus();
        if (status != 2) {
            isResumePlay = true;
        }
        // stop playing video
        mainActicityBinding.playerUi.stopPlay();

        if (myWifiThread != null) {
            blagg = false;
        }

        // Removes the push observer and the gateway callbacks added in onResume.
        MyApplication.getInstance1().pushToken.removeObserver(observer);

        //----------------add device---Unsubscribe---------
        MyApplication.MyCallBack.getInstance().unRegister(call);
        MyApplication.MyCallBack.getInstance().unRegister(mainActivityCallback);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release playing source
        mainActicityBinding.playerUi.releasePlayer();
        for (Video vt : Appdate.arrayList) {
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.isRecycled();
            bitmap = null;
        }
        System.gc();
        tag = 0;

        if (dialogSpeech != null) {
            dialogSpeech.destroyIat();
        }
    }

    @Override
    public void onPlayFail(EZUIError error) {
        // UE104 is ignored and UE108 shows the missing-recording message; other errors are not
        // reported.
        if (error.getErrorString().equals("UE104")) {
        } else if (error.getErrorString().equalsIgnoreCase("UE108")) {
            Toast.makeText(this, getString(R.string.string_not_found_recordfile), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPlayTime(Calendar calendar) {
    }

    @Override
    public void onPlayFinish() {
    }

    @Override
    public void onPlaySuccess() {
    }

    @Override
    public void onPrepared() {
        // The player calls this once the URL is prepared, and playback starts here.
        mainActicityBinding.playerUi.startPlay();
    }

    @Override
    public void onVideoSizeChange(int i, int i1) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the surface for the new orientation; this needs the orientation detector that
        // play creates.
        setSurfaceSize();
    }

    private void setSurfaceSize() {
        // Portrait passes the screen width and 0 as height, landscape the full screen size:
        // 1080x1920 in portrait gives (1080, 0), and the same screen turned gives (1920, 1080).
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        if (!mOrientationDetector.isWideScrren()) {// 竖屏
            mainActicityBinding.playerUi.setSurfaceSize(dm.widthPixels, 0);
        } else {// 横屏
            mainActicityBinding.playerUi.setSurfaceSize(dm.widthPixels, dm.heightPixels);
        }
    }

    @Override
    public void onWindowSizeChanged(int w, int h, int oldw, int oldh) {
        // Called by the window size notifier that play creates, so the detector exists by then.
        if (null != mainActicityBinding.playerUi)
            setSurfaceSize();
    }

    /**
     * Tracks device rotation in 90-degree steps; when the step changes while the activity is
     * locked to portrait or landscape, it switches the request to SCREEN_ORIENTATION_SENSOR so the
     * screen follows the sensor again.
     */
    public class MyOrientationDetector extends OrientationEventListener {
        private WindowManager mWindowManager;
        private int mLastOrientation = 0;

        public MyOrientationDetector(Context context) {
            super(context);
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        public boolean isWideScrren() {
            Display display = mWindowManager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // Wide means the display is currently wider than it is tall, as 1920x1080.
            return (point.x > point.y) ? true : false;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int temp = getCurentOrientationEx(orientation);
            // Acts only when the bucket changes, so small wobbles inside one bucket do nothing.
            if (temp != mLastOrientation) {
                mLastOrientation = temp;
                int curOrientation = getRequestedOrientation();

                if (curOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || curOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }

        /**
         * @return 0: portrait; 90: landscape; 180: reverse portrait; 270: reverse landscape
         */
        private int getCurentOrientationEx(int orientation) {
            // Buckets degrees around each axis: 100 gives 90, 200 gives 180, and 320 and 44 give
            // 0. ORIENTATION_UNKNOWN, -1, falls in no range and also gives 0.
            int a = 0;
            if (orientation >= 315 || orientation < 45) {
            } else if (orientation >= 45 && orientation < 135) {
                a = 90;
            } else if (orientation >= 135 && orientation < 225) {
                a = 180;
            } else if (orientation >= 225 && orientation < 315) {
                a = 270;
            }
            return a;
        }
    }
//-----------------------------------video end---------------------------

    private class SearchThread implements Runnable {
        @Override
        public void run() {

        }
    }

    /**
     * Waits 100 ms before starting the camera connections; any exception, an interrupt included,
     * is swallowed.
     */
    class StartPPPPThread implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(100);
                StartCameraPPPP();
            } catch (Exception l) {

            }
        }

    }

    private void StartCameraPPPP() {
        for (Video vt : Appdate.arrayList) {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts message 1 to updateListHandler, which shows the search results; startSearch schedules
     * it SEARCH_TIME after the search starts.
     */
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            Message message = updateListHandler.obtainMessage();
            message.what = 1;
            updateListHandler.sendMessage(message);
        }
    };

    private void findView() {
        // Clears both lists first so repeated calls do not stack renders; afterwards index 0 holds
        // the only GL surface and its MyRender.
        renders.clear();
        surfaceViews.clear();
        // video list view
        vedioListView = (ListView) findViewById(R.id.listView1);
        GLSurfaceView surfaceView = findViewById(R.id.mysurfaceview);
        MyRender render = new MyRender(surfaceView);
        surfaceView.setRenderer(render);
        renders.add(render);
        surfaceViews.add(surfaceView);
    }

    Handler updateListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 ends a search: with results, a dialog lists them with a button that
            // searches again and a cancel button; with none, a toast is shown and isSearched
            // resets.
            if (msg.what == 1) {
                listAdapter.notifyDataSetChanged();
                if (listAdapter.getCount() > 0) {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(ct);
                    dlg.setTitle(MainActivity.this.getResources().getString(R.string.add_search_result));
                    dlg.setPositiveButton(MainActivity.this.getResources().getString(R.string.refresh),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startSearch();
                                }
                            });
                    dlg.setNegativeButton(MainActivity.this.getResources().getString(R.string.str_cancel), null);
                    dlg.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, Object> item = listAdapter.getItemContent(which);
                            if (item == null)
                                return;

                            String name = (String) item.get("camera_name");
                            String uid = (String) item.get("cameraid");
                        }
                    });
                    dlg.show();
                } else {
                    Toast.makeText(ct,
                            MainActivity.this.getResources().getString(R.string.add_search_no), Toast.LENGTH_LONG).show();
                    isSearched = false;
                }

            }
        }
    };

    private void startSearch() {
        // Empties the result list, starts the search worker and schedules the result dialog 3
        // seconds later.
        listAdapter.ClearAll();
        AppExecutors.getInstance().networkIO().execute(new SearchThread());
        updateListHandler.postDelayed(updateThread, SEARCH_TIME);
    }

    public void set() {
        Context context;
        context = ct;
        // Builds a new adapter over the current Appdate.arrayList and attaches it, so the view
        // shows the list that getVedioList replaced.
        vedioListAdapter = new VedioListAdapter(context, Appdate.arrayList);
        vedioListView.setAdapter(vedioListAdapter);
    }

    private void done() {
        // Registers this activity for camera client callbacks, starts the bridge service and
        // launches the connection worker; the 100 ms sleep blocks the calling thread, which is the
        // network executor when showSP calls this.
        BridgeService.setIpcamClientInterface(this);
        InitParams();
        AppExecutors.getInstance().networkIO().execute(new StartPPPPThread());
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void InitParams() {
        // Starting a service that already runs only delivers another start command, so repeated
        // calls keep a single BridgeService.
        Intent intent = new Intent();
        intent.setClass(ct, BridgeService.class);
        startService(intent);
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public synchronized void run() {
                try {
                    Date date = new Date();
                    date.getTime();
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public void callBackSearchResultData(int deviceType, String mac, String name, String deviceId, String ipAddress, int port) {
        if (!listAdapter.AddCamera(mac, name, deviceId))
            return;
    }

    private Handler PPPPMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bd = msg.getData();
            // Status message 0 maps the parameter to a status string and tag: 0 and 1 give
            // connecting states with tag 2, 2 gives online with tag 1, and 3, 4, 6 and 7 give
            // failures with tag 0, while 5 and unknown values change only the string. Other
            // message types keep the previous string. The string goes into entry postion2 and its
            // surface resumes; showSP compares it with the online string.
            int msgparam = bd.getInt(STR_MSG_PARAM);
            int msgtype = msg.what;
            String did = bd.getString(STR_DID);
            if (msgtype == 0) {
                switch (msgparam) {
                    case 0:
                        resid = R.string.pppp_status_connecting;
                        tag = 2;
                        break;
                    case 1:
                        resid = R.string.pppp_status_initialing;
                        tag = 2;
                        break;
                    case 2:
                        resid = R.string.pppp_status_online;
                        tag = 1;
                        break;
                    case 3:
                        resid = R.string.pppp_status_connect_failed;
                        tag = 0;
                        break;
                    case 4:
                        resid = R.string.pppp_status_disconnect;
                        tag = 0;
                        break;
                    case 5:
                        resid = R.string.pppp_status_invalid_id;
                        break;
                    case 6:
                        resid = R.string.device_not_on_line;
                        tag = 0;
                        break;
                    case 7:
                        resid = R.string.pppp_status_connect_timeout;
                        tag = 0;
                        break;
                    default:
                        resid = R.string.pppp_status_unknown;
                        break;
                }

            }
            if (Appdate.arrayList.size() > 0) {
                Appdate.arrayList.get(postion2).setState(getString(resid));
                surfaceViews.get(postion2).onResume();
            }
            vedioListView.setAdapter(vedioListAdapter);
        }
    };
    /**
     * resid holds the last status string resource; tag is 1 online, 2 connecting and 0 failed, as
     * PPPPMsgHandler sets it.
     */
    private int resid = 0;
    private int tag = 0;

    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        // Runs on the bridge's thread and forwards the event to the main thread through
        // PPPPMsgHandler; status events of type 0 are also broadcast as drop with the parameter
        // under ifdrop.
        Bundle bd = new Bundle();
        msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt(STR_MSG_PARAM, param);
        bd.putString(STR_DID, did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
        if (type == 0) {
            intentbrod.putExtra("ifdrop", param);
            ct.sendBroadcast(intentbrod);
        }
    }

    Message msg;
    private MyWifiThread myWifiThread = null;
    private boolean blagg = false;
    private Intent intentbrod = null;
    private int postion;
    /**
     * Index into Appdate.arrayList and surfaceViews that PPPPMsgHandler updates; no method of this
     * class assigns it, so it stays 0.
     */
    private int postion2;
    private WifiManager manager = null;
    private WifiInfo info = null;

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {
        // Decodes the snapshot, copies it at scale 1 and stores it on entry 0; the bytes must be a
        // decodable image, since a null bitmap throws in createBitmap.
        bitmap = BitmapFactory.decodeByteArray(bImage, 0, len);

        Matrix m = new Matrix();
        m.postScale(1f, 1f); // 长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        Appdate.arrayList.get(0).setCameBitmap(bitmap);

        vedioListAdapter = new VedioListAdapter(ct, Appdate.arrayList);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1: H264 frame, 2: MJPEG frame
            if (msg.what == 1 || msg.what == 2) {
                setViewVisible();
            }

            // Any camera message marks the slide-in hint as seen.
            if(!isPTZPrompt)
                isPTZPrompt = true;

            switch (msg.what) {
                case 1:
                    int postion1 = 0;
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

                    String was = (String) msg.obj;
                    // The frame goes to the render at the index of the entry whose uid equals the
                    // device id in msg.obj; renders must be as long as Appdate.arrayList, which
                    // getVedioList keeps at one entry.
                    for (int i = 0; i < Appdate.arrayList.size(); i++) {

                        if (Appdate.arrayList.get(i).getUid().equals(was)) {
                            postion1 = i;
                            renders.get(postion1).writeSample(videodata, nVideoWidths, nVideoHeights);
                        }

                    }
                    break;
                case 2:
                    if (reslutionlist.size() == 0) {
                        if (nResolution == 1) {
                            isvga = true;
                            isqvga = false;
                            addReslution(stvga, isvga);
                        } else if (nResolution == 0) {
                            isqvga = true;
                            isvga = false;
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
                                isqvga = true;
                                isvga = false;
                                addReslution(stqvga, isqvga);
                            }
                        }
                    }

                    // An undecodable MJPEG frame releases the gate and is dropped, so the next
                    // frame is accepted.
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
            }
            // Clearing the gate lets callBaceVideoData accept the next frame; until then newer
            // frames are dropped, so at most one frame waits for the main thread.
            if (msg.what == 1
                    || msg.what == 2) {
                bDisplayFinished = true;
            }
        }
    };
    /**
     * Resolution code from callBackCameraParamNotify; mHandler maps codes 0 to 5 of H264 cameras
     * and 0 and 1 of MJPEG cameras to a resolution name.
     */
    private int nResolution = 0;

    private void setViewVisible() {
        getCameraParams();
    }

    private void getCameraParams() {
    }

    private void addReslution(String resolution, boolean istrue) {
        // Replaces any entry for strDID with a map holding one resolution name and its flag, so
        // each camera keeps only its latest resolution.
        if (reslutionlist.size() == 0) {

        } else {
            if (reslutionlist.containsKey(strDID)) {
                reslutionlist.remove(strDID);
            }
        }
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put(resolution, istrue);
        reslutionlist.put(strDID, map);
    }

    private void getReslution() {
        // Sets the flag of the first stored name in the order qvga, vga, qvga1, vga1, p720, high,
        // middle, max; the other flags keep their values.
        if (reslutionlist.containsKey(strDID)) {
            Map<Object, Object> map = reslutionlist.get(strDID);
            if (map.containsKey("qvga")) {
                isqvga = true;
            } else if (map.containsKey("vga")) {
                isvga = true;
            } else if (map.containsKey("qvga1")) {
                isqvga1 = true;
            } else if (map.containsKey("vga1")) {
                isvga1 = true;
            } else if (map.containsKey("p720")) {
                isp720 = true;
            } else if (map.containsKey("high")) {
                ishigh = true;
            } else if (map.containsKey("middle")) {
                ismiddle = true;
            } else if (map.containsKey("max")) {
                ismax = true;
            }
        }

    }

    @Override
    public void callBackAudioData(byte[] pcm, int size) {
    }

    private String strDID = null;
    /**
     * videodata and videoDataLen pass from the bridge thread to mHandler; bDisplayFinished gates
     * them so the buffer is not replaced while the handler still uses it.
     */
    private byte[] videodata = null;
    private boolean bInitCameraParam = false;
    private int nBrightness = 0;
    private int nContrast = 0;
    private int videoDataLen = 0;
    private Bitmap mBmp;
    private boolean bDisplayFinished = true;
    private boolean ismax = false, ishigh = false, isp720 = false, ismiddle = false, isqvga1 = false, isvga1 = false,
            isqvga = false, isvga = false;
    private String stmax = "max", sthigh = "high", stp720 = "p720", stmiddle = "middle", stqvga1 = "qvga1",
            stvga1 = "vga1", stqvga = "qvga", stvga = "vga";
    private boolean isTakepic = false;

    public void getVedioList(MainDevice mDevice) {
        // Replaces the camera list with one entry for this device, with the long address as uid,
        // the camera password and the user name admin, and makes that uid the strDID used for
        // resolutions. It then binds a double-tap listener on the matching surface: a second tap
        // within 500 ms opens VedioItemListActivity when the entry is online, after copying its
        // name, uid and password to SystemValue and clearing every state, and shows a toast
        // otherwise.
        Appdate.arrayList.clear();
        List<Video> list = new ArrayList<>();
        Video video = new Video();
        video.setUid(mDevice.getLong_address());
        video.setPassword(mDevice.getCamera_pwd());
        video.setRoonName("");
        video.setVedioName("admin");
        video.setDeviceName(mDevice.getNickname());
        video.setId(mDevice.getDevice_id());
        video.setRoomId(mDevice.getRoom_id());
        video.setDeviceType(mDevice.getDevice_type());
        list.add(video);
        Appdate.arrayList = (ArrayList<Video>) list;
        if (Appdate.arrayList.size() > 0) {
            strDID = Appdate.arrayList.get(0).getUid();
        }
        for (int i = 0; i < Appdate.arrayList.size(); i++) {
            final int position1 = i;
            surfaceViews.get(i).setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // two click
                    if (firstClick != 0 && System.currentTimeMillis() - firstClick > 500) {
                        count = 0;
                    }

                    count++;
                    if (count == 1) {
                        firstClick = System.currentTimeMillis();
                    } else if (count == 2) {
                        // two click
                        lastClick = System.currentTimeMillis();

                        // time
                        if (lastClick - firstClick < 500) {
                            String states = ct.getResources().getString(R.string.pppp_status_online);
                            if (states.equals(Appdate.arrayList.get(position1).getState())) {
                                SystemValue.deviceName = Appdate.arrayList.get(position1).getVedioName();
                                SystemValue.deviceId = Appdate.arrayList.get(position1).getUid();
                                SystemValue.devicePass = Appdate.arrayList.get(position1).getPassword();
                                for (int j = 0; j < Appdate.arrayList.size(); j++) {
                                    Appdate.arrayList.get(j).setState("");
                                }
                                Intent mIntent = new Intent();
                                mIntent.setClass(ct, VedioItemListActivity.class);
                                startActivity(mIntent);
                                stopPlay();
                            } else {
                                Toast.makeText(ct, "摄像头未连接", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Every second tap resets the counter, fast enough or not.
                        clear();
                    }
                }
                return false;
            });
        }

    }

    private void setToken(int type) {
        // Refreshes the access token and on success repeats the call that got -2: 1 runs
        // validationVersion and 2 runs updataData; other types and failures do nothing more.
        RefreshTokenHelper mTokenHelper = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (type) {
                    case 1:
                        validationVersion();
                        break;
                    case 2:
                        updataData();
                        break;
                }
            }

            @Override
            public void onFailed(int i) {

            }
        });
        mTokenHelper.refreshAccessToken();
    }

    private void setToken1(String srt1, String srt2, int type) {
        // Like setToken but repeats a rename step: 1 runs updDevice and 2 runs updataData1, with
        // the same name and position.
        RefreshTokenHelper mTokenHelper = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {

                switch (type) {
                    case 1:
                        updDevice(srt1, srt2);
                        break;
                    case 2:
                        updataData1(srt1, srt2);

                        break;
                }
            }

            @Override
            public void onFailed(int i) {

            }
        });
        mTokenHelper.refreshAccessToken();
    }

    /**
     * Check version
     */
    private void validationVersion() {
        // Sends the family id with the stored data version; 1 means up to date, -2 refreshes the
        // token and repeats, 10010 means the local copy is stale and reloads everything, and other
        // codes show a message.
        String familyId = SP_Utils.getString("familyId", "");
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService apiService = ApiService.newInstance(ct);
        ValidationVersionHeader versionHeader = new ValidationVersionHeader(ct, familyId, dataVersion);
        retrofit2.Call<VaildationVersionEntity> call = apiService.validationVersion(versionHeader);
        call.enqueue(new retrofit2.Callback<VaildationVersionEntity>() {
            @Override
            public void onResponse(retrofit2.Call<VaildationVersionEntity> call, Response<VaildationVersionEntity> response) {
                VaildationVersionEntity mEntity = response.body();
                if (mEntity == null)
                    return;
                if (1 == mEntity.getCode()) {

                } else if (-2 == mEntity.getCode()) {
                    setToken(1);
                } else if (10010 == mEntity.getCode()) {
                    updataData();
                } else {
                    MsgType.showMsg(ct, mEntity.getCode());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<VaildationVersionEntity> call, Throwable t) {
            }
        });
    }

    /**
     * Reloads floors, rooms, devices and hosts from the server
     */
    private void updataData() {
        // Downloads the whole family tree and replaces the local copy: every floor, room, device
        // and host row is deleted before the new lists are saved, and the new data version is
        // stored. Devices start with state "0". The local deviceList shadows the field; setData
        // then refills the field from the new rows.
        ApiService apiService = ApiService.newInstance(ct);
        UpdataDataHeader dataHeader = new UpdataDataHeader(ct, familyId);
        retrofit2.Call<UpdataDataEntity> call = apiService.updataData(dataHeader);
        call.enqueue(new retrofit2.Callback<UpdataDataEntity>() {
            @Override
            public void onResponse(retrofit2.Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                Log.i("TAG", "updataData-onResponse");
                UpdataDataEntity pEntity = response.body();
                if (pEntity == null)
                    return;
                if (1 == pEntity.getCode()) {
                    List<UpdataDataEntity.DataBean> list = pEntity.getData();
                    List<Floor> floorList = new ArrayList<>();
                    List<Room> roomList = new ArrayList<>();
                    List<Device> deviceList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Floor
                        UpdataDataEntity.DataBean dataBean = list.get(i);
                        Floor floor = new Floor(familyId, dataBean.getFloor_id(), dataBean.getFloor_name());
                        floorList.add(floor);
                        // Room
                        List<UpdataDataEntity.DataBean.RoomInfoBean> roomList1 = dataBean.getRoomInfo();
                        for (int j = 0; j < roomList1.size(); j++) {
                            UpdataDataEntity.DataBean.RoomInfoBean roomBean = roomList1.get(j);
                            Room room = new Room(familyId, roomBean.getFloor_id(), roomBean.getRoom_id(), roomBean.getRoom_name(),
                                    roomBean.getRoom_ico());
                            roomList.add(room);
                            // Device
                            List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceList1 = roomBean.getDeviceInfo();
                            for (int k = 0; k < deviceList1.size(); k++) {
                                UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean deviceBean = deviceList1.get(k);
                                Device device = new Device(familyId, deviceBean.getHost_code(), deviceBean.getNickname(),
                                        deviceBean.getDevice_type(), deviceBean.getDevice_small_type(), deviceBean.getShort_address(), deviceBean.getDevice_address(),
                                        deviceBean.getDevice_id(), dataBean.getFloor_id(), roomBean.getRoom_id(), deviceBean.getCamera_pwd(), "0");
                                deviceList.add(device);
                            }
                        }
                    }

                    // Host
                    List<Host> hostList = new ArrayList<>();
                    List<UpdataDataEntity.MsgBean> msgList = pEntity.getMsg();
                    for (int i = 0; i < msgList.size(); i++) {
                        UpdataDataEntity.MsgBean msgBean = msgList.get(i);
                        Host host = new Host(familyId, msgBean.getHost_code(), msgBean.getHost_name(), msgBean.getHost_type());
                        hostList.add(host);
                    }

                    DataSupport.deleteAll(Host.class);
                    DataSupport.deleteAll(Floor.class);
                    DataSupport.deleteAll(Room.class);
                    DataSupport.deleteAll(Device.class);
                    DataSupport.saveAll(hostList);
                    DataSupport.saveAll(floorList);
                    DataSupport.saveAll(roomList);
                    DataSupport.saveAll(deviceList);
                    SP_Utils.saveString("dataVersion", pEntity.getFamily_data_version());
                    setData();
                    // the scene query in onResume found no hosts before this first download
                    viewModel.findModel();
                } else if (-2 == pEntity.getCode()) {
                    setToken(2);
                } else {
                    MsgType.showMsg(ct, pEntity.getCode());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<UpdataDataEntity> call, Throwable t) {
            }
        });
    }

    /**
     * Renames a device
     * @param nickName
     * @param position
     */
    private void updDevice(final String nickName, String position) {
        // Renames the device at position in deviceList, so the position must still index that list
        // when the reply arrives. Code 1 stores the name by device id, saves the new data version
        // and redraws; -2 refreshes the token and retries, 10010 reloads all data and retries, and
        // other codes show a message.
        String version = SP_Utils.getString("dataVersion", "");
        ApiService apiService = ApiService.newInstance(ct);
        UpdDeviceHeader updDeviceHeader = new UpdDeviceHeader(ct, familyId, deviceList.get(Integer.parseInt(position)).getDevice_id(),
                version, nickName);
        retrofit2.Call<UpdDeviceEntity> call = apiService.updDevice(updDeviceHeader);
        call.enqueue(new retrofit2.Callback<UpdDeviceEntity>() {
            @Override
            public void onResponse(retrofit2.Call<UpdDeviceEntity> call, Response<UpdDeviceEntity> response) {
                UpdDeviceEntity pEntity = response.body();
                Log.i("TAG", "updDevice-onResponse");
                if (pEntity == null)
                    return;
                if (1 == pEntity.getCode()) {
                    // 局部更新需要服务提供的版本号进行匹配.
                    UpdDeviceEntity.DataBean dataBean = pEntity.getData();
                    ContentValues value = new ContentValues();
                    value.put("nickname", nickName);
                    DataSupport.updateAll(Device.class, value, "device_id = ?",
                            deviceList.get(Integer.parseInt(position)).getDevice_id());
                    SP_Utils.saveString("dataVersion", dataBean.getData_version());
                    deviceList.get(Integer.parseInt(position)).setNickname(nickName);
                    deviceList.get(Integer.parseInt(position)).setSelect(false);
                    adapter.notifyDataSetChanged();
                } else if (-2 == pEntity.getCode()) {
                    setToken1(nickName, position, 1);
                } else if (10010 == pEntity.getCode()) {
                    updataData1(nickName, position);
                } else {
                    MsgType.showMsg(ct, pEntity.getCode());
                }
            }

            @Override
            public void onFailure(Call<UpdDeviceEntity> call, Throwable t) {
            }
        });
    }

    /**
     * Reloads the family data, then retries the rename
     * @param nickName
     * @param position
     */
    private void updataData1(final String nickName, String position) {
        // Same reload as updataData, followed by the rename it was called for; unlike updataData
        // it does not query the scenes again.
        ApiService apiService = ApiService.newInstance(ct);
        UpdataDataHeader dataHeader = new UpdataDataHeader(ct, familyId);
        retrofit2.Call<UpdataDataEntity> call = apiService.updataData(dataHeader);
        call.enqueue(new retrofit2.Callback<UpdataDataEntity>() {
            @Override
            public void onResponse(retrofit2.Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                UpdataDataEntity pEntity = response.body();
                Log.i("TAG", "updataData1-onResponse");
                if (pEntity == null)
                    return;
                if (1 == pEntity.getCode()) {
                    List<UpdataDataEntity.DataBean> list = pEntity.getData();
                    List<Floor> floorList = new ArrayList<>();
                    List<Room> roomList = new ArrayList<>();
                    List<Device> deviceList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Floor
                        UpdataDataEntity.DataBean dataBean = list.get(i);
                        Floor floor = new Floor(familyId, dataBean.getFloor_id(), dataBean.getFloor_name());
                        floorList.add(floor);
                        // Room
                        List<UpdataDataEntity.DataBean.RoomInfoBean> roomList1 = dataBean.getRoomInfo();
                        for (int j = 0; j < roomList1.size(); j++) {
                            UpdataDataEntity.DataBean.RoomInfoBean roomBean = roomList1.get(j);
                            Room room = new Room(familyId, roomBean.getFloor_id(), roomBean.getRoom_id(), roomBean.getRoom_name(),
                                    roomBean.getRoom_ico());
                            roomList.add(room);
                            // Device
                            List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceList1 = roomBean.getDeviceInfo();
                            for (int k = 0; k < deviceList1.size(); k++) {
                                UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean deviceBean = deviceList1.get(k);
                                Device device = new Device(familyId, deviceBean.getHost_code(), deviceBean.getNickname(),
                                        deviceBean.getDevice_type(), deviceBean.getDevice_small_type(), deviceBean.getShort_address(), deviceBean.getDevice_address(),
                                        deviceBean.getDevice_id(), dataBean.getFloor_id(), roomBean.getRoom_id(), deviceBean.getCamera_pwd(), "0");
                                deviceList.add(device);
                            }
                        }
                    }

                    // Host
                    List<Host> hostList = new ArrayList<>();
                    List<UpdataDataEntity.MsgBean> msgList = pEntity.getMsg();
                    for (int i = 0; i < msgList.size(); i++) {
                        UpdataDataEntity.MsgBean msgBean = msgList.get(i);
                        Host host = new Host(familyId, msgBean.getHost_code(), msgBean.getHost_name(), msgBean.getHost_type());
                        hostList.add(host);
                    }
                    DataSupport.deleteAll(Host.class);
                    DataSupport.deleteAll(Floor.class);
                    DataSupport.deleteAll(Room.class);
                    DataSupport.deleteAll(Device.class);
                    DataSupport.saveAll(hostList);
                    DataSupport.saveAll(floorList);
                    DataSupport.saveAll(roomList);
                    DataSupport.saveAll(deviceList);
                    SP_Utils.saveString("dataVersion", pEntity.getFamily_data_version());
                    setData();
                    updDevice(nickName, position);

                } else if (-2 == pEntity.getCode()) {
                    setToken1(nickName, position, 2);
                } else {
                    MsgType.showMsg(ct, pEntity.getCode());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<UpdataDataEntity> call, Throwable t) {
            }
        });
    }

    public void showCamera() {
        // Requests the permissions PermissionUtils manages; the result comes back through
        // onRequestPermissionsResult to mPermissionGrant.
        PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to the double-click exit helper, whose return value decides whether the
        // event is consumed.
        return mDoubleClickExit.onKeyDown(keyCode, event);
    }

    @Override
    public void callBackH264Data(byte[] h264Data, int type, int size) {
    }

    @Override
    public void callBaceVideoData(String did, byte[] videoBuffer, int h264Data, int len, int width, int height) {
        // Drops frames while the previous one is still being drawn, then stores the buffer and
        // posts it: type 1 H264 frames also set nVideoWidths and nVideoHeights, and others become
        // message 2 and are decoded on the main thread.
        if (!bDisplayFinished) {
            return;
        }
        bDisplayFinished = false;
        videodata = videoBuffer;
        videoDataLen = len;

        Message msg = new Message();
        msg.obj = did;
        if (h264Data == 1) {
            nVideoWidths = width;
            nVideoHeights = height;
            if (isTakepic) {
                isTakepic = false;
                ByteBuffer buffer = ByteBuffer.wrap(new byte[width * height * 2]);
                mBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                mBmp.copyPixelsFromBuffer(buffer);
            }
            isH264 = true;
            msg.what = 1;
        } else {
            msg.what = 2;
        }
        mHandler.sendMessage(msg);
    }

    public boolean isH264 = false;

    /**
     * Frame size from the last H264 callback or the last decoded MJPEG bitmap; mHandler passes it
     * to writeSample.
     */
    public int nVideoWidths = 0;
    public int nVideoHeights = 0;

    @Override
    public void CameraStatus(String did, int status) {
    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
    }

    //--------------------save mirror mode value--------------------
    private Handler deviceParamsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Turns the flip parameter into the two mirror flags; values outside 0 to 3 leave them
            // unchanged.
            switch (msg.what) {
                case 0: // normal
                    m_bUpDownMirror = false;
                    m_bLeftRightMirror = false;
                    break;
                case 1: // vertical flip
                    m_bUpDownMirror = true;
                    m_bLeftRightMirror = false;
                    break;
                case 2: // horizontal reversal
                    m_bUpDownMirror = false;
                    m_bLeftRightMirror = true;
                    break;
                case 3: // vertical + horizontal reversal
                    m_bUpDownMirror = true;
                    m_bLeftRightMirror = true;
                    break;
            }
        }
    };

    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int param1,
            int param2, int flip) {
        // Runs on the bridge thread; mHandler reads the resolution on the next frame, and the flip
        // value reaches the main thread as a message.
        nBrightness = brightness;
        nContrast = contrast;
        nResolution = resolution;
        bInitCameraParam = true;
        deviceParamsHandler.sendEmptyMessage(flip);
    }

    @Override
    public void callBackUserParams(String strUser1, String strPwd1, String strUser2, String strPwd2, String strUser3,
            String strPwd3, String strCurUser) {    }

    @Override
    public void CallBackGetStatus(String strDID, String resultId, int status) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Adapter for the scene panel; every call reads the view model's current model list.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder> {
        @Override
        public ItemAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(ct);
            View view = inflater.inflate(R.layout.main_leftview_item, parent, false);
            return new ItemAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemAdapter.MyViewHolder holder, int position) {
            holder.tv_name.setText(viewModel.getModelList().get(position).getName());
            holder.iv_icon.setImageResource(sight[viewModel.getModelList().get(position).getIcon()]);
            // A tap runs the scene: type "zig" sends a control with the scene's device id and
            // numeric position, any other type a command for the air models by position string;
            // zig scenes need a decimal position string.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Model model = viewModel.getModelList().get(position);

                    if ("zig".equals(model.getType())) {
                        // normal
                        viewModel.control(model.getDeviceId(), Integer.parseInt(model.getPosition()));
                    } else {
                        //air
                        viewModel.controlAir(model.getPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows the arrow only with more than four scenes; getItemCount runs on every layout
            // pass, so this overrides the scroll listener's choice.
            if (viewModel.getModelList().size() <= 4) {
                iv_jt.setVisibility(View.GONE);
            } else {
                iv_jt.setVisibility(View.VISIBLE);
            }

            return viewModel.getModelList().size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            ImageView iv_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                iv_icon = itemView.findViewById(R.id.iv_icon);
            }
        }

    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        /**
         * Pads each side of every item by space pixels, so neighbours end up twice that apart, 40
         * px for the 20 passed in initView.
         */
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

    /**
     * Drag behaviour for the device grid: a long press drags in all four directions, swipes are
     * off, each move reorders deviceList and stores the order for the room, and a release far
     * above the list opens the room picker for the dragged device.
     */
    public class ItemCallback extends ItemTouchHelper.Callback {
        // set when an item is dragged far above the list
        boolean outOfBoundsTop = false;
        private MyAdapter adapter;

        public ItemCallback(MyAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // An adapter position equal to deviceList.size(), one past the last device, can be
            // neither dragged nor used as a drop target.
            if (viewHolder.getAdapterPosition() == deviceList.size()) {
                return makeMovementFlags(0, 0);
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            if (target.getAdapterPosition() == deviceList.size()) {
                return false;
            }
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Moves by adjacent swaps so the items in between shift by one: from 1 to 4 it swaps
            // (1,2), (2,3) and (3,4), leaving the dragged device at 4 and the former items 2 to 4
            // at 1 to 3.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(deviceList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(deviceList, i, i - 1);
                }
            }
            // Stores the order for the saved room on every move, so SortHelper.getDeviceList in
            // setData returns it.
            String currentRoomId = SP_Utils.getString("roomId", "");
            SortHelper.saveDeviceList(getApplicationContext(), deviceList, currentRoomId);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Starts the shake animation when a drag begins, unless it is already running.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && !adapter.isStartAmin()) {
                adapter.amin(viewHolder);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            adapter.cancleAnimator();
            // Schedules a full redraw 500 ms after the drop; the condition holds unless the list
            // is scrolling while it computes a layout.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !recyclerView.isComputingLayout()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 500);
            }
            // A release after a drag far above the list opens NewRoomActivity for that device with
            // request 1, whose result rebuilds the grid.
            if (outOfBoundsTop) {
                // dragged out of the list: move the dragged device to another room
                Intent intent = new Intent(ct, NewRoomActivity.class);
                intent.putExtra("deviceId", deviceList.get(viewHolder.getAdapterPosition()).getDevice_id());
                startActivityForResult(intent, 1);
                stopPlay();
            }
            outOfBoundsTop = false;
        }

        @Override
        public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds,
                int totalSize, long msSinceStartScroll) {
            // viewSizeOutOfBounds is negative when the dragged view is above the list; beyond 200
            // px, such as -250, a move to another room is flagged, while -150 is not. The helper
            // calls this repeatedly during a drag, so the last call decides.
            if (viewSizeOutOfBounds < -200) {
                outOfBoundsTop = true;
            } else {
                outOfBoundsTop = false;
            }
            return super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize,
                    msSinceStartScroll);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    /**
     * LiveData that carries the presenter's click codes to ClickObeserver; its overrides only log.
     */
    private class MainClickData extends MutableLiveData<Integer> {

        public MainClickData() {
        }

        @Override
        protected void onActive() {
            super.onActive();
            Log.i("TAG", "onActive()");
        }

        @Override
        protected void onInactive() {
            super.onInactive();
            Log.i("TAG", "onInactive()");
        }

        @Override
        public void setValue(Integer value) {
            super.setValue(value);
            Log.i("TAG", "MainActivity-setValue----");
        }
    }

    private class ClickObeserver implements Observer<Integer> {

        @Override
        public void onChanged(@Nullable Integer integer) {
            Log.i("TAG", "observer-" + integer);
            // Click codes: 1001 opens the popup menu at mainAddMore, 1002 the user screen, 1003
            // the room screen, 1004 the scene panel, 1005 hides the bottom card and 1006 opens
            // messages; a null value throws when unboxed for the switch.
            switch (integer) {
                case 1003:
                    mainActicityBinding.rlCard.setVisibility(View.GONE);
                    Intent intent = new Intent(ct, NewRoomActivity.class);
                    // Request 1 comes back to onActivityResult, which rebuilds the grid.
                    startActivityForResult(intent, 1);
                    stopPlay();
                    break;
                case 1004:
                    mainActicityBinding.edg.showLeftView();
                    break;
                case 1005:
                    mainActicityBinding.rlCard.setVisibility(View.GONE);
                    break;
                case 1001:
                    // Menu entries in display order; MenuPopwindow receives them as a list.
                    String[] strings = {"情景", "音箱", "可视对讲", "常用设备", "安防", "添加设备", "摄像头", "组控", "多控", "键盘绑定"};
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < strings.length; i++) {
                        list.add(strings[i]);
                    }

                    new MenuPopwindow(MainActivity.this, list).showPopupWindow(mainActicityBinding.mainAddMore);

                    break;
                case 1002:
                    Intent intent1 = new Intent(ct, UserActivity.class);
                    // The user screen answers to request 10010, which onActivityResult does not
                    // handle.
                    startActivityForResult(intent1, 10010);
                    stopPlay();
                    break;
                case 1006:
                    startActivity(new Intent(ct, MessageActivity.class));
                    break;
            }

        }
    }
}
