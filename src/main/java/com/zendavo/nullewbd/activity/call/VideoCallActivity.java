/*
 * Runs one video call, outgoing or incoming, between this user and one other. The local room
 * number comes from an HTTP request; call, answer and hang-up messages go over the shared socket
 * manager; a capture object publishes into this side's room and a render object shows the other
 * side's room. For an outgoing call the order is room request, capture, CALL message, then the
 * CALL reply that starts rendering. For an incoming call, answering runs room request, capture,
 * BECALL message, then rendering of the caller's room. Camera and microphone access is checked
 * first, and granted actions are posted to a main-looper handler.
 */
package com.zendavo.nullewbd.activity.call;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zendavo.capture.ui.LiveMultiVideoCallCapture;
import com.zendavo.capture.ui.LiveMultiVideoCallCaptureCallback;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.databinding.WbdVideoCallActivityBinding;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.response.NumResponse;
import com.zendavo.nullewbd.udp.music.MediaSoundUtil;
import com.zendavo.nullewbd.udp.websocket.JsonTools;
import com.zendavo.nullewbd.udp.websocket.MyWsManager;
import com.zendavo.nullewbd.udp.websocket.TcpEventType;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.render.LiveMultiVideoCallRender;
import com.zendavo.render.LiveMultiVideoCallRenderCallback;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class VideoCallActivity extends AppCompatActivity {
    private WbdVideoCallActivityBinding mBinding;
    /**
     * Room number this side captures into, filled by either room request; it is sent as callRoomId
     * when calling and as beCallRoomId when answering.
     */
    String mRoomId;

    private String mMyUserId;
    /**
     * Identifies the call record: it comes from the intent when ringing and from the CALL reply
     * when calling, and goes back in the answer and hang-up messages.
     */
    private String recordId;
    public String regToken,callRoomId,callUser,beCallUser,beCallUserType;
    /**
     * Main-looper handler that runs permission-gated actions; it is created lazily by getHandler
     * and set to null by closeCall, which drops any action still queued.
     */
    private Handler handlers;
    private LiveMultiVideoCallCapture capture;
    private LiveMultiVideoCallRender mLiveMultiRender;
    private String beCallName;
    /**
     * Holds only the no-answer timer, so closeCall can cancel it without touching other queued
     * work.
     */
    private Handler handler;
    /**
     * Set once a CALL reply arrives, which tells the no-answer timer the call was taken.
     */
    private boolean isok;
    /**
     * Value of the "type" intent extra and of the binding's type; ringOff reads the binding's type
     * to decide which side is hanging up.
     */
    public static final int TYPE_BECALL=2;
    public static final int TYPE_CALL=1;
    public static final String CALL_USER="beCallUser";
    public static final String CALL_TYPE="beCallUserType";
    public static final String CALL_NAME="beCallName";


    /**
     * The render's login result only reaches the log: data "0" is success and any other value is
     * failure. Connect, error, disconnect and offline events are ignored.
     */
    private LiveMultiVideoCallRenderCallback liveMultiRenderCallback = new LiveMultiVideoCallRenderCallback() {
        @Override
        public void login(String userId, String data) {
            if("0".equals(data)){
                Timber.tag("ceshi").i("login success");
            }else {
                Timber.tag("ceshi").i("login failed!");
            }
        }
        @Override
        public void connect(String userId) {
        }
        @Override
        public void error(Throwable e) {
        }
        @Override
        public void disconnect() {
        }
        @Override
        public void offline() {
        }
    };

    /**
     * Only logs the created room and capture errors; join, leave and close events are ignored.
     */
    private LiveMultiVideoCallCaptureCallback liveMultiVideoCallCaptureCallback = new LiveMultiVideoCallCaptureCallback() {
        @Override
        public void createSuccess(String roomId) {
            Timber.tag("ceshi").i("roomid ["+roomId+"]");
        }
        @Override
        public void join(String userId) {
        }
        @Override
        public void leave(String userId) {
        }
        @Override
        public void close() {
        }
        @Override
        public void error(Throwable e) {
            Timber.i(e.toString()) ;
        }
    };

    private MyWsManager.Callback callback = new MyWsManager.Callback() {
        @Override
        public void callback(String result) {
            // A malformed body is only printed, and the call state stays as it was.
            try {
                JSONObject body = new JSONObject(result);
                int code = JsonTools.tryGetInt(body, "code");
                // Code 0 means success; any other code shows the server's msg and ends the call.
                if (code == 0) {
                    String msgType = JsonTools.tryGetString(body, "type");
                    // valueOf needs msgType to be the exact name of a TcpEventType constant.
                    TcpEventType type = TcpEventType.valueOf(msgType);

                    switch (type) {
                        case CALL:
                            // Any CALL reply, answered or refused, stops the no-answer timer from
                            // sending its hang-up.
                            isok=true;
                            mBinding.callStatus.setText("正在通话中");
                            JSONObject jsondata = body.getJSONObject("data");
                            String status = JsonTools.tryGetString(jsondata, "status");
                            // Status "1" means the callee answered; anything else closes the call.
                            // For example, status "0" leads to closeCall and finish.
                            if("1".equals(status)){
                                // This local name hides the field: rendering uses the callee's
                                // room, while the field is given the caller's room.
                                String callRoomId = JsonTools.tryGetString(jsondata, "beCallRoomId");
                                VideoCallActivity.this.callRoomId = JsonTools.tryGetString(jsondata, "callRoomId");
                                recordId = JsonTools.tryGetString(jsondata, "recordId");
                                Timber.tag("ceshi1").i("startRender 1");
                                // An older render is disconnected first, so that two renders never
                                // draw into layoutVideo at once.
                                if(mLiveMultiRender!=null)
                                    mLiveMultiRender.LiveDisconnect();
                                startRender(callRoomId);
                            }else {
                                closeCall();
                            }
                            break;
                        case BEHANGUP:
                            closeCall();
                            break;
                    }

                    // A REGISTER reply's data is saved as the token, which init later reads into
                    // regToken.
                    if ("REGISTER".equals(msgType)) {
                        SP_Utils.saveString("token",JsonTools.tryGetString(body,"data"));
                    }else if("BECALL".equals(msgType)){
                    }
                } else {
                    // Error replies of any type end the call, including a failed CALL or HANGUP.
                    String message = JsonTools.tryGetString(body, "msg");
                    Toast.makeText(VideoCallActivity.this, message, Toast.LENGTH_SHORT).show();
                    closeCall();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this,R.layout.wbd_video_call_activity);
        init();
    }

    /**
     * Reads the role from the intent and either rings (incoming) or starts the room request
     * (outgoing). It then wires the hang-up, reject and answer buttons and starts the no-answer
     * timer for outgoing calls.
     */
    public void init() {
        mBinding.setIsCheckVideoShow(true);
        Timber.tag("ceshi").i("VideoCallActivity 打开");
        MyWsManager.getInstance().setCallback(callback);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mMyUserId = SP_Utils.getString("usercode","");
        // Every outgoing socket message carries this token; without one the activity is finished.
        regToken=SP_Utils.getString("token",null);
        if (regToken==null){
            Toast.makeText(this,"token not found!",Toast.LENGTH_LONG).show();
            finish();
        }
        Intent intent = getIntent();
        // A missing "type" extra defaults to 1, so the activity treats itself as the caller.
        int type = intent.getIntExtra("type", 1);
        beCallName = intent.getStringExtra(CALL_NAME);
        beCallUserType = intent.getStringExtra(CALL_TYPE);
        beCallUser=intent.getStringExtra(CALL_USER);
        // When ringing, the caller's room, user and record come from the intent and are stored,
        // because answering sends them back in the BECALL message.
        if(TYPE_BECALL==type){
            mBinding.setType(TYPE_BECALL);
            callRoomId = intent.getStringExtra("callRoomId");
            callUser = intent.getStringExtra("callUser");
            recordId = intent.getStringExtra("recordId");
            String callName=intent.getStringExtra("callName");
            mBinding.setCallInfo(callName+"来电");
            MediaSoundUtil.getInstance(this).playRingSound();
        }else {
            // The caller requests its room at once, and capture and the CALL message follow when
            // that request succeeds.
            mBinding.setType(TYPE_CALL);
            mBinding.setIsCall(true);
            getRoomId();
        }

        mBinding.hangUp.setOnClickListener((v)->{
            ringOff();
        });
        mBinding.jj.setOnClickListener((v)->{
            ringOff();
        });
        // Answering swaps the ringing layout for the call layout, stops the ring and starts the
        // answer chain through getRoomIdBecall.
        mBinding.jt.setOnClickListener((v)->{
            mBinding.callLayout.setVisibility(View.VISIBLE);
            mBinding.beCallLayout.setVisibility(View.GONE);
            getRoomIdBecall();
            MediaSoundUtil.getInstance(this).stopPlay();
        });
        handler=new Handler();
        if(TYPE_BECALL!=type){
            // hang up automatically if the callee has not answered within 30 seconds
            handler.postDelayed(()->{
                // Fires 30000 ms after init. If no CALL reply has set isok by then, it sends a
                // caller-side HANGUP (hangUpType "1") and closes.
                if(isok) {
                    return;
                }else {
                    JSONObject callMsg = new JSONObject();
                    try {
                        callMsg.put("regToken", regToken);
                        callMsg.put("type", "HANGUP");
                        callMsg.put("callType", "2");
                        callMsg.put("callUser", mMyUserId);
                        callMsg.put("hangUpType", "1");
                        callMsg.put("beCallUser", beCallUser);
                        MyWsManager.getInstance().sendJsonData(callMsg.toString());
                        Toast.makeText(this,"对方无人接听,自动挂断", Toast.LENGTH_SHORT).show();
                        closeCall();
                        MediaSoundUtil.getInstance(this).stopPlay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 30000);
        }

        // The checked state drives both the layout binding and whether the capture, once there is
        // one, shows its surface.
        mBinding.videoShow.setOnCheckedChangeListener((v,true_or_false)->{
            mBinding.setIsCheckVideoShow(true_or_false);
            if (capture != null)
                capture.setSurfaceView(true_or_false);
        });
    }

    /**
     * Any earlier capture is closed before a new one is made, so that layoutVideoCapture is never
     * held by two captures at once.
     */
    final void startCapture(String roomId) {
        if (capture != null) {
            capture.close();
            capture = null;
        }

        Log.e("onOpen mRoomId :: %s", ""+roomId);
        // The microphone check runs on a worker thread. Its granted action is posted to the main
        // looper and only then checks the camera, so the capture is built and opened on the main
        // thread, after both checks pass.
        new Thread(()->processWithPermission(()->{
            processWithPermission(()->{
            capture = new LiveMultiVideoCallCapture(this, Constants.host() + ":7781", roomId, mBinding.layoutVideoCapture);
            capture.setCallback(liveMultiVideoCallCaptureCallback);
            capture.open();
        },Manifest.permission.CAMERA);}, Manifest.permission.RECORD_AUDIO)).start();
    }

    /**
     * Builds the render for the given room on layoutVideo, at the same host and port as the
     * capture, once the microphone permission is present.
     */
    final void startRender(String roomId) {
            processWithPermission(()->{
                mLiveMultiRender = new LiveMultiVideoCallRender(this,Constants.host() + ":7781","userId",roomId,mBinding.layoutVideo);
                mLiveMultiRender.setCallback(liveMultiRenderCallback);
            }, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back hangs up as the current role and closes, and it consumes the key so the default
            // back handling does not run.
            case KeyEvent.KEYCODE_BACK:
                ringOff();
                closeCall();
                return true;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroyed without closeCall (by the system, say): the call's capture, render and socket
        // callback are released here.
        MyWsManager.getInstance().removeCallback(callback);
        if (capture != null) {
            capture.close();
            capture = null;
        }
        if(mLiveMultiRender!=null){
            mLiveMultiRender.LiveDisconnect();
        }
        super.onDestroy();
    }

    private void closeCall() {
        // The socket callback is removed first so late messages no longer reach a finishing
        // activity. Clearing handlers drops permission actions that are still pending, and clearing
        // `handler` drops the no-answer timer.
        MyWsManager.getInstance().removeCallback(callback);
        handler.removeCallbacksAndMessages(null);
        if (capture != null) {
            capture.close();
            capture = null;
        }
        if(mLiveMultiRender!=null){
            mLiveMultiRender.LiveDisconnect();
        }
        if (handlers != null) {
            handlers.removeCallbacksAndMessages(null);
            handlers = null;
        }
        MediaSoundUtil.getInstance(this).stopPlay();
        finish();
    }

    /**
     * Asks the socket server to ring beCallUser, passing this side's room as callRoomId so the
     * callee can render it; the status line then shows the callee's name.
     */
    private void call(){
        JSONObject callMsg = new JSONObject();
        try {
            callMsg.put("regToken", regToken);
            callMsg.put("type", "CALL");
            callMsg.put("callUser", mMyUserId);
            callMsg.put("callType", "2");
            callMsg.put("beCallUser",beCallUser);
            callMsg.put("beCallUserType",beCallUserType);
            callMsg.put("beCallName",beCallName);
            callMsg.put("callRoomId", mRoomId);
            MyWsManager.getInstance().sendJsonData(callMsg.toString());
            mBinding.callStatus.setText(String.format("正在呼叫%s...",beCallName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for the caller only. A success with code 0 stores the room, starts capture and sends
     * CALL, in that order. A null body returns silently, a non-zero code or an HTTP error shows a
     * toast, and a network failure shows a dialog.
     */
    private void getRoomId() {
        String usercode = SP_Utils.getString("usercode","");
        ApiService.newInstance(MyApplication.context()).getRoomNumber(usercode).enqueue(new retrofit2.Callback<NumResponse>() {
            @Override
            public void onResponse(Call<NumResponse> call, Response<NumResponse> response) {
                if (response.isSuccessful()) {
                    NumResponse body = response.body();
                    if (body == null) {
                        return;
                    }
                    if (body.getCode() == 0) {
                        mRoomId = body.data.roomNum;
                        startCapture(mRoomId);
                        call();
                    } else {
                        Toast.makeText(VideoCallActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VideoCallActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<NumResponse> call, Throwable t) {
                TongDialog.showDialog(getResources().getString(R.string.net_err),VideoCallActivity.this);
            }
        });
    }

    /**
     * Runs when the callee answers. It handles results the same way as getRoomId, but on success
     * it sends BECALL and then, 500 ms later, renders the caller's room that came from the intent.
     */
    private void getRoomIdBecall() {
        String usercode = SP_Utils.getString("usercode","");
        ApiService.newInstance(MyApplication.context()).getRoomNumber(usercode).enqueue(new retrofit2.Callback<NumResponse>() {
            @Override
            public void onResponse(Call<NumResponse> call, Response<NumResponse> response) {
                if (response.isSuccessful()) {
                    NumResponse body = response.body();
                    if (body == null) {
                        return;
                    }
                    if (body.getCode() == 0) {
                        mRoomId = body.data.roomNum;
                        startCapture(mRoomId);
                        beCall();
                        // This is the handler's thread, which for Retrofit on Android is the main
                        // thread; the delay starts rendering after the BECALL message is sent.
                        new Handler().postDelayed(()->{
                            startRender(callRoomId);
                        }, 500);
                    } else {
                        Toast.makeText(VideoCallActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VideoCallActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NumResponse> call, Throwable t) {
                TongDialog.showDialog(getResources().getString(R.string.net_err),VideoCallActivity.this);
            }
        });
    }

    /**
     * Sends the answer with status "1". beCallRoomId carries this side's own capture room, which
     * is the same key the CALL handler reads to choose the room to render.
     */
    final void beCall(){
        JSONObject callMsg = new JSONObject();
        try {
            callMsg.put("regToken",regToken);
            callMsg.put("type","BECALL");
            callMsg.put("status","1");
            callMsg.put("callUser", callUser);
            callMsg.put("callType", "2");
            callMsg.put("callRoomId",callRoomId);
            callMsg.put("beCallRoomId",mRoomId);
            callMsg.put("recordId",recordId);
            MyWsManager.getInstance().sendJsonData(callMsg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends HANGUP and then closes locally. Closing happens only if the message was built, because
     * a JSONException skips closeCall.
     */
    private void ringOff() {
        JSONObject callMsg = new JSONObject();
        try {
            callMsg.put("regToken",regToken);
            callMsg.put("type","HANGUP");
            callMsg.put("callType","2");
            // For the caller, this user is callUser and hangUpType is "1". For the callee, the
            // roles swap and hangUpType is "2".
            if(TYPE_CALL==mBinding.getType()) {
                callMsg.put("callUser", mMyUserId);
                callMsg.put("hangUpType","1");
                callMsg.put("beCallUser",beCallUser);
            }else {
                callMsg.put("callUser",callUser);
                callMsg.put("hangUpType","2");
                callMsg.put("beCallUser",mMyUserId);
            }
            callMsg.put("recordId",recordId);
            MyWsManager.getInstance().sendJsonData(callMsg.toString());
            closeCall();
            MediaSoundUtil.getInstance(this).stopPlay();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Below API 23 permissions are granted at install time, so the check always passes there.
     */
    protected final boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The shorter overloads fill in a null fallback and DEFAULT_PERMISSION_HINT, and each one ends
     * in the PermissionRunnable version.
     */
    protected final void processWithPermission(@Nullable Runnable executor , @NonNull String permission) {
        processWithPermission(executor, null, permission, DEFAULT_PERMISSION_HINT);
    }

    protected final void processWithPermission(@Nullable Runnable executor , @NonNull String permission, String hint) {
        processWithPermission(executor, null, permission, hint);
    }

    protected final void processWithPermission(@Nullable Runnable executor, @Nullable Runnable fallback, @NonNull String permission) {
        processWithPermission(executor, fallback, permission,  DEFAULT_PERMISSION_HINT);
    }

    protected final void processWithPermission(@Nullable Runnable executor, @Nullable Runnable fallback, @NonNull String permission, @Nullable String hint) {
        processWithPermission(new PermissionRunnable(executor, fallback, permission, hint));
    }

    /**
     * Because hasPermission is true below API 23, the else branch is only reached from API 23 up.
     * When access is missing and no rationale is shown, the request goes out directly.
     */
    protected final void processWithPermission(PermissionRunnable runnable) {
        if (hasPermission(runnable.permissions)) {
            // 已经有权限了，直接执行
            execute(runnable.grantedRunnable);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 缺少权限，首先去询问（shouldShowRequestPermissionRationale 在用户勾选“不再提示”后返回 false）
            if (shouldShowRequestPermissionRationale(runnable.permissions)) {
                // 第一次请求权限时，用户如果拒绝，下一次请求 shouldShowRequestPermissionRationale() 返回 true
                // The dialog is built on the UI thread, as startCapture checks from a worker thread.
                runOnUiThread(() -> new AlertDialog.Builder(this)
                        .setTitle("请授予权限")
                        .setMessage(runnable.reason)
                        .setPositiveButton("朕赏你们", (dialog, which)-> doRequest(runnable))
                        .setNegativeButton("朕偏不", (dialog, which)-> execute(runnable.deniedRunnable))
                        .show());
            } else {
                doRequest(runnable);
            }
        }
    }

    /**
     * Maps the location, storage, phone and camera permissions to a display name; any other
     * permission, the microphone included, gives an empty string.
     */
    private String getChineseName(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "定位";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.CALL_PHONE:
                return "电话";
            case Manifest.permission.CAMERA:
                return "相机";
            default:
                return "";
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void doRequest(PermissionRunnable runnable) {
        // The key is derived from the permission name alone, so the same permission always gets
        // the same code. For example, an absolute hash of 0x12345678 shifted right by 16 gives
        // 0x1234, or 4660, which keeps the code within 16 bits.
        int requestCode = Math.abs(Arrays.hashCode(new String[]{runnable.permissions})) >> 16;
        requestPermissions(new String[]{runnable.permissions}, requestCode);

        // A repeat request for the same permission gets the same code, so its entry takes over the
        // earlier entry's action too, to run first.
        PermissionRunnable earlier = getRunnableSparseArray().get(requestCode);
        if (earlier != null) {
            Runnable first = earlier.grantedRunnable, then = runnable.grantedRunnable;
            runnable = new PermissionRunnable(() -> { execute(first); execute(then); }, runnable.deniedRunnable, runnable.permissions, runnable.reason);
        }
        // append works like put when the key already exists, so the merged entry replaces the
        // earlier one.
        getRunnableSparseArray().append(requestCode, runnable);
    }

    /**
     * Only when every result is granted does the stored granted action run, and it is posted
     * through execute.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The key is rebuilt from the returned permissions array, which matches doRequest's
        // one-element array. An empty array hashes to 1, which gives key 0.
        PermissionRunnable runnable = getRunnableSparseArray().get(Math.abs(Arrays.hashCode(permissions)) >> 16);
        if (runnable != null) {
            boolean isAllGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                execute(runnable.grantedRunnable);
            }
        }
    }

    /**
     * Maps a request code to the action waiting on it; it is created on first use with room for
     * one entry.
     */
    private SparseArray<PermissionRunnable> runnableSparseArray;

    private SparseArray<PermissionRunnable> getRunnableSparseArray() {
        if (runnableSparseArray == null) {
            runnableSparseArray = new SparseArray<>(1);
        }
        return runnableSparseArray;
    }

    /**
     * Null actions are skipped. Posting to the main looper lets callers on any thread, such as
     * startCapture's worker, run UI and capture code safely on the main thread.
     */
    protected final void execute(Runnable runnable) {
        if (runnable != null) {
            getHandler().post(runnable);
        }
    }

    /**
     * Recreates the handler after closeCall has nulled it, so any later execute call still has a
     * queue to post to.
     */
    protected final Handler getHandler() {
        if (handlers == null) {
            handlers = new Handler(Looper.getMainLooper());
        }
        return handlers;
    }
    /**
     * Default rationale text, shown when no other hint is given.
     */
    public static final String DEFAULT_PERMISSION_HINT = "缺少此权限应用将无法执行后续操作。";

    /**
     * Bundles one permission name with the actions to run on grant or on refusal of the rationale,
     * plus the message the rationale dialog shows.
     */
    public static class PermissionRunnable {
        final Runnable deniedRunnable;
        final Runnable grantedRunnable;
        final String permissions;
        final String reason;

        PermissionRunnable(Runnable grantedRunnable, Runnable deniedRunnable, String permissions, String reason) {
            this.deniedRunnable = deniedRunnable;
            this.grantedRunnable = grantedRunnable;
            this.permissions = permissions;
            this.reason = reason;
        }
    }
}
