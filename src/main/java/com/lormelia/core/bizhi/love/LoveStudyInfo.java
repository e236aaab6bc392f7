package com.lormelia.core.bizhi.love;

import java.io.Serializable;

/**
 * A 恋爱学堂 article: its id, question (the title) and cover.
 */
public class LoveStudyInfo implements Serializable {
    public String id = "";
    public String problem = "";
    public String cover = "";
}
