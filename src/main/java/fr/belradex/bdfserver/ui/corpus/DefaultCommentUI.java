package fr.belradex.bdfserver.ui.corpus;


import net.ixsavex.util.text.AbstractLibelleHolder;
import net.ixsavex.util.text.Libelle;

/**
 * A comment of the fiche form: its name, its text in each language and where it is shown (the
 * bits FORM_BITVALUE and AFFICHAGE_BITVALUE, both by default).
 */
public class DefaultCommentUI extends AbstractLibelleHolder implements CommentUI {

    private final String name;
    private int location = ALL_MASK;

    public DefaultCommentUI(String name) {
        this.name = name;
    }

    public DefaultCommentUI(CommentUI commentUI) {
        this.name = commentUI.getName();
        this.location = commentUI.getLocation();
        for (Object obj : commentUI.getLibelleList()) {
            Libelle libelle = (Libelle) obj;
            setLibelle(libelle.getLibelleString(), libelle.getLangInteger());
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getKeyString() {
        return "comment_" + name;
    }

    @Override
    public int getLocation() {
        return location;
    }

    public boolean setLocation(int location) {
        return internalSetLocation(location);
    }

    public boolean setLibelleString(int langInteger, String libelleString) {
        return internalSetLibelleString(langInteger, libelleString);
    }

    /**
     * Only the bits of ALL_MASK are kept; false when nothing changes.
     */
    protected boolean internalSetLocation(int location) {
        location = location & ALL_MASK;
        if (location == this.location) {
            return false;
        }
        this.location = location;
        return true;
    }

    protected boolean internalSetLibelleString(int langInteger, String libelleString) {
        return setLibelle(libelleString, langInteger);
    }

    /**
     * The mask as written in the settings: its number (1 form, 2 affichage, 3 both), or the words
     * "form" and "affichage"; anything else gives both.
     */
    public static int maskStringToInt(String maskString) {
        maskString = maskString.trim();
        try {
            int mask = Integer.parseInt(maskString) & ALL_MASK;
            return (mask == 0) ? ALL_MASK : mask;
        } catch (NumberFormatException nfe) {
        }
        int mask = 0;
        if (maskString.contains("form")) {
            mask = mask | FORM_BITVALUE;
        }
        if (maskString.contains("affichage")) {
            mask = mask | AFFICHAGE_BITVALUE;
        }
        return (mask == 0) ? ALL_MASK : mask;
    }

}
