/*
 * Dispatches on the runtime type of the object. For a Link, processFormat replays the parts parsed
 * by setPattern, and the anonymous resolver writes the link attribute that matches each part's
 * subtype. convertToFormatPart is called during setPattern to turn the names href, title and
 * comment into parts with those subtypes.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;

import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Link;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.insertpattern.api.Instruction;

/**
 * Formats a Link through the pattern parts href, title (the href when the title is empty) and
 * comment. An Item skips the pattern and returns its raw value.
 */
public class LinkFormat extends FicheItemFormat {

    private static final int HREF_SUBTYPE = 1;
    private static final int TITLE_SUBTYPE = 2;
    private static final int COMMENT_SUBTYPE = 3;

    public LinkFormat() {
    }

    @Override
    public String format(Object object, LocalisationInfo formatLocalisationInfo) throws UnsupportedObjectException {
        // A null object gives null rather than an exception.
        if (object == null) {
            return null;
        }
        if (object instanceof Link) {
            final Link link = (Link) object;
            return processFormat(new ObjectFormatPartResolver() {
                @Override
                public void append(Appendable appendable, FormatPart formatPart) throws IOException {
                    switch (formatPart.getSubType()) {
                        case HREF_SUBTYPE:
                            appendable.append(link.getHref());
                            break;
                        case TITLE_SUBTYPE:
                            String title = link.getTitle();
                            // Both a null title and an empty title fall back to the href: a link
                            // with title "" and href h writes h for {title}.
                            appendable.append(((title == null) || (title.length() == 0)) ? link.getHref() : title);
                            break;
                        case COMMENT_SUBTYPE:
                            String comment = link.getComment();
                            // A missing comment writes nothing, so {comment} disappears from the
                            // output while the constant text around it stays.
                            if (comment != null) {
                                appendable.append(comment);
                            }
                            break;
                    }
                }

            });
        } else if (object instanceof Item) {
            return ((Item) object).getValue();
        } else {
            // Any object that is neither a Link nor an Item is rejected.
            throw new UnsupportedObjectException(object);
        }
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructionArray) {
        // Only the key of the first argument of the first instruction is read to choose the part.
        String name = instructionArray[0].getArgument(0).getKey();
        if (name.equals("href")) {
            return new FormatPart(HREF_SUBTYPE, null);
        } else if (name.equals("title")) {
            return new FormatPart(TITLE_SUBTYPE, null);
        } else if (name.equals("comment")) {
            return new FormatPart(COMMENT_SUBTYPE, null);
        }
        // An unknown name returns null, so the parse does not fail; the builder puts the #ERR text
        // in its place instead.
        return null;
    }

}
