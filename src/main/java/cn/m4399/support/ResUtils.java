/*
 * Gives the Resources of the context held by Sdk.
 */
package cn.m4399.support;

import android.content.res.Resources;

public class ResUtils {

    public static Resources getResources() {
        return Sdk.getContext().getResources();
    }
}
