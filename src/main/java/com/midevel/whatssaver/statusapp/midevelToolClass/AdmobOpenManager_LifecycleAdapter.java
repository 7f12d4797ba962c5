/*
 * Dispatches process lifecycle events to AdmobOpenManager: only ON_START reaches it, through
 * onStart, and catch-all passes do nothing. When a logger is given, onStart runs only if the
 * logger approves the call, so it does not run twice for one event.
 */
package com.midevel.whatssaver.statusapp.midevelToolClass;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdmobOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AdmobOpenManager manager;

    AdmobOpenManager_LifecycleAdapter(AdmobOpenManager manager) {
        this.manager = manager;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                manager.onStart();
            }
        }
    }
}
