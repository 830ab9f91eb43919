package com.qq.e.ads.cfg;

/** Stand-in for an outside ad SDK (com.qq.e): video options; the stand-in's video reads none. */
public class VideoOption {

    private VideoOption() {
    }

    public static class Builder {

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
