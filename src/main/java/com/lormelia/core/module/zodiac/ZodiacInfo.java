/*
 * A plain bean with a getter and setter for each almanac column. It is passed between screens as
 * Serializable. No method here parses or checks a value, so callers must split jiShi, yi or ji
 * themselves, and any text field is null until set.
 */
package com.lormelia.core.module.zodiac;

import java.io.Serializable;

/**
 * The almanac of one day (or of one ganzhi, or the yi/ji of one hour) read from huangli.db.
 * id is the day's ganzhi number (1 = 甲子 .. 60 = 癸亥), the key of its 12 hour rows; jiShi holds
 * the 12 hours' 吉/凶, comma-separated, from 子 to 亥.
 */
public class ZodiacInfo implements Serializable {
    /**
     * Kept fixed so that instances passed as Serializable extras stay readable while the fields
     * are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * For example, the ganzhi 乙丑 is second in the cycle and so has id 2. A bean that has not been
     * filled has id 0, which matches no row.
     */
    private int id;
    private String dayGz;
    private String yi;
    private String ji;
    private String taiShen;
    private String jishen;
    private String xiongShen;
    private String wuXing;
    private String baiJi;
    private String chongSha;
    private String caiShen;
    private String fuShen;
    private String xiShen;
    /**
     * To read one hour, split on commas and take the hour's position counted from 子. For example,
     * the 午 hour is the seventh item, index 6.
     */
    private String jiShi;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDayGz() {
        return dayGz;
    }

    public void setDayGz(String dayGz) {
        this.dayGz = dayGz;
    }

    public String getYi() {
        return yi;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public String getTaiShen() {
        return taiShen;
    }

    public void setTaiShen(String taiShen) {
        this.taiShen = taiShen;
    }

    public String getJishen() {
        return jishen;
    }

    public void setJishen(String jishen) {
        this.jishen = jishen;
    }

    public String getXiongShen() {
        return xiongShen;
    }

    public void setXiongShen(String xiongShen) {
        this.xiongShen = xiongShen;
    }

    public String getWuXing() {
        return wuXing;
    }

    public void setWuXing(String wuXing) {
        this.wuXing = wuXing;
    }

    public String getBaiJi() {
        return baiJi;
    }

    public void setBaiJi(String baiJi) {
        this.baiJi = baiJi;
    }

    public String getChongSha() {
        return chongSha;
    }

    public void setChongSha(String chongSha) {
        this.chongSha = chongSha;
    }

    public String getCaiShen() {
        return caiShen;
    }

    public void setCaiShen(String caiShen) {
        this.caiShen = caiShen;
    }

    public String getFuShen() {
        return fuShen;
    }

    public void setFuShen(String fuShen) {
        this.fuShen = fuShen;
    }

    public String getXiShen() {
        return xiShen;
    }

    public void setXiShen(String xiShen) {
        this.xiShen = xiShen;
    }

    public String getJiShi() {
        return jiShi;
    }

    public void setJiShi(String jiShi) {
        this.jiShi = jiShi;
    }
}
