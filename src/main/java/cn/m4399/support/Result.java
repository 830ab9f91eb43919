/*
 * Immutable result of an operation. It holds a numeric code, a success flag, an optional
 * string-resource id for the message and optional data, and the message is looked up lazily.
 */
package cn.m4399.support;

import android.support.annotation.NonNull;

/**
 * Outcome of an operation: a code, whether it succeeded, a message resource and the data.
 */
public class Result<T> {

    /**
     * A shared success result with code 0, no message resource and no data; it is raw-typed, so it
     * fits any Result<T>.
     */
    public static final Result OK = new Result(0, true, 0);

    private final int mCode;
    private final boolean mSuccess;
    private final int mMsgRes;
    private final T mData;

    public Result(int code, boolean success, int msgRes) {
        this(code, success, msgRes, null);
    }

    public Result(int code, boolean success, int msgRes, T data) {
        mCode = code;
        mSuccess = success;
        mMsgRes = msgRes;
        mData = data;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * A resource id of 0 means no message, so the context held by Sdk is only consulted for a real
     * id.
     */
    public String getMessage() {
        return mMsgRes == 0 ? "" : Sdk.getContext().getString(mMsgRes);
    }

    public T getData() {
        return mData;
    }

    @NonNull
    @Override
    public String toString() {
        // The message is left out, so calling toString never needs a context.
        return "Result{code=" + mCode + ", success=" + mSuccess + ", data=" + mData + '}';
    }
}
