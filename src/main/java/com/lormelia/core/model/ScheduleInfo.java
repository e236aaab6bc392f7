package com.lormelia.core.model;

import android.content.Context;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.BmobImpl;
import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.Schedule;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.remind.SchedulerTodo;
import com.lormelia.core.remind.db.DbSchedule;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A todo (待办), stored locally and synced to the Bmob table Schedule. state 0 open, 1 done; type
 * 0-3 picks the colour; startTime is the due time in ms; alarm the comma list of reminder offsets;
 * intervalType the repeat.
 */
@Table(name = "ScheduleInfo")
public class ScheduleInfo extends BmobInfo implements BmobImpl {
    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "state")
    private int state;
    @Column(name = "type")
    private int type;
    @Column(name = "startTime")
    private long startTime;
    @Column(name = "alarm")
    private String alarm = "";
    @Column(name = "intervalType")
    private int intervalType;

    public ScheduleInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public int getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(int intervalType) {
        this.intervalType = intervalType;
    }

    /**
     * The server row of this todo (objectId = objId).
     */
    public Schedule getSchedule() {
        Schedule schedule = new Schedule();
        schedule.setObjectId(getObjId());
        schedule.setUserId(getUserId());
        schedule.setTitle(title);
        schedule.setState(state);
        schedule.setType(type);
        schedule.setStartTime(startTime);
        schedule.setAlarm(alarm);
        schedule.setIntervalType(intervalType);
        return schedule;
    }

    /**
     * Stores the new todo (its id is set) and syncs it.
     */
    @Override
    public void add() {
        setSynType(MBaseConstants.SyncOpType.Add.getType());
        this.id = DbSchedule.save(this);
        if (id > 0) {
            SynUtil.synScheduleData(CoreAppData.globalContext, 0, this);
        }
    }

    /**
     * Stores the changes and syncs them; a todo not yet on the server stays an add.
     */
    @Override
    public void update() {
        if (getObjId() != null && !getObjId().equals("")) {
            setSynType(MBaseConstants.SyncOpType.Update.getType());
        } else {
            setSynType(MBaseConstants.SyncOpType.Add.getType());
        }
        DbSchedule.update(this);
        SynUtil.synScheduleData(CoreAppData.globalContext, 0, this);
    }

    /**
     * Cancels the reminder; a todo never synced is removed at once, a synced one is marked deleted
     * and removed when the server row is.
     */
    @Override
    public void delete() {
        final Context context = CoreAppData.globalContext;
        SchedulerTodo.cancelAlarm(context, this);
        if (getObjId() == null || getObjId().equals("")) {
            DbSchedule.delete(id);
        } else {
            setSynType(MBaseConstants.SyncOpType.Delete.getType());
            DbSchedule.update(this);
            SynUtil.synScheduleData(context, 0, this);
        }
    }
}
