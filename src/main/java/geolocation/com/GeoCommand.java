package geolocation.com;

/**
 * The commands a POS API GeoLocation response carries (see GeoComplyManager.COMMAND_TYPES).
 */
public enum GeoCommand {
    WAIT_AND_CHECK,
    FETCH_LOCATION,
    KILL
}
