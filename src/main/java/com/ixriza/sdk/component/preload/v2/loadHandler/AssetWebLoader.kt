/*
 * Loads the H5 page bundled in app assets instead of a cached copy. It supplies the asset template
 * as the override URL, and takes the version and background color from the bundled version.json,
 * which it opens, reads and closes again on every call.
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.tryCatchFinallyWithReturn
import java.io.InputStream
import org.json.JSONObject

internal class AssetWebLoader(cachePath: String, release: Boolean) : BaseWebLoader(
    cachePath, release
) {
    override fun getBgColor(): String {
        // A color from the cache directory's version.json wins, and only an empty one falls back
        // to the bundled file.
        return if (super.getBgColor().isNotEmpty()) {
            super.getBgColor()
        } else {
            var `is`: InputStream? = null
            tryCatchFinallyWithReturn({
                `is` = AppUtil.getContext().assets.open("preload/CommunityH5Resources/version.json")
                val content = `is`?.let { it.bufferedReader().readText() }
                val json = JSONObject(content ?: "")
                json.optString("bgColor")
            }) {
                `is`?.close()
            } ?: ""
        }
    }

    override fun getOverrideUrl(): String {
        return "file:///android_asset/preload/CommunityH5Resources/template/index.html"
    }

    override fun getExtraQuery(): String {
        var `is`: InputStream? = null
        // This bundled version replaces the version parameter when loadHtml uses the override URL;
        // a read or parse failure gives an empty string.
        return tryCatchFinallyWithReturn({
            `is` = AppUtil.getContext().assets.open("preload/CommunityH5Resources/version.json")
            val content = `is`?.let { it.bufferedReader().readText() }
            val json = JSONObject(content ?: "")
            json.optString("version")
        }) {
            `is`?.close()
        } ?: ""
    }
}
