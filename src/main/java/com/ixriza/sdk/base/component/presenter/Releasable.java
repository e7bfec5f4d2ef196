/*
 * Single-method contract that BaseActivity calls from onDestroy to free presenter resources.
 */
package com.ixriza.sdk.base.component.presenter;

public interface Releasable {
    void release();
}
