/*
 * Command-line runner that starts the app's launch screen in Robolectric and prints its title,
 * page, menu items and banners. main hands the optional page to the single test through the
 * start.page system property, because JUnitCore runs the test rather than main calling it. Traces
 * of failures go to stderr, and the exit status is 0 only when the test passed.
 */
package com.mivorio.dev601399.app1026793;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android would, from its launcher intent, and prints what the
 * screen shows. Usage: Start [/page.html]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // With no argument the property is empty, and start then adds no extra, so the screen
        // shows its default page.
        System.setProperty("start.page", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String page = System.getProperty("start.page", "");
        if (!page.isEmpty()) {
            // The same extra LinkLauncher sets: a value such as /other.html opens that asset page.
            intent.putExtra("com.mivorio.dev601399.app1026793.NAVIGATION_PAGE", page);
        }
        // The screen's class is read from the manifest's launcher intent, so the runner names no
        // screen. The unchecked cast from Class.forName is why the warning is suppressed.
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs the task AdManager posted, so the banner is in place before anything is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + activity.getActionBar().getTitle());
        // The WebView is looked up by id, because the screen's class is known here only as
        // Activity.
        WebView webView = activity.findViewById(R.id.webView1);
        System.out.println("Page: " + shadowOf(webView).getLastLoadedUrl());
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        for (int i = 0; i < ads.getChildCount(); i++) {
            System.out.println("Banner: " + ((TextView) ads.getChildAt(i)).getText());
        }
    }
}
