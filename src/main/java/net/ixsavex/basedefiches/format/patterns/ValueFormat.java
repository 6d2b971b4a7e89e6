/*
 * Formats an Item by giving processFormat a resolver that appends item.getValue() for every part,
 * whatever its subtype. Unlike the Para and Personne formats there is no raw fallback: Item is the
 * only accepted type, null gives null, and anything else throws UnsupportedObjectException.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;

import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.insertpattern.api.Instruction;

/**
 * Formats an Item through the pattern part value.
 */
public class ValueFormat extends FicheItemFormat {

    private static final int VALUE_SUBTYPE = 1;

    public ValueFormat() {
    }

    @Override
    public String format(Object object, LocalisationInfo formatLocalisationInfo) throws UnsupportedObjectException {
        if (object == null) {
            return null;
        }
        if (object instanceof Item) {
            final Item item = (Item) object;
            return processFormat(new ObjectFormatPartResolver() {
                @Override
                public void append(Appendable appendable, FormatPart formatPart) throws IOException {
                    appendable.append(item.getValue());
                }

            });
        } else {
            throw new UnsupportedObjectException(object);
        }
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructionArray) {
        // Only the first argument key of the first instruction is read, and any name other than
        // "value" gives null.
        String name = instructionArray[0].getArgument(0).getKey();
        if (name.equals("value")) {
            return new FormatPart(VALUE_SUBTYPE, null);
        }
        return null;
    }

}
