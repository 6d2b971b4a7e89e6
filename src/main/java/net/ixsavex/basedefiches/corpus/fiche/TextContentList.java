package net.ixsavex.basedefiches.corpus.fiche;


/**
 * Contenu textuel : suite de chaînes (String) et d'éléments S.
 */
public interface TextContentList {

    public int getTextContentCount();

    /**
     * Une instance de String ou de S.
     */
    public Object getTextContent(int index);

}
