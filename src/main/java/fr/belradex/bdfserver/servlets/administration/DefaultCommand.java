/*
 * Turns the request's page parameter into an administration page code and gathers the little data
 * some pages need before they are shown. getPageType maps the parameter to a code, doCommand adds
 * a role or reloads balayages for some codes, and the code is stored as the HTML page code. The
 * string constants are the accepted page values, which the index and role pages also use to build
 * their links.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;

/**
 * Commande par défaut qui détermine la page d'administration à afficher. Without a page
 * parameter, the administration index (1) is shown.
 */
public class DefaultCommand extends AbstractAdministrationCommand {

    /**
     * The accepted values of the page parameter. Each one is matched in getPageType to the
     * AdministrationResponseParameters page code of the same name.
     */
    public final static String DELETEFORM_PAGE_PARAMVALUE = "deleteform";
    public final static String HORSSPHEREFORM_PAGE_PARAMVALUE = "horssphereform";
    public final static String SESSION_PAGE_PARAMVALUE = "session";
    public final static String TRANSFORMATIONINDEX_PAGE_PARAMVALUE = "transformationindex";
    public final static String TABLEEXPORTINDEX_PAGE_PARAMVALUE = "tableexportindex";
    public final static String ROLEINDEX_PAGE_PARAMVALUE = "roleindex";
    public final static String ROLECREATION_PAGE_PARAMVALUE = "rolecreation";
    public final static String ROLEFORM_PAGE_PARAMVALUE = "roleform";
    public final static String ROLEREMOVE_PAGE_PARAMVALUE = "roleremove";
    public final static String BALAYAGEINDEX_PAGE_PARAMVALUE = "balayageindex";
    public final static String MEMORYTEST_PAGE_PARAMVALUE = "memorytest";
    /**
     * A request parameter that is only read when the page code is 13.
     */
    public final static String REINIT_PARAMNAME = "reinit";

    public DefaultCommand() {
    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        // getPageType runs first, so an unknown page throws a ParameterException before any
        // response parameters are built.
        short pageType = getPageType();
        AdministrationResponseParameters responseParameters = initResponseParameters();
        // Most codes need nothing beyond the page code. Codes 11 and 12 are the role form and role
        // removal pages, which read the role in their constructors. Code 13 may reload the
        // balayages.
        switch (pageType) {
            case 11:
            case 12:
                // RequestUtils resolves the role named in the request through the permission
                // manager. RoleFormPage and RoleRemovePage later read it back with getRole.
                responseParameters.setRole(RequestUtils.getRole(requestMap, bdfServer.getPermissionManager()));
                break;
            case 13:
                // reinit=1 reloads the balayages from the storage before listing them.
                if ("1".equals(requestMap.getParameter(REINIT_PARAMNAME))) {
                    // Any other reinit value, or none at all, lists the balayages as they are
                    // currently loaded.
                    bdfServer.getBalayageManager().update();
                }
                break;
        }
        // Set for every page, including those that need no extra data.
        responseParameters.setHtmlPageCode(pageType);
        return responseParameters;
    }

    /**
     * An unknown page value fails with code 47.
     */
    private short getPageType() throws ParameterException {
        // When no page parameter is given, the administration index is shown.
        if (!requestMap.isPageDefined()) {
            return AdministrationResponseParameters.INDEX_PAGE;
        }
        String pageParamValue = requestMap.getPageParameter();
        // Matches are exact and case-sensitive, so "RoleForm" does not match "roleform" and falls
        // through to the exception.
        if (pageParamValue.equals(DELETEFORM_PAGE_PARAMVALUE)) {
            return AdministrationResponseParameters.DELETEFORM_PAGE;
        } else if (pageParamValue.equals(HORSSPHEREFORM_PAGE_PARAMVALUE)) {
            return AdministrationResponseParameters.HORSSPHEREFORM_PAGE;
        } else if (pageParamValue.equals(SESSION_PAGE_PARAMVALUE)) {
            return AdministrationResponseParameters.SESSION_PAGE;
        } else if (pageParamValue.equals(TRANSFORMATIONINDEX_PAGE_PARAMVALUE)) {
            return AdministrationResponseParameters.TRANSFORMATIONINDEX_PAGE;
        } else if (pageParamValue.equals(TABLEEXPORTINDEX_PAGE_PARAMVALUE)) {
            return AdministrationResponseParameters.TABLEEXPORTINDEX_PAGE;
        } else if (pageParamValue.equals(ROLEINDEX_PAGE_PARAMVALUE)) {
            return AdministrationResponseParameters.ROLEINDEX_PAGE;
        } else if (pageParamValue.equals(ROLECREATION_PAGE_PARAMVALUE)) {
            return AdministrationResponseParameters.ROLECREATION_PAGE;
        } else if (pageParamValue.equals(ROLEFORM_PAGE_PARAMVALUE)) {
            return AdministrationResponseParameters.ROLEFORM_PAGE;
        } else if (pageParamValue.equals(ROLEREMOVE_PAGE_PARAMVALUE)) {
            return AdministrationResponseParameters.ROLEREMOVE_PAGE;
        } else if (pageParamValue.equals(BALAYAGEINDEX_PAGE_PARAMVALUE)) {
            return AdministrationResponseParameters.BALAYAGEINDEX_PAGE;
        } else if (pageParamValue.equals(MEMORYTEST_PAGE_PARAMVALUE)) {
            return AdministrationResponseParameters.MEMORYTEST_PAGE;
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

    /**
     * Returns false for every page this command selects.
     */
    @Override
    public boolean needSynchronisation() {
        return false;
    }

}
