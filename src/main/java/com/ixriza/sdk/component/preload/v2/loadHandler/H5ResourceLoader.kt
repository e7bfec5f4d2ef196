/*
 * Supplies page settings for a bundled H5 template: the fixed asset URL of its index page, plus a
 * background colour and a version string, both read from the asset
 * preload/SupportH5Resources/version.json. Each read opens, parses and closes the asset on its
 * own, and any failure yields an empty string.
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.tryCatchFinallyWithReturn
import java.io.InputStream
import org.json.JSONObject

internal class H5ResourceLoader(
    cachePath: String,
    isDebugMode: Boolean
) : BaseWebLoader(cachePath, !isDebugMode) {
    override fun getBgColor(): String {
            // A non-empty value from the base class wins, and the asset file is only read when
            // that value is empty.
            if (super.getBgColor().isNotEmpty()) {
                return super.getBgColor()
            }
            var assetInputStream: InputStream? = null
            return tryCatchFinallyWithReturn({
                assetInputStream = AppUtil.getContext().assets.open("preload/SupportH5Resources/version.json")
                assetInputStream?.let {
                    // optString gives an empty string when the key is absent.
                    JSONObject(it.bufferedReader().readText())?.optString("bgColor") ?: ""
                } ?: JSONObject("")?.optString("bgColor") ?: ""
            }, finalBlock = {
                assetInputStream?.close()
            }) ?: ""
        }

    override fun getOverrideUrl(): String =
        "file:///android_asset/preload/SupportH5Resources/template/index.html"

    /**
     * Same read as getBgColor but takes the version key, with no base-class value checked first.
     */
    override fun getExtraQuery(): String {
            var assetInputStream: InputStream? = null
            return tryCatchFinallyWithReturn({
                assetInputStream = AppUtil.getContext().assets.open("preload/SupportH5Resources/version.json")
                assetInputStream?.let {
                    JSONObject(it.bufferedReader().readText())?.optString("version") ?: ""
                } ?: JSONObject("")?.optString("version") ?: ""
            }, finalBlock = {
                assetInputStream?.close()
            }) ?: ""

        }
}
