package net.ixsavex.basedefiches.corpus.metadata;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.util.primitives.IntegerList;

/**
 * Options d'un champ (CorpusField), et méthodes statiques qui contrôlent les options possibles.
 */
public abstract class FieldOptions {

    /**
     * Option (Propriété) indiquant le type d'affichage d'un champ (entrées de
     * type INFORMATION_FIELD). Peut valoir : "inline" (défaut), "block".
     */
    public final static String INFORMATIONDISPLAY_OPTION = "informationDisplay";

    /**
     * Option (Propriété) indiquant la valeur par défaut de sphereKey (entrées de
     * type PERSONNE_FIELD).
     */
    public final static String DEFAULTSPHEREKEY_OPTION = "defaultSphereKey";

    /**
     * Option (Propriété) indiquant l'affichage des sous-champs lors de
     * l'affichage des propriétés (entrées possédant des sous-champs).
     */
    public final static String SUBFIELDDISPLAY_OPTION = "subfieldDisplay";

    /**
     * Option (Propriété) indiquant le tableau de devises possibles pour l'entrée de
     * type MONTANT_FIELD.
     */
    public final static String CURRENCYARRAY_OPTION = "currencyArray";

    /**
     * Option (Propriété) indiquant le format de génération du titre de la fiche.
     */
    public final static String TITREGENERATIONFORMAT_OPTION = "titreGenerationFormat";

    /**
     * Option (Propriété) indiquant le champ qui contient la géolocalisation.
     */
    public final static String GEOLOCALISATIONFIELD_OPTION = "geolocalisationField";

    /**
     * Option (Propriété) indiquant les champs d'adresse d'une entrée de type
     * GEOPOINT_FIELD.
     */
    public final static String ADDRESSFIELDARRAY_OPTION = "addressFieldArray";

    /**
     * Option (Propriété) représentant l'adresse de base des images (entrées de
     * type IMAGE_FIELD).
     */
    public final static String BASEURL_OPTION = "baseUrl";

    /**
     * Option (Propriété) représentant la source des images (entrées de type
     * IMAGE_FIELD).
     */
    public final static String IMAGESOURCE_OPTION = "imageSource";

    /**
     * Option (Propriété) indiquant l'album d'images (entrées de type
     * IMAGE_FIELD).
     */
    public final static String ALBUMKEY_OPTION = "albumKey";

    /**
     * Affichage en ligne
     */
    public final static short INLINE_DISPLAY = 1;

    /**
     * Affichage en bloc
     */
    public final static short BLOCK_DISPLAY = 2;

    /**
     * Les valeurs des options d'un champ sont données par l'implémentation du CorpusField ;
     * les méthodes statiques restent celles de la classe.
     */
    protected FieldOptions() {
    }

    /**
     * Null quand l'option n'est pas définie.
     */
    public abstract Short getInformationDisplay();

    public abstract SubsetKey getDefaultSphereKey();

    public abstract boolean getSubfieldDisplay();

    public abstract IntegerList getCurrencyList();

    public abstract BasedefichesFormatDef getGenerationFormatDef();

    public abstract CorpusFieldList getAddressFieldList();


    /**
     * Renvoie l'option par défaut du type d'affichage pour les propriétés
     */
    public static short getDefaultInformationDisplay() {
        return INLINE_DISPLAY;
    }

    /**
     * Inverse of informationDisplayToShort. Any value other than INLINE_DISPLAY or BLOCK_DISPLAY
     * throws IllegalArgumentException; no default is substituted here.
     */
    public static String informationDisplayToString(short informationDisplay) {
        String result;
        switch (informationDisplay) {
        case INLINE_DISPLAY:
            result = "inline";
            break;
        case BLOCK_DISPLAY:
            result = "block";
            break;
        default:
            throw new IllegalArgumentException("wrong value");
        }
        return result;
    }

    /**
     * Transforme la chaine d'option en informationDisplay. Lève une
     * IllegalArgumentException si erreur. Renvoie le défaut si la chaine valeur est
     * vide.
     */
    public static short informationDisplayToShort(String s) {
        // An empty string yields the default, INLINE_DISPLAY. Matching is exact and
        // case-sensitive, so "Inline" or " block" throws. A null string fails on length().
        if (s.length() == 0) {
            return getDefaultInformationDisplay();
        } else if (s.equals("inline")) {
            return INLINE_DISPLAY;
        } else if (s.equals("block")) {
            return BLOCK_DISPLAY;
        } else {
            throw new IllegalArgumentException("wrong value");
        }
    }

