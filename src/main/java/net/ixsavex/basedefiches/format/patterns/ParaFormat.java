/*
 * Turns a Para into text by handing processFormat a resolver that appends the para's whole content
 * as a string. An Item is returned as its value, and any other non-null object is refused.
 * convertToFormatPart maps the pattern name to the single subtype this format knows.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;

import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Para;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.insertpattern.api.Instruction;

/**
 * Formats a Para through the pattern part raw: its text content as a string. An Item skips the
 * pattern and returns its raw value.
 */
public class ParaFormat extends FicheItemFormat {

    private static final int RAW_SUBTYPE = 1;

    public ParaFormat() {
    }

    @Override
    public String format(Object object, LocalisationInfo formatLocalisationInfo) throws UnsupportedObjectException {
        if (object == null) {
            return null;
        }
        if (object instanceof Para) {
            final Para para = (Para) object;
            // The resolver ignores the formatPart it is given, so every part of the pattern
            // appends the same content string, whatever its subtype.
            return processFormat(new ObjectFormatPartResolver() {
                @Override
                public void append(Appendable appendable, FormatPart formatPart) throws IOException {
                    appendable.append(para.contentToString());
                }

            });
        } else if (object instanceof Item) {
            return ((Item) object).getValue();
        } else {
            throw new UnsupportedObjectException(object);
        }
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructionArray) {
        // Only the key of the first argument of the first instruction is read. The match is
        // case-sensitive, and any other name gives null. An empty instructionArray throws
        // ArrayIndexOutOfBoundsException.
        String name = instructionArray[0].getArgument(0).getKey();
        if (name.equals("raw")) {
            return new FormatPart(RAW_SUBTYPE, null);
        }
        return null;
    }

}
