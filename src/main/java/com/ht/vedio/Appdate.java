package com.ht.vedio;

import android.app.Application;

import com.ht.video.dao.Video;
import com.zendavo.nullewbd.activity.sightmodel.model.AirModel;
import com.zendavo.nullewbd.activity.sightmodel.model.Model;
import com.zendavo.nullewbd.net.response.ObtainGroupEntity;
import com.zendavo.nullewbd.packageParse.ModelDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用级共享数据。各界面之间通过这些静态列表传递情景、空调情景和群组的编辑内容。
 */
public class Appdate extends Application {

    /**
     * 当前家庭的情景（ZigBee 情景和空调情景），首页情景栏和情景列表共用同一个列表对象；退出登录时清空
     */
    public static List<Model> AppModel = new ArrayList<>();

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

    /**
     * 当前界面显示的 P2P 摄像头（首页和摄像头列表每次选中摄像头时整个换成新列表）
     */
    public static ArrayList<Video> arrayList = new ArrayList<>();

    /**
     * 四画面里点中的摄像头，进入播放界面前写入
     */
    public static Video vedio;
}
