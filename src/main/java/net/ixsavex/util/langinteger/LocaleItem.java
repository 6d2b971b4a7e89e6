/*
 * Builds, for one display language, the labels of language and country codes and a collated index
 * that maps typed labels back to those codes. The constructor taking a language string reads CSV
 * resources (`l10n/lang_`, `l10n/country_`, `l10n/geo_` followed by the string and `.csv`), fills
 * in ISO codes the files lack, and the first such item becomes the shared static default. The
 * constructor taking a Locale copies that default's codes and overwrites them with the JRE display
 * names for that locale. Both constructors end with collate(), which indexes every main label and
 * variant in codeMap so the search methods can resolve them.
 */
package net.ixsavex.util.langinteger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.common.CommonUtils;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.collation.map.SearchResultItem;
import net.ixsavex.util.text.collation.map.SortedCollatedKeyMap;

public class LocaleItem {

    /**
     * Selects both the file prefix in initResource and the target sorted map in putCode; any other
     * value makes either method throw SwitchException.
     */
    private static final short LANG_RESOURCE = 1;
    private static final short COUNTRY_RESOURCE = 2;

    /**
     * Set by the first LocaleItem built from a language string; initFromJRE reads its codeMap, so
     * the Locale constructor needs one such item created first or it fails with a
     * NullPointerException.
     */
    static LocaleItem defaultLocaleItem;
    private Locale locale;

    private TreeMap languageSortedMap = new TreeMap();
    private TreeMap countrySortedMap = new TreeMap();
    /**
     * Read-only views over the live TreeMaps, so callers see later putCode additions but cannot
     * modify the maps themselves.
     */
    private SortedMap unmodifiableLanguageSortedMap = Collections.unmodifiableSortedMap(languageSortedMap);
    private SortedMap unmodifiableCountrySortedMap = Collections.unmodifiableSortedMap(countrySortedMap);
    /**
     * One table for both kinds of codes, keyed by the integer code and holding the parsed
     * Variante; collate() and the label lookups read it.
     */
    private IntHashMap codeMap = new IntHashMap();
    private SortedCollatedKeyMap collatedKeyMap;
    /**
     * Keys are a direction initial followed by "i" (initial form) or "t" (full text form), as
     * loaded from the geo CSV.
     */
    private HashMap geoDirectionMap = new HashMap();


    /**
     * @param langString code de la langue des ressources l10n
     */
    LocaleItem(String langString) {
        locale = new Locale(langString);
        // Both resources must be loaded before checkResourceValues, which compares their key sets
        // with the ISO code sets and fills the gaps.
        initResource(langString, LANG_RESOURCE);
        initResource(langString, COUNTRY_RESOURCE);
        if (defaultLocaleItem == null) {
            defaultLocaleItem = this;
        }
        checkResourceValues(langString);
        initGeoDirection(langString);
        // Runs last because it only indexes what codeMap holds at that moment; codes added
        // afterwards would not be searchable.
        collate();
    }

    LocaleItem(Locale locale) {
        this.locale = locale;
        // Language labels are taken from the CSV resources and the codeMap entries from the
        // default item, then the JRE names replace entries for every code the JRE lists.
        initGeoDirection(locale.getLanguage());
        initFromJRE();
        collate();
    }


    public Locale getLocale() {
        return locale;
    }

    /**
     * Les clés sont les codes des langues (String), les valeurs sont les libellés (String)
     */
    public SortedMap getLanguageSortedMap() {
        return unmodifiableLanguageSortedMap;
    }

    /**
     * Les clés sont les codes des pays (String), les valeurs sont les libellés (String)
     */
    public SortedMap getCountrySortedMap() {
        return unmodifiableCountrySortedMap;
    }


    /**
     * Retourne un libellé pour une direction cardinale
     * Cette méthode dépend de la langue
     *
     * Si le libellé n'a pu être trouvé, le code géographique de la direction est retourné.
     */
    public String getCardinalDirection(short direction, boolean onlyInitiale) {
        // For a direction whose geo code is X, the map is queried with "Xi" or "Xt"; with no geo
        // file or no matching line, X itself is returned.
        String initiale = CommonUtils.getGeoCode(direction);
        String key = null;
        if (onlyInitiale) {
            key = initiale + "i";
        } else {
            key = initiale + "t";
        }
        String lib = (String) geoDirectionMap.get(key);
        if (lib == null) {
            return initiale;
        } else {
            return lib;
        }
    }


