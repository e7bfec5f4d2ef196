/*
 * Keeps one MQTT connection open through Paho's Android client, subscribes it to the game's two
 * notification topics, and passes each incoming notice to the handlers registered for its action
 * name. start() stores the context and registers a network-change receiver, fetches the host list
 * when it is empty, starts the reconnect handler and connects; the topics are subscribed only
 * after a connect succeeds. Failed connects and lost connections go through attemptReconnect to
 * the ReconnectHandler, which hands back a host to try next. A ServerConfigEvent with a different
 * player id drops the connection and reconnects with a new client id. The hasStarted and
 * isConnecting flags are checked at the start of every connect() call, and stop() resets
 * hasStarted so start() can run again.
 */
package com.ixriza.sdk.longlink

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.util.Log
import com.google.protobuf.LongLink
import com.ixriza.sdk.component.util.EncryptUtil
import com.ixriza.sdk.component.util.JsonUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.core.util.NetWorkUtil
import com.ixriza.sdk.identifier.IxriZaIdentifier
import com.ixriza.sdk.launch.base.ServerConfigEvent
import java.util.concurrent.CopyOnWriteArraySet
import java.util.regex.Pattern
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Only built through instance, so one object owns the client, the host list and the handler map;
 * init registers it with EventBus so online() receives events.
 */
internal class LongLinkManager private constructor() {

    /**
     * Host for the current or last connect attempt. It is set by selectAvailableHost or by the
     * reconnect callback before connect() reads its ip and port.
     */
    private var currentHost: IpItem? = null

