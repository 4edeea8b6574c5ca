package com.dalmenia.betdroid_lib.nativeNetwork;

import retrofit2.Response;

/**
 * The answer of a NetWorkService call, on the main thread: the response (successful or carrying a
 * fault in its error body), or the transport failure.
 */
public interface NetWorkCallBacks {
    void onSuccess(Response response);

    void onFailure(Object error);
}
