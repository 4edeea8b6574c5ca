package com.dalmenia.betdroid_lib.search;

import java.util.List;

/**
 * An event of the search API with its market groups.
 */
public class Event
{
    public String id;
    public String name;
    public boolean live;
    public List<MarketGroup> marketGroups;

    public static class MarketGroup
    {
        public long id;
        public String name;
    }
}
