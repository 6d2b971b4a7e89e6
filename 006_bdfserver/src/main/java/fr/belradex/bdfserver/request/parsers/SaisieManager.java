/*
 * Applies one submitted form, read from a RequestMap, to a single fiche, and can do so for several
 * fiches from one request by giving each its own parameter prefix. update narrows the request's
 * parameter names to the current prefix, then runs up to three passes chosen by the saisieMask
 * bits: indexation terms, links to other fiches, and the fiche's own fields. FicheBuffer sorts
 * field parameters into whole fields and multi-part subfields, and the subfields are flushed once
 * all names have been seen. LiageExistingBuffer regroups the parameters that describe already
 * existing links, with optional weights, before the new links are parsed.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.l10n.LocaleBundle;
import fr.belradex.bdfserver.users.BdfUser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.primitives.IntDate;
import net.ixsavex.util.servlets.RequestMap;
import net.ixsavex.util.text.StringUtils;

/**
 * One instance can be reused for several fiches because update resets the prefix, the name set and
 * the current fiche on every call. Separators and append mode must be set before update, since
 * each pass reads them while it runs.
 */
public class SaisieManager {

    /**
     * Bit values combined in saisieMask. When both ALLFICHE_BITVALUE and PARTIALFICHE_BITVALUE are
     * set, update takes the ALLFICHE path.
     */
    public final static int ALLFICHE_BITVALUE = 1;
    public final static int INDEXATION_BITVALUE = 2;
    public final static int LIAGE_BITVALUE = 4;
    public final static int PARTIALFICHE_BITVALUE = 8;
    /**
     * 7 is 1|2|4, so this mask covers indexation, links and the full fiche, but not
     * PARTIALFICHE_BITVALUE.
     */
    public final static int ALL_MASK = 7;
    /**
     * Existing-link parameters are named prefix + key + suffix, for example
     * "liageexisting$abc|idcorpus" or "liageexisting$abc|poids:12".
     */
    public final static String LIAGEEXISTING_PARAMPREFIX = "liageexisting$";
    public final static String POIDS_PARAMSUFFIX = "|poids:";
    public final static String IDCORPUS_PARAMSUFFIX = "|idcorpus";
    private Basedefiches basedefiches;
    private BasedefichesEditor basedefichesEditor;
    private RequestMap request;
    private AbregeFiche currentAbregeFiche;
    private BdfUser bdfUser;
    private BdfServer bdfServer;
    /**
     * Bit set built from the *_BITVALUE constants; it decides which edit passes update runs.
     */
    private int saisieMask;
    /**
     * Either "" or the caller's suffix followed by "_"; getParameter and getParameterValues put it
     * back in front of the stripped names.
     */
    private String currentSuffix;
    private int currentSuffixLength = 0;
    /**
     * Parameter names for the current fiche, with the prefix already removed; every pass iterates
     * over this set.
     */
    private Set currentParamNameSet;
    private char indexationSeparateur = ';';
    private char liageSeparateur = ';';
    private char itemListSeparateur = ';';
    private IndexationParser indexationParser;
    /**
     * Handed to FicheParser.setFieldAppend when a FicheBuffer is built, so it only takes effect on
     * later update calls.
     */
    private boolean ficheFieldAppend = false;


    public SaisieManager(BdfServer bdfServer, BdfUser bdfUser, RequestMap request, int saisieMask) {
        this.basedefiches = bdfServer.getBasedefiches();
        this.basedefichesEditor = bdfServer.getBasedefichesEditor();
        this.request = request;
        this.currentAbregeFiche = currentAbregeFiche;
        this.bdfUser = bdfUser;
        this.bdfServer = bdfServer;
        this.saisieMask = saisieMask;
        this.indexationParser = new IndexationParser(bdfServer, bdfUser.getWorkingLangInteger());
    }

    public void setFicheFieldAppendMode(boolean ficheFieldAppend) {
        this.ficheFieldAppend = ficheFieldAppend;
    }

    public void setIndexationSeparateur(char indexationSeparateur) {
        this.indexationSeparateur = indexationSeparateur;
    }

    public void setLiageSeparateur(char liageSeparateur) {
        this.liageSeparateur = liageSeparateur;
    }

