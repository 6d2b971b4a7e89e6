/*
 * Dispatches on the runtime type of the object. For an Image, processFormat replays the parts
 * stored by setPattern, and the anonymous resolver maps each part's subtype to one image
 * attribute. convertToFormatPart runs during setPattern and turns each insertion name into a part
 * with one of the three subtypes.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;

import net.ixsavex.basedefiches.corpus.fiche.Image;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.insertpattern.api.Instruction;

/**
 * Formats an Image through the pattern parts src, alt and title. An Item skips the pattern and
 * returns its raw value.
 */
public class ImageFormat extends FicheItemFormat {

    private static final int SRC_SUBTYPE = 1;
    private static final int ALT_SUBTYPE = 2;
    private static final int TITLE_SUBTYPE = 3;

    public ImageFormat() {
    }

    @Override
    public String format(Object object, LocalisationInfo formatLocalisationInfo) throws UnsupportedObjectException {
        // A null object gives null rather than an exception.
        if (object == null) {
            return null;
        }
        if (object instanceof Image) {
            final Image image = (Image) object;
            return processFormat(new ObjectFormatPartResolver() {
                @Override
                public void append(Appendable appendable, FormatPart formatPart) throws IOException {
                    String value = null;
                    // A null attribute writes nothing, so {alt} on an image without alt text
                    // leaves an empty spot while the constant text around it stays.
                    switch (formatPart.getSubType()) {
                        case SRC_SUBTYPE:
                            value = image.getSrc();
                            break;
                        case ALT_SUBTYPE:
                            value = image.getAlt();
                            break;
                        case TITLE_SUBTYPE:
                            value = image.getTitle();
                            break;
                    }
                    if (value != null) {
                        appendable.append(value);
                    }
                }

            });
        } else if (object instanceof Item) {
            return ((Item) object).getValue();
        } else {
            // Any object that is neither an Image nor an Item is rejected.
            throw new UnsupportedObjectException(object);
        }
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructionArray) {
        // Only the key of the first argument of the first instruction names the part; later
        // instructions are not read here.
        String name = instructionArray[0].getArgument(0).getKey();
        if (name.equals("src")) {
            return new FormatPart(SRC_SUBTYPE, null);
        } else if (name.equals("alt")) {
            return new FormatPart(ALT_SUBTYPE, null);
        } else if (name.equals("title")) {
            return new FormatPart(TITLE_SUBTYPE, null);
        }
        // Returning null makes AbstractFormat's builder insert the #ERR text in place of the
        // unknown name, for example {width}.
        return null;
    }

}
