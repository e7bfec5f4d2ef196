/*
 * Declares the customer-support HTTP API as a Retrofit interface: FAQ lookups, support tickets and
 * sessions, image upload, unread counts, action audit and a separate "aid" question flow. Every
 * method is a POST that returns an RxJava Observable of HttpResponse, and the call only runs on
 * subscription. HttpServices.supportService() binds these relative paths to the support base URL.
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

public interface SupportApiService {

    /**
     * The FAQ and support paths are all lowercase, while several message and aid paths use camel
     * case. Paths are sent exactly as written, so the casing must stay as it is.
     */
    @POST("faq/getsectionsbycode")
    Observable<HttpResponse> getSectionsByCode(@Body RequestBody body);

    @POST("faq/getquestionsbycode")
    Observable<HttpResponse> getQuestionsByCode(@Body RequestBody body);

    @POST("faq/getsinglequestionbycode")
    Observable<HttpResponse> getSingleQuestionByCode(@Body RequestBody body);

    @POST("faq/visitrecord")
    Observable<HttpResponse> visitRecord(@Body RequestBody body);

    @POST("faq/getupdate")
    Observable<HttpResponse> getFaqUpdate(@Body RequestBody body);

    @POST("faq/getfaqsbycode")
    Observable<HttpResponse> getFaqsByCode(@Body RequestBody body);

    @POST("support/getcount")
    Observable<HttpResponse> getSupportCount(@Body RequestBody body);

    /**
     * Unlike SocialApiService.uploadFile, this upload sends only the file part, with no "request"
     * part. Its path also ends in ".do".
     */
    @Multipart
    @POST("image/upload.do")
    Observable<HttpResponse> upload(@Part MultipartBody.Part file);

    @POST("support/evaluate")
    Observable<HttpResponse> evaluate(@Body RequestBody body);

    /**
     * submit posts to "support/submit". aidSubmit below posts to "aid/submit", a different
     * endpoint, even though the two names are similar.
     */
    @POST("support/submit")
    Observable<HttpResponse> submit(@Body RequestBody body);

    /**
     * getSession maps to "support/getsession". getPendingSession further down maps to
     * "aid/getSession", so the Java names do not mirror the paths.
     */
    @POST("support/getsession")
    Observable<HttpResponse> getSession(@Body RequestBody body);

    @POST("support/getlist")
    Observable<HttpResponse> getSupportList(@Body RequestBody body);

    @POST("support/reply")
    Observable<HttpResponse> replySupport(@Body RequestBody body);

    @POST("support/delete")
    Observable<HttpResponse> deleteSupport(@Body RequestBody body);

    @POST("message/getsupportunreadcount")
    Observable<HttpResponse> getSupportUnreadCount(@Body RequestBody body);

    /**
     * Audit records share this support service and base URL, even though the path is under
     * "user/".
     */
    @POST("user/actionaudit")
    Observable<HttpResponse> actionAudit(@Body RequestBody body);

    @POST("message/getSupportAllUnreadMessages")
    Observable<HttpResponse> getSupportAllUnreadMessages(@Body RequestBody body);

    @POST("support/getSupportDetail")
    Observable<HttpResponse> getSupportDetail(@Body RequestBody body);

    /**
     * The aid calls form their own flow: submitting, replying, listing, closing and evaluating
     * questions, and fetching veteran FAQs and their updates.
     */
    @POST("aid/evaluateQuestion")
    Observable<HttpResponse> evaluateQuestion(@Body RequestBody body);

    @POST("aid/submit")
    Observable<HttpResponse> aidSubmit(@Body RequestBody body);

    @POST("aid/isShowAid")
    Observable<HttpResponse> isShowAid(@Body RequestBody body);

    @POST("aid/getAllVeteranFaqs")
    Observable<HttpResponse> getAllVeteranFaqs(@Body RequestBody body);

    @POST("aid/getVeteranFaqUpdate")
    Observable<HttpResponse> getVeteranFaqUpdate(@Body RequestBody body);

    @POST("aid/getSession")
    Observable<HttpResponse> getPendingSession(@Body RequestBody body);

    @POST("aid/reply")
    Observable<HttpResponse> replyPendingSession(@Body RequestBody body);

    @POST("aid/getQuestionList")
    Observable<HttpResponse> getQuestionList(@Body RequestBody body);

    @POST("aid/closeQuestion")
    Observable<HttpResponse> closeQuestion(@Body RequestBody body);

    /**
     * The Java name getCloseQuestionList differs from the path "getClosedQuestionList". Only the
     * path decides what the server receives.
     */
    @POST("aid/getClosedQuestionList")
    Observable<HttpResponse> getCloseQuestionList(@Body RequestBody body);
}
