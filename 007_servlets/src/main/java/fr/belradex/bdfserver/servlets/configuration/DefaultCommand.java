/*
 * Displays a configuration page without changing anything. doCommand reads the page request
 * parameter, maps it to one of the page type constants of ConfigurationResponseParameters and
 * stores that on a new response. getPageTypeString maps a type back to its parameter value, so the
 * two must be edited together when a page is added. Only admin users may run it, and it asks for
 * no synchronisation.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.AbstractBdfCommand;
import fr.belradex.bdfserver.request.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class DefaultCommand extends AbstractBdfCommand {

    /**
     * Values accepted for the page parameter; each matches exactly one page type constant.
     */
    public final static String CORE_PAGE_PARAMVALUE = "core";
    public final static String INTITULES_PAGE_PARAMVALUE = "intitules";
    public final static String PATHS_PAGE_PARAMVALUE = "paths";
    public final static String LOGOS_PAGE_PARAMVALUE = "logos";
    public final static String SUBSETKEYTREE__PAGE_PARAMVALUE = "ui";

    public DefaultCommand() {
    }

    public BdfResponseParameters doCommand() throws ParameterException {
        ConfigurationResponseParameters responseParameters = new ConfigurationResponseParameters(bdfServer, bdfUser);
        short pageType = getPageType();
        responseParameters.setHtmlPageType(pageType);
        return responseParameters;
    }

    public static String getCommandString() {
        return null;
    }

    /**
     * A missing or empty page parameter falls back to the core page, so a bare request shows it.
     * For example, page=paths gives PATHS_PAGE, while an unknown value such as page=foo ends in a
     * ParameterException with code 47 and the value.
     */
    private short getPageType() throws ParameterException {
        String page_param = requestMap.getParameter("page");
        if ((page_param == null) || (page_param.length() == 0)) {
            return ConfigurationResponseParameters.CORE_PAGE;
        }
        if (page_param.equals(CORE_PAGE_PARAMVALUE)) {
            return ConfigurationResponseParameters.CORE_PAGE;
        }
        if (page_param.equals(INTITULES_PAGE_PARAMVALUE)) {
            return ConfigurationResponseParameters.INTITULES_PAGE;
        }
        if (page_param.equals(PATHS_PAGE_PARAMVALUE)) {
            return ConfigurationResponseParameters.PATHS_PAGE;
        }
        if (page_param.equals(LOGOS_PAGE_PARAMVALUE)) {
            return ConfigurationResponseParameters.LOGOS_PAGE;
        }
        if (page_param.equals(SUBSETKEYTREE__PAGE_PARAMVALUE)) {
            return ConfigurationResponseParameters.SUBSETKEYTREE_PAGE;
        }
        throw new ParameterException((short) 47, page_param);
    }

    public static String getPageTypeString(short pageType) {
        switch (pageType) {
            case ConfigurationResponseParameters.CORE_PAGE:
                return CORE_PAGE_PARAMVALUE;
            case ConfigurationResponseParameters.INTITULES_PAGE:
                return INTITULES_PAGE_PARAMVALUE;
            case ConfigurationResponseParameters.PATHS_PAGE:
                return PATHS_PAGE_PARAMVALUE;
            case ConfigurationResponseParameters.LOGOS_PAGE:
                return LOGOS_PAGE_PARAMVALUE;
            case ConfigurationResponseParameters.SUBSETKEYTREE_PAGE:
                return SUBSETKEYTREE__PAGE_PARAMVALUE;
            default:
                // A page type outside the five constants has no parameter value and raises
                // SwitchException.
                throw new SwitchException("pageType = " + pageType);
        }

    }
    
    public boolean needSynchronisation() {
        return false;
    }    
    
    public boolean canExecute(BdfServer bdfServer, BdfUser bdfUser) {
        // Without a user the command is refused; otherwise only admins pass.
        if (bdfUser==null) {
            return false;
        }
        return BdfUserUtils.isAdmin(bdfUser);
    }

    
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new ConfigurationResponsePrinterFactory();
    }
}
