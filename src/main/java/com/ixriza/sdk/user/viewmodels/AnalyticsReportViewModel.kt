package com.ixriza.sdk.user.viewmodels

import androidx.lifecycle.ViewModel
import com.ixriza.sdk.base.util.Logger

/**
 * Page views and clicks of the account-center screens. The event names are the screens' own
 * (hidden) strings; they go to the SDK log.
 */
class AnalyticsReportViewModel : ViewModel() {

    fun reportPagePV(firstEnter: Boolean, pageName: String?) = log("pv", pageName, firstEnter.toString())

    fun reportPage(show: Boolean, pageName: String?) = log("page", pageName, show.toString())

    fun reportClick(pageName: String?, button: String?) = log("click", pageName, button)

    fun reportEvent(event: String?, value: String?) = log("event", event, value)

    fun contentObjectClick(pageName: String?, objectName: String?) = log("content", pageName, objectName)

    fun reportResetPassword(account: String?, from: String?, result: String?) = log("resetPassword", from, result)

    private fun log(kind: String, name: String?, value: String?) {
        Logger.debug("account-center $kind: $name $value")
    }
}
