package net.ixsavex.util.html;

public class HtmlPrinterUtils {

    private HtmlPrinterUtils() {
    }

    /**
     * The non-breaking space keeps the colon on the line of the label.
     */
    public static void printColon(HtmlPrinter hp) {
        hp.append("&nbsp;: ");
    }

    public static void printLibColon(HtmlPrinter hp, String libKey) {
        hp.localize(libKey);
        printColon(hp);
    }

}
