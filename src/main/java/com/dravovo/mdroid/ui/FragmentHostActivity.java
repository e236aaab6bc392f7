package com.dravovo.mdroid.ui;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.R;

/**
 * Hosts one fragment that no screen of its own holds, named by its class in the extra "fragment"
 * (Tools.openActivity does this for a tool whose class name is a fragment's).
 */
public class FragmentHostActivity extends MBaseActivity {
    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_activity_fragment_host;
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) != null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
    }
}
