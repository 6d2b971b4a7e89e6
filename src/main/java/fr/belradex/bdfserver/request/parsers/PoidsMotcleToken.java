/*
 * Reads a weighted keyword token, which is either a numeric id or a text such as a label or an
 * idalpha, and resolves it to a Motcle in a thesaurus. The parse method picks the form, and
 * getMotcle uses the isIdthsBundle flag to choose the lookup.
 */
package fr.belradex.bdfserver.request.parsers;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class PoidsMotcleToken {

    private boolean idthsBundle = false;
    private int poids = 1;
    private int idths;
    private String text;

    private PoidsMotcleToken(int idths, int poids) {
        this.idths = idths;
        this.poids = poids;
        this.idthsBundle = true;
    }

    private PoidsMotcleToken(String text, int poids) {
        this.text = text;
        this.poids = poids;
        this.idthsBundle = false;
    }

    /**
     * Example with withIdalpha false: "45+2" gives id 45 and weight 3. With withIdalpha true,
     * numeric text stays text, so "45" can be looked up as an idalpha. Empty text, as in "++",
     * gives null.
     */
    public static PoidsMotcleToken parse(String s, boolean withIdalpha) {
        PoidsToken poidsToken = PoidsToken.parse(s);
        String text = poidsToken.getText();
        int poids = poidsToken.getPoids();
        if (!withIdalpha) {
            try {
                int idths = Integer.parseInt(text);
                return new PoidsMotcleToken(idths, poids);
            } catch (NumberFormatException nfe) {
            }
        }
        if (text.length() == 0) {
            return null;
        }
        return new PoidsMotcleToken(text, poids);
    }

    public boolean isIdthsBundle() {
        return idthsBundle;
    }

    public int getPoids() {
        return poids;
    }

    public int getIdths() {
        return idths;
    }

    public void setPoids(int poids) {
        this.poids = poids;
    }

    public String getText() {
        return text;
    }

    /**
     * Id tokens are looked up by subset id. Text tokens are looked up by idalpha when the
     * thesaurus is of idalpha type, and otherwise by label in the given language.
     */
    public static Motcle getMotcle(PoidsMotcleToken motcleToken, Thesaurus thesaurus, int langInteger) {
        if (motcleToken.isIdthsBundle()) {
            return (Motcle) thesaurus.getSubsetItemById(motcleToken.getIdths());
        } else {
            if (ThesaurusUtils.isIdalphaType(thesaurus)) {
                return thesaurus.getMotcleByIdalpha(motcleToken.getText());
            } else {
                return thesaurus.getMotcleByLibelle(motcleToken.getText(), langInteger);
            }
        }
    }
}
