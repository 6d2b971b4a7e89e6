package net.ixsavex.basedefiches.sqlexport;

import java.io.IOException;
import java.io.OutputStream;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.tableexport.SubsetTableExport;
import net.ixsavex.basedefiches.tableexport.croisement.CroisementTableExport;
import net.ixsavex.util.logging.ProcessLog;

/**
 * Exportation SQL : écrit dans un flux le fichier de commandes SQL des tables d'une exportation en
 * table. La classe est choisie par son nom dans la définition de l'exportation ; elle reçoit les
 * tables, les paramètres et la base avant exportDump.
 */
public interface SqlExport {

    public void setSubsetTableExportArray(SubsetTableExport[] subsetTableExportArray);

    public void setCroisementTableExportArray(CroisementTableExport[] croisementTableExportArray);

    public void setParameter(String name, String value);

    public void setBasedefiches(Basedefiches basedefiches);

    public ProcessLog exportDump(OutputStream outputStream) throws IOException;

}
