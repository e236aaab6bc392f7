package com.lormelia.core.module.trainticket;

import com.dravovo.mdroid.tools.TimeUtils;

/**
 * 抢票日历 settings: sale days are marked from startDate on, for endDay days, and each sale day
 * sells the tickets for the day periodDay days later (railway pre-sale: 15 days counting today).
 */
public class TrainTicketConstants {

    /**
     * First marked sale day, yyyy-MM-dd: today.
     */
    public static String startDate = TimeUtils.getDate();

    /**
     * Days between a sale day and the travel day it sells.
     */
    public static int periodDay = 14;

    /**
     * Number of sale days marked.
     */
    public static int endDay = 60;
}
