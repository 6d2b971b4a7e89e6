/*
 * Streams a table export of the user's current sorted fiche list as an ODS content stream.
 * Parameters are parsed first, and when defaultexport is "0" they must name a table export known
 * to the manager. Otherwise a named export is used if found, and the manager's default built from
 * the parameters is the fallback. The chosen parameters are saved on the user before the response
 * is filled.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.managers.tableexport.TableExport;
import fr.belradex.bdfserver.managers.tableexport.TableExportManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.util.TableExportParameters;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.tableexport.SubsetTableExport;

public class TableStreamCommand extends AbstractExportationCommand {

    public final static String DEFAULTEXPORT_PARAMNAME = "defaultexport";

    private TableExportParametersBean tableExportParametersBean;

    @Override
    protected void checkExportationParameters() throws ParameterException {
        // Parsing happens in the check step, so bad parameters fail before the user's saved
        // settings change.
        tableExportParametersBean = getTableExportParametersBean();
    }

    @Override
    protected void doExportationCommand() {
        TableExportManager tableExportManager = bdfServer.getTableExportManager();
        // The parameters are stored on the user and saved before the export is resolved.
        bdfUser.setTableExportParametersBean(tableExportParametersBean);
        BdfUserUtils.saveBdfUser(bdfUser);
        String name = tableExportParametersBean.getTableExportName();
        TableExport tableExport = null;
        SubsetTableExport[] corpusTableExportArray = null;
        if (name != null) {
            tableExport = tableExportManager.getTableExport(name);
        }
        // This covers both an absent name and a name the manager does not know, and in either case
        // the default built from the parameters is used.
        if (tableExport == null) {
            tableExport = tableExportManager.getDefaultTableExport(tableExportParametersBean);
        }
        // Subset tables are localised with the user's LocalisationInfo.
        corpusTableExportArray = tableExport.getSubsetTableExportArray(bdfUser.getLocalisationInfo());
        ExportationResponseParameters exportationResponseParameters = responseParameters;
        exportationResponseParameters.setAbregeFicheSortedList(bdfUser.getAbregeFicheSortedList());
        exportationResponseParameters.setContentStreamCode(ExportationResponseParameters.CORPUSTABLE_ODS_CONTENTSTREAM);
        exportationResponseParameters.setCorpusTableExportArray(corpusTableExportArray);
    }

    private TableExportParametersBean getTableExportParametersBean() throws ParameterException {
        String defaultExportParam = requestMap.getParameter(DEFAULTEXPORT_PARAMNAME);
        // Only the exact value "0" makes the name mandatory; an absent or any other value allows
        // the fallback to the default export. For example, defaultexport=0 with an unknown
        // tableexportname throws PARAMETER_WRONGVALUE.
        boolean mandatoryName = ((defaultExportParam != null) && (defaultExportParam.equals("0")));
        TableExportParametersBean tableExportParametersBean = TableExportParameters.getTableExportParametersBean(requestMap, mandatoryName, true);
        if (mandatoryName) {
            String name = tableExportParametersBean.getTableExportName();
            boolean present = bdfServer.getTableExportManager().getTableExportNameSet().contains(name);
            if (!present) {
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "tableexportname = " + name);
            }
        }
        return tableExportParametersBean;
    }

    public static String getCommandString() {
        return "TableStream";
    }

}
