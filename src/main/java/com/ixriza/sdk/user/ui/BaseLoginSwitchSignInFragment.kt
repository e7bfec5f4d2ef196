/*
 * Shared base for sign-in screens in the login-switch flow. It holds per-screen login state,
 * lazily reads launch options from the fragment arguments, and looks up or clears stored
 * auto-login sessions through emailViewModel. setup() calls super first, then loads the default
 * password and attaches one observer to both the email and mobile login results. Those results are
 * passed to the subclass's loginOperationResult.
 */
package com.ixriza.sdk.user.ui

import androidx.lifecycle.Observer
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.UserListInfo

abstract class BaseLoginSwitchSignInFragment : BaseLoginSwitchFragment() {

    var currentSelectedEmail: String? = null
    var isAutoLogin = false
    var isResetPassword = false
    var isRemoveAll = false
    var autoUserId: String? = null
    var autoSessionId: String? = null
    var defaultPassword: String? = null

    val selectUserId: String? by lazy {
        arguments?.getString(StringFog.decrypt(""), "")
    }

    val isLaunchLogin: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }

    val autofillPassword: String by lazy {
        arguments?.getString(StringFog.decrypt(""), "") ?: ""
    }

    private val loginObserver = Observer<Int> {
        loginOperationResult(it)
    }

    /**
     * get session by username[name] or userid[userId].
     */
    fun getAutoLoginSession(info: UserListInfo?): String? {
        // Tries the name key first and falls back to userid only when that lookup is null or
        // empty.
        var session = emailViewModel.getLoginSession(info?.name)
        if (session.isNullOrEmpty()) {
            session = emailViewModel.getLoginSession(info?.userid)
        }
        return session
    }

    /**
     * remove autologin session by username[name] and userid[userId].
     */
    fun removeAutoLoginSession(info: UserListInfo?) {
        //remove value corresponds to the name
        emailViewModel.removeLoginSession(info?.name)
        //remove value corresponds to the userId
        emailViewModel.removeLoginSession(info?.userid)
    }

    abstract fun loginOperationResult(result: Int)

    override fun setup() {
        super.setup()
        defaultPassword = getString(R.string.uc_default_password)
        // Using the fragment as the owner ties both subscriptions to its lifecycle.
        emailViewModel.loginResultLiveData.observe(this@BaseLoginSwitchSignInFragment, loginObserver)
        mobileViewModel.loginResultLiveData.observe(this@BaseLoginSwitchSignInFragment, loginObserver)
    }

}
