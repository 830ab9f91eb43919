package cn.m4399.ad.control.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.m4399.ad.controller.AdManager;

/**
 * Asks before a download over a mobile network when the network warning is on.
 */
public class NetworkConfirmDialog {

    /**
     * @param texts title, positive and negative button string ids.
     * @param listener gets BUTTON_POSITIVE at once (with a null dialog) when there is nothing to ask.
     */
    public static void confirm(Activity activity, int[] texts, DialogInterface.OnClickListener listener) {
        if (!AdManager.getInstance().isShowNetworkWarning() || !isMobileNetwork(activity)) {
            listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(texts[0])
                .setPositiveButton(texts[1], listener)
                .setNegativeButton(texts[2], listener)
                .show();
    }

    @SuppressWarnings("deprecation")
    private static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
