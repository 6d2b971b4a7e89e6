package net.ixsavex.basedefiches.extraction;

/**
 * Clause de tri (et de regroupement) des fiches d'un extrait de corpus : par poids, titre, année
 * (de création) ou langue, en ordre croissant ou décroissant. Avec le regroupement par titre, chaque
 * fiche reçoit l'objet Alphabet de son titre.
 */
public class GroupClause {

    public final static short POIDS_TYPE = 0x0B;
    public final static short TITRE_TYPE = 0x0C;
    public final static short ANNEE_TYPE = 0x0D;
    public final static short LANG_TYPE = 0x0E;
    private final short type;
    private final boolean asc;
    private final String mode;
    private final boolean group;

    private GroupClause(short type, boolean asc, String mode, boolean group) {
        this.type = type;
        this.asc = asc;
        this.mode = mode;
        this.group = group;
    }

    public short getType() {
        return type;
    }

    public boolean isAscending() {
        return asc;
    }

    public boolean isGroup() {
        return group;
    }

    /**
     * The code has the form type or type-sort, for example "titre" or "poids-desc". Returns null
     * for an empty code or an unknown type.
     */
    public static GroupClause getGroupClause(String code, boolean group) {
        if ((code == null) || (code.length() == 0)) {
            return null;
        }
        int idx = code.indexOf('-');
        if (idx == -1) {
            return getGroupClause(code, "", "", group);
        }
        return getGroupClause(code.substring(0, idx), code.substring(idx + 1), "", group);
    }

    /**
     * Only "desc" sorts in descending order. Returns null for an unknown type.
     */
    public static GroupClause getGroupClause(String typeString, String sortString, String mode, boolean group) {
        short type;
        if (typeString.equals("poids")) {
            type = POIDS_TYPE;
        } else if (typeString.equals("titre")) {
            type = TITRE_TYPE;
        } else if (typeString.equals("annee")) {
            type = ANNEE_TYPE;
        } else if (typeString.equals("lang")) {
            type = LANG_TYPE;
        } else {
            return null;
        }
        if ((mode != null) && (mode.length() == 0)) {
            mode = null;
        }
        return new GroupClause(type, !"desc".equals(sortString), mode, group);
    }

}
