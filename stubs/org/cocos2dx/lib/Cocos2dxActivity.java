// Stand-in for the Cocos2d-x engine's activity (the engine is a host program that is not rebuilt).
// It is a FragmentActivity, as the SDK and IM screens the game shows on it are Fragments. It
// loads the engine's native library stand-in and runs GL-thread work on the main thread.
package org.cocos2dx.lib;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {

    static {
        System.loadLibrary("cocos2dlua");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
