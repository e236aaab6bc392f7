/*
 * A note kept in the local database table NoteInfo. It inherits the server object id, user id and
 * sync type from BmobInfo. getNote copies only the title, text, lunar flag, alarm time, enabled
 * flag and the inherited ids into a server Note. The id, addTime and uuid stay local. delete
 * always cancels the scheduled reminder first, then either removes the row at once or marks it for
 * a sync delete and starts a sync.
 */
package com.lormelia.core.model;

import android.content.Context;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.Note;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.remind.SchedulerNote;
import com.lormelia.core.remind.db.DbNotes;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.UUID;

/**
 * A note (记事) stored locally and synced to the Bmob table Note. addTime is "yyyy-MM-dd HH:mm:ss";
 * alarmTime, when set, is the reminder time "yyyy-MM-dd HH:mm" (lunar when lunar_mode).
 */
@Table(name = "NoteInfo")
public class NoteInfo extends BmobInfo {
    private static final long serialVersionUID = 1L;

    /**
     * The database generates this key when the row is saved.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "txt")
    private String txt;
    @Column(name = "addTime")
    private String addTime;
    @Column(name = "alarmTime")
    private String alarmTime;
    @Column(name = "lunar_mode")
    private boolean lunar_mode = false;
    @Column(name = "isEnabled")
    private boolean isEnabled;
    /**
     * A random value is drawn for each new instance from the low bits of a random UUID. It has no
     * setter, so code outside this class can only read it.
     */
    @Column(name = "uuid")
    private int uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());

    public NoteInfo() {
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

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public boolean isLunar_mode() {
        return lunar_mode;
    }

    public void setLunar_mode(boolean lunar_mode) {
        this.lunar_mode = lunar_mode;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public int getUuid() {
        return uuid;
    }

    /**
     * The server row of this note (objectId = objId).
     */
    public Note getNote() {
        // Builds a fresh server object every time it is called, and the server row is matched
        // through objectId.
        Note note = new Note();
        note.setObjectId(getObjId());
        note.setUserId(getUserId());
        note.setTitle(title);
        note.setTxt(txt);
        note.setLunar_mode(lunar_mode);
        note.setAlarmTime(alarmTime);
        note.setEnabled(isEnabled);
        return note;
    }

    /**
     * Cancels the reminder; a note never synced is removed at once, a synced one is marked deleted
     * and removed when the server row is.
     */
    public void delete() {
        final Context context = CoreAppData.globalContext;
        // Runs before either branch, so the reminder is gone even while a server delete is still
        // pending.
        SchedulerNote.cancelAlarm(context, this);
        // A null or empty object id means the note has no server row yet, so removing the local
        // row is enough.
        if (getObjId() == null || getObjId().equals("")) {
            DbNotes.delete(id);
        } else {
            // The row is kept and only its sync type is changed, so the sync step can send the
            // delete to the server.
            setSynType(MBaseConstants.SyncOpType.Delete.getType());
            DbNotes.update(this);
            SynUtil.synNoteData(context, 0, this);
        }
    }
}
