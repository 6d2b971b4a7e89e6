/*
 * Bulleted list block holding Li items in insertion order, plus a class name and HTML id whose
 * setters store null as an empty string.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.util.ArrayList;
import java.util.List;


/**
 * Liste à puces : suite d'éléments Li.
 */
public class Ul implements FicheBlock {

    private List<Li> liList = new ArrayList<Li>();
    private String className = "";
    private String htmlId = "";

    public Ul() {
    }

    public int getLiCount() {
        return liList.size();
    }

    public Li getLi(int i) {
        return liList.get(i);
    }

    /**
     * Null items are refused, so getLi and clear can use each entry directly.
     */
    public void addLi(Li li) {
        if (li == null) {
            throw new IllegalArgumentException("li is null");
        }
        liList.add(li);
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
        // Each Li is cleared before the list is emptied, so Li objects still held elsewhere are
        // left blank too.
        for (Li li : liList) {
            li.clear();
        }
        liList.clear();
        className = "";
        htmlId = "";
    }

}
