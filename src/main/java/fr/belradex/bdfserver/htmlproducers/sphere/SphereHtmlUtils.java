/*
 * Holds the pieces the Sphere pages share: the command box setup, the sphere and redacteur titles,
 * and the URL parameters that name a redacteur. It cannot be instantiated and is visible only
 * inside its package.
 */
package fr.belradex.bdfserver.htmlproducers.sphere;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.SphereUtils;
import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.html.HtmlPrinter;

/**
 * Parts shared by the pages of the Sphere action.
 */
class SphereHtmlUtils {

    private SphereHtmlUtils() {
    }

    /**
     * The box of the Sphere action, going back to the given page after the command.
     */
    static CommandBox newCommandBox(String page) {
        CommandBox commandBox = new CommandBox();
        commandBox.setFormAction("Sphere");
        // Every box from here has family "SPH"; RedacteurUserFormHtmlProducer builds its own box
        // with "USR".
        commandBox.setCommandFamily("SPH");
        // page may be null, as SphereHtmlProducer passes for its removal box.
        commandBox.setPage(page);
        return commandBox;
    }

    static void printSphereTitle(HtmlPrinter printer, Sphere sphere, int workingLangInteger) {
        printer.startH1();
        printer.escape(SphereUtils.getSphereIntitule(sphere, workingLangInteger));
        printer.endH1();
    }

    static void printRedacteurTitle(HtmlPrinter printer, Redacteur redacteur) {
        printer.startH1();
        printer.escape(redacteur.getRedacteurKey().toString());
        String nom = redacteur.getPersonneBean().getNomComplet((short) 1);
        // Only a non-empty name adds " – " and the name, so a redacteur without a name shows the
        // key alone.
        if (nom.length() > 0) {
            printer.escape(" – " + nom);
        }
        printer.endH1();
    }

    static String getRedacteurParameters(Redacteur redacteur) {
        // For sphere "agents" and idsphere string "7" this returns "sphere=agents&idsphere=7".
        return "sphere=" + redacteur.getSphere().getSubsetKey().getSubsetName() + "&idsphere=" + redacteur.getRedacteurKey().getIdsphereString();
    }

}
