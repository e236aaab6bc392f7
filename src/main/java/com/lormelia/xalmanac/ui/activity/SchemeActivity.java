/*
 * Sends every launch of this activity straight on to SplashActivity, then finishes so it does not
 * stay in the back stack.
 */
package com.lormelia.xalmanac.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovo.mdroid.tools.Tools;

public class SchemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.openActivity(SchemeActivity.this, SplashActivity.class);
        finish();
    }
}
