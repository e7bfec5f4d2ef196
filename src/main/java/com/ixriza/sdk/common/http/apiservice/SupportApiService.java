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
 * Help and FAQ endpoints, obtained through HttpServices.supportService() with ServerUrls.cssUrl.
 * Path casing differs by group: faq/ and most support/ paths are lowercase while aid/ paths are
 * camelCase. Each string is used exactly as written.
 */
public interface SupportApiService {

    @o(a = "faq/getsectionsbycode")
    Observable<HttpResponse> getSectionsByCode(@a_2 RequestBody body);

    @o(a = "faq/getquestionsbycode")
    Observable<HttpResponse> getQuestionsByCode(@a_2 RequestBody body);

    @o(a = "faq/getsinglequestionbycode")
    Observable<HttpResponse> getSingleQuestionByCode(@a_2 RequestBody body);

    @o(a = "faq/visitrecord")
    Observable<HttpResponse> visitRecord(@a_2 RequestBody body);

    @o(a = "faq/getupdate")
    Observable<HttpResponse> getFaqUpdate(@a_2 RequestBody body);

    @o(a = "faq/getfaqsbycode")
    Observable<HttpResponse> getFaqsByCode(@a_2 RequestBody body);

    @o(a = "support/getcount")
    Observable<HttpResponse> getSupportCount(@a_2 RequestBody body);

    /**
     * Takes only the file part with no RequestBody, and uses a path ending in ".do" unlike the
     * rest.
     */
    @l
    @o(a = "image/upload.do")
    Observable<HttpResponse> upload(@q MultipartBody.Part file);

    @o(a = "support/evaluate")
    Observable<HttpResponse> evaluate(@a_2 RequestBody body);

    @o(a = "support/submit")
    Observable<HttpResponse> submit(@a_2 RequestBody body);

    @o(a = "support/getsession")
    Observable<HttpResponse> getSession(@a_2 RequestBody body);

    @o(a = "support/getlist")
    Observable<HttpResponse> getSupportList(@a_2 RequestBody body);

    @o(a = "support/reply")
    Observable<HttpResponse> replySupport(@a_2 RequestBody body);

    @o(a = "support/delete")
    Observable<HttpResponse> deleteSupport(@a_2 RequestBody body);

    @o(a = "message/getsupportunreadcount")
    Observable<HttpResponse> getSupportUnreadCount(@a_2 RequestBody body);

    @o(a = "user/actionaudit")
    Observable<HttpResponse> actionAudit(@a_2 RequestBody body);

    @o(a = "message/getSupportAllUnreadMessages")
    Observable<HttpResponse> getSupportAllUnreadMessages(@a_2 RequestBody body);

    @o(a = "support/getSupportDetail")
    Observable<HttpResponse> getSupportDetail(@a_2 RequestBody body);

    @o(a = "aid/evaluateQuestion")
    Observable<HttpResponse> evaluateQuestion(@a_2 RequestBody body);

    @o(a = "aid/submit")
    Observable<HttpResponse> aidSubmit(@a_2 RequestBody body);

    @o(a = "aid/isShowAid")
    Observable<HttpResponse> isShowAid(@a_2 RequestBody body);

    @o(a = "aid/getAllVeteranFaqs")
    Observable<HttpResponse> getAllVeteranFaqs(@a_2 RequestBody body);

    @o(a = "aid/getVeteranFaqUpdate")
    Observable<HttpResponse> getVeteranFaqUpdate(@a_2 RequestBody body);

    /**
     * Method names do not always mirror paths: this one hits aid/getSession, not
     * support/getsession, and replyPendingSession hits aid/reply.
     */
    @o(a = "aid/getSession")
    Observable<HttpResponse> getPendingSession(@a_2 RequestBody body);

    @o(a = "aid/reply")
    Observable<HttpResponse> replyPendingSession(@a_2 RequestBody body);

    @o(a = "aid/getQuestionList")
    Observable<HttpResponse> getQuestionList(@a_2 RequestBody body);

    @o(a = "aid/closeQuestion")
    Observable<HttpResponse> closeQuestion(@a_2 RequestBody body);

    /**
     * The path says getClosedQuestionList while the method is getCloseQuestionList.
     */
    @o(a = "aid/getClosedQuestionList")
    Observable<HttpResponse> getCloseQuestionList(@a_2 RequestBody body);
}
