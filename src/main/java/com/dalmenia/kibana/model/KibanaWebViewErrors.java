/*
 * Describes one WebView loading failure as three strings: the URL, an error code and a message.
 * Instances are created through WebViewErrBuilder, but unlike the other builder-made models each
 * field also has a public getter and setter, so a built instance can still be changed afterwards.
 */
package com.dalmenia.kibana.model;

public class KibanaWebViewErrors {

    private String url;

    /**
     * Stored as text, so a numeric code has to be converted to a String before it is set.
     */
    private String errorCode;

    private String errorMsg;

    private KibanaWebViewErrors(WebViewErrBuilder builder) {
        url = builder.url;
        errorCode = builder.errorCode;
        errorMsg = builder.errorMsg;

    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) { this.url = url;}


    public static class WebViewErrBuilder {


        private String url;

        private String errorCode;

        private String errorMsg;

        public WebViewErrBuilder url(String url) {
            this.url = url;
            return this;
        }

        public WebViewErrBuilder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public WebViewErrBuilder errorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }


        public KibanaWebViewErrors build() {
            return new KibanaWebViewErrors(this);
        }


    }
}
