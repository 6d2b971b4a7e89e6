package net.ixsavex.basedefiches.corpus.metadata;


/**
 * Conversions des valeurs d'options ; elles sont tenues par FieldOptions.
 */
public class FieldOptionsUtils {

    private FieldOptionsUtils() {
    }

    public static short getDefaultInformationDisplay() {
        return FieldOptions.getDefaultInformationDisplay();
    }

    public static String informationDisplayToString(short informationDisplay) {
        return FieldOptions.informationDisplayToString(informationDisplay);
    }

}
