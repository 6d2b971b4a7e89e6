/*
 * Chooses and prepares the thesaurus page to show, through no editor. getPageType maps the page
 * parameter, or the other request parameters, to a numeric code. doCommand loads the thesaurus,
 * except for the creation form (code 13), and then, by code, the motcle, the destination
 * thesaurus, or the comparison or recouvrement list. It sets the code as the HTML page.
 * getPageTypeString gives the reverse mapping, and getTriParamValue the sort order of the
 * ponderation page.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.basedefiches.tools.thesaurus.ComparaisonEngine;
import net.ixsavex.basedefiches.tools.thesaurus.RecouvrementEngine;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Commande par défaut qui détermine la page du thésaurus à afficher. Without a page parameter, a
 * motcle in the request gives its page (1), a thesaurus alone its form (14) and nothing the
 * thesaurus creation form (13).
 */
public class DefaultCommand extends AbstractBdfCommand {

    /**
     * Page parameter values: getPageType turns each into one code, and getPageTypeString gives it
     * back.
     */
    public final static String ADVANCED_PAGE_PARAMVALUE = "advanced";
    public final static String MOTCLECREATION_PAGE_PARAMVALUE = "motclecreation";
    public final static String COMPLETETRANSFER_PAGE_PARAMVALUE = "completetransfer";
    public final static String CLEANING_PAGE_PARAMVALUE = "cleaning";
    public final static String MOTCLEINDEXATION_PAGE_PARAMVALUE = "motcleindexation";
    public final static String THESAURUSCREATIONFORM_PAGE_PARAMVALUE = "thesauruscreationform";
    public final static String THESAURUSFORM_PAGE_PARAMVALUE = "thesaurusform";
    public final static String PONDERATION_PAGE_PARAMVALUE = "ponderation";
    public final static String IDALPHASORT_PAGE_PARAMVALUE = "idalphasort";
    public final static String COMPARAISON_PAGE_PARAMVALUE = "comparaison";
    public final static String RECOUVREMENT_PAGE_PARAMVALUE = "recouvrement";
    public final static String THESAURUS_PAGE_PARAMVALUE = "thesaurus";
    /**
     * Same name as the constant of CompleteTransferCommand, so the confirmation page and the
     * transfer read the same request parameter.
     */
    public final static String DESTINATIONTHESAURUS_PARAMNAME = "destinationthesaurus";
    public final static String TRI_PARAMNAME = "tri";

    public DefaultCommand() {
    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        short pageType = getPageType();
        Thesaurus thesaurus = null;
        // The user's working language stays as it is for page 13, which has no thesaurus.
        // Otherwise it goes through checkLangIntegerDisponibility with the thesaurus.
        int thesaurusLangInteger = bdfUser.getWorkingLangInteger();
        if (pageType != 13) {
            thesaurus = RequestUtils.getThesaurus(requestMap, bdfServer.getBasedefiches());
            thesaurusLangInteger = ThesaurusUtils.checkLangIntegerDisponibility(thesaurus, thesaurusLangInteger);
        }
        ThesaurusResponseParameters responseParameters = new ThesaurusResponseParameters(bdfServer, bdfUser, thesaurusLangInteger);
        // thesaurus is still null here for page 13.
        responseParameters.setThesaurus(thesaurus);
        switch (pageType) {
            // Pages 1, 2, 12 and 15 need a motcle, which RequestUtils.getMotcle reads from the
            // request.
            case 1:
            case 2:
            case 12:
            case 15:
                responseParameters.setMotcle(RequestUtils.getMotcle(requestMap, thesaurus));
                break;
            case 16:
                // The sort applies to the children of a motcle, or to the first level.
                if (hasMotcleParameter()) {
                    responseParameters.setMotcle(RequestUtils.getMotcle(requestMap, thesaurus));
                }
                break;
            // Example: page=motclecreation on an idalpha thesaurus gives code 3, turned into 4
            // here. getPageTypeString maps both codes back to motclecreation.
            case 3:
                // An idalpha thesaurus creates its motcles by idalpha.
                if (ThesaurusUtils.isIdalphaType(thesaurus)) {
                    pageType = 4;
                }
                break;
            case 10:
                // Page 10 confirms a complete transfer: the destination is resolved so the page
                // can name it, and a missing or unknown name throws.
                responseParameters.putParameter(DESTINATIONTHESAURUS_PARAMNAME, getDestinationThesaurus());
                break;
            case 17:
                // The comparison runs between the request's thesaurus and the destination. The
                // language it used also goes under "Lang" as an Integer.
                responseParameters.putParameter("Comparaison", ComparaisonEngine.getComparaisonItemList(thesaurus, getDestinationThesaurus(), thesaurusLangInteger));
                responseParameters.putParameter("Lang", new Integer(thesaurusLangInteger));
                break;
            case 18:
                // The recouvrement needs only the request's thesaurus, with the same "Lang"
                // parameter as the comparison.
                responseParameters.putParameter("Recouvrement", RecouvrementEngine.getRecouvrementItemList(thesaurus, thesaurusLangInteger));
                responseParameters.putParameter("Lang", new Integer(thesaurusLangInteger));
                break;
        }
        // Only page 15 gets the sort order, which getTriParamValue has already reduced to one of
        // its four values.
        if (pageType == 15) {
            responseParameters.putParameter(TRI_PARAMNAME, getTriParamValue(requestMap));
        }
        // The code set here is the one after the switch, so it can be 4 where the request gave 3.
        responseParameters.setHtmlPageCode(pageType);
        return responseParameters;
    }