    public void setItemListSeparateur(char itemListSeparateur) {
        this.itemListSeparateur = itemListSeparateur;
    }

    /**
     * Order matters: the suffix and name set must be ready before any pass runs, because all three
     * passes read parameters through them. With suffix "f1", the request name "f1_titre" becomes
     * "titre", and names without the "f1_" prefix are left out. A null suffix means no prefix at
     * all.
     */
    public void update(AbregeFiche abregeFiche, String paramSuffix) {
        if (paramSuffix == null) {
            this.currentSuffix = "";
        } else {
            this.currentSuffix = paramSuffix + "_";
        }
        this.currentSuffixLength = currentSuffix.length();
        this.currentAbregeFiche = abregeFiche;
        if (currentSuffixLength == 0) {
            // With no prefix, the request's own name set is used as returned, with no filtering.
            this.currentParamNameSet = request.getParameterNameSet();
        } else {
            this.currentParamNameSet = new HashSet();
            Iterator it = request.getParameterNameSet().iterator();
            while (it.hasNext()) {
                String paramName = (String) it.next();
                if (paramName.startsWith(currentSuffix)) {
                    currentParamNameSet.add(paramName.substring(currentSuffixLength));
                }
            }
        }
        if ((saisieMask & INDEXATION_BITVALUE) != 0) {
            editIndexation();
        }
        if ((saisieMask & LIAGE_BITVALUE) != 0) {
            editLiage();
        }
        if (((saisieMask & ALLFICHE_BITVALUE) != 0) || ((saisieMask & PARTIALFICHE_BITVALUE) != 0)) {
            boolean all = ((saisieMask & ALLFICHE_BITVALUE) != 0);
            editFiche(all);
        }
    }

    private String getParameter(String paramName) {
        return request.getParameter(currentSuffix + paramName);
    }

    private String[] getParameterValues(String paramName) {
        return request.getParameterValues(currentSuffix + paramName);
    }

    /**
     * The shared parser is cleared first so that terms parsed for an earlier fiche are not saved
     * onto this one. Every "thesaurus_" parameter is joined and then split on the same separator,
     * so several values and separated items inside one value both end up as separate tokens.
     */
    private void editIndexation() {
        indexationParser.clear();
        Iterator it = currentParamNameSet.iterator();
        while (it.hasNext()) {
            String paramName = (String) it.next();
            if (paramName.startsWith("thesaurus_")) {
                String chaine = getConcatedParameterValues(paramName, indexationSeparateur);
                String[] tokens = StringUtils.getCleanedTokens(chaine, indexationSeparateur);
                indexationParser.parse(paramName, tokens);
            }
        }
        indexationParser.save(currentAbregeFiche);
    }

    /**
     * Existing links are resolved into the parser before the new ones are parsed. The new ones
     * come from the parameter named after IncludeKey.LIAGE and from any "corpus_" parameter, and
     * are split on liageSeparateur. Everything gathered is saved through the croisement editor.
     */
    private void editLiage() {
        String liageString = IncludeKey.LIAGE.toString();
        LiageExistingBuffer liageExistingBuffer = new LiageExistingBuffer();
        LiageParser liageParser = new LiageParser(currentAbregeFiche);
        Iterator it = currentParamNameSet.iterator();
        while (it.hasNext()) {
            String paramName = (String) it.next();
            if (paramName.startsWith(LIAGEEXISTING_PARAMPREFIX)) {
                liageExistingBuffer.parse(paramName);
            }
        }
        liageExistingBuffer.resolve(liageParser);
        it = currentParamNameSet.iterator();
        while (it.hasNext()) {
            String paramName = (String) it.next();
            if (paramName.equals(liageString) || (paramName.startsWith("corpus_"))) {
                String nouveaux = getParameter(paramName);
                String[] tokens = StringUtils.getCleanedTokens(nouveaux, liageSeparateur);
                liageParser.parse(paramName, tokens);
            }
        }
        liageParser.save(basedefichesEditor.getCroisementEditor());
    }

