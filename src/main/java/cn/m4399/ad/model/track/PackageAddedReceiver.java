package cn.m4399.ad.model.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.m4399.support.serialize.SerializableJSONArray;

/**
 * Sends the install trackers saved at download start once that package is installed.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without data has no package name, so nothing is sent.
        if (intent.getData() == null) return;
        String pkgName = intent.getData().getSchemeSpecificPart();
        // Removing the entry means a repeated install broadcast finds nothing. A package never
        // saved gives null.
        AdEventTracker.multicast(SerializableJSONArray.remove(context, "m4399_admob_", pkgName));
    }
}
