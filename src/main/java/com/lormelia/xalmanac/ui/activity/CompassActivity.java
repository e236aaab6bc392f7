/*
 * Draws a compass that follows the device's orientation sensor. The activity registers a legacy
 * SensorListener in initView and again on each resume, and unregisters it on stop. Each reading is
 * passed straight to CompassBigView, which is then redrawn.
 */
package com.lormelia.xalmanac.ui.activity;

import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.view.animation.RotateAnimation;

import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.views.CompassBigView;

import org.xutils.view.annotation.ViewInject;

public class CompassActivity extends BaseActivity {

    @ViewInject(R.id.mCompassView)
    private CompassBigView mCompassView;
    private SensorManager mSensorManager;

    @Override
    protected void initView() {

        setActionBarTitle("财神罗盘");
        showLeftIcon();

        //初始化方向传感器
        mSensorManager = (SensorManager) mContext.getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(mListener, SensorManager.SENSOR_ORIENTATION,
                SensorManager.SENSOR_DELAY_GAME);

        initEvent();
    }

    private RotateAnimation rotateAnimation;

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(mListener, SensorManager.SENSOR_ORIENTATION,
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onStop() {
        // 取消监听器
        mSensorManager.unregisterListener(mListener);
        super.onStop();
    }

    private void initEvent() {

    }

    /**
     * Readings arrive at the game rate. The values array is stored on the view by reference, and
     * invalidate has the view redraw with it.
     */
    private final SensorListener mListener = new SensorListener() {

        public void onSensorChanged(int sensor, float[] values) {
            // Readings are skipped while the view field is still null.
            if (mCompassView != null) {
                mCompassView.mValues = values;
                mCompassView.invalidate();
            }

            if (sensor == 3) {
                float x = values[0];
            }
        }

        public void onAccuracyChanged(int sensor, int accuracy) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compass;
    }
}