    /**
     * In ALLFICHE mode the fiche is rebuilt from an empty Fiche; in partial mode the stored fiche
     * is loaded and only the submitted fields are changed. The date is set right after the fiche
     * is saved.
     */
    private void editFiche(boolean all) {
        FicheBuffer ficheBuffer = new FicheBuffer(currentAbregeFiche, all);
        ficheBuffer.iterate();
        CorpusEditor corpusEditor = basedefichesEditor.getCorpusEditor(currentAbregeFiche.getCorpus().getSubsetKey());
        corpusEditor.saveFiche(currentAbregeFiche, ficheBuffer.toFiche());
        corpusEditor.setDate(currentAbregeFiche, IntDate.current(), true);
    }


    /**
     * Multi-valued parameters are joined in order. For example, values "a" and "b" with ';' give
     * "a;b". A delimiter of 0 joins them with nothing in between, so they become "ab". A single
     * value is returned as it is.
     */
    private String getConcatedParameterValues(String paramName, char delimiter) {
        String[] paramValues = getParameterValues(paramName);
        int length = paramValues.length;
        if (length == 1) {
            return paramValues[0];
        } else {
            StringBuffer buf = new StringBuffer();
            buf.append(paramValues[0]);
            for (int i = 1; i < length; i++) {
                if (delimiter != 0) {
                    buf.append(delimiter);
                }
                buf.append(paramValues[i]);
            }
            return buf.toString();
        }
    }


    /**
     * Holds the per-fiche parsing state for editFiche. iterate must run before toFiche, because
     * subfield buffers are only flushed at the end of iterate.
     */
    private class FicheBuffer {

        private CorpusMetadata corpusMetadata;
        private FicheParser ficheParser;
        private Fiche fiche;
        private Map fieldBufferMap;
        /**
         * Set once a REDACTEURS parameter has been parsed; toFiche reads it to decide whether to
         * add the current user.
         */
        private boolean redacteursDone;
        private boolean all;

        FicheBuffer(AbregeFiche abregeFiche, boolean all) {
            this.fieldBufferMap = new HashMap();
            this.redacteursDone = false;
            this.corpusMetadata = abregeFiche.getCorpus().getCorpusMetadata();
            if (all) {
                this.fiche = new Fiche(abregeFiche.getIdcorpus());
            } else {
                this.fiche = abregeFiche.getCorpus().getFiche(abregeFiche);
            }
            this.all = all;
            LocaleBundle localeBundle = LocaleBundle.getLocaleBundle(bdfUser.getLocalisationInfo().getFormatLocale());
            this.ficheParser = new FicheParser(basedefiches, fiche, bdfUser.getRedacteurKey(), localeBundle, bdfUser.getTypoOptions());
            this.ficheParser.setFieldAppend(ficheFieldAppend);
        }

        /**
         * When a fiche is rebuilt and the form sent no redacteurs, the current user becomes its
         * only redacteur. In partial mode the stored redacteurs are kept untouched.
         */
        public Fiche toFiche() {
            if ((!redacteursDone) && (all)) {
                fiche.getRedacteursItemList().addFicheItem(new Personne(bdfUser.getRedacteurKey().toString()));
            }
            return fiche;
        }

        /**
         * Each name is tried first as a subfield key, then as a field key. Names that are neither,
         * or whose field is not in the corpus metadata, are skipped. Subfields only gather keys
         * here, because the parts of one value arrive as separate parameters in set order.
         */
        public void iterate() {
            Iterator it = currentParamNameSet.iterator();
            while (it.hasNext()) {
                String paramName = (String) it.next();
                if (testSubfield(paramName)) {
                    continue;
                }
                CorpusField corpusField = getCorpusField(paramName);
                if (corpusField == null) {
                    continue;
                }
                String s = concatParameterValues(corpusField, paramName);
                parseCorpusField(corpusField, s);
            }
            if (fieldBufferMap.size() > 0) {
                Iterator it2 = fieldBufferMap.values().iterator();
                while (it2.hasNext()) {
                    FieldBuffer fieldBuffer = (FieldBuffer) it2.next();
                    fieldBuffer.flush();
                }
            }
        }

