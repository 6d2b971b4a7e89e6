/*
 * Handles the selection page's toolbar links by page parameter: defaultselect passes the user's
 * default options to the form, setdefault stores the current options as the default and saves the
 * user, and any other or missing page just shows the form.
 */
package fr.belradex.bdfserver.servlets.selection;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.users.BdfUserUtils;

public class DefaultCommand extends AbstractSelectionCommand {

    public final static String DEFAULTSELECT_PAGE_PARAMVALUE = "defaultselect";
    public final static String SETDEFAULT_PAGE_PARAMVALUE = "setdefault";

    public DefaultCommand() {
    }

    protected BdfResponseParameters doSelectionCommand() throws ParameterException {
        BdfResponseParameters responseParameters = initResponseParameters();
        if (requestMap.isPageDefined()) {
            String page = requestMap.getPageParameter();
            if (page.equals(DEFAULTSELECT_PAGE_PARAMVALUE)) {
                // SelectionFormPage reads this parameter in place of the current options, so the
                // form shows the defaults while the user's current selection stays as it was.
                responseParameters.putParameter("obj.ficheselectoptions", bdfUser.getDefaultFicheSelectOptions());
            } else if (page.equals(SETDEFAULT_PAGE_PARAMVALUE)) {
                bdfUser.setDefaultFicheSelectOptions(bdfUser.getFicheSelectOptions());
                // The save is serialised on the shared bdfServer object.
                synchronized (bdfServer) {
                    BdfUserUtils.saveBdfUser(bdfUser);
                }
            }
        }
        responseParameters.setHtmlPageCode((short) 1151);
        return responseParameters;
    }

    public static String getCommandString() {
        /**
         * il y a des pages différentes selon les paramètres de la requête
         */
        return null;
    }


}
