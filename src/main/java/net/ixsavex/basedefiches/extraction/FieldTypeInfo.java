package net.ixsavex.basedefiches.extraction;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

/**
 * Découpage du type d'un champ filtré par préfixe : part1 est le préfixe, part2 la suite du type.
 * Par exemple, le type "adresse_ville" avec le préfixe "adresse_" donne part1="adresse_" et
 * part2="ville".
 */
public class FieldTypeInfo {

    private final String part1;
    private final String part2;

    private FieldTypeInfo(String part1, String part2) {
        this.part1 = part1;
        this.part2 = part2;
    }

    public String getPart1() {
        return part1;
    }

    public String getPart2() {
        return part2;
    }

    /**
     * Returns null when the type of the field key does not start with the prefix.
     */
    public static FieldTypeInfo testPrefix(FieldKey fieldKey, String prefix) {
        String typeString = fieldKey.getTypeString();
        if (!typeString.startsWith(prefix)) {
            return null;
        }
        return new FieldTypeInfo(prefix, typeString.substring(prefix.length()));
    }

}
