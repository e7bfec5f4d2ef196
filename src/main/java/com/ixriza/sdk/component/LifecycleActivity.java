/*
 * Extends the presenter activity with an effect worker that runs only while the activity is in the
 * foreground. The worker is created after the base views exist. It is stopped in onPause, started
 * in onResume and released once in onDestroy. As the EffectHost, this activity supplies the effect
 * widget and uses baseContainer as its container.
 */
package com.ixriza.sdk.component;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixriza.sdk.component.effect.AttackEffectView;
import com.ixriza.sdk.component.effect.EffectHost;
import com.ixriza.sdk.component.effect.EffectWorker;
import com.ixriza.sdk.component.effect.widget.BaseWorker;
import com.ixriza.sdk.component.effect.widget.Widget;

public abstract class LifecycleActivity extends PresenterActivity implements EffectHost {

    private BaseWorker lifecycleHelper;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // The worker is created after super.setupViews, so baseContainer, which getContainer()
        // returns, already exists. When onCreate finished early, setupViews never ran and the
        // field stays null, which is why every lifecycle method checks it for null.
        lifecycleHelper = new EffectWorker(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleHelper != null) {
            lifecycleHelper.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.release();
            // Clearing the field after release means that any later lifecycle callback skips the
            // released worker.
            lifecycleHelper = null;
        }
    }

    @Override
    public Widget getWidget() {
        // Each call constructs a new AttackEffectView; no widget is cached here.
        return new AttackEffectView(this);
    }

    @Override
    public ViewGroup getContainer() {
        return this.baseContainer;
    }
}
