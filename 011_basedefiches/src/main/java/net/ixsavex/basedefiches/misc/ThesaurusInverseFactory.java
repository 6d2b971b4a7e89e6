/*
 * Builds a LexieMap for one thesaurus language by walking the thesaurus's keywords depth first
 * from the first level. Each keyword with a label in that language becomes a LexieSource that
 * carries the keyword and its idths as a string.
 */
package net.ixsavex.basedefiches.misc;

import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.text.lexie.LexieMap;
import net.ixsavex.util.text.lexie.LexieSource;

public class ThesaurusInverseFactory {

    private ThesaurusInverseFactory() {
    }

    public static LexieMap getLibelleLexieMap(Thesaurus thesaurus, int thesaurusLangInteger) {
        LexieMap lexieMap = new LexieMap(thesaurusLangInteger);
        List firstLevel = thesaurus.getFirstLevel();
        add(lexieMap, firstLevel, thesaurusLangInteger);
        return lexieMap;
    }

    /**
     * Recurses into the children even when a keyword has no label, so descendants of an unlabelled
     * keyword are still added.
     */
    private static void add(LexieMap lexieMap, List level, int thesaurusLangInteger) {
        Iterator it = level.iterator();
        while (it.hasNext()) {
            Motcle motcle = (Motcle) it.next();
            String lib = motcle.getLibelleString(thesaurusLangInteger, false);
            if (lib != null) {
                LexieSource lexieSource = new LexieSource(lib, motcle, String.valueOf(motcle.getIdths()));
                lexieMap.addLexieSource(lexieSource);
            }
            add(lexieMap, motcle.getChildren(), thesaurusLangInteger);
        }
    }


}
