/*
 * Abstract base activity whose subclasses answer fixed questions: the layout, the toolbar, whether
 * it is a detail screen, and its parent names. These answers drive a shared lifecycle. onCreate
 * sets the content, then configures the action bar and the status bar colour, and onStart logs the
 * screen. Up either finishes a detail screen or restarts the first declared parent. ParentChecker
 * resolves parent names to declared activity classes through the PackageManager and caches
 * reachability per activity class and style.
 */
package com.mivorio.dev601399.app1026793;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the app's screens: sets the content and the action bar up, reports the screen
 * and navigates Up.
 */
public abstract class MivorioActivity extends Activity {

    private static final String TAG = "MivorioActivity";

    /**
     * Called first in onCreate, before the action bar or the window colour is touched.
     */
    protected abstract void setContentView();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Up targets in order of preference. Each is either a simple name, resolved in this app's
     * package, or a fully qualified class name.
     */
    public abstract String[] getParentClassNamesArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView();

        // getActionBar is null under a theme without an action bar, and then all toolbar settings
        // are skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            } else if (isDetailActivity() || isParentReachable()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        if (getHandleCustomWindowColor()) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Stand-in for the analytics service: the screen is reported to the log only.
        Log.i(TAG, "Screen: " + getActivityTypeForAnalytics() + " - " + getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than Up go to the framework default. For home the method always returns
        // true, so a click that finds no parent is still consumed and does nothing.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (isDetailActivity()) {
            // A detail screen goes back to whatever opened it instead of starting a parent.
            finish();
        } else {
            String parent = ParentChecker.findParent(this);
            if (parent != null) {
                // CLEAR_TOP closes the screens above an existing instance of the parent in the
                // task, instead of stacking a new copy on top.
                startActivity(new Intent().setClassName(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
        return true;
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /** Called by the ads when they arrive after the screen asked for them. */
    public void onDelayedAdLoad() {
    }

    /**
     * Keeps one answer per key for the checker's lifetime. A new checker starts empty, and answers
     * are never invalidated.
     */
    public static class ParentChecker {

        private final Map<String, Boolean> answers = new HashMap<String, Boolean>();

        public boolean isReachable(MivorioActivity activity, String style) {
            // The style only separates cache entries, as in
            // com.mivorio.dev601399.app1026793.Html154396/material. It plays no part in the lookup
            // itself.
            String key = activity.getClass().getName() + "/" + style;
            Boolean reachable = answers.get(key);
            if (reachable == null) {
                reachable = findParent(activity) != null;
                answers.put(key, reachable);
            }
            return reachable;
        }

        static String findParent(MivorioActivity activity) {
            // Names are tried in array order and the first declared activity wins. An empty array,
            // or no declared name, gives null.
            for (String name : activity.getParentClassNamesArray()) {
                String className = findActivity(activity, name);
                if (className != null) {
                    return className;
                }
            }
            return null;
        }

        /** The class name of the activity this app declares under the name, else null. */
        static String findActivity(Context context, String name) {
            // Html154396 becomes com.mivorio.dev601399.app1026793.Html154396, while a dotted name
            // is used as it stands.
            String className = name.indexOf('.') < 0 ? context.getPackageName() + "." + name : name;
            try {
                // getActivityInfo throws NameNotFoundException when the app declares no such
                // activity. That exception is the existence test, and the returned info is not
                // used.
                context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0);
                return className;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
