package com.dalmenia.betdroid_lib.exceptions;

/**
 * The server could not be reached or the connection broke.
 */
public class HttpConnectionError extends RuntimeException
{
    public HttpConnectionError(Throwable cause)
    {
        super(cause);
    }
}
