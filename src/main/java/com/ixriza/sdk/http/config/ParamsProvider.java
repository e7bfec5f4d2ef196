package com.ixriza.sdk.http.config;

import java.util.Map;

/**
 * Supplies common parameters and a sign string computed over a parameter map.
 */
public interface ParamsProvider {

    /**
     * 获取公共参数
     */
    Map<String, Object> getCommonParams();

    /**
     * 参数签名
     *
     * @param params 需要签名的参数
     * @return sign
     */
    String signParams(Map<String, Object> params);
}
