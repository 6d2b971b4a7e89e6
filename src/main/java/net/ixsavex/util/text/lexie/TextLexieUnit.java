package net.ixsavex.util.text.lexie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Toutes les occurrences des lexies de même clé de collation (« Été », « été », « ete »). La forme
 * canonique est celle de la première occurrence.
 */
public class TextLexieUnit {

    private final String collatedLexie;
    private final String canonicalLexie;
    private final List<Occurence> occurenceList = new ArrayList<Occurence>();

    TextLexieUnit(String collatedLexie, String canonicalLexie) {
        this.collatedLexie = collatedLexie;
        this.canonicalLexie = canonicalLexie;
    }

    public String getCollatedLexie() {
        return collatedLexie;
    }

    public String getCanonicalLexie() {
        return canonicalLexie;
    }

    /**
     * Dans l'ordre d'ajout des sources.
     */
    public List<Occurence> getOccurenceList() {
        return Collections.unmodifiableList(occurenceList);
    }

    void addOccurence(Occurence occurence) {
        occurenceList.add(occurence);
    }

}
