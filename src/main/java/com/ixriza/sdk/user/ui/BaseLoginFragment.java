/*
 * Base for login screens. setup subscribes one login-result observer to the email and mobile view
 * models, and one autofill observer to the email, mobile and third-party view models. Subclasses
 * receive every login result through loginOperationResult, and the save-autofill dialog is shown
 * or cancelled whichever flow emits the toggle. Stored auto-login sessions are read and removed by
 * both user name and user id.
 */
package com.ixriza.sdk.user.ui;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentActivity;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle;
import com.ixriza.sdk.user.base.model.UserListInfo;
import com.ixriza.sdk.user.base.util.FragmentUtilKt;
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper;
import com.ixriza.sdk.user.viewmodels.ThirdPartyViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseLoginFragment extends BaseUCFragment {

    /**
     * Shared by the login LiveData of both view models; each emitted code is forwarded to the
     * subclass.
     */
    private final Observer<Integer> loginObserver = i -> {
        Intrinsics.checkNotNullParameter(this, StringFog.decrypt(""));
        loginOperationResult(i);
    };

    private final Observer<SaveAutofillDialogToggle> autofillDialogToggleObserver = toggle -> {
        Intrinsics.checkNotNullParameter(this, StringFog.decrypt(""));
        Intrinsics.checkNotNullParameter(toggle, StringFog.decrypt(""));
        // isCommit true shows the save-autofill dialog; false cancels it.
        if (toggle.isCommit()) {
            FragmentUtilKt.showSaveAutofillDialog(this);
        } else {
            FragmentUtilKt.cancelSaveAutofillDialog(this);
        }
    };

    /**
     * Removes the session under both keys, since getAutoLoginSession may find it under either one.
     * With null info, both calls receive null.
     */
    public final void removeAutoLoginSession(@Nullable UserListInfo userListInfo) {
        getEmailViewModel().removeLoginSession(userListInfo != null ? userListInfo.getName() : null);
        getEmailViewModel().removeLoginSession(userListInfo != null ? userListInfo.getUserid() : null);
    }

    public final void loginWithThird(@NotNull String loginType) {
        Intrinsics.checkNotNullParameter(loginType, StringFog.decrypt(""));
        // A click the throttler rejects returns before anything is reported or started.
        if (!ThrottlerFastClicksHelper.INSTANCE.isEffectiveClick(StringFog.decrypt(""))) {
            return;
        }
        // The click is reported before the third-party login starts.
        getThirdPartyViewModel().reportThirdPartyClick(loginType, StringFog.decrypt(""));
        ThirdPartyViewModel thirdPartyViewModel = getThirdPartyViewModel();
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, StringFog.decrypt(""));
        thirdPartyViewModel.loginThirdParty(requireActivity, loginType, StringFog.decrypt(""));
    }

    // Looks up the session by user name first, then by user id.
    @Nullable
    public final String getAutoLoginSession(@Nullable UserListInfo userListInfo) {
        String j = getEmailViewModel().getLoginSession(userListInfo != null ? userListInfo.getName() : null);
        // An empty string counts as missing, like null, so the user-id lookup runs. Its result is
        // returned as is, including null.
        return (j == null || j.length() == 0) ? getEmailViewModel().getLoginSession(userListInfo != null ? userListInfo.getUserid() : null) : j;
    }

    public abstract void loginOperationResult(int i);

    @Override
    public void setup() {
        // Each observer is registered with this fragment as lifecycle owner, so LiveData delivers
        // only while the fragment is at least started and removes the observer when the fragment
        // is destroyed.
        getEmailViewModel().getLoginResultLiveData().observe(this, loginObserver);
        getMobileViewModel().getLoginResultLiveData().observe(this, loginObserver);
        getEmailViewModel().getSaveAutofillDialogToggleLiveData().observe(this, autofillDialogToggleObserver);
        getMobileViewModel().getSaveAutofillDialogToggleLiveData().observe(this, autofillDialogToggleObserver);
        getThirdPartyViewModel().getSaveAutofillDialogToggleLiveData().observe(this, autofillDialogToggleObserver);
    }
}