    /**
     * Filled by IpFetcher only when empty and kept by stop(), which only resets each item, so a
     * later start skips the fetch.
     */
    private var hostList: MutableList<IpItem> = mutableListOf()
    /**
     * Both names are built once, from the app id read when the singleton is created.
     */
    private val topicList = listOf(
        "${IxriZaCore.getGameAppId()}_notification_single",
        "${IxriZaCore.getGameAppId()}_notification_all"
    )
    private var mqttAndroidClient: MqttAndroidClient? = null
    private var hasStarted = false
    /**
     * True from the connect call until its listener answers; it makes overlapping connect() calls
     * return early and holds back changePlayer's disconnect. It is volatile because listener
     * callbacks write it.
     */
    @Volatile
    private var isConnecting: Boolean = false
    /**
     * Maps an action name to its handlers. CopyOnWriteArraySet lets messageArrived iterate while
     * handlers are added or removed, and keeps a lambda instance added twice only once.
     */
    private val actionHandlers: MutableMap<String, CopyOnWriteArraySet<(String, Map<String, Any>) -> Unit>> =
        mutableMapOf()
    /**
     * Player id last used in a client id; online() compares incoming events against it.
     */
    private var playerId: String? = IxriZaCore.getGamePlayerId()
    private var networkChangeReceiver: NetworkChangeReceiver? = null
    private var context: Context? = null

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Acts only when connected with no connect pending; otherwise nothing happens and
     * connectionCallback is never called. Either disconnect outcome calls connect(), which builds
     * a new client because the client id now carries the new player id.
     */
    private fun changePlayer(connectionCallback: (Boolean) -> Unit) {
        // Not while a connect awaits its answer: closing the client then leaves that answer a closed client.
        if (!isConnecting && null != mqttAndroidClient && mqttAndroidClient?.isConnected == true) {
            LongLinkAnalytics.logDisConnect("changePlayer")
            mqttAndroidClient?.disconnect(null,
                object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        LongLinkAnalytics.logDisConnectResult(true)
                        connect(context, null, connectionCallback)
                        LogUtil.d("LongLinkManager disconnect onSuccess, reason: changePlayer")
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        LongLinkAnalytics.logDisConnectResult(false, exception?.message)
                        connect(context, null, connectionCallback)
                        LogUtil.d("LongLinkManager onFailure:${Log.getStackTraceString(exception)}")
                    }
                })
        }
    }

    private fun resetHostStatus() {
        hostList.forEach {
            it.reset()
        }
    }

    /**
     * Returns null when no host has status 1, and connect() then gives up without trying.
     */
    private fun selectAvailableHost(): IpItem? {
        // the first host whose status is 1 is taken
        currentHost = hostList.firstOrNull {
            it.status == 1.toByte()
        }
        return currentHost
    }

    /**
     * Registers the network receiver only once. Runs function at once if already connected,
     * otherwise only after a connect reports success; a failed connect leaves it unrun.
     */
    private fun tryInit(context: Context, function: () -> Unit) {
        //观察网络变化
        if (null == networkChangeReceiver) {
            val intentFilter = IntentFilter()
            //网络状态改变广播
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            //WIFI开启与否
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            //WIFI状态
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            networkChangeReceiver = NetworkChangeReceiver()
            context.registerReceiver(networkChangeReceiver, intentFilter)
        }
        if (null == mqttAndroidClient || mqttAndroidClient?.isConnected == false) {
            if (hostList.isEmpty()) {  //先获取域名列表
                // The reconnect handler is started only here, once hosts are known, since it is
                // given the host list.
                IpFetcher.fetchIpList {
                    hostList.addAll(it)
                    startReconnectHandler(context)
                    connect(context) { success ->
                        if (success) {
                            function.invoke()
                        }
                    }
                }
            } else {
                connect(context) { success ->
                    if (success) {
                        function.invoke()
                    }
                }
            }
        } else {
            function.invoke()
        }
    }

    private val reconnectHandler: ReconnectHandler by lazy {
        ReconnectHandler()
    }

    companion object {
        val instance: LongLinkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LongLinkManager()
        }
    }

    /**
     * Returns silently when not started, already connecting, already connected, with no hosts, or
     * with no item and no host at status 1; function is never called in those cases. item is only
     * checked for null, and the address always comes from currentHost.
     */
    private fun connect(context: Context?, item: IpItem? = null, function: (Boolean) -> Unit) {
        LogUtil.d("LongLinkManager", "connect isStarted:$hasStarted isConnecting:$isConnecting")
        if (!hasStarted || isConnecting) {
            return
        }
        if (mqttAndroidClient?.isConnected == true) {
            return
        } else if (hostList.isEmpty()){
            return
        } else if (item == null && null == selectAvailableHost()) {
            return
        }

        currentHost?.run {
            LongLinkAnalytics.logConnect(this)
        }
        // Read fresh on each connect, so a player change also changes the client id.
        playerId = IxriZaCore.getGamePlayerId()
        val clientId = "${IxriZaCore.getGameAppId()}_$playerId"
        val userName = "${IxriZaIdentifier.getInstance(context).sdId}_${IxriZaCore.getSdkVersion()}_${IxriZaCore.getGameAppId()}_${AccountProvider.getUserId()}"
        val password = EncryptUtil.md5("${userName}abcd0123!")

        var host = "${currentHost?.ip}:${currentHost?.port}"
        host = if (Uri.parse(host).scheme?.startsWith("tcp")?:false) host else "tcp://$host"

        // The client is rebuilt only when the server URI or client id has changed; the old one is
        // closed and unregistered first.
        if (mqttAndroidClient == null || !TextUtils.equals(mqttAndroidClient?.serverURI, host)
            || !TextUtils.equals(mqttAndroidClient?.clientId, clientId)) {
            releaseClient()
            mqttAndroidClient = MqttAndroidClient(context, host, clientId).apply {
                setCallback(MqttCallback())
            }
        }
        val options = MqttConnectOptions().apply {
            // A persistent session is kept. Paho's own reconnect is off because retries come from
            // attemptReconnect; the connect timeout is 60 s and keep-alive is 30 s.
            isCleanSession = false
            isAutomaticReconnect = false
            connectionTimeout = 60
            keepAliveInterval = 30
            setUserName(userName)
            setPassword(password.toCharArray())
        }

        try {
            // Set before the asynchronous connect so that any connect() call made while waiting
            // returns early.
            isConnecting = true
            mqttAndroidClient?.connect(
                options,
                null,
                object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        LongLinkAnalytics.logConnectResult(true)
                        LogUtil.d("LongLinkManager", "connect onSuccess")
                        // function runs while isConnecting is still true, so a connect() it
                        // triggers is still ignored.
                        function(true)
                        reconnectHandler.reset()
                        isConnecting = false
                    }

                    override fun onFailure(
                        token: IMqttToken?,
                        exception: Throwable?
                    ) {
                        LongLinkAnalytics.logConnectResult(false, exception?.message)
                        isConnecting = false
                        LogUtil.d("LongLinkManager onFailure:${Log.getStackTraceString(exception)}")
                        // The code stays 0 when the token or its exception is null, and that case
                        // is retried.
                        var code: Short = 0
                        token?.exception?.reasonCode?.let {
                            code = it.toShort()
                        }
                        // 32100: the client is already connected, no reconnect needed
                        if (code != 32100.toShort()) {
                            attemptReconnect()
                        }
                    }
                }
            )
        } catch (e: Exception) {
            // A synchronous throw gets the same handling as onFailure, but without the reason-code
            // check.
            LogUtil.d("LongLinkManager", Log.getStackTraceString(e))
            isConnecting = false
            attemptReconnect()
        }
    }

    /**
     * Errors from close or unregister are only logged, so building the next client goes ahead
     * regardless.
     */
    private fun releaseClient() {
        try {
            mqttAndroidClient?.close()
            mqttAndroidClient?.unregisterResources()
        } catch (e: Exception) {
            LogUtil.d("LongLinkManager", Log.getStackTraceString(e))
        }
    }

    private fun doSubscribe(topicList: List<String>) {
        if (null != mqttAndroidClient) {
            // Every topic is subscribed at QoS 0.
            val qos = IntArray(size = topicList.size) { 0 }
            var topicArray = topicList.toTypedArray()
            mqttAndroidClient?.subscribe(topicArray, qos, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    LogUtil.d("LongLinkManager subscribe Success")
                    LongLinkAnalytics.logSubscribeResult(true)
                }

                override fun onFailure(
                    token: IMqttToken?,
                    exception: Throwable?
                ) {
                    LogUtil.d("LongLinkManager onFailure:${Log.getStackTraceString(exception)}")
                    LongLinkAnalytics.logSubscribeResult(false, exception?.message)
                }
            })
        }
    }

    /**
     * Network checks and retry scheduling are left to ReconnectHandler.
     */
    internal fun attemptReconnect() {
        LogUtil.d("LongLinkManager", "reconnect")
        LogUtil.d("LongLinkManager", "NetWorkUtil.isConnected:${NetWorkUtil.isConnected()}")
        LogUtil.d("LongLinkManager", "mqttAndroidClient?.isConnected:${mqttAndroidClient?.isConnected}")
        // With a network present, the handler's state is reset before anything is submitted.
        if (NetWorkUtil.isConnected()) {
            reconnectHandler.reset()
        }

        // Nothing is queued while connected or before start() has stored a context.
        if (mqttAndroidClient?.isConnected == true || context == null) {
            return
        }

        reconnectHandler.submit()
    }


    /**
     * Inner so that it can read hasStarted and actionHandlers from the manager.
     */
    inner class MqttCallback : MqttCallbackExtended {
        override fun connectionLost(cause: Throwable?) {
            LongLinkAnalytics.logConnectionLost(cause?.message)
            LogUtil.d(
                "LongLinkManager",
                "isStarted: $hasStarted connectionLost:${cause?.message}"
            )

            // After stop(), hasStarted is false, so a late loss triggers no retry.
            if (hasStarted) {
                attemptReconnect()
            }
        }

        override fun messageArrived(topic: String?, message: MqttMessage?) {
            try {
                val body = message?.payload
                if (null != body) {
                    // The payload is a protobuf Notice whose custom string carries the action and
                    // its data. Any parse failure is caught and only logged.
                    val notice = LongLink.Notice.parseFrom(body)
                    val params = parseActionParams(notice.custom)
                    LogUtil.d("LongLinkManager messageArrived:$topic custom:${notice.custom}")
                    // Notices with no matched action or no registered handlers are dropped. Each
                    // handler gets the topic, or "" when it is null, and the data map.
                    if (params.action.isNotEmpty()) {
                        val handlerSet = actionHandlers[params.action]
                        handlerSet?.forEach { handler ->
                            handler?.let {
                                it.invoke(topic?:"", params.data)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.e("LongLinkManager", "parse from proto failed:$e")
            }
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
            LogUtil.d("LongLinkManager deliveryComplete")
        }

        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            LogUtil.d("LongLinkManager connectComplete(reconnect: $reconnect, serverURI: $serverURI)")
        }
    }

    fun parseActionParams(custom: String): ActionParams {
        try {
            val pattern = Pattern.compile("res://action=(\\S+)&data=(\\{[\\S\\s]*\\})\\S*")
            val matcher = pattern.matcher(custom)
            if (matcher.matches()) {
                val action = matcher.group(1) ?: ""
                val data = JsonUtil.jsonToMap(matcher.group(2))
                return ActionParams(action, data)
            }
        } catch (e: java.lang.Exception) {
            LogUtil.d("LongLinkManager", "parseActionParams failed:$e");
        }
        return EMPTY
    }

    /**
     * The set is made on first use. An action whose handlers are all removed keeps its empty set
     * in the map.
     */
    fun registerActionHandler(action: String, handler: (String, Map<String, Any>) -> Unit) {
        if (null == actionHandlers[action]) {
            actionHandlers[action] = CopyOnWriteArraySet()
        }
        actionHandlers[action]?.add(handler)
    }

    fun unRegisterActionHandler(action: String, handler: (String, Map<String, Any>) -> Unit) {
        actionHandlers[action]?.remove(handler)
    }

    /**
     * Applies registerActionHandler's rule to each action, sharing one handler instance.
     */
    fun registerActionHandlers(
        actions: List<String>,
        handler: (String, Map<String, Any>) -> Unit
    ) {
        actions.forEach {
            if (null == actionHandlers[it]) {
                actionHandlers[it] = CopyOnWriteArraySet()
            }
            actionHandlers[it]?.add(handler)
        }
    }

    fun unRegisterActionHandlers(
        actions: List<String>,
        handler: (String, Map<String, Any>) -> Unit
    ) {
        actions.forEach {
            actionHandlers[it]?.remove(handler)
        }
    }

    /**
     * A second call does nothing until stop() clears hasStarted. The context is kept for retries
     * and for unregistering the receiver.
     */
    fun start(context: Context) {
        if (hasStarted) return
        hasStarted = true
        this.context = context
        LongLinkAnalytics.logStart()
        tryInit(context) {
            doSubscribe(topicList)
        }
    }

    /**
     * Started as soon as the host list is known, so a failed first connect is retried too.
     */
    private fun startReconnectHandler(context: Context) {
        // Each host handed back becomes currentHost, and the non-null item then skips selection in
        // connect(). The result is ignored because a failure goes back through attemptReconnect.
        reconnectHandler.start(hostList) { ipItem ->
            currentHost = ipItem
            LongLinkAnalytics.logReconnect()
            connect(context, ipItem) {
                // do nothing
            }
        }
    }

    /**
     * hasStarted is cleared first so connect() and connectionLost ignore later events, and the
     * callback is detached before the disconnect. An exception at any step skips the remaining
     * steps and is only logged.
     */
    fun stop() {
        try {
            LogUtil.d("LongLinkManager", "stop longlink service")
            LongLinkAnalytics.logStop()
            hasStarted = false
            reconnectHandler.stop()
            // Each host gets IpItem.reset before the next start; the list itself stays.
            resetHostStatus()
            mqttAndroidClient?.setCallback(null)
            mqttAndroidClient?.disconnect()
            releaseClient()
            mqttAndroidClient = null
            context?.unregisterReceiver(networkChangeReceiver)
            networkChangeReceiver = null
        } catch (e: Exception) {
            LogUtil.d(Log.getStackTraceString(e))
        }
    }

    /**
     * EventBus delivers this on the main thread. Only a player id that differs from the last one
     * used triggers changePlayer; after a successful reconnect the same topics are subscribed
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun online(onlineEvent: ServerConfigEvent) {
        if (!TextUtils.equals(onlineEvent.playerId, playerId)) {
            changePlayer { connected ->
                if (connected) {
                    topicList.run {
                        if (this.isNotEmpty()) {
                            doSubscribe(this)
                        }
                    }
                }
            }
        }
    }
}
