/*
 * Describes one ring category, passed between screens as a serializable extra or fragment
 * argument. A positive typeId makes the list screens call the category endpoint; otherwise they
 * call the rank endpoint with typeToken, so constructors that leave typeId at 0 describe rank
 * lists.
 */
package com.lormelia.core.ring;

import java.io.Serializable;

public class RingTypeInfo implements Serializable {

    public String title;
    public String typeToken;
    public int typeId;
    public int resId;
    public int channel = 0;
    public String img;

    public RingTypeInfo(String title,int typeId,int resId){
        this.title = title;
        this.typeId = typeId;
        this.resId = resId;
    }
    public RingTypeInfo(String title,int resId,String typeToken){
        this.title = title;
        this.typeToken = typeToken;
        this.resId = resId;
    }
    /**
     * Leaves typeId at 0, so a list opened with this type loads the rank list.
     */
    public RingTypeInfo(String title,String typeToken){
        this.title = title;
        this.typeToken = typeToken;
    }
    public RingTypeInfo(){

    }
    public RingTypeInfo(String title,int typeId){
        this.title = title;
        this.typeId = typeId;
    }
}
