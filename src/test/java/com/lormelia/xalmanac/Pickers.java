package com.lormelia.xalmanac;

import android.app.Dialog;

import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;

import java.lang.reflect.Field;

/**
 * Turns the wheels of the date popup (PopupMenuDate) as a finger would: each wheel moves to a text
 * and tells its listener, the way a fling that stops there does.
 */
public final class Pickers {
    private Pickers() {
    }

    /** Picks a solar date (and an hour when the hour wheel shows) in the date popup shown in dialog. */
    public static void pickDate(Dialog dialog, int year, int month, int day) {
        turn(dialog.findViewById(R.id.yearPickerView), year + "年");
        turn(dialog.findViewById(R.id.monthPickerView), month + "月");
        turn(dialog.findViewById(R.id.dayPickerView), day + "日");
    }

    /** Moves the wheel to the given text and tells its listener. */
    public static void turn(NumberPickerView picker, String text) {
        String[] values = picker.getDisplayedValues();
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(text)) {
                int old = picker.getValue();
                picker.setValue(i);
                try {
                    Field f = NumberPickerView.class.getDeclaredField("mListener");
                    f.setAccessible(true);
                    NumberPickerView.OnValueChangeListener l = (NumberPickerView.OnValueChangeListener) f.get(picker);
                    if (l != null) {
                        l.onValueChange(picker, old, i);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
        throw new AssertionError("no " + text + " on the wheel");
    }
}
