package com.ixriza.sdk.user.base;

/**
 * Empty start, stop and finish hooks; subclasses override only those they need.
 */
public abstract class LifecycleCallback {

    public void onStart(){

    }

    public void onStop(){

    }

    public void onFinish(){

    }
}
