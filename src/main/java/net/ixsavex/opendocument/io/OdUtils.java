/*
 * Maps between nine short codes for OpenDocument kinds, their MIME types and their file
 * extensions. getOdType turns an extension into a code, and getMimeType and getExtension turn a
 * code back into strings. Each of the three throws IllegalArgumentException outside the nine known
 * values, and isOdExtension turns that exception into a yes/no answer. For example, "odp" gives
 * code 9, whose MIME type is application/vnd.oasis.opendocument.presentation.
 */
package net.ixsavex.opendocument.io;

public class OdUtils {

    /**
     * Codes run from 1 to 9 with no gaps, and the switch methods below reject any other short.
     */
    public final static short OD_TEXT = 1;
    public final static short OD_SPREADSHEET = 2;
    public final static short OD_DATABASE = 3;
    public final static short OD_CHART = 4;
    public final static short OD_FORMULA = 5;
    public final static short OD_DRAWING = 6;
    public final static short OD_IMAGE = 7;
    public final static short OD_MASTER = 8;
    public final static short OD_PRESENTATION = 9;

    /**
     * Only static helpers are offered, so the private constructor keeps the class from being
     * instantiated.
     */
    private OdUtils() {
    }

    public static String getMimeType(short odType) {
        switch (odType) {
            case OD_TEXT:
                return "application/vnd.oasis.opendocument.text";
            case OD_SPREADSHEET:
                return "application/vnd.oasis.opendocument.spreadsheet";
            case OD_DATABASE:
                return "application/vnd.oasis.opendocument.database";
            case OD_CHART:
                return "application/vnd.oasis.opendocument.chart";
            case OD_FORMULA:
                return "application/vnd.oasis.opendocument.formula";
            // Drawings use the graphics MIME subtype, while their extension is odg.
            case OD_DRAWING:
                return "application/vnd.oasis.opendocument.graphics";
            case OD_IMAGE:
                return "application/vnd.oasis.opendocument.image";
            case OD_MASTER:
                return "application/vnd.oasis.opendocument.text-master";
            case OD_PRESENTATION:
                return "application/vnd.oasis.opendocument.presentation";
            default:
                // Unknown codes such as 0 or 10 fail here instead of yielding null.
                throw new IllegalArgumentException("unknown odType = " + odType);
        }
    }

    public static String getExtension(short odType) {
        switch (odType) {
            case OD_TEXT:
                return "odt";
            case OD_SPREADSHEET:
                return "ods";
            case OD_DATABASE:
                return "odb";
            case OD_CHART:
                return "odc";
            case OD_FORMULA:
                return "odf";
            case OD_DRAWING:
                return "odg";
            case OD_IMAGE:
                return "odi";
            case OD_MASTER:
                return "odm";
            case OD_PRESENTATION:
                return "odp";
            default:
                throw new IllegalArgumentException("unknown odType = " + odType);
        }
    }

    /**
     * Answers by attempting the lookup: true when getOdType returns and false when it throws
     * IllegalArgumentException. A null argument is not caught, because extension.equals then
     * throws NullPointerException.
     */
    public static boolean isOdExtension(String extension) {
        try {
            getOdType(extension);
            return true;
        } catch (IllegalArgumentException iae) {
            return false;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "ODT" or ".odt" is rejected with
     * IllegalArgumentException.
     */
    public static short getOdType(String extension) {
        if (extension.equals("odt")) {
            return OD_TEXT;
        } else if (extension.equals("ods")) {
            return OD_SPREADSHEET;
        } else if (extension.equals("odb")) {
            return OD_DATABASE;
        } else if (extension.equals("odc")) {
            return OD_CHART;
        } else if (extension.equals("odf")) {
            return OD_FORMULA;
        } else if (extension.equals("odg")) {
            return OD_DRAWING;
        } else if (extension.equals("odi")) {
            return OD_IMAGE;
        } else if (extension.equals("odm")) {
            return OD_MASTER;
        } else if (extension.equals("odp")) {
            return OD_PRESENTATION;
        } else {
            throw new IllegalArgumentException("wrong extension = " + extension);
        }
    }

}
