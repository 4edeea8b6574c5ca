/*
 * A read-only holder for one slip result's event, market, result and sport ids and names. It has
 * getters only and no constructor or setters, so nothing in this class sets the fields.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

/**
 * A result on the web bet slip, as the page reports it.
 */
public class BetSlipResult {

    /**
     * The event id is a string, while the market, result and sport ids are longs that read 0 when
     * unset.
     */
    private String eventId;
    private String eventName;
    private long marketId;
    private String marketName;
    private long resultId;
    private String resultName;
    private long sportId;

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public long getMarketId() {
        return marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public long getResultId() {
        return resultId;
    }

    public String getResultName() {
        return resultName;
    }

    public long getSportId() {
        return sportId;
    }
}
