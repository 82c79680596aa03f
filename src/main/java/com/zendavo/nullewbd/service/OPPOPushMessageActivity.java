/*
 * Opens when a push notification is tapped and routes to a screen of the app based on the
 * notification's extras. onCreate copies every extra of the launching intent into a string map and
 * takes "type", "data" and "innerUrl" from it. It then maps "type" to an activity class name, set
 * as an explicit component with per-type extras; types 11 and 20 first parse "data" as JSON to
 * fetch an id. The built intent is started one second later from a Timer, after which this
 * activity finishes; a JSON failure finishes it at once without launching.
 */
package com.zendavo.nullewbd.service;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * @Title: OPPOPushMessageActivity.java
 */
public class OPPOPushMessageActivity extends AppCompatActivity {
    private String classID;
    /**
     * Filled in onCreate with every extra key and its string value; a key whose value is not a
     * String maps to null.
     */
    HashMap<String, String> hm;
    /**
     * These default to empty strings when an extra is absent. An empty data string makes the
     * JSONObject constructor below throw for types 11 and 20, so no screen opens.
     */
    public String type = "";
    public String data = "";
    public String innerUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras at all, none of the routing or finish calls below run.
        if (getIntent().getExtras() != null) {
            // 解析intent体
            Bundle bundle = getIntent().getExtras();
            Set<String> set = bundle.keySet();
            hm = new HashMap<String, String>();

            if (set != null) {
                Iterator<String> iter = set.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Bundle.getString returns null for a value stored as another type, so a type
                    // extra sent as the int 3 reaches the map as null and later falls to the
                    // default screen.
                    String value = bundle.getString(key);
                    hm.put(key, value);
                    Timber.i("NPL111= %s %s", key, value);

                }
            }
            // An extras bundle with no keys leaves the map empty and skips routing entirely.
            if (hm.size() > 0) {
                // Checking the key set keeps the empty-string defaults for absent keys; a present
                // key with a non-String value still overwrites the default with null.
                if (set.contains("type")) {
                    type = hm.get("type");
                }
                if (set.contains("data")) {
                    data = hm.get("data");
                }
                if (set.contains("innerUrl")) {
                    innerUrl = hm.get("innerUrl");
                }
                Timber.i("clickToApp %s %s", type, data);
                try {
                    // Parsed only for types 11 and 20, which read fields; for them data that is not
                    // a JSON object throws and skips the launch.
                    JSONObject dataObj = ("11".equals(type) || "20".equals(type)) ? new JSONObject(data) : null;
                    Intent intent = new Intent();
                    // Each known type picks a screen of this app by name. Any other value,
                    // including the empty default, falls through to BleActivity.
                    if ("0".equals(type)) {
                        // Types 0 to 4 all open SchoolNoticePublicActivity and differ only in
                        // their extras: for example, type 0 passes flag 2 and type 1, while type 3
                        // passes flag 1 and type 3.
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"))
                                .putExtra("flag", 2)
                                .putExtra("title", "校园公告")
                                .putExtra("type", 1);
                    } else if ("1".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"))
                                .putExtra("flag", 2)
                                .putExtra("title", "班级公告")
                                .putExtra("type", 2);
                    } else if ("2".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"))
                                .putExtra("flag", 1)
                                .putExtra("title", "校园通知")
                                .putExtra("type", 2);
                    } else if ("3".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"))
                                .putExtra("flag", 1)
                                .putExtra("title", "班级通知")
                                .putExtra("type", 3);
                    } else if ("4".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"))
                                .putExtra("flag", 4)
                                .putExtra("title", "问卷调查")
                                .putExtra("type", 2);
                    } else if ("5".equals(type)) {
                        // Types 5 and 6 each open their own screen with only a title extra.
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.new_leave.leave.ApplyForLeaveListActivity"))
                                .putExtra("title", "我的请假");
                    } else if ("6".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.leave.LeaveStudentActivity"))
                                .putExtra("title", "批学生假")
                        ;
                    } else if ("7".equals(type)) {
                        // Types 7 and 8 open the same LeaveTeachersActivity with different titles,
                        // told apart by the type extra 1 or 2.
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.leave.LeaveTeachersActivity"))
                                .putExtra("title", "批假初审")
                                .putExtra("type", 1)
                        ;
                    } else if ("8".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.leave.LeaveTeachersActivity"))
                                .putExtra("title", "批假终审")
                                .putExtra("type", 2)
                        ;
                    } else if ("9".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.is_on_duty.DutyCalendarActivity"))
                        ;
                    } else if ("10".equals(type)) {
                        // Type 10 opens the same BleActivity as the fallback branch, so it behaves
                        // like any unknown type.
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.BleActivity"));
                    }
                    else if ("11".equals(type)) {
                        // If the parsed data lacks "classID", getString throws JSONException and
                        // the catch finishes without launching; given {"classID":"c7"}, the screen
                        // receives the extra "classId" (different key case) with value "c7".
                        String classId = dataObj.getString("classID");
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.bed.BedroomMsgActivity"))
                                .putExtra("classId", classId)
                        ;
                    } else if ("12".equals(type)) {
                        // Like type 9, types 12 to 19 and 21 set only the component and pass no
                        // extras.
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.visitors.VisitorsListActivity"))
                        ;
                    } else if ("13".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.leave_message.LeaveMessageTeacherActivity"))
                        ;
                    } else if ("14".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.leave_message.LeaveMessageStudentActivity"))
                        ;
                    } else if ("15".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.lead_the_tean.TeachersLeadTheTeamActivity"))
                        ;
                    } else if ("16".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.matters.MattersListActivity"))
                        ;
                    } else if ("17".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.safety_patrol.SafetyPatrolActivity"))
                        ;
                    } else if ("18".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.lesson_change.LessonChangeListActivity"))
                        ;
                    } else if ("19".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.lesson_change.LessonChangeInviteActivity"))
                        ;
                    } else if ("20".equals(type)) {
                        // A missing "id" throws here and ends in the catch; otherwise its value
                        // becomes the "instructionId" extra beside a fixed programTitle.
                        String id = dataObj.getString("id");
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.news.detail.ProgramWebActivity"))
                                .putExtra("programTitle", "访客审批")
                                .putExtra("instructionId", id)
                        ;
                    } else if ("21".equals(type)) {
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.attendance.AttendanceActivity"))

                        ;
                    } else {
                        // Reached for unlisted types, including the empty default and a null type
                        // from a non-String extra.
                        intent.setComponent(new ComponentName(getPackageName(), "com.zendavo.commonedition.ui.main.BleActivity"));
                    }

                    // NEW_TASK starts the screen in its own task. CLEAR_TOP
                    // removes any activities above an existing instance of the target in that
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The explicit component already fixes the target, so the view action does not
                    // change which activity starts.
                    intent.setAction(Intent.ACTION_VIEW);
                    // The launch waits 1000 ms, and run executes on the Timer's own background
                    // thread, so this activity stays open until then and finishes right after
                    // startActivity.
                    Timer tExit = new Timer();
                    tExit.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            startActivity(intent);
                            finish();
                        }
                    }, 1000);
                } catch (JSONException e) {
                    // Only the JSON parsing for types 11 and 20 and their getString calls throw
                    // here; the activity then closes with no screen opened.
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }
}
