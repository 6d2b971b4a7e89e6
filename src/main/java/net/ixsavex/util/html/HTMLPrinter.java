package net.ixsavex.util.html;

/**
 * Older name of HtmlPrinter, the superclass of HTMLPage.
 */
public class HTMLPrinter extends HtmlPrinter {

    public HTMLPrinter() {
    }

}
