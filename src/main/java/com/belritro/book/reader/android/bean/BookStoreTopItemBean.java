/*
 * Holds a ranking entry: id, name and its items as string maps.
 */
package com.belritro.book.reader.android.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class BookStoreTopItemBean {
    public int id;
    public String name;
    public ArrayList<HashMap<String,String>> toplist;
}
