package com.ht.vedio;

import android.app.Application;

import com.zendavo.nullewbd.activity.sightmodel.model.AirModel;
import com.zendavo.nullewbd.net.response.ObtainGroupEntity;
import com.zendavo.nullewbd.packageParse.ModelDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用级共享数据。各界面之间通过这些静态列表传递情景、空调情景和群组的编辑内容。
 */
public class Appdate extends Application {

    /**
     * 正在编辑的情景里的设备动作（情景设置页、选设备页、固定情景页共用同一个列表对象）
     */
    public static List<ModelDevice> modelDevices = new ArrayList<>();

    /**
     * 正在编辑的空调（红外）情景里的动作
     */
    public static List<AirModel> airDevices = new ArrayList<>();

    /**
     * 从服务器取到的群组，情景里按群组名和图标显示
     */
    public static List<ObtainGroupEntity.ObtainGroupResult> groupControlModel = new ArrayList<>();

    /**
     * 打开过的摄像头画面
     */
    public static List<android.app.Activity> activities = new ArrayList<>();

    /**
     * 打开过的摄像头列表界面
     */
    public static List<android.app.Activity> itme = new ArrayList<>();

    /**
     * 当前显示摄像头的界面：2 首页/摄像头列表，3 四画面
     */
    public static int Activity;
}
