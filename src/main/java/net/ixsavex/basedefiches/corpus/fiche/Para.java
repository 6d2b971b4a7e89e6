/*
 * Holds a paragraph's content as a fixed array of pieces, each a String or an S, built by
 * Para.Builder, which merges adjacent strings. contentToString flattens it to plain text by
 * joining the strings and the S values.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ne contient pas de P
 */
public final class Para implements FicheItem, TextContentList, Serializable {

    private final static long serialVersionUID = 2L;
    private Object[] contentArray;

    private Para(Object[] contentArray) {
        this.contentArray = contentArray;
    }

    @Override
    public int getTextContentCount() {
        return contentArray.length;
    }

    @Override
    public Object getTextContent(int index) {
        return contentArray[index];
    }

    /**
     * Only String and S pieces add text; any other object in the array is skipped.
     */
    public String contentToString() {
        StringBuilder buf = new StringBuilder();
        int length = contentArray.length;
        for (int i = 0; i < length; i++) {
            Object obj = contentArray[i];
            if (obj instanceof String) {
                buf.append((String) obj);
            } else if (obj instanceof S) {
                S s = (S) obj;
                buf.append(s.getValue());
            }
        }
        return buf.toString();
    }

    /**
     * Collects pieces in order; toPara copies the current list into a new array, so the builder
     * can go on being used afterwards.
     */
    public static class Builder implements TextContentBuilder {

        private List<Object> contentList = new ArrayList<Object>();

        public Builder() {

        }

        @Override
        public void addText(String s) {
            // Empty strings are dropped, and text following text joins the last piece:
            // addText("ab") then addText("c") leaves one piece "abc", while an addS between them
            // keeps two strings apart.
            if (s.length() == 0) {
                return;
            }
            int p = contentList.size();
            boolean appendString = false;
            if (p > 0) {
                Object obj = contentList.get(p - 1);
                if (obj instanceof String) {
                    String oldValue = (String) obj;
                    contentList.set(p - 1, oldValue + s);
                    appendString = true;
                }
            }
            if (!appendString) {
                contentList.add(s);
            }
        }

        @Override
        public void addS(S s) {
            contentList.add(s);
        }

        public Para toPara() {
            return new Para(contentList.toArray());
        }

    }

}
