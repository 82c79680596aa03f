/*
 * Maps integer result codes to user-facing error messages, covering 0, the negatives -1 to -3, and
 * the contiguous range 10000 to 10052, with anything else falling back to a generic default. Two
 * static methods carry the same code-to-message table: showMsg resolves the text and hands it
 * straight to TongDialog.showDialog together with the context, while getMsg returns the text so
 * the caller decides how to display it. Codes up to 10015 read their text from string resources
 * through the context, so it follows the app's localization. Codes 10016 to 10052 use Chinese
 * literals embedded in the code.
 */
package com.zendavo.nullewbd.utils;

import android.content.Context;

import com.zendavo.nullewbd.R;

/**
 * Holds no state and only static methods, so callers use it without creating an instance and calls
 * on different threads share nothing inside this class.
 */
public class MsgType {

    /**
     * Resolves the message for code and displays it in one step through TongDialog.showDialog,
     * passing along the same context used for the resource lookup. Nothing is returned, so a
     * caller that needs the text itself must use getMsg. Its table must stay identical to the one
     * in getMsg: a new code added to only one method will show the default text from the other.
     * For example, code 10009 shows R.string.err_10009 here, and getMsg(context, 10009) returns
     * that same resource text.
     */
    public static void showMsg(Context activity,int code) {
        // A switch on an int matches exact values, so the order of the cases has no effect on
        // which one runs. That is why -1 can appear after -2 and -3 without changing any result.
        // Each case ends in break, so exactly one showDialog call runs per invocation.
        switch (code){
            // Code 0 is handled as an error and mapped to R.string.code_err, so it does not pass
            // silently or drop through to the default text.
            case 0:
                TongDialog.showDialog(activity.getResources().getString(R.string.code_err),activity);
                break;
            // The three negative codes -2, -3 and -1 each map to their own string resource,
            // separate from the 10000-series codes that start below.
            case -2:
                TongDialog.showDialog(activity.getResources().getString(R.string.token_overdue),activity);
                break;
            case -3:
                TongDialog.showDialog(activity.getResources().getString(R.string.refreshToken_overdue),activity);
                break;
            case -1:
                TongDialog.showDialog(activity.getResources().getString(R.string.sign_err),activity);
                break;
            // Codes 10000 through 10015 resolve their text via activity.getResources().getString,
            // so the message follows the device locale as long as the matching resource entries
            // exist.
            case 10000:
                TongDialog.showDialog(activity.getResources().getString(R.string.services_err),activity);
                break;
            case 10001:
                TongDialog.showDialog(activity.getResources().getString(R.string.param_null),activity);
                break;
            case 10002:
                TongDialog.showDialog(activity.getResources().getString(R.string.phone_code),activity);
                break;
            case 10003:
                TongDialog.showDialog(activity.getResources().getString(R.string.account_register),activity);
                break;
            case 10004:
                TongDialog.showDialog(activity.getResources().getString(R.string.account_no_register),activity);
                break;
            case 10005:
                TongDialog.showDialog(activity.getResources().getString(R.string.phone_code_set),activity);
                break;
            case 10006:
                TongDialog.showDialog(activity.getResources().getString(R.string.phone_code_err),activity);
                break;
            case 10007:
                TongDialog.showDialog(activity.getResources().getString(R.string.username_or_password_is_wrong),activity);
                break;
            case 10008:
                TongDialog.showDialog(activity.getResources().getString(R.string.main_old_pwd_err),activity);
                break;
            case 10009:
                TongDialog.showDialog(activity.getResources().getString(R.string.err_10009),activity);
                break;
            case 10010:
                TongDialog.showDialog(activity.getResources().getString(R.string.err_10010),activity);
                break;
            case 10011:
                TongDialog.showDialog(activity.getResources().getString(R.string.err_10011),activity);
                break;
            case 10012:
                TongDialog.showDialog(activity.getResources().getString(R.string.err_10012),activity);
                break;
            case 10013:
                TongDialog.showDialog(activity.getResources().getString(R.string.err_10013),activity);
                break;
            case 10014:
                TongDialog.showDialog(activity.getResources().getString(R.string.err_10014),activity);
                break;
            case 10015:
                TongDialog.showDialog(activity.getResources().getString(R.string.err_10015),activity);
                break;
            // From 10016 on, the text is a hard-coded Chinese literal rather than a resource, so
            // it stays the same whatever the device locale. Editing one of these messages means
            // changing both this case and the matching case in getMsg.
            case 10016:
                TongDialog.showDialog("系统默认不能删除",activity);
                break;
            case 10017:
                TongDialog.showDialog("自定义昵称不能超过7个",activity);
                break;
            case 10018:
                TongDialog.showDialog("第三方登陆授权失败",activity);
                break;
            case 10019:
                TongDialog.showDialog("未找到授权信息",activity);
                break;
            case 10020:
                TongDialog.showDialog("体验功能无操作权限",activity);
                break;
            case 10021:
                TongDialog.showDialog("体验功能已结束",activity);
                break;
            case 10022:
                TongDialog.showDialog("第三方登录绑定账号失败",activity);
                break;
            case 10023:
                TongDialog.showDialog("体验功能暂未开放",activity);
                break;
            case 10024:
                TongDialog.showDialog("家庭已经达到上限",activity);
                break;
            case 10025:
                TongDialog.showDialog("当前家庭不可操作",activity);
                break;
            case 10026:
                TongDialog.showDialog("设备已被别的萤石账号添加",activity);
                break;
            case 10027:
                TongDialog.showDialog("家庭已有该设备",activity);
                break;
            case 10028:
                TongDialog.showDialog("萤石设备验证码错误",activity);
                break;
            case 10029:
                TongDialog.showDialog("二维码已失效",activity);
                break;
            case 10030:
                TongDialog.showDialog("设备已添加情景,请先移除",activity);
                break;
            case 10031:
                TongDialog.showDialog("该联动已创建",activity);
                break;
            case 10032:
                TongDialog.showDialog("该联动不存在",activity);
                break;
            case 10033:
                TongDialog.showDialog("该设备已经被添加",activity);
                break;
            case 10034:
                TongDialog.showDialog("该网关已经被添加",activity);
                break;
            case 10035:
                TongDialog.showDialog("密码必须大小写字母数字组合",activity);
                break;
            case 10036:
                TongDialog.showDialog("创建遥控器失败,当前红外未绑定",activity);
                break;
            case 10037:
                TongDialog.showDialog("非法文件,上传失败",activity);
                break;
            case 10038:
                TongDialog.showDialog("用户不存在",activity);
                break;
            case 10039:
                TongDialog.showDialog("多次密码错误,账号锁定两小时",activity);
                break;
            case 10040:
                TongDialog.showDialog("当前遥控器已创建无需重复",activity);
                break;
            case 10041:
                TongDialog.showDialog("遥控器不存在",activity);
                break;
            case 10042:
                TongDialog.showDialog("组合情景不存在",activity);
                break;
            case 10043:
                TongDialog.showDialog("乐橙服务未开通",activity);
                break;
            case 10044:
                TongDialog.showDialog("乐橙设备验证码错误",activity);
                break;
            case 10045:
                TongDialog.showDialog("乐橙设备离线",activity);
                break;
            case 10046:
                TongDialog.showDialog("乐橙设备已被其他账号绑定",activity);
                break;
            case 10047:
                TongDialog.showDialog("萤石设备离线",activity);
                break;
            case 10048:
                TongDialog.showDialog("emoji表情不支持",activity);
                break;
            case 10049:
                TongDialog.showDialog("新房间不能与旧房间一致",activity);
                break;
            case 10050:
                TongDialog.showDialog("家庭已有该设备,不能重复添加",activity);
                break;
            case 10051:
                TongDialog.showDialog("该设备已加入情景,请先移除",activity);
                break;
            case 10052:
                TongDialog.showDialog("该设备已加入联动,请先解除绑定联动",activity);
                break;
            // Any code without its own case lands here, including positive values below 10000 such
            // as 1 and anything above 10052. For example, showMsg(ctx, 10053) displays
            // R.string.err_default.
            default:
                TongDialog.showDialog(activity.getResources().getString(R.string.err_default),activity);
                break;
        }

    }

