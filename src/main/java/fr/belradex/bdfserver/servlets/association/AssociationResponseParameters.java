/*
 * Response data for the association pages: the page type chosen by a command, plus the document
 * and fiche summary it loaded, either of which may be null.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.corpus.AbregeFiche;

public class AssociationResponseParameters extends BdfResponseParameters {

    /**
     * Page type codes passed to setHtmlPageType; the commands shown use DOCUMENTFORM_PAGE and
     * ASSOCIATIONFORM_PAGE.
     */
    public final static short ASSOCIATIONINDEX_PAGE = 1;
    public final static short DOCUMENTFORM_PAGE = 2;
    public final static short ASSOCIATIONFORM_PAGE = 3;
    public final static short ASSOCIATIONREMOVE_PAGE = 4;
    /**
     * Package-private, unlike abregeFiche, so classes in the same package can read it directly.
     */
    Document document;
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
