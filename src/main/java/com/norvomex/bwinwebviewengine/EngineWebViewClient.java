/*
 * Handles page lifecycle events and requests for the WebView owned by a WebContainer host, reading
 * the host's flags, listeners and callbacks at each step. When a page starts and the host does not
 * use the CCB wrapper, or the URL contains promo.brand.example, it defines window.messageToNative
 * so page script can reach JsNativeBridge. When the host does use the wrapper, requests for
 * inject_wrapper_ccb.js are answered from a bundled asset instead. Finished loads are reported to
 * the host as ON_PAGE_LOAD events, and load, HTTP and SSL errors go to KibanaEventTracker.
 * Navigations are routed to the download handler, the dialer or the host's page callback.
 */
package com.norvomex.bwinwebviewengine;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import asynctask.AppLogger;

import com.dalmenia.kibana.model.KibanaEventTracker;

import webcontainer.WebContainer;

public class EngineWebViewClient extends WebViewClient {
    /**
     * Every callback reads the context, the current WebView, flags and listeners through this
     * reference.
     */
    public final WebContainer host;

    public EngineWebViewClient(WebContainer host) {
        this.host = host;
    }

    /**
     * Returns wrapper js
     */
    public final String getWrapperJsScript() {
        // Unlike the script injected in onPageStarted, this one also logs each message to the
        // console before passing its JSON form to JsNativeBridge.sendMessageToNative. In this
        // class it is injected only for QA environments, from onPageFinished.
        return "window.messageToNative = function messageToNative(message) {\n" +
                "    console.log(message);\n" +
                "    JsNativeBridge.sendMessageToNative(JSON.stringify(message));\n" +
                "}";
    }

    /**
     * A plain substring test on the whole URL, so a path or query that contains the file name also
     * matches, for example a URL ending in inject_wrapper_ccb.js?v=2. Callers rule out null and
     * empty URLs first.
     */
    public final boolean isCcbWrapperJs(String url) {
        AppLogger.info("single-webview", "isccbWrapperjs--"
                + url.contains("inject_wrapper_ccb.js"));
        return url.contains("inject_wrapper_ccb.js");
    }

    public final WebResourceResponse getWrapperJsResource() throws Exception {
        AppLogger.info("single-webview", "getWrapperJsResource");
        // Serves the bundled asset javascript/inject_wrapper_ccb.js as UTF-8 JavaScript. open()
        // throws if the asset is absent; both callers catch that and fall back to super, so the
        // request goes to the network.
        return new WebResourceResponse("text/javascript", "UTF-8"
                , host.getContext().getAssets().open("javascript/inject_wrapper_ccb.js"));
    }

