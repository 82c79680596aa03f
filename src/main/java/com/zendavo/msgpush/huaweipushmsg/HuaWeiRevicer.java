/*
 * Opens an app screen when a Huawei notification event arrives, choosing the screen from a JSON
 * payload. onEvent reads the bundle's pushMsg as a JSON array and takes the first object's type
 * and data. It maps type to an activity class name in this app's package and adds the extras some
 * screens expect. It then starts the activity one second later from a Timer thread. Unknown types
 * open the main screen; a JSON error abandons navigation, but the superclass is still notified.
 * The other overrides log and delegate, and the pass-through handler decodes the bytes only for
 * logging.
 */
package com.zendavo.msgpush.huaweipushmsg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为消息推送接收
 */
public class HuaWeiRevicer extends PushReceiver {

    @Override//通知事件
    public void onEvent(Context context, Event event, Bundle bundle) {
        // Expected shape, e.g. [{"type":"11","data":"{\"classID\":\"7\"}","id":"5"}]; only the
        // first element is used.
        String pushMsg = bundle.getString("pushMsg");//推送消息内容
        Log.e("TAG11", "推送：onEvent");
        try {
            // An empty array makes get(0) throw JSONException, so no screen opens.
            JSONArray jsonArray = new JSONArray(pushMsg);//最外层数组
            JSONObject objectMain = (JSONObject) jsonArray.get(0);//第一个json对象
            // Both type and data are required for every type, even types that never read data. A
            // missing key throws JSONException and stops navigation.
            String type = objectMain.getString("type");//消息种类
            String data = objectMain.getString("data");//消息详细消息
            // Parsed only for type 11, which reads it; for it data that isn't a JSON object stops
            // navigation.
            JSONObject dataObject = "11".equals(type) ? new JSONObject(data) : null;//data字段的json对象
            /*
             * 根据不同的类型跳转不同界面
             * */
            Log.e("TAG11", "点击1" + type);
            // Exactly one branch below fills this intent, each with an explicit component in this
            // app's package. The class must exist under that name, or startActivity fails later on
            // the timer thread.
            Intent pushIntent = new Intent();
            // Types 0 to 4 all open the same notice screen and differ only in extras. For example,
            // "2" sends flag 1, title 校园通知 and type 2, while "4" sends flag 4 and type 2.
            if ("0".equals(type)) {
                //校园公告--公告
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"));
                pushIntent.putExtra("flag", 2).putExtra("title", "校园公告").putExtra("type", 1);
            } else if ("1".equals(type)) {
                //班级公告
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"));
                pushIntent.putExtra("flag", 2).putExtra("title", "班级公告").putExtra("type", 2);
            } else if ("2".equals(type)) {
                //校园通知--通知
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"));
                pushIntent.putExtra("flag", 1).putExtra("title", "校园通知").putExtra("type", 2);
            } else if ("3".equals(type)) {
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"));
                //班级通知
                pushIntent.putExtra("flag", 1).putExtra("title", "班级通知").putExtra("type", 3);
            } else if ("4".equals(type)) {
                //问卷调查
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"));
                pushIntent.putExtra("flag", 4).putExtra("title", "问卷调查").putExtra("type", 2);
            } else if ("5".equals(type)) {
                //我的请假列表
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.new_leave.ApplyForLeaveListActivity"));
                // Types 5 and 6 pass only a title; types 9, 10 and 12 to 19 pass no extras at all.
                pushIntent.putExtra("title", "我的请假");
            } else if ("6".equals(type)) {
                //班主任审批学生列表
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.leave.LeaveStudentActivity"));
                pushIntent.putExtra("title", "批学生假");
            } else if ("7".equals(type)) {
                //请假审批
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.leave.LeaveTeachersActivity"));
                // Types 7 and 8 share LeaveTeachersActivity and are told apart only by the type
                // extra, 1 or 2.
                pushIntent.putExtra("title", "批假初审").putExtra("type", 1);
            } else if ("8".equals(type)) {
                //请假审批
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.leave.LeaveTeachersActivity"));
                pushIntent.putExtra("title", "批假终审").putExtra("type", 2);
            } else if ("9".equals(type)) {
                //值班日历
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.is_on_duty.DutyCalendarActivity"));
            } else if ("10".equals(type)) {
                //托管
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.trusteeship.TrusteeshipActivity"));
            } else if ("11".equals(type)) {
                //寝室信息
                String classId = dataObject.getString("classID");//拿到data里的classID字段
                // classId was read above from data's classID key. If data isn't a JSON object or
                // the key is missing, JSONException has already been thrown and nothing opens.
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.bed.BedroomMsgActivity"));
                pushIntent.putExtra("classId", classId);
            } else if ("12".equals(type)) {
                //来访登记
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.visitors.VisitorsListActivity"));
            } else if ("13".equals(type)) {
                //教师留言板
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.leave_message.LeaveMessageTeacherActivity"));
            } else if ("14".equals(type)) {
                //学生留言板
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.leave_message.LeaveMessageStudentActivity"));
            } else if ("15".equals(type)) {
                //带班
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.lead_the_tean.TeachersLeadTheTeamActivity"));
            } else if ("16".equals(type)) {
                //督办事项
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.matters.MattersListActivity"));
            } else if ("17".equals(type)) {
                //安全巡视
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.safety_patrol.SafetyPatrolActivity"));
            } else if ("18".equals(type)) {
                //调课申请交流
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.lesson_change.LessonChangeListActivity"));
            } else if ("19".equals(type)) {
                //调课通知
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.lesson_change.LessonChangeInviteActivity"));
            } else if ("20".equals(type)) {
                // Unlike type 11, this reads id from the outer object, not from data. A missing id
                // throws JSONException.
                String instructionId = objectMain.getString("id");//最外层的id字段
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.news.detail.ProgramWebActivity"));
                pushIntent.putExtra("programTitle", "访客审批");
                pushIntent.putExtra("instructionId", instructionId);
            } else if ("21".equals(type)) {
                //教师考勤消息
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.attendance.AttendanceActivity"));
            } else {
                //其他类型，进首页
                pushIntent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.MainActivity"));
            }
            // NEW_TASK is needed to start an activity from this non-Activity context. CLEAR_TOP
            // finishes activities above an existing instance of the target in its task.
            pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pushIntent.setAction("android.intent.action.VIEW");
            // This is the reference the TimerTask below captures.
            final Intent finalPushIntent = pushIntent;
            // The delay runs on the Timer's own thread, so onEvent returns and calls super before
            // the activity starts.
            Timer timer = new Timer();
            // 延迟一秒再打开界面
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer thread, outside onEvent's try, so an exception thrown here
                    // is not caught by it.
                    context.startActivity(finalPushIntent);
                }

            }, 1000);
        } catch (JSONException e) {
            // A JSON error skips scheduling entirely; execution still continues to super.onEvent.
            e.printStackTrace();
        }
        // Reached both after scheduling and after a JSONException, so the superclass sees every
        // event that parses or fails as JSON.
        super.onEvent(context, event, bundle);
    }

    //透传消息
    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        Log.e("TAG11", "推送：onPushMsg");
        try {
            // A null byte array or a decoding error lands in the catch and is only printed.
            String content = new String(bytes, "UTF-8");
            Log.i("TAG11", "收到PUSH透传消息,消息内容为:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false whatever the content is.
        return false;
    }

    //消息状态
    @Override
    public void onPushState(Context context, boolean pushState) {
        // Delegates first, then logs; no state is kept.
        super.onPushState(context, pushState);
        Log.e("TAG11", "推送：onPushState");
    }

    /**
     * This overload and the two onToken overloads only delegate and log. Unlike HuaweiPushRevicer,
     * no token is forwarded to ZendavoPushManager from here.
     */
    @Override
    public void onPushMsg(Context context, byte[] bytes, String token) {
        super.onPushMsg(context, bytes, token);
        Log.e("TAG11", "推送：onPushMsg11");
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        Log.e("TAG11", "推送：onToken");
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        super.onToken(context, token, bundle);
        Log.e("TAG11", "推送：onToken111");
    }
}
