package com.lormelia.core.module.habit;

import java.io.Serializable;

/**
 * One habit row. The lists fill their rows with blank items for now.
 */
public class HabitInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public HabitInfo() {
    }
}
