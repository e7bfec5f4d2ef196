/*
 * Fetches the list of long-link server hosts from the notificationWeb service and passes it to a
 * callback as IpItem objects. The request body is built from an empty map, and the response is
 * read as a JSON array whose elements are each parsed into an IpItem. An empty list replaces the
 * result on a parse error, and an empty list from any cause (failed request, null or empty body,
 * parse error) is swapped for one item built from the notification base URL. The callback
 * therefore gets at least one host once the request finishes.
 */
package com.ixriza.sdk.longlink

import android.util.Log
import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.http.SdkHttpUrlManager
import com.ixriza.sdk.core.http.SdkRequestBodyFactory
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver
import com.ixriza.sdk.core.util.GsonUtil
import org.json.JSONArray

/**
 * 用于获取ip列表
 */
internal object IpFetcher {

    /**
     * Created on first use, so the base URL is looked up at the first fetch, not when the object
     * loads.
     */
    private val longlinkApiService: LongLinkApiService by lazy {
        IxriZaHttp.getApiService(
            SdkHttpUrlManager.getBaseUrl("notificationWeb"),
            LongLinkApiService::class.java
        )
    }

    /**
     * 解析ip列表
     */
    fun fetchIpList(callback: (hostList: List<IpItem>) -> Unit) {
        IxriZaHttp.execute(
            { longlinkApiService.fetchIpList(SdkRequestBodyFactory.createRequestBody(emptyMap())) },
            object : SdkHttpResultObserver(false) {
                override fun onSuccess(result: String?) {
                    var tempRealHostList: List<IpItem>
                    try {
                        // A null body is read as an empty array, which leads to the fallback host
                        // below.
                        val jsonArray = JSONArray(result ?: "[]")
                        val length = jsonArray.length()
                        val parsedHostList = ArrayList<IpItem>(length)
                        tempRealHostList = parsedHostList
                        for (i in 0 until length) {
                            // A missing element is read as "{}", which gives an IpItem with its
                            // default field values.
                            val ipItem =
                                GsonUtil.fromJsonStr(jsonArray.optString(i, "{}"), IpItem::class.java)
                            parsedHostList.add(ipItem)
                        }
                    } catch (e: Exception) {
                        // Items parsed before the failure are discarded, so the fallback below
                        // takes over.
                        tempRealHostList = emptyList()
                        LogUtil.e(Log.getStackTraceString(e))
                    }
                    if (tempRealHostList.isEmpty()) {
                        val defaultUrl = SdkHttpUrlManager.getBaseUrl("notification")
                        // For example, a value "h:443" gives ip "h" and port 443, and a port that
                        // is not a number becomes 0.
                        val arr = defaultUrl.split(":")
                        val ipItem = IpItem()
                        ipItem.ip = arr[0]
                        ipItem.port = arr[1].toIntOrNull() ?: 0
                        // Status 1 marks the item as available, which is what
                        // ReconnectHandler.start keeps.
                        ipItem.status = 1
                        callback(listOf(ipItem))
                    } else {
                        callback(tempRealHostList)
                    }
                }

                override fun onFailed(e: Throwable?) {
                    super.onFailed(e)
                    // A failed request reuses the empty-list path, so the caller still gets the
                    // fallback host.
                    onSuccess("[]")
                }
            })
    }
}
