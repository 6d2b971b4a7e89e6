/*
 * A MutableFicheBlockList that also carries an HTML class name and id. Both default to empty, and
 * the setters turn null into an empty string, so the getters never return null.
 */
package net.ixsavex.basedefiches.corpus.fiche;

public abstract class IdentifiedFicheBlockList extends MutableFicheBlockList {

    private static final long serialVersionUID = 1L;
    private String className = "";
    private String htmlId = "";

    public String getClassName() {
        return className;
    }

    public String getHtmlId() {
        return htmlId;
    }

    public void setClassName(String className) {
        if (className == null) {
            this.className = "";
        } else {
            this.className = className;
        }
    }

    public void setHtmlId(String htmlId) {
        if (htmlId == null) {
            this.htmlId = "";
        } else {
            this.htmlId = htmlId;
        }
    }

}
