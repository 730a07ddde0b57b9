/*
 * Holds one comment's user, time, content, source and url as strings.
 */
package com.belritro.book.reader.android.bean;

public class CommentListItemBean {
    public String user;
    public String time;
    public String content;
    public String source;
    public String url;
}
