/*
 * Gives the app one shared client for its HTTP backend: a Retrofit interface declares each
 * endpoint, and thin wrapper methods turn the app's request objects into that interface's headers
 * and form fields. Most wrappers read the nonce, timestamp, type, access_token, code and sign
 * header values from a header object the caller builds, then return an unexecuted Call that the
 * caller must execute or enqueue. The instance is a lazily created static singleton, and its
 * Retrofit proxy is built once from the Context given at creation. updateInstance replaces the
 * singleton wholesale. Four methods reach a second server through absolute URLs on port 18000, and
 * three build their own RequestHeader from the application context instead of taking one from the
 * caller.
 */
package com.zendavo.nullewbd.net;

import android.content.Context;
import android.util.Log;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.net.head.AddAirLinkageHead;
import com.zendavo.nullewbd.net.head.AddCameraHeader;
import com.zendavo.nullewbd.net.head.AddFloorHeader;
import com.zendavo.nullewbd.net.head.AddGroupDeviceHeader;
import com.zendavo.nullewbd.net.head.AddGroupHeader;
import com.zendavo.nullewbd.net.head.AddHostHeader;
import com.zendavo.nullewbd.net.head.AddRoomHeader;
import com.zendavo.nullewbd.net.head.AddWifiDeviceHeader;
import com.zendavo.nullewbd.net.head.AirControlHeader;
import com.zendavo.nullewbd.net.head.AirDetailHeader;
import com.zendavo.nullewbd.net.head.AlarmNoticeHeader;
import com.zendavo.nullewbd.net.head.AlarmRecordsHeader;
import com.zendavo.nullewbd.net.head.AuthorizationHeader;
import com.zendavo.nullewbd.net.head.BindPhoneHeader;
import com.zendavo.nullewbd.net.head.ChangeFamilyHeader;
import com.zendavo.nullewbd.net.head.CreatFamilyHeader;
import com.zendavo.nullewbd.net.head.CreateAirModelHead;
import com.zendavo.nullewbd.net.head.CreateInfraredHead;
import com.zendavo.nullewbd.net.head.DelAirLinkageHead;
import com.zendavo.nullewbd.net.head.DelAirModelHead;
import com.zendavo.nullewbd.net.head.DelDeviceHeader;
import com.zendavo.nullewbd.net.head.DelFamilyHeader;
import com.zendavo.nullewbd.net.head.DelFloorHeader;
import com.zendavo.nullewbd.net.head.DelHostHeader;
import com.zendavo.nullewbd.net.head.DelInfraredHead;
import com.zendavo.nullewbd.net.head.DelMemberHeader;
import com.zendavo.nullewbd.net.head.DelRoomHeader;
import com.zendavo.nullewbd.net.head.DeleteGroupHeader;
import com.zendavo.nullewbd.net.head.DeleteInfraredLearnHeader;
import com.zendavo.nullewbd.net.head.DeviceAddRoomHeader;
import com.zendavo.nullewbd.net.head.EditAirLinkageHead;
import com.zendavo.nullewbd.net.head.FeedbackHeader;
import com.zendavo.nullewbd.net.head.FingerprintHeader;
import com.zendavo.nullewbd.net.head.FingerprintRecordsHeader;
import com.zendavo.nullewbd.net.head.ForgetHeader;
import com.zendavo.nullewbd.net.head.GainAirLinkageHead;
import com.zendavo.nullewbd.net.head.GainUnReadCountHeader;
import com.zendavo.nullewbd.net.head.GetAirModelInfoHead;
import com.zendavo.nullewbd.net.head.GetColorByHiIdHeader;
import com.zendavo.nullewbd.net.head.GetDeviceListHeader;
import com.zendavo.nullewbd.net.head.GetEZLCTokenHeader;
import com.zendavo.nullewbd.net.head.GetEZTokenHeader;
import com.zendavo.nullewbd.net.head.GetFamilyMemberHeader;
import com.zendavo.nullewbd.net.head.GetHostListHeader;
import com.zendavo.nullewbd.net.head.GetInfraredLearnHeader;
import com.zendavo.nullewbd.net.head.GetLCTokenHeader;
import com.zendavo.nullewbd.net.head.GetUnclassifiedDeviceHeader;
import com.zendavo.nullewbd.net.head.HistoryTemporaryAccreditHeader;
import com.zendavo.nullewbd.net.head.InfoHeader;
import com.zendavo.nullewbd.net.head.InfraredLearnHeader;
import com.zendavo.nullewbd.net.head.InvitationMemberHeader;
import com.zendavo.nullewbd.net.head.LoginHeader;
import com.zendavo.nullewbd.net.head.MessageHead;
import com.zendavo.nullewbd.net.head.OftenDeviceHeader;
import com.zendavo.nullewbd.net.head.OpenEZServiceHeader;
import com.zendavo.nullewbd.net.head.OpenLCServiceHeader;
import com.zendavo.nullewbd.net.head.PushHead;
import com.zendavo.nullewbd.net.head.PushHeader;
import com.zendavo.nullewbd.net.head.ReadInfraredHead;
import com.zendavo.nullewbd.net.head.RefreshHeader;
import com.zendavo.nullewbd.net.head.RegisterHeader;
import com.zendavo.nullewbd.net.head.RemoveColorByIdHeader;
import com.zendavo.nullewbd.net.head.RequestHeader;
import com.zendavo.nullewbd.net.head.SaveColorHeader;
import com.zendavo.nullewbd.net.head.ShareLoginHeader;
import com.zendavo.nullewbd.net.head.SmsCodeHeader;
import com.zendavo.nullewbd.net.head.TemporaryAccreditHeader;
import com.zendavo.nullewbd.net.head.TimeServiceHead;
import com.zendavo.nullewbd.net.head.UpdAirModelHead;
import com.zendavo.nullewbd.net.head.UpdDeviceHeader;
import com.zendavo.nullewbd.net.head.UpdFamilyHeader;
import com.zendavo.nullewbd.net.head.UpdFloorHeader;
import com.zendavo.nullewbd.net.head.UpdHostHeader;
import com.zendavo.nullewbd.net.head.UpdMemberHeader;
import com.zendavo.nullewbd.net.head.UpdRoomHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.head.UpdateHeader;
import com.zendavo.nullewbd.net.head.UploadFamilyHeadHeader;
import com.zendavo.nullewbd.net.head.UserHeader;
import com.zendavo.nullewbd.net.head.UserUpdaterPwdHeader;
import com.zendavo.nullewbd.net.head.ValidationVersionHeader;
import com.zendavo.nullewbd.net.head.VcodeHeader;
import com.zendavo.nullewbd.net.head.VerifyCardUserHead;
import com.zendavo.nullewbd.net.head.VerifyUserHeader;
import com.zendavo.nullewbd.net.response.AddAirLinkageEntity;
import com.zendavo.nullewbd.net.response.AddCameraEntity;
import com.zendavo.nullewbd.net.response.AddFloorEntity;
import com.zendavo.nullewbd.net.response.AddGroupDeviceEntity;
import com.zendavo.nullewbd.net.response.AddGroupEntity;
import com.zendavo.nullewbd.net.response.AddHostEntity;
import com.zendavo.nullewbd.net.response.AddRoomEntity;
import com.zendavo.nullewbd.net.response.AddWifiDeviceEntity;
import com.zendavo.nullewbd.net.response.AirDetailEntity;
import com.zendavo.nullewbd.net.response.AlarmNoticeEntity;
import com.zendavo.nullewbd.net.response.AlarmRecordsEntity;
import com.zendavo.nullewbd.net.response.ApkUpdateEntity;
import com.zendavo.nullewbd.net.response.AuthorizationEntity;
import com.zendavo.nullewbd.net.response.BaseEntity;
import com.zendavo.nullewbd.net.response.BindPhoneEntity;
import com.zendavo.nullewbd.net.response.ChangeFamilyEntity;
import com.zendavo.nullewbd.net.response.CreatAirModelEntity;
import com.zendavo.nullewbd.net.response.CreatFamilyEntity;
import com.zendavo.nullewbd.net.response.CreateInfraredEntity;
import com.zendavo.nullewbd.net.response.DelAirLinkageEntity;
import com.zendavo.nullewbd.net.response.DelAirModelEntity;
import com.zendavo.nullewbd.net.response.DelDeviceEntity;
import com.zendavo.nullewbd.net.response.DelFamilyEntity;
import com.zendavo.nullewbd.net.response.DelFloorEntity;
import com.zendavo.nullewbd.net.response.DelHostEntity;
import com.zendavo.nullewbd.net.response.DelInfraredEntity;
import com.zendavo.nullewbd.net.response.DelMemberEntity;
import com.zendavo.nullewbd.net.response.DelRoomEntity;
import com.zendavo.nullewbd.net.response.DeviceAddRoomEntity;
import com.zendavo.nullewbd.net.response.EditAirLinkageEntity;
import com.zendavo.nullewbd.net.response.FamilyMemberEntity;
import com.zendavo.nullewbd.net.response.FeedbackEntity;
import com.zendavo.nullewbd.net.response.FingerprintEntity;
import com.zendavo.nullewbd.net.response.FingerprintRecordsEntity;
import com.zendavo.nullewbd.net.response.GainAirLinkageEntity;
import com.zendavo.nullewbd.net.response.GainUnReadCountEntity;
import com.zendavo.nullewbd.net.response.GetAirModelInfoEntity;
import com.zendavo.nullewbd.net.response.GetColorByHiIdEntity;
import com.zendavo.nullewbd.net.response.GetDeviceListEntity;
import com.zendavo.nullewbd.net.response.GetEZLCTokenEntity;
import com.zendavo.nullewbd.net.response.GetEZTokenEntity;
import com.zendavo.nullewbd.net.response.GetHostListEntity;
import com.zendavo.nullewbd.net.response.GetInfraredLearnedEntity;
import com.zendavo.nullewbd.net.response.GetLCTokenEntity;
import com.zendavo.nullewbd.net.response.GetUnclassifiedDeviceEntity;
import com.zendavo.nullewbd.net.response.HistoryTemporaryAccreditEntity;
import com.zendavo.nullewbd.net.response.InfoEntity;
import com.zendavo.nullewbd.net.response.InvitationMemberEntity;
import com.zendavo.nullewbd.net.response.ListResponse;
import com.zendavo.nullewbd.net.response.ListRoomResponse;
import com.zendavo.nullewbd.net.response.LoginEntity;
import com.zendavo.nullewbd.net.response.MessageEntity;
import com.zendavo.nullewbd.net.response.NumResponse;
import com.zendavo.nullewbd.net.response.ObtainGroupEntity;
import com.zendavo.nullewbd.net.response.OftenDeviceEntity;
import com.zendavo.nullewbd.net.response.OpenEZServiceEntity;
import com.zendavo.nullewbd.net.response.OpenLCServiceEntity;
import com.zendavo.nullewbd.net.response.ReadInfraredEntity;
import com.zendavo.nullewbd.net.response.RecordResponse;
import com.zendavo.nullewbd.net.response.RefreshEntity;
import com.zendavo.nullewbd.net.response.ResultEntity;
import com.zendavo.nullewbd.net.response.SaveColorEntity;
import com.zendavo.nullewbd.net.response.ShareLoginEntity;
import com.zendavo.nullewbd.net.response.SmsCodeEntity;
import com.zendavo.nullewbd.net.response.TemporaryAccreditEntity;
import com.zendavo.nullewbd.net.response.TimeServiceEntity;
import com.zendavo.nullewbd.net.response.UpdAirModelEntity;
import com.zendavo.nullewbd.net.response.UpdDeviceEntity;
import com.zendavo.nullewbd.net.response.UpdFamilyEntity;
import com.zendavo.nullewbd.net.response.UpdFloorEntity;
import com.zendavo.nullewbd.net.response.UpdHostEntity;
import com.zendavo.nullewbd.net.response.UpdMemberEntity;
import com.zendavo.nullewbd.net.response.UpdRoomEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.net.response.UpdateEntity;
import com.zendavo.nullewbd.net.response.UploadFamilyHeadEntity;
import com.zendavo.nullewbd.net.response.VaildationVersionEntity;
import com.zendavo.nullewbd.net.response.VerifyCardUserEntity;
import com.zendavo.nullewbd.net.response.VerifyUserEntity;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.MyAES;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * <p>网络请求服务类</p>
 */
