/*
 * Applies a submitted selection form to the user: it stores the sort type and the parsed selection
 * options, then rebuilds the user's sorted list so it reflects both.
 */
package fr.belradex.bdfserver.servlets.selection;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.parsers.FicheSelectParser;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;

public class ChangeCommand extends AbstractSelectionCommand {


    public ChangeCommand() {
    }

    protected BdfResponseParameters doSelectionCommand() throws ParameterException {
        bdfUser.setAbregeFicheSortType(getSortType());
        bdfUser.setFicheSelectOptions(FicheSelectParser.parse(requestMap, bdfServer, bdfUser));
        // Must run after both setters, or the rebuilt list would use the old sort type or the old
        // options.
        bdfUser.updateAbregeFicheSortedList();
        BdfResponseParameters responseParameters = initResponseParameters();
        responseParameters.setHtmlPageCode((short) 1152);
        return responseParameters;
    }

    public static String getCommandString() {
        return "Change";
    }

    private short getSortType() {
        String sortString = requestMap.getParameter("ordre-tri");
        // Default 2 applies when ordre-tri is absent; the form offers the values 1 to 4.
        short sortType = 2;
        if (sortString != null) {
            sortType = AbregeFicheSortedList.typeToShort(sortString);
        }
        return sortType;
    }

}
