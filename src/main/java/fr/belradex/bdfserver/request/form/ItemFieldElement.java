package fr.belradex.bdfserver.request.form;

import net.ixsavex.basedefiches.SubsetKey;

/**
 * Field of one item or a list of items, entered in an input (one row) or a text area; getSphereKey
 * is the sphere of the redacteur pioche, null when the field holds no redacteur.
 */
public interface ItemFieldElement extends CorpusFieldElement {

    public String getValue();

    public int getRows();

    public short getWidthType();

    public SubsetKey getSphereKey();

}
