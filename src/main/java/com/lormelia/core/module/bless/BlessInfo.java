package com.lormelia.core.module.bless;

import java.io.Serializable;

/**
 * A blessing text of one kind (e.g. "生日"), as the bless list API sends it.
 */
public class BlessInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String words;
}
