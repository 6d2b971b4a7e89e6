/*
 * Geographic point holding a latitude and a longitude as DegreDecimal values; both are required at
 * construction, and no setter changes them afterwards, so the getters, hashCode and equals always
 * see non-null coordinates.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;

import net.ixsavex.util.primitives.DegreDecimal;


/**
 * Point géographique en degrés décimaux.
 */
public final class Geopoint implements FicheItem, Serializable {

    private static final long serialVersionUID = 1L;
    private DegreDecimal latitude;
    private DegreDecimal longitude;

    public Geopoint(DegreDecimal latitude, DegreDecimal longitude) {
        if ((latitude == null) || (longitude == null)) {
            throw new IllegalArgumentException("latitude or longitude is null");
        }
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public DegreDecimal getLatitude() {
        return latitude;
    }

    public DegreDecimal getLongitude() {
        return longitude;
    }

    @Override
    public int hashCode() {
        // Sums both hashes, so swapping latitude and longitude gives the same hash; equals still
        // tells such points apart because it compares each coordinate only with its own
        // counterpart.
        return latitude.hashCode() + longitude.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Geopoint)) {
            return false;
        }
        Geopoint other = (Geopoint) obj;
        return other.latitude.equals(latitude) && other.longitude.equals(longitude);
    }

}
