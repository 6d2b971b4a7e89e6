/*
 * Non-instantiable holder for one static lookup from a short code to a one-letter string.
 */
package net.ixsavex.util.common;

/**
 * Classe offrant des méthodes de travail communes.
 *
 */
public class CommonUtils implements GeoCommon {

    private CommonUtils() {
    }

    public static String getGeoCode(short type) {
        switch (type) {
            case 1:
                return "E";
            case 2:
                return "N";
            case 3:
                return "W";
            case 4:
                return "S";
            // Codes outside 1 to 4, such as 0 or 5, throw rather than return a default.
            default:
                throw new IllegalArgumentException("wrong type = " + type);
        }
    }
}