        /**
         * Information fields and REDACTEURS are joined with itemListSeparateur, and annexe fields
         * and TEXTE with a newline. All other fields, such as titre or proprietes, use 0, which
         * joins their values with nothing in between.
         */
        private String concatParameterValues(CorpusField corpusField, String paramName) {
            char delimiter = 0;
            FieldKey fieldKey = corpusField.getFieldKey();
            if ((fieldKey.isInformationFieldKey()) || (fieldKey.equals(FieldKey.REDACTEURS))) {
                delimiter = itemListSeparateur;
            } else if ((fieldKey.isAnnexeFieldKey()) || (fieldKey.equals(FieldKey.TEXTE))) {
                delimiter = '\n';
            }
            return getConcatedParameterValues(paramName, delimiter);
        }

        /**
         * A name that FieldKey cannot parse gives null, just like a field missing from this
         * corpus's metadata.
         */
        private CorpusField getCorpusField(String paramName) {
            try {
                FieldKey fieldKey = FieldKey.parse(paramName);
                CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
                return corpusField;
            } catch (ParseException pe) {
                return null;
            }
        }

        /**
         * The value has already been joined by concatParameterValues. Special keys other than the
         * six listed throw SwitchException, while IDCORPUS is accepted and ignored. A key of none
         * of the four kinds is ignored as well.
         */
        private void parseCorpusField(CorpusField corpusField, String value) {
            FieldKey fieldKey = corpusField.getFieldKey();
            if (fieldKey.isSpecialFieldKey()) {
                if (fieldKey.equals(FieldKey.TITRE)) {
                    ficheParser.parseTitre(value);
                } else if (fieldKey.equals(FieldKey.SOUSTITRE)) {
                    ficheParser.parseSoustitre(value);
                } else if (fieldKey.equals(FieldKey.LANG)) {
                    ficheParser.parseLang(value);
                } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
                    redacteursDone = true;
                    String[] tokens = StringUtils.getCleanedTokens(value, itemListSeparateur);
                    ficheParser.parseRedacteurs(tokens);
                } else if (fieldKey.equals(FieldKey.TEXTE)) {
                    ficheParser.parseTexte(value);
                } else if (fieldKey.equals(FieldKey.IDCORPUS)) {
                    // the idcorpus field is not edited here
                } else {
                    throw new SwitchException("fieldKey = " + fieldKey.toString());
                }
            } else if (fieldKey.isProprieteFieldKey()) {
                ficheParser.parsePropriete(corpusField, cleanToken(value));
            } else if (fieldKey.isInformationFieldKey()) {
                String[] tokens = StringUtils.getCleanedTokens(value, itemListSeparateur);
                ficheParser.parseInformation(corpusField, tokens);
            } else if (fieldKey.isAnnexeFieldKey()) {
                ficheParser.parseAnnexe(corpusField, value);
            }
        }

        /**
         * After cleanString, any trailing itemListSeparateur is cut off and the rest is cleaned
         * again. So with ';', a propriete sent as "Paris;;" loses both final semicolons. An empty
         * string comes back as it is.
         */
        private String cleanToken(String s) {
            s = StringUtils.cleanString(s);
            int length = s.length();
            if (length > 0) {
                char lastchar = s.charAt(length - 1);
                if (lastchar == itemListSeparateur) {
                    s = s.substring(0, length - 1);
                    return cleanToken(s);
                } else {
                    return s;
                }
            } else {
                return s;
            }
        }

        /**
         * Parsing a subfield also records it as a side effect. A true result tells iterate not to
         * treat the name as a whole field.
         */
        private boolean testSubfield(String paramName) {
            try {
                SubfieldKey subfieldKey = SubfieldKey.parse(paramName);
                parseSubfield(subfieldKey);
                return true;
            } catch (ParseException pe) {
                return false;
            }
        }

        /**
         * A subfield is dropped when its field is not in the corpus metadata, or when its subtype
         * is not legal for that field's item type. Parts of the same field share one FieldBuffer,
         * keyed by FieldKey.
         */
        private void parseSubfield(SubfieldKey subfieldKey) {
            FieldKey fieldKey = subfieldKey.getFieldKey();
            CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
            if (corpusField == null) {
                return;
            }
            if (!SubfieldKey.isLegalSubfield(subfieldKey.getSubtype(), corpusField.getFicheItemType())) {
                return;
            }
            FieldBuffer fieldBuffer = (FieldBuffer) fieldBufferMap.get(fieldKey);
            if (fieldBuffer == null) {
                fieldBuffer = new FieldBuffer(corpusField);
                fieldBufferMap.put(fieldKey, fieldBuffer);
            }
            fieldBuffer.add(subfieldKey);
        }