    /**
     * @param onlyMain si onlyMain vaut true, seul le libellé principal est retourné,
     *                 sinon le libellé complet de la ressource est retourné.
     */
    public String getLangLibelle(int langInteger, boolean onlyMain) {
        // Only negative codes are looked up; zero or any positive value gives an empty label.
        if (langInteger >= 0) return "";
        Variante variante = (Variante) codeMap.get(langInteger);
        if (variante != null) {
            if (onlyMain) {
                return variante.getMainString();
            } else {
                return variante.getSourceString();
            }
        }
        /* Code absent : le libellé est composé à partir de la langue et du pays */
        int countryInteger = LangInteger.toCountryInteger(langInteger);
        // This value is compared literally; when the country part equals it, no composition is
        // tried and the code text with a trailing "?" is returned.
        if (countryInteger == -1249116160) {
            return LangInteger.toString(langInteger) + "?";
        }
        int langPart = LangInteger.getLangPart(langInteger);
        variante = (Variante) codeMap.get(langPart);
        String lib = " (" + getCountryLibelle(countryInteger, true) + ")";
        if (variante == null) {
            // Unknown language part: its code text is marked with "?" but the country label is
            // still appended.
            return LangInteger.toString(langPart) + "?" + lib;
        } else {
            return variante.getMainString() + lib;
        }
    }


    /**
     * @param onlyMain si onlyMain vaut true, seul le libellé principal est retourné,
     *                 sinon le libellé complet de la ressource est retourné.
     */
    public String getCountryLibelle(int langInteger, boolean onlyMain) {
        int countryInteger = LangInteger.toCountryInteger(langInteger);
        // The argument may be a full code; only its country part is looked up, and when that part
        // equals this value the label is empty.
        if (countryInteger == -1249116160) {
            return "";
        }
        Variante variante = (Variante) codeMap.get(countryInteger);
        if (variante == null) {
            // An unknown country yields its code text followed by "?" rather than an empty string.
            return LangInteger.getCountry(countryInteger) + "?";
        }
        if (onlyMain) {
            return variante.getMainString();
        } else {
            return variante.getSourceString();
        }
    }


    /**
     * Exact match on a collated label; main labels and variants are all keys, so several labels
     * can lead to the same code.
     */
    public Integer getLangInteger(String lib) {
        return (Integer) collatedKeyMap.getValue(lib);
    }


    public int[] getLangIntegerArray(String searchString, int type) {
        List searchResultItemList = collatedKeyMap.search(searchString, type);
        int size = searchResultItemList.size();
        // A code is reached once per matching label (main or variant), so the LinkedHashSet keeps
        // each code once, in the order of its first hit.
        LinkedHashSet resultSet = new LinkedHashSet();
        for (int i = 0; i < size; i++) {
            SearchResultItem entry = (SearchResultItem) searchResultItemList.get(i);
            Integer itg = (Integer) entry.getValue();
            int langInteger = itg.intValue();
            // Keeps only results whose language part differs from -1249116160; the country method
            // below keeps exactly the complement, minus that value itself.
            if (LangInteger.getLangPart(langInteger) != -1249116160) {
                resultSet.add(itg);
            }
        }
        size = resultSet.size();
        int[] result = new int[size];
        int p = 0;
        Iterator it = resultSet.iterator();
        while (it.hasNext()) {
            result[p] = ((Integer) it.next()).intValue();
            p++;
        }
        return result;
    }


    public int[] getCountryIntegerArray(String searchString, int type) {
        List searchResultItemList = collatedKeyMap.search(searchString, type);
        int size = searchResultItemList.size();
        LinkedHashSet resultSet = new LinkedHashSet();
        for (int i = 0; i < size; i++) {
            SearchResultItem entry = (SearchResultItem) searchResultItemList.get(i);
            Integer itg = (Integer) entry.getValue();
            int langInteger = itg.intValue();
            // Accepts codes whose language part equals -1249116160 while the code itself differs
            // from it, so results shared with getLangIntegerArray never appear twice across both
            // calls.
            if ((LangInteger.getLangPart(langInteger) == -1249116160) && (langInteger != -1249116160)) {
                resultSet.add(itg);
            }
        }
        size = resultSet.size();
        int[] result = new int[size];
        int p = 0;
        Iterator it = resultSet.iterator();
        while (it.hasNext()) {
            result[p] = ((Integer) it.next()).intValue();
            p++;
        }
        return result;
    }


