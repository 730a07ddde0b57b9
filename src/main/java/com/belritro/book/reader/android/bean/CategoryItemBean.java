/*
 * Holds a category's id, name, parent name and a list of string-map descriptions.
 */
package com.belritro.book.reader.android.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryItemBean {
    public String parent;
    public String name;
    public int cid;
    public ArrayList<HashMap<String,String>> desc;
}
