/*
 * An immutable pair of id and text. ContentDAO uses the id alone as the key for a favourite.
 */
package com.thepopapp.common.model;

/**
 * One phrase. The id holds the language too, since each language numbers its own phrases.
 */
public class ContentVO {
    public final String id;
    public final String content;

    public ContentVO(String id, String content) {
        this.id = id;
        this.content = content;
    }
}
