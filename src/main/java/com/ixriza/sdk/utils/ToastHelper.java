package com.ixriza.sdk.utils;

/** Same shared toast as ToastUtils. */
public class ToastHelper extends com.ixriza.sdk.http.toast.ToastUtils {
}
