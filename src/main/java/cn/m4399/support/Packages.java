/*
 * Gives a LayoutInflater built from the context held by Sdk.
 */
package cn.m4399.support;

import android.view.LayoutInflater;

public class Packages {

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(Sdk.getContext());
    }
}
