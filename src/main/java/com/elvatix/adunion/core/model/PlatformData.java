/*
 * One ad platform's name and credentials from the config.
 */
package com.elvatix.adunion.core.model;

/**
 * 广告平台配置
 */
public class PlatformData {
    public String name;
    public String appId;
    public String appSecret;
}
