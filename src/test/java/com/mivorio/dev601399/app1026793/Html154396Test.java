/*
 * Robolectric tests of the Html154396 screen. Each test launches the screen through an
 * ActivityController, then drives it through shadows: WebViewClient and WebChromeClient callbacks,
 * menu clicks, keys and lifecycle steps. The checks cover the last loaded URL, started intents,
 * toasts, dialogs and the log. The request and error helpers build fake WebResourceRequest and
 * WebResourceError objects, so the client callbacks can be called directly without any network.
 */
package com.mivorio.dev601399.app1026793;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebStorage;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Html154396Test {

    /**
     * The same extra key that LinkLauncher.handleMivorioLink and Start put a page under.
     */
    private static final String PAGE = "com.mivorio.dev601399.app1026793.NAVIGATION_PAGE";
    /**
     * INDEX is the page loaded when no page extra is given. OTHER is reached through the extra
     * /other.html, so the extra is a path under the screen's asset folder.
     */
    private static final String INDEX = "file:///android_asset/Html154396/index.html";
    private static final String OTHER = "file:///android_asset/Html154396/other.html";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Html154396> controller;
    private Html154396 activity;
    private ShadowWebView web;

    private void launch(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen is fully shown
        // before its WebView shadow is taken.
        controller = Robolectric.buildActivity(Html154396.class, intent).setup();
        activity = controller.get();
        web = shadowOf(activity.webView);
    }

    private void launch() {
        // Sends the manifest's launcher intent as Android would. The activity class is still fixed
        // to Html154396 by buildActivity.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static void idle() {
        // Runs the tasks posted to the main looper. Among them is the task AdManager posts, which
        // marks the ads ready and calls onDelayedAdLoad.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebResourceRequest request(final String url) {
        // Every request claims to be a main-frame GET with a gesture, so the tests tell a page
        // error from a sub-resource error only by URL.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private boolean open(String url) {
        // false means the WebView loads the URL itself. true means the screen handled it by
        // starting an app, showing a toast or reloading.
        return web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, request(url));
    }

    private void fail(String url) {
        // Reports a failed load of url with ERROR_HOST_LOOKUP and the description offline.
        web.getWebViewClient().onReceivedError(activity.webView, request(url), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "offline"; }
        });
    }

    private void assertStarted(String action, String uri) {
        // getNextStartedActivity removes the oldest recorded start, so the asserts must take
        // starts in order. If nothing was started, the call below fails with a
        // NullPointerException, not an assertion.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void startShowsTitleDefaultPageRefreshAndBanner() {
        launch();
        // Without idle the ad container would still be empty. The first loadBannerAd call only
        // posts a task, and the banner can appear only after it runs.
        idle();
        assertEquals("HTML Archive", activity.getActionBar().getTitle());
        assertEquals(INDEX, web.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertEquals("Refresh", shadowOf(activity).getOptionsMenu().findItem(R.id.refresh).getTitle());
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        assertEquals("Ad placeholder: CONTENT", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void pageExtraOpensThatPageAndAnEmptyOneTheDefault() {
        // /other.html resolves to OTHER, and the empty extra on the second launch acts as no
        // extra.
        launch(new Intent(app, Html154396.class).putExtra(PAGE, "/other.html"));
        assertEquals(OTHER, web.getLastLoadedUrl());
        launch(new Intent(app, Html154396.class).putExtra(PAGE, ""));
        assertEquals(INDEX, web.getLastLoadedUrl());
    }

    @Test
    public void recreateRestoresTheWebView() {
        launch();
        web.pushEntryToHistory(OTHER);
        Bundle saved = new Bundle();
        // recreate saves and restores state on its own. This explicit save only checks that the
        // framework's view hierarchy state is in the bundle.
        controller.saveInstanceState(saved);
        assertTrue(saved.containsKey("android:viewHierarchyState"));
        controller.recreate();
        // Recreation makes a new activity and a new WebView, so the shadow must come from
        // controller.get() again.
        assertEquals(OTHER, shadowOf(controller.get().webView).getLastLoadedUrl());
    }

    @Test
    public void refreshShowsProgressWhileLoadingAndLoadsTheCurrentPage() {
        // Only created, not started or resumed: refresh must already reload at this point.
        controller = Robolectric.buildActivity(Html154396.class).create();
        activity = controller.get();
        web = shadowOf(activity.webView);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(1, web.getReloadInvocations());

        WebViewClient client = web.getWebViewClient();
        // The page start is reported before the screen is visible. After resume the refresh item
        // must still show progress, so the loading state outlives the creation of the menu.
        client.onPageStarted(activity.webView, OTHER, null);
        controller.start().resume().visible();
        idle();
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        // The expanded action view is the progress shown while loading. onPageFinished collapses
        // it, and a new onPageStarted expands it again.
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(activity.webView, OTHER);
        assertFalse(refresh.isActionViewExpanded());
        client.onPageStarted(activity.webView, OTHER, null);
        assertTrue(refresh.isActionViewExpanded());

        // Refresh loads OTHER, the page last reported by onPageStarted, even though the WebView's
        // own last URL is now INDEX.
        activity.webView.loadUrl(INDEX);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(OTHER, web.getLastLoadedUrl());
    }

    @Test
    public void backWalksTheHistoryThenCloses() {
        launch();
        // With history to go back to, the back key steps back in the WebView and the screen stays
        // open.
        web.setCanGoBack(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web.setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both down and up are sent because the framework's default back handling acts on key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksStayInTheWebViewOrOpenTheirApp() {
        launch();
        // Web and file links return false and load inside the WebView.
        assertFalse(open("https://example.com/"));
        assertFalse(open(OTHER));

        // A mivorio link goes through LinkLauncher.handleMivorioLink: the host names the activity,
        // and the path becomes the PAGE extra.
        assertTrue(open("mivorio://Html154396/other.html"));
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html154396.class.getName(), screen.getComponent().getClassName());
        assertEquals("/other.html", screen.getStringExtra(PAGE));

        // A tel link dials, not calls, with the number decoded and stripped of spaces and
        // brackets.
        assertTrue(open("tel:+1%20(555)%20010-9999"));
        assertStarted(Intent.ACTION_DIAL, "tel:+15550109999");
        // smsto keeps its URI and is sent with SENDTO. The schemes in the loop are opened with a
        // VIEW intent of the unchanged URI.
        assertTrue(open("smsto:5550109"));
        assertStarted(Intent.ACTION_SENDTO, "smsto:5550109");
        for (String uri : new String[]{"mailto:a@example.com", "geo:0,0", "market://details?id=x", "vnd.youtube:v1"}) {
            assertTrue(open(uri));
            assertStarted(Intent.ACTION_VIEW, uri);
        }
    }

    @Test
    public void eachLinkShowsItsToastWhenNoAppTakesIt() {
        launch();
        // With activity checks on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. That exception is how each no-app toast is reached.
        shadowOf(app).checkActivities(true);
        // Each link still counts as handled and shows its own message. sms and YouTube share the
        // generic message, and an unknown mivorio screen names the URL instead.
        String[][] cases = {
                {"mivorio://Nope/x.html", "Failed to open mivorio://Nope/x.html"},
                {"tel:5550109", app.getString(R.string.dialer_not_available)},
                {"sms:5550109", app.getString(R.string.no_app_found_to_open_url)},
                {"mailto:a@example.com", app.getString(R.string.no_email_clients_configured)},
                {"geo:0,0", app.getString(R.string.no_app_found_to_open_map_location)},
                {"market://details?id=x", app.getString(R.string.no_app_found_to_open_market_link)},
                {"vnd.youtube:v1", app.getString(R.string.no_app_found_to_open_url)}};
        for (String[] link : cases) {
            assertTrue(open(link[0]));
            // The link is the assertion message, so a failure names its case.
            assertEquals(link[0], link[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aboutBlankReplaysTheLastHandledLink() {
        launch();
        open("tel:5550109");
        shadowOf(activity).getNextStartedActivity();
        // about:blank replays the last link the screen handled itself, so after a tel link it
        // dials the same number again.
        assertTrue(open("about:blank"));
        assertStarted(Intent.ACTION_DIAL, "tel:5550109");

        open("https://example.com/");
        // After an ordinary web link, about:blank reloads that URL in the WebView and starts
        // nothing.
        assertTrue(open("about:blank"));
        assertEquals("https://example.com/", web.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mainPageErrorBlanksTheScreenAndOffersRetry() {
        launch();
        // Marks OTHER as the page being loaded, so the error for OTHER counts as a page error.
        web.getWebViewClient().onPageStarted(activity.webView, OTHER, null);
        fail(OTHER);
        assertEquals("about:blank", web.getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet connection", shadowOf(dialog).getTitle());
        // History is cleared once the blank page finishes, so back does not lead to the failed
        // page.
        web.getWebViewClient().onPageFinished(activity.webView, "about:blank");
        assertTrue(web.wasClearHistoryCalled());

        // Positive retries the failed URL, and the load shows only after idle. Negative just
        // dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(OTHER, web.getLastLoadedUrl());

        // A second failure builds a new dialog, so the latest dialog must be read again.
        fail(OTHER);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void subResourceErrorsAndErrorsInTheBackgroundShowNoDialog() {
        launch();
        web.getWebViewClient().onPageStarted(activity.webView, OTHER, null);
        // An error for a URL other than the started page is ignored. Nothing is blanked, no dialog
        // is shown, and the last load stays INDEX.
        fail("file:///android_asset/Html154396/missing.png");
        assertEquals(INDEX, web.getLastLoadedUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // While paused, a page error still blanks the WebView but shows no dialog.
        controller.pause();
        fail(OTHER);
        assertEquals("about:blank", web.getLastLoadedUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void downloadOpensAViewerForItsTypeElseTheBrowser() throws Exception {
        launch();
        String url = "https://example.com/a.pdf";
        // The arguments are URL, user agent, content disposition, MIME type and length. With
        // activity checks off every start is recorded, so the typed viewer intent comes first.
        web.getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());

        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Main");
        // Only a browser for https is registered. The pdf viewer intent therefore cannot resolve,
        // and the screen falls back to a plain VIEW of the URL with no type.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        web.getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, opened.getDataString());
        assertNull(opened.getType());
    }

    @Test
    public void geolocationIsDeniedAndAStrayPermissionResultIsIgnored() {
        launch();
        final List<Boolean> answers = new ArrayList<Boolean>();
        // The screen answers the geolocation prompt with a denial.
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", new GeolocationPermissions.Callback() {
            public void invoke(String origin, boolean allow, boolean retain) {
                answers.add(allow);
            }
        });
        // A granted result for request code 1 that the test never asked for must neither turn the
        // answer into true nor add a second one.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{0});
        assertEquals(Collections.singletonList(false), answers);
    }

    @Test
    public void databaseQuotaIsTwiceTheEstimate() {
        launch();
        final long[] quota = new long[1];
        // The arguments are origin, database, current quota 0, estimated size 5000, total quota 0
        // and the updater. The new quota is twice the estimate, 5000 gives 10000.
        web.getWebChromeClient().onExceededDatabaseQuota("https://example.com", "db", 0, 5000, 0, new WebStorage.QuotaUpdater() {
            public void updateQuota(long newQuota) {
                quota[0] = newQuota;
            }
        });
        assertEquals(10000, quota[0]);
    }

    @Test
    public void pauseAndResumeReachTheWebView() {
        launch();
        controller.pause();
        // The screen forwards its own pause and resume to the WebView.
        assertTrue(web.wasOnPauseCalled());
        controller.resume();
        assertTrue(web.wasOnResumeCalled());
    }

    @Test
    public void upShowsOnlyWhenAParentIsReachable() {
        launch();
        // None of the screen's parent names resolves to a declared activity, so the checker
        // answers false and the Up arrow stays hidden.
        assertFalse(new MivorioActivity.ParentChecker().isReachable(activity, "material"));
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Home still reaches onOptionsItemSelected. It finds no parent and does not finish, which
        // also shows the screen is not a detail screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void screenIsReportedOnStart() {
        launch();
        // The first line under the tag comes from MivorioActivity.onStart. The type and the title
        // are both HTML Archive for this screen.
        assertEquals("Screen: HTML Archive - HTML Archive", ShadowLog.getLogsForTag("MivorioActivity").get(0).msg);
    }
}
