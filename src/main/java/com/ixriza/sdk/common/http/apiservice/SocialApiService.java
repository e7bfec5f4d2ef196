/*
 * Declares the social-community HTTP API as a Retrofit interface: home index, game info and
 * settings, boards, posts, comments, votes, likes, follows, messages and file upload. Every call
 * is a POST that returns an RxJava Observable of HttpResponse. Nothing is sent until that
 * Observable is subscribed. The service instance comes from HttpServices.socialService(), which
 * binds these relative paths to its base URL.
 */
package com.ixriza.sdk.common.http.apiservice;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface SocialApiService {
    /**
     * Except for uploadFile, each method posts the caller-built RequestBody unchanged as the whole
     * request body. The caller therefore chooses both the content and its media type.
     */
    @POST("main/getIndex")
    Observable<HttpResponse> getIndex(@Body RequestBody body);

    @POST("app/getGameInfo")
    Observable<HttpResponse> getGameInfo(@Body RequestBody body);

    @POST("app/getGameSettings")
    Observable<HttpResponse> getGameSettings(@Body RequestBody body);

    @POST("app/getGameConfig")
    Observable<HttpResponse> getGameConfig(@Body RequestBody body);

    /**
     * Multipart request: the RequestBody goes in a part named "request". The unnamed
     * MultipartBody.Part must carry its own name and filename, which is why Retrofit requires that
     * exact type here.
     */
    @Multipart
    @POST("file/upload")
    Observable<HttpResponse> uploadFile(@Part("request") RequestBody body, @Part MultipartBody.Part file);

    @POST("main/getUnreadMsgCount")
    Observable<HttpResponse> getUnreadMsgCount(@Body RequestBody body);

    @POST("appuser/updateGameUser")
    Observable<HttpResponse> updateGameUser(@Body RequestBody body);

    /**
     * The board and post details share the "getDetail" path name under different prefixes, so the
     * prefix alone picks the resource.
     */
    @POST("board/getDetail")
    Observable<HttpResponse> getBoardDetail(@Body RequestBody body);

    @POST("board/getAllBoardList")
    Observable<HttpResponse> getAllBoardList(@Body RequestBody body);

    @POST("post/getListByBoard")
    Observable<HttpResponse> getListByBoard(@Body RequestBody body);

    @POST("post/getDetail")
    Observable<HttpResponse> getPostDetail(@Body RequestBody body);

    /**
     * Only the path separates add from edit and reply. The body format each path expects is set by
     * the server, not checked here.
     */
    @POST("post/add")
    Observable<HttpResponse> addPost(@Body RequestBody body);

    @POST("post/getCommentList")
    Observable<HttpResponse> getPostCommentList(@Body RequestBody body);

    /**
     * Voting is under the "vote/" prefix, not "post/", even though it acts on posts.
     */
    @POST("vote/vote")
    Observable<HttpResponse> votePost(@Body RequestBody body);

    @POST("post/delete")
    Observable<HttpResponse> deletePost(@Body RequestBody body);

    @POST("post/reportPost")
    Observable<HttpResponse> reportPost(@Body RequestBody body);

    @POST("post/reply")
    Observable<HttpResponse> replyPost(@Body RequestBody body);

    @POST("post/like")
    Observable<HttpResponse> likePost(@Body RequestBody body);

    @POST("post/edit")
    Observable<HttpResponse> editPost(@Body RequestBody body);

    /**
     * Liking and unliking are separate endpoints, not a toggle. The same holds for following and
     * unfollowing boards.
     */
    @POST("post/cancelLike")
    Observable<HttpResponse> cancelLikePost(@Body RequestBody body);

    @POST("board/cancelFollow")
    Observable<HttpResponse> cancelFollowBoard(@Body RequestBody body);

    @POST("board/follow")
    Observable<HttpResponse> followBoard(@Body RequestBody body);

    @POST("message/markAsRead")
    Observable<HttpResponse> markAsRead(@Body RequestBody body);

    @POST("post/reportShare")
    Observable<HttpResponse> reportShare(@Body RequestBody body);

    @POST("message/getMsgList")
    Observable<HttpResponse> getMsgList(@Body RequestBody body);

    @POST("main/getCommunityMsgCount")
    Observable<HttpResponse> getCommunityMsgCount(@Body RequestBody body);
}
