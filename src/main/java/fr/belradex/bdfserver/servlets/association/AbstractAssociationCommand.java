/*
 * Base for the association commands, whose doCommand runs a fixed sequence. It first loads the
 * document subset and its editor from the server. It then resolves the document from the request
 * if needDocumentInit says so, and always tries to resolve the fiche. Only after that does it call
 * the subclass's doAssociationCommand. A failed fiche lookup is rethrown only when
 * needAbregeFicheInit is true; otherwise abregeFiche stays null. initResponseParameters later
 * copies whichever of the two lookups succeeded into the response, so subclasses must call it from
 * doAssociationCommand, after this setup.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.AssociationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.association.DocumentSubsetEditor;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public abstract class AbstractAssociationCommand extends AbstractBdfCommand {

    /**
     * Set only when needDocumentInit returned true; otherwise stays null for the whole command.
     */
    protected Document document;
    protected DocumentSubset documentSubset;
    protected DocumentSubsetEditor documentSubsetEditor;
    /**
     * Null when the request names no fiche and the subclass marked the fiche optional.
     */
    protected AbregeFiche abregeFiche;


    public AbstractAssociationCommand() {

    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        documentSubset = (DocumentSubset) bdfServer.getBasedefiches().getSubset(SubsetKey.DOCUMENT_SUBSET);
        documentSubsetEditor = bdfServer.getBasedefichesEditor().getDocumentSubsetEditor();
        if (needDocumentInit()) {
            initDocument();
        }
        // Tried even when optional, so a fiche present in the request still reaches the response;
        // the exception is swallowed unless the subclass requires the fiche.
        try {
            initAbregeFiche();
        } catch (ParameterException pe) {
            if (needAbregeFicheInit()) {
                throw pe;
            }
        }
        return doAssociationCommand();
    }

    protected abstract AssociationResponseParameters doAssociationCommand() throws ParameterException;

    public abstract boolean needDocumentInit();

    public abstract boolean needAbregeFicheInit();

    protected void initDocument() throws ParameterException {
        document = RequestUtils.getDocument(requestMap, bdfServer.getBasedefiches());
    }

    protected void initAbregeFiche() throws ParameterException {
        abregeFiche = RequestUtils.getAbregeFiche(requestMap, bdfServer.getBasedefiches());
    }

    /**
     * Document and fiche are copied only when resolved, so the response carries exactly what
     * doCommand managed to load.
     */
    public AssociationResponseParameters initResponseParameters() {
        AssociationResponseParameters associationResponseParameters = new AssociationResponseParameters(bdfServer, bdfUser);
        if (document != null) {
            associationResponseParameters.setDocument(document);
        }
        if (abregeFiche != null) {
            associationResponseParameters.setAbregeFiche(abregeFiche);
        }
        return associationResponseParameters;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new AssociationResponsePrinterFactory();
    }

}
