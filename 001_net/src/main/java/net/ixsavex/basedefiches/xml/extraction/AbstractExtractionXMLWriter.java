package net.ixsavex.basedefiches.xml.extraction;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.xml.UtilXMLWriter;

public abstract class AbstractExtractionXMLWriter extends UtilXMLWriter {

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

}
