/*
 * Stand-in for the GeoComply device SDK's client (the SDK is not served by any registry). It gathers the
 * fields the app gives it (license, user id, reason, user session id, custom fields) into the geolocation
 * data it reports as JSON, later on the main looper like the SDK's callbacks. Updating (beacons) reports
 * every UPDATE_INTERVAL_MS while Bluetooth is on and permitted. Its IP service reads the device's network
 * address every MY_IP_INTERVAL_MS and reports a new one until the app acknowledges it.
 */
package com.geocomply.client;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GeoComplyClient {

    public static final long UPDATE_INTERVAL_MS = 60000;
    public static final long MY_IP_INTERVAL_MS = 30000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> customFields = new HashMap<>();
    private GeoComplyClientListener eventListener;
    private GeoComplyClientBluetoothListener bluetoothListener;
    private GeoComplyClientStopUpdatingListener stopUpdatingListener;
    private GeoComplyClientDeviceConfigListener deviceConfigListener;
    private GeoComplyClientIpChangeListener ipChangeListener;
    private String license;
    private String userId;
    private String reason;
    private String userSessionId;
    private boolean inProgress;
    private boolean updating;
    private String acknowledgedIp;
    private long lastIpTime;

    public GeoComplyClient(Context context) throws DependenciesNotFoundException, PermissionNotGrantedException {
        if (context == null) {
            throw new DependenciesNotFoundException("No context");
        }
        this.context = context;
    }

    public void setEventListener(GeoComplyClientListener listener) {
        eventListener = listener;
    }

    public void setBluetoothListener(GeoComplyClientBluetoothListener listener) {
        bluetoothListener = listener;
    }

    public void setStopUpdatingListener(GeoComplyClientStopUpdatingListener listener) {
        stopUpdatingListener = listener;
    }

    public void setDeviceConfigEventListener(GeoComplyClientDeviceConfigListener listener) {
        deviceConfigListener = listener;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGeolocationReason(String reason) {
        this.reason = reason;
    }

    public void setUserSessionID(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public void invalidateUserSession() {
        userId = null;
        userSessionId = null;
        customFields.clear();
    }

    public void requestGeolocation() throws GeoComplyClientException {
        check();
        if (inProgress) {
            throw new GeolocationInProgressException("A geolocation is in progress");
        }
        inProgress = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                inProgress = false;
                geolocate();
            }
        });
    }

    public boolean isUpdating() {
        return updating;
    }

    public void startUpdating() throws GeoComplyClientException {
        check();
        if (updating) {
            throw new IsUpdatingLocationException("Updating is running");
        }
        if (deviceConfigListener == null) {
            throw new ClientDeviceConfigListenerNotFoundException("No device config listener");
        }
        updating = true;
        handler.post(update);
    }

    public void stopUpdating() {
        if (updating) {
            updating = false;
            handler.removeCallbacks(update);
            if (stopUpdatingListener != null) {
                stopUpdatingListener.onStopUpdating(Error.UPDATING_STOPPED, Error.UPDATING_STOPPED.getMessage());
            }
        }
    }

    public boolean isMyIpServiceRunning() {
        return ipChangeListener != null;
    }

    public void startMyIpService(GeoComplyClientIpChangeListener listener) {
        ipChangeListener = listener;
        acknowledgedIp = deviceIp();
        handler.postDelayed(pollIp, MY_IP_INTERVAL_MS);
    }

    public void stopMyIpService() {
        ipChangeListener = null;
        handler.removeCallbacks(pollIp);
    }

    /** The device's address now is the known one; a new address is reported again until acknowledged. */
    public void ackMyIpSuccess() {
        acknowledgedIp = deviceIp();
    }

    private void check() throws GeoComplyClientException {
        if (license == null || license.isEmpty()) {
            throw new InvalidLicenseFormatException("The license is empty");
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new PermissionNotGrantedException(Manifest.permission.ACCESS_FINE_LOCATION + " is not granted");
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new NetworkConnectionException("No network connection");
        }
    }

    /**
     * In this stub the report holds only the fields the app set plus a timestamp, written as plain
     * JSON: no position, Wi-Fi or other device readings are taken and no server is contacted,
     * unlike the GeoComply SDK, whose geolocation collects such device location data.
     */
    private void geolocate() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isLocationEnabled()) {
            Set<String> disabled = new HashSet<>(locationManager.getAllProviders());
            if (deviceConfigListener == null || !deviceConfigListener.onLocationServicesDisabled(disabled)) {
                eventListener.onGeolocationFailed(Error.LOCATION_SERVICES_DISABLED, Error.LOCATION_SERVICES_DISABLED.getMessage());
            }
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("license", license);
            data.put("userId", userId);
            data.put("reason", reason);
            data.put("userSessionId", userSessionId);
            data.put("customFields", new JSONObject(customFields));
            data.put("geolocatedAt", System.currentTimeMillis());
            eventListener.onGeolocationAvailable(data.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            String message = "Bluetooth is needed to check your location";
            if (bluetoothListener != null) {
                BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    updating = false;
                    bluetoothListener.onBluetoothPermissionNotGranted(message);
                    return;
                }
                if (adapter == null || !adapter.isEnabled()) {
                    updating = false;
                    bluetoothListener.onBluetoothDisable(message);
                    return;
                }
            }
            geolocate();
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    private final Runnable pollIp = new Runnable() {
        @Override
        public void run() {
            String ip = deviceIp();
            if (ip == null) {
                ipChangeListener.onMyIpFailure(Error.NETWORK_ADDRESS_UNAVAILABLE.getCode(), Error.NETWORK_ADDRESS_UNAVAILABLE.getMessage(), lastIpTime);
            } else {
                lastIpTime = System.currentTimeMillis();
                if (!ip.equals(acknowledgedIp)) {
                    ipChangeListener.onMyIpSuccess(ip);
                }
            }
            if (ipChangeListener != null) {
                handler.postDelayed(this, MY_IP_INTERVAL_MS);
            }
        }
    };

    private static String deviceIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