    private void initResource(String l10nString, short type) {
        String prefix = null;
        switch (type) {
            case LANG_RESOURCE:
                prefix = "lang";
                break;
            case COUNTRY_RESOURCE:
                prefix = "country";
                break;
            default:
                throw new SwitchException("type = " + type);
        }
        InputStream is = null;
        try {
            is = this.getClass().getResourceAsStream("l10n/" + prefix + "_" + l10nString + ".csv");
            if (is == null) return;
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String ligne = null;
            while ((ligne = bufReader.readLine()) != null) {
                if (ligne.length() > 0) {
                    // Only the first comma splits the line, so commas inside the label are kept; a
                    // line "code,Label;Other" gives code "code" and label "Label;Other". Empty
                    // lines and lines without a comma are skipped.
                    int idx = ligne.indexOf(',');
                    if (idx != -1) {
                        String codeString = ligne.substring(0, idx);
                        int codeInteger = 0;
                        switch (type) {
                            case LANG_RESOURCE:
                                // Parse failures of either code kind are rethrown below as
                                // InternalResourceException, which aborts the constructor.
                                codeInteger = LangInteger.parse(codeString, true);
                                break;
                            case COUNTRY_RESOURCE:
                                codeInteger = CountryUtils.parseCountryCode(codeString);
                                break;
                        }
                        putCode(codeInteger, ligne.substring(idx + 1).trim(), type);
                    }
                }
            }
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        } catch (LangIntegerException lie) {
            throw new InternalResourceException(lie);
        } finally {
            if (is != null) {
                try {
                    // Close failures are ignored so they cannot hide an exception thrown while
                    // reading.
                    is.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * A later call with the same code replaces the earlier Variante in codeMap and the earlier
     * label in the sorted map; initFromJRE relies on this to override default entries.
     */
    private void putCode(int codeInteger, String lib, short type) {
        Variante variante = new Variante(codeInteger, lib);
        String codeString = null;
        Map map = null;
        switch (type) {
            case LANG_RESOURCE:
                codeString = LangInteger.toString(codeInteger);
                map = languageSortedMap;
                break;
            case COUNTRY_RESOURCE:
                codeString = LangInteger.getCountry(codeInteger);
                map = countrySortedMap;
                break;
            default:
                throw new SwitchException("type = " + type);
        }
        codeMap.put(codeInteger, variante);
        // The public sorted maps store the whole trimmed source line (main label plus variants),
        // not the simplified main label.
        map.put(codeString, variante.getSourceString());
    }

    private void checkResourceValues(String langString) {
        HashSet countrySet = new HashSet(CountryUtils.getIsoCodeSet());
        Iterator it = countrySortedMap.keySet().iterator();
        while (it.hasNext()) {
            String code = (String) it.next();
            // Removing each file code from a copy of the ISO set serves two purposes: a failed
            // removal means the file lists an unknown code, and whatever remains afterwards is an
            // ISO code the file lacks.
            boolean done = countrySet.remove(code);
            if (!done) {
                // For countries an unknown code is fatal, unlike languages below, where it is only
                // printed.
                throw new InternalResourceException("code : " + code + " présent dans l10n/country_" + langString + ".csv absent de iso31166.csv et iso3166-complement.csv");
            }
        }
        if (!countrySet.isEmpty()) {
            Iterator it2 = countrySet.iterator();
            while (it2.hasNext()) {
                String code = (String) it2.next();
                System.out.println("code : " + code + " absent de l10n/country_" + langString + ".csv");
                try {
                    int codeInteger = CountryUtils.parseCountryCode(code);
                    // Missing countries still get an entry, using the code text as their label, so
                    // every ISO country is in codeMap and searchable.
                    putCode(codeInteger, code, COUNTRY_RESOURCE);
                } catch (LangIntegerException lie) {
                    throw new ShouldNotOccurException(lie);
                }
            }
        }
        HashSet langSet = new HashSet(LangUtils.getIsoMixedCodeSet());
        it = languageSortedMap.keySet().iterator();
        while (it.hasNext()) {
            String code = (String) it.next();
            boolean done = langSet.remove(code);
            if (!done) {
                System.out.println("manque le code iso :" + code);
            }
        }
        if (!langSet.isEmpty()) {
            Iterator it2 = langSet.iterator();
            while (it2.hasNext()) {
                String code = (String) it2.next();
                System.out.println("code : " + code + " absent de l10n/lang_" + langString + ".csv");
                try {
                    int codeInteger = LangInteger.parse(code, true);
                    // Same gap filling for languages; parsing an ISO code here is not expected to
                    // fail, so a failure is rethrown as ShouldNotOccurException.
                    putCode(codeInteger, code, LANG_RESOURCE);
                } catch (LangIntegerException lie) {
                    throw new ShouldNotOccurException(lie);
                }
            }
        }

    }


    private void initFromJRE() {
        // Starts from the default item's codes so codes the JRE does not list keep their labels
        // from the default resources.
        Iterator it = defaultLocaleItem.codeMap.keySet().iterator();
        while (it.hasNext()) {
            int codeInteger = ((Integer) it.next()).intValue();
            Variante variante = (Variante) defaultLocaleItem.codeMap.get(codeInteger);
            codeMap.put(codeInteger, variante);
            String codeString = null;
            Map map = null;
            // codeMap mixes both kinds, so each code is routed back to the country or language map
            // to rebuild the sorted views.
            if (LangInteger.isCountryInteger(codeInteger)) {
                codeString = LangInteger.getCountry(codeInteger);
                map = countrySortedMap;
            } else {
                codeString = LangInteger.toString(codeInteger);
                map = languageSortedMap;
            }
            map.put(codeString, variante.getSourceString());
        }

        String[] codes = Locale.getISOLanguages();
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i];
            Locale loc = new Locale(code, "");
            // The language name is rendered in this item's locale, not in the language being
            // named.
            String lib = loc.getDisplayLanguage(locale);
            try {
                int langInteger = LangInteger.parse(code);
                putCode(langInteger, lib, LANG_RESOURCE);
            } catch (LangIntegerException lie) {
                throw new InternalResourceException(lie);
            }
        }
        String[] codesCountry = Locale.getISOCountries();
        for (int i = 0; i < codesCountry.length; i++) {
            String code = codesCountry[i].intern();
            Locale loc = new Locale("", code);
            try {
                int countryCode = CountryUtils.parseCountryCode(code);
                putCode(countryCode, loc.getDisplayCountry(locale), COUNTRY_RESOURCE);
            } catch (LangIntegerException lie) {
                throw new InternalResourceException(lie);
            }
        }
    }


    private void collate() {
        collatedKeyMap = new SortedCollatedKeyMap(locale);
        Iterator it = codeMap.keySet().iterator();
        while (it.hasNext()) {
            Integer itg = (Integer) it.next();
            Variante variante = (Variante) codeMap.get(itg);
            // Both the main label and each variant become search keys pointing to the same code,
            // which is why the search methods deduplicate their results.
            collatedKeyMap.putValue(variante.getMainString(), itg);
            int count = variante.getVarianteCount();
            for (int i = 0; i < count; i++) {
                collatedKeyMap.putValue(variante.getVariante(i), itg);
            }
        }
    }


    /**
     * Holds one resource label: the trimmed source text, its simplified main form and any
     * simplified alternative forms.
     */
    private class Variante {

        String sourceString;
        String mainString;
        String[] variantes;


        Variante(int langInteger, String sourceString) {
            this.sourceString = sourceString.trim();
            parse(langInteger);
        }


        public String getSourceString() {
            return sourceString;
        }


        public String getMainString() {
            return mainString;
        }


        public int getVarianteCount() {
            if (variantes == null) {
                return 0;
            } else {
                return variantes.length;
            }
        }


        public String getVariante(int i) {
            return variantes[i];
        }


        private void parse(int langInteger) {
            // The source text is split on ';': the first token becomes the main label and every
            // further token a variant.
            String[] tokens = StringUtils.getTokens(sourceString, ';', (short) 2);
            int length = tokens.length;
            if (length == 0) {
                // An empty token list makes the whole resource unusable, so it fails with the
                // code's text for diagnosis.
                throw new InternalResourceException("empty line = " + LangInteger.toString(langInteger));
            }
            mainString = simplify(tokens[0]);
            if (length > 1) {
                variantes = new String[length - 1];
                for (int i = 0; i < (length - 1); i++) {
                    variantes[i] = simplify(tokens[i + 1]);
                }
            }
        }


        private String simplify(String s) {
            // Text from '(' onward is dropped, then a comma swaps the two halves: "Foo, Bar (x)"
            // becomes "Foo, Bar" and then "Bar Foo".
            int idx = s.indexOf('(');
            if (idx != -1) {
                s = s.substring(0, idx).trim();
            }
            int idx2 = s.indexOf(',');
            if (idx2 != -1) {
                s = s.substring(idx2 + 1).trim() + " " + s.substring(0, idx2).trim();
            }
            // Interned because equal labels recur across codes and locales.
            return s.intern();
        }

    }

    private void initGeoDirection(String l10nString) {
        InputStream is = null;
        try {
            is = this.getClass().getResourceAsStream("l10n/geo_" + l10nString + ".csv");
            // Without a geo file the map stays empty, and getCardinalDirection then returns the
            // bare geo codes.
            if (is == null) return;
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String ligne = null;
            while ((ligne = bufReader.readLine()) != null) {
                if (ligne.length() > 0) {
                    int idx = ligne.indexOf(',');
                    if (idx != -1) {
                        String key = ligne.substring(0, idx).trim();
                        String lib = ligne.substring(idx + 1).trim();
                        // Lines with an empty label are skipped so the lookup falls back to the
                        // code instead of returning an empty string.
                        if (lib.length() == 0) {
                            continue;
                        }
                        geoDirectionMap.put(key, lib);
                    }
                }
            }
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

}
