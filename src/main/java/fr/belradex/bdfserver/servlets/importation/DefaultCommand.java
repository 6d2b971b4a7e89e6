/*
 * Chooses the importation page and fills the response it needs. getPageType maps the "page"
 * parameter to a page code. doCommand then loads the corpus or the thesaurus that the page needs.
 * For every page except the index, it runs the same parameter checks that the mass commands use,
 * which fills the form with the values that were sent back. The result goes out through
 * ImportationResponsePrinterFactory.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.ImportationResponseParameters;

import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Commande par défaut qui détermine la page d'importation à afficher. Without a page parameter,
 * the index of the mass operations (7) is shown. A form page gets back the values that its
 * confirmation page returns, so that the form is shown again as it was sent.
 */
public class DefaultCommand extends AbstractBdfCommand {

    public final static String MASSFIELDFORM_PAGE_PARAMVALUE = "massfieldform";
    public final static String MASSLIBFORM_PAGE_PARAMVALUE = "masslibform";
    public final static String MASSMOTCLEREMOVEFORM_PAGE_PARAMVALUE = "massmotcleremoveform";
    public final static String MASSMOTCLEMERGEFORM_PAGE_PARAMVALUE = "massmotclemergeform";
    public final static String MASSMOTCLEMOVEFORM_PAGE_PARAMVALUE = "massmotclemoveform";
    public final static String MASSMOTCLECREATIONFORM_PAGE_PARAMVALUE = "massmotclecreationform";
    public final static String MASSLIAGEFORM_PAGE_PARAMVALUE = "massliageform";
    public final static String MASSINDEXATIONFICHEFORM_PAGE_PARAMVALUE = "massindexationficheform";
    public final static String MASSFICHECREATIONFORM_PAGE_PARAMVALUE = "massfichecreationform";
    public final static String MASSUIFORM_PAGE_PARAMVALUE = "massuiform";
    public final static String MASSFICHEREMOVE_PAGE_PARAMVALUE = "massficheremove";
    /**
     * These are the six common parameter names of the mass commands. They are passed to
     * checkCommonParameters so that a form page reads the same names its command submits.
     */
    private final static String[] COMMON_PARAM_ARRAY = {AbstractMassCommand.LANG_PARAMNAME, AbstractMassCommand.COUPLESEPARATEUR_PARAMNAME, AbstractMassCommand.FUSIONDOUBLON_PARAMNAME, AbstractMassCommand.OTHERTHESAURUS_PARAMNAME, AbstractMassCommand.FIELDKEY_PARAMNAME, AbstractMassCommand.OTHERCORPUS_PARAMNAME};

    public DefaultCommand() {
    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        // The page type is resolved first, so an unknown page fails with code 47 before any
        // response object is built.
        short pageType = getPageType();
        ImportationResponseParameters responseParameters = new ImportationResponseParameters(bdfServer, bdfUser);
        // Pages 8, 22, 25, 27 and 31 need a corpus, and pages 10 to 18 need a thesaurus. Page 29
        // and the index page 7 load neither. For example, "masslibform" gives 10, so a thesaurus
        // is loaded.
        switch (pageType) {
            case 8:
            case 22:
            case 25:
            case 27:
            case 31:
                responseParameters.setCorpus(RequestUtils.getCorpus(requestMap, bdfServer.getBasedefiches()));
                break;
            case 10:
            case 12:
            case 14:
            case 16:
            case 18:
                responseParameters.setThesaurus(RequestUtils.getThesaurus(requestMap, bdfServer.getBasedefiches()));
                break;
        }
        // The index page has no form and skips the checks. Every other page, including 29, runs
        // all four of them.
        if (pageType != 7) {
            AbstractMassCommand.checkCommonParameters(responseParameters, requestMap, COMMON_PARAM_ARRAY);
            AbstractMassCommand.checkCroisementUpdateParameter(responseParameters, requestMap);
            AbstractMassCommand.checkTableParserParameters(responseParameters, requestMap);
            AbstractMassCommand.checkFieldsParameters(responseParameters, requestMap);
        }
        // The page code is set only after the lookups and checks, so a failing lookup or check
        // throws before any page is chosen.
        responseParameters.setHtmlPageCode(pageType);
        return responseParameters;
    }

    /**
     * An unknown page value fails with code 47.
     */
    private short getPageType() throws ParameterException {
        if (!requestMap.isPageDefined()) {
            return 7;
        }
        String pageParamValue = requestMap.getPageParameter();
        if (pageParamValue.equals(MASSFIELDFORM_PAGE_PARAMVALUE)) {
            return 8;
        } else if (pageParamValue.equals(MASSLIBFORM_PAGE_PARAMVALUE)) {
            return 10;
        } else if (pageParamValue.equals(MASSMOTCLEREMOVEFORM_PAGE_PARAMVALUE)) {
            return 12;
        } else if (pageParamValue.equals(MASSMOTCLEMERGEFORM_PAGE_PARAMVALUE)) {
            return 14;
        } else if (pageParamValue.equals(MASSMOTCLEMOVEFORM_PAGE_PARAMVALUE)) {
            return 16;
        } else if (pageParamValue.equals(MASSMOTCLECREATIONFORM_PAGE_PARAMVALUE)) {
            return 18;
        } else if (pageParamValue.equals(MASSLIAGEFORM_PAGE_PARAMVALUE)) {
            return 22;
        } else if (pageParamValue.equals(MASSINDEXATIONFICHEFORM_PAGE_PARAMVALUE)) {
            return 25;
        } else if (pageParamValue.equals(MASSFICHECREATIONFORM_PAGE_PARAMVALUE)) {
            return 27;
        } else if (pageParamValue.equals(MASSUIFORM_PAGE_PARAMVALUE)) {
            return 29;
        } else if (pageParamValue.equals(MASSFICHEREMOVE_PAGE_PARAMVALUE)) {
            return 31;
        } else {
            throw new ParameterException(ParameterException.PAGE_WRONGVALUE, pageParamValue);
        }
    }

    /**
     * Null because this is the default command, chosen when no command name is given.
     */
    public static String getCommandString() {
        return null;
    }

    @Override
    public short getCommandType() {
        return 3;
    }

    @Override
    public boolean needSynchronisation() {
        return false;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        // Responses go through the importation factory, which accepts only HTML page responses.
        return new ImportationResponsePrinterFactory();
    }

}
