/*
 * Identifies a corpus field by a key string that is either one of six fixed special names or a
 * category prefix, an underscore and a type string. Instances come from the six constants, from
 * the propriete, annexe and information factories, or from parse. parse maps any special name back
 * to its shared constant and builds a new instance for the other categories. Because special keys
 * only ever exist as those constants, the membership predicates can test special fields by
 * identity and the other fields by category code. Equality and hashing use only the key string.
 */
package net.ixsavex.basedefiches.corpus.metadata;

import java.text.ParseException;

import net.ixsavex.util.text.StringUtils;


/**
 * Identifiant d'un champ de corpus.
 * <p>
 * Les clés valides sont :
 * <ul>
 * <li><code>idcorpus</code>, <code>lang</code>, <code>titre</code>, <code>soustitre</code>,
 * <code>redacteurs</code>, <code>texte</code> : clés spéciales</li>
 * <li><code>propriete_xxx</code>, <code>annexe_xxx</code>, <code>information_xxx</code>,
 * <code>section_xxx</code> : champs définis par le corpus</li>
 * </ul>
 */
public final class FieldKey {

    /**
     * Category codes: the numbers are those of the category request parameter
     * (categoryToShort).
     */
    public final static short SPECIAL_CATEGORY = 0;
    public final static short PROPRIETE_CATEGORY = 1;
    public final static short ANNEXE_CATEGORY = 2;
    public final static short INFORMATION_CATEGORY = 3;
    public final static short SECTION_CATEGORY = 4;
    public final static FieldKey IDCORPUS = new FieldKey("idcorpus");
    public final static FieldKey LANG = new FieldKey("lang");
    public final static FieldKey TITRE = new FieldKey("titre");
    public final static FieldKey SOUSTITRE = new FieldKey("soustitre");
    public final static FieldKey REDACTEURS = new FieldKey("redacteurs");
    public final static FieldKey TEXTE = new FieldKey("texte");
    /**
     * Full key as returned by toString, for example "propriete_auteur" or "titre". It is the only
     * field read by equals and hashCode.
     */
    private String fieldKeyString;
    private short category;
    private String typeString;

    /**
     * Used only by the six special constants, where the full key and the type string are the same
     * name.
     */
    private FieldKey(String specialKey) {
        this.fieldKeyString = specialKey;
        this.category = SPECIAL_CATEGORY;
        this.typeString = specialKey;
    }

    /**
     * Builds the full key from the category name. For example, category 2 with type "notes" gives
     * "annexe_notes". A code outside 0 to 4 makes categoryToString throw IllegalArgumentException.
     */
    private FieldKey(short category, String typeString) {
        this.category = category;
        this.typeString = typeString;
        this.fieldKeyString = categoryToString(category) + "_" + typeString;
    }

    /**
     * Unlike parse, these factories use the type as given. No factory exists for sections, so
     * section keys are only obtained through parse.
     */
    public static FieldKey getProprieteFieldKey(String type) {
        return new FieldKey(PROPRIETE_CATEGORY, type);
    }

    public static FieldKey getAnnexeFieldKey(String type) {
        return new FieldKey(ANNEXE_CATEGORY, type);
    }

    public static FieldKey getInformationFieldKey(String type) {
        return new FieldKey(INFORMATION_CATEGORY, type);
    }

    /**
     * Partie après le préfixe de catégorie ; pour une clé spéciale, la clé elle-même.
     */
    public String getTypeString() {
        return typeString;
    }

    public boolean isSpecialFieldKey() {
        return category == SPECIAL_CATEGORY;
    }

    public boolean isProprieteFieldKey() {
        return category == PROPRIETE_CATEGORY;
    }

    public boolean isAnnexeFieldKey() {
        return category == ANNEXE_CATEGORY;
    }

    public boolean isInformationFieldKey() {
        return category == INFORMATION_CATEGORY;
    }

    public boolean isSectionFieldKey() {
        return category == SECTION_CATEGORY;
    }

    /**
     * Champs que toute fiche possède et qu'un corpus ne peut retirer.
     */
    public boolean isMandatoryFieldKey() {
        // Identity is enough here because parse always returns the shared constant for a special
        // name.
        return (this == IDCORPUS) || (this == TITRE) || (this == LANG) || (this == REDACTEURS);
    }

    /**
     * Champs du corps de fiche : texte, annexes et sections ; les autres, idcorpus excepté,
     * sont ceux de l'entête.
     */
    public boolean ownsToCorpsdefiche() {
        return (this == TEXTE) || (category == ANNEXE_CATEGORY) || (category == SECTION_CATEGORY);
    }

