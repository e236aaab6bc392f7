/*
 * Shows short toasts, either on a given Context or on the application object returned by
 * MBaseAppData.getInstance().
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.widget.Toast;

import com.dravovo.mdroid.MBaseAppData;

public class MToast {
    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Without a Context: uses the application.
     */
    public static void show(String msg) {
        showShort(MBaseAppData.getInstance(), msg);
    }
}
