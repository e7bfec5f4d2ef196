package com.ixriza.sdk.social.handler;

import android.app.Activity;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixriza.sdk.component.util.KeyboardStatusDetector;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.social.web.JsResponseHandler;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles JS requests for the soft keyboard status.
 * It monitors the soft keyboard visibility within an Activity
 * and notifies the JS layer of its current state.
 *
 */
public class PermissionHandler extends BaseHandler {

  // Sent to H5 when the soft keyboard appears on screen
  private static final int TYPE_KEYBOARD_SHOWN = 1;
  // Sent to H5 when the soft keyboard is hidden
  private static final int TYPE_KEYBOARD_HIDDEN = 3;


  private WeakReference<AppCompatActivity> activityRef;
  private KeyboardStatusDetector keyboardDetector;

  /**
   * Starts keyboard status detection and registers a callback to notify JS.
   *
   * @param requestAction the requested action
   * @param requestWrapper the request data whose params carry the JS callback name under "keyboard"
   * @return always {@code false}
   */
  @Override
  public boolean doRequest(final String requestAction, JsRequestDataWrapper requestWrapper) {
    // Avoid re-creating detector if already active
    if (keyboardDetector != null) {
      return false;
    }

    try {
      // Parse 'params' from the web request
      JsonObject paramsObject = GsonUtil.parseToJsonObject(requestWrapper.getParams());
      if (paramsObject == null) return false;

      final JsonElement funcElement = paramsObject.get("keyboard");
      if (funcElement == null) return false;

      String funcName = funcElement.getAsString();
      final JsRequestDataWrapper finalRequestWrapper = requestWrapper;
      if (activityRef == null || activityRef.get() == null) {
        activityRef = new WeakReference<>(responseHandler.getJsInterface().getActivity());
      }
      final Activity activity = activityRef.get();
      if (activity != null) {
        keyboardDetector = new KeyboardStatusDetector();
        // Ensure UI operations are on main thread
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            registerKeyboardListener(funcName, finalRequestWrapper);
          }
        });
      }
    } catch (Exception e) {
      keyboardDetector = null;
      LogUtil.e(Log.getStackTraceString(e));
    }
    return false;
  }

  /**
   * Registers lifecycle observer and visibility listener for keyboard detection.
   * When keyboard visibility changes, sends response back to JS layer.
   *
   * @param funcName the JS callback/function identifier for response
   * @param finalRequestWrapper the original request object
   */
  private void registerKeyboardListener(final String funcName, final JsRequestDataWrapper finalRequestWrapper) {
    try {
      final ComponentActivity ownerActivity = activityRef.get();
      if (ownerActivity != null) {
        // Observe activity lifecycle to unregister detector on destroy
        ownerActivity.getLifecycle().addObserver(new LifecycleObserver() {
          @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
          public void onDestroy() {
            LogUtil.e("webview activity destroyed");
            if (keyboardDetector != null) {
              keyboardDetector.unregister();
            }
          }
        });

        keyboardDetector.registerActivity(ownerActivity);
        keyboardDetector.setmVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
          @Override
          public void onVisibilityChanged(boolean visible) {
            int status = visible ? TYPE_KEYBOARD_SHOWN : TYPE_KEYBOARD_HIDDEN;

            Map<String, Object> rspMap = new HashMap<>(2);
            rspMap.put("type", status);
            LogUtil.e("getkeyboard rsp:" + rspMap.toString());

            // Notify JS layer with keyboard status
            responseHandler.responseWithFunc(funcName, rspMap);
          }
        });
      } else {
        keyboardDetector = null;
      }
    } catch (Throwable e) {
      keyboardDetector = null;
      LogUtil.e(Log.getStackTraceString(e));
    }
  }

  public PermissionHandler(@NonNull JsResponseHandler jsJsResponseHandler) {
    super(jsJsResponseHandler);
  }
}
