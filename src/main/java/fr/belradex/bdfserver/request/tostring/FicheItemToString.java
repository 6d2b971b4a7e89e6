/*
 * Turns fiche items into the text of a form field, choosing the syntax by the runtime type of the
 * item. The public item method handles one item; the list method calls it for each item and places
 * separators between them. Persons and the multi-part types (links, images) go through the private
 * helpers. Parameters carry the default sphere key and the decimal character; a fresh
 * DecimalFormatSymbols is built from them on each numeric call, so the same instance can be reused
 * across calls.
 */
package fr.belradex.bdfserver.request.tostring;

import fr.belradex.bdfserver.request.TextParser;

import java.io.IOException;
import java.text.DecimalFormatSymbols;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.Courriel;
import net.ixsavex.basedefiches.corpus.fiche.Datation;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Geopoint;
import net.ixsavex.basedefiches.corpus.fiche.Image;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.fiche.Link;
import net.ixsavex.basedefiches.corpus.fiche.Montant;
import net.ixsavex.basedefiches.corpus.fiche.Nombre;
import net.ixsavex.basedefiches.corpus.fiche.Para;
import net.ixsavex.basedefiches.corpus.fiche.Pays;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.util.primitives.CurrencyInteger;
import net.ixsavex.util.text.SeparatorOptions;

/**
 * Writes a fiche item as the text of a form field, in the syntax that FicheParser reads back:
 * "url*title*comment" for a link, "src*alt*title" for an image, "latitude*longitude" for a
 * geopoint, "nom*prenom*organisme" (with '%' before a prenom written after the nom) for a person
 * outside the spheres, the idsphere alone for a redacteur of the default sphere.
 */
public class FicheItemToString {

    private FicheItemToString() {
    }

    /**
     * Null parameters give the default ones.
     */
    public static String toString(FicheItem ficheItem, Parameters parameters) {
        if (parameters == null) {
            parameters = new Parameters();
        }
        // Langue, Datation, Courriel and any type not matched below are written with their own
        // toString.
        if (ficheItem instanceof Item) {
            return TextParser.escapeString(((Item) ficheItem).getValue());
        } else if (ficheItem instanceof Langue) {
            return ficheItem.toString();
        } else if (ficheItem instanceof Pays) {
            return ((Pays) ficheItem).getCountryCode();
        } else if (ficheItem instanceof Datation) {
            return ficheItem.toString();
        } else if (ficheItem instanceof Link) {
            Link link = (Link) ficheItem;
            // The href is written as is, while the title and comment are escaped; join drops empty
            // trailing parts, so href "u" with title "" and comment "c" gives "u**c", and with
            // both empty gives "u".
            return join(link.getHref(), TextParser.escapeString(link.getTitle()), TextParser.escapeString(link.getComment()));
        } else if (ficheItem instanceof Nombre) {
            // The decimal and minus characters come from the parameters, so a decimalChar of ','
            // changes the separator the number is written with.
            return ((Nombre) ficheItem).getDecimal().toString(parameters.getSymbols());
        } else if (ficheItem instanceof Montant) {
            Montant montant = (Montant) ficheItem;
            return CurrencyInteger.toString(montant.getDecimal(), montant.getCurrencyInteger(), parameters.getSymbols());
        } else if (ficheItem instanceof Courriel) {
            return ficheItem.toString();
        } else if (ficheItem instanceof Personne) {
            return toString((Personne) ficheItem, parameters);
        } else if (ficheItem instanceof Geopoint) {
            Geopoint geopoint = (Geopoint) ficheItem;
            // Neither coordinate is escaped; the two are joined by a single '*'.
            return geopoint.getLatitude().toString() + "*" + geopoint.getLongitude().toString();
        } else if (ficheItem instanceof Image) {
            Image image = (Image) ficheItem;
            return join(image.getSrc(), TextParser.escapeString(image.getAlt()), TextParser.escapeString(image.getTitle()));
        } else if (ficheItem instanceof Para) {
            StringBuilder buf = new StringBuilder();
            // The catch exists only because appendContentList declares IOException; whatever text
            // was appended before any exception is returned.
            try {
                FicheBlockToString.appendContentList(buf, (Para) ficheItem, true);
            } catch (IOException ioe) {
            }
            return buf.toString();
        } else {
            return ficheItem.toString();
        }
    }

