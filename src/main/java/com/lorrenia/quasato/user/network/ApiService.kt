/*
 * Declares the Retrofit endpoints for the user module: login, registration and verification codes,
 * follow lists, profile and avatar edits, blocking, contacts and invitations, levels and rewards,
 * check-in, content language, families and VIP promotion. ApiHolder.API is the implementation
 * Retrofit generates from these annotations through ApiServiceInitializer. A request is made only
 * when a caller subscribes to the returned Observable. Paged lists come in pairs: a first method
 * with a fixed path, and a "more" method that takes the whole URL from the caller through @Url.
 */
package com.lorrenia.quasato.user.network

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.converter.TypedBytes
import com.lorrenia.quasato.user.connect.bean.InsideDataModel
import com.lorrenia.quasato.user.guide.model.GuideCodeRequest
import com.lorrenia.quasato.user.guide.model.GuideStatus
import com.lorrenia.quasato.user.guide.LanguageListModel
import com.lorrenia.quasato.user.level.LevelUpInfoModel
import com.lorrenia.quasato.user.level.LevelUpLogModel
import com.lorrenia.quasato.user.level.UserLevelInfo
import com.lorrenia.quasato.user.level.reward.ActivateDecorationRequestBean
import com.lorrenia.quasato.user.level.reward.RewardResponseBean
import com.lorrenia.quasato.user.login.email.model.EmailStatusResult
import com.lorrenia.quasato.user.login.email.model.EmailVerifyResult
import com.lorrenia.quasato.user.model.AvatarModel
import com.lorrenia.quasato.user.model.BindFaceBookModel
import com.lorrenia.quasato.user.model.BindPasswordModel
import com.lorrenia.quasato.user.model.BlockUserModel
import com.lorrenia.quasato.user.model.BlockedStatus
import com.lorrenia.quasato.user.model.CheckEmailModel
import com.lorrenia.quasato.user.model.CheckInPageModel
import com.lorrenia.quasato.user.model.CheckInResultModel
import com.lorrenia.quasato.user.model.ChildProtectBuyStatusModel
import com.lorrenia.quasato.user.model.DeepLink
import com.lorrenia.quasato.user.model.DeviceRequest
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.EighteenPlusSettingConfigModel
import com.lorrenia.quasato.user.model.EmailModel
import com.lorrenia.quasato.user.model.FollowListModel
import com.lorrenia.quasato.user.model.FollowModel
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.GuestContactsModel
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginRespResult
import com.lorrenia.quasato.user.model.NuxRegisterUserModel
import com.lorrenia.quasato.user.model.NuxStep
import com.lorrenia.quasato.user.model.NvTypeRequestModel
import com.lorrenia.quasato.user.model.PatchJoinFamilyRequest
import com.lorrenia.quasato.user.model.PhoneStatusCheckModel
import com.lorrenia.quasato.user.model.RecommendFriendModel
import com.lorrenia.quasato.user.model.RegisterModel
import com.lorrenia.quasato.user.model.SuggestStageNameModel
import com.lorrenia.quasato.user.model.UpdateContentLanguageReq
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.vip.ShowPurchaseVipModel
import com.lorrenia.quasato.user.vip.VipPromotionInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import retrofit2.http.Header
import retrofit2.http.PUT

interface ApiService {

