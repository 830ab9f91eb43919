package com.qq.e.comm.plugin.stat;

/** Stand-in for the outside ad SDK's stat context: what a report is about. */
public class StatContext {
}
