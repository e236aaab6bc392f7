/*
 * Orders AppInfo entries by their sort letters: "@" goes first, "#" goes last, and every other
 * value is compared as a string.
 */
package com.lormelia.core.utils;

import com.lormelia.core.model.AppInfo;

import java.util.Comparator;

/**
 * 通过名字排序
 *
 */
public class PinyinComparator implements Comparator<AppInfo> {

    /**
     * Equal letters are checked first, so two "@" or two "#" entries tie at 0 and do not both
     * claim to come first. An "@" on either side wins over anything else.
     */
    @Override
    public int compare(AppInfo arg0, AppInfo arg1) {
        // "@" 排在最前，"#" 排在最后
        if (arg0.getSortLetters().equals(arg1.getSortLetters())) {
            return 0;
        } else if (arg0.getSortLetters().equals("@") || arg1.getSortLetters().equals("#")) {
            return -1;
        } else if (arg0.getSortLetters().equals("#") || arg1.getSortLetters().equals("@")) {
            return 1;
        } else {
            return arg0.getSortLetters().compareTo(arg1.getSortLetters());
        }
    }
}
