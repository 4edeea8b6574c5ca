package com.dalmenia.kibana.model;

/**
 * What a Kibana message reports: the event's name and the details built for it.
 */
public class KibanaEventDetails {

    private final String eventName;

    private final Object details;

    public KibanaEventDetails(KibanaEnumType.KibanaEventType eventType, Object details) {
        this.eventName = eventType.name();
        this.details = details;
    }
}