    public boolean ownsToEntete() {
        // For example, TITRE and any propriete key belong to the entête, TEXTE and any section key
        // to the corps, and IDCORPUS to neither.
        return (this != IDCORPUS) && (!ownsToCorpsdefiche());
    }

    /**
     * Champs à une seule valeur (par opposition aux listes d'informations et de rédacteurs).
     */
    public boolean isUniqueValueField() {
        return (category == PROPRIETE_CATEGORY) || (this == TITRE) || (this == SOUSTITRE) || (this == LANG) || (this == IDCORPUS);
    }

    /**
     * Champs dont la valeur est faite d'éléments de fiche (FicheItem) : lang, redacteurs,
     * propriétés et informations. L'argument n'est pas utilisé.
     */
    public boolean isFicheItemField(int ficheItemType) {
        return (this == LANG) || (this == REDACTEURS) || (category == PROPRIETE_CATEGORY) || (category == INFORMATION_CATEGORY);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof FieldKey == false) {
            return false;
        }
        // Comparing strings lets a key from getProprieteFieldKey("x") equal one from
        // parse("propriete_x"), even though the two are distinct objects.
        return ((FieldKey) other).fieldKeyString.equals(fieldKeyString);
    }

    @Override
    public int hashCode() {
        return fieldKeyString.hashCode();
    }

    @Override
    public String toString() {
        return fieldKeyString;
    }

    /**
     * Special names are tried first, then the text is split at the first underscore. For example,
     * "annexe_notes" gives category 2 and type "notes". "information_a_b" gives type "a_b", which
     * must still pass the technical-name check. "_x" (underscore at 0) and "x" (no underscore) are
     * rejected.
     */
    public static FieldKey parse(String fieldKeyString) throws ParseException {
        if (fieldKeyString == null) {
            throw new ParseException("null fieldKeyString", 0);
        }
        FieldKey special = getSpecialFieldKey(fieldKeyString);
        if (special != null) {
            return special;
        }
        int idx = fieldKeyString.indexOf('_');
        if (idx < 1) {
            throw new ParseException("Wrong fieldKey : " + fieldKeyString, 0);
        }
        short category;
        try {
            // Converts the IllegalArgumentException from categoryToShort, so every bad input
            // reaches the caller as a ParseException.
            category = categoryToShort(fieldKeyString.substring(0, idx));
        } catch (IllegalArgumentException iae) {
            throw new ParseException("Wrong category : " + fieldKeyString, 0);
        }
        return parse(category, fieldKeyString.substring(idx + 1));
    }

    public static FieldKey parse(short category, String typeString) throws ParseException {
        // "special" is a valid prefix, so "special_titre" also returns TITRE, while "special_xyz"
        // is rejected.
        if (category == SPECIAL_CATEGORY) {
            FieldKey special = getSpecialFieldKey(typeString);
            if (special == null) {
                throw new ParseException("Wrong special fieldKey : " + typeString, 0);
            }
            return special;
        }
        if (!StringUtils.isTechnicalName(typeString, false)) {
            throw new ParseException("Wrong type : " + typeString, 0);
        }
        // The result is discarded. The call exists for its check: an unknown category code throws
        // IllegalArgumentException here rather than a ParseException.
        categoryToString(category);
        return new FieldKey(category, typeString);
    }

    /**
     * Returns null for any other name, and both parse methods rely on that null to move on or to
     * fail.
     */
    private static FieldKey getSpecialFieldKey(String s) {
        switch (s) {
            case "idcorpus":
                return IDCORPUS;
            case "lang":
                return LANG;
            case "titre":
                return TITRE;
            case "soustitre":
                return SOUSTITRE;
            case "redacteurs":
                return REDACTEURS;
            case "texte":
                return TEXTE;
            default:
                return null;
        }
    }

    /**
     * Inverse of categoryToString. The names are the key prefixes, and "special" maps to 0
     * although special keys carry no prefix.
     */
    public static short categoryToShort(String categoryString) {
        switch (categoryString) {
            case "special":
                return SPECIAL_CATEGORY;
            case "propriete":
                return PROPRIETE_CATEGORY;
            case "annexe":
                return ANNEXE_CATEGORY;
            case "information":
                return INFORMATION_CATEGORY;
            case "section":
                return SECTION_CATEGORY;
            default:
                throw new IllegalArgumentException("Wrong category = " + categoryString);
        }
    }

    public static String categoryToString(short category) {
        switch (category) {
            case SPECIAL_CATEGORY:
                return "special";
            case PROPRIETE_CATEGORY:
                return "propriete";
            case ANNEXE_CATEGORY:
                return "annexe";
            case INFORMATION_CATEGORY:
                return "information";
            case SECTION_CATEGORY:
                return "section";
            default:
                throw new IllegalArgumentException("Wrong category = " + category);
        }
    }

}
