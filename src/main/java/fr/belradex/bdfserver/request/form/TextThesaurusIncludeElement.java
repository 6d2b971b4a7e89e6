/*
 * Include element for a thesaurus entered as text, with rows, width type and resize flag.
 */
package fr.belradex.bdfserver.request.form;

public interface TextThesaurusIncludeElement extends IncludeElement {

    public String getValue();

    public boolean isRedimAllowed();

    public int getRows();

    public short getWidthType();

}
