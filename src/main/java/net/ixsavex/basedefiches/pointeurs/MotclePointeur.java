/*
 * Pointeur on the current motcle of a thesaurus that turns a ThesaurusFieldKey into the value of
 * that field for the motcle. Values come back as Object, and their type depends on the key: a
 * libellé string, ids, the parent's ids, the first libellé and its language, the level, or a
 * 1-based position. The current motcle is set through the inherited setCurrentSubsetItem; without
 * one, every field is null.
 */
package net.ixsavex.basedefiches.pointeurs;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusFieldKey;


/**
 * Pointe sur un mot-clé d'un thésaurus et donne la valeur de ses champs.
 */
public class MotclePointeur extends MasterSubsetItemPointeur {

    /**
     * The thesaurus becomes the master subset, so slave corpus fiches can follow the current
     * motcle.
     */
    public MotclePointeur(Thesaurus thesaurus) {
        super(thesaurus);
    }

    public Motcle getCurrentMotcle() {
        return (Motcle) getCurrentSubsetItem();
    }

    /**
     * Null sans mot-clé courant, pour un champ vide ou inconnu. Les positions sont comptées à
     * partir de 1 ; la position globale est le rang dans l'ordre de l'arbre.
     */
    public Object getFieldValue(ThesaurusFieldKey thesaurusFieldKey) {
        Motcle motcle = getCurrentMotcle();
        if (motcle == null) {
            return null;
        }
        // Libellé keys are tested before the fixed keys, and each one carries the language it
        // reads.
        if (thesaurusFieldKey.isLibThesaurusFieldKey()) {
            return motcle.getLibelleString(thesaurusFieldKey.getLangInteger(), false);
        }
        // Read once for both parent keys; when a motcle has no parent, both of those keys give
        // null.
        Motcle parent = motcle.getParent();
        if (thesaurusFieldKey.equals(ThesaurusFieldKey.IDTHS)) {
            return motcle.getIdths();
        } else if (thesaurusFieldKey.equals(ThesaurusFieldKey.IDALPHA)) {
            return motcle.getIdalpha();
        } else if (thesaurusFieldKey.equals(ThesaurusFieldKey.PARENT_IDTHS)) {
            return (parent == null) ? null : parent.getIdths();
        } else if (thesaurusFieldKey.equals(ThesaurusFieldKey.PARENT_IDALPHA)) {
            return (parent == null) ? null : parent.getIdalpha();
        } else if (thesaurusFieldKey.equals(ThesaurusFieldKey.BABELIENLIB)) {
            // BABELIENLIB and BABELIENLANG read the libellé at index 0 whatever its language; a
            // motcle with no libellé gives null for both.
            return (motcle.getLibelleCount() == 0) ? null : motcle.getLibelleByIndex(0).getLibelleString();
        } else if (thesaurusFieldKey.equals(ThesaurusFieldKey.BABELIENLANG)) {
            return (motcle.getLibelleCount() == 0) ? null : net.ixsavex.util.langinteger.LangInteger.toString(motcle.getLibelleByIndex(0).getLangInteger());
        } else if (thesaurusFieldKey.equals(ThesaurusFieldKey.LEVEL)) {
            return motcle.getLevel();
        } else if (thesaurusFieldKey.equals(ThesaurusFieldKey.POSITION_LOCAL)) {
            // The child index counts from 0, so the first child under its parent gives 1.
            return motcle.getChildIndex() + 1;
        } else if (thesaurusFieldKey.equals(ThesaurusFieldKey.POSITION_GLOBAL)) {
            // Walks back through getPrevious until it reaches null, adding one per step: a motcle
            // with three predecessors gives 4. The cost grows with the rank of the motcle.
            int position = 1;
            Motcle previous = net.ixsavex.basedefiches.thesaurus.ThesaurusUtils.getPrevious(motcle);
            while (previous != null) {
                position++;
                previous = net.ixsavex.basedefiches.thesaurus.ThesaurusUtils.getPrevious(previous);
            }
            return position;
        }
        // Any key not listed above gives null.
        return null;
    }

}
