package com.bytedance.sdk.openadsdk;

/** Stand-in for an outside ad SDK (com.bytedance.sdk.openadsdk): the "dislike" (close) choice of an ad. */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
