/*
 * Stand-in for the GeoComply device SDK's DependenciesNotFoundException (the SDK is not served by any
 * registry): the client cannot be made without the context it works in.
 */
package com.geocomply.client;

public class DependenciesNotFoundException extends GeoComplyClientException {

    public DependenciesNotFoundException(String message) {
        super(message);
    }
}
