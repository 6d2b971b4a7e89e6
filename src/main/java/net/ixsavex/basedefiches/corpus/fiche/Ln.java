/*
 * Line of a code block whose text and indentation are set once in the constructor, while the class
 * name and HTML id can change later; clear resets the text and both identifiers.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;


/**
 * Ligne d'un bloc de code : texte et niveau d'indentation.
 */
public class Ln implements FicheBlock, Serializable {

    private static final long serialVersionUID = 1L;
    private String value;
    private int indentation;
    private String className = "";
    private String htmlId = "";

    public Ln(String value, int indentation) {
        this.value = (value == null) ? "" : value;
        // Negative indentation is raised to 0, so -3 becomes 0; there is no upper bound.
        this.indentation = Math.max(0, indentation);
    }

    public String getValue() {
        return value;
    }

    public int getIndentation() {
        return indentation;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public String getHtmlId() {
        return htmlId;
    }

    @Override
    public void setClassName(String className) {
        this.className = (className == null) ? "" : className;
    }

    @Override
    public void setHtmlId(String htmlId) {
        this.htmlId = (htmlId == null) ? "" : htmlId;
    }

    /**
     * Indentation survives clear; only the text and the two identifiers go back to empty strings.
     */
    @Override
    public void clear() {
        value = "";
        className = "";
        htmlId = "";
    }

}