public class ApiService {

    /**
     * Shared instance returned by newInstance; it is static, so it lives as long as the class does
     * and is replaced only by updateInstance, never reset to null in this class.
     */
    private static ApiService mApiService;
    /**
     * Proxy produced by RetrofitUtils.createApi in the constructor; every wrapper below delegates
     * to it, so it must exist before any request method runs, which the constructor guarantees.
     */
    private RequestInterface mRequestInterface;
    /**
     * Context passed at construction; within this class it is read only by the constructor to
     * create the proxy, and a later newInstance call with a different Context does not replace it.
     */
    private Context mContext;
    /**
     * Log tag; the only shown use is the error-level log in refresh.
     */
    private static final String TAG = "ApiService";

    /**
     * Private, so instances come only from newInstance or updateInstance; each construction builds
     * a fresh Retrofit proxy.
     */
    private ApiService(Context context) {
        // Must be assigned before the next line, because createApi receives mContext; swapping the
        // two lines would pass null.
        this.mContext = context;
        // Binds RequestInterface to the Retrofit setup that RetrofitUtils derives from the
        // Context; relative paths in the interface resolve against whatever base URL that setup
        // holds.
        mRequestInterface = RetrofitUtils.createApi(mContext, RequestInterface.class);
    }

    /**
     * Returns the singleton, creating it on the first call only; any later call returns the
     * existing object and ignores its context argument, so the first caller's Context is the one
     * used until updateInstance runs.
     */
    public static ApiService newInstance(Context context) {
        // True only until the first instance has been stored, because nothing in this class clears
        // the field again.
        if (mApiService == null) {

            // First-time creation; this also builds the Retrofit proxy through the constructor.
            mApiService = new ApiService(context);
        }
        // Same object on every call after the first, so callers share one proxy and one stored
        // Context.
        return mApiService;
    }

    /***
     * 重新创建mApiService
     */
    public static void updateInstance(Context context){
        // Always builds a new instance, even when one exists, so the next newInstance call returns
        // an object with a newly created proxy; references fetched earlier keep pointing at the
        // old instance and its old proxy.
        mApiService = new ApiService(context);
    }

    public interface RequestInterface {


        /**
         * Plain GET whose whole target comes from the absolute url argument, so the base URL of
         * the Retrofit setup plays no part; there are no query or header parameters.
         */
        @GET
        Call<ListResponse> getRoomInfo(@Url String url);


        /**
         * GET on an absolute url with three query parameters appended in declaration order;
         * pageNum and pageSize are ints, which Retrofit converts to their decimal text.
         */
        @GET
        Call<RecordResponse> getRecords(@Url String url, @Query("deviceCode") String deviceCode,
                                        @Query("pageNum") int pageNum,
                                        @Query("pageSize") int pageSize);

        /**
         * GET on an absolute url carrying type, sn and company as query parameters; none of the
         * signed headers used elsewhere are sent.
         */
        @GET
        Call<NumResponse> getRoomNumber(@Url String url, @Query("type") String type,
                                        @Query("sn") String sn, @Query("company") String
                                                company);
        /**
         * Form POST with a single sn field; the target address is the second parameter, so callers
         * pass the field value first and the url second, as getRoomUser below does.
         */
        @FormUrlEncoded
        @POST
        Call<ListRoomResponse> getRoomUser(@Field("sn") String sn, @Url String url);


        /***
         * 注册
         * @param cid 唯一设备标识，用于推送
         * @param usePhone 手机号码
         * @param usePsd 密码
         * @param code 验证码
         */
        @FormUrlEncoded
        @POST("user/regist.do")
        Call<LoginEntity> register(@Header("nonce")String nonce,@Header("timestamp")String timestamp,@Header("type")String type,
                                   @Header("sign")String sign,@Field("userPhone")String usePhone,
                                   @Field("userPass")String usePsd,@Field("code")String code,@Field("cId")String cid);

        /***
         * 忘记密码
         * @param code 验证码
         */
        @FormUrlEncoded
        @POST("user/find_pwd.do")
        Call<LoginEntity> forget(@Header("nonce")String nonce,@Header("timestamp")String timestamp,@Header("type")String type,@Header("sign")String sign,@Field("tel")String tel
                ,@Field("pwd")String pwd,@Field("code")String code);



        /***
         * 获取手机验证码接口
         * @param tel 手机号码
         */
        @FormUrlEncoded
        @POST("user/vcode.do")
        Call<BaseEntity> vcode(@Header("nonce")String nonce,@Header("timestamp")String timestamp,@Header("type")String type,@Field("tel")String tel
                ,@Field("type")String ptype);

        /***
         * 登录接口
         * @param cid 唯一设备标识，用于推送
         * @param usePhone 手机号码
         * @param usePsd 密码
         */
        @FormUrlEncoded
        @POST("user/login.do")
        Call<LoginEntity> login(@Header("nonce")String nonce,
                                @Header("timestamp")String timestamp,
                                @Header("type")String type,
                                @Header("sign")String sign,
                                @Field("cid") String cid,
                                @Field("userPhone") String usePhone, @Field("userPass") String usePsd);



        /***
         * 刷新
         * @param refreshToken 刷新用token
         */
        @FormUrlEncoded
        @POST("user/refresh.do")
        Call<RefreshEntity> refresh(@Header("nonce")String nonce,@Header("timestamp")String timestamp,@Header("type")String type,@Header("code")String code,@Header("sign")String sign,@Header("access_token")String token,@Field("refresh_token")String refreshToken);

        /**
         * 修改密码
         * @param opwd 旧密码
         * @param npwd 新密码
         */
        @FormUrlEncoded
        @POST("user/pwd.do")
        Call<LoginEntity> updatePwd(@Header("nonce")String nonce,@Header("timestamp")String timestamp,@Header("access_token")String token,
                                    @Header("code")String code,@Header("type")String type,@Header("sign")String sign,
                                    @Field("opwd")String opwd,
                                    @Field("npwd")String npwd);

        /**
         * 获取家人列表
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         */
        @FormUrlEncoded
        @POST("family/get_family_member.do")
        Call<FamilyMemberEntity> getFamilyMember(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token, @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                                 @Field("code") String api);

        /***
         * 验证版本号
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id 家庭id
         * @param data_version 版本号
         */
        @FormUrlEncoded
        @POST("floor_room/family_floor_room_device.do")
        Call<VaildationVersionEntity> validationVersion(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                                        @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                                        @Field("family_id") String family_id,
                                                        @Field("data_version") String data_version);


        /**
         * 更新数据版本号
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id 家庭id
         */
        @FormUrlEncoded
        @POST("user/update_data_version.do")
        Call<UpdataDataEntity> updataData(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token, @Header("code") String code,
                                          @Header("type") String type, @Header("sign") String sign,
                                          @Field("family_id") String family_id);


        /**
         * 上传家庭头像
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param part  文件表单的包装（本地文件）
         */
        @Multipart
        @POST("family/family_header.do")
        Call<UploadFamilyHeadEntity> uploadFamilyHead(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token, @Header("code") String code,
                                                      @Header("type") String type, @Header("sign") String sign,
                                                      @Part MultipartBody.Part part);

        /**
         * 创建家庭
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param nickname
         * @param head
         */
        @FormUrlEncoded
        @POST("family/create_family.do")
        Call<CreatFamilyEntity> createFamily(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                             @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                             @Field("nickname") String nickname, @Field("head") String head);

        /**
         * 修改家庭信息
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param nickname
         * @param head
         */
        @FormUrlEncoded
        @POST("family/upd_family.do")
        Call<UpdFamilyEntity> updFamily(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                        @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                        @Field("family_id") String family_id, @Field("nickname") String nickname,
                                        @Field("head") String head);

        /**
         * 删除家庭
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         */
        @FormUrlEncoded
        @POST("family/del_family.do")
        Call<DelFamilyEntity> delFamily(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                        @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                        @Field("family_id") String family_id);

        /**
         * 通过手机号验证用户是否存在
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param memberphone 手机号
         */
        @FormUrlEncoded
        @POST("family/verify_user.do")
        Call<VerifyUserEntity> verifyUser(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                          @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                          @Field("memberphone") String memberphone);

