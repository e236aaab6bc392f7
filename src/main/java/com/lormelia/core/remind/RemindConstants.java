package com.lormelia.core.remind;

import java.io.Serializable;

/**
 * 常量类
 */
public final class RemindConstants implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Labels only; nothing here maps them to numbers.
     */
    public static String[] remember_types = new String[]{"恋爱", "结婚", "入学", "毕业", "工作", "诞生", "成立", "逝世"};
    
    public static final String ARGRemindType = "ARGRemindType";
    
    /**
     * Bundle key for the alarm serialized as JSON in SchedulerAlarm.createPendingIntent().
     */
    public static final String ALARM_EXTRA_DATA = "ALARM_EXTRA_DATA";
    
    public static final String ALARM_ACTION = "com.lormelia.remind.action.alarm";
    
    public static final String ALARM_REFRESH = "com.lormelia.remind.action.alarm.REFRESH";
    
    public enum RemindType {
        Alarm,//闹钟
        Brithday,//生日
        Anniversary,//纪念日
        LastDay,//最后一天
        CountDown,//倒数日
        Notes,//笔记
        Todo,//待办事项
        Holiday,//假期
        JustHour,//整点报时
        Weather,//天气
        TrainTicket,//火车票
        Account;//账单
        
        /**
         * Codes are fixed per name and differ from ordinals, e.g. CountDown has ordinal 4 but
         * returns 8. Matching is by name, so renaming a constant silently falls through to its
         * ordinal.
         */
        public int getType() {
            switch (this.toString()) {
                case "CountDown":
                    return 8;
                case "Notes":
                    return 4;
                case "Todo":
                    return 5;
                case "Schedule":
                    return 6;
                case "Holiday":
                    return 7;
                case "JustHour":
                    return 10000;
                case "Weather":
                    return 10001;
                case "TrainTicket":
                    return 10002;
                case "Account":
                    return 10003;
                case "Alarm":
                    return 0;
                case "Brithday":
                    return 1;
                case "Anniversary":
                    return 2;
                case "LastDay":
                    return 3;
                default:
                    return this.ordinal();
            }
        }
    }
}
