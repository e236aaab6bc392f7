/*
 * Holds one pay multiplier rule: a day-type key, a multiple and a money amount; the no-argument
 * form sets key to 1.
 */
package com.lormelia.core.work.wage.model;

import java.io.Serializable;

public class WageMultipleInfo implements Serializable {
    public int key;//适用日类型
    public double multiple;//倍数
    public double money;//金额

    public WageMultipleInfo(){
        this.key=1;
    }

    public WageMultipleInfo(int k,double m){
        this.key=k;
        this.multiple=m;
    }
}
