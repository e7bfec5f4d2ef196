package com.ixriza.sdk.user.http;

import c.c.o;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * Facebook, Google and Instagram each have register and login calls under user/ and a bind call
 * under visitor/. Only Google has regGGOrBind.
 */
public interface UserApiService {

    @o(a = "user/regFB")
    Observable<HttpResponse> regFB(@c.c.a_2 RequestBody body);

    @o(a = "user/loginFB")
    Observable<HttpResponse> loginFB(@c.c.a_2 RequestBody body);

    @o(a = "visitor/bindFB")
    Observable<HttpResponse> bindFB(@c.c.a_2 RequestBody body);

    @o(a = "user/regGG")
    Observable<HttpResponse> regGG(@c.c.a_2 RequestBody body);

    @o(a = "user/loginGG")
    Observable<HttpResponse> loginGG(@c.c.a_2 RequestBody body);

    @o(a = "user/regGGOrBind")
    Observable<HttpResponse> regGGOrBind(@c.c.a_2 RequestBody body);

    @o(a = "visitor/bindGG")
    Observable<HttpResponse> bindGG(@c.c.a_2 RequestBody body);

    @o(a = "user/getFBAppFriends")
    Observable<HttpResponse> getFBAppFriends(@c.c.a_2 RequestBody body);

    @o(a = "user/regIG")
    Observable<HttpResponse> regIG(@c.c.a_2 RequestBody body);

    @o(a = "user/loginIG")
    Observable<HttpResponse> loginIG(@c.c.a_2 RequestBody body);

    @o(a = "visitor/bindIG")
    Observable<HttpResponse> bindIG(@c.c.a_2 RequestBody body);


}
