/*
 * Supplies per-language word filters that decide whether a lexie is kept, caching one filter per
 * language integer. A filter is built from two classpath resources named after the language: a
 * properties file of minimum lengths and a UTF-8 list of forbidden words. If either resource is
 * missing or reading fails, a shared default filter is used instead. The default keeps single
 * ideographs and words of three or more characters. A configured filter also keeps short integers
 * and drops listed words, compared after lowercasing with the language's locale.
 */
package net.ixsavex.util.localisation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.lexie.LexieFilter;

public class LocalisationLexieFilters {

    final static DefaultWordFilter defaultWordFilter = new DefaultWordFilter();
    /**
     * Maps a language integer to its LexieFilter. The entry is added on the first request for that
     * language and kept afterwards.
     */
    final static IntHashMap currentFilter = new IntHashMap();

    private LocalisationLexieFilters() {

    }

    /**
     * The result is never null, because init falls back to the default filter both when a resource
     * is absent and when reading fails.
     */
    public static LexieFilter getLexieFilter(int langint) {
        LexieFilter filter = (LexieFilter) currentFilter.get(langint);
        if (filter == null) {
            filter = init(langint);
            currentFilter.put(langint, filter);
        }
        return filter;
    }

    private static LexieFilter init(int langint) {
        // The resource names do not start with a slash, so they are resolved relative to this
        // class's package.
        Class classLoader = LocalisationLexieFilters.class;
        String langString = LangInteger.toString(langint);
        InputStream propStream = classLoader.getResourceAsStream("resources/wordfilter_" + langString + ".properties");
        InputStream wordStream = classLoader.getResourceAsStream("resources/forbiddenwords_" + langString + ".txt");
        try {
            LexieFilter result = init(langint, propStream, wordStream);
            if (result == null) {
                result = defaultWordFilter;
            }
            return result;
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(propStream);
            IOUtils.closeQuietly(wordStream);
        }
        return defaultWordFilter;
    }

    /**
     * Returns null when either resource is absent, which makes the caller substitute the default
     * filter.
     */
    private static LexieFilter init(int langint, InputStream propStream, InputStream wordStream) throws java.io.IOException {
        if (propStream == null) {
            return null;
        }
        if (wordStream == null) {
            return null;
        }
        Properties props = new Properties();
        props.load(propStream);
        propStream.close();
        List<String> forbiddenWordSet = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(wordStream, "UTF-8"));
        String line = null;
        // Each line is trimmed, and blank lines and lines starting with '#' are skipped. So "  #
        // note" is ignored, while " foo " is added as "foo".
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() > 0) {
                if (line.charAt(0) != '#') {
                    forbiddenWordSet.add(line);
                }
            }
        }
        reader.close();
        return new LocalisationWordFilter(langint, props, forbiddenWordSet);
    }


    /**
     * Rules by length: 0 is rejected, 1 is kept only for an ideographic character, 2 is rejected,
     * and 3 or more is kept. So "a" and "ok" are dropped and "cat" is kept.
     */
    private static class DefaultWordFilter implements LexieFilter {

        DefaultWordFilter() {

        }

        @Override
        public boolean acceptLexie(String word) {
            int length = word.length();
            if (length == 0) {
                return false;
            }
            if (length == 1) {
                return StringUtils.isIdeogram(word.charAt(0));
            }
            if (length == 2) {
                return false;
            }
            return true;
        }
    }

    private static class LocalisationWordFilter implements LexieFilter {

        /**
         * These defaults remain when the properties omit a key or give a value that is not an
         * integer.
         */
        int minlength = 3;
        int minpartlength = 2;
        /**
         * Length of the longest forbidden word after lowercasing. It stays 0 when the list is
         * empty.
         */
        int maxForbiddenWordLength = 0;
        Set<String> forbiddenWordSet = null;
        Locale locale;


        /**
         * Numeric properties that fail to parse are ignored and the defaults are kept. Forbidden
         * words are lowercased with the language's locale, the same lowercasing applied to
         * candidate words in acceptLexie, so the set lookup matches regardless of case.
         */
        LocalisationWordFilter(int langint, Properties props, List<String> forbiddenWords) {
            String minlengthString = props.getProperty("minlength");
            if (minlengthString != null) {
                try {
                    this.minlength = Integer.parseInt(minlengthString);
                } catch (NumberFormatException nfe) {

                }
            }
            String minpartlength = props.getProperty("minpartlength");
            if (minpartlength != null) {
                try {
                    this.minpartlength = Integer.parseInt(minpartlength);
                } catch (NumberFormatException nfe) {

                }
            }
            this.locale = LangInteger.getLocale(langint);
            int size = forbiddenWords.size();
            if (size > 0) {
                forbiddenWordSet = new HashSet<String>();
                for (String w : forbiddenWords) {
                    w = w.toLowerCase(locale);
                    forbiddenWordSet.add(w);
                    maxForbiddenWordLength = Math.max(maxForbiddenWordLength, w.length());
                }
            }
        }

        @Override
        public boolean acceptLexie(String word) {
            int length = word.length();
            // A single ideographic character is accepted regardless of minlength.
            if ((length == 1) && StringUtils.isIdeogram(word.charAt(0))) {
                return true;
            }
            // With minlength 3, "42" is kept because it parses as an int, while "ab" is dropped.
            // Any one-character non-ideograph is dropped, even a digit.
            if (length < minlength) {
                if (length > 1) {
                    //En dessous de la longueur minimale, on exclut les mots autres que les nombres entiers
                    try {
                        Integer.parseInt(word);
                        return true;
                    } catch (NumberFormatException nfe) {
                        return false;
                    }
                }
                return false;
            }
            // A word longer than every forbidden word cannot be in the set, so it is accepted
            // without lowercasing. With an empty list the maximum is 0.
            if (length > maxForbiddenWordLength) {
                return true;
            }
            if (forbiddenWordSet == null) {
                return true;
            }
            word = word.toLowerCase(locale);
            return !(forbiddenWordSet.contains(word));
        }
    }
}