        /**
         * Collects the subfield keys of one field so that its parts can be passed to FicheParser
         * in a single call.
         */
        class FieldBuffer {

            CorpusField corpusField;
            List subfieldKeyList = new ArrayList();

            FieldBuffer(CorpusField corpusField) {
                this.corpusField = corpusField;
            }

            void add(SubfieldKey subfieldKey) {
                subfieldKeyList.add(subfieldKey);
            }

            /**
             * Dispatches on the field's item type code. Item types not listed here flush nothing,
             * so their subfield parameters are ignored.
             */
            void flush() {
                switch (corpusField.getFicheItemType()) {
                    case 9:
                        flushMontant();
                        break;
                    case 2:
                        flushPersonne();
                        break;
                    case 10:
                        flushGeopoint();
                        break;
                }
            }

            /**
             * Each part is read back from the request through its subfield key. A part that was
             * not submitted stays "", and subtypes other than the two handled are skipped.
             */
            private void flushMontant() {
                String num = "";
                String cur = "";
                Iterator it = subfieldKeyList.iterator();
                while (it.hasNext()) {
                    SubfieldKey subfieldKey = (SubfieldKey) it.next();
                    String value = getParameter(subfieldKey.toString());
                    short type = subfieldKey.getSubtype();
                    switch (type) {
                        case 11:
                            num = value;
                            break;
                        case 12:
                            cur = value;
                            break;
                    }
                }
                ficheParser.parseMontantPropriete(corpusField, num, cur);
            }

            /**
             * Same pattern as flushMontant: latitude and longitude default to "" when their
             * subfield is absent.
             */
            private void flushGeopoint() {
                String latitude = "";
                String longitude = "";
                Iterator it = subfieldKeyList.iterator();
                while (it.hasNext()) {
                    SubfieldKey subfieldKey = (SubfieldKey) it.next();
                    String value = getParameter(subfieldKey.toString());
                    short type = subfieldKey.getSubtype();
                    switch (type) {
                        case 21:
                            latitude = value;
                            break;
                        case 22:
                            longitude = value;
                            break;
                    }
                }
                ficheParser.parseGeopointPropriete(corpusField, latitude, longitude);
            }

