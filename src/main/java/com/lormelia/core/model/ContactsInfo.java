/*
 * Serializable contact record; the avatar Bitmap is transient, so serialization drops it.
 */
package com.lormelia.core.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class ContactsInfo implements Serializable {

    public String id;//用户id
    public String mobile;//用户手机号
    public String nickname;//用户名称
    public transient Bitmap avatar;//用户头像
    public List<ContactsInfo> mobileList;

}