        /**
         * 邀请家庭成员
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param memberphone 手机号
         * @param nickname
         * @param head
         * @param auth 权限
         */
        @FormUrlEncoded
        @POST("family/invitation_family_member.do")
        Call<InvitationMemberEntity> invitationMember(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                                     @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                                     @Field("memberphone") String memberphone, @Field("family_id") String family_id,
                                                     @Field("nickname") String nickname, @Field("head") String head,
                                                     @Field("auth") String auth);

        /**
         * 第三方登录
         * @param uId
         * @param head
         * @param sex
         * @param nick
         * @param thirdType
         */
        @FormUrlEncoded
        @POST("user/loginByThridPart.do")
        Call<ShareLoginEntity> shareLogin(@Field("uId") String uId, @Field("head") String head,
                                          @Field("sex") String sex, @Field("nick") String nick,
                                          @Field("thirdType") String thirdType);

        /**
         * 用户绑定手机号
         * @param uId
         * @param tel
         * @param pwd
         */
        @FormUrlEncoded
        @POST("user/bind_mobile.do")
        Call<BindPhoneEntity> bindPhone(@Field("uId") String uId, @Field("tel") String tel,
                                        @Field("pwd") String pwd);

        /**
         * 切换家庭
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         */
        @FormUrlEncoded
        @POST("family/in_family.do")
        Call<ChangeFamilyEntity> changeFamily(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                              @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                              @Field("family_id") String family_id);

        /**
         * 添加楼层
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param floor_name
         * @param data_version
         */
        @FormUrlEncoded
        @POST("floor_room/add_floor.do")
        Call<AddFloorEntity> addFloor(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                      @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                      @Field("family_id") String family_id, @Field("floor_name") String floor_name,
                                      @Field("data_version") String data_version);

        /**
         * 修改楼层
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param floor_id
         * @param floor_name
         * @param data_version
         */
        @FormUrlEncoded
        @POST("floor_room/upd_floor.do")
        Call<UpdFloorEntity> updFloor(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                      @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                      @Field("family_id") String family_id, @Field("floor_id") String floor_id,
                                      @Field("floor_name") String floor_name, @Field("data_version") String data_version);

        /**
         * 删除楼层
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param floor_id
         * @param data_version
         */
        @FormUrlEncoded
        @POST("floor_room/del_floor.do")
        Call<DelFloorEntity> delFloor(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                      @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                      @Field("family_id") String family_id, @Field("floor_id") String floor_id,
                                      @Field("data_version") String data_version);

        /**
         * 添加房间
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param floor_id
         * @param room_name
         * @param data_version
         * @param room_icon
         */
        @FormUrlEncoded
        @POST("floor_room/add_room.do")
        Call<AddRoomEntity> addRoom(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                    @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                    @Field("family_id") String family_id, @Field("floor_id") String floor_id,
                                    @Field("room_name") String room_name, @Field("room_ico") String room_icon,
                                    @Field("data_version") String data_version);

        /**
         * 修改房间
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param room_id
         * @param room_name
         * @param data_version
         * @param room_icon
         */
        @FormUrlEncoded
        @POST("floor_room/upd_room.do")
        Call<UpdRoomEntity> updRoom(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                    @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                    @Field("family_id") String family_id, @Field("room_id") String room_id,
                                    @Field("room_name") String room_name, @Field("room_ico") String room_icon,
                                    @Field("data_version") String data_version);

        /**
         * 删除房间
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param room_id
         * @param data_version
         */
        @FormUrlEncoded
        @POST("floor_room/del_room.do")
        Call<DelRoomEntity> delRoom(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                    @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                    @Field("family_id") String family_id, @Field("room_id") String room_id,
                                    @Field("data_version") String data_version);

        /**
         * 添加主机
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param com_code 主机编码
         * @param name
         * @param data_version
         */
        @FormUrlEncoded
        @POST("host_device/add_host.do")
        Call<AddHostEntity> addHost(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                    @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                    @Field("family_id") String family_id, @Field("code") String com_code,
                                    @Field("name") String name, @Field("data_version") String data_version);

        /**
         * 修改主机
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param host_id
         * @param name
         * @param data_version
         */
        @FormUrlEncoded
        @POST("host_device/upd_host.do")
        Call<UpdHostEntity> updHost(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                    @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                    @Field("host_id") String host_id, @Field("family_id") String family_id,
                                    @Field("name") String name, @Field("data_version") String data_version);

        /**
         * 删除主机
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param id
         * @param family_id
         * @param data_version
         */
        @FormUrlEncoded
        @POST("host_device/del_host.do")
        Call<DelHostEntity> delHost(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                    @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                    @Field("host_id") String id, @Field("family_id") String family_id,
                                    @Field("data_version") String data_version);

        /**
         * 获取主机列表
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         */
        @FormUrlEncoded
        @POST("host_device/get_host_bind_list.do")
        Call<GetHostListEntity> getHostList(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                            @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                            @Field("family_id") String family_id);

        /**
         * 获取未分类到房间的设备列表
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param host_id
         * @param types 设备类型
         */
        @FormUrlEncoded
        @POST("host_device/family_unclassified_device.do")
        Call<GetUnclassifiedDeviceEntity> getUnclassifiedDevice(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                                                @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                                                @Field("family_id") String family_id, @Field("host_id") String host_id,
                                                                @Field("type") String types);

        /**
         * 设备归入房间
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param com_code 主机编码
         * @param device_address
         * @param short_address
         * @param device_type
         * @param small_type
         * @param room_id
         * @param device_name
         * @param data_version
         */
        @FormUrlEncoded
        @POST("host_device/classified_as_room.do")
        Call<DeviceAddRoomEntity> deviceAddRoom(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                                @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                                @Field("family_id") String family_id, @Field("host_code") String com_code,
                                                @Field("device_address") String device_address, @Field("short_address") String short_address,
                                                @Field("device_type") String device_type, @Field("device_small_type") String small_type,
                                                @Field("room_id") String room_id, @Field("device_name") String device_name,
                                                @Field("data_version") String data_version);
        /**
         * 删除设备
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param id
         * @param data_version
         * @param types
         */
        @FormUrlEncoded
        @POST("host_device/del_device.do")
        Call<DelDeviceEntity> delDevice(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                        @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                        @Field("family_id") String family_id, @Field("device_id") String id,
                                        @Field("data_version") String data_version, @Field("type") String types);

        /**
         * 获取常用的设备列表
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param familyId
         */
        @FormUrlEncoded
        @POST("host_device/often_device.do")
        Call<OftenDeviceEntity> oftenDevice(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                            @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                            @Field("family_id") String familyId);

        /**
         * 修改设备信息
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param id
         * @param data_version
         * @param device_name
         */
        @FormUrlEncoded
        @POST("host_device/upd_device.do")
        Call<UpdDeviceEntity> updDevice(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                        @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                        @Field("family_id") String family_id, @Field("device_id") String id,
                                        @Field("data_version") String data_version, @Field("device_name") String device_name);

        /**
         * 获取设备列表
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         */
        @FormUrlEncoded
        @POST("host_device/family_unclassified_device.do")
        Call<GetDeviceListEntity> getDeviceList(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                                @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                                @Field("family_id") String family_id);

        /**
         * 添加WiFi设备
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param device_id
         * @param room_id
         * @param device_name
         * @param data_version
         */
        @FormUrlEncoded
        @POST("host_device/add_wifi_device.do")
        Call<AddWifiDeviceEntity> addWifiDevice(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                                @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                                @Field("family_id") String family_id, @Field("device_id") String device_id,
                                                @Field("room_id") String room_id, @Field("device_name") String device_name,
                                                @Field("data_version") String data_version);

        /**
         * 添加摄像头设备
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param room_id
         * @param device_address
         * @param types
         * @param device_name
         * @param camera_pwd
         * @param data_version
         */
        @FormUrlEncoded
        @POST("camera/add_camera.do")
        Call<AddCameraEntity> addCamera(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                        @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                        @Field("family_id") String family_id, @Field("room_id") String room_id,
                                        @Field("device_address") String device_address, @Field("type") String types,
                                        @Field("device_name") String device_name, @Field("camera_pwd") String camera_pwd,
                                        @Field("data_version") String data_version);

        /**
         * 添加ez摄像头前获取ez_token
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         */
        @FormUrlEncoded
        @POST("camera/gain_ez_token.do")
        Call<GetEZTokenEntity> getEZToken(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                          @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                          @Field("family_id") String family_id);

        /**
         * 获取ez验证码
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         */
        @FormUrlEncoded
        @POST("camera/sms_code.do")
        Call<SmsCodeEntity> smsCode(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                    @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                    @Field("family_id") String family_id);

        /**
         * 开通ez摄像头服务
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param codes
         */
        @FormUrlEncoded
        @POST("camera/open_ez_service.do")
        Call<OpenEZServiceEntity> opeEZService(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                               @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                               @Field("family_id") String family_id, @Field("code") String codes);

        /**
         * 添加乐橙摄像头前获取lc_token
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         */
        @FormUrlEncoded
        @POST("camera/gain_lcopen_token.do")
        Call<GetLCTokenEntity> getLCToken(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                          @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                          @Field("family_id") String family_id);

        /**
         * 获取乐橙验证码
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         */
        @FormUrlEncoded
        @POST("camera/sms_lcopen_code.do")
        Call<SmsCodeEntity> smsLCCode(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                      @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                      @Field("family_id") String family_id);

        /**
         * 开通乐橙摄像头服务
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id
         * @param codes
         */
        @FormUrlEncoded
        @POST("camera/open_lc_service.do")
        Call<OpenLCServiceEntity> openLCService(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                                @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                                @Field("family_id") String family_id, @Field("code") String codes);

        /**
         * 获取用户信息
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param familyId
         */
        @FormUrlEncoded
        @POST("user/info.do")
        Call<InfoEntity> info(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                              @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                              @Field("family_id") String familyId);

        /**
         * 更新个人信息
         * @param access_token
         * @param code
         * @param nick
         */
        @FormUrlEncoded
        @POST("user/update.do")
        Call<UpdateEntity> update(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                  @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                  @Field("sign") String sex22, @Field("sex") String sex, @Field("nick") String nick);

        /**
         * 修改家庭成员信息
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param member_id
         * @param nickname
         */
        @FormUrlEncoded
        @POST("family/upd_family_member.do")
        Call<UpdMemberEntity> updMember(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                        @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                        @Field("member_id") String member_id, @Field("nickname") String nickname);

