/*
 * Turns a single fiche item, or a list of them, into plain text. The constructor builds one format
 * per item type into an array indexed by type number. toLibString picks the slot from the item's
 * class through getType and formats with the localisation info given at construction. For a list
 * it formats each item in order and puts the separator built by appendSeparator between them.
 */
package net.ixsavex.basedefiches.plainexport;

import java.text.ParseException;

import net.ixsavex.basedefiches.Basedefiches;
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
import net.ixsavex.basedefiches.format.patterns.FicheItemFormat;
import net.ixsavex.basedefiches.format.patterns.PersonneFormat;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Converts fiche items to plain text with the default format of their type; languages and
 * countries are written with their label. The values of a list are joined following the
 * separator options.
 */
public class PlainConverter {

    private final SeparatorOptionsBean separatorOptionsBean;
    private final LocalisationInfo localisationInfo;
    /**
     * Slots 1 to 12 match the numbers returned by getType. Slot 0 stays null and is never read,
     * since type 0 returns early.
     */
    private final FicheItemFormat[] formatArray = new FicheItemFormat[13];

    public PlainConverter(SeparatorOptionsBean separatorOptionsBean, LocalisationInfo localisationInfo, Basedefiches basedefiches) {
        this.separatorOptionsBean = separatorOptionsBean;
        this.localisationInfo = localisationInfo;
        for (int i = 1; i <= 12; i++) {
            try {
                // Types 3 and 4 take a pattern of only {lib}, and every other type takes its
                // default instance.
                if ((i == 3) || (i == 4)) {
                    formatArray[i] = FicheItemFormat.newInstance(i, "{lib}");
                } else {
                    formatArray[i] = FicheItemFormat.newDefaultInstance(i);
                }
            } catch (ParseException pe) {
                // The patterns here are fixed, so a parse failure is rethrown unchecked and the
                // constructor declares no exception.
                throw new ShouldNotOccurException(pe);
            }
        }
        ((PersonneFormat) formatArray[2]).setBasedefiches(basedefiches);
    }

    /**
     * An item of an unknown type gives an empty string.
     */
    public String toLibString(FicheItem ficheItem) {
        int type = getType(ficheItem);
        if (type == 0) {
            return "";
        }
        String result = formatArray[type].formatFicheItem(ficheItem, localisationInfo);
        // A null from the format becomes an empty string, so list joining never appends "null".
        return (result == null) ? "" : result;
    }

    public String toLibString(FicheItemList ficheItemList) {
        StringBuilder buf = new StringBuilder();
        int count = ficheItemList.getFicheItemCount();
        for (int i = 0; i < count; i++) {
            // Separators go only between items: with ',' and a space, items "a" and "b" give "a,
            // b". An item that formats to empty still gets its separators, as in "a, , c".
            if (i > 0) {
                appendSeparator(buf);
            }
            buf.append(toLibString(ficheItemList.getFicheItem(i)));
        }
        // The trailing separator turns "a, b" into "a, b, ", but an empty list stays empty even
        // with lastInclude set.
        if ((count > 0) && (separatorOptionsBean.isLastInclude())) {
            appendSeparator(buf);
        }
        return buf.toString();
    }

    private void appendSeparator(StringBuilder buf) {
        buf.append(separatorOptionsBean.getSeparator());
        if (separatorOptionsBean.isSpaceInclude()) {
            buf.append(' ');
        }
    }

    /**
     * The type numbers of FicheItemFormat.newInstance.
     */
    private static int getType(FicheItem ficheItem) {
        // A null item matches no instanceof test and gets type 0.
        if (ficheItem instanceof Item) {
            return 1;
        } else if (ficheItem instanceof Personne) {
            return 2;
        } else if (ficheItem instanceof Langue) {
            return 3;
        } else if (ficheItem instanceof Pays) {
            return 4;
        } else if (ficheItem instanceof Datation) {
            return 5;
        } else if (ficheItem instanceof Courriel) {
            return 6;
        } else if (ficheItem instanceof Link) {
            return 7;
        } else if (ficheItem instanceof Nombre) {
            return 8;
        } else if (ficheItem instanceof Montant) {
            return 9;
        } else if (ficheItem instanceof Geopoint) {
            return 10;
        } else if (ficheItem instanceof Para) {
            return 11;
        } else if (ficheItem instanceof Image) {
            return 12;
        }
        return 0;
    }

}
