/*
 * Answers a configuration request that changes nothing. It builds response parameters with the
 * bdfContext bundle object and a page code picked from the request's page parameter, then lets
 * ConfigurationResponsePrinterFactory render that page. getPageType and getPageTypeString are
 * inverse mappings between the five page names and the codes 1101 to 1105, so a new page must be
 * added to both. Unlike the changing commands, it asks for no synchronisation.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.ConfigurationConstants;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class DefaultCommand extends AbstractBdfCommand implements ConfigurationConstants {

    public final static String CORE_PAGE_PARAMVALUE = "core";
    public final static String INTITULES_PAGE_PARAMVALUE = "intitules";
    public final static String PATHS_PAGE_PARAMVALUE = "paths";
    public final static String LOGOS_PAGE_PARAMVALUE = "logos";
    public final static String SUBSETKEYTREE__PAGE_PARAMVALUE = "ui";

    public DefaultCommand() {

    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        BdfResponseParameters responseParameters = new BdfResponseParameters(bdfServer, bdfUser);
        responseParameters.putParameter("bdfContext", bdfBundle.getObject("bdfContext"));
        responseParameters.setHtmlPageCode(getPageType());
        return responseParameters;
    }

    /**
     * Returns null, whereas the other configuration commands here each return a fixed command
     * name.
     */
    public static String getCommandString() {
        return null;
    }

    /**
     * A missing page parameter falls back to the core page code 1101. A present but unknown value,
     * such as "foo", does not fall back; it throws a ParameterException with PAGE_WRONGVALUE.
     */
    private short getPageType() throws ParameterException {
        if (!requestMap.isPageDefined()) {
            return 1101;
        }
        String value = requestMap.getPageParameter();
        if (value.equals(CORE_PAGE_PARAMVALUE)) {
            return 1101;
        } else if (value.equals(INTITULES_PAGE_PARAMVALUE)) {
            return 1102;
        } else if (value.equals(PATHS_PAGE_PARAMVALUE)) {
            return 1103;
        } else if (value.equals(LOGOS_PAGE_PARAMVALUE)) {
            return 1104;
        } else if (value.equals(SUBSETKEYTREE__PAGE_PARAMVALUE)) {
            return 1105;
        }
        throw new ParameterException(ParameterException.PAGE_WRONGVALUE, value);
    }

    /**
     * Throws SwitchException for any code outside 1101 to 1105; for example, 1100 is rejected.
     */
    public static String getPageTypeString(short type) {
        switch (type) {
            case 1101:
                return CORE_PAGE_PARAMVALUE;
            case 1102:
                return INTITULES_PAGE_PARAMVALUE;
            case 1103:
                return PATHS_PAGE_PARAMVALUE;
            case 1104:
                return LOGOS_PAGE_PARAMVALUE;
            case 1105:
                return SUBSETKEYTREE__PAGE_PARAMVALUE;
            default:
                throw new SwitchException("pageType = " + type);
        }
    }

    public boolean needSynchronisation() {
        return false;
    }

    public short getCommandType() {
        return 3;
    }

    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new ConfigurationResponsePrinterFactory();
    }

}
