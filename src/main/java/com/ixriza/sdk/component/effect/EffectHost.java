/*
 * Supplies the widget view that shows effects and the container it is added to.
 */
package com.ixriza.sdk.component.effect;

import android.view.ViewGroup;

import com.ixriza.sdk.component.effect.widget.Widget;

public interface EffectHost {

  Widget getWidget();

  ViewGroup getContainer();
}
