/*
 * Static helpers over CorpusMetadata and CorpusField. They test field options (generated title,
 * block display, subfields, currency list), build label and number strings for corpora and fiches,
 * list fields and keys in order, and convert between fiche item type codes, their names and their
 * classes. Listings put the fixed fields first (TITRE, LANG, REDACTEURS, then the optional
 * SOUSTITRE), followed by proprietes, informations and, where included, sections, each in the
 * order the metadata gives. All getFicheNumberString overloads funnel into the one taking a
 * corpus, a number, a language and a locale.
 */
package net.ixsavex.basedefiches.corpus.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusConstants;
import net.ixsavex.basedefiches.corpus.fiche.Courriel;
import net.ixsavex.basedefiches.corpus.fiche.Datation;
import net.ixsavex.basedefiches.corpus.fiche.Geopoint;
import net.ixsavex.basedefiches.corpus.fiche.Image;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.fiche.Link;
import net.ixsavex.basedefiches.corpus.fiche.Montant;
import net.ixsavex.basedefiches.corpus.fiche.Nombre;
import net.ixsavex.basedefiches.corpus.fiche.Para;
import net.ixsavex.basedefiches.corpus.fiche.Pays;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.StringUtils;

public class CorpusMetadataUtils implements CorpusConstants {

    private CorpusMetadataUtils() {
    }

    /**
     * Looks the field up by FieldKey.TITRE. The overload below dereferences the result, so the
     * title field must exist.
     */
    public static boolean isTitreGenerated(CorpusMetadata corpusMetadata) {
        CorpusField titreField = corpusMetadata.getCorpusFieldByFieldKey(FieldKey.TITRE);
        return isTitreGenerated(titreField);
    }

    /**
     * A title counts as generated when its options carry a generation format definition.
     */
    public static boolean isTitreGenerated(CorpusField titreField) {
        return (titreField.getFieldOptions().getGenerationFormatDef() != null);
    }

    public static boolean hasSoustitreField(CorpusMetadata corpusMetadata) {
        return (corpusMetadata.getCorpusFieldByFieldKey(FieldKey.SOUSTITRE) != null);
    }

    public static boolean hasTexteField(CorpusMetadata corpusMetadata) {
        return (corpusMetadata.getCorpusFieldByFieldKey(FieldKey.TEXTE) != null);
    }

    /**
     * Only information keys can be displayed in a block; any other key returns false before the
     * options are read. An information field whose display option is unset throws an
     * ImplementationException instead of falling back to a default.
     */
    public static boolean isBlockDisplayInformationField(CorpusField informationField) {
        FieldKey fieldKey = informationField.getFieldKey();
        if (!fieldKey.isInformationFieldKey()) {
            return false;
        }
        FieldOptions fieldOptions = informationField.getFieldOptions();
        Short displayTypeShort = fieldOptions.getInformationDisplay();
        if (displayTypeShort == null) {
            throw new ImplementationException("options CorpusField.INFORMATIONDISPLAY_OPTION is null");
        }
        int displayType = displayTypeShort.intValue();
        // 2 : affichage en bloc
        return (displayType == 2);
    }

    /**
     * True only for a propriete field of type PERSONNE_FIELD whose options turn on subfield
     * display. The geopoint and image variants below run the same three checks with GEOPOINT_FIELD
     * and IMAGE_FIELD.
     */
    public static boolean hasPersonneSubfields(CorpusField proprieteField) {
        if (!proprieteField.getFieldKey().isProprieteFieldKey()) {
            return false;
        }
        if (proprieteField.getFicheItemType() != CorpusField.PERSONNE_FIELD) {
            return false;
        }
        return proprieteField.getFieldOptions().getSubfieldDisplay();
    }

    public static boolean hasGeopointSubfields(CorpusField proprieteField) {
        if (!proprieteField.getFieldKey().isProprieteFieldKey()) {
            return false;
        }
        if (proprieteField.getFicheItemType() != CorpusField.GEOPOINT_FIELD) {
            return false;
        }
        return proprieteField.getFieldOptions().getSubfieldDisplay();
    }

    /**
     * Unlike the subfield tests, this does not check the fiche item type: any propriete field that
     * has a currency list qualifies.
     */
    public static boolean isCurrencyArrayField(CorpusField proprieteField) {
        if (!proprieteField.getFieldKey().isProprieteFieldKey()) {
            return false;
        }
        if (proprieteField.getFieldOptions().getCurrencyList() != null) {
            return true;
        }
        return false;
    }

