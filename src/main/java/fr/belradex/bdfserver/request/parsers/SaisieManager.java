/*
 * Applies one request's parameters to a single fiche, choosing by a bit mask which parts to edit:
 * indexation from thesaurus parameters, liage from corpus parameters, associations from file
 * values, and the fiche's own fields. update narrows the request to one fiche's parameters by an
 * optional prefix, then runs the enabled editors in a fixed order, each reading the shared
 * currentParamNameSet and currentAbregeFiche. Field parameters go through FicheBuffer, which sends
 * whole-field values straight to FicheParser. It gathers subfield parameters per field in
 * FieldBuffer objects and flushes them once every parameter has been seen. Separators and append
 * mode take effect only if set before update runs.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.l10n.LocaleBundle;
import fr.belradex.bdfserver.users.BdfUser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.request.FileValue;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;

public class SaisieManager {

    public final static int ALLFICHE_BITVALUE = 1;
    public final static int INDEXATION_BITVALUE = 2;
    public final static int LIAGE_BITVALUE = 4;
    public final static int ASSOCIATION_BITVALUE = 8;
    /**
     * Equals 15 (1 + 2 + 4 + 8) and leaves out PARTIALFICHE_BITVALUE, so an ALL_MASK saisie
     * rebuilds the whole fiche rather than patching the stored one.
     */
    public final static int ALL_MASK = ALLFICHE_BITVALUE + INDEXATION_BITVALUE + LIAGE_BITVALUE + ASSOCIATION_BITVALUE;
    public final static int PARTIALFICHE_BITVALUE = 16;
    private Basedefiches basedefiches;
    private BasedefichesEditor basedefichesEditor;
    private RequestMap request;
    private AbregeFiche currentAbregeFiche;
    private BdfUser bdfUser;
    private BdfServer bdfServer;
    private int saisieMask;
    /**
     * Holds the text put in front of every parameter name: the value given to update plus an
     * underscore, or empty when none was given.
     */
    private String currentSuffix;
    private int currentSuffixLength = 0;
    /**
     * Parameter names with currentSuffix removed, so the editors can match bare names such as
     * "thesaurus_..." whatever the prefix.
     */
    private Set currentParamNameSet;
    private char indexationSeparateur = ';';
    private char liageSeparateur = ';';
    private char itemListSeparateur = ';';
    private IndexationParser indexationParser;
    /**
     * Passed to FicheParser when each FicheBuffer is built, so changing it only affects later
     * update calls.
     */
    private boolean ficheFieldAppend = false;

    public SaisieManager(BdfServer bdfServer, BdfUser bdfUser, RequestMap request, int saisieMask) {
        this.basedefiches = bdfServer.getBasedefiches();
        this.basedefichesEditor = bdfServer.getBasedefichesEditor();
        this.request = request;
        this.bdfUser = bdfUser;
        this.bdfServer = bdfServer;
        this.saisieMask = saisieMask;
        // Built once with the user's working language and reused by every update; editIndexation
        // clears it before each use.
        indexationParser = new IndexationParser(bdfServer, bdfUser.getWorkingLangInteger());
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
     * Can be called once per fiche on the same manager. For example, a suffix "f12" makes
     * currentSuffix "f12_", so a parameter "f12_titre" enters the set as "titre", and parameters
     * without that prefix are ignored. A null suffix uses the request's own name set directly.
     */
    public void update(AbregeFiche currentAbregeFiche, String suffix) {
        if (suffix == null) {
            currentSuffix = "";
        } else {
            currentSuffix = suffix + "_";
        }
        currentSuffixLength = currentSuffix.length();
        this.currentAbregeFiche = currentAbregeFiche;
        if (currentSuffixLength == 0) {
            currentParamNameSet = request.getParameterNameSet();
        } else {
            currentParamNameSet = new HashSet();
            String paramName;
            for (Object paramNameObj : request.getParameterNameSet()) {
                paramName = (String) paramNameObj;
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
        if ((saisieMask & ASSOCIATION_BITVALUE) != 0) {
            editAssociation();
        }
        // When both fiche bits are set, ALLFICHE wins because the argument tests only that bit.
        if (((saisieMask & ALLFICHE_BITVALUE) != 0) || ((saisieMask & PARTIALFICHE_BITVALUE) != 0)) {
            editFiche((saisieMask & ALLFICHE_BITVALUE) != 0);
        }
    }

    /**
     * The name set holds stripped names, so the three accessors put currentSuffix back before
     * asking the request.
     */
    private String getParameter(String paramName) {
        return request.getParameter(currentSuffix + paramName);
    }

    private String[] getParameterValues(String paramName) {
        return request.getParameterValues(currentSuffix + paramName);
    }

    private FileValue[] getFileValues(String paramName) {
        return request.getFileValues(currentSuffix + paramName);
    }

    /**
     * All values of a "thesaurus_" parameter are joined with the indexation separator, then split
     * again into cleaned tokens. Several values and a separator-delimited list inside one value
     * therefore give the same tokens: values "a;b" and "c" become "a;b;c". The parser is saved
     * once, after every parameter has been parsed.
     */
    private void editIndexation() {
        indexationParser.clear();
        String paramName;
        for (Object paramNameObj : currentParamNameSet) {
            paramName = (String) paramNameObj;
            if (paramName.startsWith("thesaurus_")) {
                String concatedValue = getConcatedParameterValues(paramName, indexationSeparateur);
                String[] values = StringUtils.getCleanedTokens(concatedValue, indexationSeparateur);
                indexationParser.parse(paramName, values);
            }
        }
        indexationParser.save(currentAbregeFiche);
    }

    /**
     * Matches every parameter whose name begins with the association key's string form; names with
     * no file values are skipped, and the collected files are saved in one call at the end.
     */
    private void editAssociation() {
        AssociationParser associationParser = new AssociationParser(currentAbregeFiche);
        String associationKey = IncludeKey.ASSOCIATION.toString();
        String paramName;
        for (Object paramNameObj : currentParamNameSet) {
            paramName = (String) paramNameObj;
            if (paramName.startsWith(associationKey)) {
                FileValue[] fileValueArray = getFileValues(paramName);
                if (fileValueArray != null) {
                    associationParser.add(fileValueArray);
                }
            }
        }
        associationParser.save(basedefichesEditor);
    }

    /**
     * Takes the exact liage key or any "corpus_" name, and splits each value by the liage
     * separator on its own instead of joining them first. The resulting croisements are saved
     * through the croisement editor after the loop.
     */
    private void editLiage() {
        LiageParser liageParser = new LiageParser(currentAbregeFiche);
        String liageKey = IncludeKey.LIAGE.toString();
        String paramName;
        for (Object paramNameObj : currentParamNameSet) {
            paramName = (String) paramNameObj;
            if (paramName.equals(liageKey) || paramName.startsWith("corpus_")) {
                String[] valueArray = getParameterValues(paramName);
                for (String liageString : valueArray) {
                    String[] liageStringArray = StringUtils.getCleanedTokens(liageString, liageSeparateur);
                    liageParser.parse(paramName, liageStringArray);
                }
            }
        }
        liageParser.save(basedefichesEditor.getCroisementEditor());
    }

    /**
     * A full saisie parses into a new empty Fiche, so fields absent from the request end up empty.
     * A partial one parses into the stored fiche and keeps them. After saving, the fiche's date is
     * set to the current date.
     */
    private void editFiche(boolean fullSaisie) {
        FicheBuffer buffer = new FicheBuffer(currentAbregeFiche, fullSaisie);
        buffer.iterate();
        CorpusEditor corpusEditor = basedefichesEditor.getCorpusEditor(currentAbregeFiche.getCorpus().getSubsetKey());
        corpusEditor.saveFiche(currentAbregeFiche, buffer.toFiche());
        corpusEditor.setDate(currentAbregeFiche, DateInteger.current(), true);
    }

    /**
     * A separator of 0 joins the values with nothing between them. For example, ["x", "y"] gives
     * "x\ny" with '\n' and "xy" with 0. A single value is returned as it is.
     */
    private String getConcatedParameterValues(String paramName, char separator) {
        String[] valueArray = getParameterValues(paramName);
        int size = valueArray.length;
        if (size == 1) {
            return valueArray[0];
        }
        StringBuffer buf = new StringBuffer();
        buf.append(valueArray[0]);
        for (int i = 1; i < size; i++) {
            if (separator != 0) {
                buf.append(separator);
            }
            buf.append(valueArray[i]);
        }
        return buf.toString();
    }


    /**
     * Holds the fiche being built for one editFiche call, together with the subfields collected
     * per field until iterate flushes them.
     */
    private class FicheBuffer {

        private CorpusMetadata corpusMetadata;
        private FicheParser ficheParser;
        private Fiche fiche;
        /**
         * Maps a FieldKey to the FieldBuffer that collects that field's subfield parameters.
         */
        private Map fieldBufferMap = new HashMap();
        /**
         * Set once a redacteurs parameter is parsed, so toFiche does not replace the parsed list.
         */
        private boolean redacteursDone = false;
        private boolean fullFiche;

        FicheBuffer(AbregeFiche abregeFiche, boolean fullFiche) {
            this.corpusMetadata = abregeFiche.getCorpus().getCorpusMetadata();
            if (fullFiche) {
                this.fiche = new Fiche();
            } else {
                this.fiche = abregeFiche.getCorpus().getFiche(abregeFiche);
            }
            this.fullFiche = fullFiche;
            LocaleBundle localeBundle = LocaleBundle.getLocaleBundle(bdfUser.getLocalisationInfo().getFormatLocale());
            this.ficheParser = new FicheParser(basedefiches, fiche, bdfUser.getRedacteurKey().getSphereKey(), localeBundle, bdfUser.getTypoOptions());
            ficheParser.setFieldAppend(ficheFieldAppend);
        }

        /**
         * Call only after iterate. In full mode, when the request gave no redacteurs, the new
         * fiche gets the current user's redacteur key as its only redacteur.
         */
        public Fiche toFiche() {
            if ((!redacteursDone) && (fullFiche)) {
                fiche.setRedacteurs(new MutableFicheItemList(new Personne(bdfUser.getRedacteurKey().toString())));
            }
            return fiche;
        }

        /**
         * Each name is first tried as a subfield, then as a field key; names that are neither, or
         * name a field the corpus lacks, are skipped. Subfield buffers are flushed after the loop,
         * so every part of a field is gathered whatever order the set yields the names in.
         */
        public void iterate() {
            String paramName;
            for (Object paramNameObj : currentParamNameSet) {
                paramName = (String) paramNameObj;
                if (testSubfield(paramName)) {
                    continue;
                }
                CorpusField corpusField = getCorpusField(paramName);
                if (corpusField == null) {
                    continue;
                }
                String valueString = concatParameterValues(corpusField, paramName);
                parseCorpusField(corpusField, valueString);
            }
            if (fieldBufferMap.size() > 0) {
                Collection collection = fieldBufferMap.values();
                for (Object FieldBufferObj : collection) {
                    ((FieldBuffer) FieldBufferObj).flush();
                }
            }
        }

        /**
         * Information fields and redacteurs are joined with the item list separator because they
         * are split again into tokens. Annexe fields and texte are joined with newlines, and any
         * other field is joined with no separator.
         */
        private String concatParameterValues(CorpusField corpusField, String paramName) {
            char sep = 0;
            FieldKey fieldKey = corpusField.getFieldKey();
            if ((fieldKey.isInformationFieldKey()) || (fieldKey.equals(FieldKey.REDACTEURS))) {
                sep = itemListSeparateur;
            } else if ((fieldKey.isAnnexeFieldKey()) || (fieldKey.equals(FieldKey.TEXTE))) {
                sep = '\n';
            }
            return getConcatedParameterValues(paramName, sep);
        }

        /**
         * Returns null both when the name does not parse as a field key and when this corpus has
         * no field for that key.
         */
        private CorpusField getCorpusField(String paramName) {
            try {
                FieldKey fieldKey = FieldKey.parse(paramName);
                return corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
            } catch (ParseException px) {
                return null;
            }
        }

        /**
         * Special keys are dispatched one by one; IDCORPUS is accepted and ignored, and any other
         * special key throws SwitchException. Keys of no kind checked here are ignored.
         */
        private void parseCorpusField(CorpusField corpusField, String valueString) {
            FieldKey fieldKey = corpusField.getFieldKey();
            if (fieldKey.isSpecialFieldKey()) {
                if (fieldKey.equals(FieldKey.TITRE)) {
                    ficheParser.parseTitre(valueString);
                } else if (fieldKey.equals(FieldKey.SOUSTITRE)) {
                    ficheParser.parseSoustitre(valueString);
                } else if (fieldKey.equals(FieldKey.LANG)) {
                    ficheParser.parseLang(valueString);
                } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
                    redacteursDone = true;
                    String[] valueArray = StringUtils.getCleanedTokens(valueString, itemListSeparateur);
                    ficheParser.parseRedacteurs(valueArray);
                } else if (fieldKey.equals(FieldKey.TEXTE)) {
                    ficheParser.parseTexte(valueString);
                } else if (!fieldKey.equals(FieldKey.IDCORPUS)) {
                    throw new SwitchException("fieldKey = " + fieldKey.toString());
                }
            } else if (fieldKey.isProprieteFieldKey()) {
                // Trailing separators and whitespace are removed first, because a propriete holds
                // a single value.
                ficheParser.parsePropriete(corpusField, cleanProprieteToken(valueString));
            } else if (fieldKey.isInformationFieldKey()) {
                String[] valueArray = StringUtils.getCleanedTokens(valueString, itemListSeparateur);
                ficheParser.parseInformation(corpusField, valueArray);
            } else if (fieldKey.isAnnexeFieldKey()) {
                ficheParser.parseAnnexe(corpusField, valueString);
            }
        }

        /**
         * Drops only trailing item list separators and whitespace, scanning back from the end.
         * With ';' as separator, "abc ; " gives "abc", "; " gives "", and "abc" is returned
         * unchanged.
         */
        private String cleanProprieteToken(String valueString) {
            int length = valueString.length();
            int newLength = length;
            for (int i = length - 1; i >= 0; i--) {
                char carac = valueString.charAt(i);
                if ((carac == itemListSeparateur) || (Character.isWhitespace(carac))) {
                    newLength--;
                } else {
                    break;
                }
            }
            if (newLength == 0) {
                return "";
            } else if (newLength == length) {
                return valueString;
            } else {
                return valueString.substring(0, newLength);
            }
        }

        /**
         * A name that parses as a SubfieldKey is buffered and reported as handled, so iterate
         * never also treats it as a whole field.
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
         * Subfields are dropped when the corpus lacks the field or the subtype is not legal for
         * the field's item type. Otherwise they join the field's single FieldBuffer, which is
         * created on first use.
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
         * Collects the subfield keys of one field so the parts can be parsed together in one call.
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
             * Chooses a flush method by the field's item type code; a code with no case leaves its
             * buffered subfields unused.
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
             * Each subfield's value is read back from the request by the subfield key's string
             * form. A part with no subfield stays "", and if a subtype appears twice, the last one
             * in the list wins.
             */
            private void flushMontant() {
                String montantValue = "";
                String montantUnit = "";
                String subfieldValue;
                for (SubfieldKey subfieldKey : subfieldKeyList) {
                    subfieldValue = getParameter(subfieldKey.toString());
                    switch (subfieldKey.getSubtype()) {
                        case 11:
                            montantValue = subfieldValue;
                            break;
                        case 12:
                            montantUnit = subfieldValue;
                            break;
                    }
                }
                ficheParser.parseMontantPropriete(corpusField, montantValue, montantUnit);
            }

            /**
             * Works like flushMontant: a missing latitude or longitude is passed on as "".
             */
            private void flushGeopoint() {
                String latitude = "";
                String longitude = "";
                String subfieldValue;
                for (SubfieldKey subfieldKey : subfieldKeyList) {
                    subfieldValue = getParameter(subfieldKey.toString());
                    switch (subfieldKey.getSubtype()) {
                        case 21:
                            latitude = subfieldValue;
                            break;
                        case 22:
                            longitude = subfieldValue;
                            break;
                    }
                }
                ficheParser.parseGeopointPropriete(corpusField, latitude, longitude);
            }

            /**
             * Collects up to four parts; any part with no subfield parameter is passed to the
             * parser as "".
             */
            private void flushPersonne() {
                String surname = "";
                String updatekey = "";
                String type = "";
                String forename = "";
                String compactValue;
                for (SubfieldKey subfieldKey : subfieldKeyList) {
                    compactValue = getParameter(subfieldKey.toString());
                    switch (subfieldKey.getSubtype()) {
                        case 1:
                            surname = compactValue;
                            break;
                        case 2:
                            forename = compactValue;
                            break;
                        case 3:
                            type = compactValue;
                            break;
                        case 4:
                            updatekey = compactValue;
                            break;
                    }
                }
                ficheParser.parsePersonnePropriete(corpusField, surname, forename, updatekey, type);
            }

            /**
             * Works like the other flush methods, passing file id, credit and legende, with "" for
             * any absent part.
             */
            private void flushImage() {
                String fileId = "";
                String credit = "";
                String legende = "";
                String subfieldValue;
                for (SubfieldKey subfieldKey : subfieldKeyList) {
                    subfieldValue = getParameter(subfieldKey.toString());
                    switch (subfieldKey.getSubtype()) {
                        case 31:
                            fileId = subfieldValue;
                            break;
                        case 32:
                            credit = subfieldValue;
                            break;
                        case 33:
                            legende = subfieldValue;
                            break;
                    }
                }
                ficheParser.parseImagePropriete(corpusField, fileId, credit, legende);
            }

        }

    }

}
