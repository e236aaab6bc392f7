package com.lormelia.core.model;

import java.io.Serializable;
import java.util.Date;

/**
 * The profile the daily fortune is told for (name, birthday "yyyy-MM-dd HH:mm", sex 1 男 / 2 女)
 * and the day's cached answer (dataJson, fetched on addDate). isSample marks the sample profile.
 */
public class UserFortuneInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isSample;
    public String head;
    public String realName;
    public String age;
    public int sex;
    public String dataJson;
    public Date addDate;

    public UserFortuneInfo() {
    }

    /**
     * The sample profile shown until the user enters their own.
     */
    public void setSampleData() {
        isSample = true;
        head = null;
        realName = "张小明";
        age = "1990-06-15 08:00";
        sex = 1;
        dataJson = null;
        addDate = null;
    }
}