    public static boolean hasImageSubfields(CorpusField proprieteField) {
        if (!proprieteField.getFieldKey().isProprieteFieldKey()) {
            return false;
        }
        if (proprieteField.getFicheItemType() != CorpusField.IMAGE_FIELD) {
            return false;
        }
        return proprieteField.getFieldOptions().getSubfieldDisplay();
    }

    /**
     * Returns "?" when the corpus has no field for the key, rather than null.
     */
    public static String getLibelleString(Corpus corpus, FieldKey fieldKey, int workingLang) {
        CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
        CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
        if (corpusField == null) {
            return "?";
        }
        return corpusField.getLibelleString(workingLang, true);
    }

    /**
     * With isNameIfUndefined set, a missing intitule yields the corpus's subset name instead of
     * null. When the intitule exists, the same flag is passed on to its label lookup.
     */
    public static String getIntituleString(CorpusMetadata corpusMetadata, String intituleName, int workingLang, boolean isNameIfUndefined) {
        Intitule intitule = corpusMetadata.getIntituleByName(intituleName);
        if (intitule == null) {
            if (isNameIfUndefined) {
                return corpusMetadata.getCorpus().getSubsetKey().getSubsetName();
            } else {
                return null;
            }
        }
        return intitule.getLibelleString(workingLang, isNameIfUndefined);
    }

    public static String getFicheIntituleString(AbregeFiche abregeFiche, LocalisationInfo localisationInfo) {
        String s = getFicheNumberString(abregeFiche, localisationInfo);
        // Joins the number and the title with a spaced en dash, as in "<number> – <title>".
        return s + " – " + abregeFiche.getTitre();
    }

    /**
     * This overload and the next two only unpack the working language and format locale, or the
     * fiche's corpus and number, before delegating.
     */
    public static String getFicheNumberString(AbregeFiche abregeFiche, LocalisationInfo localisationInfo) {
        return getFicheNumberString(abregeFiche.getCorpus(), abregeFiche.getIdcorpus(), localisationInfo.getWorkingLangInteger(), localisationInfo.getFormatLocale());
    }

    public static String getFicheNumberString(Corpus corpus, int idcorpus, LocalisationInfo localisationInfo) {
        return getFicheNumberString(corpus, idcorpus, localisationInfo.getWorkingLangInteger(), localisationInfo.getFormatLocale());
    }

    public static String getFicheNumberString(AbregeFiche abregeFiche, int workingLang, Locale locale) {
        return getFicheNumberString(abregeFiche.getCorpus(), abregeFiche.getIdcorpus(), workingLang, locale);
    }

    public static String getFicheNumberString(Corpus corpus, int idcorpus, int workingLang, Locale locale) {
        CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
        // When the "fiche.existing" intitule is defined, its label is the whole prefix and no
        // separator is added; otherwise the prefix is the subset name plus a slash. Example: with
        // no intitule, subset name "livres" and idcorpus 12, the result is "livres/" followed by
        // 12 as StringUtils formats it for the locale.
        Intitule intitule = corpusMetadata.getIntituleByName("fiche.existing");
        String prefix;
        if (intitule != null) {
            prefix = intitule.getLibelleString(workingLang, true);
        } else {
            prefix = corpus.getSubsetKey().getSubsetName() + "/";
        }
        String s = StringUtils.toString(idcorpus, locale);
        return prefix + s;
    }

    public static String getCorpusIntituleString(Corpus corpus, int workingLang) {
        // Uses the "corpus" intitule, falling back to the subset name when that intitule is not
        // defined.
        return getIntituleString(corpus.getCorpusMetadata(), "corpus", workingLang, true);
    }

    /**
     * Lists every field in display order: the fixed fields from getSpecialCorpusFieldList,
     * including IDCORPUS, then proprietes, informations and sections. Annexe fields are not
     * included.
     */
    public static List<CorpusField> getCorpusFieldList(CorpusMetadata corpusMetadata) {
        List<CorpusField> corpusFieldList = getSpecialCorpusFieldList(corpusMetadata, true);
        // les propriétés dans l'ordre défini
        int proprieteCount = corpusMetadata.getProprieteFieldCount();
        for (int i = 0; i < proprieteCount; i++) {
            CorpusField field = corpusMetadata.getProprieteField(i);
            corpusFieldList.add(field);
        }
        // les informations dans l'ordre défini
        int informationCount = corpusMetadata.getInformationFieldCount();
        for (int i = 0; i < informationCount; i++) {
            CorpusField field = corpusMetadata.getInformationField(i);
            corpusFieldList.add(field);
        }
        // les sections dans l'ordre défini
        int sectionCount = corpusMetadata.getSectionFieldCount();
        for (int i = 0; i < sectionCount; i++) {
            CorpusField field = corpusMetadata.getSectionField(i);
            corpusFieldList.add(field);
        }
        return corpusFieldList;
    }

