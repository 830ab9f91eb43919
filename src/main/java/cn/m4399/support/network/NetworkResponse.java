package cn.m4399.support.network;

import android.support.annotation.NonNull;

/**
 * The body of an HTTP answer, as text.
 */
public class NetworkResponse {

    /**
     * NetworkRequest builds this reflectively through the String constructor, so that constructor
     * has to stay.
     */
    private final String mBody;

    public NetworkResponse(String body) {
        mBody = body;
    }

    public String getBody() {
        return mBody;
    }

    @NonNull
    @Override
    public String toString() {
        return mBody;
    }
}
