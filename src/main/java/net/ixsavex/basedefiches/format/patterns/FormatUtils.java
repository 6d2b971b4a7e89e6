/*
 * Static helpers for reading named subfields of a fiche item and for parsing a language code.
 * formatSubfield first resolves a PersonneBean from a Personne, then returns the part picked by
 * the subfield number. getLangInteger trims and parses text into a language integer, returning
 * null instead of failing.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.text.ParseException;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.SphereUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

public class FormatUtils {

    private FormatUtils() {

    }

    public static String formatSubfield(short subfield, FicheItem ficheItem, Basedefiches basedefiches) {
        PersonneBean personneBean = null;
        if (ficheItem instanceof Personne) {
            Personne p = (Personne) ficheItem;
            // For a sphere editor, the key is parsed and looked up. If no person is found, a bean
            // carrying only the key's text as its name stands in, so subfield 1 still yields
            // something readable.
            if (p.isRedacteurSphere()) {
                RedacteurKey redacteurKey;
                try {
                    redacteurKey = RedacteurKey.parse(p.getRedacteurKeyString());
                    personneBean = SphereUtils.getPersonneBean(basedefiches, redacteurKey);
                    if (personneBean == null) {
                        personneBean = new PersonneBean();
                        personneBean.setNom(redacteurKey.toString((short) 2));
                    }
                } catch (ParseException pe) {
                    // If the key cannot be parsed, the raw key string becomes the name instead of
                    // the error propagating.
                    personneBean = new PersonneBean();
                    personneBean.setNom(p.getRedacteurKeyString());
                }
            } else {
                personneBean = p.getPersonneBean();
            }
        }
        // The person lookup happens before this switch, so even an unknown subfield triggers it
        // before IllegalArgumentException is thrown. Only subfield 1 falls back to a plain Item's
        // value, and subfields 2 to 4 return null for non-persons.
        switch (subfield) {
            case 1:
                if (personneBean != null) {
                    return personneBean.getNom();
                } else if (ficheItem instanceof Item) {
                    return ((Item) ficheItem).getValue();
                } else {
                    return null;
                }
            case 2:
                if (personneBean == null) {
                    return null;
                }
                return personneBean.getPrenom();
            case 3:
                if (personneBean == null) {
                    return null;
                }
                // The name-order flag is encoded as the string "1" or "0".
                return (personneBean.isNomAvant()) ? "1" : "0";
            case 4:
                if (personneBean == null) {
                    return null;
                }
                return personneBean.getOriginal();
            default:
                throw new IllegalArgumentException("Unknown subfieldType : " + subfield);
        }
    }

    /**
     * Surrounding spaces are removed before parsing. A null input or one that LangInteger rejects
     * yields null.
     */
    public static Integer getLangInteger(String langIntegerString) {
        if (langIntegerString == null) {
            return null;
        }
        langIntegerString = langIntegerString.trim();
        try {
            int langInteger = LangInteger.parse(langIntegerString);
            return new Integer(langInteger);
        } catch (LangIntegerException lie) {
            return null;
        }
    }

}
