package com.qq.e.comm.plugin.video.ui.player;

/** Stand-in for the outside ad SDK's video player states. */
public enum PlayerState {
    UNINITIALIZED, PLAY, PAUSE, END
}
