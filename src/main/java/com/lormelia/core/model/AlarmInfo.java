/*
 * Stores one alarm as a row of the AlarmInfo table through xUtils column annotations, holding its
 * time, repeat days, ring and shift schedule. Repeat days live as JSON boolean text in
 * repeatJsonDays, which isOneShot, getRepeatingDay and getRepeatDays parse on each call, while
 * ring and shift settings are kept as Gson JSON strings. The lifecycle methods combine
 * SchedulerAlarm calls on CoreAppData.globalContext with DbAlarm writes, each in its own order.
 */
package com.lormelia.core.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.remind.SchedulerAlarm;
import com.lormelia.core.remind.db.DbAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Alarm 实体类
 */
@Table(name = "AlarmInfo")
public class AlarmInfo extends BmobInfo {
    private static final long serialVersionUID = 1L;

    /**
     * Primary key column; delete removes the stored row by this value.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "title")
    private String title = "";//标题
    @Column(name = "hour")
    private int hour;//时
    @Column(name = "minutes")
    private int minutes;//分
    @Column(name = "isEnabled")
    private boolean isEnabled = true;//是否可用
    @Column(name = "repeatType")
    private int repeatType;
    @Column(name = "holidayAble")
    private boolean holidayAble = false;//是否排除法定节假日
    @Column(name = "weekendAble")
    private boolean weekendAble;//是否排除周末
    @Column(name = "repeatJsonDays")
    private String repeatJsonDays = "";//重复周；如："[false,false,false,false,false,false,false]"
    @Column(name = "back")
    private String back;
    @Column(name = "snoozeMinute")
    private int snoozeMinute;
    @Column(name = "ring")
    private String ring;
    @Column(name = "date")
    private String date;
    @Column(name = "type")
    private int type;//0 普通闹钟
    @Column(name = "time")
    private long time;//发生提醒事件时的时间戳
    @Column(name = "shiftAlarm")
    private String shiftAlarm;//作息时间
    @Column(name = "shiftIndex")
    public int shiftIndex;//加入作息时间的班次信息
    @Column(name = "shiftName")
    private String shiftName = "";//作息时间班次名称
    @Column(name = "shiftAlarmDate")
    public String shiftAlarmDate;//班次提醒开始日期
    /**
     * Each new instance draws a random value from a fresh UUID's low bits.
     */
    @Column(name = "uuid")
    private int uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());

    private boolean[] repeatingDays;

    /**
     * The default time is the start of the next hour: at 14:37 the hour becomes 15 and minutes 0,
     * and after 23:00 the add rolls into the next day, giving hour 0. repeatJsonDays stays empty,
     * so a new alarm reads as one-shot.
     */
    public AlarmInfo() {
        isEnabled = true;
        title = "闹钟";
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        repeatingDays = new boolean[]{false, false, false, false, false, false, false};
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRing() {
        return ring;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isHolidayAble() {
        return holidayAble;
    }

    public void setHolidayAble(boolean holidayAble) {
        this.holidayAble = holidayAble;
    }

    public String getRepeatJsonDays() {
        return repeatJsonDays;
    }

    public void setRepeatJsonDays(String repeatJsonDays) {
        this.repeatJsonDays = repeatJsonDays;
    }

    public int getSnoozeMinute() {
        return snoozeMinute;
    }

    public void setSnoozeMinute(int snoozeMinute) {
        this.snoozeMinute = snoozeMinute;
    }

    public String getShiftAlarm() {
        return shiftAlarm;
    }

    public void setShiftAlarm(String shiftAlarm) {
        this.shiftAlarm = shiftAlarm;
    }

    public boolean[] getRepeatingDays() {
        return repeatingDays;
    }

    public void setRepeatingDays(boolean[] repeatingDays) {
        this.repeatingDays = repeatingDays;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Null is normalized to empty text and stored back in the field.
     */
    public String getShiftName() {
        if (shiftName == null) shiftName = "";
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public boolean isWeekendAble() {
        return weekendAble;
    }

    public void setWeekendAble(boolean weekendAble) {
        this.weekendAble = weekendAble;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public void snooze() {
        Context context = CoreAppData.globalContext;
        SchedulerAlarm.snoozeAlarm(context, this);
    }

    /**
     * The scheduler is only cancelled when the alarm is enabled; the row is removed by id either
     * way.
     */
    public void delete() {
        final Context context = CoreAppData.globalContext;
        if (isEnabled())
            SchedulerAlarm.cancelAlarm(context, this);
        DbAlarm.delete(this.id);
    }

    /**
     * Cancels any existing schedule, then marks the alarm enabled and saves it before scheduling,
     * and returns whatever scheduleAlarm returns.
     */
    public long schedule() {
        final Context context = CoreAppData.globalContext;
        SchedulerAlarm.cancelAlarm(context, this);
        setEnabled(true);
        DbAlarm.update(this);
        return SchedulerAlarm.scheduleAlarm(context, this);
    }

    /**
     * Disables and saves after cancelling, so the stored flag matches the unscheduled state.
     */
    public void cancel() {
        final Context context = CoreAppData.globalContext;
        setEnabled(false);
        SchedulerAlarm.cancelAlarm(context, this);
        DbAlarm.update(this);
    }

    /**
     * Unlike schedule, enabling does not cancel first; the row is saved after the scheduler call
     * in both cases.
     */
    public void setAlarmEnabled(boolean enabled) {
        final Context context = CoreAppData.globalContext;
        setEnabled(enabled);
        if (enabled)
            SchedulerAlarm.scheduleAlarm(context, this);
        else
            SchedulerAlarm.cancelAlarm(context, this);
        DbAlarm.update(this);
    }

    /**
     * For type 0, a one-shot alarm is disabled and saved, and a repeating one is scheduled again
     * without a database write; any other type is always scheduled again and nothing is saved.
     */
    public void onDismiss() {
        final Context context = CoreAppData.globalContext;
        if (this.type == 0) {
            boolean doUpdate = false;
            if (this.isOneShot()) {
                doUpdate = true;
                this.setEnabled(false);
            } else {
                SchedulerAlarm.scheduleAlarm(context, this);
            }
            if (doUpdate) {
                DbAlarm.update(this);
            }
        } else {
            SchedulerAlarm.scheduleAlarm(context, this);
        }
    }

    /**
     * Is the alarm set to go off only once?
     */
    public boolean isOneShot() {
        // Checks slots 0 to 6 of the stored JSON, and any true slot means repeating. Empty or
        // unparsable text reads false for every slot, so such an alarm counts as one-shot.
        for (int index = 1; index <= 7; ++index) {
            if (getRepeatingDay(index - 1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets an alarm to be repeating or one shot.
     *
     * @param day     index of the day of the week
     * @param enabled Is this day an alarm day or not.
     */
    public void setRepeatingDay(int day, boolean enabled) {
        // Starts from getRepeatDays, which always has seven slots, rather than the current
        // repeatingDays array, then rewrites the JSON text. A day outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException. Example: setting day 2 on all-false days stores
        // [false,false,true,false,false,false,false].
        repeatingDays = getRepeatDays();
        repeatingDays[day] = enabled;
        JSONArray jsonArray = new JSONArray();
        for (boolean repeat : repeatingDays) {
            jsonArray.put(repeat);
        }
        repeatJsonDays = jsonArray.toString();
    }

    /**
     * Writes only the JSON text, as long as the given array, and leaves the repeatingDays field
     * unchanged.
     */
    public void setRepeatingDay(boolean[] days) {
        JSONArray jsonArray = new JSONArray();
        for (boolean day : days) {
            jsonArray.put(day);
        }
        repeatJsonDays = jsonArray.toString();
    }

    /**
     * Is this alarm set to repeat on the chosen day.
     *
     * @param day index of the day of the week
     */
    public boolean getRepeatingDay(int day) {
        // Parses the text on each call; a parse failure or an index past the end returns false.
        try {
            JSONArray jsonArray = new JSONArray(getRepeatJsonDays());
            return jsonArray.getBoolean(day);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null or empty text gives seven false values. If the JSON holds more than seven entries,
     * writing index 7 throws, the exception is printed, and the seven values already copied are
     * returned.
     */
    public boolean[] getRepeatDays() {
        boolean[] days = new boolean[]{false, false, false, false, false, false, false};
        try {
            if (repeatJsonDays != null && !repeatJsonDays.equals("")) {
                JSONArray jsonArray = new JSONArray(repeatJsonDays);
                for (int i = 0; i < jsonArray.length(); i++) {
                    days[i] = jsonArray.getBoolean(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    public void setRingInfo(AlarmRingInfo ring) {
        setRing(new Gson().toJson(ring));
    }

    /**
     * Gson returns null when ring is null, so an alarm with no ring set gives null here.
     */
    public AlarmRingInfo getRingInfo() {
        return new Gson().fromJson(this.ring, AlarmRingInfo.class);
    }

    /**
     * Serializes with a new Gson, while getShiftAlarmList reads with CoreAppData.getGson().
     */
    public void setShiftAlarm(List<AlarmShiftInfo> shiftAlarm) {
        setShiftAlarm(new Gson().toJson(shiftAlarm));
    }

    /**
     * Null text or a parse failure gives an empty list, never null.
     */
    public List<AlarmShiftInfo> getShiftAlarmList() {
        List<AlarmShiftInfo> list = null;
        try {
            list = CoreAppData.getGson().fromJson(shiftAlarm, new TypeToken<List<AlarmShiftInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

}
