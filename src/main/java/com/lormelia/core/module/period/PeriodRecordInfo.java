/*
 * Holds one day's period record as a row of the local PeriodRecordInfo table, and getPeriodRecord
 * builds the matching PeriodRecord for the server. love, temperature and weight use 0 for nothing
 * recorded. PeriodRecordView fills date and dateline with the same string for a new record. objId
 * and userId come from the BmobInfo base and link the row to its server copy.
 */
package com.lormelia.core.module.period;

import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.bmob.service.PeriodRecord;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * What was recorded on one day of the period calendar: love, body temperature and weight. "date"
 * and "dateline" both hold the day as yyyy-MM-dd.
 */
@Table(name = "PeriodRecordInfo")
public class PeriodRecordInfo extends BmobInfo {
    private static final long serialVersionUID = 1L;

    /**
     * Given by the local database on insert, so a record built in memory has id 0 until it is
     * saved.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "date")
    private String date;
    @Column(name = "dateline")
    private String dateline;
    @Column(name = "love")
    private int love;//1 有爱爱
    @Column(name = "temperature")
    private double temperature;//体温 °C, 0 未记录
    @Column(name = "weight")
    private double weight;//体重 KG, 0 未记录

    public PeriodRecordInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public int getLove() {
        return love;
    }

    public void setLove(int love) {
        this.love = love;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * 转化为服务器对象
     */
    public PeriodRecord getPeriodRecord() {
        // Copies every column but the local id. objId becomes objectId, which ties the record to
        // its server row.
        PeriodRecord record = new PeriodRecord();
        record.setObjectId(getObjId());
        record.setUserId(getUserId());
        record.setDate(date);
        record.setDateline(dateline);
        record.setLove(love);
        record.setTemperature(temperature);
        record.setWeight(weight);
        return record;
    }
}
