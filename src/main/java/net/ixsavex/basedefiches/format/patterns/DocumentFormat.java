/*
 * Renders an attached document as text from a pattern whose parts are the base name and the list
 * of version extensions. format accepts only Document and rejects everything else, with no Item
 * fallback. formatDocument passes a DocumentResolver to the inherited processFormat. The
 * resolver's append writes the field chosen by the subtype that convertToFormatPart derived from
 * the pattern key.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.insertpattern.api.Instruction;

public class DocumentFormat extends AbstractFormat {

    /**
     * These codes tie the "basename" and "extensions" keys in convertToFormatPart to the cases in
     * DocumentResolver.append.
     */
    private static final int BASENAME_SUBTYPE = 1;
    private static final int EXTENSIONS_SUBTYPE = 2;

    public DocumentFormat() {
    }

    @Override
    public String format(Object object, LocalisationInfo formatLocalisationInfo) throws UnsupportedObjectException {
        if (object == null) {
            return null;
        }
        if (object instanceof Document) {
            return formatDocument((Document) object);
        }else {
            throw new UnsupportedObjectException(object);
        }
    }

    public String formatDocument(Document document) {
        if (document == null) {
            return null;
        }
        return processFormat(new DocumentResolver(document));
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructionArray) {
        String name = instructionArray[0].getArgument(0).getKey();
        if (name.equals("basename")) {
            return new FormatPart(BASENAME_SUBTYPE, null);
        }
        if (name.equals("extensions")) {
            return new FormatPart(EXTENSIONS_SUBTYPE, null);
        }
        return null;
    }

    /**
     * Basename and extensions are concatenated with nothing between them, so one version with
     * extension "pdf" on base "report" gives "report.pdf".
     */
    public static String getDefaultPattern() {
        return "{basename}{extensions}";
    }


    private class DocumentResolver implements AbstractFormat.ObjectFormatPartResolver {

        private Document document;

        DocumentResolver(Document document) {
            this.document = document;
        }

        @Override
        public void append(Appendable sb, FormatPart formatPart) throws IOException {
            int subType = formatPart.getSubType();
            switch (subType) {
                case BASENAME_SUBTYPE:
                    sb.append(document.getBasename());
                    break;
                case EXTENSIONS_SUBTYPE:
                    // A single version is written as ".ext". Any other count brackets each
                    // extension, so two versions "odt" and "pdf" give "[.odt][.pdf]", and zero
                    // versions append nothing.
                    int versionLength = document.getVersionCount();
                    if (versionLength == 1) {
                        sb.append('.');
                        sb.append(document.getVersion(0).getVersionName().getExtension());
                    } else {
                        for (int i = 0; i < versionLength; i++) {
                            sb.append('[');
                            sb.append('.');
                            sb.append(document.getVersion(i).getVersionName().getExtension());
                            sb.append(']');
                        }
                    }
                    break;
                default:
                    // Any subtype other than the two constants raises SwitchException.
                    throw new SwitchException("formatPart.getSubType() = " + subType);
            }
        }

    }

}
