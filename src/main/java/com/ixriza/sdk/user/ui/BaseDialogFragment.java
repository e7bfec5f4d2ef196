/*
 * Base for the SDK's dialog fragments. It reapplies the game language stored in IxriZaCore when
 * the fragment is created and when the configuration changes. It also has a helper that makes the
 * fragment at the top of the back stack visible again.
 */
package com.ixriza.sdk.user.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixriza.sdk.core.IxriZaCore;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.DialogFragment;
import com.ixriza.sdk.user.base.StringFog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseDialogFragment extends DialogFragment {

  @Override
  public void onConfigurationChanged(@NotNull Configuration newConfig) {
    Intrinsics.checkNotNullParameter(newConfig, StringFog.decrypt(""));
    // This runs before super.onConfigurationChanged, so the game language is set again before the
    // base class handles the new configuration.
    IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage());
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage());
  }

  /**
   * Uses the name of the top back-stack entry as a fragment tag, so it finds a fragment only when
   * entries were added under their tag. If that fragment exists and is hidden, it is shown with a
   * plain commit. Any exception is caught and printed, such as the IllegalStateException
   * requireFragmentManager throws when the fragment is not attached.
   */
  public final void showTopBackStackFragment() {
    try {
      if (requireFragmentManager().getBackStackEntryCount() > 0) {
        String stackNameAt = requireFragmentManager().getBackStackEntryAt(
                requireFragmentManager().getBackStackEntryCount() - 1).getName();
        Fragment parentFragment = requireFragmentManager().findFragmentByTag(stackNameAt);
        if (parentFragment != null && parentFragment.isHidden()) {
          requireFragmentManager().beginTransaction().show(parentFragment).commit();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
