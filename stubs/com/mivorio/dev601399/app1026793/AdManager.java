// Stand-in for the ad service: no ad network is called. The ads become ready on the next turn of
// the main looper, and a ready banner is a plain placeholder naming its placement.
package com.mivorio.dev601399.app1026793;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdManager {

    private static boolean ready = false;

    public static void loadBannerAd(final Activity activity, LinearLayout container, AdConfig.Placement placement) {
        if (!ready) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    if (activity instanceof MivorioActivity) {
                        ((MivorioActivity) activity).onDelayedAdLoad();
                    }
                }
            });
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad placeholder: " + placement);
        banner.setGravity(Gravity.CENTER);
        banner.setPadding(16, 16, 16, 16);
        banner.setBackgroundColor(Color.rgb(255, 224, 130));
        banner.setTextColor(Color.BLACK);
        container.removeAllViews();
        container.addView(banner);
    }
}
