/*
 * Declares the family feature's HTTP endpoints as a Retrofit interface: each method maps to one
 * request whose method, path and query or body come from its annotations, and the decoded reply
 * arrives through an RxJava Observable, or a Single for the photo upload. Every fixed path shares
 * the same versioned prefix with {flavor}, {language} and {density} segments, while the "Next"
 * methods and getFamilyRank take a whole address through @Url. No method keeps state;
 * ApiServiceFactory turns the interface into a live client, which FamilyApi holds.
 */
package com.lorrenia.quasato.familylib.network

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familyinterface.bean.FamilyBoardBean
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familyinterface.bean.PatchJoinFamilyRequest
import com.lorrenia.quasato.familylib.bean.FamilyAlbumCreateBean
import com.lorrenia.quasato.familylib.bean.FamilyAlbumCreateResponse
import com.lorrenia.quasato.familylib.bean.FamilyAlbumDetailBean
import com.lorrenia.quasato.familylib.bean.FamilyAlbumEditBean
import com.lorrenia.quasato.familylib.bean.FamilyAlbumInfo
import com.lorrenia.quasato.familylib.bean.FamilyAlbumPhotoBean
import com.lorrenia.quasato.familylib.bean.FamilyAlbumPreviewInfo
import com.lorrenia.quasato.familylib.bean.FamilyCloseGuideRequest
import com.lorrenia.quasato.familylib.bean.FamilyHomeBean
import com.lorrenia.quasato.familylib.bean.FamilyMemberRole
import com.lorrenia.quasato.familylib.bean.FamilyMembersModel
import com.lorrenia.quasato.familylib.bean.FamilyPrivilegeBean
import com.lorrenia.quasato.familylib.bean.FamilyRankBean
import com.lorrenia.quasato.familylib.bean.FamilyReportBean
import com.lorrenia.quasato.familylib.bean.FamilySquareBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskCardDataBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskGetPresentBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskPageDataBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleAnnouncementBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleButtonBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleEditBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleGuideBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleInfoBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleSetRequest
import com.lorrenia.quasato.familylib.bean.FamilyTitleSetResponse
import com.lorrenia.quasato.familylib.bean.FamilyTitlesBean
import com.lorrenia.quasato.familylib.bean.FamilyUploadPhotosBean
import com.lorrenia.quasato.familylib.bean.FamilyUserBankResponseBean
import com.lorrenia.quasato.familylib.bean.GroupChatPartyRoomBean
import com.lorrenia.quasato.general.bean.FamilyCreateBean
import com.lorrenia.quasato.general.list.PageResponse

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.GET
import retrofit2.http.Body
import retrofit2.http.Url

interface ApiService {

    /**
     * Sends no query or body, so every call makes the same request and decodes the reply as
     * CreateFamilyInfo.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/create/info")
    fun getCreateFamilyConfirmStr(): Observable<CreateFamilyInfo>

    /**
     * Example: id "42" requests family/info?family_id=42, while a null id drops the parameter and
     * the path goes out with no family_id at all.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/info")
    fun getFamilyInfo(@Query("family_id") id: String?): Observable<FamilyBoardBean>

    /**
     * Takes the same family_id query as getFamilyInfo; only the path segment and the reply type
     * FamilyHomeBean differ.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/home")
    fun getFamilyHome(@Query("family_id") id: String?): Observable<FamilyHomeBean>

    /**
     * Query keys follow argument order and each null argument is skipped: familyId "7", member 2,
     * taskType null and dt null give ?family_id=7&sort_by=2. The Int named member is sent under
     * the key sort_by.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/members")
    fun getFamilyMembers(@Query("family_id") familyId: String?,
                         @Query("sort_by") member: Int?,
                         @Query("task_type") taskType: String?,
                         @Query("dt") dt: String?): Observable<FamilyMembersModel>

    /**
     * Sends a GET to exactly the address given, resolved against the base URL if relative, so the
     * fixed prefix used elsewhere does not apply; the reply decodes to the same FamilyMembersModel
     * as getFamilyMembers. A null url is rejected by Retrofit when the request is built, so the
     * stream ends in an error and nothing is sent.
     */
    @GET
    fun getFamilyMembersNext(@Url url: String?): Observable<FamilyMembersModel>

