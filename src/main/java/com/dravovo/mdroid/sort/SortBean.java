package com.dravovo.mdroid.sort;

/**
 * One row of a letter-sorted list. SortUtil.sortDatas fills letter and isLetter.
 */
public class SortBean {
    public String name;
    /** The caller's own item behind the row. */
    public Object obj;
    /** The row's index letter, "A" to "Z", or "#". */
    public String letter;
    /** Whether this is the first row of its letter (the row that shows the letter header). */
    public boolean isLetter;

    public SortBean(String name) {
        this.name = name;
    }
}
