/*
 * Times each HTTP call that passes through an OkHttp chain and sends a log record for a sampled
 * subset of configured APIs. intercept lazily reads the rate and the API lists from the server
 * config, proceeds with the call, and hands the request together with its response or IOException
 * to a ReportTask on a single background executor. The task copies the response body when it is
 * constructed, so the caller still receives an unread body. On the executor thread it then decides
 * whether the URL is traced and whether this call falls on the sampling step before building the
 * record.
 */
package com.ixriza.sdk.core.http;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.StringDecoder;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.ThreadPool;
import retrofit2.Invocation;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public class NetworkAnalysisInterceptor implements Interceptor {

    /**
     * Counts traced requests across all tasks; the count drives sampling.
     */
    private AtomicLong count = new AtomicLong(0);

    private static final Charset UTF8 = Charset.forName(StringDecoder.decode(""));

    /**
     * -1 means the config is not loaded yet; intercept keeps retrying until a config supplies a
     * value.
     */
    private int apiLogRate = -1;

    /**
     * Sampling step: a traced request is logged only when its sequence number is a multiple of
     * this value.
     */
    private int mod;

    private Executor executor;

    private Map<String, List<String>> apiLogList;

    private Map<String, List<String>> excludeApiList;

    public NetworkAnalysisInterceptor() {
        executor = ThreadPool.newSingleThreadExecutor(StringDecoder.decode(""));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Reloaded on each call until a config with an API list arrives; while the server config
        // is null, apiLogRate stays -1 and nothing is reported.
        if (apiLogRate == -1 || apiLogList == null) {
            ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
            if (serverConfig != null) {
                apiLogRate = serverConfig.getApiLogRate();
                mod = apiLogRate;
                apiLogList = serverConfig.getApiLogList();
                excludeApiList = serverConfig.getExcludeApiList();
            }
        }
        long start = SystemClock.elapsedRealtime();
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);
            // A rate of zero or below turns reporting off entirely.
            if (apiLogRate > 0) {
                executor.execute(new ReportTask(start, response, null, request));
            }
            return response;
        } catch (IOException e) {
            if (apiLogRate > 0) {
                executor.execute(new ReportTask(start, null, e, request));
            }
            throw e;
        }
    }

    public class ReportTask implements Runnable {

        private long start;

        private Response response;

        private IOException exception;

        private Request request;

        private long resLen;

        private Buffer buffer;

        /**
         * Stays 400 when there is no response, that is, when an IOException was caught.
         */
        private int rspCode = 400;

        /**
         * Runs on the intercepting thread before the response is returned, so the body can be
         * copied while it is still unread.
         */
        public ReportTask(long start, Response response, IOException exception, Request request) {
            this.start = start;
            this.exception = exception;
            this.request = request;
            this.response = response;
            if (this.response != null) {
                this.rspCode = this.response.code();
                if (this.response.body() != null) {
                    resLen = this.response.body().contentLength();
                    BufferedSource source = this.response.body().source();
                    try {
                        // Buffers the whole body and then clones the buffer; the clone is read
                        // later, while the original buffer still serves the caller's own read.
                        source.request(Long.MAX_VALUE);
                        buffer = source.buffer().clone();
                        // contentLength is -1 when the length is unknown, for example with chunked
                        // responses; in that case the buffered size is used.
                        if (resLen < 0) {
                            resLen = buffer.size();
                        }
                    } catch (Exception e) {
                        LogUtil.e(Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void run() {
            doReport();
        }

        /**
         * Reads the host tag from the Retrofit method annotation, maps it to a monitor module, and
         * continues only if that module's API list matches the URL.
         */
        private void doReport() {
            final Invocation invocationTag = request.tag(Invocation.class);
            SdkUrlInterceptor.UrlHostTagName annotation = null;
            // Requests not built through Retrofit carry no Invocation tag, so hostTagName stays
            // null.
            if (invocationTag != null) {
                Method method = invocationTag.method();
                annotation = method.getAnnotation(SdkUrlInterceptor.UrlHostTagName.class);
            }
            String hostTagName = null;
            if (annotation != null) {
                hostTagName = annotation.hostTagName();
            }
            String url = request.url().toString();
            String monitorModule = SdkHttpUrlManager.getMonitorModule(hostTagName);
            boolean traceReport = false;
            if (!TextUtils.isEmpty(monitorModule) && apiLogList != null && apiLogList.containsKey(monitorModule)) {
                List<String> apiPathList = apiLogList.get(monitorModule);
                NetworkAnalysisManager networkAnalysisManager = NetworkAnalysisManager.getInstance();
                List<String> currentExcludeApiList = null;
                if (excludeApiList != null) {
                    currentExcludeApiList = excludeApiList.get(monitorModule);
                }
                traceReport = networkAnalysisManager.isTraceReportApiLog(monitorModule, request.url().toString(), apiPathList, currentExcludeApiList);
            }
            if (!traceReport) {
                return;
            }
            // Example with mod 3: traced requests numbered 0, 3 and 6 are logged, while 1, 2, 4
            // and 5 are skipped with a debug line.
            long increa = count.getAndIncrement();
            if (mod == 0 || increa % mod != 0) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("")+increa);
                return;
            }
            Map<String, Object> attach = new HashMap<>(12);
            // 每条记录增加一个唯一编码，方便查询
            String recordUid = UUID.randomUUID().toString();
            // Measured at report time, so the duration includes time spent queued on the executor,
            // not just the network call.
            long end = SystemClock.elapsedRealtime();
            long timespend = end - start;
            long contentLength = 0;
            try {
                // Stays 0 when the request has no body.
                if (request != null && request.body() != null) {
                    contentLength = request.body().contentLength();
                }
            } catch (Exception e) {
                IxriZaLogger.logError(StringDecoder.decode(""), e);
            }
            attach.put(StringDecoder.decode(""), url);
            attach.put(StringDecoder.decode(""), request.method());
            attach.put(StringDecoder.decode(""), timespend);
            attach.put(StringDecoder.decode(""), String.valueOf(contentLength));
            attach.put(StringDecoder.decode(""), String.valueOf(resLen));
            attach.put(StringDecoder.decode(""), monitorModule);
            // Three outcomes are recorded differently: an IOException, a 2xx response whose body
            // is parsed, or any other response.
            if (exception != null) {
                attach.put(StringDecoder.decode(""), StringDecoder.decode(""));
                // Timeouts get a fixed marker instead of a stack trace.
                if (exception instanceof SocketTimeoutException) {
                    attach.put(StringDecoder.decode(""), StringDecoder.decode(""));
                } else {
                    String stackTraceString = Log.getStackTraceString(exception);
                    attach.put(StringDecoder.decode(""), stackTraceString);
                }
            } else if (response != null && response.isSuccessful()) {
                try {
                    String recieveString = buffer.readString(UTF8);
                    // Encrypted responses arrive as a JSON string, which is unwrapped and
                    // decrypted before being parsed as SdkHttpResult.
                    if (SdkHttpUtil.isResponseDecryptPacket(response) && !TextUtils.isEmpty(recieveString)) {
                        String recieveSdkHttpPacket = GsonUtil.fromJsonStr(recieveString, String.class);
                        recieveString = IxriZaDaemonUtil.decryptPacketForUC(recieveSdkHttpPacket);
                    }
                    SdkHttpResult logBackResult = new Gson().fromJson(recieveString, SdkHttpResult.class);
                    attach.put(StringDecoder.decode(""), StringDecoder.decode(logBackResult.isSuccess() ? "" : ""));
                    if (logBackResult.isSuccess()) {
                        // An empty rtnCode is replaced with a fixed default value.
                        attach.put(StringDecoder.decode(""), TextUtils.isEmpty(logBackResult.getRtnCode()) ? StringDecoder.decode("") : logBackResult.getRtnCode());
                    } else {
                        attach.put(StringDecoder.decode(""), TextUtils.isEmpty(logBackResult.getRtnCode()) ? StringDecoder.decode("") : logBackResult.getRtnCode());
                    }
                } catch (Exception e) {
                    attach.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    String stackTraceString = Log.getStackTraceString(e);
                    attach.put(StringDecoder.decode(""), stackTraceString);
                }
            } else {
                attach.put(StringDecoder.decode(""), StringDecoder.decode(""));
                attach.put(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            attach.put(StringDecoder.decode(""), rspCode);
            // Falls back to the random UUID when no parameter can be extracted from the request,
            // so each record stays identifiable.
            String param = SdkHttpUtil.getRequestParamByJson(request, StringDecoder.decode(""));
            attach.put(StringDecoder.decode(""), !TextUtils.isEmpty(param) ? param : recordUid);
            IxriZaLogger.logInfo(StringDecoder.decode(""), StringDecoder.decode(""), attach, null);
        }
    }
}
