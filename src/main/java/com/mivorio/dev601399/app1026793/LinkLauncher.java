/*
 * Static helpers that turn a link into an Intent and start it. A web URL goes to whichever app can
 * view it. A mivorio link is routed to one of this app's own activities, which
 * MivorioActivity.ParentChecker.findActivity looks up in the manifest before anything is started.
 */
package com.mivorio.dev601399.app1026793;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class LinkLauncher {

    private LinkLauncher() {
    }

    /** Throws ActivityNotFoundException when no app can open the URL. */
    public static void openInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static Intent createMessagingIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    /**
     * Opens mivorio://SCREEN/page.html in this app's activity SCREEN, with the page as its
     * NAVIGATION_PAGE. Returns false when the app has no such screen.
     */
    public static boolean handleMivorioLink(Activity activity, Uri uri) {
        String screen = uri.getHost();
        String className = screen == null ? null : MivorioActivity.ParentChecker.findActivity(activity, screen);
        if (className == null) {
            return false;
        }
        Intent intent = new Intent().setClassName(activity, className);
        String path = uri.getPath();
        if (path != null && !path.isEmpty()) {
            intent.putExtra("com.mivorio.dev601399.app1026793.NAVIGATION_PAGE", path);
        }
        activity.startActivity(intent);
        return true;
    }
}