            /**
             * All four name parts default to "". Note that the subtype read into nomAvant is
             * passed as the last argument of parsePropriete, after original.
             */
            private void flushPersonne() {
                String nom = "";
                String prenom = "";
                String original = "";
                String nomAvant = "";
                Iterator it = subfieldKeyList.iterator();
                while (it.hasNext()) {
                    SubfieldKey subfieldKey = (SubfieldKey) it.next();
                    String value = getParameter(subfieldKey.toString());
                    short type = subfieldKey.getSubtype();
                    switch (type) {
                        case 1:
                            nom = value;
                            break;
                        case 2:
                            prenom = value;
                            break;
                        case 3:
                            nomAvant = value;
                            break;
                        case 4:
                            original = value;
                            break;
                    }
                }
                ficheParser.parsePropriete(corpusField, nom, prenom, original, nomAvant);
            }
        }

    }


    /**
     * Gathers the existing-link parameters by link key, then, in resolve, feeds one token array
     * per key to the LiageParser.
     */
    class LiageExistingBuffer {

        HashMap bundleMap;

        LiageExistingBuffer() {
            bundleMap = new HashMap();
        }

        /**
         * The name must start with LIAGEEXISTING_PARAMPREFIX, since the key is read from just
         * after it.
         */
        void parse(String paramName) {
            String stringKey = getStringKey(paramName);
            LiageExistingBundle liageExistingBundle = getBundle(stringKey);
            liageExistingBundle.parse(paramName);
        }

        /**
         * A bundle that got weights but no idcorpus parameter yields an empty array, and that
         * empty array is still passed to the parser under its key.
         */
        void resolve(LiageParser liageParser) {
            Iterator it = bundleMap.values().iterator();
            while (it.hasNext()) {
                LiageExistingBundle bundle = (LiageExistingBundle) it.next();
                String[] result = bundle.getResult();
                liageParser.parse(bundle.stringKey, result);
            }
        }

        /**
         * The key is the text between the prefix and the first '|'. For example,
         * "liageexisting$abc|poids:12" gives "abc"; with no '|', the whole rest of the name is the
         * key.
         */
        private String getStringKey(String paramName) {
            String stringKey = null;
            int idx = paramName.indexOf('|');
            if (idx != -1) {
                stringKey = paramName.substring(LIAGEEXISTING_PARAMPREFIX.length(), idx);
            } else {
                stringKey = paramName.substring(LIAGEEXISTING_PARAMPREFIX.length());
            }
            return stringKey;
        }

        private LiageExistingBundle getBundle(String stringKey) {
            LiageExistingBundle bundle = (LiageExistingBundle) bundleMap.get(stringKey);
            if (bundle == null) {
                bundle = new LiageExistingBundle(stringKey);
                bundleMap.put(stringKey, bundle);
            }
            return bundle;
        }


        /**
         * One existing link key, holding its submitted idcorpus values and their weights keyed by
         * idcorpus.
         */
        class LiageExistingBundle {

            String stringKey;
            String[] idcorpusArray;
            HashMap poidsMap;

            LiageExistingBundle(String stringKey) {
                this.poidsMap = new HashMap();
                this.stringKey = stringKey;
            }

            /**
             * A suffix equal to "|idcorpus" carries the idcorpus list, and one starting with
             * "|poids:" carries a weight. Any other suffix is ignored.
             */
            void parse(String paramName) {
                String suffix = getSuffix(paramName);
                if (suffix.equals(IDCORPUS_PARAMSUFFIX)) {
                    parseIdcorpus(paramName);
                } else if (suffix.startsWith(POIDS_PARAMSUFFIX)) {
                    parsePoids(paramName, suffix);
                }
            }

            void parseIdcorpus(String paramName) {
                idcorpusArray = getParameterValues(paramName);
            }

            /**
             * Weights are stored plus one: an empty field stores 1, and "2" stores 3. Negative
             * input, or Integer.MAX_VALUE, whose +1 wraps below zero, is not stored.
             */
            void parsePoids(String paramName, String suffix) {
                String idcorpus = suffix.substring(POIDS_PARAMSUFFIX.length());
                String value = getParameter(paramName).trim();
                if (value.length() == 0) {
                    poidsMap.put(idcorpus, new Integer(1));
                } else {
                    try {
                        int poids = Integer.parseInt(value) + 1;
                        if (poids > 0) {
                            poidsMap.put(idcorpus, new Integer(poids));
                        }
                    } catch (NumberFormatException nfe) {
                        // an unreadable weight is ignored
                    }
                }
            }

            /**
             * Cuts off the prefix and this bundle's key, so "liageexisting$abc|poids:12" gives
             * "|poids:12".
             */
            String getSuffix(String paramName) {
                String suffix = paramName.substring(LIAGEEXISTING_PARAMPREFIX.length() + stringKey.length());
                return suffix;
            }

            /**
             * A stored weight above 1 is written back as "id+(stored-1)". For example, id "12"
             * typed with weight "2" stores 3 and becomes "12+2", while an empty weight or "0"
             * leaves just "12". idcorpusArray is rewritten in place, so resolve asks each bundle
             * for its result only once.
             */
            String[] getResult() {
                if (idcorpusArray == null) {
                    return new String[0];
                }
                for (int i = 0; i < idcorpusArray.length; i++) {
                    String idcorpus = idcorpusArray[i];
                    Integer itg = (Integer) poidsMap.get(idcorpus);
                    if (itg != null) {
                        int poids = itg.intValue();
                        if (poids > 1) {
                            idcorpusArray[i] = idcorpus + "+" + String.valueOf(poids - 1);
                        }
                    }
                }
                return idcorpusArray;
            }

        }

    }


}
