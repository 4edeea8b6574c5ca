package com.dalmenia.betdroid_lib.search;

/**
 * A result (selection) of an event's market, as it is added to the bet slip.
 */
public class Result
{
    private long id;
    private String name;
    private long realMarketId;
    private String marketName;
    private String eventID;
    private String eventName;
    private Long sportID;

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public long getRealMarketId()
    {
        return realMarketId;
    }

    public String getMarketName()
    {
        return marketName;
    }

    public String getEventID()
    {
        return eventID;
    }

    public String getEventName()
    {
        return eventName;
    }

    public Long getSportID()
    {
        return sportID;
    }
}
