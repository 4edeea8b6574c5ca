package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.dalmenia.betdroid_lib.exceptions.TechnicalError;
import com.dalmenia.betdroid_lib.pos.ResponseError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads events from the search API (base URL: the app config's search API URL). Blocking: call it
 * off the main thread.
 */
public class SearchManager
{
    private static SearchManager instance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();

    public static synchronized SearchManager instance()
    {
        if (instance == null)
        {
            instance = new SearchManager();
        }
        return instance;
    }

    /**
     * GET <base>/events/<id>?marketGroupId=..&live=..; the answer holds the event with that market
     * group only. Throws HttpConnectionError when the server can't be reached, ResponseError on an
     * error status and TechnicalError when the body is no JSON event.
     */
    public Event getEventByIdWithMarketGroupFilter(String eventGlobalId, long marketGroupId, boolean isLive)
    {
        HttpUrl url = HttpUrl.get(AppConfig.instance().getGeneralConfig().getSearchApiUrl()).newBuilder()
                .addPathSegment("events").addPathSegment(eventGlobalId)
                .addQueryParameter("marketGroupId", String.valueOf(marketGroupId))
                .addQueryParameter("live", String.valueOf(isLive))
                .build();
        String body;
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute())
        {
            if (!response.isSuccessful())
            {
                throw new ResponseError(response.code(), response.message());
            }
            body = response.body().string();
        }
        catch (IOException e)
        {
            throw new HttpConnectionError(e);
        }
        try
        {
            return mGson.fromJson(body, Event.class);
        }
        catch (JsonParseException e)
        {
            throw new TechnicalError("search answer: " + body, e);
        }
    }
}
