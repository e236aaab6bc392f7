/*
 * Shows a two-button screen and turns the choice into one posted MDroidEvent.AdVideoEvent before
 * finishing: OK posts true, while Cancel and Back both post false.
 */
package com.dravovo.mdroid.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks whether to watch a reward video; the answer is posted as MDroidEvent.AdVideoEvent.
 */
public class AdVideoDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdroid_activity_ad_video_dialog);
        // A tap outside must not close the screen, because that would finish it without posting
        // any answer.
        setFinishOnTouchOutside(false);
        findViewById(R.id.btn_ok).setOnClickListener(v -> answer(true));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> answer(false));
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    private void answer(boolean agree) {
        EventBus.getDefault().post(new MDroidEvent.AdVideoEvent(agree));
        finish();
    }
}
