package com.ixriza.sdk.component.preload.v2.loadHandler

import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.tryCatchFinallyWithReturn
import java.io.InputStream
import org.json.JSONObject

class H5ResourceLoader(
    cachePath: String,
    isDebugMode: Boolean
) : BaseWebLoader(cachePath, isDebugMode) {
    override val bgColor: String
        get() {
            // A non-empty value from the base loader wins, and the bundled version.json is read
            // only when it is empty.
            if (super.bgColor.isNotEmpty()) {
                return super.bgColor
            }
            var assetInputStream: InputStream? = null
            // A missing asset or malformed JSON yields an empty string, and the finally block
            // closes the stream in every case.
            return tryCatchFinallyWithReturn({
                assetInputStream = AppUtil.getContext().assets.open("preload/SupportH5Resources/version.json")
                assetInputStream?.let {
                    JSONObject(it.bufferedReader().readText())?.optString("bgColor") ?: ""
                } ?: JSONObject("")?.optString("bgColor") ?: ""
            }, finalBlock = {
                assetInputStream?.close()
            }) ?: ""
        }

    override val overrideUrl: String
        get() = "file:///android_asset/preload/SupportH5Resources/template/index.html"

    override val extraQuery: String
        get() {
            var assetInputStream: InputStream? = null
            return tryCatchFinallyWithReturn({
                assetInputStream = AppUtil.getContext().assets.open("preload/SupportH5Resources/version.json")
                assetInputStream?.let {
                    // The "version" field of the same bundled file, reread on every access.
                    JSONObject(it.bufferedReader().readText())?.optString("version") ?: ""
                } ?: JSONObject("")?.optString("version") ?: ""
            }, finalBlock = {
                assetInputStream?.close()
            }) ?: ""

        }
}
