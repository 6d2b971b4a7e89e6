package net.ixsavex.basedefiches.scrutariexport;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.text.AccoladePattern;

/**
 * Export definition of one thesaurus: whether it is exported and the pattern of the libellé of
 * its motcles (null: the default pattern of the writer).
 */
public class ThesaurusExportDef {

    private final SubsetKey thesaurusKey;
    private boolean selected;
    private AccoladePattern libellePattern;

    public ThesaurusExportDef(SubsetKey thesaurusKey) {
        this.thesaurusKey = thesaurusKey;
    }

    public SubsetKey getThesaurusKey() {
        return thesaurusKey;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public AccoladePattern getLibellePattern() {
        return libellePattern;
    }

    public void setLibellePattern(AccoladePattern libellePattern) {
        this.libellePattern = libellePattern;
    }

}
