// Stand-in for the ad service's slot numbering: each call gets the next number.
package com.mivorio.dev601399.app1026793;

import android.app.Activity;

public class AdSlots {

    private static int nextSlot = 0;

    public static synchronized int assign(Activity activity) {
        return nextSlot++;
    }
}
