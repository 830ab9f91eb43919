package cn.m4399.ad.api;

/**
 * Extra request settings; none are defined yet.
 */
public class AdRequest {
}
