/*
 * Stand-in for the GeoComply device SDK's GeoComplyClientDeviceConfigListener (the SDK is not served by any
 * registry): asked what to do when the device's location services are off.
 */
package com.geocomply.client;

import java.util.Set;

public interface GeoComplyClientDeviceConfigListener {

    boolean onLocationServicesDisabled(Set disabledServices);
}
