package com.ixriza.sdk.utils;

/** The SDK's shared toast; the members live in http.toast.ToastUtils. */
public class ToastUtils extends com.ixriza.sdk.http.toast.ToastUtils {
}
