/*
 * Carries the document and the fiche summary that association pages need, on top of the shared
 * server and user context. Handlers fill the fields with the setters before the page reads them.
 */
package fr.belradex.bdfserver.response;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.corpus.AbregeFiche;

public class AssociationResponseParameters extends BdfResponseParameters {

    /**
     * Codes 1 to 4 are at or below 1000, so setType sets neither a page code nor a stream code for
     * them.
     */
    public final static short ASSOCIATIONINDEX_PAGE = 1;
    public final static short DOCUMENTFORM_PAGE = 2;
    public final static short ASSOCIATIONFORM_PAGE = 3;
    public final static short ASSOCIATIONREMOVE_PAGE = 4;
    /**
     * Null until setDocument is called.
     */
    private Document document;
    private AbregeFiche abregeFiche;

    public AssociationResponseParameters(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
    }


    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }


    public AbregeFiche getAbregeFiche() {
        return abregeFiche;
    }

    public void setAbregeFiche(AbregeFiche abregeFiche) {
        this.abregeFiche = abregeFiche;
    }


}
