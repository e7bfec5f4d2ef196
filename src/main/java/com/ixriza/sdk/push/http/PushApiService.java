package com.ixriza.sdk.push.http;

import c.c.a_2;
import c.c.o;

import io.reactivex.Observable;

import okhttp3.ab;

import com.ixriza.sdk.http.HttpResponse;

public interface PushApiService {
    @o(a = "device/register")
    Observable<HttpResponse> registerDevice(@a_2 ab rawBody);

    @o(a = "message/open")
    Observable<HttpResponse> messageOpen(@a_2 ab rawBody);
}
