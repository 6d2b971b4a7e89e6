/*
 * A block with an HTML class name and id that can be emptied by clear.
 */
package net.ixsavex.basedefiches.corpus.fiche;

public interface FicheBlock {

    public String getClassName();

    public String getHtmlId();

    public void setClassName(String className);

    public void setHtmlId(String htmlId);

    public void clear();

}
