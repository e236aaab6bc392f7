/*
 * Builds the first-run agreement dialog and opens the library's web pages and the host app's login
 * screen. The dialog text carries tappable spans that call openAgreement, which opens the bundled
 * asset pages. The user's answer leaves through EventBus, so whoever shows the dialog must be
 * registered for MDroidEvent.AgreementEvent. Web pages are opened through Tools.openActivity with
 * a Bundle of title, url, share and fullscreen keys.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.ui.PrivacyActivity;
import com.dravovo.mdroid.ui.WebActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Pages the library opens: agreement, privacy policy, web pages and the app's login screen.
 */
public class PageUtils {
    /**
     * These URLs point into the APK's assets/mdroid folder, so the pages load without a network.
     */
    public static final String URL_AGREEMENT = "file:///android_asset/mdroid/agreement.html";
    public static final String URL_PRIVACY = "file:///android_asset/mdroid/privacy.html";

    /**
     * The user agreement / privacy policy dialog. The answer (同意 or 不同意) is posted as
     * MDroidEvent.AgreementEvent. The two flags put the links to the agreement and to the policy
     * into the text.
     */
    public static void showAgreementDialog(final Context context, boolean showAgreement, boolean showPrivacy) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append("感谢您使用").append(AppUtils.getAppName(context))
                .append("！我们非常重视您的个人信息和隐私保护。使用前请仔细阅读");
        if (showAgreement) {
            appendLink(context, text, "《用户协议》", 1);
        }
        // The joining word goes in only when both links are shown; with one flag set the text has
        // a single link, and with neither it has none.
        if (showAgreement && showPrivacy) {
            text.append("和");
        }
        if (showPrivacy) {
            appendLink(context, text, "《隐私政策》", 2);
        }
        text.append("。点击“同意”即表示您已阅读并同意上述内容，我们将按其为您提供服务。");

        TextView tv = new TextView(context);
        int padding = ScreenUtils.dp2px(context, 20);
        tv.setPadding(padding, padding / 2, padding, 0);
        tv.setTextSize(15);
        tv.setLineSpacing(0, 1.2f);
        tv.setText(text);
        // LinkMovementMethod makes the ClickableSpans respond to taps; without it the links would
        // show but do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        // Not cancelable, so back presses and outside taps do not close it; the user leaves only
        // through one of the two buttons, and each button posts an event.
        new AlertDialog.Builder(context)
                .setTitle("用户协议与隐私政策")
                .setView(tv)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    dialog.dismiss();
                    EventBus.getDefault().post(new MDroidEvent.AgreementEvent(true));
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    dialog.dismiss();
                    EventBus.getDefault().post(new MDroidEvent.AgreementEvent(false));
                })
                .show();
    }

    private static void appendLink(final Context context, SpannableStringBuilder text, String label, final int type) {
        // The span covers exactly the label just appended, from the old length to the new one;
        // EXCLUSIVE_EXCLUSIVE keeps text appended later outside the link.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // type is the 1 or 2 passed by showAgreementDialog.
                openAgreement(context, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 1 the user agreement, 2 the privacy policy.
     */
    public static void openAgreement(Context context, int type) {
        Bundle bundle = new Bundle();
        // share false hides the share icon on both legal pages.
        bundle.putBoolean("share", false);
        // Only 2 selects the privacy policy, which opens in PrivacyActivity; any other value, 1
        // included, opens the agreement in WebActivity.
        if (type == 2) {
            bundle.putString("title", "隐私政策");
            bundle.putString("url", URL_PRIVACY);
            Tools.openActivity(context, PrivacyActivity.class, bundle);
        } else {
            bundle.putString("title", "用户协议");
            bundle.putString("url", URL_AGREEMENT);
            Tools.openActivity(context, WebActivity.class, bundle);
        }
    }

    /**
     * A web page; showShare shows the share icon, fullScreen hides the title bar.
     */
    public static void openWebActivity(Context context, String url, String title, boolean showShare, boolean fullScreen) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("share", showShare);
        bundle.putBoolean("fullscreen", fullScreen);
        Tools.openActivity(context, WebActivity.class, bundle);
    }

    /**
     * The app's login screen, &lt;package&gt;.ui.module.user.UserLoginActivity.
     */
    public static void openLogin(Context context) {
        Intent intent = new Intent();
        // The class is named by a string, so the library needs no compile-time link to the app;
        // the app must declare that activity, or startActivity throws ActivityNotFoundException.
        intent.setClassName(context, context.getPackageName() + ".ui.module.user.UserLoginActivity");
        if (!(context instanceof Activity)) {
            // A non-Activity Context has no task to join, so NEW_TASK is needed to start an
            // activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