    /**
     * Items joined with the separator (followed by a space when spaceInclude is set), and a final
     * separator when lastInclude is set.
     */
    public static String toString(FicheItemList ficheItemList, SeparatorOptions separatorOptions, Parameters parameters) {
        // Each item goes through the single-item toString with the same parameters.
        StringBuilder buf = new StringBuilder();
        int length = ficheItemList.getFicheItemCount();
        for (int i = 0; i < length; i++) {
            // The separator goes only between items, so a single item gets none here.
            if (i > 0) {
                appendSeparator(buf, separatorOptions);
            }
            buf.append(toString(ficheItemList.getFicheItem(i), parameters));
        }
        // An empty list gives "" even when lastInclude is set; with ';', space and lastInclude,
        // items "a" and "b" give "a; b; ".
        if ((length > 0) && (separatorOptions.isLastInclude())) {
            appendSeparator(buf, separatorOptions);
        }
        return buf.toString();
    }

    /**
     * A person linked to a redacteur is written by key and never by name. A key in the default
     * sphere is shortened to its idsphere. A key in another sphere, an unparsable key or a missing
     * default sphere keeps the full key string.
     */
    private static String toString(Personne personne, Parameters parameters) {
        String redacteurKeyString = personne.getRedacteurKeyString();
        if (redacteurKeyString != null) {
            SubsetKey defautSphereKey = parameters.getDefautSphereKey();
            if (defautSphereKey != null) {
                try {
                    RedacteurKey redacteurKey = RedacteurKey.parse(redacteurKeyString);
                    if (redacteurKey.getSphereKey().equals(defautSphereKey)) {
                        return redacteurKey.getIdsphereString();
                    }
                } catch (java.text.ParseException pe) {
                }
            }
            return redacteurKeyString;
        }
        PersonneBean personneBean = personne.getPersonneBean();
        StringBuilder buf = new StringBuilder();
        // Nom and prenom are always written, even when empty, so nom "A" with an empty prenom
        // gives "A*".
        buf.append(TextParser.escapeString(personneBean.getNom()));
        buf.append('*');
        if (personneBean.isNomAvant()) {
            buf.append('%');
        }
        buf.append(TextParser.escapeString(personneBean.getPrenom()));
        String organisme = personne.getOrganisme();
        // The organisme and its '*' are added only when it is non-empty.
        if ((organisme != null) && (organisme.length() > 0)) {
            buf.append('*');
            buf.append(TextParser.escapeString(organisme));
        }
        return buf.toString();
    }

    /**
     * The second part is kept, even when empty, whenever the third is present, so each part stays
     * in its position: ("u", "", "c") gives "u**c" and ("u", "t", "") gives "u*t".
     */
    private static String join(String first, String second, String third) {
        StringBuilder buf = new StringBuilder(first);
        if ((second.length() > 0) || (third.length() > 0)) {
            buf.append('*');
            buf.append(second);
        }
        if (third.length() > 0) {
            buf.append('*');
            buf.append(third);
        }
        return buf.toString();
    }

    private static void appendSeparator(StringBuilder buf, SeparatorOptions separatorOptions) {
        buf.append(separatorOptions.getSeparator());
        if (separatorOptions.isSpaceInclude()) {
            buf.append(' ');
        }
    }


    /**
     * A new instance has no default sphere key, so redacteur keys stay in full, and uses '.' as
     * its decimal character.
     */
    public static class Parameters {

        private SubsetKey defautSphereKey;
        private char decimalChar = '.';

        public Parameters() {
        }

        /**
         * Copies both settings into an independent instance, so later setters on either one do not
         * affect the other.
         */
        public Parameters(Parameters parameters) {
            this.defautSphereKey = parameters.defautSphereKey;
            this.decimalChar = parameters.decimalChar;
        }

        public SubsetKey getDefautSphereKey() {
            return defautSphereKey;
        }

        public void setDefautSphereKey(SubsetKey defautSphereKey) {
            this.defautSphereKey = defautSphereKey;
        }

        public void setDecimalChar(char decimalChar) {
            this.decimalChar = decimalChar;
        }

        /**
         * All symbols other than the decimal separator and the minus sign, such as grouping, come
         * from the default locale of the JVM.
         */
        private DecimalFormatSymbols getSymbols() {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator(decimalChar);
            symbols.setMinusSign('-');
            return symbols;
        }

    }

}
