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

import retrofit2.if_.aa
import retrofit2.if_.ab
import retrofit2.if_.b
import retrofit2.if_.f
import retrofit2.if_.k

/**
 * Every fixed path starts with /api/v17/android/{flavor}/{language}/phone/{density}, and no method
 * has a parameter for those three placeholders. Query names are snake_case and often differ from
 * the Kotlin argument names.
 */
interface ApiService {

    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/create/info")
    fun getCreateFamilyConfirmStr(): Observable<CreateFamilyInfo?>

    /**
     * getFamilyInfo and getFamilyHome take the same single family_id argument and differ only in
     * the final path segment.
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/info")
    fun getFamilyInfo(@ab(f = "family_id") id: String?): Observable<FamilyBoardBean?>

    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/home")
    fun getFamilyHome(@ab(f = "family_id") id: String?): Observable<FamilyHomeBean?>

    /**
     * `member` is bound to the name sort_by, not member; `taskType` and `dt` are bound to
     * task_type and dt.
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/members")
    fun getFamilyMembers(@ab(f = "family_id") familyId: String?,
                         @ab(f = "sort_by") member: Int?,
                         @ab(f = "task_type") taskType: String?,
                         @ab(f = "dt") dt: String?): Observable<FamilyMembersModel?>

    /**
     * Declares no path and no family_id; the `url` argument is its only input.
     */
    @b
    fun getFamilyMembersNext(@k url: String?): Observable<FamilyMembersModel?>

    /**
     * Argument order is time then id, the reverse of getFamilyMembers, where family_id comes
     * first; `time` is bound to dt.
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/task/status")
    fun getFamilyTaskReport(@ab(f = "dt") time: String?, @ab(f = "family_id") id: String?): Observable<FamilyReportBean?>

    /**
     * Takes no family id, unlike the rank calls below.
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/privileges")
    fun getFamilyPrivileges(): Observable<FamilyPrivilegeBean?>

    /**
     * The three rank calls differ only in the last path segment: sender, contributor, receiver.
     * Method names do not match the segments: sender maps to Gifters and receiver to Stars.
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/rank/sender")
    fun getFamilyRankGifters(@ab(f = "family_id") familyId: String?): Observable<FamilyRankBean?>

    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/rank/contributor")
    fun getFamilyRankContributor(@ab(f = "family_id") familyId: String?): Observable<FamilyRankBean?>

    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/rank/receiver")
    fun getFamilyRankStars(@ab(f = "family_id") familyId: String?): Observable<FamilyRankBean?>

    /**
     * mutable
     */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/create")
    fun createFamily(@f family: FamilyCreateBean?): Observable<FamilyInfoBean?>

    /**
     * mutable
     */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/change-member")
    fun changeMembersRole(@f role: FamilyMemberRole?): Observable<FamilyInfoBean?>

    /**
     * mutable
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/join")
    fun joinFamily(@ab(f = "family_id") familyId: String?, @ab(f = "invite_code")  inviteCode: String?, @ab(f = "return_iferr") returnIfErr: Boolean?): Observable<EmptyResponse>

    /**
     * mutable
     */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/joins")
    fun patchJoinFamily(@f family: PatchJoinFamilyRequest?): Observable<EmptyResponse>

    /**
     * mutable
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/exit")
    fun exitFamily(): Observable<EmptyResponse?>

    /**
     * mutable
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/disband")
    fun disbandFamily(): Observable<EmptyResponse?>

    /**
     *  mutable
     */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/info/change")
    fun modifyFamily(@f family: FamilyCreateBean?): Observable<EmptyResponse?>

    /**
     * 搜索家族ID
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/search")
    fun searchFamily(@ab(f = "text") key: String?): Observable<PageResponse<FamilyInfoBean>>

    /**
     * 获取家族标签组件
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/title-guide")
    fun familyTitleGuide(@ab(f = "family_id") familyId: String?): Observable<FamilyTitleGuideBean?>

    /**
     * 获得已修改家族title
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/title/info")
    fun getFamilyTitleInfo(@ab(f = "family_id") familyId: String?): Observable<FamilyTitleInfoBean?>

    /**
     * 获得家族已创建相册的相册信息
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/album/preview")
    fun getFamilyAlbum(@ab(f = "family_id") familyId: String?):Observable<FamilyAlbumPreviewInfo?>

    /**
     * 获得专辑详细信息
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/album/detail")
    fun getFamilyAlbumDetail(@ab(f = "album_id")albumId: Long?):Observable<FamilyAlbumDetailBean?>

    /**
     * 获取家族用户装扮信息
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/title/num")
    fun getFamilySetTitles(@ab(f = "family_id") familyId: String, @ab(f = "user_id") userId: String): Observable<FamilyTitlesBean>

    /**
     * 通过URL加载下一页专辑详细信息
     */
    @b
    fun getFamilyAlbumDetailNext(@k url:String?):Observable<FamilyAlbumDetailBean?>

