/*
 * Turns message keys into text by reading each key as a thesaurus keyword idalpha and using that
 * keyword's label in the working language as a message pattern filled with the value. Keys that
 * are not keywords go to an optional second localisation. Both the text lookup and the containsKey
 * check try the thesaurus first and the second localisation next.
 */
package net.ixsavex.basedefiches.misc;

import java.util.MissingResourceException;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.localisation.ResourceLocalisation;
import net.ixsavex.util.text.StringUtils;

public class ThesaurusResourceLocalisation implements ResourceLocalisation {

    private Thesaurus thesaurus;
    private int workingLangInteger;
    /**
     * Null until a setter call supplies it, and it may be set back to null.
     */
    private ResourceLocalisation defaultResourceLocalisation;

    public ThesaurusResourceLocalisation(Thesaurus thesaurus, int workingLangInteger) {
        this.thesaurus = thesaurus;
        this.workingLangInteger = workingLangInteger;
    }

    @Override
    public String toString(ResourceItem resourceItem) {
        return toString(resourceItem.getResourceKey(), resourceItem.getValue());
    }

    @Override
    public String toString(String key, Object value) {
        // A keyword with no label in the working language returns the bare key, not the marked
        // form.
        Motcle motcle = thesaurus.getMotcleByIdalpha(key);
        if (motcle != null) {
            String libelle = motcle.getLibelleString(workingLangInteger, false);
            if (libelle == null) {
                return key;
            }
            return StringUtils.getMessage(libelle, value);
        }
        if (defaultResourceLocalisation != null) {
            try {
                return defaultResourceLocalisation.toString(key, value);
            } catch (MissingResourceException mre) {
                // A key found nowhere, or one the second localisation rejects with
                // MissingResourceException, comes back wrapped in question marks, so key abc gives
                // ?abc?.
                return "?" + key + "?";
            }
        }
        return "?" + key + "?";
    }

    @Override
    public boolean containsKey(String key) {
        // A keyword counts as present even if it has no label in the working language.
        if (thesaurus.getMotcleByIdalpha(key) != null) {
            return true;
        }
        if (defaultResourceLocalisation != null) {
            return defaultResourceLocalisation.containsKey(key);
        }
        return false;
    }

    public ResourceLocalisation getDefaultResourceLocalisation() {
        return defaultResourceLocalisation;
    }

    public void setDefaultResourceLocalisation(ResourceLocalisation resourceLocalisation) {
        this.defaultResourceLocalisation = resourceLocalisation;
    }

}
