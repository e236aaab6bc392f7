/*
 * Stores one ticket-sale reminder as a row of the local xUtils table TrainTicketInfo.
 * SchedulerTrainTicket builds the alarm time from year, month, day, hour and minutes, and uses
 * uuid as the PendingIntent request code. delete() ties the two together: it cancels that alarm
 * and then removes the row by id.
 */
package com.lormelia.core.module.trainticket;

import android.content.Context;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.remind.SchedulerTrainTicket;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.UUID;

/**
 * A ticket-sale reminder: the sale day (month 1-12), the time to remind and the note.
 */
@Table(name = "TrainTicketInfo")
public class TrainTicketInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database when the row is inserted. It stays 0 until the info is saved and
     * goes back to 0 after delete().
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "year")
    public int year;
    @Column(name = "month")
    public int month;
    @Column(name = "day")
    public int day;
    @Column(name = "hour")
    private int hour;
    @Column(name = "minutes")
    public int minutes;
    @Column(name = "txt")
    public String txt;
    @Column(name = "uuid")
    private int uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());

    public TrainTicketInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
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

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getUuid() {
        return uuid;
    }

    /**
     * Cancels the reminder and removes the row; the id goes back to 0, so saving this info again
     * adds a new row.
     */
    public void delete() {
        Context context = CoreAppData.globalContext;
        // The alarm is cancelled first, while this object still carries the uuid that identifies
        // its PendingIntent.
        SchedulerTrainTicket.cancelAlarm(context, this);
        DbTrainTicket.delete(id);
        id = 0;
    }
}
