/*
 * Turns user-entered author tokens into fiche items or author keys within a Basedefiches. A token
 * that parses as a RedacteurKey of an existing author in an existing sphere becomes a Personne
 * referencing that key. Other tokens become either a Personne built from name parts split on '*'
 * or '|', or a plain Item of parsed text. The user's own key supplies the default sphere for
 * unqualified tokens.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.request.TextParser;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;

public class RedacteurItemParser {

    Basedefiches basedefiches;
    RedacteurKey userRedacteurKey;
    TextParser textParser;

    public RedacteurItemParser(Basedefiches basedefiches, RedacteurKey userRedacteurKey, TextParser textParser) {
        this.userRedacteurKey = userRedacteurKey;
        this.basedefiches = basedefiches;
        this.textParser = textParser;
    }

    /**
     * Null items are skipped, so the list gets at most one item per token.
     */
    public void parseRedacteurItemList(String[] tokens, MutableFicheItemList ficheItemList, SubsetKey defaultSphereKey) {
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            FicheItem redacteurItem = parseRedacteurItem(token, defaultSphereKey);
            if (redacteurItem != null) {
                ficheItemList.addFicheItem(redacteurItem);
            }
        }
    }

    public FicheItem parseRedacteurItem(String token, SubsetKey defaultSphereKey) {
        // A null default sphere is replaced by the user's sphere.
        if (defaultSphereKey == null) {
            defaultSphereKey = userRedacteurKey.getSphereKey();
        }
        RedacteurKey redacteurKey = RedacteurKey.parseFromUserString(token, defaultSphereKey);
        if (redacteurKey != null) {
            SubsetKey sphereKey = redacteurKey.getSphereKey();
            Sphere sphere = (Sphere) basedefiches.getSubset(sphereKey);
            if (sphere != null) {
                if (sphere.getRedacteurByIdsphere(redacteurKey.getIdsphereString()) != null) {
                    return new Personne(redacteurKey.toString());
                }
            }
            // A well-formed key that names no known author or sphere becomes plain text, not a
            // split name.
            return new Item(textParser.parseString(token));
        } else {
            Personne personne = parsePersonne(token, textParser);
            if (personne != null) {
                return personne;
            } else {
                return new Item(textParser.parseString(token));
            }
        }
    }

    /**
     * Name, first name and original name must be non-null. When only nom is given, it is first
     * tried as an author key with no default sphere, so only sphere-qualified keys can match. If
     * that fails, an empty nom gives null and nomAvant false gives a plain Item.
     */
    public FicheItem parseRedacteurItem(String nom, String prenom, String original, boolean nomAvant) {
        if (((prenom.length() == 0) && (original.length() == 0))) {
            RedacteurKey redacteurKey = RedacteurKey.parseFromUserString(nom, null);
            if (redacteurKey != null) {
                SubsetKey sphereKey = redacteurKey.getSphereKey();
                Sphere sphere = (Sphere) basedefiches.getSubset(sphereKey);
                if (sphere != null) {
                    if (sphere.getRedacteurByIdsphere(redacteurKey.getIdsphereString()) != null) {
                        return new Personne(redacteurKey.toString());
                    }
                }
            }
            if (nom.length() == 0) {
                return null;
            } else {
                if (!nomAvant) {
                    return new Item(textParser.parseString(nom));
                }
            }
        }
        // Reached when a first name or original name is present, or when nomAvant is true with
        // only a name.
        PersonneBean personneBean = new PersonneBean();
        personneBean.setNom(textParser.parseString(nom));
        personneBean.setPrenom(textParser.parseString(prenom));
        personneBean.setOriginal(textParser.parseString(original));
        personneBean.setNomAvant(nomAvant);
        return new Personne(personneBean, null);
    }

    /**
     * Example: "Dupont*%Jean*Acme" gives name "Dupont" and first name "Jean" with the name placed
     * first, and "Acme" as the organisation. '|' is only used when no '*' is present. Null is
     * returned when neither separator occurs.
     */
    public static Personne parsePersonne(String s, TextParser textParser) {
        int separateurinterne = '*';
        int posvirg = s.indexOf(separateurinterne);
        if (posvirg == -1) {
            separateurinterne = '|';
            posvirg = s.indexOf(separateurinterne);
        }
        if (posvirg > -1) {
            PersonneBean personneBean = new PersonneBean();
            personneBean.setNom(textParser.parseString(s.substring(0, posvirg)));
            String prenom = "";
            String organisme = null;
            if (posvirg < (s.length() - 1)) {
                // Only the part after the first separator is trimmed, and a third part is read
                // only when something follows the second separator.
                String suite = s.substring(posvirg + 1).trim();
                int pos2 = suite.indexOf(separateurinterne);
                if (pos2 > -1) {
                    prenom = suite.substring(0, pos2);
                    if (pos2 < (suite.length() - 1)) {
                        organisme = suite.substring(pos2 + 1);
                    }
                } else {
                    prenom = suite;
                }
            }
            boolean nomavant = false;
            if (prenom.length() > 0) {
                if (prenom.charAt(0) == '%') {
                    prenom = prenom.substring(1);
                    personneBean.setNomAvant(true);
                }
            }
            personneBean.setPrenom(textParser.parseString(prenom));
            return new Personne(personneBean, textParser.parseString(organisme));
        }
        return null;
    }

    /**
     * Keeps the keys of known authors in the given order, using the user's sphere as default.
     * Returns null for an empty array or when no token matches, and otherwise an array exactly as
     * long as the number of matches.
     */
    public static RedacteurKey[] parseRedacteurKeyArray(String[] tokens, Basedefiches basedefiches, RedacteurKey userRedacteurKey, TextParser textParser) {
        RedacteurItemParser redacteurItemParser = new RedacteurItemParser(basedefiches, userRedacteurKey, textParser);
        int length = tokens.length;
        if (length == 0) {
            return null;
        }
        int p = 0;
        RedacteurKey[] array = new RedacteurKey[length];
        for (int i = 0; i < length; i++) {
            RedacteurKey redacteurKey = RedacteurKey.parseFromUserString(tokens[i], userRedacteurKey.getSphereKey());
            if (redacteurKey != null) {
                SubsetKey sphereKey = redacteurKey.getSphereKey();
                Sphere sphere = (Sphere) basedefiches.getSubset(sphereKey);
                if (sphere != null) {
                    if (sphere.getRedacteurByIdsphere(redacteurKey.getIdsphereString()) != null) {
                        array[p] = redacteurKey;
                        p++;
                    }
                }
            }
        }
        if (p == 0) {
            return null;
        }
        if (p < length) {
            RedacteurKey[] nv = new RedacteurKey[p];
            System.arraycopy(array, 0, nv, 0, p);
            return nv;
        }
        return array;
    }

}
