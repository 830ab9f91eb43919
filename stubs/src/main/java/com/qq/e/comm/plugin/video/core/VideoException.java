package com.qq.e.comm.plugin.video.core;

import com.qq.e.comm.plugin.errors.CodedException;

/** Stand-in for the outside ad SDK's video player error. */
public class VideoException extends CodedException {
    public VideoException(int errorCode, String message) {
        super(errorCode, message);
    }
}
