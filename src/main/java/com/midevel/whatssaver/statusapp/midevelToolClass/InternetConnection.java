/*
 * Reports whether the device has a usable network. The result is true only when a
 * ConnectivityManager exists and its active network is connecting or connected, available and
 * connected. A missing manager or no active network gives false.
 */
package com.midevel.whatssaver.statusapp.midevelToolClass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (connectivityManager != null) {
            netInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (netInfo != null && netInfo.isConnectedOrConnecting()
                && (connectivityManager.getActiveNetworkInfo().isAvailable())
                && (connectivityManager.getActiveNetworkInfo().isConnected())) {
            return true;
        }
        return false;
    }
}