    /**
     * Returns the message text for code instead of displaying it, which suits callers that want a
     * toast, a label or their own dialog. It runs the same mapping as showMsg case by case: 0, -1
     * to -3 and 10000 to 10015 read from resources, 10016 to 10052 return literals, and every
     * other value returns R.string.err_default.
     */
    public static String getMsg(Context context,int code) {
        // This null initial value is never the one returned, because every case and the default
        // branch assign content before the method reaches its return.
        String content = null;
        // The branches here must match those in showMsg one for one. A caller that passes the
        // result of getMsg into its own dialog should see exactly what showMsg would have shown
        // for that code.
        switch (code){
            case 0:
                content=context.getResources().getString(R.string.code_err);
                break;
            case -2:
                content=context.getResources().getString(R.string.token_overdue);
                break;
            case -3:
                content=context.getResources().getString(R.string.refreshToken_overdue);
                break;
            case -1:
                content=context.getResources().getString(R.string.sign_err);
                break;
            case 10000:
                content=context.getResources().getString(R.string.services_err);
                break;
            case 10001:
                content=context.getResources().getString(R.string.param_null);
                break;
            case 10002:
                content=context.getResources().getString(R.string.phone_code);
                break;
            case 10003:
                content=context.getResources().getString(R.string.account_register);
                break;
            case 10004:
                content=context.getResources().getString(R.string.account_no_register);
                break;
            case 10005:
                content=context.getResources().getString(R.string.phone_code_set);
                break;
            case 10006:
                content=context.getResources().getString(R.string.phone_code_err);
                break;
            case 10007:
                content=context.getResources().getString(R.string.username_or_password_is_wrong);
                break;
            case 10008:
                content=context.getResources().getString(R.string.main_old_pwd_err);
                break;
            case 10009:
                content=context.getResources().getString(R.string.err_10009);
                break;
            case 10010:
                content=context.getResources().getString(R.string.err_10010);
                break;
            case 10011:
                content=context.getResources().getString(R.string.err_10011);
                break;
            case 10012:
                content=context.getResources().getString(R.string.err_10012);
                break;
            case 10013:
                content=context.getResources().getString(R.string.err_10013);
                break;
            case 10014:
                content=context.getResources().getString(R.string.err_10014);
                break;
            case 10015:
                content=context.getResources().getString(R.string.err_10015);
                break;
            // The literal messages for 10016 to 10052 mirror the ones in showMsg word for word.
            // Any edit to one copy needs the same edit in the other, or the two methods will
            // report different text for the same code.
            case 10016:
                content="系统默认不能删除";
                break;
            case 10017:
                content="自定义昵称不能超过7个";
                break;
            case 10018:
                content="第三方登陆授权失败";
                break;
            case 10019:
                content="未找到授权信息";
                break;
            case 10020:
                content="体验功能无操作权限";
                break;
            case 10021:
                content="体验功能已结束";
                break;
            case 10022:
                content="第三方登录绑定账号失败";
                break;
            case 10023:
                content="体验功能暂未开放";
                break;
            case 10024:
                content="家庭已经达到上限";
                break;
            case 10025:
                content="当前家庭不可操作";
                break;
            case 10026:
                content="设备已被别的萤石账号添加";
                break;
            case 10027:
                content="家庭已有该设备";
                break;
            case 10028:
                content="萤石设备验证码错误";
                break;
            case 10029:
                content="二维码已失效";
                break;
            case 10030:
                content="设备已添加情景,请先移除";
                break;
            case 10031:
                content="该联动已创建";
                break;
            case 10032:
                content="该联动不存在";
                break;
            case 10033:
                content="该设备已经被添加";
                break;
            case 10034:
                content="该网关已经被添加";
                break;
            case 10035:
                content="密码必须大小写字母数字组合";
                break;
            case 10036:
                content="创建遥控器失败,当前红外未绑定";
                break;
            case 10037:
                content="非法文件,上传失败";
                break;
            case 10038:
                content="用户不存在";
                break;
            case 10039:
                content="多次密码错误,账号锁定两小时";
                break;
            case 10040:
                content="当前遥控器已创建无需重复";
                break;
            case 10041:
                content="遥控器不存在";
                break;
            case 10042:
                content="组合情景不存在";
                break;
            case 10043:
                content="乐橙服务未开通";
                break;
            case 10044:
                content="乐橙设备验证码错误";
                break;
            case 10045:
                content="乐橙设备离线";
                break;
            case 10046:
                content="乐橙设备已被其他账号绑定";
                break;
            case 10047:
                content="萤石设备离线";
                break;
            case 10048:
                content="emoji表情不支持";
                break;
            case 10049:
                content="新房间不能与旧房间一致";
                break;
            case 10050:
                content="家庭已有该设备,不能重复添加";
                break;
            case 10051:
                content="该设备已加入情景,请先移除";
                break;
            case 10052:
                content="该设备已加入联动,请先解除绑定联动";
                break;
            // An unrecognized code, for example 9999 or a negative value below -3, falls back to
            // the generic err_default resource. Callers therefore get readable text for any int
            // and do not have to filter codes before calling.
            default:
                content=context.getResources().getString(R.string.err_default);
                break;
        }
        // By this point content holds either a resource string or a literal chosen by the switch
        // above. The method adds no formatting, trimming or prefix to it.
        return content;
    }
}
