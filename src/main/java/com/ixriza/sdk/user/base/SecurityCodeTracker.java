/*
 * Builds analytics events for the security code screens and their results, and sends them through
 * reportEvent of the provider DataReporter. Each public track method starts from a fresh map of
 * common fields, adds its own fields and sends the map under a fixed event name. Calls therefore
 * share no state besides the singleton.
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.provider.DataReporter;
import com.ixriza.sdk.base.provider.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全密码相关打点数据封装类
 */
public class SecurityCodeTracker {
    /**
     * volatile so that double-checked getInstance does not hand another thread a partly built
     * instance.
     */
    private volatile static SecurityCodeTracker instance;

    private SecurityCodeTracker() {
    }

    public static SecurityCodeTracker getInstance() {
        // Checked outside the lock to skip locking once built, and again inside so that two racing
        // threads create only one instance.
        if (instance == null) {
            synchronized (SecurityCodeTracker.class) {
                if (instance == null) {
                    instance = new SecurityCodeTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 构造基础打点数据映射（公共字段）
     *
     * @return 包含基础字段的映射
     */
    private Map<String, Object> buildBaseParams() {
        Map<String, Object> params = new HashMap<>();
        // 打点时间，以秒为单位的当前时间戳
        params.put("createTime", (int) (System.currentTimeMillis() / 1000));
        // 平台：安卓
        params.put("platform", "android");
        // 用户ID
        params.put("userId", UserInfoHelper.getUserId());
        // 游戏区服
        params.put("serverId", DataReporter.getServerId());
        // 用户语言
        params.put("lang", SdkContext.getAppLanguage());
        return params;
    }

    /**
     * 发送打点事件
     *
     * @param eventName 事件名称
     * @param params    事件参数
     */
    private void trackEvent(String eventName, Map<String, Object> params) {
        DataReporter.reportEvent(eventName, params);
    }

    /**
     * 打点：安全密码界面点击
     *
     * @param source 来源
     * @param mode 类型
     */
    public void trackClick(String source, String mode) {
        Map<String, Object> params = buildBaseParams();
        params.put("source", source);
        // The mode argument is sent under the key type.
        params.put("type", mode);
        trackEvent("securitycodeClick", params);
    }

    /**
     * 打点：设置安全密码结果
     *
     * @param result 结果
     */
    public void trackSetResult(int result) {
        Map<String, Object> params = buildBaseParams();
        // The result code is sent unchanged; the verify, modify and both close methods follow the
        // same pattern under other event names.
        params.put("result", result);
        trackEvent("securitycodeSetByClient", params);
    }

    /**
     * 打点：验证安全密码结果
     *
     * @param result 结果
     */
    public void trackVerifyResult(int result) {
        Map<String, Object> params = buildBaseParams();
        params.put("result", result);
        trackEvent("securitycodeVerifyByClient", params);
    }

    /**
     * 打点：修改安全密码结果
     *
     * @param result 结果
     */
    public void trackModifyResult(int result) {
        Map<String, Object> params = buildBaseParams();
        params.put("result", result);
        trackEvent("securitycodeModifyByClient", params);
    }

    /**
     * 打点：通过安全密码关闭安全密码的结果
     *
     * @param result 结果
     */
    public void trackCloseByCodeResult(int result) {
        Map<String, Object> params = buildBaseParams();
        params.put("result", result);
        trackEvent("securitycodeCloseByCodeByClient", params);
    }

    /**
     * 打点：通过邮箱关闭安全密码的结果
     *
     * @param result 结果
     */
    public void trackCloseByMailResult(int result) {
        Map<String, Object> params = buildBaseParams();
        params.put("result", result);
        trackEvent("securitycodeCloseByMailByClient", params);
    }
}
