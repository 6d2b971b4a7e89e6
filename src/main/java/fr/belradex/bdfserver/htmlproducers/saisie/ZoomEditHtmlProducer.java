/*
 * Prints a popup page with one text area and a button. A script copies into the text area the
 * value of the opener window's element whose id is appelant. The button writes the text area back
 * into that element and closes the window. Both scripts use the same JavaScript expression built
 * from appelant.
 */
package fr.belradex.bdfserver.htmlproducers.saisie;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.html.HTMLAttributes;

/**
 * A large text area to edit the field of the fiche form (the "appelant", an element id of the
 * opener window): it is filled from that field and written back to it.
 */
public class ZoomEditHtmlProducer extends BdfHtmlProducer implements SaisieHtmlConstants {

    private String appelant;

    public ZoomEditHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, String appelant) {
        init(bdfContext, bdfUser);
        setCssThemeFile("saisie.css");
        this.appelant = appelant;
    }

    @Override
    public void printHtml() {
        // appelant goes inside a single-quoted JavaScript string. Backslashes are doubled first;
        // otherwise the backslashes added for quotes, "<", line breaks and the two Unicode
        // separators would be doubled again.
        String field = "window.opener.document.getElementById('" + appelant.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C").replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + "')";
        start();
        HTMLAttributes textAreaAttributes = new HTMLAttributes();
        textAreaAttributes.setId("zoomedit");
        textAreaAttributes.setName("zoomedit");
        startTextArea(textAreaAttributes);
        // The text area is left empty and filled by the script that follows it. That script must
        // come after the element so that getElementById('zoomedit') finds it.
        endTextArea();
        startScript(new HTMLAttributes());
        appendScriptLine("document.getElementById('zoomedit').value = " + field + ".value;");
        endScript();
        startP();
        HTMLAttributes buttonAttributes = new HTMLAttributes();
        buttonAttributes.setType("button");
        buttonAttributes.setValue(getLocalization("global_submit_ok"));
        buttonAttributes.setOnclick(field + ".value = document.getElementById('zoomedit').value; window.close();");
        appendInput(buttonAttributes);
        endP();
        end();
    }

}
