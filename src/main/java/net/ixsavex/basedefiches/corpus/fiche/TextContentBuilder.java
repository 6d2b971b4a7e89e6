package net.ixsavex.basedefiches.corpus.fiche;


/**
 * Construit un contenu textuel élément après élément.
 */
public interface TextContentBuilder {

    public void addText(String text);

    public void addS(S s);

}
