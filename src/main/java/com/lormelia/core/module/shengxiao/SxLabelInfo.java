/*
 * One labelled JSON entry; des is shown only in pairing rows.
 */
package com.lormelia.core.module.shengxiao;

import java.io.Serializable;

public class SxLabelInfo implements Serializable {
    public String title;
    public String text;
    public String des;
}
