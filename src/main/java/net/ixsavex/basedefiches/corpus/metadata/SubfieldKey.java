package net.ixsavex.basedefiches.corpus.metadata;

import java.text.ParseException;

/**
 * A subfield key is a parent FieldKey plus a subtype code. Its text form is the field key, ':',
 * then the subtype name.
 */
public final class SubfieldKey {

    /**
     * Subtype codes are grouped by decade, one decade per item type: 1-4 PERSONNE, 11-12 MONTANT,
     * 21-22 GEOPOINT, 31-33 IMAGE. isLegalSubfield tests these ranges, so a new subtype must go in
     * its type's decade.
     */
    public final static short NOM_SUBTYPE = 1;
    public final static short PRENOM_SUBTYPE = 2;
    public final static short NOMAVANT_SUBTYPE = 3;
    public final static short ORIGINAL_SUBTYPE = 4;
    public final static short VALUE_SUBTYPE = 11;
    public final static short CUR_SUBTYPE = 12;
    public final static short LATITUDE_SUBTYPE = 21;
    public final static short LONGITUDE_SUBTYPE = 22;
    public final static short SRC_SUBTYPE = 31;
    public final static short ALT_SUBTYPE = 32;
    public final static short TITLE_SUBTYPE = 33;

    /**
     * La clé du champ parent
     */
    private FieldKey fieldKey;
    /**
     * Le type de sous-champ
     */
    private short subtype;

    /**
     * Constructeur
     *
     * @param fieldKey Le FieldKey associé au SubFieldKey
     * @param subtype  Le type du sous-champ (ex: ALT_SUBTYPE)
     */
    public SubfieldKey(FieldKey fieldKey, short subtype) {
        // The subtype is not validated here. An unknown code only fails later, when toString calls
        // subtypeToString.
        this.fieldKey = fieldKey;
        this.subtype = subtype;
    }

    /**
     * Renvoie le FieldKey associé
     *
     * @return Le FieldKey associé
     */
    public FieldKey getFieldKey() {
        return fieldKey;
    }

    /**
     * Renvoie le type du sous-champ
     */
    public short getSubtype() {
        return subtype;
    }

