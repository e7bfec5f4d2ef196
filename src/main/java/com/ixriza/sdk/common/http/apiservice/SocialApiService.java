package com.ixriza.sdk.common.http.apiservice;

import c.c.a_2;
import c.c.l;
import c.c.o;
import c.c.q;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Community endpoints, obtained through HttpServices.socialService() with ServerUrls.cosUrl. Every
 * call takes a single RequestBody and returns an Observable<HttpResponse>, except uploadFile.
 */
public interface SocialApiService {
    @o(a = "main/getIndex")
    Observable<HttpResponse> getIndex(@a_2 RequestBody body);

    @o(a = "app/getGameInfo")
    Observable<HttpResponse> getGameInfo(@a_2 RequestBody body);

    @o(a = "app/getGameSettings")
    Observable<HttpResponse> getGameSettings(@a_2 RequestBody body);

    @o(a = "app/getGameConfig")
    Observable<HttpResponse> getGameConfig(@a_2 RequestBody body);

    @l
    @o(a = "file/upload")
    Observable<HttpResponse> uploadFile(@q(a = "request") RequestBody body, @q MultipartBody.Part file);

    @o(a = "main/getUnreadMsgCount")
    Observable<HttpResponse> getUnreadMsgCount(@a_2 RequestBody body);

    @o(a = "appuser/updateGameUser")
    Observable<HttpResponse> updateGameUser(@a_2 RequestBody body);

    @o(a = "board/getDetail")
    Observable<HttpResponse> getBoardDetail(@a_2 RequestBody body);

    @o(a = "board/getAllBoardList")
    Observable<HttpResponse> getAllBoardList(@a_2 RequestBody body);

    @o(a = "post/getListByBoard")
    Observable<HttpResponse> getListByBoard(@a_2 RequestBody body);

    @o(a = "post/getDetail")
    Observable<HttpResponse> getPostDetail(@a_2 RequestBody body);

    @o(a = "post/add")
    Observable<HttpResponse> addPost(@a_2 RequestBody body);

    @o(a = "post/getCommentList")
    Observable<HttpResponse> getPostCommentList(@a_2 RequestBody body);

    @o(a = "vote/vote")
    Observable<HttpResponse> votePost(@a_2 RequestBody body);

    @o(a = "post/delete")
    Observable<HttpResponse> deletePost(@a_2 RequestBody body);

    @o(a = "post/reportPost")
    Observable<HttpResponse> reportPost(@a_2 RequestBody body);

    @o(a = "post/reply")
    Observable<HttpResponse> replyPost(@a_2 RequestBody body);

    @o(a = "post/like")
    Observable<HttpResponse> likePost(@a_2 RequestBody body);

    @o(a = "post/edit")
    Observable<HttpResponse> editPost(@a_2 RequestBody body);

    @o(a = "post/cancelLike")
    Observable<HttpResponse> cancelLikePost(@a_2 RequestBody body);

    @o(a = "board/cancelFollow")
    Observable<HttpResponse> cancelFollowBoard(@a_2 RequestBody body);

    @o(a = "board/follow")
    Observable<HttpResponse> followBoard(@a_2 RequestBody body);

    @o(a = "message/markAsRead")
    Observable<HttpResponse> markAsRead(@a_2 RequestBody body);

    /**
     * Distinct from reportPost: this path is post/reportShare.
     */
    @o(a = "post/reportShare")
    Observable<HttpResponse> reportShare(@a_2 RequestBody body);

    @o(a = "message/getMsgList")
    Observable<HttpResponse> getMsgList(@a_2 RequestBody body);

    @o(a = "main/getCommunityMsgCount")
    Observable<HttpResponse> getCommunityMsgCount(@a_2 RequestBody body);
}
