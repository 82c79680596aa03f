/*
 * Handles vivo push callbacks for the app. On a notification tap, it maps the custom parameter
 * type to one of the app's activities and adds the extras that screen expects. It then starts that
 * activity one second later on a timer thread. The type strings "0" to "21" select fixed activity
 * class names inside the app package, and any other value falls back to the main activity. Types
 * 11 and 20 also need the data parameter as JSON holding classID or id. If that parsing or lookup
 * fails, the JSONException is printed and no launch is scheduled. On registration, a non-empty
 * regId is forwarded to ZendavoPushManager's receiver as the token.
 */
package com.zendavo.msgpush.vivomsgpush;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zendavo.msgpush.ZendavoPushManager;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 接收通知消息
 */
public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    //当收到通知消息被点击回调
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        // A null message does nothing at all, not even the closing log line.
        if(message != null){
            long msgId = message.getMsgId();//消息ID
            // The message ID and skip type are only logged; routing depends on the params map
            // alone.
            int customeContent = message.getSkipType();//跳转类型

            Map<String, String> params = message.getParams();//自定义键值对
            // type picks the target screen; data is used only by the two branches that read JSON
            // fields.
            String type = params.get("type");
            String data = params.get("data");

            try {
                // Parsed only for types 11 and 20, which read fields; for them data that is not
                // valid JSON throws and skips the launch.
                JSONObject jsonObject = ("11".equals(type) || "20".equals(type)) ? new JSONObject(data) : null;

                final Intent intent = new Intent();
                // Types 0 to 4 all open the same notice list activity and differ only in extras:
                // for example, type 1 sends flag 2, title 班级公告 and type 2, while type 3 sends flag
                // 1, title 班级通知 and type 3.
                if("0".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"));
                    intent.putExtra("flag",2).putExtra("title","校园公告").putExtra("type",1);
                }else if("1".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"));
                    intent.putExtra("flag",2).putExtra("title","班级公告").putExtra("type",2);
                }else if("2".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"));
                    intent.putExtra("flag",1).putExtra("title","校园通知").putExtra("type",2);
                }else if("3".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"));
                    intent.putExtra("flag",1).putExtra("title","班级通知").putExtra("type",3);
                }else if("4".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"));
                    intent.putExtra("flag",4).putExtra("title","问卷调查").putExtra("type",2);
                }else if("5".equals(type)){
                    // Type 5 opens the user's own leave list, and type 6 opens student leave
                    // approval; both receive only a title.
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.new_leave.ApplyForLeaveListActivity"));
                    intent.putExtra("title","我的请假");
                }else if("6".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.leave.LeaveStudentActivity"));
                    intent.putExtra("title","批学生假");
                }else if("7".equals(type)){
                    // Types 7 and 8 share one activity, and the extra type 1 or 2 tells that
                    // screen which review stage to show.
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.leave.LeaveTeachersActivity"));
                    intent.putExtra("title","批假初审").putExtra("type",1);
                }else if("8".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.leave.LeaveTeachersActivity"));
                    intent.putExtra("title","批假终审").putExtra("type",2);
                }else if("9".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.is_on_duty.DutyCalendarActivity"));
                }else if("10".equals(type)){
                    // TODO: 卧室检查

                }else if("11".equals(type)){
                    // getString throws JSONException when classID is absent, which skips the rest
                    // of this block, so nothing is launched.
                    String classId = jsonObject.getString("classID");
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.bed.BedroomMsgActivity"));
                    intent.putExtra("classId",classId);
                }else if("12".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.visitors.VisitorsListActivity"));
                }else if("13".equals(type)){
                    //留言审核
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.leave_message.LeaveMessageTeacherActivity"));
                }else if("14".equals(type)){
                    //留言审核
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.leave_message.LeaveMessageStudentActivity"));
                }else if("15".equals(type)){
                    //领导带队
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.lead_the_tean.TeachersLeadTheTeamActivity"));
                }
                else if("16".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.matters.MattersListActivity"));
                }else if("17".equals(type)){
                    //安全到岗审批
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.safety_patrol.SafetyPatrolActivity"));
                }else if("18".equals(type)){
                    //调课审批
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.lesson_change.LessonChangeListActivity"));
                }else if("19".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.lesson_change.LessonChangeInviteActivity"));
                }else if("20".equals(type)){
                    // The id from data becomes instructionId for the web program screen, which is
                    // titled 访客审批; a missing id throws and cancels the launch.
                    String id = jsonObject.getString("id");
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.news.detail.ProgramWebActivity"));
                    intent.putExtra("programTitle","访客审批");
                    intent.putExtra("instructionId",id);
                }else if("21".equals(type)){
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.attendance.AttendanceActivity"));
                }else {
                    // A missing type or any value outside the listed ones opens the main activity.
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.MainActivity"));

                }
                // NEW_TASK is required when starting from a receiver context; CLEAR_TOP closes
                // activities above an existing instance of the target.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("android.intent.action.VIEW");

                // The start runs 1000 ms later on a new Timer thread. If the target activity is
                // not found, the error is caught there and printed, and this callback is never
                // told.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                },1000);

            } catch (JSONException e) {
                // Reached when data for type 11 or 20 is not valid JSON or lacks its key; no
                // activity is started.
                e.printStackTrace();
            }

            // Logged after the routing block whether or not a launch was scheduled.
            Log.e("NPL", "获取通知内容如下:msgId = " + msgId + ";customeContent=" + customeContent);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {

        // A null or empty regId is only logged, and nothing is forwarded.
        if(TextUtils.isEmpty(regId)) {
            Log.e("NPL", "获取RegId失败");
        }
        else {
            // With no receiver set, the regId is dropped and the success log line is skipped as
            // well.
            if(ZendavoPushManager.getInstance().revicer!=null){
                ZendavoPushManager.getInstance().revicer.onToken(regId);
                Log.e("NPL", "vivo消息推送成功，获取RegId成功，regid = " + regId);
            }
        }

    }
}
