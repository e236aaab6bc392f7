package com.dravovo.mdroid.model;

import org.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * Base of the local records that are also synced to Bmob: the owner, the cloud objectId and the
 * sync state (MBaseConstants.SyncOpType).
 */
public class BmobInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "userId")
    private int userId;
    @Column(name = "objId")
    private String objId;
    @Column(name = "synType")
    private int synType;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public int getSynType() {
        return synType;
    }

    public void setSynType(int synType) {
        this.synType = synType;
    }
}