        /**
         * 删除成员信息
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param member_id
         */
        @FormUrlEncoded
        @POST("family/del_family_member.do")
        Call<DelMemberEntity> delMember(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                        @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                        @Field("member_id") String member_id);

        /**
         * 反馈信息
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param str 类型
         * @param content 内容
         * @param radio 反馈类型
         */
        @FormUrlEncoded
        @POST("feed/commit.do")
        Call<FeedbackEntity> commit(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("access_token") String token,
                                    @Header("code") String code, @Header("type") String type, @Header("sign") String sign,
                                    @Field("type") String str,
                                    @Field("content") String content, @Field("radio") String radio);


        /**
         * 推送信息
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param cId 推送用的客户端ID
         */
        @FormUrlEncoded
        @POST("user/update.do")
        Call<BaseEntity> push(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                              @Header("code") String code, @Header("sign") String sign,
                              @Field("cId") String cId);

        /***
         * 获取消息列表
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param page 页码
         * @param pagesize 每页大小
         */
        @FormUrlEncoded
        @POST("message/list.do")
        Call<MessageEntity> messageList(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                        @Header("code") String code, @Header("sign") String sign,
                                        @Field("page") String page, @Field("pagesize") String pagesize);

        /**
         * 验证卡片用户
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param card 卡片号
         */
        @FormUrlEncoded
        @POST("family/calling_card_verify_user.do")
        Call<VerifyCardUserEntity> verifyCardUser(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                  @Header("code") String code, @Header("sign") String sign,
                                                  @Field("card") String card);

        /***
         * 联动数据取得
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param airDeviceCode 联动开关设备地址
         */
        @FormUrlEncoded
        @POST("airlinkage/gainAirLinkage.do")
        Call<GainAirLinkageEntity> gainAirLinkage(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                  @Header("code") String code, @Header("sign") String sign,
                                                  @Field("airDeviceCode") String airDeviceCode);

        /***
         * 添加联动数据
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param airDeviceCode 联动开关设备地址
         * @param airHostCode 联动开关主机号
         * @param airRoad 联动开关通信路数
         * @param airParamKey 被联动设备编码
         * @param airCondition 被联动条件编码
         * @param airParamValue 被联动条件触发之后执行的参数
         */
        @FormUrlEncoded
        @POST("airlinkage/addAirLinkage.do")
        Call<AddAirLinkageEntity> addAirLinkage(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                @Header("code") String code, @Header("sign") String sign,
                                                @Field("airDeviceCode") String airDeviceCode, @Field("airHostCode") String airHostCode,
                                                @Field("airRoad") String airRoad, @Field("airParamKey") String airParamKey,
                                                @Field("airCondition") String airCondition, @Field("airParamValue") String airParamValue);

        /**
         * 删除联动数据
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param airId 联动数据id
         */
        @FormUrlEncoded
        @POST("airlinkage/deleteAirLinkage.do")
        Call<DelAirLinkageEntity> deleteAirLinkage(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                   @Header("code") String code, @Header("sign") String sign,
                                                   @Field("airId") String airId);

        /***
         * 编辑联动数据
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param airId 联动数据id
         * @param airHostCode 联动开关主机号
         * @param airRoad 联动开关通信路数
         * @param airParamKey 被联动设备编码
         * @param airCondition 被联动条件编码
         * @param airParamValue 被联动条件触发之后执行的参数
         */
        @FormUrlEncoded
        @POST("airlinkage/editAirLinkage.do")
        Call<EditAirLinkageEntity> editAirLinkage(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                  @Header("code") String code, @Header("sign") String sign,
                                                  @Field("airId") String airId, @Field("airHostCode") String airHostCode,
                                                  @Field("airRoad") String airRoad, @Field("airParamKey") String airParamKey, @Field("airCondition") String airCondition,
                                                  @Field("airParamValue") String airParamValue);

        /**
         * 添加红外数据
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param infraredCode 红外设备号
         * @param type1 遥控器类型
         * @param name 红外名称
         * @param brand 品牌
         * @param teleController 遥控器解析码
         */
        @FormUrlEncoded
        @POST("telecontroller/create.do")
        Call<CreateInfraredEntity> createInfrared(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                  @Header("code") String code, @Header("sign") String sign,
                                                  @Field("infraredCode") String infraredCode, @Field("type") String type1,
                                                  @Field("name") String name, @Field("brand") String brand,
                                                  @Field("teleController") String teleController);

        /**
         * 获取红外数据
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param infraredCode 红外设备号
         */
        @FormUrlEncoded
        @POST("telecontroller/read.do")
        Call<ReadInfraredEntity> readInfrared(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                              @Header("code") String code, @Header("sign") String sign,
                                              @Field("infraredCode") String infraredCode);

        /**
         * 删除红外数据
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param id 红外id
         */
        @FormUrlEncoded
        @POST("telecontroller/delete.do")
        Call<DelInfraredEntity> delInfrared(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                            @Header("code") String code, @Header("sign") String sign,
                                            @Field("id") String id);

        /**
         * 创建情景模式
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id 家庭id
         * @param name 情景模式名称
         * @param ico 情景模式图标
         * @param week 作用时间
         * @param modelInfo 情景模式内容
         */
        @FormUrlEncoded
        @POST("combinationscenario/create.do")
        Call<CreatAirModelEntity> createAirModel(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                 @Header("code") String code, @Header("sign") String sign,
                                                 @Field("family_id") String family_id, @Field("name") String name,
                                                 @Field("ico") String ico, @Field("week") String week,
                                                 @Field("time") String time, @Field("modelInfo") String modelInfo);

        /**
         * 更新情景模式
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param id 情景模式id
         * @param name 情景模式名称
         * @param ico 情景模式图标
         * @param week 作用时间
         * @param modelInfo 情景模式内容
         */
        @FormUrlEncoded
        @POST("combinationscenario/update.do")
        Call<UpdAirModelEntity> updAirModel(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                            @Header("code") String code, @Header("sign") String sign,
                                            @Field("id") String id, @Field("name") String name,
                                            @Field("ico") String ico, @Field("week") String week,
                                            @Field("time") String time, @Field("modelInfo") String modelInfo);

        /**
         * 获取情景模式详情
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param id 情景模式id
         */
        @FormUrlEncoded
        @POST("combinationscenario/action.do")
        Call<GetAirModelInfoEntity> getAirModelInfo(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                    @Header("code") String code, @Header("sign") String sign,
                                                    @Field("id") String id);

        /**
         * 获取版本更新信息
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param version 软件版本号
         * @param type2 软件类型
         */
        @FormUrlEncoded
        @POST("apk/update.do")
        Call<ApkUpdateEntity> updatge(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                      @Header("code") String code, @Header("sign") String sign,
                                      @Field("v") String version, @Field("type") String type2);

        /**
         * 删除情景模式
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param id 情景模式id
         */
        @FormUrlEncoded
        @POST("combinationscenario/delete.do")
        Call<DelAirModelEntity> delAirModel(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                            @Header("code") String code, @Header("sign") String sign,
                                            @Field("id") String id);

        /**
         * 设备更换房间
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param deviceId 设备id
         * @param roomId 房间号
         */
        @FormUrlEncoded
        @POST("host_device/deviceExchangeRoom.do")
        Call<ResultEntity> deviceExchangeRoom(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                              @Header("code") String code, @Header("sign") String sign,
                                              @Field("deviceId") String deviceId, @Field("roomId") String roomId);

        /**
         * 手表授权
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param caId 手表id
         * @param userId 用户id
         */
        @FormUrlEncoded
        @POST("user/watchOAuth.do")
        Call<AuthorizationEntity> authorization(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                @Header("code") String code, @Header("sign") String sign,
                                                @Field("watchId") String caId, @Field("userId") String userId);

        /**
         * 报警记录
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param lockAddress 门锁地址
         * @param page 页码
         * @param pagesize 每页容量
         */
        @FormUrlEncoded
        @POST("lock/alarmRecords.do")
        Call<AlarmRecordsEntity> alarmRecords(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                              @Header("code") String code, @Header("sign") String sign,
                                              @Field("lockAddress") String lockAddress, @Field("page") String page,
                                              @Field("pagesize") String pagesize);

        /**
         * 新增指纹
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param lockAddress 门锁地址
         * @param index 指纹编号
         * @param name 指纹名称
         */
        @FormUrlEncoded
        @POST("lock/fingerprint.do")
        Call<FingerprintEntity> fingerprint(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                            @Header("code") String code, @Header("sign") String sign,
                                            @Field("lockAddress") String lockAddress, @Field("index") String index,
                                            @Field("name") String name);

        /**
         * 指纹记录
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param lockAddress 门锁地址
         */
        @FormUrlEncoded
        @POST("lock/fingerprintRecords.do")
        Call<FingerprintRecordsEntity> fingerprintRecords(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                          @Header("code") String code, @Header("sign") String sign,
                                                          @Field("lockAddress") String lockAddress);

        /**
         * 临时授权
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param lockAddress 门锁地址
         * @param startingTime 授权开始时间
         * @param validTime 授权有效时间
         */
        @FormUrlEncoded
        @POST("lock/temporaryAccredit.do")
        Call<TemporaryAccreditEntity> temporaryAccredit(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                        @Header("code") String code, @Header("sign") String sign,
                                                        @Field("lockAddress") String lockAddress, @Field("startingTime") String startingTime,
                                                        @Field("validTime") String validTime);

        /**
         * 历史临时授权
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param lockAddress 门锁地址
         * @param page 页码
         * @param pagesize 每页容量
         */
        @FormUrlEncoded
        @POST("lock/historyTemporaryAccredit.do")
        Call<HistoryTemporaryAccreditEntity> historyTemporaryAccredit(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                                      @Header("code") String code, @Header("sign") String sign,
                                                                      @Field("lockAddress") String lockAddress, @Field("page") String page,
                                                                      @Field("pagesize") String pagesize);

        /**
         * 声音通知
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param lockAddress 门锁地址
         * @param alarmPhone 报警人号码
         * @param emergencyPhone 紧急联系人号
         */
        @FormUrlEncoded
        @POST("lock/voiceNotice.do")
        Call<AlarmNoticeEntity> voiceNotice(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                            @Header("code") String code, @Header("sign") String sign,
                                            @Field("lockAddress") String lockAddress, @Field("alarmPhone") String alarmPhone,
                                            @Field("emergencyPhone") String emergencyPhone);

