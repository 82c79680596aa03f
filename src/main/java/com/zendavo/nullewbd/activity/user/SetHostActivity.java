/*
 * Shows a bottom-anchored window, a third of the screen high, with a cancel button and two action
 * rows for the item whose bindId, name and device type arrive as Intent extras. Choosing rl_bianji
 * or rl_shanchu returns RESULT_OK with the extra result set to "1" or "2" plus the same bindId, so
 * the caller can tell which row was picked. Cancel finishes without setting a result, so the
 * caller gets RESULT_CANCELED. Every exit goes through the overridden finish, which applies the
 * exit animation.
 */
package com.zendavo.nullewbd.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.TitleUtils;

public class SetHostActivity extends Activity implements OnClickListener {
     private Button button_cancle;
     private SetHostActivity context;
     private TextView tv_bj, tv_del;
     private RelativeLayout rl_shanchu, rl_bianji;
     private String mDeviceType;
     /**
      * Static, so it is shared by all instances; init overwrites it with the current display
      * height each time.
      */
     private static int screenHeight;
     private ImageView fgx;
     private String bindId;
     private String mName;
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Must come before setContentView, because a window feature cannot be requested once
         // content has been set.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
         setContentView(R.layout.activity_sethost);
         TitleUtils.setStatusTextColor(true, this);
         context = this;

         bindId = getIntent().getStringExtra("bindId");
         mName = getIntent().getStringExtra("itemName");
         mDeviceType = getIntent().getStringExtra("deviceType");
         init();
     }


     private void init() {


         // The window is stretched to full width, pinned to the bottom and given a third of the
         // display height, e.g. 1920 px gives 640 px.
         screenHeight = this.getWindow().getWindowManager().getDefaultDisplay()
                 .getHeight();
         WindowManager.LayoutParams WLParams = this.getWindow()
                 .getAttributes();

         WLParams.width = WindowManager.LayoutParams.MATCH_PARENT;
         WLParams.gravity = Gravity.BOTTOM;

         WLParams.height = screenHeight / 3;

         this.getWindow().setAttributes(WLParams);

         button_cancle = (Button) findViewById(R.id.button_cancle);

         rl_bianji = (RelativeLayout) findViewById(R.id.rl_bianji);

         rl_shanchu = (RelativeLayout) findViewById(R.id.rl_shanchu);
         // Only the five listed device types show rl_shanchu, and any other non-empty type hides
         // it; an empty or missing type skips the check and keeps the visibility set in the
         // layout.
         if(!TextUtils.isEmpty(mDeviceType)){
             if ("259".equals(mDeviceType) || "265".equals(mDeviceType)|| "260".equals(mDeviceType)
                     || "264".equals(mDeviceType) || "516".equals(mDeviceType)) {
                 rl_shanchu.setVisibility(View.VISIBLE);
             } else {
                 rl_shanchu.setVisibility(View.GONE);
             }
         }

         tv_bj = (TextView) findViewById(R.id.tv_bj);
         tv_del = (TextView) findViewById(R.id.tv_del);
         fgx = (ImageView) findViewById(R.id.fgx);

         button_cancle.setOnClickListener(this);
         rl_bianji.setOnClickListener(this);
         rl_shanchu.setOnClickListener(this);

         // The cancel button is a sixth of the window height, using integer division, e.g. 640 / 6
         // = 106 px.
         button_cancle.setHeight(WLParams.height / 6);
         // Without a name, the layout's own text for tv_del stays.
         if(!TextUtils.isEmpty(mName)){
             tv_del.setText(mName);
         }
     }

     /**
      * Every exit path runs through here, including both result rows, so the exit animation always
      * plays; the 0 means no enter animation for the activity underneath.
      */
     public void finish() {
         super.finish();
         overridePendingTransition(0, R.anim.dialog_phone_exit);
     }



     @Override
     public void onClick(View v) {
         Intent intent = new Intent();
         switch (v.getId()) {
             case R.id.button_cancle:
                 finish();
                 break;
             case R.id.rl_bianji:
                 intent.putExtra("result", "1");
                 intent.putExtra("bindId", bindId);
                 // -1 is the value of RESULT_OK.
                 setResult(-1, intent);
                 finish();
                 break;
             case R.id.rl_shanchu:
                 intent.putExtra("result", "2");
                 intent.putExtra("bindId", bindId);
                 setResult(-1, intent);
                 finish();
                 break;

         }

     }
}
