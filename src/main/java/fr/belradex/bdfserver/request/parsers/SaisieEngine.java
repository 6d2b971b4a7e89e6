/*
 * Applies the parameters of a request map to one abrege fiche by running each editing pass whose
 * bit is set in the saisie mask: indexation, liage, association, album include, and then the fiche
 * fields themselves. updateFiche first fixes the parameter-name set for the current suffix, and
 * every pass reads its values through helpers that add that suffix back, so this per-call state is
 * shared by all passes. Field editing goes through the inner FicheBuffer, which parses plain field
 * parameters straight into a Fiche through FicheParser. It collects subfield parameters per field
 * in FieldBuffer objects and flushes them after all names are seen, before the fiche is saved and
 * dated.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.l10n.LocaleBundle;
import fr.belradex.bdfserver.request.TypoOptions;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;

public class SaisieEngine {

    /**
     * Each constant is a distinct power of two, so several can be OR-ed into saisieMask and tested
     * one by one with a bitwise AND.
     */
    public final static int COMPLETEFICHE_BITVALUE = 1;
    public final static int INDEXATION_BITVALUE = 2;
    public final static int LIAGE_BITVALUE = 4;
    public final static int ASSOCIATION_BITVALUE = 8;
    public final static int ALBUMINCLUDE_BITVALUE = 16;
    /**
     * The five summed values are distinct powers of two, so 1+2+4+8+16 = 31 equals their bitwise
     * OR; PARTIALFICHE_BITVALUE (32) is outside it, and because the complete bit is set, ALL_MASK
     * always selects complete fiche editing.
     */
    public final static int ALL_MASK = COMPLETEFICHE_BITVALUE + INDEXATION_BITVALUE + LIAGE_BITVALUE + ASSOCIATION_BITVALUE + ALBUMINCLUDE_BITVALUE;
    public final static int PARTIALFICHE_BITVALUE = 32;
    private BdfServer bdfServer;
    private Basedefiches basedefiches;
    private BasedefichesEditor basedefichesEditor;
    private RequestMap requestMap;
    private AbregeFiche currentAbregeFiche;
    private LocalisationInfo localisationInfo;
    private int saisieMask;
    /**
     * currentSuffix, its length and currentParamNameSet are set by updateFiche and read by every
     * pass and by the parameter helpers, so no pass may run before updateFiche has set them.
     */
    private String currentSuffix;
    private int currentSuffixLength = 0;
    private Set<String> currentParamNameSet;
    private char indexationSeparateur = ';';
    private char liageSeparateur = ';';
    private char tmpFileNameSeparateur = ';';
    private char itemListSeparateur = ';';
    private IndexationParser indexationParser;
    /**
     * Passed to the FicheParser when a FicheBuffer is built, so setFicheFieldAppendMode only
     * affects updateFiche calls made after it.
     */
    private boolean ficheFieldAppend = false;
    private TypoOptions typoOptions;
    /**
     * Stays null when the LocalisationInfo constructor is used; FicheBuffer then gives FicheParser
     * no sphere key, and toFiche adds no default redacteur.
     */
    private RedacteurKey userRedacteurKey;

    /**
     * Takes the typo options and redacteur key from the user, so fiches edited here can get the
     * user as their default redacteur.
     */
    public SaisieEngine(BdfServer bdfServer, BdfUser bdfUser, RequestMap requestMap, int saisieMask) {
        init(bdfServer, bdfUser.getLocalisationInfo(), requestMap, saisieMask);
        this.typoOptions = bdfUser.getTypoOptions();
        this.userRedacteurKey = bdfUser.getRedacteurKey();
    }

    /**
     * Without a user, typo options are chosen from the working language and no redacteur key is
     * kept.
     */
    public SaisieEngine(BdfServer bdfServer, LocalisationInfo localisationInfo, RequestMap requestMap, int saisieMask) {
        init(bdfServer, localisationInfo, requestMap, saisieMask);
        this.typoOptions = TypoOptions.getTypoOptions(localisationInfo.getWorkingLangInteger());
    }

    private void init(BdfServer bdfServer, LocalisationInfo localisationInfo, RequestMap requestMap, int saisieMask) {
        this.bdfServer = bdfServer;
        this.basedefiches = bdfServer.getBasedefiches();
        this.basedefichesEditor = bdfServer.getBasedefichesEditor();
        this.localisationInfo = localisationInfo;
        this.requestMap = requestMap;
        this.saisieMask = saisieMask;
        // One IndexationParser is built here and reused for every updateFiche call; editIndexation
        // clears it before each use.
        this.indexationParser = new IndexationParser(bdfServer, localisationInfo.getWorkingLangInteger());
    }

    public void setFicheFieldAppendMode(boolean mode) {
        this.ficheFieldAppend = mode;
    }

    /**
     * Separators split tokens and also join a multi-valued parameter before it is split again; set
     * them before updateFiche.
     */
    public void setIndexationSeparateur(char separator) {
        this.indexationSeparateur = separator;
    }

    public void setLiageSeparateur(char separator) {
        this.liageSeparateur = separator;
    }

    public void setItemListSeparateur(char separator) {
        this.itemListSeparateur = separator;
    }

    public void updateFiche(AbregeFiche abregeFiche) {
        updateFiche(abregeFiche, null);
    }

    /**
     * A suffix becomes a name prefix: with suffix "f3", the request name "f3_titre" enters
     * currentParamNameSet as "titre", and names without "f3_" are skipped; with no suffix, the
     * request's own name set is used as is.
     */
    public void updateFiche(AbregeFiche abregeFiche, String suffix) {
        if (suffix == null) {
            currentSuffix = "";
        } else {
            currentSuffix = suffix + "_";
        }
        currentSuffixLength = currentSuffix.length();
        this.currentAbregeFiche = abregeFiche;
        if (currentSuffixLength == 0) {
            currentParamNameSet = requestMap.getParameterNameSet();
        } else {
            currentParamNameSet = new HashSet<String>();
            for (String paramName : requestMap.getParameterNameSet()) {
                if (paramName.startsWith(currentSuffix)) {
                    currentParamNameSet.add(paramName.substring(currentSuffixLength));
                }
            }
        }
        // Passes run in a fixed order: indexation, liage, association and album include, then
        // fiche fields; the complete fiche bit takes precedence over the partial one, so only one
        // fiche edit happens.
        if ((saisieMask & INDEXATION_BITVALUE) != 0) {
            editIndexation();
        }
        if ((saisieMask & LIAGE_BITVALUE) != 0) {
            editLiage();
        }
        if ((saisieMask & ASSOCIATION_BITVALUE) != 0) {
            editAssociation();
        }
        if ((saisieMask & ALBUMINCLUDE_BITVALUE) != 0) {
            editAlbumInclude();
        }
        if ((saisieMask & COMPLETEFICHE_BITVALUE) != 0) {
            editFiche(true);
        } else if ((saisieMask & PARTIALFICHE_BITVALUE) != 0) {
            editFiche(false);
        }
    }


    /**
     * Names taken from currentParamNameSet lack the suffix, so these helpers add it again to reach
     * the real request parameter.
     */
    private String getParameter(String paramName) {
        return requestMap.getParameter(currentSuffix + paramName);
    }

    private String[] getParameterValues(String paramName) {
        return requestMap.getParameterValues(currentSuffix + paramName);
    }

    private FileValue[] getFileValues(String paramName) {
        return requestMap.getFileValues(currentSuffix + paramName);
    }

    /**
     * Each "thesaurus_" parameter has its values joined with indexationSeparateur, then split into
     * cleaned tokens; all parameters are parsed first and saved to the fiche in one step.
     */
    private void editIndexation() {
        indexationParser.clear();
        for (String paramName : currentParamNameSet) {
            if (paramName.startsWith("thesaurus_")) {
                String[] tokens = StringUtils.getCleanedTokens(getConcatedParameterValues(paramName, indexationSeparateur), indexationSeparateur);
                indexationParser.parse(paramName, tokens);
            }
        }
        indexationParser.save(currentAbregeFiche);
    }

    /**
     * Gathers the file values of every parameter whose name starts with the association key and
     * saves them in one step; a name with no file values is skipped.
     */
    private void editAssociation() {
        AssociationParser associationParser = new AssociationParser(currentAbregeFiche);
        String prefix = IncludeKey.ASSOCIATION.toString();
        for (String paramName : currentParamNameSet) {
            if (paramName.startsWith(prefix)) {
                FileValue[] fileValues = getFileValues(paramName);
                if (fileValues != null) {
                    associationParser.add(fileValues);
                }
            }
        }
        associationParser.save(basedefichesEditor);
    }

    /**
     * Album files are looked up in a "tmp" folder under the private output directory; each value
     * of an "album_" parameter is split on tmpFileNameSeparateur before parsing.
     */
    private void editAlbumInclude() {
        File outputDir = bdfServer.getConfigurationManager().getOutputDirectory("output._prv");
        File tmpDir = new File(outputDir, "tmp");
        AlbumIncludeParser albumIncludeParser = new AlbumIncludeParser(currentAbregeFiche, tmpDir);
        for (String paramName : currentParamNameSet) {
            if (paramName.startsWith("album_")) {
                String[] uids = getParameterValues(paramName);
                for (String uid : uids) {
                    String[] tokens = StringUtils.getCleanedTokens(uid, tmpFileNameSeparateur);
                    albumIncludeParser.parse(paramName, tokens);
                }
            }
        }
        albumIncludeParser.save(basedefichesEditor);
    }

    /**
     * Accepts the parameter named exactly as the liage key or any name starting with "corpus_";
     * each value is split on liageSeparateur, and the result is saved through the croisement
     * editor.
     */
    private void editLiage() {
        LiageParser liageParser = new LiageParser(currentAbregeFiche);
        String prefix = IncludeKey.LIAGE.toString();
        for (String paramName : currentParamNameSet) {
            if (paramName.equals(prefix) || paramName.startsWith("corpus_")) {
                String[] idcorpusList = getParameterValues(paramName);
                for (String idcorpus : idcorpusList) {
                    String[] tokens = StringUtils.getCleanedTokens(idcorpus, liageSeparateur);
                    liageParser.parse(paramName, tokens);
                }
            }
        }
        liageParser.save(basedefichesEditor.getCroisementEditor());
    }

    /**
     * With mode true the fiche is rebuilt from an empty Fiche, and with false it starts from the
     * stored one; after saving, the fiche date is set to the current date.
     */
    private void editFiche(boolean mode) {
        FicheBuffer ficheBuffer = new FicheBuffer(currentAbregeFiche, mode);
        ficheBuffer.iterate();
        CorpusEditor corpusEditor = basedefichesEditor.getCorpusEditor(currentAbregeFiche.getCorpus().getSubsetKey());
        corpusEditor.saveFiche(currentAbregeFiche, ficheBuffer.toFiche());
        corpusEditor.setDate(currentAbregeFiche, DateInteger.current(), true);
    }

    /**
     * Expects at least one value; a single value is returned unchanged. Values ["a","b","c"] join
     * to "a;b;c" with ';', or to "abc" when separateur is 0, which means no separator.
     */
    private String getConcatedParameterValues(String paramName, char separateur) {
        String[] params = getParameterValues(paramName);
        int length = params.length;
        if (length == 1) {
            return params[0];
        }
        StringBuilder buf = new StringBuilder();
        buf.append(params[0]);
        for (int i = 1; i < length; i++) {
            if (separateur != 0) {
                buf.append(separateur);
            }
            buf.append(params[i]);
        }
        return buf.toString();
    }


    /**
     * Holds the state of one editFiche call: the fiche being built, its parser and the pending
     * subfield buffers.
     */
    private class FicheBuffer {

        private CorpusMetadata corpusMetadata;
        private FicheParser ficheParser;
        /**
         * One FieldBuffer per field key, filled from subfield parameter names and emptied by
         * iterate once all names are read.
         */
        private Map<FieldKey, FieldBuffer> fieldBufferMap = new HashMap<FieldKey, FieldBuffer>();
        private Fiche fiche;
        /**
         * Set once a redacteurs parameter has been parsed, so toFiche does not replace the
         * redacteurs the request gave.
         */
        private boolean redacteursDone = false;
        private boolean completeFiche;

        /**
         * Mode true starts from an empty Fiche and mode false from the corpus's stored fiche; the
         * sphere key comes from the user's redacteur key, or is null without one.
         */
        FicheBuffer(AbregeFiche abregeFiche, boolean mode) {
            this.corpusMetadata = abregeFiche.getCorpus().getCorpusMetadata();
            if (mode) {
                this.fiche = new Fiche();
            } else {
                this.fiche = abregeFiche.getCorpus().getFiche(abregeFiche);
            }
            this.completeFiche = mode;
            LocaleBundle localeBundle = LocaleBundle.getLocaleBundle(localisationInfo.getFormatLocale());
            SubsetKey sphereKey = null;
            if (userRedacteurKey != null) {
                sphereKey = userRedacteurKey.getSphereKey();
            }
            this.ficheParser = new FicheParser(basedefiches, fiche, sphereKey, localeBundle, typoOptions);
            this.ficheParser.setFieldAppend(ficheFieldAppend);
        }

        /**
         * In complete mode, when the request gave no redacteurs, the known user becomes the only
         * redacteur; partial mode leaves the loaded redacteurs alone.
         */
        public Fiche toFiche() {
            if ((!redacteursDone) && (completeFiche)) {
                if (userRedacteurKey != null) {
                    fiche.setRedacteurs(new MutableFicheItemList(new Personne(userRedacteurKey.toString())));
                }
            }
            return fiche;
        }

        /**
         * Each name is tried first as a subfield, then as a field key; names that are neither are
         * ignored. Buffers are flushed only after the loop because a field's subfields arrive as
         * separate names in any order.
         */
        public void iterate() {
            for (String paramName : currentParamNameSet) {
                if (!testSubfield(paramName)) {
                    CorpusField corpusField = getCorpusField(paramName);
                    if (corpusField != null) {
                        String value = concatParameterValues(corpusField, paramName);
                        parseCorpusField(corpusField, value);
                    }
                }
            }
            if (fieldBufferMap.size() > 0) {
                for (FieldBuffer fieldBuffer : fieldBufferMap.values()) {
                    fieldBuffer.flush();
                }
            }
        }

        private String concatParameterValues(CorpusField corpusField, String paramName) {
            // Information fields and redacteurs are split again on itemListSeparateur, so they are
            // joined with it. Texte, annexes and sections are joined line by line. Every other
            // field is joined with no separator.
            char separator = 0;
            FieldKey fieldKey = corpusField.getFieldKey();
            if ((fieldKey.isInformationFieldKey()) || (fieldKey.equals(FieldKey.REDACTEURS))) {
                separator = itemListSeparateur;
            } else if (fieldKey.ownsToCorpsdefiche()) {
                separator = '\n';
            }
            return getConcatedParameterValues(paramName, separator);
        }

        /**
         * Returns null when the name does not parse as a field key or the corpus has no field with
         * that key.
         */
        private CorpusField getCorpusField(String paramName) {
            try {
                FieldKey fieldKey = FieldKey.parse(paramName);
                return corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
            } catch (ParseException ce) {
                return null;
            }
        }

        /**
         * Dispatches on the field kind; IDCORPUS is accepted and ignored, an unknown special key
         * throws SwitchException, and a key of none of the listed kinds is dropped.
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
                    // Redacteurs were joined with itemListSeparateur in concatParameterValues, so
                    // splitting here gives one token per value.
                    String[] tokens = StringUtils.getCleanedTokens(value, itemListSeparateur);
                    ficheParser.parseRedacteurs(tokens);
                } else if (fieldKey.equals(FieldKey.TEXTE)) {
                    ficheParser.parseTexte(value);
                } else if (fieldKey.equals(FieldKey.IDCORPUS)) {
                } else {
                    throw new SwitchException("fieldKey = " + fieldKey.toString());
                }
            } else if (fieldKey.isProprieteFieldKey()) {
                ficheParser.parsePropriete(corpusField, cleanProprieteToken(value));
            } else if (fieldKey.isInformationFieldKey()) {
                String[] tokens = StringUtils.getCleanedTokens(value, itemListSeparateur);
                ficheParser.parseInformation(corpusField, tokens);
            } else if (fieldKey.isAnnexeFieldKey()) {
                ficheParser.parseAnnexe(corpusField, value);
            } else if (fieldKey.isSectionFieldKey()) {
                ficheParser.parseSection(corpusField, value);
            }
        }

        /**
         * Strips only trailing separators and whitespace: with ';', "12 ;; " becomes "12", a text
         * made only of such characters becomes "", and an untouched text is returned as the same
         * instance.
         */
        private String cleanProprieteToken(final String text) {
            int length = text.length();
            int i = length;
            for (int p = length - 1; p >= 0; p--) {
                char carac = text.charAt(p);
                if ((carac == itemListSeparateur) || (Character.isWhitespace(carac))) {
                    i--;
                } else {
                    break;
                }
            }
            if (i == 0) {
                return "";
            } else if (i == length) {
                return text;
            } else {
                return text.substring(0, i);
            }
        }

        /**
         * Parsing as a subfield also registers it in a buffer; it returns true even when the field
         * is missing or the subtype illegal, so such names are never retried as plain fields.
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
         * Skips subfields whose field is not in the corpus or whose subtype is not legal for the
         * field's item type; the field's buffer is created on first use.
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
            FieldBuffer fieldBuffer = fieldBufferMap.get(fieldKey);
            if (fieldBuffer == null) {
                fieldBuffer = new FieldBuffer(corpusField);
                fieldBufferMap.put(fieldKey, fieldBuffer);
            }
            fieldBuffer.add(subfieldKey);
        }


        /**
         * Collects the subfield keys of one field so they can be combined into a single value when
         * flushed.
         */
        class FieldBuffer {

            CorpusField corpusField;
            List<SubfieldKey> subfieldKeyList = new ArrayList<SubfieldKey>();

            FieldBuffer(CorpusField corpusField) {
                this.corpusField = corpusField;
            }

            void add(SubfieldKey subfieldKey) {
                subfieldKeyList.add(subfieldKey);
            }

            /**
             * Dispatches on the field's item type code: 2 to flushPersonne, 9 to flushMontant, 10
             * to flushGeopoint and 12 to flushImage; any other type is flushed with no effect.
             */
            void flush() {
                switch (corpusField.getFicheItemType()) {
                    case 2:
                        flushPersonne();
                        break;
                    case 9:
                        flushMontant();
                        break;
                    case 10:
                        flushGeopoint();
                        break;
                    case 12:
                        flushImage();
                        break;
                }
            }

            /**
             * Subtype 11 fills devise and 12 fills normal; a missing part stays "", and when a
             * subtype repeats, the last key in the list wins.
             */
            private void flushMontant() {
                String devise = "";
                String normal = "";
                for (SubfieldKey subfieldKey : subfieldKeyList) {
                    String value = getParameter(subfieldKey.toString());
                    switch (subfieldKey.getSubtype()) {
                        case 11:
                            devise = value;
                            break;
                        case 12:
                            normal = value;
                            break;
                    }
                }
                ficheParser.parseMontantPropriete(corpusField, devise, normal);
            }

            /**
             * Subtype 21 fills latitude and 22 fills longitude; a missing part stays "" and the
             * last repeated subtype wins.
             */
            private void flushGeopoint() {
                String latitude = "";
                String longitude = "";
                for (SubfieldKey subfieldKey : subfieldKeyList) {
                    String value = getParameter(subfieldKey.toString());
                    switch (subfieldKey.getSubtype()) {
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
             * Subtypes 1 to 4 fill civilite, prenom, nom and organisme in that order; note that
             * the parser receives organisme before nom.
             */
            private void flushPersonne() {
                String civilite = "";
                String prenom = "";
                String organisme = "";
                String nom = "";
                for (SubfieldKey subfieldKey : subfieldKeyList) {
                    String value = getParameter(subfieldKey.toString());
                    switch (subfieldKey.getSubtype()) {
                        case 1:
                            civilite = value;
                            break;
                        case 2:
                            prenom = value;
                            break;
                        case 3:
                            nom = value;
                            break;
                        case 4:
                            organisme = value;
                            break;
                    }
                }
                ficheParser.parsePersonnePropriete(corpusField, civilite, prenom, organisme, nom);
            }

            /**
             * Subtypes 31, 32 and 33 fill src, width and height; each missing part is passed on as
             * "".
             */
            private void flushImage() {
                String src = "";
                String width = "";
                String height = "";
                for (SubfieldKey subfieldKey : subfieldKeyList) {
                    String value = getParameter(subfieldKey.toString());
                    switch (subfieldKey.getSubtype()) {
                        case 31:
                            src = value;
                            break;
                        case 32:
                            width = value;
                            break;
                        case 33:
                            height = value;
                            break;
                    }
                }
                ficheParser.parseImagePropriete(corpusField, src, width, height);
            }

        }

    }

}
