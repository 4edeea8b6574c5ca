package com.dalmenia.kibana.model;

/**
 * One call to an outside API: its type, URL, response and whether it succeeded.
 */
public class KibanaAPIDetailsEvent {

    private String requestType;

    private String requestUrl;

    private String response;

    private String responseStatus;

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }
}
