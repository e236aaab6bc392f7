/*
 * Row data for the age list: a birth year with its age.
 */
package com.lormelia.core.module.shengxiao;

import java.io.Serializable;

public class SxAgeInfo implements Serializable {
    //年龄
    public int age1;
    //生肖类型
    public SxInfo info;
    //出生年
    public int year;
    //保留
    public int age2;
}
