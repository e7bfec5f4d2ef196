package com.ixriza.sdk.user.ui;

import androidx.lifecycle.Observer;

import com.ixriza.sdk.launch.base.dd0;
import com.ixriza.sdk.launch.base.z40;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle;
import com.ixriza.sdk.user.base.model.UserListInfo;
import com.ixriza.sdk.user.base.util.FragmentUtilKt;
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper;
import com.ixriza.sdk.user.viewmodels.ThirdPartyViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseLoginFragment extends BaseUCFragment {

    private final Observer<Integer> loginObserver = i -> {
        dd0.p(this, StringFog.decrypt(""));
        loginOperationResult(i);
    };

    private final Observer<SaveAutofillDialogToggle> autofillDialogToggleObserver = toggle -> {
        dd0.p(this, StringFog.decrypt(""));
        dd0.p(toggle, StringFog.decrypt(""));
        if (toggle.isCommit()) {
            FragmentUtilKt.showSaveAutofillDialog(this);
        } else {
            FragmentUtilKt.cancelSaveAutofillDialog(this);
        }
    };

    public final void removeAutoLoginSession(@Nullable UserListInfo userListInfo) {
        getEmailViewModel().removeLoginSession(userListInfo != null ? userListInfo.getName() : null);
        getEmailViewModel().removeLoginSession(userListInfo != null ? userListInfo.getUserid() : null);
    }

    public final void loginWithThird(@NotNull String loginType) {
        dd0.p(loginType, StringFog.decrypt(""));
        if (!ThrottlerFastClicksHelper.INSTANCE.isEffectiveClick(StringFog.decrypt(""))) {
            return;
        }
        getThirdPartyViewModel().reportThirdPartyClick(loginType, StringFog.decrypt(""));
        ThirdPartyViewModel thirdPartyViewModel = getThirdPartyViewModel();
        z40 requireActivity = requireActivity();
        dd0.o(requireActivity, StringFog.decrypt(""));
        thirdPartyViewModel.loginThirdParty(requireActivity, loginType, StringFog.decrypt(""));
    }

    // Looks up the session by user name first, then by user id.
    @Nullable
    public final String getAutoLoginSession(@Nullable UserListInfo userListInfo) {
        String j = getEmailViewModel().getLoginSession(userListInfo != null ? userListInfo.getName() : null);
        return (j == null || j.length() == 0) ? getEmailViewModel().getLoginSession(userListInfo != null ? userListInfo.getUserid() : null) : j;
    }

    public abstract void loginOperationResult(int i);

    @Override
    public void setup() {
        getEmailViewModel().getLoginResultLiveData$account_base_release().observe(this, loginObserver);
        getMobileViewModel().getLoginResultLiveData$account_base_release().observe(this, loginObserver);
        getEmailViewModel().getSaveAutofillDialogToggleLiveData$account_base_release().observe(this, autofillDialogToggleObserver);
        getMobileViewModel().getSaveAutofillDialogToggleLiveData$account_base_release().observe(this, autofillDialogToggleObserver);
        getThirdPartyViewModel().getSaveAutofillDialogToggleLiveData$account_base_release().observe(this, autofillDialogToggleObserver);
    }
}