        /**
         * 获取ez和乐橙token
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id 家庭id
         */
        @FormUrlEncoded
        @POST("camera/gain_ez_lc_token.do")
        Call<GetEZLCTokenEntity> gainezlctoken(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                               @Header("code") String code, @Header("sign") String sign,
                                               @Field("family_id") String family_id);

        /**
         * 获取未读消息数
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param family_id 家庭id
         */
        @FormUrlEncoded
        @POST("message/gainUnReadCount.do")
        Call<GainUnReadCountEntity> gainUnReadCount(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                    @Header("code") String code, @Header("sign") String sign,
                                                    @Field("family_id") String family_id);

        /**
         * 用户注册Token和别名
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param userId 客户端ID（别名)
         * @param clientBrand 客户端品牌
         * @param clientToken 客户端token
         */
        @FormUrlEncoded
        @POST("push/register.do")
        Call<BaseEntity> registerToken(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                       @Header("code") String code, @Header("sign") String sign,
                                       @Field("userId") String userId, @Field("clientBrand") String clientBrand,
                                       @Field("clientToken") String clientToken);

        /**
         * 反注册用户token
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param userId 客户端ID
         */
        @FormUrlEncoded
        @POST("push/logout.do")
        Call<BaseEntity> logoutToken(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                     @Header("code") String code, @Header("sign") String sign,
                                     @Field("userId") String userId);

        /**
         * 手动设置时间
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param hostCode 主机ID
         */
        @FormUrlEncoded
        @POST("host_device/timing.do")
        Call<TimeServiceEntity> timeService(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                            @Header("code") String code, @Header("sign") String sign,
                                            @Field("hostCode") String hostCode);

        /**
         * 添加组
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param hostCode 主机设备号
         * @param groupName 组名
         * @param groupIco 组图标
         * @param groupType 组类型
         */
        @FormUrlEncoded
        @POST("group/control/setGroup")
        Call<AddGroupEntity> addGroup(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                      @Header("code") String code, @Header("sign") String sign,
                                      @Field("hostCode") String hostCode, @Field("groupName") String groupName,
                                      @Field("groupIco") String groupIco, @Field("groupType") String groupType
        );

        /**
         * 获取组
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         */
        @POST("group/control/ganinGroup")
        Call<ObtainGroupEntity> obtianGroup(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                            @Header("code") String code, @Header("sign") String sign
        );

        /**
         * 获取组下的设备
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param groupId 组ID
         */
        @FormUrlEncoded
        @POST("group/control/ganinGroupRelevance")
        Call<AddGroupDeviceEntity> obtainGroupDevices(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                      @Header("code") String code, @Header("sign") String sign,
                                                      @Field("groupId") String groupId
        );

        /**
         * 删除组
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param groupId 组ID
         */
        @FormUrlEncoded
        @POST("group/control/delGroup")
        Call<BaseEntity> deleteGroup(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                     @Header("code") String code, @Header("sign") String sign,

                                     @Field("groupId") String groupId
        );

        /**
         * 红外学习设备
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param itId 红外主机ID
         * @param siName 红外名称
         */
        @FormUrlEncoded
        @POST("study/infrared/go/learned")
        Call<BaseEntity> infraredLearn(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                       @Header("code") String code, @Header("sign") String sign,
                                       @Field("itId") String itId, @Field("siName") String siName
        );

        /**
         * 获取红外学习设备
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param itId 红外主机ID
         */
        @GET("study/infrared/already/learned/too")
        Call<GetInfraredLearnedEntity> getInfraredLearn(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                        @Header("code") String code, @Header("sign") String sign,
                                                        @Query("itId") String itId
        );

        /**
         * 删除红外学习设备
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param siId 红外学习ID
         */
        @FormUrlEncoded
        @POST("study/infrared/go/delete")
        Call<BaseEntity> deleteInfraredLearn(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                             @Header("code") String code, @Header("sign") String sign,
                                             @Field("siId") String siId
        );

        /**
         * 获取颜色列表
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param siId 主机ID
         */
        @FormUrlEncoded
        @POST("color/getColorByHiId.do")
        Call<GetColorByHiIdEntity> getColorByHiId(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                                  @Header("code") String code, @Header("sign") String sign,
                                                  @Field("dciHiId") String siId
        );

        /**
         * 存储颜色
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param id ID
         */
        @FormUrlEncoded
        @POST("color/saveColor.do")
        Call<SaveColorEntity> saveColor(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                        @Header("code") String code, @Header("sign") String sign,
                                        @Field("dciHiId") String id, @Field("dciRed") String dciRed
                , @Field("dciGreen") String dciGreen
                , @Field("dciBlue") String dciBlue
        );

        /**
         * 删除颜色
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param id ID
         */
        @FormUrlEncoded
        @POST("color/removeColorById.do")
        Call<BaseEntity> removeColorById(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                         @Header("code") String code, @Header("sign") String sign,
                                         @Field("dciId") String id);

        /**
         * 获取空调详情
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param deviceId ID
         */
        @GET("keshi/air/get/device/list")
        Call<AirDetailEntity> getAirDetail(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                           @Header("code") String code, @Header("sign") String sign,
                                           @Query("deviceId") String deviceId);

        /**
         * 空调控制
         * @param access_token 用户鉴权
         * @param code 用户鉴权
         * @param commands 控制指令
         */
        @FormUrlEncoded
        @POST("keshi/air/control")
        Call<BaseEntity> airControl(@Header("nonce") String nonce, @Header("timestamp") String timestamp, @Header("type") String type, @Header("access_token") String token,
                                    @Header("code") String code, @Header("sign") String sign,
                                    @Field("commands") String commands);
    }

    /**
     * Builds an absolute http URL from Constants.host() on port 18000 rather than a relative path,
     * so this request ignores the base URL used by the signed endpoints; the returned Call is
     * single-use, as all Retrofit Calls are, and needs clone() to be run again.
     */
    public Call<ListResponse> getRoomInfoPhone() {
        String url = "http://" + Constants.host() + ":18000/api/wan/bond/group/list";
        // No headers or parameters are added; the response body is parsed into ListResponse by
        // whatever converter RetrofitUtils installed.
        return mRequestInterface.getRoomInfo(url);
    }

    /**
     * 展示某设备的呼叫记录
     * @param deviceUuid
     * @param pageNum
     * @return
     */
    public Call<RecordResponse> getRecords(String deviceUuid, int pageNum) {
        // Same host and port scheme as getRoomInfoPhone, with the call-records path.
        String url = "http://" + Constants.host() + ":18000/api/phoneCall/records";
        // Page size is fixed here; callers choose only the page number.
        int pageSize = 20;
        // deviceUuid goes out as the deviceCode query parameter; for example, pageNum 3 yields
        // "?deviceCode=<uuid>&pageNum=3&pageSize=20" appended to the url.
        return mRequestInterface.getRecords(url, deviceUuid, pageNum, pageSize);
    }

    /**
     * Queries the port-18000 server with the device key as sn and two fixed values for type and
     * company.
     */
    public Call<NumResponse> getRoomNumber(String deviceKey) {
        // Absolute URL again, so the Retrofit base URL is bypassed.
        String url = "http://" + Constants.host() + ":18000/api/ppt/openRoomNumber";
        // Fixed value of the type query parameter for every call.
        String type = "pad";
        // Alias only; deviceKey is sent unchanged as the sn query parameter.
        String sn = deviceKey;
        // Fixed value of the company query parameter for every call.
        String company = "wbd";
        // Argument order matches the interface: url, type, sn, company; a key K gives
        // "?type=pad&sn=K&company=..." after the url.
        return mRequestInterface.getRoomNumber(url, type, sn, company);
    }

    /**
     * Posts the device key as the sn form field to the port-18000 server and parses the reply as
     * ListRoomResponse.
     */
    public Call<ListRoomResponse> getRoomUser(String deviceKey) {
        // Absolute URL built the same way as the other three port-18000 requests.
        String url = "http://" + Constants.host() + ":18000/api/wan/bond/assign/group/list";
        // deviceKey comes first because the interface declares the sn field before the @Url
        // parameter.
        return mRequestInterface.getRoomUser(deviceKey, url);
    }

    /**
     * 刷新token
     * @param header 刷新头文件
     */
    public Call<RefreshEntity> refresh(RefreshHeader header){
        // Logs at error level each time a refresh Call is built, not when it is executed or
        // answered.
        Log.e(TAG, "refresh");
        // Maps the header object positionally: getNone to nonce, getType to type, getCode to code,
        // calculateSign() to sign, getAccess_token to the access_token header and getToken to the
        // refresh_token form field. Like login, findPsd and register, it computes the sign through
        // calculateSign() at build time, while most other wrappers read getSign().
        return mRequestInterface.refresh(header.getNone(),header.getTimestamp(),header.getType(),header.getCode(),
                header.calculateSign(),header.getAccess_token(),header.getToken());
    }

    /***
     * 登录接口
     * @param header
     */
    public Call<LoginEntity> login(LoginHeader header) {
        // Sends no access_token or code header; the sign comes from calculateSign(), and getCid,
        // getUsePhone and getUsePsd fill the cid, userPhone and userPass form fields in that
        // order.
        return mRequestInterface.login(header.getNone(),header.getTimestamp(),header.getType(),header.calculateSign(),
                header.getCid(),header.getUsePhone(),header.getUsePsd());
    }

    /****
     * 获取手机验证
     * @param header
     */
    public Call<BaseEntity> vcode(VcodeHeader header) {
        // The only header-based request here with no sign header at all; getType fills the type
        // header while getPtype fills the separate type form field, alongside tel.
        return mRequestInterface.vcode(header.getNone(),header.getTimestamp(),header.getType(),header.getTel(),header.getPtype());
    }

    /***
     * 忘记密码接口调用
     * @param header
     */
    public Call<LoginEntity> findPsd(ForgetHeader header) {
        // The wrapper name differs from the interface method forget, which posts to
        // user/find_pwd.do; getTel, getPwd and getCode become the tel, pwd and code fields, and
        // the sign comes from calculateSign().
        return mRequestInterface.forget(header.getNone(),header.getTimestamp(),header.getType(),header.calculateSign(),
                header.getTel(),header.getPwd(),header.getCode());
    }

