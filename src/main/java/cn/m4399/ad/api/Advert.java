/*
 * A loaded ad that the app shows in an activity and dismisses.
 */
package cn.m4399.ad.api;

import android.app.Activity;

public interface Advert {

    void show(Activity activity, AdListener listener);

    void dismiss();
}
