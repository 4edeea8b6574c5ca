/*
 * Info that carries one loaded Event in the final mEvent field, set once in the constructor.
 */
package com.dalmenia.betdroid_lib.data.info;

import com.dalmenia.betdroid_lib.search.Event;

/**
 * The event loaded by EventBackgroundJob.
 */
public class EventInfo extends Info
{
    public final Event mEvent;

    public EventInfo(Event event)
    {
        mEvent = event;
    }
}
