/*
 * Shows a warning dialog about an invalid app signature that cannot be dismissed without choosing
 * a button. The confirm button opens the app's store page, and both buttons then run the caller's
 * listener. The texts are read lazily from the game activity's resources on first use, so
 * IxriZaCore must already hold a game activity when showDialog runs.
 */
package com.ixriza.sdk.user.base

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.launch.base.DialogShowUtil
import com.ixriza.sdk.launch.base.HostActivity
import com.ixriza.sdk.user.ui.UCCommonWarnDialog

class IllegalSignHandler {

    private val invalidSignMsg: String by lazy {
        IxriZaCore.getGameActivity().resources.getString(R.string.sdk_apk_invalid_sign)
    }
    private val marketUninstallMsg: String by lazy {
        IxriZaCore.getGameActivity().resources.getString(R.string.sdk_apk_invalid_sign)
    }
    private val confirm: String by lazy {
        IxriZaCore.getGameActivity().resources.getString(R.string.sdk_confirm_button)
    }
    private val cancel: String by lazy {
        IxriZaCore.getGameActivity().resources.getString(R.string.sdk_cancel_button)
    }

    // Opens the app's store page; shows a toast if no store can handle it
    private fun openStore(activity: HostActivity) {
        try {
            val intent = Intent(StringFog.decrypt(""),
                Uri.parse(StringFog.decrypt("") + AppUtil.getPackageName(IxriZaCore.getApplicationContext())))
            // NEW_TASK lets the store open in its own task, separate from the host activity's
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            ToastUtil.showToastLong(IxriZaCore.getApplication(), marketUninstallMsg)
        }
    }

    fun showDialog(activity: HostActivity, listener: () -> Unit) {
        val builder = UCCommonWarnDialog()
        builder.setMessage(invalidSignMsg)
        builder.setConfirmButton(confirm) {
            openStore(activity)
            // The listener runs after openStore whether or not a store actually opened.
            listener.invoke()
        }

        builder.setCancelButton(cancel) {
            listener.invoke()
        }
        // Because the dialog cannot be cancelled, the listener is reached only through one of the
        // two buttons.
        builder.isCancelable = false
        DialogShowUtil.show(builder, activity)
    }
}
