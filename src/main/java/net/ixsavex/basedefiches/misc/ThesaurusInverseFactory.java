/*
 * Builds a lexie map for one language from the labels of every keyword in a thesaurus, walking the
 * keyword tree depth first from the first level.
 */
package net.ixsavex.basedefiches.misc;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.text.lexie.LexieMap;
import net.ixsavex.util.text.lexie.LexieSource;

public class ThesaurusInverseFactory {

    private ThesaurusInverseFactory() {

    }

    public static LexieMap getLibelleLexieMap(Thesaurus thesaurus, int lang) {
        LexieMap map = new LexieMap(lang);
        add(map, thesaurus.getFirstLevelList(), lang);
        return map;
    }

    /**
     * Each keyword's children are visited right after it, and a keyword with no label in this
     * language is skipped while its children are still visited. Each source holds the label, the
     * keyword, and its idths as text.
     */
    private static void add(LexieMap map, MotcleList motcleList, int lang) {
        for (int i = 0; i < motcleList.getMotcleCount(); i++) {
            Motcle motcle = motcleList.getMotcle(i);
            String libelle = motcle.getLibelleString(lang, false);
            if (libelle != null) {
                LexieSource lexieSource = new LexieSource(libelle, motcle, String.valueOf(motcle.getIdths()));
                map.addLexieSource(lexieSource);
            }
            add(map, motcle.getChildList(), lang);
        }
    }

}
