/*
 * Writes intitule lists for any metadata and is shared by the album and basedefiches metadata
 * writers; the private constructor keeps the class static-only.
 */
package net.ixsavex.basedefiches.xml;

import java.io.IOException;

import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.util.xml.UtilXMLWriter;

public class BasedefichesXMLUtils {

    private BasedefichesXMLUtils() {

    }

    /**
     * Writes each intitule by index as an intitule element with its name attribute and its
     * libelles as children. This is the form that addIntitule in the DOM reader parses back.
     */
    public static void appendIntituleList(Metadata metadata, UtilXMLWriter xmlw) throws IOException {
        int n = metadata.getIntituleCount();
        for (int i = 0; i < n; i++) {
            Intitule intitule = metadata.getIntitule(i);
            xmlw.startOpenTag("intitule");
            xmlw.addAttribute("name", intitule.getName());
            xmlw.endOpenTag();
            xmlw.addLibelleList(intitule);
            xmlw.closeTag("intitule");
        }
    }

}
