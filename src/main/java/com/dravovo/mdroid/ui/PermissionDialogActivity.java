/*
 * Blocking permission prompt. It reads option and lbs extras from its intent to choose which
 * controls and rows to show, and each button posts a PermissionEvent on the default EventBus
 * before finishing, so the choice reaches subscribers instead of coming back as an activity
 * result. Back and home key events are consumed, which leaves the buttons as the way out.
 */
package com.dravovo.mdroid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class PermissionDialogActivity extends Activity {
    private TextView btn_next, btn_exit, btn_submit;
    private LinearLayout set_layout;
    private TextView tv_tips;
    private int optionType = 0;
    private boolean showLbs = true;
    private boolean showTel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdroid_activity_permission_dialog);
        // When the extras are absent, the defaults are option 0, lbs shown and tel off.
        optionType = getIntent().getIntExtra("option", 0);
        showLbs = getIntent().getBooleanExtra("lbs", true);
        showTel = getIntent().getBooleanExtra("tel", false);

        set_layout = findViewById(R.id.set_layout);
        btn_next = findViewById(R.id.btn_next);
        btn_exit = findViewById(R.id.btn_exit);
        btn_submit = findViewById(R.id.btn_submit);
        tv_tips = findViewById(R.id.tv_tips);
        tv_tips.setText("手动开启:设置>应用>" + AppUtils.getAppName(this) + ">权限");

        initEvent();
        // Option 0 shows only the next button; any other value shows set_layout instead.
        if (optionType == 0) {
            btn_next.setVisibility(View.VISIBLE);
        } else {
            set_layout.setVisibility(View.VISIBLE);
        }

        if (showLbs) {
            findViewById(R.id.layout_lbs).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_lbs).setVisibility(View.GONE);
        }

    }

    private void initEvent() {
        btn_next.setOnClickListener(view -> {
            // Codes posted: next sends 0, submit sends 1, exit sends 2; subscribers tell the
            // buttons apart by these values.
            EventBus.getDefault().post(new MDroidEvent.PermissionEvent(0));
            finish();
        });
        btn_exit.setOnClickListener(view -> {
            EventBus.getDefault().post(new MDroidEvent.PermissionEvent(2));
            finish();
        });
        btn_submit.setOnClickListener(view -> {
            EventBus.getDefault().post(new MDroidEvent.PermissionEvent(1));
            finish();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so the screen cannot be left without one of the
        // events being posted.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
