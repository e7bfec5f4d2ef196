package com.ixriza.sdk.user.base.securitypwd.http;

import c.c.a_2;
import c.c.o;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * Each call takes one caller-built RequestBody and yields an Observable<HttpResponse>. These
 * methods add no fields of their own.
 */
public interface SecurityPwdApiService {

    @o(a = "safePass/getUserSafePassStatus")
    Observable<HttpResponse> getUserSafePassStatus(@a_2 RequestBody body);

    @o(a = "safePass/setUserSafePass")
    Observable<HttpResponse> setUserSafePass(@a_2 RequestBody body);

    @o(a = "safePass/getEmailVc")
    Observable<HttpResponse> getEmailVc(@a_2 RequestBody body);

    @o(a = "safePass/closeBySafePass")
    Observable<HttpResponse> closeBySafePass(@a_2 RequestBody body);

    /**
     * This is the alternative to closeBySafePass; the email code is the one requested through
     * getEmailVc.
     */
    @o(a = "safePass/closeByEmailVc")
    Observable<HttpResponse> closeByEmailVc(@a_2 RequestBody body);

    @o(a = "safePass/modifySafePassword")
    Observable<HttpResponse> modifySafePassword(@a_2 RequestBody body);

    @o(a = "safePass/isNeedSpCheck")
    Observable<HttpResponse> isNeedSpCheck(@a_2 RequestBody body);

    @o(a = "safePass/checkSafePassword")
    Observable<HttpResponse> checkSafePassword(@a_2 RequestBody body);

}
