/*
 * Chooses which association page to show and resolves from the request the document and fiche that
 * page needs. doCommand must call getPageType first because that call fills the document and
 * abregeFiche fields, which doCommand then copies into the response. Without a page parameter,
 * idsubset gives code 2 and idcorpus gives code 3; when neither is present the code is 1. Page
 * "associationremove" gives code 4, and any other page value throws a ParameterException.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.AssociationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Commande par défaut qui détermine la page d'association à afficher.
 *
 */
public class DefaultCommand extends AbstractBdfCommand {

    /**
     * Code commande de la page /association/associationremove
     */
    public final static String ASSOCIATIONREMOVE_PAGE_PARAMVALUE = "associationremove";
    /**
     * Filled by getPageType as a side effect; null on pages that do not need it.
     */
    private Document document;
    private AbregeFiche abregeFiche;

    public DefaultCommand() {
    }


    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        // Must run before the null checks below, which read fields set during this call.
        short type = getPageType();
        AssociationResponseParameters associationResponseParameters = new AssociationResponseParameters(bdfServer, bdfUser);
        if (document != null) {
            associationResponseParameters.setDocument(document);
        }
        if (abregeFiche != null) {
            associationResponseParameters.setAbregeFiche(abregeFiche);
        }
        associationResponseParameters.setHtmlPageCode(type);
        return associationResponseParameters;
    }

    private short getPageType() throws ParameterException {
        if (!requestMap.isPageDefined()) {
            // idsubset is tested before idcorpus, so a request carrying both gets code 2.
            if (requestMap.getParameter("idsubset") != null) {
                initDocument();
                try {
                    // Only this branch tolerates a missing fiche; in the branches for codes 3 and
                    // 4 the lookup failure propagates.
                    initAbregeFiche();
                } catch (ParameterException pe) {
                    // la fiche est facultative ici
                }
                return 2;
            }
            if (requestMap.getParameter("idcorpus") != null) {
                initAbregeFiche();
                return 3;
            }
            // Neither identifier present: code 1 with both fields left null.
            return 1;
        }
        String pageString = requestMap.getPageParameter();
        if (pageString.equals(ASSOCIATIONREMOVE_PAGE_PARAMVALUE)) {
            // Both lookups are required here, and a failure of either propagates.
            initAbregeFiche();
            initDocument();
            return 4;
        } else {
            throw new ParameterException(ParameterException.PAGE_WRONGVALUE, pageString);
        }
    }

    private void initDocument() throws ParameterException {
        document = RequestUtils.getDocument(requestMap, bdfServer.getBasedefiches());
    }

    private void initAbregeFiche() throws ParameterException {
        abregeFiche = RequestUtils.getAbregeFiche(requestMap, bdfServer.getBasedefiches());
    }

    public static String getCommandString() {
        return null;
    }

    /**
     * Retourne le nom de commande pour ce type de page
     */
    public static String getPageTypeString(short type) {
        // Only codes 1 and 4 have a page value, with code 1 mapped to the empty string; codes 2
        // and 3, which getPageType reaches through idsubset and idcorpus, throw SwitchException
        // here.
        switch (type) {
            case 1:
                return "";
            case 4:
                return ASSOCIATIONREMOVE_PAGE_PARAMVALUE;
            default:
                throw new SwitchException("type = " + type);
        }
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