    /**
     * Argument order differs from the other family calls: the date comes first and the family id
     * second, so swapping them sends each value under the other key. The query comes out as
     * ?dt=X&family_id=Y, with either key dropped when its argument is null.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/task/status")
    fun getFamilyTaskReport(@Query("dt") time: String?, @Query("family_id") id: String?): Observable<FamilyReportBean>

    /**
     * Sends no query or body, so every call has the same request line.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/privileges")
    fun getFamilyPrivileges(): Observable<FamilyPrivilegeBean>

    /**
     * The three rank calls share one shape, family_id in and FamilyRankBean out, and differ only
     * in the last path segment: getFamilyRankGifters reads rank/sender, getFamilyRankContributor
     * reads rank/contributor and getFamilyRankStars reads rank/receiver.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/rank/sender")
    fun getFamilyRankGifters(@Query("family_id") familyId: String?): Observable<FamilyRankBean>

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/rank/contributor")
    fun getFamilyRankContributor(@Query("family_id") familyId: String?): Observable<FamilyRankBean>

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/rank/receiver")
    fun getFamilyRankStars(@Query("family_id") familyId: String?): Observable<FamilyRankBean>

    /**
     * mutable
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/create")
    fun createFamily(@Body family: FamilyCreateBean?): Observable<FamilyInfoBean>

    /**
     * mutable
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/change-member")
    fun changeMembersRole(@Body bean: FamilyMemberRole?): Observable<FamilyInfoBean>

    /**
     * mutable
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/join")
    fun joinFamily(@Query("family_id") familyId: String?, @Query("invite_code")  inviteCode: String?, @Query("return_iferr") returnIfErr: Boolean?): Observable<EmptyResponse>

    /**
     * mutable
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/joins")
    fun patchJoinFamily(@Body family: PatchJoinFamilyRequest?): Observable<EmptyResponse>

    /**
     * mutable
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/exit")
    fun exitFamily(): Observable<EmptyResponse>

    /**
     * mutable
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/disband")
    fun disbandFamily(): Observable<EmptyResponse>

    /**
     *  mutable
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/info/change")
    fun modifyFamily(@Body family: FamilyCreateBean?): Observable<EmptyResponse>

    /**
     * 搜索家族ID
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/search")
    fun searchFamily(@Query("text") key: String?): Observable<PageResponse<FamilyInfoBean>>

    /**
     * 获取家族标签组件
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/title-guide")
    fun familyTitleGuide(@Query("family_id") familyId: String?): Observable<FamilyTitleGuideBean>

    /**
     * 获得已修改家族title
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/title/info")
    fun getFamilyTitleInfo(@Query("family_id") familyId: String?): Observable<FamilyTitleInfoBean>

    /**
     * 获得家族已创建相册的相册信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/album/preview")
    fun getFamilyAlbum(@Query("family_id") familyId: String?):Observable<FamilyAlbumPreviewInfo>

    /**
     * 获得专辑详细信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/album/detail")
    fun getFamilyAlbumDetail(@Query("album_id")albumId: Long?):Observable<FamilyAlbumDetailBean>

    /**
     * 获取家族用户装扮信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/title/num")
    fun getFamilySetTitles(@Query("family_id") familyId: String?, @Query("user_id") userId: String?): Observable<FamilyTitlesBean>

    /**
     * 通过URL加载下一页专辑详细信息
     */
    @GET
    fun getFamilyAlbumDetailNext(@Url url:String?):Observable<FamilyAlbumDetailBean>

    /**
     * 获得用户家族装扮信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/title/button")
    fun getFamilyTitleButton(@Query("family_id") familyId: String?): Observable<FamilyTitleButtonBean>
    /**
     * 设置家族专辑
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/album/create")
    fun createFamilyAlbum(@Body bean:FamilyAlbumCreateBean):Observable<FamilyAlbumCreateResponse>

    /**
     * 补拉专辑信息
     */
    @GET
    fun getFamilyAlbumsNext(@Url url:String?):Observable<FamilyAlbumPreviewInfo>