    /**
     * Permet de savoir si un champ possède des soustypes
     *
     * @param ficheItemType Le type de l'item de fiche du champ en question
     */
    public static boolean haveSubfield(int ficheItemType) {
        // Only these three item types have subfields. SUBFIELDDISPLAY_OPTION is accepted only for
        // them.
        switch (ficheItemType) {

        case CorpusField.PERSONNE_FIELD:
        case CorpusField.GEOPOINT_FIELD:
        case CorpusField.IMAGE_FIELD:
            return true;
        default:
            return false;
        }
    }

    /**
     * Boolean form of checkFieldOption: false when the option does not apply to the field. Only
     * FieldOptionException is caught, so a null key still throws.
     */
    public static boolean testFieldOption(String key, CorpusField corpusField) {
        try {
            checkFieldOption(key, corpusField.getFieldKey(), corpusField.getFicheItemType());
            return true;
        } catch (FieldOptionException foe) {
            return false;
        }
    }

    /**
     * Permet de vérifier si une option s'applique à un champ ou non.
     *
     * @param option        La clé de l'option
     * @param fieldKey      La clé du champ à vérifier
     * @param ficheItemType Le type d'item de la fiche associé au champ
     *
     * @throws FieldOptionException si l'option est incompatible avec l'un ou l'autre
     *                              arguments (ou les deux)
     *
     */
    public static void checkFieldOption(String option, FieldKey fieldKey, int ficheItemType) throws FieldOptionException {
        // Option keys with no branch below pass for any field without error. This includes
        // TITREGENERATIONFORMAT_OPTION and GEOLOCALISATIONFIELD_OPTION.
        if (option.equals(INFORMATIONDISPLAY_OPTION)) {
            // informationDisplay depends only on the field key; the item type is not checked.
            if (!fieldKey.isInformationFieldKey()) {
                throw new FieldOptionException(INFORMATIONDISPLAY_OPTION + " Option applies only to Information Field");
            }
        } else if (option.equals(DEFAULTSPHEREKEY_OPTION)) {
            // defaultSphereKey checks only the item type, whether the key is an information key or
            // a propriete key.
            if (ficheItemType != CorpusField.PERSONNE_FIELD) {
                throw new FieldOptionException("ficheItemType must be PERSONNE_FIELD");
            }
        } else if (option.equals(SUBFIELDDISPLAY_OPTION)) {
            // Both rules must hold: a propriete key and an item type that has subfields.
            if (!fieldKey.isProprieteFieldKey()) {
                throw new FieldOptionException("mainPersonne Option applies only to Propriete Field");
            }
            if (!haveSubfield(ficheItemType)) {
                throw new FieldOptionException("wrong ficheItemType = " + ficheItemType);
            }
        } else if (option.equals(CURRENCYARRAY_OPTION)) {
            if (!fieldKey.isProprieteFieldKey()) {
                throw new FieldOptionException(CURRENCYARRAY_OPTION + " Option applies only to Propriete Field");
            }
            if (ficheItemType != CorpusField.MONTANT_FIELD) {
                throw new FieldOptionException("ficheItemType must be MONTANT_FIELD");
            }
        } else if (option.equals(ADDRESSFIELDARRAY_OPTION)) {
            if (!fieldKey.isProprieteFieldKey()) {
                throw new FieldOptionException("addressFields Option applies only to Propriete Field");
            }
            if (ficheItemType != CorpusField.GEOPOINT_FIELD) {
                throw new FieldOptionException("ficheItemType must be GEOPOINT_FIELD");
            }

        } else if (option.equals(BASEURL_OPTION)) {
            if (!fieldKey.isProprieteFieldKey()) {
                throw new FieldOptionException(BASEURL_OPTION + " Option applies only to Propriete Field");
            }
            if (ficheItemType != CorpusField.IMAGE_FIELD) {
                throw new FieldOptionException("ficheItemType must be IMAGE_FIELD");
            }
        } else if (option.equals(IMAGESOURCE_OPTION)) {
            if (!fieldKey.isProprieteFieldKey()) {
                throw new FieldOptionException(IMAGESOURCE_OPTION + " Option applies only to Propriete Field");
            }
            if (ficheItemType != CorpusField.IMAGE_FIELD) {
                throw new FieldOptionException("ficheItemType must be IMAGE_FIELD");
            }
        } else if (option.equals(ALBUMKEY_OPTION)) {
            if (!fieldKey.isProprieteFieldKey()) {
                throw new FieldOptionException(ALBUMKEY_OPTION + " Option applies only to Propriete Field");
            }
            if (ficheItemType != CorpusField.IMAGE_FIELD) {
                throw new FieldOptionException("ficheItemType must be IMAGE_FIELD");
            }
        }

    }
}
