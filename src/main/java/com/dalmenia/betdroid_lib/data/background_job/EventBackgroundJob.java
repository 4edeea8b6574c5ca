/*
 * Loads one event, filtered to a single market group and to live or non-live data, through a
 * blocking SearchManager lookup that BackgroundJob.doUpdate runs, and wraps the result in an
 * EventInfo.
 */
package com.dalmenia.betdroid_lib.data.background_job;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.data.info.EventInfo;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.SearchManager;

public class EventBackgroundJob extends BackgroundJob<EventInfo>
{
    private final String eventGlobalId;
    private final long marketGroupId;
    private final boolean isLive;

    public EventBackgroundJob(String eventGlobalId, long marketGroupId,boolean isLive)
    {
        this.eventGlobalId = eventGlobalId;
        this.marketGroupId = marketGroupId;
        this.isLive = isLive;
    }
    
    /**
     * Returns the ID of the marketgroup to display or data update
     */
    public long getMarketGroupId()
    {
        return marketGroupId;
    }

    @Override
    public EventInfo requestData()
    {
        // Runs on whatever thread calls doUpdate; if this throws, the log line below is skipped
        // and doUpdate stores the exception.
        Event event = SearchManager.instance().getEventByIdWithMarketGroupFilter(eventGlobalId, marketGroupId, isLive);
        AppLogger.info(AppLogger.LogCategory.BCA, "EventDataAdapter.requestData " + eventGlobalId + " marketID: " + marketGroupId);
        return new EventInfo(event);
    }
}
