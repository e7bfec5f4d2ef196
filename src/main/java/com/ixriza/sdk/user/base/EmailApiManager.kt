/*
 * Builds request parameter maps for email-based account actions (bind, login, register, password
 * reset and identity checks) and hands each one to PassportManager or LoginManager, which make the
 * calls and report through the supplied callback. Passwords always pass through
 * PwdUtil.encryptSDKPwd before going into a map. IDENTIFY_TYPE is sent as the identity type, and
 * in some maps it is also the key that holds the email or identify id. The single instance is
 * created lazily, and the class holds no state of its own: it reads the user id and
 * security-password data from AccountManager and SecurityPwdManager at each call.
 */
package com.ixriza.sdk.user.base

import android.app.Activity
import android.text.TextUtils
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.PwdUtil
import java.util.HashMap

class EmailApiManager private constructor() : AbstractUserInstance() {

    companion object {
        @JvmField
        val IDENTIFY_TYPE: String =
            StringFog.decrypt("")

        /**
         * The private constructor makes this the only way to get an instance, and SYNCHRONIZED
         * ensures the first access from any thread builds exactly one.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            EmailApiManager()
        }
    }

    fun bindWithEmail(activity: Activity, email: String?, password: String, code: String?, gameAuthParam: String?,
                      callback: UserApiActionCallback?) {
        val params = HashMap<String, Any?>()
        params[StringFog.decrypt("")] = IDENTIFY_TYPE
        params[StringFog.decrypt("")] = AccountManager.getInstance().userId
        params[StringFog.decrypt("")] = email
        params[StringFog.decrypt("")] = PwdUtil.encryptSDKPwd(password)
        // A null or empty code is left out of the map rather than sent as a blank value.
        if (!TextUtils.isEmpty(code))
            params[StringFog.decrypt("")] = code
        // The security token is added only when the user has enabled a security password, whereas
        // the server id and VIP level below are added on every bind.
        if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd)
            params[StringFog.decrypt("")] = SecurityPwdManager.getInstance().securityPwdToken
        params[StringFog.decrypt("")] = SecurityPwdManager.getInstance().gameServerId
        params[StringFog.decrypt("")] = SecurityPwdManager.getInstance().gameVipLevel
        PassportManager.getInstance().bind(activity, IDENTIFY_TYPE, gameAuthParam, params, callback)
    }

    fun checkIdentifyId(activity: Activity, identifyId: String?, callback: CheckIdentifyIdCallback?) {
        val params = HashMap<String, Any?>()
        params[StringFog.decrypt("")] = AccountManager.getInstance().userId
        // Here the identify id is stored under the IDENTIFY_TYPE key itself rather than under a
        // separate field name.
        params[IDENTIFY_TYPE] = identifyId
        PassportManager.getInstance().checkIdentifyId(activity, params, callback)
    }

    fun loginWithEmail(activity: Activity?, email: String?, password: String?,
                       loginAuthParam: String?, callback: UserApiActionCallback) {
        val params = HashMap<String, Any?>()
        params[StringFog.decrypt("")] = email
        params[StringFog.decrypt("")] = PwdUtil.encryptSDKPwd(password)
        params[StringFog.decrypt("")] = IDENTIFY_TYPE
        // Passes this manager as the user instance so PassportManager receives it along with the
        // identity type and the parameters.
        PassportManager.getInstance().login(this, activity, IDENTIFY_TYPE, loginAuthParam, params, callback)
    }

    fun modifyPassword(activity: Activity?, email: String?, newPassword: String?, callback: UserApiActionCallback) {
        PassportManager.getInstance().modifyPassword(activity, email, newPassword, callback)
    }

    fun passportAccountCheck(activity: Activity, identifyId: String?, callback: PassportAccountCheckCallback) {
        val params = HashMap<String, Any?>()
        // As in checkIdentifyId, the id is keyed by IDENTIFY_TYPE, but no user id is included.
        params[IDENTIFY_TYPE] = identifyId
        PassportManager.getInstance().passportAccountCheck(activity, params, callback)
    }

    fun registerWithEmail(activity: Activity, email: String?, password: String?, code: String?,
                          registerAuthParam: String, callback: UserApiActionCallback) {
        val params = HashMap<String, Any?>()
        params[StringFog.decrypt("")] = email
        params[StringFog.decrypt("")] = PwdUtil.encryptSDKPwd(password)
        params[StringFog.decrypt("")] = IDENTIFY_TYPE
        if (!TextUtils.isEmpty(code))
            params[StringFog.decrypt("")] = code
        PassportManager.getInstance()
                .register(this, activity, IDENTIFY_TYPE, registerAuthParam, params, callback)
    }

    fun resetEmailPassword(activity: Activity?, email: String?, code: String?, newPassword: String?,
                           callback: UserApiActionCallback) {
        val params = HashMap<String, Any?>()
        // The email goes under the IDENTIFY_TYPE key, alongside the code and the encrypted new
        // password.
        params[IDENTIFY_TYPE] = email
        params[StringFog.decrypt("")] = code
        params[StringFog.decrypt("")] = PwdUtil.encryptSDKPwd(newPassword)
        PassportManager.getInstance().resetPassword(activity, params, callback)
    }

    fun sendVerifyCodeToEmailV5(activity: Activity?, email: String?,
                                channelId: String, callback: UserApiActionCallback?) {
        PassportManager.getInstance().sendVerifyCodeToEmailV5(activity, email, channelId, callback)
    }

    fun verifySessionId(activity: Activity?, sessionId: String?, passportAccount: String?,
                        identifyId: String?, loginType: String?, isRetry: Boolean, isBind: Boolean,
                        gameAuthParam: String?, callback: UserApiActionCallback) {
        // Wraps the caller's callback so that each event is forwarded, while success also updates
        // the login cache and reloads the game.
        LoginManager.getInstance().verifySessionIdNew(
            activity, sessionId, passportAccount, identifyId, loginType, isRetry, isBind, gameAuthParam,
            object : UserApiActionCallback() {
                override fun onServerError(statusCode: String, errorMsg: String): Boolean {
                    callback.onServerError(statusCode, errorMsg)
                    // The caller's callback is notified, but the base class decides the returned
                    // value, so the caller's own return is ignored.
                    return super.onServerError(statusCode, errorMsg)
                }

                // Caches the logged-in account before notifying the caller and reloading the game
                override fun onSuccess() {
                    val account = AccountManager.getInstance().loginedAccount
                    // With no logged-in account the cache update is skipped, yet the caller is
                    // still told of success and the reload still runs.
                    if (account != null) {
                        UserLoginCacheManager.updateUserOrAdd(account)
                    }
                    callback.onSuccess()
                    handleReloadGame()
                }

                override fun onComplete() {
                    callback.onComplete()
                }

                override fun onFailed() {
                    callback.onFailed()
                }

                override fun onStart() {
                    callback.onStart()
                }
            })
    }

    fun getAutoLoginSession(loginType: String?): String {
        return PassportManager.getInstance().getAutoLoginSession(loginType)
    }

    override fun getName(): String {
        return IDENTIFY_TYPE
    }

    fun removeAutoLoginSession(loginType: String?) {
        PassportManager.getInstance().removeAutoLoginSession(loginType)
    }

    fun verifyEmail(activity: Activity, code: String?, callback: UserApiActionCallback) {
        PassportManager.getInstance().verifyEmail(activity, code, callback)
    }
}
