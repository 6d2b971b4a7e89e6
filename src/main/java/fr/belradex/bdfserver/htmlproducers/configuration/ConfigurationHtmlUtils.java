/*
 * Prints the shared header of the configuration pages. This is a toolbar linking all six
 * configuration screens, followed by an H1 title. The screen being viewed is shown as plain text
 * and not as a link.
 */
package fr.belradex.bdfserver.htmlproducers.configuration;

import fr.belradex.bdfserver.html.BdfHtmlUtils;

import net.ixsavex.util.html.UtilHtmlPrinter;

public class ConfigurationHtmlUtils implements ConfigurationHtmlConstants {

    /**
     * The toolbar comes before the H1, which combines the general configuration title with the
     * screen's own title.
     */
    public static void printTitre(UtilHtmlPrinter printer, String titleKey, String currentPage) {
        printToolBarLinks(printer, titleKey, currentPage);
        printer.startH1();
        printer.localize("configuration_title_general");
        printer.append(" / ");
        printer.localize(titleKey);
        printer.endH1();
    }

    public static void printToolBarLinks(UtilHtmlPrinter printer, String titleKey, String currentPage) {
        printer.startP("ToolBarLinks");
        printLinks(printer, currentPage);
        printer.endP();
    }

    /**
     * Entries appear in a fixed order and are separated by dashes: core, intitules, paths, logos,
     * lists, extensions.
     */
    public static void printLinks(UtilHtmlPrinter printer, String currentPage) {
        printLink(printer, COREFORM_PAGE, "configuration_title_core", currentPage);
        BdfHtmlUtils.printTiret(printer);
        printLink(printer, INTITULESFORM_PAGE, "configuration_title_intitules", currentPage);
        BdfHtmlUtils.printTiret(printer);
        printLink(printer, PATHSFORM_PAGE, "configuration_title_paths", currentPage);
        BdfHtmlUtils.printTiret(printer);
        printLink(printer, LOGOSFORM_PAGE, "configuration_title_logos", currentPage);
        BdfHtmlUtils.printTiret(printer);
        printLink(printer, SUBSETKEYTREEFORM_PAGE, "configuration_title_listes", currentPage);
        BdfHtmlUtils.printTiret(printer);
        printLink(printer, EXTENSIONSFORM_PAGE, "configuration_title_extensions", currentPage);
    }

    public static void printLink(UtilHtmlPrinter printer, String pathPage, String titleKey, String currentPage) {
        // currentPage must not be null, since equals is called on it. For example, on
        // "config-paths" the paths entry is printed in a "CurrentPage" span while the other five
        // are links to "Configuration?page=<id>".
        if (currentPage.equals(pathPage)) {
            printer.startSpan("CurrentPage");
            printer.localize(titleKey);
            printer.endSpan();
        } else {
            printer.appendA("Configuration?page=" + pathPage, titleKey);
        }
    }


}
