package com.ixriza.sdk.http;

public class ApiAdapter extends com.d.a.b.a.a_2 {
}
