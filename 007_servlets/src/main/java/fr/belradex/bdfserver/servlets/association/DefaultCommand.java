/*
 * Builds the response for the association servlet when no dedicated association command applies,
 * choosing a page type from the request parameters. doCommand first calls getPageType, which both
 * picks the page number and, as a side effect, loads the document and abregeFiche fields from the
 * request. It then copies whichever of the two were found into a new
 * AssociationResponseParameters. getPageTypeString maps page types back to "page" request values.
 */
package fr.belradex.bdfserver.servlets.association;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.AbstractBdfCommand;
import fr.belradex.bdfserver.request.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class DefaultCommand extends AbstractBdfCommand {

    public final static String ASSOCIATIONREMOVE_PAGE_PARAMVALUE = "associationremove";
    /**
     * Loaded only by initDocument during getPageType. Stays null when the chosen page type does
     * not need a document.
     */
    private Document document;
    private AbregeFiche abregeFiche;


    public DefaultCommand() {
    }

    public BdfResponseParameters doCommand() throws ParameterException {
        // Must run before the null checks below, because getPageType is what fills document and
        // abregeFiche.
        short pageType = getPageType();
        AssociationResponseParameters responseParameters = new AssociationResponseParameters(bdfServer, bdfUser);
        if (document != null) {
            responseParameters.setDocument(document);
        }
        if (abregeFiche != null) {
            responseParameters.setAbregeFiche(abregeFiche);
        }
        responseParameters.setHtmlPageType(pageType);
        return responseParameters;
    }


    /**
     * Without a "page" value: idsubset present gives 2, idcorpus present gives 3, and neither
     * gives 1. The value "associationremove" gives 4 and loads both objects. Any other value
     * fails.
     */
    private short getPageType() throws ParameterException {
        String page_param = requestMap.getParameter("page");
        if ((page_param == null) || (page_param.length() == 0)) {
            if (requestMap.getParameter("idsubset") != null) {
                initDocument();
                try {
                    initAbregeFiche();
                } catch (ParameterException pe) {
                }
                return 2;
            } else if (requestMap.getParameter("idcorpus") != null) {
                initAbregeFiche();
                return 3;
            } else {
                return 1;
            }
        } else {
            if (page_param.equals(ASSOCIATIONREMOVE_PAGE_PARAMVALUE)) {
                initAbregeFiche();
                initDocument();
                return 4;
            } else {
                // Code 47 carries the unknown page value as given.
                throw new ParameterException((short) 47, page_param);
            }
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
     * Only types 1 and 4 have a "page" value; 1 maps to the empty string. Types 2 and 3 are chosen
     * from idsubset or idcorpus, so asking for them throws SwitchException.
     */
    public static String getPageTypeString(short pageType) {
        switch (pageType) {
            case 1:
                return "";
            case 4:
                return ASSOCIATIONREMOVE_PAGE_PARAMVALUE;
            default:
                throw new SwitchException("type = " + pageType);
        }
    }


    /**
     * Any non-null user may run this command.
     */
    public boolean canExecute(BdfServer bdfServer, BdfUser bdfUser) {
        if (bdfUser == null) {
            return false;
        }
        return true;
    }


    public boolean needSynchronisation() {
        return true;
    }


    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new AssociationResponsePrinterFactory();
    }

}
