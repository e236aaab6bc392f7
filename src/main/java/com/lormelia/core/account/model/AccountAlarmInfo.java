/*
 * Stores one daily alarm setting (hour, minute, enabled flag and an int id) as Gson JSON in
 * preferences under PrefKey. init writes a default 18:30 enabled record only when nothing is
 * stored yet. save overwrites the stored record. getAlarmInfo parses the stored record back, or
 * returns a fresh default object when the stored string is null or empty.
 */
package com.lormelia.core.account.model;

import com.google.gson.Gson;
import com.dravovo.mdroid.tools.PrefsUtil;

import java.io.Serializable;
import java.util.UUID;

public class AccountAlarmInfo implements Serializable{
    public static String PrefKey = "PrefKey_SchedulerAccountAlarm";

    public int hour = 18;
    public int minute = 30;
    public boolean enabled = true;
    /**
     * Each constructed instance gets its own id from the low bits of a random UUID, so an unsaved
     * default object gets a new id on every call.
     */
    public int uuid  = (int)Math.abs(UUID.randomUUID().getLeastSignificantBits());

    public AccountAlarmInfo() {
    }

    public AccountAlarmInfo(int hour, int minute, boolean enabled) {
        this.hour = hour;
        this.minute = minute;
        this.enabled = enabled;
    }

    public static void init() {
        String json = PrefsUtil.getString(PrefKey);
        if (json == null || json.equals("")) {
            AccountAlarmInfo info = new AccountAlarmInfo(18,30,true);
            Gson gson = new Gson();
            json = gson.toJson(info);
            PrefsUtil.setString(PrefKey,json);
        }
    }
    public static void save(AccountAlarmInfo info){
        Gson gson = new Gson();
        String json = gson.toJson(info);
        PrefsUtil.setString(PrefKey,json);
    }

    public static AccountAlarmInfo getAlarmInfo() {
        AccountAlarmInfo info = new AccountAlarmInfo();
        String json = PrefsUtil.getString(PrefKey);
        if (json == null || json.equals("")) {
            return info;
        }
        Gson gson = new Gson();
        // Replaces the default object with the parsed one, so every stored field, the stored uuid
        // included, is returned.
        info = gson.fromJson(json,AccountAlarmInfo.class);
        return info;
    }
}
