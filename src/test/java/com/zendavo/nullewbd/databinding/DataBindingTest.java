/*
 * Inflates the video-call layout through DataBindingUtil, sets its variables, and checks
 * visibility, text and colours after executePendingBindings. It then checks that the capture and
 * render modules' layout and view ids equal the app's. It also checks that each module's
 * DataBinderMapperImpl binds its own layout.
 */
package com.zendavo.nullewbd.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.databinding.DataBinderMapper;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.zendavo.capture.databinding.LmcActivityMainBinding;
import com.zendavo.capture.databinding.LmcActivityMainBindingImpl;
import com.zendavo.nullewbd.R;
import com.zendavo.render.databinding.LmrActivityMainBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 绑定类读布局里的 tag 与 id，变量改变后 executePendingBindings 写到视图上；
 * 采集、播放模块的 R 是写死的数值，布局要在同样的 id 上。
 */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Plain inflation with no binding, used to hand a mapper a raw view.
     */
    private View inflate(int layoutId) {
        return LayoutInflater.from(ctx).inflate(layoutId, null, false);
    }

    @Test
    public void videoCallBindingShowsTypeTitleAndToggles() {
        // 经应用的 DataBinderMapperImpl，如 VideoCallActivity 的 DataBindingUtil.setContentView
        WbdVideoCallActivityBinding binding = DataBindingUtil.inflate(LayoutInflater.from(ctx),
                R.layout.wbd_video_call_activity, null, false);
        assertTrue(binding instanceof WbdVideoCallActivityBindingImpl);
        // The binding is tied to its root view, so DataBindingUtil.getBinding returns the same
        // instance.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        assertNotNull(binding.layoutVideo);
        assertNotNull(binding.hangUp);
        assertNotNull(binding.jt);

        // 呼出：type 1 显示呼叫界面
        binding.setType(1);
        binding.setCallInfo("张三来电");
        binding.setIsCheckVideoMute(true);
        // The setters only mark bindings dirty, and executePendingBindings applies them
        // immediately.
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.callLayout.getVisibility());
        assertEquals(View.GONE, binding.beCallLayout.getVisibility());
        assertEquals("张三来电", binding.title.getText().toString());
        // With isCheckVideoMute true, the mute label takes color_grid_bg and the show label takes
        // white.
        assertEquals(ctx.getColor(R.color.color_grid_bg), binding.videoMuteText.getCurrentTextColor());
        assertEquals(ctx.getColor(R.color.white), binding.videoShowText.getCurrentTextColor());
        // callStatus stays hidden here. It shows below once type is 2 and isCall is true.
        assertEquals(View.GONE, binding.callStatus.getVisibility());

        // 来电：type 2 显示接听界面
        binding.setType(2);
        binding.setIsCall(true);
        binding.executePendingBindings();
        assertEquals(View.GONE, binding.callLayout.getVisibility());
        assertEquals(View.VISIBLE, binding.beCallLayout.getVisibility());
        assertEquals(View.VISIBLE, binding.callStatus.getVisibility());
    }

    @Test
    public void moduleMappersBindTheirLayoutsOnPinnedIds() {
        // The module R values must equal the app's, because each module's mapper recognizes
        // layouts only by the ids in its own R.
        assertEquals(com.zendavo.capture.R.layout.lmc_activity_main, R.layout.lmc_activity_main);
        assertEquals(com.zendavo.render.R.id.btn, R.id.btn);

        DataBinderMapper capture = new com.zendavo.capture.DataBinderMapperImpl();
        int layout = com.zendavo.capture.R.layout.lmc_activity_main;
        // 应用的映射经 collectDependencies 找到采集模块的映射
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(ctx), layout, null, false);
        assertTrue(binding instanceof LmcActivityMainBindingImpl);
        assertEquals(ctx.getString(R.string.lmc_call_up), ((LmcActivityMainBinding) binding).callUp.getText());
        assertNotNull(((LmcActivityMainBinding) binding).hangUp);
        // getLayoutId maps the tag on the layout's root, "layout/<name>_0", back to the layout id.
        assertEquals(layout, capture.getLayoutId("layout/lmc_activity_main_0"));
        // The capture mapper returns null for the render module's layout.
        assertNull(capture.getDataBinder(null, inflate(R.layout.lmr_activity_main), R.layout.lmr_activity_main));

        DataBinderMapper render = new com.zendavo.render.DataBinderMapperImpl();
        layout = com.zendavo.render.R.layout.lmr_activity_main;
        LmrActivityMainBinding lmr = (LmrActivityMainBinding) render.getDataBinder(null, inflate(layout), layout);
        assertEquals(ctx.getString(R.string.lmr_play), lmr.btn.getText());
        // BR id 0 converts to "_all".
        assertEquals("_all", render.convertBrIdToString(0));
    }
}
