/*
 * Gives localised names of languages, countries and cardinal directions, sorted name maps and
 * reverse lookup by name, each by fetching a LocaleItem for the locale and delegating to it. Items
 * are cached in a map shared by all callers and guarded by synchronizing on the map itself. The
 * static initializer seeds items for en and fr and loads code-to-label pairs from langvo.csv, so
 * both are in place before any lookup can run.
 */
package net.ixsavex.util.langinteger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.SortedMap;

import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.exceptions.InternalResourceException;

public class LangIntegerLocalisation {

    /**
     * Declared before the static block so it exists when init stores the seeded items; each access
     * in getLocaleItem holds its monitor.
     */
    private static HashMap localeMap = new HashMap();
    private static IntHashMap langvoMap;

    private LangIntegerLocalisation() {
    }

    public static String getVOLibelle(int langInteger) {
        // A code missing from the langvo table falls back to its language name in the JVM default
        // locale, with onlyMain passed as true.
        String lib = (String) langvoMap.get(langInteger);
        if (lib == null) {
            return getLangLibelle(langInteger, Locale.getDefault());
        }
        return lib;
    }

    public static String getLangLibelle(int langInteger, Locale locale) {
        // Like the two-argument country overload, this passes onlyMain as true.
        return getLangLibelle(langInteger, locale, true);
    }

    public static String getLangLibelle(int langInteger, Locale locale, boolean onlyMain) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getLangLibelle(langInteger, onlyMain);
    }

    public static String getCountryLibelle(int langInteger, Locale locale) {
        return getCountryLibelle(langInteger, locale, true);
    }

    public static String getCountryLibelle(int langInteger, Locale locale, boolean onlyMain) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getCountryLibelle(langInteger, onlyMain);
    }
    
    public static SortedMap getCountryMap(Locale locale) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getCountrySortedMap();
    }    
    
    public static SortedMap getLanguageMap(Locale locale) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getLanguageSortedMap();
    }

    public static Integer getLangInteger(String lib, Locale locale) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getLangInteger(lib);
    }

    public static String getCardinalDirection(short direction, boolean onlyInitiale, Locale locale) {
        LocaleItem localeItem = getLocaleItem(locale);
        return localeItem.getCardinalDirection(direction, onlyInitiale);
    }

    /**
     * The first lookup holds the lock only for the read. The second lookup, under the lock, stops
     * two threads from building an item for the same key.
     */
    public static LocaleItem getLocaleItem(Locale locale) {
        LocaleItem localeItem;
        synchronized (localeMap) {
            localeItem = (LocaleItem) localeMap.get(locale);
        }
        if (localeItem != null) {
            return localeItem;
        }
        synchronized (localeMap) {
            localeItem = (LocaleItem) localeMap.get(locale);
            if (localeItem != null) {
                return localeItem;
            }
            String language = locale.getLanguage();
            // A locale with no language, such as Locale.ROOT, is served by the en item, which is
            // created here if it is not already cached.
            if (language.length() == 0) {
                Locale defaultLocale = new Locale("en");
                localeItem = (LocaleItem) localeMap.get(defaultLocale);
                if (localeItem == null) {
                    localeItem = new LocaleItem(defaultLocale);
                    localeMap.put(defaultLocale, localeItem);
                }
                return localeItem;
            } else {
                // The lookup is keyed by the language-only locale. A newly built item is instead
                // created for the full locale passed in and stored under it, so later calls with
                // that same locale hit the first, unlocked lookup.
                Locale otherLocale = new Locale(language);
                localeItem = (LocaleItem) localeMap.get(otherLocale);
                if (localeItem == null) {
                    localeItem = new LocaleItem(locale);
                    localeMap.put(locale, localeItem);
                }
                return localeItem;
            }
        }
    }

    /**
     * Keys the item by the locale the item reports, not by the string. It is called only from the
     * static block, where class initialization already keeps other threads out, so it takes no
     * lock.
     */
    private static LocaleItem init(String langString) {
        LocaleItem localeItem = new LocaleItem(langString);
        localeMap.put(localeItem.getLocale(), localeItem);
        return localeItem;
    }

    static {
        init("en");
        init("fr");
        langvoMap = new IntHashMap();
        BufferedReader bufReader = null;
        try {
            InputStream is = LangIntegerInitializer.class.getResourceAsStream("langvo.csv");
            bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String ligne = null;
            while ((ligne = bufReader.readLine()) != null) {
                // Each non-empty line is split at its first comma, so the label may itself contain
                // commas; lines with no comma are skipped.
                if (ligne.length() > 0) {
                    int idx = ligne.indexOf(',');
                    if (idx != -1) {
                        int langInteger = LangInteger.parse(ligne.substring(0, idx));
                        langvoMap.put(langInteger, ligne.substring(idx + 1));
                    }
                }
            }
        } catch (IOException ioe) {
            // A read or parse failure is rethrown as InternalResourceException, which makes
            // initialization of this class fail.
            throw new InternalResourceException(ioe);
        } catch (LangIntegerException lie) {
            throw new InternalResourceException(lie);
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    // nothing more to do on close
                }
            }
        }
    }

}
