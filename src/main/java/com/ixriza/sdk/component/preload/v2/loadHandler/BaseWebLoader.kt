/*
 * Builds and loads the URL a WebView opens for a preloaded H5 page. A cache directory may hold
 * Template/index.html and version.json, and the lazy fields read version and bgColor from that
 * file once. loadHtml prefers the cached index, then a subclass override URL, then the given URL.
 * It adds language, safe-area and title-height parameters and rewrites the version parameter of
 * the incoming query.
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

import android.webkit.WebView
import com.ixriza.sdk.component.preload.v2.getDomain
import com.ixriza.sdk.component.preload.v2.getQuery
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.component.util.tryCatchWithReturn
import java.io.File
import org.json.JSONObject

internal abstract class BaseWebLoader(
    cachePath: String,
    private val release: Boolean = true
) {

    private val indexUrl = "$cachePath${File.separator}Template${File.separator}index.html"

    /**
     * Read once, on first use. A missing file, unparsable JSON or a null result from the wrapper
     * all give an empty string.
     */
    private val version by lazy {
        tryCatchWithReturn {
            val versionFile = File("$cachePath${File.separator}version.json")
            if (versionFile.exists()) {
                val json = JSONObject(versionFile.readText())
                json.optString("version")
            } else {
                ""
            }
        } ?: ""
    }

    private val cachedBgColor by lazy {
        tryCatchWithReturn {
            val versionFile = File("$cachePath${File.separator}version.json")
            if (versionFile.exists()) {
                val json = JSONObject(versionFile.readText())
                json.optString("bgColor")
            } else {
                ""
            }
        } ?: ""
    }

    open fun getBgColor(): String {
        return cachedBgColor
    }

    open fun getOverrideUrl(): String? {
        return null
    }

    open fun getExtraQuery(): String {
        return ""
    }

    /**
     * True if the cached index exists or a subclass supplies an override URL.
     */
    fun isIndexAvailable(): Boolean {
        return tryCatchWithReturn {
            File(indexUrl).exists() || getOverrideUrl() != null
        } ?: false
    }

    open fun loadHtml(
        web: WebView,
        url: String,
        paths: List<String>?,
        lang: String,
        safeAreaTop: Int? = 0,
        titleHeight: Int? = 0
    ) = tryCatch {
        var finalUrl = url
        // Parameters are added only when the URL's domain is listed. The separator depends on
        // whether a query exists: for query id=5 the result is url&lang=...
        if (paths?.contains(url.getDomain()) == true) {
            var symbol = "?"
            if (url.getQuery().isNotEmpty()) {
                symbol = "&"
            }
            finalUrl = "$url${symbol}${appendQuery(lang, safeAreaTop, titleHeight)}"
        }

        // Regardless of whether it is a registered url, if the local page is available, uniformly use the local page
        if (File(indexUrl).exists()) {
            // This replaces any URL built above. The original query is kept, with its version set
            // to the cached one.
            finalUrl =
                "file://${indexUrl}?${appendQuery(lang, safeAreaTop, titleHeight)}${getVersionQuery(version, url.getQuery())}"
        } else {
            getOverrideUrl()?.let { overrideUrl ->
                finalUrl =
                    "${overrideUrl}?${appendQuery(lang, safeAreaTop, titleHeight)}${getVersionQuery(getExtraQuery(), url.getQuery())}"
            }
        }

        web.loadUrl(finalUrl)
    }

    private fun appendQuery(lang: String, safeAreaTop: Int? = 0, titleHeight: Int? = 0): String {
        // Example: lang en, null insets and release false give
        // lang=en&safeAreaTop=0&titleHeight=0&ENV=beta.
        return "lang=${lang}&safeAreaTop=${safeAreaTop ?: 0}&titleHeight=${titleHeight ?: 0}" + if (!release) "&ENV=beta" else ""
    }

    // Replaces the version parameter of the query and prefixes a non-empty result with '&'
    private fun getVersionQuery(version: String, query: String): String {
        // Example: version 2.1 and query a=1&version=1.0 give &a=1&version=2.1. An empty query
        // gives an empty string, and a query failing isUrlQueryParams passes through unchanged.
        val result = tryCatchWithReturn {
            if (version.isNotEmpty() && query.isNotEmpty() && isUrlQueryParams(query)) {
                query.replace("version=[^&]+".toRegex(), "version=$version")
            } else {
                query
            }
        } ?: query
        return if (result.isEmpty()) "" else "&$result"
    }

    private fun isUrlQueryParams(str: String): Boolean {
        return tryCatchWithReturn {
            val pattern =
                Regex("^[a-zA-Z0-9_\\-.~]+=[a-zA-Z0-9_\\-.~&]*(&[a-zA-Z0-9_\\-.~]+=[a-zA-Z0-9_\\-.~&]*)*$")
            pattern.matches(str)
        } ?: false
    }
}
