package com.lormelia.xalmanac.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.lormelia.core.module.DayTap;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.views.CompassBigView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** J40: the 财神罗盘 tool turns its dial by the orientation sensor's readings. */
public class CompassTest extends AppHost {

    @Test
    public void theDialFollowsTheOrientationSensor() {
        MainActivity main = startApp();
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        click(main, R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), "财神罗盘");
        CompassActivity compass = next(main, CompassActivity.class);
        assertEquals("财神罗盘", ((TextView) compass.findViewById(R.id.actionbar_title)).getText().toString());
        CompassBigView dial = compass.findViewById(R.id.mCompassView);
        assertTrue(shadowOf(sensors).getListeners().size() > 0);

        send(sensors, orientation, 90f);
        assertEquals(90f, dial.mValues[0], 0.01f);
        send(sensors, orientation, 275.5f);
        assertEquals(275.5f, dial.mValues[0], 0.01f);

        // leaving the screen stops the readings
        compass.onStop();
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    private static long time;

    /**
     * Holds the phone still at this heading for half a second: readings every 20 ms, as the sensor
     * sends them (the legacy listener smooths the heading over its last readings).
     */
    private static void send(SensorManager sensors, Sensor sensor, float azimuth) {
        for (int i = 0; i < 25; i++) {
            time += 20_000_000L;
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[]{azimuth, -10f, 5f}).setTimestamp(time).build();
            shadowOf(sensors).sendSensorEventToListeners(event);
        }
        idle();
    }
}
