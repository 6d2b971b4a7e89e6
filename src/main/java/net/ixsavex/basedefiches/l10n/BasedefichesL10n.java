/*
 * Loads labels for a fixed set of special field keys and include keys into one shared static map
 * when the class is first used. Each language has its own property file. French is loaded first,
 * and its properties are the defaults for the five other languages, so a label missing from the
 * Spanish file falls back to the French text. The list getters reject keys of the wrong kind and
 * report a key without a label list as an IllegalArgumentException.
 */
package net.ixsavex.basedefiches.l10n;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleListMap;

public class BasedefichesL10n {

    /**
     * Filled only during static initialisation, with labels set per key and language integer.
     */
    static LibelleListMap libelleListMap = new LibelleListMap();

    static {
        staticInit();
    }

    /**
     * French must come first because its Properties object is passed as the defaults of every
     * other language.
     */
    private static void staticInit() {
        Properties defaultProperties = staticInit("fr", null);
        staticInit("es", defaultProperties);
        staticInit("en", defaultProperties);
        staticInit("ar", defaultProperties);
        staticInit("zh", defaultProperties);
        staticInit("pt", defaultProperties);
    }

    private static Properties staticInit(String prefix, Properties defaultProperties) {
        // Defaults are consulted only for keys absent from this language's file.
        Properties prop = new Properties(defaultProperties);
        try {
            // The name is resolved against this class's package, so prefix "es" reads
            // basedefiches_es.properties.
            try (InputStream inputStream = BasedefichesL10n.class.getResourceAsStream("basedefiches_" + prefix + ".properties")) {
                prop.load(inputStream);
            }
            // The prefix also gives the language integer; an I/O failure or an unparsable prefix
            // is wrapped in InternalResourceException, which makes class initialisation fail.
            Initializer initializer = new Initializer(prop, LangInteger.parse(prefix));
            initializer.init();
            return prop;
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        } catch (LangIntegerException lie) {
            throw new InternalResourceException(lie);
        }
    }

    private BasedefichesL10n() {
    }

    public static List<Libelle> getSpecialFieldKeyLibelle(FieldKey fieldKey) {
        if (!fieldKey.isSpecialFieldKey()) {
            throw new IllegalArgumentException("fieldKey is not a special key");
        }
        List<Libelle> libelleList = libelleListMap.getLibelleList(fieldKey);
        if (libelleList == null) {
            throw new IllegalArgumentException("libelleList not defined for fieldKey = " + fieldKey.toString());
        }
        return libelleList;
    }

    public static List<Libelle> getIncludeKeyLibelle(IncludeKey includeKey) {
        if ((!includeKey.isChronoIncludeKey()) && (!includeKey.isSpecialIncludeKey())) {
            throw new IllegalArgumentException("fieldKey is not a special key");
        }
        List<Libelle> libelleList = libelleListMap.getLibelleList(includeKey);
        if (libelleList == null) {
            throw new IllegalArgumentException("libelleList not defined for fieldKey = " + includeKey.toString());
        }
        return libelleList;
    }

    /**
     * Tries the exact language integer first, then its bare language part if that differs, and
     * returns null when neither has a label; unlike the list getters it makes no check on the
     * key's kind.
     */
    public static Libelle getLibelle(IncludeKey includeKey, int langInteger) {
        Libelle libelle = libelleListMap.getLibelle(includeKey, langInteger);
        if (libelle != null) {
            return libelle;
        }
        int langPart = LangInteger.getLangPart(langInteger);
        if (langPart != langInteger) {
            return libelleListMap.getLibelle(includeKey, langPart);
        }
        return null;
    }

    private static class Initializer {

        Properties properties;
        int langInteger;

        Initializer(Properties properties, int langInteger) {
            this.properties = properties;
            this.langInteger = langInteger;
        }

        void init() {
            // Only these six field keys and five include keys get labels, so the getters above can
            // find lists only for them.
            init(FieldKey.IDCORPUS);
            init(FieldKey.LANG);
            init(FieldKey.TITRE);
            init(FieldKey.SOUSTITRE);
            init(FieldKey.REDACTEURS);
            init(FieldKey.TEXTE);

            init(IncludeKey.ASSOCIATION);
            init(IncludeKey.LIAGE);
            init(IncludeKey.RATTACHEMENT);
            init(IncludeKey.DATE_CREATION);
            init(IncludeKey.DATE_MODIFICATION);

        }

        void init(FieldKey fieldKey) {
            // A key missing from both the file and the French defaults yields null, which is
            // passed on unchanged.
            String str = properties.getProperty(fieldKey.toString());
            libelleListMap.setLibelle(fieldKey, langInteger, str);

        }

        void init(IncludeKey includeKey) {
            String str = properties.getProperty(includeKey.toString());
            libelleListMap.setLibelle(includeKey, langInteger, str);
        }

    }

}
