/*
 * Response type of the configuration commands. Its page type constants, from 1 for the core page
 * up to 5 for the subset key tree, are stored through setHtmlPageType and map one to one to
 * DefaultCommand page values.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;

public class ConfigurationResponseParameters extends BdfResponseParameters {

    public static final short CORE_PAGE = 1;
    public static final short INTITULES_PAGE = 2;
    public static final short PATHS_PAGE = 3;
    public static final short LOGOS_PAGE = 4;
    public static final short SUBSETKEYTREE_PAGE = 5;

    public ConfigurationResponseParameters(BdfServer bdfServer, BdfUser sessionUser) {
        super(bdfServer, sessionUser);
    }

}
