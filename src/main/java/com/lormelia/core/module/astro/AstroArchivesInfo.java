package com.lormelia.core.module.astro;

import java.io.Serializable;

/**
 * One {name, value} entry of a sign's label, keyword or meet list.
 */
public class AstroArchivesInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String value;
}
