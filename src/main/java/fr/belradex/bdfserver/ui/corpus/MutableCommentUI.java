/*
 * Makes a comment UI editable by exposing the inherited internal setters for location and
 * per-language label as public methods.
 */
package fr.belradex.bdfserver.ui.corpus;

public class MutableCommentUI extends DefaultCommentUI {

    public MutableCommentUI(String keyString) {
        super(keyString);
    }

    public MutableCommentUI(CommentUI commentUI) {
        super(commentUI);
    }

    public boolean setLocation(int location) {
        return internalSetLocation(location);
    }

    public boolean setLibelleString(int lang, String labelString) {
        return internalSetLibelleString(lang, labelString);
    }

}
