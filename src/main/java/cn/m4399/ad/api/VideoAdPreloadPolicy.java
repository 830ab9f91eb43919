/*
 * Always is the only policy, and AdOptions uses it by default.
 */
package cn.m4399.ad.api;

public enum VideoAdPreloadPolicy {
    Always
}
