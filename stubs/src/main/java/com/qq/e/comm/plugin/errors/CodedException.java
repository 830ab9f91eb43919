package com.qq.e.comm.plugin.errors;

/** Stand-in for the outside ad SDK's exception that carries an error code. */
public class CodedException extends Exception {
    private final int errorCode;

    public CodedException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