    /**
     * IDCORPUS (when withIdcorpus is set), LANG, TITRE and REDACTEURS are added without a null
     * check, so they are expected to exist. SOUSTITRE is optional and is added only when present.
     */
    public static List<CorpusField> getSpecialCorpusFieldList(CorpusMetadata corpusMetadata, boolean withIdcorpus) {
        List<CorpusField> list = new ArrayList<CorpusField>();
        if (withIdcorpus) {
            CorpusField field = corpusMetadata.getCorpusFieldByFieldKey(FieldKey.IDCORPUS);
            list.add(field);
        }
        CorpusField langueField = corpusMetadata.getCorpusFieldByFieldKey(FieldKey.LANG);
        list.add(langueField);
        CorpusField titreField = corpusMetadata.getCorpusFieldByFieldKey(FieldKey.TITRE);
        list.add(titreField);
        CorpusField redacteursField = corpusMetadata.getCorpusFieldByFieldKey(FieldKey.REDACTEURS);
        list.add(redacteursField);
        CorpusField soustitreField = corpusMetadata.getCorpusFieldByFieldKey(FieldKey.SOUSTITRE);
        if (soustitreField != null) {
            list.add(soustitreField);
        }
        return list;
    }

    /**
     * True when at least one optional field exists: SOUSTITRE, or any propriete, section or
     * information field. Annexe fields are not counted, and the fixed fields never make this true.
     */
    public static boolean containsRemoveableField(CorpusMetadata corpusMetadata) {
        if (hasSoustitreField(corpusMetadata)) {
            return true;
        }
        if (corpusMetadata.getProprieteFieldCount() > 0) {
            return true;
        }
        if (corpusMetadata.getSectionFieldCount() > 0) {
            return true;
        }
        if (corpusMetadata.getInformationFieldCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Maps each type code from ITEM_FIELD to IMAGE_FIELD to its fiche class. NO_FICHEITEM_FIELD
     * and any other value throw IllegalArgumentException.
     */
    public static Class getClass(int ficheItemType) {
        switch (ficheItemType) {
            case (CorpusField.ITEM_FIELD):
                return Item.class;
            case (CorpusField.PERSONNE_FIELD):
                return Personne.class;
            case (CorpusField.LANGUE_FIELD):
                return Langue.class;
            case (CorpusField.PAYS_FIELD):
                return Pays.class;
            case (CorpusField.DATATION_FIELD):
                return Datation.class;
            case (CorpusField.COURRIEL_FIELD):
                return Courriel.class;
            case (CorpusField.LINK_FIELD):
                return Link.class;
            case (CorpusField.NOMBRE_FIELD):
                return Nombre.class;
            case (CorpusField.MONTANT_FIELD):
                return Montant.class;
            case (CorpusField.GEOPOINT_FIELD):
                return Geopoint.class;
            case (CorpusField.PARA_FIELD):
                return Para.class;
            case (CorpusField.IMAGE_FIELD):
                return Image.class;
            default:
                throw new IllegalArgumentException("Unknown ficheItemType : " + ficheItemType);
        }
    }

    /**
     * Gives the lowercase name of a type code. Unlike getClass, an unknown code or
     * NO_FICHEITEM_FIELD returns an empty string instead of throwing.
     */
    public static String ficheItemTypeToString(short ficheItemType) {
        switch (ficheItemType) {
            case (CorpusField.ITEM_FIELD):
                return "item";
            case (CorpusField.PERSONNE_FIELD):
                return "personne";
            case (CorpusField.LANGUE_FIELD):
                return "langue";
            case (CorpusField.PAYS_FIELD):
                return "pays";
            case (CorpusField.DATATION_FIELD):
                return "datation";
            case (CorpusField.COURRIEL_FIELD):
                return "courriel";
            case (CorpusField.LINK_FIELD):
                return "link";
            case (CorpusField.NOMBRE_FIELD):
                return "nombre";
            case (CorpusField.MONTANT_FIELD):
                return "montant";
            case (CorpusField.GEOPOINT_FIELD):
                return "geopoint";
            case (CorpusField.PARA_FIELD):
                return "para";
            case (CorpusField.IMAGE_FIELD):
                return "image";
            default:
                return "";
        }
    }

    /**
     * Inverse of ficheItemTypeToString for its twelve names. Matching is exact and case-sensitive,
     * and s must not be null. Any other name throws, so the empty name returned for an unknown
     * code cannot be converted back.
     */
    public static short ficheItemTypeToShort(String s) {
        if (s.equals("item")) {
            return CorpusField.ITEM_FIELD;
        }
        if (s.equals("personne")) {
            return CorpusField.PERSONNE_FIELD;
        }
        if (s.equals("langue")) {
            return CorpusField.LANGUE_FIELD;
        }
        if (s.equals("pays")) {
            return CorpusField.PAYS_FIELD;
        }
        if (s.equals("datation")) {
            return CorpusField.DATATION_FIELD;
        }
        if (s.equals("courriel")) {
            return CorpusField.COURRIEL_FIELD;
        }
        if (s.equals("link")) {
            return CorpusField.LINK_FIELD;
        }
        if (s.equals("nombre")) {
            return CorpusField.NOMBRE_FIELD;
        }
        if (s.equals("montant")) {
            return CorpusField.MONTANT_FIELD;
        }
        if (s.equals("geopoint")) {
            return CorpusField.GEOPOINT_FIELD;
        }
        if (s.equals("para")) {
            return CorpusField.PARA_FIELD;
        }
        if (s.equals("image")) {
            return CorpusField.IMAGE_FIELD;
        }
        throw new IllegalArgumentException("unkonwn type : " + s);
    }

    /**
     * Decides the type a field must carry. LANG is forced to LANGUE_FIELD and REDACTEURS to
     * PERSONNE_FIELD, whatever was requested. Keys for which isFicheItemField(0) holds keep the
     * requested type if it is one of the twelve codes and throw otherwise; every other key gets
     * NO_FICHEITEM_FIELD. Example: (LANG, IMAGE_FIELD) returns LANGUE_FIELD.
     */
    public static short checkFicheItem(FieldKey fieldKey, short ficheItemType) {
        if (fieldKey.equals(FieldKey.LANG)) {
            return CorpusField.LANGUE_FIELD;
        }
        if (fieldKey.equals(FieldKey.REDACTEURS)) {
            return CorpusField.PERSONNE_FIELD;
        }
        if (fieldKey.isFicheItemField(0)) {
            switch (ficheItemType) {
                case (CorpusField.ITEM_FIELD):
                case (CorpusField.PERSONNE_FIELD):
                case (CorpusField.LANGUE_FIELD):
                case (CorpusField.PAYS_FIELD):
                case (CorpusField.DATATION_FIELD):
                case (CorpusField.COURRIEL_FIELD):
                case (CorpusField.LINK_FIELD):
                case (CorpusField.NOMBRE_FIELD):
                case (CorpusField.MONTANT_FIELD):
                case (CorpusField.GEOPOINT_FIELD):
                case (CorpusField.PARA_FIELD):
                case (CorpusField.IMAGE_FIELD):
                    return ficheItemType;
                // A key of this kind must carry a real type. Zero gets a message of its own,
                // distinct from the one for other invalid values.
                case (CorpusField.NO_FICHEITEM_FIELD):
                    throw new IllegalArgumentException("FicheItemType cannot be NO_FICHEITEM_FIELD");
                default:
                    throw new IllegalArgumentException("Wrong ficheItemType value : " + ficheItemType);
            }
        }
        return CorpusField.NO_FICHEITEM_FIELD;
    }

    /**
     * For PERSONNE_FIELD the REDACTEURS field comes first, and for LANGUE_FIELD the LANG field,
     * matching the types checkFicheItem forces on them. Matching proprietes and then informations
     * follow in order. Sections and annexes are not scanned.
     */
    public static List<CorpusField> getCorpusFieldListByFicheItemType(CorpusMetadata corpusMetadata, short ficheItemType) {
        List<CorpusField> list = new ArrayList<CorpusField>();
        if (ficheItemType == CorpusField.PERSONNE_FIELD) {
            list.add(corpusMetadata.getCorpusFieldByFieldKey(FieldKey.REDACTEURS));
        }
        if (ficheItemType == CorpusField.LANGUE_FIELD) {
            list.add(corpusMetadata.getCorpusFieldByFieldKey(FieldKey.LANG));
        }
        int proprieteCount = corpusMetadata.getProprieteFieldCount();
        for (int i = 0; i < proprieteCount; i++) {
            CorpusField field = corpusMetadata.getProprieteField(i);
            if (field.getFicheItemType() == ficheItemType) {
                list.add(field);
            }
        }
        int informationCount = corpusMetadata.getInformationFieldCount();
        for (int i = 0; i < informationCount; i++) {
            CorpusField field = corpusMetadata.getInformationField(i);
            if (field.getFicheItemType() == ficheItemType) {
                list.add(field);
            }
        }
        return list;
    }

    /**
     * Sizes the array first: 3 for TITRE, LANG and REDACTEURS, one more for SOUSTITRE, plus the
     * propriete and information counts. Example: with SOUSTITRE, 2 proprietes and 1 information,
     * the length is 7; SOUSTITRE sits at 3, the proprietes at 4 and 5 and the information at 6.
     * TITRE comes before LANG here, unlike in getSpecialCorpusFieldList.
     */
    public static FieldKey[] getEnteteFieldKeyArray(CorpusMetadata corpusMetadata) {
        int length = 3;
        boolean withSoustitre = hasSoustitreField(corpusMetadata);
        if (withSoustitre) {
            length++;
        }
        int proprieteCount = corpusMetadata.getProprieteFieldCount();
        length += proprieteCount;
        int informationCount = corpusMetadata.getInformationFieldCount();
        length += informationCount;

        FieldKey[] fieldKeyArray = new FieldKey[length];
        fieldKeyArray[0] = FieldKey.TITRE;
        fieldKeyArray[1] = FieldKey.LANG;
        fieldKeyArray[2] = FieldKey.REDACTEURS;
        int pos = 3;
        if (withSoustitre) {
            fieldKeyArray[pos] = FieldKey.SOUSTITRE;
            pos++;
        }
        for (int i = 0; i < proprieteCount; i++) {
            CorpusField field = corpusMetadata.getProprieteField(i);
            // pos stays fixed inside the loop and is advanced by the whole count afterwards, so
            // the next group starts right after this one.
            fieldKeyArray[pos + i] = field.getFieldKey();
        }
        pos += proprieteCount;
        for (int i = 0; i < informationCount; i++) {
            CorpusField field = corpusMetadata.getInformationField(i);
            fieldKeyArray[pos + i] = field.getFieldKey();
        }
        return fieldKeyArray;
    }

    /**
     * Same layout as getEnteteFieldKeyArray, with section keys appended at the end. Example: no
     * SOUSTITRE, 1 propriete, 0 informations and 2 sections give a length of 6, with the propriete
     * at 3 and the sections at 4 and 5.
     */
    public static FieldKey[] getFicheFieldKeyArray(CorpusMetadata corpusMetadata) {
        int length = 3;
        boolean withSoustitre = hasSoustitreField(corpusMetadata);
        if (withSoustitre) {
            length++;
        }
        int proprieteCount = corpusMetadata.getProprieteFieldCount();
        length += proprieteCount;
        int informationCount = corpusMetadata.getInformationFieldCount();
        length += informationCount;
        int sectionCount = corpusMetadata.getSectionFieldCount();
        length += sectionCount;

        FieldKey[] fieldKeyArray = new FieldKey[length];
        fieldKeyArray[0] = FieldKey.TITRE;
        fieldKeyArray[1] = FieldKey.LANG;
        fieldKeyArray[2] = FieldKey.REDACTEURS;
        int pos = 3;
        if (withSoustitre) {
            fieldKeyArray[pos] = FieldKey.SOUSTITRE;
            pos++;
        }
        for (int i = 0; i < proprieteCount; i++) {
            CorpusField field = corpusMetadata.getProprieteField(i);
            fieldKeyArray[pos + i] = field.getFieldKey();
        }
        pos += proprieteCount;
        for (int i = 0; i < informationCount; i++) {
            CorpusField field = corpusMetadata.getInformationField(i);
            fieldKeyArray[pos + i] = field.getFieldKey();
        }
        pos += informationCount;
        for (int i = 0; i < sectionCount; i++) {
            CorpusField field = corpusMetadata.getSectionField(i);
            fieldKeyArray[pos + i] = field.getFieldKey();
        }
        return fieldKeyArray;
    }

}
