package com.lormelia.core.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * A drawn 黄大仙 fortune slip: number, 吉凶 (e.g. "上上"), title and verses (split on "、"),
 * kept with the time it was drawn.
 */
@Table(name = "LQ_HDXInfo")
public class LQ_HDXInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true, autoGen = true)
    public int id;
    @Column(name = "qianNum")
    public int qianNum;
    @Column(name = "xiongji")
    public String xiongji;
    @Column(name = "title")
    public String title;
    @Column(name = "qianci")
    public String qianci;
    @Column(name = "date")
    public Date date;

    public LQ_HDXInfo() {
    }
}
