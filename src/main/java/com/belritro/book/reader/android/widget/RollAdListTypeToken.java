/*
 * Subclasses Gson's TypeToken so that getType returns ArrayList<RollAdBean>, which
 * RollAdLoadCallback passes to the JSON parser.
 */
package com.belritro.book.reader.android.widget;

import com.google.gson.reflect.TypeToken;
import com.belritro.book.reader.android.bean.RollAdBean;

import java.util.ArrayList;

final class RollAdListTypeToken extends TypeToken<ArrayList<RollAdBean>> {
    final RollAdLoadCallback parent;

    RollAdListTypeToken(RollAdLoadCallback callback) {
        super();
        parent = callback;
    }
}
