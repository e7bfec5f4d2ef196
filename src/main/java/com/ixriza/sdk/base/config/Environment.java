package com.ixriza.sdk.base.config;

public enum Environment {
    /**
     * 测试
     */
    DEBUG,
    /**
     * Beta
     */
    BETA,
    /**
     * 正式环境，与DEBUG为对立状态
     */
    RELEASE,
}