    /****
     * 注册接口调用
     * @param header
     */
    public Call<LoginEntity> register(RegisterHeader header) {
        // Field order is userPhone, userPass, code, then cId; the form field is spelled cId here,
        // unlike the cid field sent by login, so the two header getters feed differently named
        // fields.
        return mRequestInterface.register(header.getNone(),header.getTimestamp(),header.getType(),header.calculateSign(),
                header.getUsePhone(),header.getUsePsd(),header.getCode(),header.getCid());
    }

    /****
     * 更改用户密码
     * @param header
     */
    public Call<LoginEntity> updatePwd(UserUpdaterPwdHeader header) {
        // Uses the precomputed getSign() rather than calculateSign(), and follows the order with
        // access_token third and type fifth; opwd and npwd are the only form fields.
        return mRequestInterface.updatePwd(header.getNone(),header.getTimestamp(),header.getAccess_token(),header.getCode(),header.getType(),header.getSign()
                ,header.getOpwd(),header.getNpwd());
    }

    /***
     * 获取所有家人列表
     * @param header
     */
    public Call<FamilyMemberEntity> getFamilyMember(GetFamilyMemberHeader header) {

        // The form field named code is always sent as an empty string; the header object's getCode
        // value fills only the code header, so the two values never mix.
        return mRequestInterface.getFamilyMember(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                "");
    }

    /***
     * 验证版本
     * @param header
     */
    public Call<VaildationVersionEntity> validationVersion(ValidationVersionHeader header) {
        // Posts family_id and data_version to the floor/room/device endpoint and parses
        // VaildationVersionEntity; both body values come from the header object unchanged.
        return mRequestInterface.validationVersion(header.getNone(),
                header.getTimestamp(),
                header.getAccess_token(),
                header.getCode(),
                header.getType(),
                header.getSign(),
                header.getFamilyId(),
                header.getDataVersion());
    }

    /***
     * 更新数据
     * @param header
     */
    public Call<UpdataDataEntity> updataData(UpdataDataHeader header) {
        // Only family_id goes in the body; the remaining six values are headers in the
        // access_token-third order.
        return mRequestInterface.updataData(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId());
    }

    /***
     * 上传家庭头像
     * @param header
     * @param part
     */
    public Call<UploadFamilyHeadEntity> uploadFamilyHead(UploadFamilyHeadHeader header, MultipartBody.Part part) {

        // Multipart request: the caller-built part, which carries its own field name, filename and
        // media type, becomes the whole body, while the auth values still travel as HTTP headers.
        return mRequestInterface.uploadFamilyHead(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                part);
    }

    /***
     * 创建一个家庭
     * @param header
     */
    public Call<CreatFamilyEntity> createFamily(CreatFamilyHeader header) {

        // Body holds nickname and head; no family id is sent, so the server assigns it and returns
        // it through CreatFamilyEntity.
        return mRequestInterface.createFamily(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getNickname(),
                header.getHead());
    }

    /***
     * 修改家庭信息
     * @param header
     */
    public Call<UpdFamilyEntity> updFamily(UpdFamilyHeader header) {

        // family_id identifies the family; nickname and head are sent beside it, and a null getter
        // result drops that field from the form.
        return mRequestInterface.updFamily(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getNickname(),
                header.getHead());
    }

    /***
     * 删除家庭
     * @param header
     */
    public Call<DelFamilyEntity> delFamily(DelFamilyHeader header) {

        // Sends only family_id in the body, with the same six headers as the other family calls.
        return mRequestInterface.delFamily(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId());
    }

    /***
     * 通过手机号验证用户是否已注册
     * @param header
     */
    public Call<VerifyUserEntity> verifyUser(VerifyUserHeader header) {

        // Sends the phone number as memberphone; the reply shape comes from VerifyUserEntity.
        return mRequestInterface.verifyUser(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getMemberphone());
    }

    /***
     * 邀请家人
     * @param header
     */
    public Call<InvitationMemberEntity> invitationMember(InvitationMemberHeader header) {

        // Five body fields in declaration order: memberphone, family_id, nickname, head, auth; all
        // are Strings, so swapping two getters would still compile and send wrong data.
        return mRequestInterface.invitationMember(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getMemberphone(),
                header.getFamilyId(),
                header.getNickname(),
                header.getHead(),
                header.getAuth());
    }

    /***
     * 修改家人信息
     * @param header
     */
    public Call<UpdMemberEntity> updMember(UpdMemberHeader header) {

        // member_id selects the member and nickname is the only value changed by this request.
        return mRequestInterface.updMember(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getMemberId(),
                header.getNickname());
    }

    /***
     * 删除家人信息
     * @param header
     */
    public Call<DelMemberEntity> delMember(DelMemberHeader header) {
        // Only member_id is sent in the body.
        return mRequestInterface.delMember(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getMemberId());
    }

    /***
     * 切换家庭
     * @param header 切换家庭头文件
     */
    public Call<ChangeFamilyEntity> changeFamily(ChangeFamilyHeader header){
        // Posts to family/in_family.do with the target family_id; the wrapper itself keeps no
        // record of the current family.
        return mRequestInterface.changeFamily(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId());

    }

    /***
     * 添加楼层
     * @param header
     */
    public Call<AddFloorEntity> addFloor(AddFloorHeader header) {

        // getFloorname (lowercase n) fills floor_name, and data_version is sent with the change,
        // as on all floor, room, host and device edits below.
        return mRequestInterface.addFloor(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getFloorname(),
                header.getDataVersion());
    }

    /***
     * 修改楼层
     * @param header
     */
    public Call<UpdFloorEntity> updFloor(UpdFloorHeader header) {

        // Body order is family_id, floor_id, floor_name, data_version, matching the interface
        // positionally.
        return mRequestInterface.updFloor(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getFloorId(),
                header.getFloorname(),
                header.getDataVersion());
    }

    /***
     * 删除楼层
     * @param header
     */
    public Call<DelFloorEntity> delFloor(DelFloorHeader header) {

        // Three body fields: family_id, floor_id and data_version; no name is needed.
        return mRequestInterface.delFloor(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getFloorId(),
                header.getDataVersion());
    }

    /***
     * 添加房间
     * @param header
     */
    public Call<AddRoomEntity> addRoom(AddRoomHeader header) {

        // getRoomIcon is sent under the form name room_ico (without n), between room_name and
        // data_version.
        return mRequestInterface.addRoom(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getFloorId(),
                header.getRoomName(),
                header.getRoomIcon(),
                header.getDataVersion());
    }

    /***
     * 修改房间
     * @param header
     */
    public Call<UpdRoomEntity> updRoom(UpdRoomHeader header) {

        // Reads getRoomname (lowercase n) here, unlike getRoomName in addRoom, because the two
        // header classes differ; the body goes out as family_id, room_id, room_name, room_ico,
        // data_version.
        return mRequestInterface.updRoom(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getRoomId(),
                header.getRoomname(),
                header.getRoomIcon(),
                header.getDataVersion());
    }

    /***
     * 删除房间
     * @param header
     */
    public Call<DelRoomEntity> delRoom(DelRoomHeader header) {

        // Body holds family_id, room_id and data_version only.
        return mRequestInterface.delRoom(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getRoomId(),
                header.getDataVersion());
    }

    /***
     * 添加主机
     * @param header
     */
    public Call<AddHostEntity> addHost(AddHostHeader header) {

        // getHostCode becomes a form field named code, separate from the code header filled by
        // getCode; the server sees both under the same name, one in headers and one in the body.
        return mRequestInterface.addHost(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getHostCode(),
                header.getName(),
                header.getDataVersion());
    }

    /***
     * 修改主机
     * @param header
     */
    public Call<UpdHostEntity> updHost(UpdHostHeader header) {
        // Body order host_id, family_id, name, data_version; the interface names the first
        // parameter host_id and the wrapper reads getHost_id.
        return mRequestInterface.updHost(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getHost_id(),
                header.getFamilyId(),
                header.getName(),
                header.getDataVersion());
    }

    /***
     * 删除主机
     * @param header
     */
    public Call<DelHostEntity> delHost(DelHostHeader header) {
        // getId fills the host_id field; family_id and data_version follow.
        return mRequestInterface.delHost(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getId(),
                header.getFamilyId(),
                header.getDataVersion());
    }

    /***
     * 获取主机列表
     * @param header
     */
    public Call<GetHostListEntity> getHostList(GetHostListHeader header) {
        // Posts family_id to host_device/get_host_bind_list.do and parses GetHostListEntity.
        return mRequestInterface.getHostList(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId());
    }

    /***
     * 获取未分类的设备列表
     * @param header
     */
    public Call<GetUnclassifiedDeviceEntity> getUnclassifiedDevice(GetUnclassifiedDeviceHeader header) {

        // Same path as getDeviceList, but this call also sends host_id and a type form field from
        // getTypes and parses GetUnclassifiedDeviceEntity, so the extra fields decide what comes
        // back.
        return mRequestInterface.getUnclassifiedDevice(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getHostId(),
                header.getTypes());
    }

    /***
     * 设备归入房间
     * @param header
     */
    public Call<DeviceAddRoomEntity> deviceAddRoom(DeviceAddRoomHeader header) {

        // Nine String body fields bound by position: family_id, host_code, device_address,
        // short_address, device_type, device_small_type, room_id, device_name, data_version;
        // getHostCode goes to host_code here, not to code as in addHost.
        return mRequestInterface.deviceAddRoom(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getHostCode(),
                header.getDeviceAddress(),
                header.getShortAddress(),
                header.getDeviceType(),
                header.getDeviceSmallType(),
                header.getRoomId(),
                header.getDeviceName(),
                header.getDataVersion());
    }

    /***
     * 删除设备
     * @param header
     */
    public Call<DelDeviceEntity> delDevice(DelDeviceHeader header) {

        // getId fills device_id and getTypes fills the type form field, which is separate from the
        // type header from getType.
        return mRequestInterface.delDevice(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getId(),
                header.getDataVersion(),
                header.getTypes());
    }

    /***
     * 获取常用设备
     * @param header
     */
    public Call<OftenDeviceEntity> oftenDevice(OftenDeviceHeader header) {

        // The family_id form field is always an empty string; any family id held by the header
        // object is not sent in the body.
        return mRequestInterface.oftenDevice(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                "");
    }