    /**
     * 获得用户家族装扮信息
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/title/button")
    fun getFamilyTitleButton(@ab(f = "family_id") familyId: String?): Observable<FamilyTitleButtonBean?>
    /**
     * 设置家族专辑
     */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/album/create")
    fun createFamilyAlbum(@f album:FamilyAlbumCreateBean):Observable<FamilyAlbumCreateResponse?>

    /**
     * 补拉专辑信息
     */
    @b
    fun getFamilyAlbumsNext(@k url:String?):Observable<FamilyAlbumPreviewInfo?>

    /**
     * 编辑专辑信息
     */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/album/edit")
    fun editFamilyAlbum(@f album:FamilyAlbumEditBean):Observable<FamilyAlbumInfo?>

    /**
     * 删除专辑信息
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/album/delete")
    fun deleteFamilyAlbum(@ab(f = "id")id:Long?):Observable<EmptyResponse?>

    /**
     * 通过id获得相册详细信息
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/album/photo/detail")
    fun getFamilyAlbumPhoto(@ab(f = "id")id:String?):Observable<FamilyAlbumPhotoBean?>

    /**
     * 删除专辑照片
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/album/photo/delete")
    fun deleteFamilyAlbumPhoto(@ab(f = "id")id:String?):Observable<EmptyResponse?>

    /**
     * 上传照片
     *
     */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/album/photo/upload")
    fun uploadFamilyAlbumPhoto(@f albums: FamilyUploadPhotosBean):Observable<EmptyResponse?>

    /**
     * 设置家族标签
     *
     */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/change-title")
    fun familyTitleChange(@f params: FamilyTitleSetRequest):Observable<FamilyTitleSetResponse?>

    /**
     * 获取家族标签介绍信息
     *
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/title/desc")
    fun getFamilyTitleAnnouncement(@ab(f = "family_id") familyId: String?): Observable<FamilyTitleAnnouncementBean?>

    /*
     *编辑家族标签介绍
     */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/title/edit")
    fun modifyFamilyTitleAnnouncement(@f familyTitleEditBean: FamilyTitleEditBean?): Observable<EmptyResponse?>

    /**
     * 获得家族精选
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/square")
    fun getFamilySquareTabs(): Observable<FamilySquareBean?>

    /**
     * Has no fixed path; unlike the three rank calls above, its only input is `rankUrl`.
     */
    @b
    fun getFamilyRank(@k rankUrl: String?): Observable<FamilyRankBean?>

    /**
     * 获取家族等级榜
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/exp-rank")
    fun getFamilySquareExpRank(): Observable<PageResponse<FamilyInfoBean>?>

    /**
     * 获取家族推荐页
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/recommend")
    fun getFamilySquareRecommend(): Observable<PageResponse<FamilyInfoBean>?>

    /**
     * 获取家族推荐页下一页
     */
    @b
    fun getFamilySquareTabNext(@k url: String?): Observable<PageResponse<FamilyInfoBean>?>

    /**
     *  搜索家族下一页
     */
    @b
    fun searchFamilyNext(@k url: String?): Observable<PageResponse<FamilyInfoBean>?>

    /**
     * Sits under live-go-service-v1 instead of family, like the task and check-in calls that
     * follow, and takes no arguments.
     */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/money/get-user-bank")
    fun getUserMoney(): Observable<FamilyUserBankResponseBean>

    /**
     * 家族任务
     * */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/task-info")
    fun getFamilyTask(@ab(f = "user_id") userId: String?): Observable<FamilyTaskPageDataBean>

    /**
     * 家族任务详情
     * */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/top-task")
    fun getFamilyTaskCard(@ab(f = "user_id") userId: String?, @ab(f = "family_id") familyId: String?): Observable<FamilyTaskCardDataBean>

    /**
     * 领取奖励
     * */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/receive-award")
    fun getPresent(@f getPresent: FamilyTaskGetPresentBean): Observable<FamilyTaskCheckInDialogBean>

    /**
     * 关闭家族首页引导
     * */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/close/home-guide")
    fun closeFamilyGuide(@f closeGuide: FamilyCloseGuideRequest): Observable<EmptyResponse>

    /**
     * 家族任务 自动签到
     * */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/check-in")
    fun autoCheckIn(): Observable<FamilyTaskCheckInDialogBean>

    /**
     * Takes group_id rather than family_id or user_id.
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/family/chat/ktv")
    fun requestGroupChatPartyRoom(@ab(f = "group_id") groupId: String?): Observable<GroupChatPartyRoomBean>
}
