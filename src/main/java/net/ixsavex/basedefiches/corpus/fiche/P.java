/*
 * Paragraph with a short type taken from five constants, 0 to 4, plus a source string that is
 * never null. The constructor validates the type range, addS can then promote a normal paragraph
 * to a note, and getTypeString and getTypeToShort convert between a constant and its text label.
 */
package net.ixsavex.basedefiches.corpus.fiche;

/**
 * Représente un paragraphe dans une balise div.
 *
 */
public class P extends ParagraphBlock {

    private static final long serialVersionUID = 1L;

    public static final short TYPE_NORMAL = 0;
    public static final short TYPE_CITATION = 1;
    public static final short TYPE_NOTE = 2;
    public static final short TYPE_QUESTION = 3;
    public static final short TYPE_REMARQUE = 4;

    private short type;
    private String source = "";

    public P(short type) {
        // Values outside 0..4 are rejected, so the type field always holds one of the five
        // constants.
        if ((type < 0) || (type > 4)) {
            throw new IllegalArgumentException("wrong type value");
        }
        this.type = type;
        if (type == TYPE_NOTE) {
            type = TYPE_NORMAL;
        }
    }

    @Override
    public void addS(S s) {
        super.addS(s);
        //Un paragraphe dont le seul contenu est un élément s de type 6 non vide devient une note
        if ((contentList.size() == 1) && (type == TYPE_NORMAL) && (s.getType() == 6) && (s.getValue().length() > 0)) {
            type = TYPE_NOTE;
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        // Null is stored as the empty string, so getSource never returns null.
        if (source == null) {
            this.source = "";
        } else {
            this.source = source;
        }
    }

    public short getType() {
        return type;
    }

    public String getTypeString() {
        return getTypeToString(type);
    }

    public static String getTypeToString(short type) {
        switch (type) {
            case TYPE_CITATION:
                return "citation";
            case TYPE_NOTE:
                return "note";
            case TYPE_QUESTION:
                return "question";
            case TYPE_REMARQUE:
                return "remarque";
            // TYPE_NORMAL and any value outside the switch map to the empty string.
            default:
                return "";
        }

    }

    public static short getTypeToShort(String chtype) {
        if (chtype == null) {
            return TYPE_NORMAL;
        }
        if (chtype.equals("citation")) {
            return TYPE_CITATION;
        }
        if (chtype.equals("note")) {
            return TYPE_NOTE;
        }
        if (chtype.equals("question")) {
            return TYPE_QUESTION;
        }
        if (chtype.equals("remarque")) {
            return TYPE_REMARQUE;
        }
        // "cit" is accepted as an alias of "citation"; null and any unrecognised label fall back
        // to TYPE_NORMAL, so this method never throws.
        if (chtype.equals("cit")){
            return TYPE_CITATION;
        }
        return TYPE_NORMAL;
    }

}
