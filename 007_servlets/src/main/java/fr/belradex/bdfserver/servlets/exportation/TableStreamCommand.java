package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.managers.tableexport.TableExport;
import fr.belradex.bdfserver.managers.tableexport.TableExportManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.servlets.util.TableExportParameters;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.tableexport.corpus.CorpusTableExport;

public class TableStreamCommand extends AbstractExportationCommand {

    public final static String DEFAULTEXPORT_PARAMNAME = "defaultexport";

    @Override
    protected ExportationResponseParameters doExportationCommand() throws ParameterException {
        TableExportManager tableExportManager = bdfServer.getTableExportManager();
        TableExportParametersBean tableExportParametersBean = getTableExportParametersBean();
        bdfUser.setTableExportParametersBean(tableExportParametersBean);
        BdfUserUtils.saveBdfUser(bdfUser);
        String name = tableExportParametersBean.getTableExportName();
        TableExport tableExport = null;
        CorpusTableExport[] corpusTableExportArray = null;
        if (name != null) {
            tableExport = tableExportManager.getTableExport(name);
        }
        if (tableExport == null) {
            tableExport = tableExportManager.getDefaultTableExport(tableExportParametersBean);
        }
        corpusTableExportArray = tableExport.getCorpusTableExportArray(bdfUser.getLocalisationInfo());
        ExportationResponseParameters exportationResponseParameters = initResponseParameters();
        exportationResponseParameters.setAbregeFicheSortedList(bdfUser.getAbregeFicheSortedList());
        exportationResponseParameters.setContentStreamType((short) 21);
        exportationResponseParameters.setCorpusTableExportArray(corpusTableExportArray);
        return exportationResponseParameters;
    }

    private TableExportParametersBean getTableExportParametersBean() throws ParameterException {
        String defaultExportParam = requestMap.getParameter(DEFAULTEXPORT_PARAMNAME);
        boolean mandatoryName = ((defaultExportParam != null) && (defaultExportParam.equals("0")));
        TableExportParametersBean tableExportParametersBean = TableExportParameters.getTableExportParametersBean(requestMap, mandatoryName, true);
        if (mandatoryName) {
            String name = tableExportParametersBean.getTableExportName();
            boolean present = bdfServer.getTableExportManager().getTableExportNameSet().contains(name);
            if (!present) {
                throw new ParameterException((short) 45, "tableexportname = " + name);
            }
        }
        return tableExportParametersBean;
    }

    public static String getCommandString() {
        return "TableStream";
    }

}