    /**
     * 编辑专辑信息
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/album/edit")
    fun editFamilyAlbum(@Body bean:FamilyAlbumEditBean):Observable<FamilyAlbumInfo>

    /**
     * 删除专辑信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/album/delete")
    fun deleteFamilyAlbum(@Query("id")id:Long?):Observable<EmptyResponse>

    /**
     * 通过id获得相册详细信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/album/photo/detail")
    fun getFamilyAlbumPhoto(@Query("id")id:String?):Observable<FamilyAlbumPhotoBean>

    /**
     * 删除专辑照片
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/album/photo/delete")
    fun deleteFamilyAlbumPhoto(@Query("id")id:String?):Observable<EmptyResponse>

    /**
     * 上传照片
     *
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/album/photo/upload")
    fun uploadFamilyAlbumPhoto(@Body albums: FamilyUploadPhotosBean):Single<EmptyResponse>

    /**
     * 设置家族标签
     *
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/change-title")
    fun familyTitleChange(@Body bean: FamilyTitleSetRequest):Observable<FamilyTitleSetResponse>

    /**
     * 获取家族标签介绍信息
     *
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/title/desc")
    fun getFamilyTitleAnnouncement(@Query("family_id") familyId: String?): Observable<FamilyTitleAnnouncementBean>

    /*
     *编辑家族标签介绍
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/title/edit")
    fun modifyFamilyTitleAnnouncement(@Body familyTitleEditBean: FamilyTitleEditBean?): Observable<EmptyResponse>

    /**
     * 获得家族精选
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/square")
    fun getFamilySquareTabs(): Observable<FamilySquareBean>

    /**
     * Reads a ranking from any address passed in and decodes it as the same FamilyRankBean as the
     * three fixed rank paths, so one reply type serves both kinds of call; a null address fails as
     * in getFamilyMembersNext.
     */
    @GET
    fun getFamilyRank(@Url rankUrl: String?): Observable<FamilyRankBean>

    /**
     * 获取家族等级榜
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/exp-rank")
    fun getFamilySquareExpRank(): Observable<PageResponse<FamilyInfoBean>>

    /**
     * 获取家族推荐页
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/recommend")
    fun getFamilySquareRecommend(): Observable<PageResponse<FamilyInfoBean>>

    /**
     * 获取家族推荐页下一页
     */
    @GET
    fun getFamilySquareTabNext(@Url url: String?): Observable<PageResponse<FamilyInfoBean>>

    /**
     *  搜索家族下一页
     */
    @GET
    fun searchFamilyNext(@Url url: String?): Observable<PageResponse<FamilyInfoBean>>

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/money/get-user-bank")
    fun getUserMoney(): Observable<FamilyUserBankResponseBean>

    /**
     * 家族任务
     * */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/task-info")
    fun getFamilyTask(@Query("user_id") userId: String?): Observable<FamilyTaskPageDataBean>

    /**
     * 家族任务详情
     * */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/top-task")
    fun getFamilyTaskCard(@Query("user_id") userId: String?, @Query("family_id") familyId: String?): Observable<FamilyTaskCardDataBean>

    /**
     * 领取奖励
     * */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/receive-award")
    fun getPresent(@Body getPresent: FamilyTaskGetPresentBean): Observable<FamilyTaskCheckInDialogBean>

    /**
     * 关闭家族首页引导
     * */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/close/home-guide")
    fun closeFamilyGuide(@Body closeGuide: FamilyCloseGuideRequest): Observable<EmptyResponse>

    /**
     * 家族任务 自动签到
     * */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/check-in")
    fun autoCheckIn(): Observable<FamilyTaskCheckInDialogBean>

    /**
     * Keyed by group_id rather than family_id; a null groupId drops the parameter, so the request
     * goes out with no group at all.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/chat/ktv")
    fun requestGroupChatPartyRoom(@Query("group_id") groupId: String?): Observable<GroupChatPartyRoomBean>
}
