/*
 * Declares the Retrofit endpoints the chat library calls for user lookup, chat mute settings, chat
 * requests, group management and family membership, each returning an RxJava Observable of the
 * parsed response. Every fixed path starts with "/", so Retrofit resolves it from the base URL's
 * host root instead of appending it to a base path. No method binds a @Path for the {flavor},
 * {language} and {density} segments, so Retrofit does not fill them itself. Two methods take a
 * whole @Url for follow-up pages.
 */
package com.lorrenia.chatlib.network;

import com.lorrenia.chatlib.bean.FamilyInviteInfoBean;
import com.lorrenia.chatlib.bean.GroupLiveModel;
import com.lorrenia.chatlib.bean.GroupMemberList;
import com.lorrenia.chatlib.bean.invite.ChatRequestMessageList;
import com.lorrenia.chatlib.bean.request.ChatApprove;
import com.lorrenia.chatlib.bean.request.ChatRequest;
import com.lorrenia.chatlib.bean.request.CreateGroupRequest;
import com.lorrenia.chatlib.bean.request.FamilyChatGroup;
import com.lorrenia.chatlib.bean.request.FamilyChatJoin;
import com.lorrenia.chatlib.bean.request.FamilyMemberRole;
import com.lorrenia.chatlib.bean.request.GroupAvatarUploadUrlResponseBean;
import com.lorrenia.chatlib.bean.request.ImTokenBean;
import com.lorrenia.chatlib.bean.request.InviteGroupRequest;
import com.lorrenia.chatlib.bean.request.RefreshConversationInfoResponseModel;
import com.lorrenia.chatlib.bean.request.UpdateGroupInfoRequest;
import com.lorrenia.chatlib.inbox.ConversationTextBean;
import com.lorrenia.chatlib.inbox.FamilyInviteConfig;
import com.lorrenia.chatlib.route.RouteUserListBody;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean;
import com.lorrenia.quasato.chatinterfacelib.bean.CouldChatBean;
import com.lorrenia.quasato.chatinterfacelib.bean.FamilyChatTextBean;
import com.lorrenia.quasato.chatinterfacelib.bean.GroupChatButtonBean;
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean;
import com.lorrenia.quasato.familyinterface.bean.FamilyBoardBean;
import com.lorrenia.quasato.general.bean.FamilyCreateBean;
import com.lorrenia.quasato.general.list.PageResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    //用户信息
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/app/user-info")
    Observable<List<ChatUserBean>> getUserInfoList(@Body List<String> userIds);

    /**
     * Sends no parameters, so the request itself does not say whose mutual followers to return.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/mutual-followers")
    Observable<List<ChatUserBean>> getMutualFollowers();

    @GET
    Observable<GroupLiveModel> getChatGroupLiveListNext(@Url String listNext);

    /**
     * The Java parameter is named group_id, but its value goes out under the family_id query key.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-family-member-live-list")
    Observable<GroupLiveModel> getChatGroupLiveList(@Query("family_id") String group_id);

    //个人信息有变化时候的刷新接口
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/chat/user/refresh")
    Observable<ChatUserBean> groupMemberUserInfo(@Query("refresh_user") String user_id);

    //是否可以聊天
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/chat/check/{user_id}")
    Observable<CouldChatBean> checkCouldChat(@Path("user_id") String user_id);

    //刷新IM token
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/im-token")
    Observable<ImTokenBean> refreshToken(@Path("user_id") String user_id);

    //individual取消静音
    @DELETE("/api/v17/android/{flavor}/{language}/phone/{density}/chat/silent/user/{user_id}")
    Observable<EmptyResponse> delSilentUser(@Path("user_id") String user_id);

    // individual使用融云
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/old-way")
    Observable<EmptyResponse> chatUseRong();

    //group取消静音
    @DELETE("/api/v17/android/{flavor}/{language}/phone/{density}/chat/silent/group/{group_id}")
    Observable<EmptyResponse> delSilentGroup(@Path("group_id") String group_id);

    //individual设置静音
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/silent/user/{user_id}")
    Observable<EmptyResponse> setSilentUser(@Path("user_id") String user_id);

    //group设置静音
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/silent/group/{group_id}")
    Observable<EmptyResponse> setSilentGroup(@Path("group_id") String group_id);

    //搜索
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/search/people")
    Observable<List<ChatUserBean>> searchUser(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * Group and single routing share one body and response shape and differ only in path.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/rec-group")
    Observable<EmptyResponse> routeGroupChat(@Body RouteUserListBody groupChatRoute);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/rec-single")
    Observable<EmptyResponse> routeSingleChat(@Body RouteUserListBody singleChatRoute);

    /**
     * Sends family_id and gets back bare strings, unlike getFamilyChatText, which hits
     * family/chat/text with group_id and returns a FamilyChatTextBean.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/chat/text2")
    Observable<List<String>> getSayHelloWords(@Query("family_id") String family_id);

    /**
     * Shares the chat/messages path with requestChatMessage; only the HTTP method decides between
     * reading a ChatRequestMessageList and posting a ChatRequest.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/chat/messages")
    Observable<ChatRequestMessageList> requestChatRequestMessage();

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/messages")
    Observable<EmptyResponse> requestChatMessage(@Body ChatRequest chatRequest);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/approve")
    Observable<EmptyResponse> approveChatMessage(@Body ChatApprove chatApprove);

    //group
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/group")
    Observable<GroupDetailBean> createGroup(@Body CreateGroupRequest request);

    /**
     * Same chat/group/{group_id} path as getGroupDetail; this POST sends an UpdateGroupInfoRequest
     * and, like createGroup, gets a GroupDetailBean back.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/group/{group_id}")
    Observable<GroupDetailBean> updateGroupDetail(@Path("group_id") String group_id, @Body UpdateGroupInfoRequest request);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/chat/group/{group_id}")
    Observable<GroupDetailBean> getGroupDetail(@Path("group_id") String group_id);

    /**
     * Only fetches an upload address for the group avatar; this call sends no image data.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/chat/group/{group_id}/upload-url")
    Observable<GroupAvatarUploadUrlResponseBean> getGroupAvatarUploadUrl(@Path("group_id") String group_id);

    /**
     * The group id goes in the path and the invitation details go in the InviteGroupRequest body.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/group/{group_id}/invite")
    Observable<EmptyResponse> inviteGroup(@Path("group_id") String group_id, @Body InviteGroupRequest req);

    /**
     * Returns a List<String>, unlike the other chat/group calls; the caller chooses the keys of
     * the body map, and none are fixed here.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/group/{group_id}/leave")
    Observable<List<String>> leaveGroup(@Path("group_id") String group_id, @Body Map<String, List<String>> body);

    /**
     * Report bodies are free-form string maps, so this interface does not fix which keys the
     * server expects.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/report-group")
    Observable<EmptyResponse> reportGroup(@Body Map<String, String> body);

    /**
     * Uses the same map body shape as reportGroup but posts to chat/report.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/report")
    Observable<EmptyResponse> reportChatUser(@Body Map<String, String> body);

    /**
     * Served under family/members/mini yet keyed by group_id, as are getFamilyChatText and
     * requestGroupChatButtons.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/members/mini")
    Observable<GroupMemberList> getGroupMembers(@Query("group_id") String group_id);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/chat/text")
    Observable<FamilyChatTextBean> getFamilyChatText(@Query("group_id") String group_id);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/chat/buttons")
    Observable<GroupChatButtonBean> requestGroupChatButtons(@Query("group_id") String group_id);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/info")
    Observable<FamilyBoardBean> getFamilyInfo(@Query("family_id") String familyId, @Query("from_group") Boolean fromGroup);

    /**
     * Posts an untyped key-value body and returns a ConversationTextBean; markFamilyInviteRead and
     * ignoreFamilyInvite take the same HashMap shape but return EmptyResponse.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/invite/chat")
    Observable<ConversationTextBean> chatFamilyInvite(@Body HashMap<String, Object> body);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/invite/read")
    Observable<EmptyResponse> markFamilyInviteRead(@Body HashMap<String, Object> body);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/invite/ignore")
    Observable<EmptyResponse> ignoreFamilyInvite(@Body HashMap<String, Object> body);

    /**
     * The path is chat/family/invite, which is distinct from the family/invite list that
     * getInviteListFirst fetches.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/chat/family/invite")
    Observable<FamilyInviteConfig> requestFamilyInvite();

    /**
     * Fetches the first page by page_size alone; later pages go through getInviteListPage with a
     * full URL and the same PageResponse type.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/invite")
    Observable<PageResponse<FamilyInviteInfoBean>> getInviteListFirst(@Query("page_size") int page_size);

    @GET
    Observable<PageResponse<FamilyInviteInfoBean>> getInviteListPage(@Url String url);

    /**
     * Sends no family id or body, so the request itself does not name the family; exitFamily below
     * has the same shape.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/disband")
    Observable<EmptyResponse> disbandFamily();

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/family/exit")
    Observable<EmptyResponse> exitFamily();

    /**
     * Role changes travel in a FamilyMemberRole body, and the call returns only an EmptyResponse.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/change-member")
    Observable<EmptyResponse> changeMembersRole(@Body FamilyMemberRole familyMemberRole);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/info/change")
    Observable<EmptyResponse> modifyFamily(@Body FamilyCreateBean familyBean);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/family/chat/join")
    Observable<FamilyChatGroup> requestJoinFamilyChat(@Body FamilyChatJoin request);

    /**
     * The body is a List<Object>, so element types are not checked at compile time; the configured
     * converter serializes whatever the caller puts in.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/conversations")
    Observable<List<RefreshConversationInfoResponseModel>> getConversationInfo(@Body List<Object> request);

    //审批加入群聊
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/chat/group/{group_id}/join")
    Observable<EmptyResponse> approveJoinGroupChat(@Path("group_id") String groupId, @Body Map<String, String> body);
}
