/*
 * Serializable holder for one ring's fields, filled by ApiRing's parsers and passed to callbacks.
 */
package com.lormelia.core.ring;

import java.io.Serializable;

public class RingInfo implements Serializable {
    public String name;
    public int duration;
    public String title;
    public String singer;
    public String audiourl;
    public int count;
    public String imgurl;

    public String aword;


}