    private short getPageType() throws ParameterException {
        // Without a page parameter, the motcle test comes first. A request with both idths and
        // thesaurus gives 1, thesaurus alone gives 14, and neither gives 13.
        if (!requestMap.isPageDefined()) {
            if (hasMotcleParameter()) {
                return 1;
            }
            if (requestMap.getParameter("thesaurus") != null) {
                return 14;
            }
            return 13;
        }
        // Codes 4, 5, 6, 7 and 9 never come from here; 4 only comes from the idalpha case in
        // doCommand.
        String pageParamValue = requestMap.getPageParameter();
        if (pageParamValue.equals(ADVANCED_PAGE_PARAMVALUE)) {
            return 2;
        } else if (pageParamValue.equals(MOTCLECREATION_PAGE_PARAMVALUE)) {
            return 3;
        } else if (pageParamValue.equals(THESAURUS_PAGE_PARAMVALUE)) {
            return 8;
        } else if (pageParamValue.equals(COMPLETETRANSFER_PAGE_PARAMVALUE)) {
            return 10;
        } else if (pageParamValue.equals(CLEANING_PAGE_PARAMVALUE)) {
            return 11;
        } else if (pageParamValue.equals(MOTCLEINDEXATION_PAGE_PARAMVALUE)) {
            return 12;
        } else if (pageParamValue.equals(THESAURUSCREATIONFORM_PAGE_PARAMVALUE)) {
            return 13;
        } else if (pageParamValue.equals(THESAURUSFORM_PAGE_PARAMVALUE)) {
            return 14;
        } else if (pageParamValue.equals(PONDERATION_PAGE_PARAMVALUE)) {
            return 15;
        } else if (pageParamValue.equals(IDALPHASORT_PAGE_PARAMVALUE)) {
            return 16;
        } else if (pageParamValue.equals(COMPARAISON_PAGE_PARAMVALUE)) {
            return 17;
        } else if (pageParamValue.equals(RECOUVREMENT_PAGE_PARAMVALUE)) {
            return 18;
        } else {
            // Any unknown page value makes the whole request fail.
            throw new ParameterException(ParameterException.PAGE_WRONGVALUE, pageParamValue);
        }
    }

    private boolean hasMotcleParameter() {
        // A motcle can be named by any of idths, idalpha or idmtcl; one of them is enough.
        return ((requestMap.getParameter("idths") != null) || (requestMap.getParameter("idalpha") != null) || (requestMap.getParameter("idmtcl") != null));
    }

    private Thesaurus getDestinationThesaurus() throws ParameterException {
        String param = getMandatoryParameter(DESTINATIONTHESAURUS_PARAMNAME);
        // An unknown thesaurus name throws PARAMETER_WRONGVALUE with the name given.
        Thesaurus destination = BasedefichesUtils.getThesaurus(bdfServer.getBasedefiches(), param);
        if (destination == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, DESTINATIONTHESAURUS_PARAMNAME + " = " + param);
        }
        return destination;
    }

    /**
     * The page value of a page code, as printLink compares it: "" for the motcle page.
     */
    public static String getPageTypeString(short pageType) {
        // Codes 3 and 4 share one value. A code that getPageType never produces, such as 5, gives
        // "-".
        switch (pageType) {
            case 1:
                return "";
            case 2:
                return ADVANCED_PAGE_PARAMVALUE;
            case 3:
            case 4:
                return MOTCLECREATION_PAGE_PARAMVALUE;
            case 8:
                return THESAURUS_PAGE_PARAMVALUE;
            case 10:
                return COMPLETETRANSFER_PAGE_PARAMVALUE;
            case 11:
                return CLEANING_PAGE_PARAMVALUE;
            case 12:
                return MOTCLEINDEXATION_PAGE_PARAMVALUE;
            case 13:
                return THESAURUSCREATIONFORM_PAGE_PARAMVALUE;
            case 14:
                return THESAURUSFORM_PAGE_PARAMVALUE;
            case 15:
                return PONDERATION_PAGE_PARAMVALUE;
            case 16:
                return IDALPHASORT_PAGE_PARAMVALUE;
            case 17:
                return COMPARAISON_PAGE_PARAMVALUE;
            case 18:
                return RECOUVREMENT_PAGE_PARAMVALUE;
            default:
                return "-";
        }
    }

    /**
     * One of "asc", "desc", "corpusasc" and "corpusdesc"; any other or no value gives "corpusdesc".
     */
    public static String getTriParamValue(RequestMap requestMap) {
        String tri = requestMap.getParameter(TRI_PARAMNAME);
        // Case counts: tri=ASC is not matched and gives corpusdesc. "corpusdesc" itself also
        // reaches the default.
        if ((tri != null) && ((tri.equals("asc")) || (tri.equals("desc")) || (tri.equals("corpusasc")))) {
            return tri;
        }
        return "corpusdesc";
    }

    /**
     * Null because this is the default command, chosen when no command name is given.
     */
    public static String getCommandString() {
        return null;
    }

    @Override
    public boolean needSynchronisation() {
        // No synchronisation is asked for, as no editor is used by this command.
        return false;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new ThesaurusResponsePrinterFactory();
    }

}
