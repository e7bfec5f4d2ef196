package com.ixriza.sdk.http;

import c.c.f;
import c.c.w;
import c.c.x;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface SimpleApiService {

    @f
    Observable<HttpResponse> get(@x String url);

    @w
    @f
    Observable<ResponseBody> download(@x String url);
}
