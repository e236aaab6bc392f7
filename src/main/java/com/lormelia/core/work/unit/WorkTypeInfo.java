/*
 * Holds one xUtils row per work type. DbWork.saveType inserts it and binds the generated id back,
 * and getTypeList returns one channel's types in ascending id order.
 */
package com.lormelia.core.work.unit;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A work type with its unit price, for one channel (2 = 按件).
 */
@Table(name = "WorkTypeInfo")
public class WorkTypeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until saved; saveType returns 0 when the insert fails.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * A piece record's money is its count times this price, e.g. 3 × 40 = 120.
     */
    @Column(name = "money")
    private double money;//单价
    @Column(name = "channelId")
    private int channelId;
    @Column(name = "color")
    private int color;

    public WorkTypeInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
