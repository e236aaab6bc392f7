/*
 * Maps one daily sentence to the local WordInfo table through the xUtils column annotations and,
 * since it extends BmobObject, to a Bmob row as well. Only id has a setter; every other field is
 * read here and not set.
 */
package com.lormelia.core.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import cn.bmob.v3.BmobObject;

/**
 * The sentence of a day (dateline "yyyy-MM-dd") with its author and images; a local table and a
 * Bmob row.
 */
@Table(name = "WordInfo")
public class WordInfo extends BmobObject {
    private static final long serialVersionUID = 1L;

    /**
     * Given by the local database on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "dateline")
    private String dateline;
    @Column(name = "text")
    private String text;
    @Column(name = "author")
    private String author;
    @Column(name = "thumb")
    private String thumb;
    @Column(name = "img")
    private String img;

    public WordInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDateline() {
        return dateline;
    }

    public String getText() {
        return text;
    }

    public String getAuthor() {
        return author;
    }

    public String getThumb() {
        return thumb;
    }

    public String getImg() {
        return img;
    }
}
