/*
 * Base for the association commands. doCommand looks up the document subset and its editor. It
 * loads the request's document only when the subclass asks for it, then tries to load the fiche
 * summary, then hands off to doAssociationCommand. Subclasses build their response through
 * initResponseParameters, which copies whichever of document and abregeFiche were loaded. Any
 * non-null user may run these commands, and needSynchronisation returns true.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.AbstractBdfCommand;
import fr.belradex.bdfserver.request.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.association.DocumentSubsetEditor;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public abstract class AbstractAssociationCommand extends AbstractBdfCommand {

    /**
     * Set by initDocument only when needDocumentInit is true; otherwise it stays null.
     */
    protected Document document;
    protected DocumentSubset documentSubset;
    protected DocumentSubsetEditor documentSubsetEditor;
    /**
     * Loaded on every call when the request names one; it stays null when the request does not and
     * needAbregeFicheInit is false.
     */
    protected AbregeFiche abregeFiche;


    public BdfResponseParameters doCommand() throws ParameterException {
        documentSubset = (DocumentSubset) bdfServer.getBasedefiches().getSubset(SubsetKey.DOCUMENT_SUBSET);
        documentSubsetEditor = bdfServer.getBasedefichesEditor().getDocumentSubsetEditor();
        // A ParameterException from initDocument is not caught, so a command that needs a document
        // fails before doing any work.
        if (needDocumentInit()) {
            initDocument();
        }
        // The fiche summary is always tried, so commands that do not require it still get it when
        // the request supplies one. The lookup failure only propagates when the subclass requires
        // it.
        try {
            initAbregeFiche();
        } catch (ParameterException pe) {
            if (needAbregeFicheInit()) {
                throw pe;
            }
        }
        return doAssociationCommand();
    }

    /******************************************************************************************
     *
     * A redefinir
     *
     ******************************************************************************************/
    protected abstract AssociationResponseParameters doAssociationCommand() throws ParameterException;

    public abstract boolean needDocumentInit();

    public abstract boolean needAbregeFicheInit();

    /****************************************************************************************
     *
     * Fonctions d'initialisation
     *
     *****************************************************************************************/
    protected void initDocument() throws ParameterException {
        document = RequestUtils.getDocument(requestMap, bdfServer.getBasedefiches());
    }

    protected void initAbregeFiche() throws ParameterException {
        abregeFiche = RequestUtils.getAbregeFiche(requestMap, bdfServer.getBasedefiches());
    }

    /**
     * Attaches the document and fiche summary only when they were loaded, so the page sees an
     * absent value as null.
     */
    public AssociationResponseParameters initResponseParameters() {
        AssociationResponseParameters responseParameters = new AssociationResponseParameters(bdfServer, bdfUser);
        if (document != null) {
            responseParameters.setDocument(document);
        }
        if (abregeFiche != null) {
            responseParameters.setAbregeFiche(abregeFiche);
        }
        return responseParameters;
    }

    public boolean needSynchronisation() {
        return true;
    }

    /**
     * The only requirement is a user; a null user cannot run any association command.
     */
    public boolean canExecute(BdfServer bdfServer, BdfUser bdfUser) {
        if (bdfUser == null) {
            return false;
        } else {
            return true;
        }
    }

    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new AssociationResponsePrinterFactory();
    }

}
