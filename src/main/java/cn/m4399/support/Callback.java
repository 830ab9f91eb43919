/*
 * A single-method receiver of a Result<T>; NetworkRequest uses it to deliver each outcome.
 */
package cn.m4399.support;

public interface Callback<T> {

    void onResult(Result<T> result);
}
