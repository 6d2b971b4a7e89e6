/*
 * Splits a source string into a leading article and the remaining text, using per-language article
 * lists read from classpath files. newInstance gets the list from getArray, which loads it once
 * with initArray, falls back to the code from LangInteger.getLangPart, and caches the outcome in a
 * static map shared by all calls. The first listed article that prefixes the source is stripped.
 * The result keeps the source, the trimmed article, the remainder and a flag for a trailing space.
 */
package net.ixsavex.util.text.alphabet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.langinteger.LangInteger;

public class Alphabet {

    /**
     * Holds an Article[] per language integer, or Boolean.FALSE when none exists, so a missing
     * file is looked up only once.
     */
    static final IntHashMap articleArrayMap = new IntHashMap();
    private String sourceString;
    private String articleString;
    private String alphabetString;
    private boolean withEspace;

    public Alphabet() {
    }

    /**
     * The alphabet string is the source object itself here, so isWithArticle returns false.
     */
    private Alphabet(String sourceString) {
        setSourceString(sourceString);
        setAlphabetString(sourceString);
    }

    public static Alphabet newInstance(String sourceString, int langInteger) {
        Article[] array = getArray(langInteger);
        if (array == null) {
            return new Alphabet(sourceString);
        } else {
            Alphabet alphabet = new Alphabet();
            alphabet.setSourceString(sourceString);
            String articleString = null;
            boolean withEspace = false;
            String alphabetString = sourceString;
            // The first prefix match ends the loop, so a longer article must be listed before any
            // shorter one that prefixes it.
            for (int i = 0; i < array.length; i++) {
                Article currentArticle = array[i];
                if (sourceString.startsWith(currentArticle.getArticleString())) {
                    int length = currentArticle.getArticleLength();
                    // A match covering the whole source is not stripped but still stops the
                    // search: article "le " with source "le chat" gives article "le", flag true
                    // and alphabet "chat", while a source of exactly "le " stays whole.
                    if (sourceString.length() > length) {
                        articleString = currentArticle.getTrimedArticleString();
                        withEspace = currentArticle.isWithEspace();
                        alphabetString = sourceString.substring(length);
                    }
                    break;
                }
            }
            alphabet.setAlphabetString(alphabetString);
            alphabet.setArticleString(articleString);
            alphabet.setWithEspace(withEspace);
            return alphabet;
        }
    }

    private static Article[] getArray(int langInteger) {
        Object obj = articleArrayMap.get(langInteger);
        if (obj == null) {
            obj = initArray(langInteger);
            if (obj == null) {
                int langPart = LangInteger.getLangPart(langInteger);
                // The fallback's own result is also cached under the reduced code.
                if (langPart != langInteger) {
                    obj = getArray(langPart);
                }
            }
            if (obj == null) {
                obj = Boolean.FALSE;
            }
            articleArrayMap.put(langInteger, obj);
        }
        if (obj instanceof Boolean) {
            return null;
        } else {
            return (Article[]) obj;
        }
    }

    private static Article[] initArray(int langInteger) {
        InputStream inputStream = Alphabet.class.getResourceAsStream("resources/article_" + LangInteger.toString(langInteger) + ".txt");
        if (inputStream == null) {
            return null;
        } else {
            try {
                List list = new ArrayList();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String ligne = null;
                while ((ligne = reader.readLine()) != null) {
                    ligne = ligne.trim();
                    // Blank lines and lines starting with '#' are skipped; an underscore stands
                    // for a space, so a trailing space survives the trim.
                    if ((ligne.length() > 0) && (ligne.charAt(0) != '#')) {
                        ligne = ligne.replace('_', ' ');
                        list.add(ligne);
                    }
                }
                reader.close();
                int size = list.size();
                Article[] result = new Article[size];
                for (int i = 0; i < size; i++) {
                    result[i] = new Article((String) list.get(i));
                }
                return result;
            } catch (IOException ioe) {
                // A missing file returns null, but a read failure is rethrown wrapped in
                // InternalResourceException.
                throw new InternalResourceException(ioe);
            }
        }
    }

    /**
     * Compares references, not contents: it is true only when newInstance swapped in a substring
     * after an article, and the public setters can change the outcome.
     */
    public boolean isWithArticle() {
        return (sourceString != getAlphabetString());
    }

    public String getSourceString() {
        return sourceString;
    }

    public void setSourceString(String sourceString) {
        this.sourceString = sourceString;
    }

    public String getArticleString() {
        return articleString;
    }

    public void setArticleString(String articleString) {
        this.articleString = articleString;
    }

    public String getAlphabetString() {
        return alphabetString;
    }

    public void setAlphabetString(String alphabetString) {
        this.alphabetString = alphabetString;
    }

    public boolean isWithEspace() {
        return withEspace;
    }

    public void setWithEspace(boolean withEspace) {
        this.withEspace = withEspace;
    }

    private static class Article {

        private String articleString;
        private boolean withEspace;
        private String trimedArticleString;

        Article(String articleString) {
            this.articleString = articleString;
            // An underscore at the end of the file line becomes this trailing space: "l_" gives
            // flag true and trimmed form "l".
            if (articleString.charAt(articleString.length() - 1) == ' ') {
                this.trimedArticleString = articleString.substring(0, articleString.length() - 1);
                this.withEspace = true;
            } else {
                this.withEspace = false;
                this.trimedArticleString = articleString;
            }
        }

        public String getArticleString() {
            return articleString;
        }

        public boolean isWithEspace() {
            return withEspace;
        }

        public String getTrimedArticleString() {
            return trimedArticleString;
        }

        public int getArticleLength() {
            return articleString.length();
        }
    }
}
