/*
 * Base for XML writers that extract from a Basedefiches: it keeps the source and localisation
 * lists for subclasses, and writes each metadata intitulé with its libellés through the inherited
 * tag methods.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.xml.UtilXMLWriter;

public abstract class AbstractExtractionXMLWriter extends UtilXMLWriter {

    /**
     * Stored as given, with no null check, unlike localisationLists.
     */
    protected Basedefiches basedefiches;
    protected LocalisationLists localisationLists;

    public AbstractExtractionXMLWriter(Basedefiches basedefiches, LocalisationLists localisationLists) {
        this.basedefiches = basedefiches;
        // A null argument is replaced by a default instance, so localisationLists is never null
        // afterwards.
        if (localisationLists == null) {
            localisationLists = LocalisationLists.newInstance(-1428029440);
        }
        this.localisationLists = localisationLists;
    }

    public LocalisationLists getLocalisationLists() {
        return localisationLists;
    }

    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    /**
     * One intitule element by intitulé of the metadata, with its libellés.
     */
    protected void addIntitules(Metadata metadata) throws IOException {
        // Each intitule element is opened, given its name attribute, filled and closed before the
        // next one, so a metadata with zero intitulés writes nothing.
        int count = metadata.getIntituleCount();
        for (int i = 0; i < count; i++) {
            Intitule intitule = metadata.getIntitule(i);
            startOpenTag("intitule");
            addAttribute("name", intitule.getName());
            endOpenTag();
            addLibelleList(intitule);
            closeTag("intitule");
        }
    }

}