    /***
     * 修改设备信息
     * @param header
     */
    public Call<UpdDeviceEntity> updDevice(UpdDeviceHeader header) {

        // Body order family_id, device_id, data_version, device_name; the device name is the only
        // editable value here.
        return mRequestInterface.updDevice(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getId(),
                header.getDataVersion(),
                header.getDeviceName());
    }

    /***
     * 获取设备列表
     * @param header
     */
    public Call<GetDeviceListEntity> getDeviceList(GetDeviceListHeader header) {
        // Posts to the same path as getUnclassifiedDevice with only family_id in the body and
        // parses the reply as GetDeviceListEntity instead.
        return mRequestInterface.getDeviceList(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId());
    }

    /***
     * 添加WiFi设备
     * @param header
     */
    public Call<AddWifiDeviceEntity> addWifiDevice(AddWifiDeviceHeader header) {

        // Body order family_id, device_id, room_id, device_name, data_version; the device id comes
        // from the caller rather than from the server.
        return mRequestInterface.addWifiDevice(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getDeviceId(),
                header.getRoomId(),
                header.getDeviceName(),
                header.getDataVersion());
    }

    /***
     * 添加摄像头设备
     * @param header
     */
    public Call<AddCameraEntity> addCamera(AddCameraHeader header) {

        // Seven body fields in order: family_id, room_id, device_address, type (from getTypes),
        // device_name, camera_pwd, data_version; getTypes never touches the type header.
        return mRequestInterface.addCamera(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getRoomId(),
                header.getDeviceAddress(),
                header.getTypes(),
                header.getDeviceName(),
                header.getCameraPwd(),
                header.getDataVersion());
    }

    /***
     * 获取ez_token
     * @param header
     */
    public Call<GetEZTokenEntity> getEZToken(GetEZTokenHeader header) {

        // Sends only family_id and returns GetEZTokenEntity; addCamera's own arguments are filled
        // separately by the caller.
        return mRequestInterface.getEZToken(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId());
    }

    /*****
     * 获取EZ验证码接口
     * @param header
     */
    public Call<SmsCodeEntity> smsCode(SmsCodeHeader header) {

        // smsCode and smsLCCode take the same SmsCodeHeader and return SmsCodeEntity; they differ
        // only in the posted path.
        return mRequestInterface.smsCode(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId());
    }

    /*****
     * 开通EZ服务接口
     * @param header
     */
    public Call<OpenEZServiceEntity> opeEZService(OpenEZServiceHeader header) {

        // getCodes fills the code form field, distinct from the code header; the interface method
        // keeps the spelling opeEZService.
        return mRequestInterface.opeEZService(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getCodes());
    }

    /***
     * 添加乐橙摄像头获取lc_token
     * @param header
     */
    public Call<GetLCTokenEntity> getLCToken(GetLCTokenHeader header) {

        // Same shape as getEZToken but posts to camera/gain_lcopen_token.do and parses
        // GetLCTokenEntity.
        return mRequestInterface.getLCToken(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId());
    }

    /*****
     * 获取乐橙验证码接口
     * @param header
     */
    public Call<SmsCodeEntity> smsLCCode(SmsCodeHeader header) {

        // Same header and response types as smsCode, posted to camera/sms_lcopen_code.do instead.
        return mRequestInterface.smsLCCode(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId());
    }

    /*****
     * 开通乐橙服务接口
     * @param header
     */
    public Call<OpenLCServiceEntity> openLCService(OpenLCServiceHeader header) {

        // Mirrors opeEZService: getCodes goes into the code form field, posted to
        // camera/open_lc_service.do.
        return mRequestInterface.openLCService(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId(),
                header.getCodes());
    }

    /*****
     * 获取用户信息
     * @param header
     */
    public Call<InfoEntity> info(InfoHeader header) {

        // Posts family_id to user/info.do; the header order is access_token third and type fifth.
        return mRequestInterface.info(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getFamilyId());
    }

    /*****
     * 更新个人信息接口
     * @param header
     */
    public Call<UpdateEntity> update(UpdateHeader header) {

        // Only nick comes from the header object; the body field named sign is always an empty
        // string and sex is always "0". The path user/update.do is shared with push, which sends
        // cId instead.
        return mRequestInterface.update(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                "",
                "0",
                header.getNick());
    }


    /*****
     * 第三方登录接口
     * @param header
     */
    public Call<ShareLoginEntity> shareLogin(ShareLoginHeader header) {

        // Sends no headers at all, so no nonce, timestamp or sign; the five getters fill uId,
        // head, sex, nick and thirdType in that order.
        return mRequestInterface.shareLogin(header.getuId(),header.getHead(),header.getSex(),header.getNick(),header.getThirdType());
    }

    /*****
     * 绑定手机接口
     * @param header
     */
    public Call<BindPhoneEntity> bindPhone(BindPhoneHeader header) {

        // Like shareLogin, an unsigned request without headers; getuId, getTel and getPwd fill
        // uId, tel and pwd.
        return mRequestInterface.bindPhone(header.getuId(),header.getTel(),header.getPwd());
    }

    /***
     * 提交反馈
     * @param header
     */
    public Call<FeedbackEntity> commit(FeedbackHeader header) {
        // getStr fills the type form field, while getType fills the type header; content and radio
        // follow.
        return mRequestInterface.commit(header.getNone(),header.getTimestamp(),header.getAccess_token(),
                header.getCode(),header.getType(),header.getSign(),
                header.getStr(),
                header.getContent(),
                header.getRadio());
    }

    /*****
     * 上传推送cid
     * @param head
     */
    public Call<BaseEntity> push(PushHead head) {

        // First wrapper in the type-third, access_token-fourth order that every later header-based
        // wrapper follows; getcId fills cId, posted to user/update.do, the same path used by
        // update.
        return mRequestInterface.push(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getcId());
    }

    /**
     * Pages through messages; page and pagesize are Strings taken from the head object and sent as
     * form fields.
     */
    public Call<MessageEntity> messageList(MessageHead head) {
        // For a head with page "2" and pagesize "10", the body reads page=2&pagesize=10 next to
        // the six headers.
        return mRequestInterface.messageList(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getPage(),
                head.getPagesize());
    }

    /**
     * Looks up a user by card number at family/calling_card_verify_user.do.
     */
    public Call<VerifyCardUserEntity> verifyCardUser(VerifyCardUserHead head) {

        // getCard is the only body field; the headers follow the type-third order.
        return mRequestInterface.verifyCardUser(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getCard());
    }

    /**
     * Reads linkage data keyed by the switch device address.
     */
    public Call<GainAirLinkageEntity> gainAirLinkage(GainAirLinkageHead head) {

        // Sends airDeviceCode as the single form field and parses GainAirLinkageEntity.
        return mRequestInterface.gainAirLinkage(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getAirDeviceCode());
    }

    /**
     * Creates one linkage record from six String values taken from the head object.
     */
    public Call<AddAirLinkageEntity> addAirLinkage(AddAirLinkageHead head) {

        // Body order airDeviceCode, airHostCode, airRoad, airParamKey, airCondition,
        // airParamValue; the interface binds by position, so the getter order must stay as is.
        return mRequestInterface.addAirLinkage(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getAirDeviceCode(),
                head.getAirHostCode(),
                head.getAirRoad(),
                head.getAirParamKey(),
                head.getAirCondition(),
                head.getAirParamValue());
    }

    /**
     * Deletes a linkage record by its id.
     */
    public Call<DelAirLinkageEntity> deleteAirLinkage(DelAirLinkageHead head) {

        // airId is the only body field.
        return mRequestInterface.deleteAirLinkage(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getAirId());
    }

    /**
     * Same shape as addAirLinkage, except that airId replaces airDeviceCode as the first body
     * field, so an existing record is edited rather than a new one created.
     */
    public Call<EditAirLinkageEntity> editAirLinkage(EditAirLinkageHead head) {

        // Body order airId, airHostCode, airRoad, airParamKey, airCondition, airParamValue.
        return mRequestInterface.editAirLinkage(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getAirId(),
                head.getAirHostCode(),
                head.getAirRoad(),
                head.getAirParamKey(),
                head.getAirCondition(),
                head.getAirParamValue());
    }

    /**
     * Stores a remote record for an infrared device.
     */
    public Call<CreateInfraredEntity> createInfrared(CreateInfraredHead head) {

        // getType feeds the type header and getType1 the type form field, so a head object can
        // carry different values for the two; the other fields are infraredCode, name, brand and
        // teleController.
        return mRequestInterface.createInfrared(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getInfraredCode(),
                head.getType1(),
                head.getName(),
                head.getBrand(),
                head.getTeleController());
    }

    /**
     * Reads the stored remote data for one infrared device code.
     */
    public Call<ReadInfraredEntity> readInfrared(ReadInfraredHead head) {

        // infraredCode is the only body field.
        return mRequestInterface.readInfrared(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getInfraredCode());
    }

    /**
     * Deletes an infrared record by id.
     */
    public Call<DelInfraredEntity> delInfrared(DelInfraredHead head) {

        // getId fills the id form field.
        return mRequestInterface.delInfrared(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getId());
    }

    /**
     * Creates a scene for a family from six body values.
     */
    public Call<CreatAirModelEntity> createAirModel(CreateAirModelHead head) {

        // Body order family_id, name, ico, week, time, modelInfo; the time field is sent even
        // though the interface Javadoc omits it.
        return mRequestInterface.createAirModel(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getFamily_id(),
                head.getName(),
                head.getIco(),
                head.getWeek(),
                head.getTime(),
                head.getModelInfo());
    }

    /**
     * Deletes a scene by id.
     */
    public Call<DelAirModelEntity> delAirModel(DelAirModelHead head) {

        // id is the only body field, posted to combinationscenario/delete.do.
        return mRequestInterface.delAirModel(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getId());
    }

    /**
     * Same six-field shape as createAirModel, but the first field is the scene id instead of
     * family_id.
     */
    public Call<UpdAirModelEntity> updAirModel(UpdAirModelHead head) {

        // Body order id, name, ico, week, time, modelInfo.
        return mRequestInterface.updAirModel(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getId(),
                head.getName(),
                head.getIco(),
                head.getWeek(),
                head.getTime(),
                head.getModelInfo());
    }