    /**
     * Sends device details as query parameters. pixel_ratio and GPS are nullable, and when null
     * they are dropped from the query entirely rather than sent empty. A non-null float is written
     * with its toString form, so 2.75f becomes pixel_ratio=2.75. The other four parameters are
     * non-null Strings and always appear, even when empty.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/deep-link")
    fun getDeepLink(
        @Query("resolution") resolution: String,
        @Query("pixel_ratio") pixel_ratio: Float?,
        @Query("GPS") gps: String?,
        @Query("ip") ip: String,
        @Query("os") os: String,
        @Query("os_version") os_version: String
    ): Observable<DeepLink>

    /**
     *  登录接口
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/sm/login")
    fun login(@Body body: LoginModel): Observable<LoginRespResult>

    /**
     * 发送手机验证码接口
     * @phone 手机号码
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/login/otp/message")
    fun sendVerifyCode(@Query("phone") phone: String): Observable<EmptyResponse>

    /**
     * 发送邮箱接口
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/login/otp/email")
    fun sendEmail(@Query("email") phone: String): Observable<EmptyResponse>

    /**
     * 注册接口
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/sm/register")
    fun register(@Body registerModel: RegisterModel): Observable<LoginRespResult>

    /**
     * 忘记密码
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/password/lost")
    fun forgetPassword(@Body emailModel: EmailModel): Observable<EmptyResponse>

    /**
     * 获取第三方登录注册用户信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/user/third")
    fun getRegisterUserInfo(): Observable<NuxRegisterUserModel>

    /**
     * 完成下一步
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/nux")
    fun postNextStepRequest(@Body step: NuxStep.SupportSteps): Observable<NuxStep>

    /**
     * 检查电话是否占用
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/account/phone/status")
    fun getPhoneStatus(@Query("phone") phone: String): Observable<PhoneStatusCheckModel>

    /**
     * 获取 email 验证状态
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/account/email/verified")
    fun checkEmailVerified(@Query("email") email: String): Observable<EmailVerifyResult>

    /**
     * 获取 email 是否已注册
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/account/email/status")
    fun checkEmailRegisted(@Query("email") email: String): Observable<EmailStatusResult>

    /**
     * 推荐关注
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/friends/recommend")
    fun getPYMKList(
        @Query("source") source: String,
        @Query("page") page: Int,
        @Query("is_nv") isNv: Boolean,
        @Query("content_language") content_language: String,
        @Query("show_family") showFamily: Boolean
    ): Observable<RecommendFriendModel>

    /**
     * 关注用户
     */
    @POST
    fun followUser(@Url url: String, @Body followModel: FollowModel): Observable<FollowResponseBean>

    /**
     * 取消关注
     */
    @Headers("supportQUIC:false")
    @DELETE("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/followees/{follow_id}")
    fun unfollowUser(@Path("user_id") user_id: String, @Path("follow_id") follow_id: String): Observable<EmptyResponse>

    /**
     * 获取 用户的关注列表
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/followees")
    fun getFollowees(@Path("user_id") user_id: String): Observable<FollowListModel>

    @GET
    fun getMoreFollowees(@Url url: String): Observable<FollowListModel>

    /**
     * 获取 用户的粉丝列表
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/followers")
    fun getFollowers(@Path("user_id") user_id: String): Observable<FollowListModel>

    /**
     * Works like getMoreFollowees: the full URL comes from the caller and is resolved against the
     * base URL when relative. The response is parsed into the same FollowListModel as
     * getFollowers.
     */
    @GET
    fun getMoreFollowers(@Url url: String): Observable<FollowListModel>

    /**
     * 获取用户信息
     */
    @Headers(value = [
        "OpApiName:user_profile"
    ])
    @GET
    fun getUserInfo(@Url url: String): Observable<UserModel>

    /**
     * 编辑个人信息
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/profile/edit")
    fun editProfile(@Body editProfileModel: EditProfileModel): Observable<EmptyResponse>

    /**
     * 设置阻止列表
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/block")
    fun blockUser(@Path("user_id") user_id: String, @Body block: BlockUserModel): Observable<EmptyResponse>

    /**
     * Takes no arguments. The server's answer arrives in ShowPurchaseVipModel, and what a caller
     * does with it happens outside this interface.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/purchases/show")
    fun isShowPurchaseVipDialog(): Observable<ShowPurchaseVipModel>

    /**
     * 检查是否屏蔽指定用户
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/chat/block/{user_id}")
    fun isUserBlocked(@Path("user_id") user_id: String): Observable<BlockedStatus>

    /**
     * 上传头像
     */
    @PUT("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/images")
    fun uploadAvatar(@Path("user_id") user_id: String, @Body avatarModel: AvatarModel): Observable<EmptyResponse>

