/*
 * Thin wrappers over findViewById, activity intents and MediaPlayer. The string form of
 * openActivity loads a class by name and sends fragments to FragmentHostActivity with the name in
 * an extra. Every activity start then goes through the overload that builds the intent.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.ui.FragmentHostActivity;

/**
 * View lookup, activity starts and short sounds.
 */
public class Tools {

    /**
     * This is an unchecked cast: a wrong T fails with ClassCastException at the caller's
     * assignment, not here.
     */
    public static <T extends View> T getViewById(View root, int id) {
        return (T) root.findViewById(id);
    }

    public static void openActivity(Context context, Class<?> cls) {
        openActivity(context, cls, null);
    }

    /**
     * The bundle becomes the intent's extras.
     */
    public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context such as a Service needs
        // FLAG_ACTIVITY_NEW_TASK, because there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the activity with this full class name, or a fragment's in FragmentHostActivity; an
     * unknown name opens nothing.
     */
    public static void openActivity(Context context, String className) {
        try {
            Class<?> cls = Class.forName(className);
            if (Fragment.class.isAssignableFrom(cls)) {
                Bundle bundle = new Bundle();
                // FragmentHostActivity reads this extra to learn which fragment class to show.
                bundle.putString(FragmentHostActivity.EXTRA_FRAGMENT, className);
                openActivity(context, FragmentHostActivity.class, bundle);
                return;
            }
            openActivity(context, cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to the activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Plays a raw sound once and releases the player when it ends.
     */
    public static void playMedia(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        // create returns null when the resource can't be prepared, and then nothing plays.
        if (player == null) {
            return;
        }
        // Releasing on completion frees the player; since no reference is kept, it can't be
        // replayed or stopped early.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