    /**
     * Fetches one scene by id.
     */
    public Call<GetAirModelInfoEntity> getAirModelInfo(GetAirModelInfoHead head) {

        // Posts id to combinationscenario/action.do and parses GetAirModelInfoEntity.
        return mRequestInterface.getAirModelInfo(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),
                head.getCode(),head.getSign(),
                head.getId());
    }

    /**
     * Creates a time-limited authorization for one lock.
     */
    public Call<TemporaryAccreditEntity> temporaryAccredit(TemporaryAccreditHeader head) {

        // Body order lockAddress, startingTime, validTime, all Strings whose format the head
        // object decides.
        return mRequestInterface.temporaryAccredit(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),head.getCode(),head.getSign(),
                head.getLockAddress(),head.getStartingTime(),head.getValidTime());
    }

    /**
     * Pages through past temporary authorizations of one lock.
     */
    public Call<HistoryTemporaryAccreditEntity> historyTemporaryAccredit(HistoryTemporaryAccreditHeader header) {

        // Body order lockAddress, page, pagesize; the same three-field shape as alarmRecords.
        return mRequestInterface.historyTemporaryAccredit(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),header.getCode(),header.getSign(),
                header.getLockAddress(),header.getPage(),header.getPagesize());
    }

    /**
     * Pages through alarm records of one lock.
     */
    public Call<AlarmRecordsEntity> alarmRecords(AlarmRecordsHeader header) {

        // Body order lockAddress, page, pagesize, posted to lock/alarmRecords.do.
        return mRequestInterface.alarmRecords(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),header.getCode(),header.getSign(),
                header.getLockAddress(),header.getPage(),header.getPagesize());
    }

    /**
     * Takes AlarmNoticeHeader but calls the voiceNotice endpoint and returns AlarmNoticeEntity.
     */
    public Call<AlarmNoticeEntity> voiceNotice(AlarmNoticeHeader header) {

        // Body order lockAddress, alarmPhone, emergencyPhone.
        return mRequestInterface.voiceNotice(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),header.getCode(),header.getSign(),
                header.getLockAddress(),header.getAlarmPhone(),header.getEmergencyPhone());
    }

    /**
     * Registers a fingerprint slot on a lock.
     */
    public Call<FingerprintEntity> fingerprint(FingerprintHeader header) {

        // Body order lockAddress, index, name; index is a String here.
        return mRequestInterface.fingerprint(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),header.getCode(),header.getSign(),
                header.getLockAddress(),header.getIndex(),header.getName());
    }

    /**
     * Lists fingerprint records of one lock.
     */
    public Call<FingerprintRecordsEntity> fingerprintRecords(FingerprintRecordsHeader header) {

        // lockAddress is the only body field.
        return mRequestInterface.fingerprintRecords(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),header.getCode(),header.getSign(),
                header.getLockAddress());
    }

    /**
     * Fetches both camera tokens in one call for a family.
     */
    public Call<GetEZLCTokenEntity> gainezlctoken(GetEZLCTokenHeader header) {

        // family_id is the only body field, posted to camera/gain_ez_lc_token.do.
        return mRequestInterface.gainezlctoken(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),header.getCode(),header.getSign(),
                header.getFamilyId());
    }

    /**
     * Fetches the unread message count for a family.
     */
    public Call<GainUnReadCountEntity> gainUnReadCount(GainUnReadCountHeader header) {

        // family_id is the only body field; the count arrives inside GainUnReadCountEntity.
        return mRequestInterface.gainUnReadCount(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),header.getCode(),header.getSign(),
                header.getFamilyId());
    }

    /**
     * Asks the server to set the time on one host.
     */
    public Call<TimeServiceEntity> timeService(TimeServiceHead head) {

        // getHostCode fills the hostCode form field, posted to host_device/timing.do.
        return mRequestInterface.timeService(head.getNone(),head.getTimestamp(),head.getType(),head.getAccess_token(),head.getCode(),head.getSign(),
                head.getHostCode());
    }

    /**
     * Grants a watch access on behalf of a user.
     */
    public Call<AuthorizationEntity> authorization(AuthorizationHeader header) {

        // getWatchId fills watchId and getUserId fills userId; the interface names the first
        // parameter caId.
        return mRequestInterface.authorization(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),header.getCode(),header.getSign(),
                header.getWatchId(),header.getUserId());
    }

    /**
     * Unlike most wrappers, takes plain ids and builds its own signed header, so callers need no
     * header object.
     */
    public Call<ResultEntity> deviceExchangeRoom(String deviceId,String roomId) {
        // Header values come from a RequestHeader made from MyApplication.getContext(), not from
        // the Context stored in this instance.
        RequestHeader header = new RequestHeader(MyApplication.getContext());
        // Each id passes through MyAES.encrypt before going into the deviceId and roomId form
        // fields; the headers are sent as RequestHeader provides them.
        return mRequestInterface.deviceExchangeRoom(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),header.getCode()
                ,header.getSign(),
                MyAES.encrypt(deviceId),MyAES.encrypt(roomId));
    }

    /**
     * Overloads update(UpdateHeader) by parameter list and targets a different endpoint:
     * apk/update.do through the interface method updatge, returning ApkUpdateEntity.
     */
    public Call<ApkUpdateEntity> update(String code,String codes) {
        // Builds its own header from the application context, as deviceExchangeRoom does.
        RequestHeader header = new RequestHeader(MyApplication.getContext());
        // code becomes the encrypted v field and codes the encrypted type form field; the type
        // header still comes from RequestHeader.getType.
        return mRequestInterface.updatge(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),header.getCode()
                ,header.getSign(),
                MyAES.encrypt(code),MyAES.encrypt(codes));
    }

    /**
     * Creates a group under one host; this path and the other group paths have no .do suffix.
     */
    public Call<AddGroupEntity> addGroup(AddGroupHeader header) {

        // Body order hostCode, groupName, groupIco, groupType.
        return mRequestInterface.addGroup(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getHostCode(),
                header.getGroupName(),
                header.getGroupIco(),
                header.getGroupType());
    }

    /**
     * Takes no arguments; the signed headers are the only input, built from the application
     * context.
     */
    public Call<ObtainGroupEntity> obtainGroup() {
        // Same self-built header pattern as deviceExchangeRoom and update(String, String).
        RequestHeader header = new RequestHeader(MyApplication.getContext());
        // The interface method, spelled obtianGroup, has no @FormUrlEncoded and no fields, so only
        // headers identify what is requested.
        return mRequestInterface.obtianGroup(  header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign());
    }

    /**
     * Lists the devices in one group.
     */
    public Call<AddGroupDeviceEntity> obtainGroupDevices(AddGroupDeviceHeader header) {
        // getGroupId is the only body field; the response type is AddGroupDeviceEntity even though
        // this only reads.
        return mRequestInterface.obtainGroupDevices(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),header.getGroupId());
    }

    /**
     * Deletes a group by id and returns the plain BaseEntity.
     */
    public Call<BaseEntity> deleteGroup(DeleteGroupHeader header) {

        // groupId is the only body field, posted to group/control/delGroup.
        return mRequestInterface.deleteGroup(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getGroupId());
    }

    /**
     * Starts infrared learning on one host under a given name.
     */
    public Call<BaseEntity> infraredLearn(InfraredLearnHeader header) {

        // getItId fills itId and getSiName fills siName.
        return mRequestInterface.infraredLearn(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getItId(),
                header.getSiName());
    }

    /**
     * One of the few header-based GET requests here: itId travels as a query parameter, so no form
     * body is built.
     */
    public Call<GetInfraredLearnedEntity> getInfraredLearn(GetInfraredLearnHeader header) {

        // Headers follow the same type-third order as the POST calls.
        return mRequestInterface.getInfraredLearn(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getItId());
    }

    /**
     * Deletes one learned infrared entry.
     */
    public Call<BaseEntity> deleteInfraredLearn(DeleteInfraredLearnHeader header) {

        // getSiId fills siId, the learned entry's id, not the host id used by the two calls above.
        return mRequestInterface.deleteInfraredLearn(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getSiId());
    }

    /**
     * Lists saved colors for one host.
     */
    public Call<GetColorByHiIdEntity> getColorByHiId(GetColorByHiIdHeader header) {

        // getDciHiId fills the dciHiId form field.
        return mRequestInterface.getColorByHiId(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getDciHiId());
    }

    /**
     * Saves a color for one host as three separate channel fields.
     */
    public Call<SaveColorEntity> saveColor(SaveColorHeader header) {

        // Body order dciHiId, dciRed, dciGreen, dciBlue; all are Strings, so the number format is
        // whatever the header object returns.
        return mRequestInterface.saveColor(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getDciHiId(),
                header.getDciRed(),
                header.getDciGreen(),
                header.getDciBlue());
    }

    /**
     * Wrapper name is removeColor while the interface method is removeColorById; it deletes by
     * color id, not host id.
     */
    public Call<BaseEntity> removeColor(RemoveColorByIdHeader header) {

        // getDciId fills the dciId form field.
        return mRequestInterface.removeColorById(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getDciId());
    }

    /**
     * Takes PushHeader, a different class from the PushHead used by push, and posts to
     * push/register.do.
     */
    public Call<BaseEntity> registerToken(PushHeader header) {

        // Body order userId, clientBrand, clientToken.
        return mRequestInterface.registerToken(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getUserId(),
                header.getClientBrand(),
                header.getClientToken());
    }

    /**
     * Posts only the user id to push/logout.do.
     */
    public Call<BaseEntity> logoutToken(UserHeader header) {

        // getUserId is the only body field; the reply is the plain BaseEntity.
        return mRequestInterface.logoutToken(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getUserId());
    }

    /**
     * GET request: deviceId goes in the query string, with the six signed headers.
     */
    public Call<AirDetailEntity> getAirDetail(AirDetailHeader header) {

        // The reply is parsed as AirDetailEntity.
        return mRequestInterface.getAirDetail(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getDeviceId());
    }

    /**
     * Sends one control request for the air unit and returns the plain BaseEntity.
     */
    public Call<BaseEntity> airControl(AirControlHeader header) {

        // All control content travels in the single commands form field; its format is decided
        // entirely by AirControlHeader.
        return mRequestInterface.airControl(header.getNone(),header.getTimestamp(),header.getType(),header.getAccess_token(),
                header.getCode(),header.getSign(),
                header.getCommands());
    }
}
