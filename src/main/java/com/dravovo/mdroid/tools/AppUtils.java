/*
 * Reads this app's package name, label and version from PackageManager, and builds the intents
 * that send the user to other apps: the market page, the share chooser and the SMS composer. Each
 * of these intents gets FLAG_ACTIVITY_NEW_TASK, so any Context can start it, not only an Activity.
 * The rating dialog chains into openAppStore with the app's own package.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dravovo.mdroid.widget.AlertDialog;

/**
 * Package facts and the intents that leave the app (store, share, SMS).
 */
public class AppUtils {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel gives a CharSequence; toString turns it into the plain name used in
        // dialog texts.
        return context.getPackageManager().getApplicationLabel(info).toString();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0 (and getVersionName to "") when getPackageInfo could not find the
        // package.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package info only, with no activities, permissions or
            // signatures.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws NameNotFoundException matters; the returned info is
            // discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the market page of the package; a toast when no market app is there.
     */
    public static void openAppStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws when no app handles the market scheme; the broad catch turns that
        // into a toast.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            MToast.showShort(context, "未找到应用市场");
        }
    }

    /**
     * System share sheet with the text.
     */
    public static void showShareDialog(Context context, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        Intent chooser = Intent.createChooser(intent, "分享到");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Asks for a rating; "去评分" opens this app's market page.
     */
    public static void showAppScoreDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("给个好评");
        builder.setMessage("喜欢" + getAppName(context) + "吗？去应用市场给个好评吧！");
        builder.setNegativeButton("以后再说", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("去评分", (dialog, which) -> {
            dialog.dismiss();
            // The app's own package, so the market opens this app's page.
            openAppStore(context, context.getPackageName());
        });
        builder.create().show();
    }

    /**
     * Opens the SMS app with the number and text filled in.
     */
    public static void openIntentSms(Context context, String mobile, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
        // The "sms_body" extra pre-fills the message text in the composer.
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
