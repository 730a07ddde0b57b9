/* Stand-in for Baidu's app-offers ad wall (com.baidu.mobads.appoffers): an ad service, so it shows nothing. */
package com.baidu.mobads.appoffers;

import android.content.Context;

public class OffersManager {
    public static void showOffers(Context context) {
    }
}
