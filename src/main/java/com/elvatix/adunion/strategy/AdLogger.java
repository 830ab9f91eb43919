package com.elvatix.adunion.strategy;

/**
 * 广告管理类基类
 */
public class AdLogger {
}
