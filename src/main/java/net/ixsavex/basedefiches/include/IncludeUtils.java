package net.ixsavex.basedefiches.include;

import java.text.ParseException;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public class IncludeUtils {

    private IncludeUtils() {
    }

    /**
     * Retourne une instance de {@link FieldKey}, une instance de {@link FilteredIncludeKey} ou null.
     */
    public static Object parseKey(String keyString) {
        try {
            return FieldKey.parse(keyString);
        } catch (ParseException pe) {

        }
        try {
            return FilteredIncludeKey.parse(keyString);
        } catch (ParseException pe) {

        }
        return null;
    }

}
