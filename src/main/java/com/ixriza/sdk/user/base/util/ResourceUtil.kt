/*
 * Java callers reach this Context lookup as ResourceUtilKt.getStringById(context, id).
 */
@file:JvmName("ResourceUtilKt")

package com.ixriza.sdk.user.base.util

import android.content.Context

fun Context.getStringById(id: Int): String = getString(id)
