/*
 * Builds in-memory tables of country codes from CSV resources found next to this class, and loads
 * them once in the static initializer. Each code is turned into an int by LangInteger.parse("zxx-"
 * + code, true). The main map holds the standard codes plus a complement list. A conversion map
 * sends other codes to those ints, and a map of coordinates is keyed by the same ints. Lookups
 * then read these tables. Any I/O, parse or number error during loading is wrapped in
 * InternalResourceException, which fails class initialization.
 */
package net.ixsavex.util.langinteger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.primitives.DegreDecimal;
import net.ixsavex.util.text.StringUtils;

public class CountryUtils {

    /**
     * Maps each country int from parseCountryCode to its GeoPoint; filled last because its keys
     * come from parseCountryCode.
     */
    private static IntHashMap geolocMap;
    /**
     * A TreeMap, so its key set, exposed through getIsoCodeSet, runs in sorted order of the code
     * strings.
     */
    private static TreeMap iso3166CodeMap = new TreeMap();
    /**
     * Maps codes that are not in the main map to the int of a code that is.
     */
    private static HashMap iso3166ConversionMap;
    /**
     * Unmodifiable view over the keys of iso3166CodeMap, created once loading of that map has
     * finished.
     */
    private static Set iso3166CodeSet;

    /**
     * Ne peut pas être instanciée.
     */
    private CountryUtils() {
    }

    /**
     * Expects the int that parseCountryCode returns, not a language code with a different language
     * part.
     */
    public static GeoPoint getGeolocalisation(int countryCode) {
        return (GeoPoint) geolocMap.get(countryCode);
    }

    public static Set getIsoCodeSet() {
        return iso3166CodeSet;
    }

    /**
     * Upper-cases the input first, so only keys stored in upper case can match, and a null input
     * throws NullPointerException. The main map is tried before the conversion map. A code found
     * in neither throws LangIntegerException.
     */
    public static int parseCountryCode(String countryCode) throws LangIntegerException {
        countryCode = countryCode.toUpperCase();
        Integer itg = (Integer) iso3166CodeMap.get(countryCode);
        if (itg == null) {
            itg = (Integer) iso3166ConversionMap.get(countryCode);
        }
        if (itg != null) {
            return itg.intValue();
        } else {
            throw new LangIntegerException(countryCode);
        }
    }

    static {
        // Readers are kept in these variables so that the finally block closes both, even when the
        // second file fails.
        BufferedReader isoReader = null;
        BufferedReader complementReader = null;
        try {
            String ligne = null;
            InputStream is = CountryUtils.class.getResourceAsStream("iso3166.csv");
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            isoReader = bufReader;
            while ((ligne = bufReader.readLine()) != null) {
                ligne = ligne.trim();
                if (ligne.length() > 0) {
                    // Passing true stops parse from rejecting the code because of its language
                    // part. Each line must hold a two-character code, or parse throws and loading
                    // stops.
                    int code = LangInteger.parse("zxx-" + ligne, true);
                    iso3166CodeMap.put(ligne, new Integer(code));
                }
            }
            InputStream is2 = CountryUtils.class.getResourceAsStream("iso3166-complement.csv");
            BufferedReader bufReader2 = new BufferedReader(new InputStreamReader(is2, "UTF-8"));
            complementReader = bufReader2;
            while ((ligne = bufReader2.readLine()) != null) {
                // Only the text before the first comma is used as the code; the rest of the line
                // is ignored.
                int idx = ligne.indexOf(',');
                if (idx != -1) {
                    ligne = ligne.substring(0, idx);
                }
                ligne = ligne.trim();
                if (ligne.length() > 0) {
                    int code = LangInteger.parse("zxx-" + ligne, true);
                    iso3166CodeMap.put(ligne, new Integer(code));
                }
            }
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        } catch (LangIntegerException lie) {
            throw new InternalResourceException(lie);
        } finally {
            IOUtils.closeQuietly(isoReader);
            IOUtils.closeQuietly(complementReader);
        }
        // Created only after both the main and the complement files are loaded, as a view over the
        // final key set.
        iso3166CodeSet = Collections.unmodifiableSet(iso3166CodeMap.keySet());
        String ligne = null;
        iso3166ConversionMap = new HashMap();
        BufferedReader conversionReader = null;
        try {
            InputStream is = CountryUtils.class.getResourceAsStream("iso3166-conversion.csv");
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            conversionReader = bufReader;
            while ((ligne = bufReader.readLine()) != null) {
                int idx = ligne.indexOf(',');
                // idx > 0 skips lines with no comma or a comma in first place. The left code
                // becomes the key, and the right code is parsed as the target, so an empty or
                // malformed right code aborts loading.
                if (idx > 0) {
                    String code1 = ligne.substring(0, idx).trim();
                    String code2 = ligne.substring(idx + 1).trim();
                    if (code1.length() > 0) {
                        int code = LangInteger.parse("zxx-" + code2, true);
                        iso3166ConversionMap.put(code1, new Integer(code));
                    }
                }
            }
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        } catch (LangIntegerException lie) {
            throw new InternalResourceException(lie);
        } finally {
            IOUtils.closeQuietly(conversionReader);
        }
        // Loaded after the other maps, because parseCountryCode needs them to turn each code into
        // its key.
        geolocMap = new IntHashMap();
        BufferedReader geolocReader = null;
        try {
            InputStream is = CountryUtils.class.getResourceAsStream("geoloc.csv");
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            geolocReader = bufReader;
            String ligne2 = null;
            while ((ligne2 = bufReader.readLine()) != null) {
                if (ligne2.length() == 0) {
                    continue;
                }
                // Expects "code,latitude,longitude"; lines with fewer than two commas are skipped.
                // Everything after the second comma is read as the longitude.
                int idx1 = ligne2.indexOf(',');
                int idx2 = ligne2.indexOf(',', idx1 + 1);
                if ((idx1 == -1) || (idx2 == -1)) {
                    continue;
                }
                String countryCode = ligne2.substring(0, idx1).trim();
                // A country code not found in either map throws here and makes class
                // initialization fail, as do coordinates that cannot be parsed.
                int countryInteger = CountryUtils.parseCountryCode(countryCode);
                DegreDecimal latitude = new DegreDecimal(StringUtils.parseDecimal(ligne2.substring(idx1 + 1, idx2).trim()));
                DegreDecimal longitude = new DegreDecimal(StringUtils.parseDecimal(ligne2.substring(idx2 + 1).trim()));
                geolocMap.put(countryInteger, new GeoPoint(latitude, longitude));
            }
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        } catch (LangIntegerException lie) {
            throw new InternalResourceException(lie);
        } catch (NumberFormatException nfe) {
            throw new InternalResourceException(nfe);
        } finally {
            IOUtils.closeQuietly(geolocReader);
        }
    }


    /**
     * Holds the latitude and longitude of one country; only the loading code above can create one,
     * through the private constructor.
     */
    public static class GeoPoint {

        private DegreDecimal latitude;
        private DegreDecimal longitude;

        private GeoPoint(DegreDecimal latitude, DegreDecimal longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public DegreDecimal getLatitude() {
            return latitude;
        }

        public DegreDecimal getLongitude() {
            return longitude;
        }

    }

}
