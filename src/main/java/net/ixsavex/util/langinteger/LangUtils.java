/*
 * Packs two- and three-letter ISO 639 language codes into ints, five bits per letter, and loads
 * lookup data from three resource files when the class initializes. The first file maps
 * three-letter codes to two-letter ones and fills conversionMap. The second lists three-letter
 * codes, each stored in the alpha-3 map and, under its two-letter code if it has one, in the mixed
 * map. The third adds further code-to-code conversions used by checkCode.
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

public class LangUtils {

    private static TreeMap iso639Alpha3CodeMap;
    private static TreeMap iso639MixedCodeMap;
    private static Set iso639Alpha3CodeSet;
    private static Set iso639MixedCodeSet;
    /**
     * Maps a packed code to its replacement packed code; a later put for the same key, including
     * one from the conversion file, replaces the earlier one.
     */
    private static IntHashMap conversionMap = new IntHashMap();

    private LangUtils() {

    }

    public static Set getIsoAlpha3CodeSet() {
        return iso639Alpha3CodeSet;
    }

    public static Set getIsoMixedCodeSet() {
        return iso639MixedCodeSet;
    }

    public static int checkCode(int code) {
        // Only one lookup is done: a code with no entry comes back unchanged, and a replacement is
        // not itself looked up again.
        Integer itg = (Integer) conversionMap.get(code);
        if (itg != null) {
            return itg.intValue();
        } else {
            return code;
        }

    }

    private static int getCode(String s) throws LangIntegerException {
        int length = s.length();
        if (length == 2) {
            return getIso2(s);
        }
        if (length == 3) {
            return getIso3(s);
        }
        throw new LangIntegerException("wrong code : " + s);
    }

    private static int getIso2(String s) throws LangIntegerException {
        // Starting from Integer.MIN_VALUE sets the sign bit. For fr, f gives 6 and r gives 18, so
        // the result is MIN_VALUE | 6 << 25 | 18 << 20, and position 3 stays zero, which tells it
        // apart from any three-letter code.
        int langInteger = Integer.MIN_VALUE;
        langInteger = putChar(langInteger, s.charAt(0), 1);
        langInteger = putChar(langInteger, s.charAt(1), 2);
        return langInteger;
    }

    private static int getIso3(String s) throws LangIntegerException {
        int langInteger = getIso2(s);
        langInteger = putChar(langInteger, s.charAt(2), 3);
        return langInteger;
    }

    private static int putChar(int langInteger, char c, int position) throws LangIntegerException {
        return putCinqbits(langInteger, toCinqbits(c), position);
    }

    /**
     * Each position holds five bits, position 1 being the highest.
     */
    static int putCinqbits(int langInteger, int cinqbits, int position) {
        switch (position) {
            case 6:
                // The shift binds tighter than |, so each case ORs in the shifted value without
                // clearing the field first. Position 1 uses bits 25 to 29 and position 6 uses bits
                // 0 to 4.
                return langInteger | cinqbits;
            case 5:
                return langInteger | cinqbits << 5;
            case 4:
                return langInteger | cinqbits << 10;
            case 3:
                return langInteger | cinqbits << 15;
            case 2:
                return langInteger | cinqbits << 20;
            case 1:
                return langInteger | cinqbits << 25;
            default:
                throw new IllegalArgumentException();
        }
    }

    static int toCinqbits(char c) throws LangIntegerException {
        if (c >= 'A' && c <= 'Z') {
            // Letters map case-insensitively to 1 through 26 ('A' is 65, 'a' is 97), so a letter
            // never packs as zero and always fits in five bits; any other char is rejected.
            return (int) c - 64;
        } else if (c >= 'a' && c <= 'z') {
            return (int) c - 96;
        }
        throw new LangIntegerException();
    }

    static {
        HashMap iso3to2Map = new HashMap();
        try {
            InputStream is = LangIntegerInitializer.class.getResourceAsStream("iso639-3to2.csv");
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
            String ligne = null;
            while ((ligne = bufReader.readLine()) != null) {
                if (ligne.length() > 0) {
                    // Columns are fixed: the three-letter code sits at 0 to 2 and the two-letter
                    // code at 4 to 5, and the char at 3 is ignored.
                    String alpha3 = ligne.substring(0, 3);
                    String alpha2 = ligne.substring(4, 6);
                    iso3to2Map.put(alpha3, alpha2);
                    conversionMap.put(getIso3(alpha3), new Integer(getIso2(alpha2)));
                }
            }
            bufReader.close();
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        } catch (LangIntegerException lie) {
            throw new InternalResourceException(lie);
        }
        iso639Alpha3CodeMap = new TreeMap();
        iso639MixedCodeMap = new TreeMap();
        try {
            String ligne = null;
            InputStream alpha3Stream = LangUtils.class.getResourceAsStream("iso639-alpha3-2.csv");
            BufferedReader alpha3Reader = new BufferedReader(new InputStreamReader(alpha3Stream, "UTF-8"));
            while ((ligne = alpha3Reader.readLine()) != null) {
                String codeAlpha3 = ligne.trim();
                if (codeAlpha3.length() == 3) {
                    Integer langInteger = null;
                    String codeAlpha2 = (String) iso3to2Map.get(codeAlpha3);
                    // A language with a two-letter code is in the mixed map only under that code,
                    // and both maps then hold the two-letter packed value for it.
                    if (codeAlpha2 != null) {
                        langInteger = new Integer(getIso2(codeAlpha2));
                        iso639MixedCodeMap.put(codeAlpha2, langInteger);
                    } else {
                        langInteger = new Integer(getIso3(codeAlpha3));
                        iso639MixedCodeMap.put(codeAlpha3, langInteger);
                    }
                    iso639Alpha3CodeMap.put(codeAlpha3, langInteger);
                }
            }
            alpha3Reader.close();
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        } catch (LangIntegerException lie) {
            throw new InternalResourceException(lie);
        }
        // These are views over the TreeMap key sets, so they iterate in sorted code order.
        iso639Alpha3CodeSet = Collections.unmodifiableSet(iso639Alpha3CodeMap.keySet());
        iso639MixedCodeSet = Collections.unmodifiableSet(iso639MixedCodeMap.keySet());
        try {
            InputStream conversionStream = LangIntegerInitializer.class.getResourceAsStream("iso639-conversion.csv");
            BufferedReader conversionReader = new BufferedReader(new InputStreamReader(conversionStream, "ISO-8859-1"));
            String ligne = null;
            while ((ligne = conversionReader.readLine()) != null) {
                int idx = ligne.indexOf(',');
                // At least two chars must come before the comma. Each side must be two or three
                // letters, or the load fails with InternalResourceException.
                if (idx > 1) {
                    String code1 = ligne.substring(0, idx).trim();
                    String code2 = ligne.substring(idx + 1).trim();
                    conversionMap.put(getCode(code1), new Integer(getCode(code2)));
                }
            }
            conversionReader.close();
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        } catch (LangIntegerException lie) {
            throw new InternalResourceException(lie);
        }
    }

}
