/*
 * Produces the text to put in a form input for one field of the fiche a FichePointeur is on,
 * choosing by the runtime type of the field's value. Strings are escaped, while single items and
 * item lists are handed to FicheItemToString with the parameters given at construction. Block
 * lists go to FicheBlockToString with the withSpecialParseChars flag, which affects nothing else.
 */
package fr.belradex.bdfserver.request.writers;

import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.tostring.FicheBlockToString;
import fr.belradex.bdfserver.request.tostring.FicheItemToString;

import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.util.text.SeparatorOptions;

/**
 * The value of a field of the current fiche of a pointeur as the text of a form input: items
 * joined with "; " (one a line for a field displayed as blocks), blocks in their text syntax.
 */
public class HtmlFormWriter {

    /**
     * Items "a" and "b" give "a; b; ": a space after each ';' and a final separator.
     */
    private final static SeparatorOptions INLINE_SEPARATOROPTIONS = new SeparatorOptions(';', true, true);
    /**
     * Items "a" and "b" give "a", a newline, a space, then "b", with no trailing separator.
     */
    private final static SeparatorOptions BLOCK_SEPARATOROPTIONS = new SeparatorOptions('\n', true, false);
    private final FicheItemWriter.Parameters parameters;
    /**
     * True unless set otherwise; passed only when the value is a block list.
     */
    private boolean withSpecialParseChars = true;

    public HtmlFormWriter(FicheItemWriter.Parameters parameters) {
        this.parameters = parameters;
    }

    public void setWithSpecialParseChars(boolean withSpecialParseChars) {
        this.withSpecialParseChars = withSpecialParseChars;
    }

    /**
     * An absent value gives "".
     */
    public String toString(CorpusField corpusField, FichePointeur fichePointeur) {
        Object o = fichePointeur.getValue(corpusField.getFieldKey());
        if (o == null) {
            return "";
        } else if (o instanceof String) {
            return TextParser.escapeString((String) o);
        } else if (o instanceof FicheItem) {
            return FicheItemToString.toString((FicheItem) o, parameters);
        } else if (o instanceof FicheItemList) {
            // The separator is chosen per call from the field's metadata, so the same writer
            // serves both inline and block fields.
            SeparatorOptions separatorOptions = (CorpusMetadataUtils.isBlockDisplayInformationField(corpusField)) ? BLOCK_SEPARATOROPTIONS : INLINE_SEPARATOROPTIONS;
            return FicheItemToString.toString((FicheItemList) o, separatorOptions, parameters);
        } else if (o instanceof FicheBlockList) {
            return FicheBlockToString.toString((FicheBlockList) o, withSpecialParseChars);
        } else {
            return o.toString();
        }
    }

}
