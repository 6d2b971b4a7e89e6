/*
 * Shared string constants naming a corpus and new or existing fiches.
 */
package net.ixsavex.basedefiches.corpus;

public interface CorpusConstants {

    public final static String CORPUS = "corpus";
    public final static String FICHE_NEW = "fiche.new";
    public final static String FICHE_EXISTING = "fiche.existing";

}
