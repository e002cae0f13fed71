/*
 * Hosts a WebView that shows bundled HTML content and decides, for each link tapped, whether it
 * loads in the WebView or goes to another app. onCreate configures the view, attaches WebClient
 * for navigation and load errors and ChromeClient for geolocation prompts and storage quota, then
 * loads a URL from the launching intent, the saved state or a default string resource. WebClient
 * records the current page and loading state in fields that the refresh menu item and the retry
 * dialog read, and its lastUrl lets a later about:blank navigation replay the previous link. A
 * geolocation prompt that needs a runtime permission is parked in two fields until
 * onRequestPermissionsResult answers it with request code 1. The lifecycle hooks pause and resume
 * the WebView and cookie syncing, and keep a resumed flag so error dialogs appear only while the
 * activity is in the foreground.
 */
package com.mivorio.dev601399.app1026793;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html154396 extends MivorioActivity {

    /**
     * -1 marks a slot not yet assigned; onCreate fills it only while it still holds -1.
     */
    int adSlot = -1;
    WebView webView;

    private int pageErrorCode = -1;
    /**
     * When true, links other than local ones open in an external browser instead of the WebView,
     * and sms/smsto links skip their own branch and take that same external path.
     */
    private boolean useExternalHandler = false;
    /**
     * Set true in onPageStarted and false in onPageFinished, so a menu built while a page is still
     * loading can start the refresh animation late.
     */
    private boolean pageLoading = false;
    /**
     * Gates both the WebView geolocation setting in onCreate and ChromeClient's answer; while
     * false, every prompt is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives four zoom settings together in onCreate: built-in controls, zoom support, overview
     * mode and wide viewport.
     */
    private boolean zoomEnabled = true;
    /**
     * Holds a geolocation prompt while a runtime permission request is in flight;
     * onRequestPermissionsResult invokes it and clears both fields.
     */
    private GeolocationPermissions.Callback pendingLocationCallback = null;
    private String pendingLocationOrigin = null;
    /**
     * Fine and coarse location are always requested together, with request code 1.
     */
    private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * True between onResume and onPause; handleLoadError shows its retry dialog only while this is
     * true.
     */
    private boolean resumed;

    MenuItem refreshItem;
    /**
     * Last page started other than about:blank; the refresh item and the retry dialog reload it,
     * and handleLoadError ignores failures for any other URL.
     */
    private String currentUrl;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        // Set the contentView
        setContentView(R.layout.webview_main);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Html154396_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /** Called when the activity is first created. */
    @SuppressLint({"DefaultLocale", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (adSlot == -1) {
            adSlot = AdSlots.assign(this);
        }

        setToolbarTitle(R.string.Html154396_activity_title);

        // Instantiate this so that CookieSyncManager can do its thing. According to
        // documentation for CookieSyncManager, there is no need to keep a reference to it.
        CookieSyncManager.createInstance(Html154396.this);

        // onSaveInstanceState and onKeyDown use webView without a null check, so it must be found
        // here before they run.
        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeClient());
        // Only turns geolocation on; ChromeClient still checks the same flag before granting
        // anything.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new WebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database path is built from the package name, giving /data/data/<package>/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // Android Lollipop introduced new settings for using cookies in webviews.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These two calls exist only from Lollipop on, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Zoom
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // On-screen zoom buttons stay hidden even when zoomEnabled turns on pinch zoom.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Handle downloads
        webView.setDownloadListener(new DownloadListener()
        {
            // Hands the download URL to any app that can view its MIME type; when none exists, the
            // URL goes to a browser through LinkLauncher instead.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try
                {
                    startActivity(intent);
                } catch (ActivityNotFoundException e)
                {
                    LinkLauncher.openInBrowser(webView.getContext(), url);
                }
            }
        });

        // If an explicit URL was passed, use that
        String explicitURL = "";
        Intent intent = getIntent();
        if (intent != null) {
            explicitURL = intent.getStringExtra("com.mivorio.dev601399.app1026793.NAVIGATION_PAGE");
        }
        if (explicitURL != null && !explicitURL.equals(""))
        {
            explicitURL = "file:///android_asset/Html154396" + explicitURL;
            webView.loadUrl(explicitURL);
        }
        else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        else {
            // Load the default content
            webView.loadUrl(getString(R.string.Html154396_webview_content));
        }

        // The same banner placement is loaded again from onDelayedAdLoad.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadBannerAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    /* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // If onPageStarted ran before the menu existed, refreshItem was null then, so the
        // animation is started here when a load is still in progress.
        refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadBannerAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // WebView.onPause is called by name through reflection; if the method can't be found or
        // called, the exception is caught and nothing happens.
        invokeWebViewMethod("onPause");

        // Cookie syncing stops while in the background and restarts in onResume.
        CookieSyncManager.getInstance().stopSync();

        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        // Code 1 is the request code ChromeClient uses for location permissions.
        case 1:
            // With no pending prompt, the result is passed on to the superclass like any other
            // request.
            if (pendingLocationCallback != null && pendingLocationOrigin != null) {
                boolean enabled = false;
                // Access is allowed only if there is at least one result and every result is
                // granted: [GRANTED, DENIED] gives false, and an empty array also gives false.
                if (grantResults.length > 0) {
                    enabled = true;
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            enabled = false;
                            break;
                        }
                    }
                }

                // The third argument false asks the WebView not to retain the decision, so the
                // origin is asked again next time.
                pendingLocationCallback.invoke(pendingLocationOrigin, enabled, false);
                pendingLocationCallback = null;
                pendingLocationOrigin = null;
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();

        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the WebView history so onCreate can restore it when no explicit URL is passed.
        webView.saveState(outState);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     *
     * Look for Back key presses and back up through the web page history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Check if the key event was the Back key and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior
        return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     *
     * Called whenever an options menu item is tapped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.refresh:
            // loadUrl of currentUrl is preferred to reload because after a load error the view
            // shows about:blank, which reload would only load again, while currentUrl still names
            // the failed page.
            if (webView != null) {
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }

            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    /**
     * WebViewClient subclass loads all hyperlinks after the initial one
     * in the app's own WebView
     */
    private final class WebClient extends WebViewClient {
        /**
         * Last URL this client handled or let through; an about:blank navigation replays or
         * reloads it.
         */
        String lastUrl = "";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Skipping about:blank keeps currentUrl on the failed page after handleLoadError
            // blanks the view, which the retry and refresh paths rely on.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }

            pageLoading = true;

            startRefreshAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            pageLoading = false;

            // The menu may not have been created yet, so refreshItem can still be null.
            if (refreshItem != null) {
                android.support.v4.view.g.a(refreshItem);
            }

            // Cookies are flushed after every finished page.
            CookieSyncManager.getInstance().sync();

            // Clearing history once the blank page finishes makes canGoBack false, so after a load
            // error the next Back goes to the default activity handling.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String newUrl)
        {
            // A null or empty URL is consumed without loading and stored as lastUrl.
            if (newUrl == null || newUrl.equals("")) {
                lastUrl = newUrl;
                return true;
            }
            else {
                return handleUrlOverride(view, Uri.parse(newUrl));
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
            // The request-based variant from API 24 runs the same logic.
            return handleUrlOverride(view, request.getUrl());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl)
        {
            // Both error callbacks pass the failing URL to handleLoadError, which acts only when
            // it matches currentUrl, so a failed image or script on a loaded page does not blank
            // it.
            handleLoadError(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            handleLoadError(view, request.getUrl().toString());
        }

        @Override
        public void onLoadResource(WebView view, String s) {
        }

        /**
         * Blanks the view and, in the foreground, offers a retry dialog, but only for a failure of
         * the page in currentUrl.
         */
        private void handleLoadError(final WebView webView, final String url) {

            if ((Html154396.this.currentUrl != null) && Html154396.this.currentUrl.equals(url))
            {
                // Blank the screen and offer a retry if the activity is in the foreground
                webView.loadUrl("about:blank");
                // No dialog is shown for an activity that is paused or finishing; the page is
                // still blanked.
                if (resumed && !isFinishing()) {
                    android.support.v7.app.c.a builder = new android.support.v7.app.c.a(Html154396.this);
                    builder.a("No Internet connection");
                    builder.b("Please check your connection and try again.");
                    builder.a("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // currentUrl still names the failed page because onPageStarted skipped
                            // about:blank.
                            if (Html154396.this.currentUrl != null)
                            {
                                webView.loadUrl(Html154396.this.currentUrl);
                            }
                        }
                    });
                    builder.b("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    builder.a().show();
                }
            }
        }

        /**
         * Returns true when the link was handled here and the WebView must not load it, false to
         * let the WebView load it. The checks run in order, so app links and the tel, sms, mailto,
         * geo, market and vnd.youtube schemes are taken before the external-handler branch; most
         * branches also update lastUrl.
         */
        private boolean handleUrlOverride(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String newUrl = uri.toString();

            // App links are consumed even when LinkLauncher fails; only a toast reports the
            // failure.
            if (LinkUtils.isMivorioLink(uri)) {
                // Something else we handle in Mivorio.
                if (!LinkLauncher.handleMivorioLink(Html154396.this, uri)) {
                    String msg = Html154396.this.getString(R.string.failed_to_open_url, LinkUtils.toDisplayUrl(uri));
                    Toast.makeText(Html154396.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // The dialer gets the normalized phone URI; a missing dialer shows the given
                // toast.
                launchAction(Intent.ACTION_DIAL, UriTransformer.applyFlags(LinkUtils.normalizePhoneUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!useExternalHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // sms and smsto links go through the messaging intent only while
                // useExternalHandler is false.
                launchIntentForUri(UriTransformer.applyFlags(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                launchAction(Intent.ACTION_VIEW, UriTransformer.applyFlags(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                launchAction(Intent.ACTION_VIEW, UriTransformer.applyFlags(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                launchAction(Intent.ACTION_VIEW, UriTransformer.applyFlags(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                launchAction(Intent.ACTION_VIEW, UriTransformer.applyFlags(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (useExternalHandler) {
                Uri finalUri = null;
                String finalUrl = null;
                try {
                    // Local links still load in the WebView even in external mode.
                    if (LinkUtils.isLocalLink(uri)) {
                        lastUrl = newUrl;
                        return false;
                    }

                    finalUri = UriTransformer.resolve(uri);
                    finalUrl = finalUri.toString();

                    try {
                        LinkLauncher.openInBrowser(view.getContext(), finalUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Html154396.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = finalUrl;
                    return true;
                } catch (Exception e) {
                    // At this point, the link is failed.
                    String msg;
                    if (LinkUtils.isLocalLink(uri)) {
                        msg = Html154396.this.getString(R.string.failed_to_open_url, LinkUtils.formatForDisplay(LinkUtils.toDisplayUrl(uri)));
                    } else if (finalUri != null) {
                        msg = Html154396.this.getString(R.string.failed_to_open_url, LinkUtils.toDisplayUrl(finalUri));
                        Toast.makeText(Html154396.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        lastUrl = finalUrl;
                        return true;
                    } else {
                        msg = Html154396.this.getString(R.string.failed_to_open_url, LinkUtils.toDisplayUrl(uri));
                    }
                    Toast.makeText(Html154396.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    lastUrl = newUrl;
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(newUrl)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(newUrl)) {
                // Replay the last URL if it used one of the schemes handled above,
                // otherwise load it in the WebView again.

                Uri lastUri = Uri.parse(lastUrl);
                String lastScheme;
                boolean replay = false;
                if (lastUri != null) {
                    lastScheme = lastUri.getScheme();
                    replay = "mivorio".equals(lastScheme) ||
                            "tel".equals(lastScheme) ||
                            "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) ||
                            "market".equals(lastScheme) ||
                            "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) ||
                            "smsto".equals(lastScheme);
                }
                if (replay) {
                    handleUrlOverride(view, lastUri);
                    return true;
                } else {
                    view.loadUrl(lastUrl);
                    return true;
                }

            } else {
                // Any other URL is remembered and left to the WebView to load.
                lastUrl = newUrl;
                return false;
            }
        }

        /**
         * lastUrl is set before launching so a following about:blank replays this link. On any
         * failure a toast is shown when errorStringId is nonzero, and false is returned; callers
         * in handleUrlOverride still return true.
         */
        private boolean launchAction(String action, Uri uri, int errorStringId) {
            lastUrl = uri.toString();

            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            }
            catch (Exception e) {
                if (errorStringId != 0) {
                    Toast.makeText(getApplicationContext(), errorStringId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Same pattern as launchAction, but the intent comes from LinkLauncher and a failure
         * always shows the generic toast.
         */
        private boolean launchIntentForUri(Uri uri, String scheme) {
            lastUrl = uri.toString();

            try {
                Intent intent = LinkLauncher.createMessagingIntent(uri, scheme);
                startActivity(intent);
                return true;
            }
            catch (Exception e) {
                Toast.makeText(Html154396.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    private final class ChromeClient extends WebChromeClient {

        @Override
        // Enable geolocation for the WebView
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ActivityCompat.checkSelfPermission(Html154396.this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(Html154396.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                }
                else {
                    // Request permission
                    pendingLocationCallback = callback;
                    pendingLocationOrigin = origin;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html154396.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html154396.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        android.support.v7.app.c.a builder = new android.support.v7.app.c.a(Html154396.this);
                        String msg = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button denies at once; the positive button starts
                                // the permission request, whose result comes back with code 1.
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html154396.this, locationPermissions, 1);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog without a button also denies the pending
                                // prompt.
                                pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                            }
                        };
                        builder.b(msg).a(listener).b(listener).a(cancelListener);
                        builder.a().show();
                    } else {
                        ActivityCompat.requestPermissions(Html154396.this, locationPermissions, 1);
                    }
                }
            }
            else {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        // Grant twice the estimated size for local storage
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The quota is set to twice the estimate, whatever currentQuota is: an estimate of 5
            // MB becomes 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it; missing view, missing
     * method or a failing call all end as a silent no-op.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * The menu may not exist yet; onCreateOptionsMenu calls this again when pageLoading is still
     * true.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.g.b(refreshItem);
        }
    }

}
