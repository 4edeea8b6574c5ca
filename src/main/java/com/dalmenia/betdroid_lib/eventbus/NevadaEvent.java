package com.dalmenia.betdroid_lib.eventbus;

/**
 * Posted on the app's bus by the Nevada login screen for the home to act on.
 */
public class NevadaEvent {

    public enum EventType {
        POST_LOGIN,
        FORGOT_PIN,
        REGISTER
    }

    private final EventType eventType;

    public NevadaEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
