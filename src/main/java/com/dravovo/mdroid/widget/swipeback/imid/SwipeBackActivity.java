package com.dravovo.mdroid.widget.swipeback.imid;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the full-screen and normal activities. Swipe-to-close is not built in: the switch is
 * only remembered.
 */
public class SwipeBackActivity extends AppCompatActivity {
    private boolean mSwipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }
}
