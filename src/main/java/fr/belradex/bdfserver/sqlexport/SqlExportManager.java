package fr.belradex.bdfserver.sqlexport;

import java.text.ParseException;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;

/**
 * Gestionnaire des exportations SQL du serveur : les exportations sont classées par nom et
 * atteintes par indice ou par nom ; s'y ajoute la liste des classes d'exportation proposées.
 */
public interface SqlExportManager {

    public int getSqlExportCount();

    public String getSqlExportName(int idx);

    /**
     * Une copie de l'exportation enregistrée, null pour un nom inconnu.
     */
    public SqlExportBean getSqlExportBean(String name);

    public void putSqlExportBean(SqlExportBean sqlExportBean);

    public void removeSqlExport(String name);

    public SqlExportBean newDefaultSqlExportBean(String name) throws ParseException;

}
