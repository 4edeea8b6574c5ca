package app.geolocation.task;

/**
 * Told the device's new public ip when it differs from the last one stored.
 */
public interface IpChangeListener {

    void onIpChanged(String ipAddress);
}
