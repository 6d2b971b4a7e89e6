/*
 * Links one LexieSource to the Occurence objects that LexieMap records for it. Only code in this
 * package appends through addOccurence. Callers get an unmodifiable view that still shows
 * occurrences added later.
 */
package net.ixsavex.util.text.lexie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Une source et ses occurrences, dans l'ordre du texte.
 */
public class ParsedLexieSource {

    private final LexieSource lexieSource;
    private final List<Occurence> occurenceList = new ArrayList<Occurence>();

    ParsedLexieSource(LexieSource lexieSource) {
        this.lexieSource = lexieSource;
    }

    public LexieSource getLexieSource() {
        return lexieSource;
    }

    public List<Occurence> getOccurenceList() {
        return Collections.unmodifiableList(occurenceList);
    }

    void addOccurence(Occurence occurence) {
        occurenceList.add(occurence);
    }

}
