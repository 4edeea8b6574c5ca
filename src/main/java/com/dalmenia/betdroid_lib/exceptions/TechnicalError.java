package com.dalmenia.betdroid_lib.exceptions;

/**
 * The server answered, but not with data the app can read.
 */
public class TechnicalError extends RuntimeException
{
    public TechnicalError(String message, Throwable cause)
    {
        super(message, cause);
    }
}
