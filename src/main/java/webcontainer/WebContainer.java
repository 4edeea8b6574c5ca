package webcontainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.dalmenia.kibana.model.KibanaEventTracker;
import com.norvomex.bwinwebviewengine.EngineWebViewClient;

/**
 * Holds the web page the app shows, driven by EngineWebViewClient.
 */
public class WebContainer {

    /** Listens for SSL errors; returning true lets the client's default handling cancel the load. */
    public interface SslErrorListener {
        boolean onSSLError(WebView view, SslErrorHandler handler, SslError error);
    }

    /** Takes the links to .apk files. */
    public interface DownloadHandler {
        void download(String url);
    }

    /** Decides a link the page opens; true when it was handled outside the page. */
    public interface PageCallback {
        boolean handle(String url);
    }

    /** The page's side of the bridge: window.messageToNative hands each message to it as JSON. */
    public static class JsNativeBridge {
        @JavascriptInterface
        public void sendMessageToNative(String message) {
            KibanaEventTracker.getInstance().logCCBEvent(true, message);
        }
    }

    public boolean isInvalidLobbyLoaded;

    private final Context context;
    private final WebView webView;
    private final boolean usesCcbWrapper;
    private SslErrorListener sslErrorListener;
    private DownloadHandler downloadHandler;
    private PageCallback pageCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public WebContainer(Context context, boolean usesCcbWrapper) {
        this.context = context;
        this.usesCcbWrapper = usesCcbWrapper;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new EngineWebViewClient(this));
        webView.addJavascriptInterface(new JsNativeBridge(), "JsNativeBridge");
    }

    public Context getContext() {
        return context;
    }

    public boolean usesCcbWrapper() {
        return usesCcbWrapper;
    }

    public SslErrorListener getSslErrorListener() {
        return sslErrorListener;
    }

    /**
     * Passes the event's JSON to the page as a "messageFromNative" event, its detail the JSON, and
     * logs it as a CCB event to the page.
     */
    public void dispatchEvent(String json) {
        KibanaEventTracker.getInstance().logCCBEvent(false, json);
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('messageFromNative', {detail: "
                + json + "}));", null);
    }

    public WebView getCurrentWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        isInvalidLobbyLoaded = false;
        webView.loadUrl(url);
    }

    public DownloadHandler getDownloadHandler() {
        return downloadHandler;
    }

    public PageCallback getPageCallback() {
        return pageCallback;
    }

    public void setSslErrorListener(SslErrorListener sslErrorListener) {
        this.sslErrorListener = sslErrorListener;
    }

    public void setDownloadHandler(DownloadHandler downloadHandler) {
        this.downloadHandler = downloadHandler;
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }
}
