package com.lormelia.core.module.astro;

/**
 * A sign's archive from astro.db. label, keyword and meet hold JSON lists of {name, value}
 * (AstroArchivesInfo).
 */
public class AstroDbInfo {
    public String info;
    public String label;
    public String keyword;
    public String meet;
}
