/*
 * A Serializable zodiac sign record that is passed between screens in Bundle extras. py forms its
 * asset paths, and the index arguments are 1-based list positions supplied by the adapters.
 */
package com.lormelia.core.module.shengxiao;

import java.io.Serializable;

/**
 * 生肖实体类
 */
public class SxInfo implements Serializable {
    public String name;
    public int icon;
    public String py;//拼音

    public SxLabelInfo biaoQian;

    public SxInfo() {
    }

    /**
     * The argument order is name, py, icon, which differs from the order in which the fields are
     * declared.
     */
    public SxInfo(String name, String py, int icon) {
        this.name = name;
        this.icon = icon;
        this.py = py;
    }

    public String getAssetsFile() {
        return "sx/" + py + "_general.json";
    }

    public String getAssetsSubjectFile(int i) {
        return "sx/desc/" + py + "_" + i + ".txt";
    }

    public String getAssetsTopicFile(int i) {
        // The topic path does not use py, so every sign shares the same topic files.
        return "sx/desc/ht" + i + ".txt";
    }

}
