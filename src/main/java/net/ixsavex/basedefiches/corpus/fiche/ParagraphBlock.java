/*
 * Paragraph-like block whose content is an ordered mixed list of String fragments and S elements,
 * appended in call order by addText and addS. Readers see it by index or through a cached
 * read-only view, className and htmlId are optional attributes that are never null, and clear
 * resets everything for reuse.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bloc de type paragraphe, composé de texte et d'éléments S.
 *
 *
 */
public abstract class ParagraphBlock implements FicheBlock, TextContentList, TextContentBuilder {

    private static final long serialVersionUID = 1L;

    /**
     * Protected so subclasses such as P can inspect the size right after appending; elements are
     * either String or S.
     */
    protected List contentList = new ArrayList();

    private String className = "";
    private String htmlId = "";

    /**
     * Transient and built lazily, so after deserialization it starts null and is recreated on the
     * next getContentList call; since it wraps the live list, it reflects later additions.
     */
    private transient List unmodifiableList = null;

    public ParagraphBlock() {
    }

    public void addText(String text) {
        contentList.add(text);
    }

    public void addS(S s) {
        contentList.add(s);
    }

    @Override
    public int getTextContentCount() {
        return contentList.size();
    }

    @Override
    public Object getTextContent(int index) {
        return contentList.get(index);
    }

    public List getContentList() {
        if (unmodifiableList == null) {
            unmodifiableList = Collections.unmodifiableList(contentList);
        }
        return unmodifiableList;
    }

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

    public void setHtmlId(String id) {
        if (id == null) {
            this.htmlId = "";
        } else {
            this.htmlId = id;
        }
    }

    public void clear() {
        Object obj;
        // Each S element gets its own clear call before the list itself is emptied.
        for (int i = 0; i < contentList.size(); i++) {
            obj = contentList.get(i);
            if (obj instanceof S) {
                ((S) obj).clear();
            }
        }
        this.className = "";
        this.htmlId = "";
        contentList.clear();
    }


}