    @Override
    public int hashCode() {
        // Equal keys give equal hashes, since equals compares both the subtype and the field key.
        return fieldKey.hashCode() + subtype;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof SubfieldKey == false) {
            return false;
        }
        SubfieldKey otherSubfieldKey = (SubfieldKey) other;
        if (otherSubfieldKey.subtype != this.subtype) {
            return false;
        }
        return otherSubfieldKey.fieldKey.equals(this.fieldKey);
    }

    @Override
    public String toString() {
        return fieldKey.toString() + ':' + subtypeToString(subtype);
    }

    /**
     * Transformation (parsing) d'une chaîne de caratères en SubfieldKey. La chaîne
     * de caractères est de ce type:
     * "<em>fieldkey</em>:<em>subtype</em>"<br/>.
     *
     * @param subfieldText chaîne de caractères à transformer
     * @return le SubfieldKey transformé
     * @throws ParseException si la chaîne est au mauvais format
     */
    public static SubfieldKey parse(String subfieldText) throws ParseException {
        // The text is split at the first ':'. The field key part therefore cannot contain ':'. Any
        // later ':' stays in the subtype part and makes subtypeToShort fail.
        int index = subfieldText.indexOf(":");
        if (index == -1) {
            throw new ParseException("No ':' character", 0);
        }
        // A ParseException from FieldKey.parse propagates unchanged. Only subtype errors are
        // rewrapped, with error offset 1.
        FieldKey fieldKey = FieldKey.parse(subfieldText.substring(0, index));
        try {
            short subtype = subtypeToShort(subfieldText.substring(index + 1));
            return new SubfieldKey(fieldKey, subtype);
        } catch (IllegalArgumentException iae) {
            throw new ParseException("Wrong subtype = " + subfieldText.substring(index + 1), 1);
        }
    }

    /**
     * Transformation (build) d'une chaîne de caratères en SubfieldKey. La chaîne de
     * caractères est de ce type:
     * "<em>fieldkey</em>:<em>subtype</em>"<br/>.
     *
     * @param subftextKey chaîne de caractères à transformer
     * @return le SubfieldKey transformé
     */
    public static SubfieldKey build(String subftextKey) {
        // Unchecked variant of parse. A ParseException becomes an IllegalArgumentException with
        // the same message.
        try {
            return parse(subftextKey);
        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }
    }

    public static String subtypeToString(short subtype) {
        switch (subtype) {
        case NOM_SUBTYPE:
            return "nom";
        case PRENOM_SUBTYPE:
            return "prenom";
        case NOMAVANT_SUBTYPE:
            return "nomavant";
        case ORIGINAL_SUBTYPE:
            return "original";
        case VALUE_SUBTYPE:
            return "value";
        case CUR_SUBTYPE:
            return "cur";
        case LATITUDE_SUBTYPE:
            return "lat";
        case LONGITUDE_SUBTYPE:
            return "lon";
        case SRC_SUBTYPE:
            return "src";
        case ALT_SUBTYPE:
            return "alt";
        case TITLE_SUBTYPE:
            return "title";
        default:
            throw new IllegalArgumentException("Wrong subtype = " + subtype);
        }
    }

    /**
     * Exact, case-sensitive inverse of subtypeToString. Unknown names throw
     * IllegalArgumentException.
     */
    public static short subtypeToShort(String subtypeString) {
        if (subtypeString.equals("nom")) {
            return NOM_SUBTYPE;
        }
        if (subtypeString.equals("prenom")) {
            return PRENOM_SUBTYPE;
        }
        if (subtypeString.equals("nomavant")) {
            return NOMAVANT_SUBTYPE;
        }
        if (subtypeString.equals("original")) {
            return ORIGINAL_SUBTYPE;
        }
        if (subtypeString.equals("value")) {
            return VALUE_SUBTYPE;
        }
        if (subtypeString.equals("cur")) {
            return CUR_SUBTYPE;
        }
        if (subtypeString.equals("lat")) {
            return LATITUDE_SUBTYPE;
        }
        if (subtypeString.equals("lon")) {
            return LONGITUDE_SUBTYPE;
        }
        if (subtypeString.equals("src")) {
            return SRC_SUBTYPE;
        }
        if (subtypeString.equals("alt")) {
            return ALT_SUBTYPE;
        }
        if (subtypeString.equals("title")) {
            return TITLE_SUBTYPE;
        }
        throw new IllegalArgumentException("Wrong subtype = " + subtypeString);
    }

    /**
     * Permet de valider un sous-champ (subfield). La validation se fait suivant le
     * type de l'entrée principale d'après le CorpusField.
     *
     * @param subtype
     * @param ficheItemType
     * @return true si le subfield est approprié
     */
    public static boolean isLegalSubfield(short subtype, int ficheItemType) {
        // Tests numeric ranges, not the defined constants. For MONTANT_FIELD, 15 passes; for
        // PERSONNE_FIELD, zero and negative codes pass. Example: LATITUDE_SUBTYPE (21) is legal
        // for GEOPOINT_FIELD but not for IMAGE_FIELD. Other item types never accept subfields.
        switch (ficheItemType) {
        case CorpusField.PERSONNE_FIELD:
            if (subtype < 10) {
                return true;
            } else {
                return false;
            }
        case CorpusField.MONTANT_FIELD:
            if (subtype > 10 && subtype < 20) {
                return true;
            } else {
                return false;
            }
        case CorpusField.GEOPOINT_FIELD:
            if (subtype > 20 && subtype < 30) {
                return true;
            } else {
                return false;
            }

        case CorpusField.IMAGE_FIELD:
            if (subtype > 30 && subtype < 40) {
                return true;
            } else {
                return false;
            }
        default:
            return false;
        }
    }


}