    /**
     * 编辑 nv 类型
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/user/nv/edit")
    fun updateNvType(@Body nvTypeRequestModel: NvTypeRequestModel): Observable<EmptyResponse>

    /**
     * 设置密码
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/pwd/set")
    fun bindPassword(@Body bindPasswordModel: BindPasswordModel): Observable<EmptyResponse>

    /**
     * 绑定 Facebook
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/bind/facebook")
    fun bindFaceBook(@Body bindFaceBookModel: BindFaceBookModel): Observable<EmptyResponse>

    /**
     * 获取邀请联系人
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/friending/invitable")
    fun getGuestContacts(): Observable<GuestContactsModel>

    /**
     * 检查邀请码
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/pullnew/receive/register")
    fun checkInviteCode(@Body codeRequest: GuideCodeRequest): Observable<GuideStatus>

    /**
     *  获取单个站内外好友数据
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/friending/{type}")
    fun getInsideFriendList(@Path("type") type: String): Observable<InsideDataModel>

    /**
     *  获取单个站内外好友分页数据
     */
    @GET
    fun getMoreInsideFriendList(@Url url: String): Observable<InsideDataModel>

    /**
     * 获取用户等级信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/level")
    fun getUserLevelInfo(): Observable<UserLevelInfo>

    /**
     * 获取用户升级信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/level-up-info")
    fun getLevelUpInfo(): Observable<LevelUpInfoModel>

    /**
     * 获取 18+ 开关设置
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/app/setting/config")
    fun getEighteenPlusSetting(): Observable<EighteenPlusSettingConfigModel>

    /**
     * 记录用户升级弹窗
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/user/level/popup")
    fun logLevelPopup(@Body levelUpLogModel: LevelUpLogModel): Observable<EmptyResponse>

    /**
     * 获取签到页面数据
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/check-in/page")
    fun getCheckInPageData(): Observable<CheckInPageModel>

    /**
     * 签到
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/check-in/check-in")
    fun checkIn(): Observable<CheckInResultModel>

    /**
     * 批量关注用户
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/followees/user_ids")
    fun multiFollow(@Path("user_id") user_id: String, @Body ids: List<String>): Observable<EmptyResponse>

    /**
     * 上传通讯录
     */
    @Headers("supportQUIC:false")
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/contacts")
    fun uploadContacts(@Body bytes: TypedBytes): Observable<EmptyResponse>

    /**
     * 完成快速登录
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/quick-login")
    fun quickLogin(@Header("accessToken") token: String, @Header("oauthTokenSecret") secret: String, @Body deviceRequest: DeviceRequest): Observable<EmptyResponse>

    /**
     * 匿名登录
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/sm/anonymous")
    fun anonymousLogin(): Observable<LoginRespResult>

    /**
     * 提交邮箱地址
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/child/email/submit")
    fun uploadEmailAddress(@Body emailModel: EmailModel): Observable<EmptyResponse>

    /**
     * 提交儿童保护购买状态
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/child/buy/status")
    fun buyStatus(@Body childProtectBuyStatusModel: ChildProtectBuyStatusModel): Observable<EmptyResponse>

    /**
     * 获取 推荐昵称
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/stagename/suggest")
    fun getSuggestStageName(@Query("stagename") stageName: String): Observable<SuggestStageNameModel>

    /**
     * 更新 用户内容语言
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/language/update")
    fun updateContentLanguage(@Body updateContentLanguageReq: UpdateContentLanguageReq): Observable<EmptyResponse>

    /**
     * 校验邮箱
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/checkEmail")
    fun checkEmail(@Query("email") email: String, @Query("email_token") token: String): Observable<CheckEmailModel>

    /**
     * 获取 设置的内容语言
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/multi-languages")
    fun getContentLanguage(@Query("type") type: String): Observable<LanguageListModel>

    /**
     * 关注全部站内好友
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/friending/follow_all/{type}")
    fun followAllInsideFriend(@Path("type") username: String): Observable<EmptyResponse>

    /**
     * 激活装饰
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/decoration")
    fun activeDecoration(@Body activateDecorationRequestBean: ActivateDecorationRequestBean): Observable<EmptyResponse>

    /**
     * 获取用户奖励
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/reward_list")
    fun getRewardInfo(): Observable<List<RewardResponseBean>>

    /**
     * 加入家族
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/joins")
    fun patchJoinFamily(@Body patchFamilyId: PatchJoinFamilyRequest): Observable<EmptyResponse>

    /**
     * 批量获取用户信息
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/app/user-info")
    fun getBatchUserInfo(@Body ids: List<Long>): Observable<List<UserModel>>

    /**
     * 获取 用户 Vip 推广信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/vip/invited-page")
    fun getVipPromotion(@Query("vip_invite_user_id") userId: String?): Observable<VipPromotionInfo>
}