    public String getEnvName() {
        // Reads envName from the private env_prefs file. It returns null when nothing is stored,
        // and onPageFinished treats that as not QA.
        SharedPreferences prefs = host.getContext().getSharedPreferences("env_prefs", Context.MODE_PRIVATE);
        String envName = prefs.getString("envName", null);
        return envName;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Injects the bridge when the host has no CCB wrapper, and also for any URL containing
        // promo.brand.example. The script goes to host.getCurrentWebView(), not to the view
        // argument.
        if (!host.usesCcbWrapper() || (url.contains("promo.brand.example"))) {
            try {
                // evaluateJavascript exists from KitKat (API 19) on. Older versions run the same
                // code as a javascript: URL through loadUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    host.getCurrentWebView().evaluateJavascript("window.messageToNative = function messageToNative(message) {\n" +
                            "    JsNativeBridge.sendMessageToNative(JSON.stringify(message));\n" +
                            "}", null);
                } else {
                    host.getCurrentWebView().loadUrl("javascript:window.messageToNative = function messageToNative(message) {\n" +
                            "    JsNativeBridge.sendMessageToNative(JSON.stringify(message));\n" +
                            "}");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLogger.info("single-webview-finished", "url-" + url);
        super.onPageFinished(view, url);

        // Reports every finished load to the host as a JSON string with the URL under parameters.
        // This happens before the QA check, so it runs in all environments.
        host.dispatchEvent("{\"eventName\": \"ON_PAGE_LOAD\"," +
                "\"parameters\":{\"URL\":\"" + url + "\"}}");

        try {
            String envName = getEnvName();
            AppLogger.error("Performance", "getGlobalEnvironment===" + envName);
            // The match is a case-insensitive prefix test: an envName of "QA2" or "qa-stage" gets
            // the logging wrapper, while null, empty or "prod" skips it. When it runs, it replaces
            // any messageToNative defined at page start.
            if (!TextUtils.isEmpty(envName) && envName.toLowerCase()
                    .startsWith("qa")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    host.getCurrentWebView().evaluateJavascript(getWrapperJsScript(), null);
                } else {
                    host.getCurrentWebView().loadUrl("javascript:" + getWrapperJsScript());
                }
                AppLogger.error("Performance", "onPageFinished===" +
                        " wrapper JS function added manually..");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.error("Performance", "onPageFinished===" + url);
        AppLogger.info("single-app", "webcontainer-isInvalidLobbyLoaded--" + host.isInvalidLobbyLoaded);

        // Latches the flag to true after the first finished load; nothing in this class resets it.
        if (!host.isInvalidLobbyLoaded) {

            host.isInvalidLobbyLoaded = true;
        }

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Both branches send the same values: the view's current URL rather than the failing
        // request's URL, the numeric error code as text, and the description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KibanaEventTracker.getInstance().sendWebViewError(view.getUrl(), String.valueOf(error.getErrorCode()), error.getDescription().toString());
        } else {
            KibanaEventTracker.getInstance().sendWebViewError(view.getUrl(), String.valueOf(error.getErrorCode()), error.getDescription().toString());

        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Sends the status code as text (404 becomes "404") and the reason phrase against the
            // page URL, so a failed subresource is logged under the page that loaded it.
            KibanaEventTracker.getInstance().sendWebViewError(view.getUrl(), String.valueOf(errorResponse.getStatusCode()), errorResponse.getReasonPhrase());
        } else {
            KibanaEventTracker.getInstance().sendWebViewError(view.getUrl(), String.valueOf(errorResponse.getStatusCode()), errorResponse.getReasonPhrase());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // With no listener, super is never called here. With a listener, super, whose default
            // behaviour cancels the load, runs only when the listener returns true.
            if (host.getSslErrorListener() != null) {
                if (host.getSslErrorListener().onSSLError(view, handler, error)) {
                    super.onReceivedSslError(view, handler, error);
                }
            }
            // Tracking and the local broadcast happen on every SSL error, whatever the listener
            // answered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KibanaEventTracker.getInstance().sendWebViewError(view.getUrl(), String.valueOf(error.getPrimaryError()), error.toString());
            } else {
                KibanaEventTracker.getInstance().sendWebViewError(view.getUrl(), String.valueOf(error.getPrimaryError()), error.toString());
            }
            // The broadcast extra carries the SslError's toString text, under the same "ssl_error"
            // key as the action.
            Intent intent = new Intent("ssl_error");
            intent.putExtra("ssl_error", error.toString());
            LocalBroadcastManager.getInstance(host.getContext()).sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.error("Performance", "exception in SSLError handling::" + e.toString());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The annotation does not stop this code running on older devices, hence the explicit
        // check. The String overload below handles devices before Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            // Intercepts only when the host uses the wrapper. If opening the asset fails, the code
            // falls through to super, which loads the URL normally.
            if (host.usesCcbWrapper() && !TextUtils.isEmpty(url)
                    && isCcbWrapperJs(url)) {
                try {
                    return getWrapperJsResource();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any URL containing .apk anywhere goes to the download handler, and the WebView does not
        // navigate. With no handler set, the URL falls through to the checks below.
        if (url.contains(".apk") && host.getDownloadHandler() != null) {
            host.getDownloadHandler().download(url);
            return true;
        }
        try {
            // tel: links always return true, so the WebView never tries to load them. The dialer
            // opens only when some activity resolves ACTION_DIAL.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                // check if device support the ACTION_DIAL before start the activity
                if (intent.resolveActivity(host.getContext().getPackageManager()) != null) {
                    host.getContext().startActivity(intent);
                }
                return true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.info("Performance", "shouldOverrideUrlLoading===" + url);
        // When a page callback is registered, its answer decides every remaining URL; returning
        // true stops the WebView from loading it.
        if (host.getPageCallback() != null) {
            return host.getPageCallback().handle(url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Mirrors the Lollipop overload for older devices. On Lollipop and later this method just
        // defers to super.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (host.usesCcbWrapper() && !TextUtils.isEmpty(url)
                    && isCcbWrapperJs(url)) {
                try {
                    return getWrapperJsResource();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.shouldInterceptRequest(view, url);
    }
}
