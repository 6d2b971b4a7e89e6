/*
 * Holds the state shared by framed fiche blocks: a number and a caption, each a P paragraph of
 * normal type, plus a class name and an HTML id. The two setters store null as the empty string,
 * so the string getters never return null. clear empties both paragraphs and resets the two
 * strings.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;


/**
 * Bloc encadré (division, code, tableau…) avec un numéro et une légende.
 */
public abstract class ZoneBlock implements FicheBlock, Serializable {

    private static final long serialVersionUID = 1L;
    private P numero = new P(P.TYPE_NORMAL);
    private P legende = new P(P.TYPE_NORMAL);
    private String className = "";
    private String htmlId = "";

    public P getNumero() {
        return numero;
    }

    public P getLegende() {
        return legende;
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

    @Override
    public void clear() {
        // The paragraphs are emptied in place rather than replaced, so P objects already returned
        // by getNumero and getLegende stay attached to this block.
        numero.clear();
        legende.clear();
        className = "";
        htmlId = "";
    }

}
