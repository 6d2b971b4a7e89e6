/*
 * Creates a named table export across every corpus. checkParameters builds the parameter bean from
 * the request map and checks the trimmed name. doCommand then derives a column definition list for
 * each corpus, saves it under that name and the corpus key, and calls update on the manager once
 * all corpora are saved. The bean and name fields carry state from the check to the command, so
 * checkParameters must run first.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.managers.tableexport.TableExportManager;
import fr.belradex.bdfserver.managers.tableexport.TableExportUtils;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.servlets.util.TableExportParameters;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.tableexport.ColDefList;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.text.StringUtils;

public class TableExportCreateCommand extends AbstractAdministrationCommand {

    TableExportParametersBean tableExportParametersBean;
    String tableExportName;


    public BdfResponseParameters doCommand() throws ParameterException {
        BdfResponseParameters responseParameters = (BdfResponseParameters)checkParameters();
        if (!responseParameters.mayBeDone()) {
            return responseParameters;
        }
        TableExportManager manager = bdfServer.getTableExportManager();
        // The corpus array is wrapped as a list only so it can be iterated.
        List corpusList = Arrays.asList(BasedefichesUtils.getCorpusArray(bdfServer.getBasedefiches()));
        Iterator it = corpusList.iterator();
        while (it.hasNext()) {
            Corpus corpus = (Corpus) it.next();
            // The columns are derived from the request bean together with the current user's
            // localisation info, separately for each corpus.
            ColDefList colDefList = TableExportUtils.getColDefListFromCorpusUI(bdfServer, corpus, tableExportParametersBean, bdfUser.getLocalisationInfo());
            try {
                manager.saveColDefList(tableExportName, corpus.getSubsetKey(), colDefList);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }
        // This runs once, after every corpus's column list has been saved.
        manager.update();
        responseParameters.setHtmlPageCode(AdministrationResponseParameters.TABLEEXPORTINDEX_PAGE);
        responseParameters.setDoneMessage("admin_done_tableexportcreate", tableExportName);
        return responseParameters;
    }

    protected CommandTest checkParameters() throws ParameterException {
        AdministrationResponseParameters responseParameters = initResponseParameters();
        tableExportParametersBean = TableExportParameters.getTableExportParametersBean(requestMap, true, false);
        // The name is trimmed before the checks, so a value of only spaces counts as empty.
        tableExportName = tableExportParametersBean.getTableExportName().trim();
        if (tableExportName.length() == 0) {
            // Both error cases send the user back to the table export index page with the rejected
            // name as message data.
            responseParameters.setHtmlPageCode(AdministrationResponseParameters.TABLEEXPORTINDEX_PAGE);
            responseParameters.setErrorMessage("admin_err_emptytableexportname", tableExportName);
            return responseParameters;
        }
        if (!StringUtils.isTechnicalName(tableExportName, true)) {
            responseParameters.setHtmlPageCode(AdministrationResponseParameters.TABLEEXPORTINDEX_PAGE);
            responseParameters.setErrorMessage("admin_err_wrongtableexportname", tableExportName);
            return responseParameters;
        }
        // The trimmed name is written back so the bean holds the same name that doCommand saves
        // under.
        tableExportParametersBean.setTableExportName(tableExportName);
        return responseParameters;
    }

    public static String getCommandString() {
        return "TableExportCreate";
    }

    public static String getCommandKey() {
        return "EXP-02";
    }

}
