/*
 * Application that sets up the SDK before the base onCreate runs and then watches every activity's
 * lifecycle. It stores the app context for the game SDK, configures the shared HTTP executor with
 * signed request parameters, initialises the SDK and broadcasts a create intent. Lifecycle
 * callbacks keep ActivityTracker pointed at the newest activity and post EventBus events on
 * resume, pause and stop, while fromBackground links a stop of the tracked activity to the next
 * resume.
 */
package com.ixriza.sdk.component.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import androidx.multidex.MultiDexApplication;

import com.ixriza.sdk.component.event.PlaceholderEvent;
import com.ixriza.sdk.component.event.ReservedEvent;
import com.ixriza.sdk.component.event.TextEvent;
import com.ixriza.sdk.component.event.InfoEvent;
import com.ixriza.sdk.component.signature.SignParamsSource;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.config.HttpConfig;
import com.ixriza.sdk.init.SdkInitializer;

import org.greenrobot.eventbus.EventBus;

public class IxriZaApplication extends MultiDexApplication {

  @Override
  public void onCreate() {
    GameSdkManager.context = getApplicationContext();
    initHttp();
    SdkInitializer.getInstance().init(this);
    // setPackage limits delivery of this broadcast to receivers inside this app.
    sendBroadcast(new Intent("ixriza.app.create").setPackage(getPackageName()));
    super.onCreate();
    registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityTracker.getInstance().setActivity(activity);
     }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityTracker.getInstance().setActivity(activity);
    }

       @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker.getInstance().setActivity(activity);

        // Only the first resume after the tracked activity stopped posts ReservedEvent: stop then
        // resume posts it once, and a further resume does not.
        if (fromBackground){
            fromBackground = false;
            EventBus.getDefault().post(new ReservedEvent());
        }

        EventBus.getDefault().post(new InfoEvent(activity.toString()));
    }

        @Override
        public void onActivityPaused(Activity activity) {
            EventBus.getDefault().post(new TextEvent(activity.toString()));
    }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stops of activities already replaced are skipped: when A opens B, B is tracked by
            // the time A stops, so A's stop sets no flag.
            if (activity == ActivityTracker.getInstance().getActivity()) {
                fromBackground = true;
                EventBus.getDefault().post(new PlaceholderEvent());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    });
  }

  // Set when the current activity is stopped, cleared when an activity resumes.
  private boolean fromBackground;

  public boolean getFromBackground(){
    return fromBackground;
  }

  private void initHttp() {
    RequestExecutor.getInstance().setConfig(
        new HttpConfig.Builder()
            .setContext(this)
            .setParamsProvider(new SignParamsSource())
            .setDebug(true)
            .build()
    );
  }
}
