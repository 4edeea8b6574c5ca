package com.dalmenia.betdroid_lib.pos;

/**
 * The server answered with an HTTP error status.
 */
public class ResponseError extends RuntimeException
{
    public final int statusCode;

    public ResponseError(int statusCode, String message)
    {
        super(statusCode + " " + message);
        this.statusCode = statusCode;
    }
}
