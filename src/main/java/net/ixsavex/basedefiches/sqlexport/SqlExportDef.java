package net.ixsavex.basedefiches.sqlexport;

import net.ixsavex.util.beans.ParamBean;

/**
 * Définition d'une exportation SQL : son nom, la classe de l'exportation (chaîne vide pour celle
 * par défaut), l'exportation en table utilisée, les paramètres, le chemin du fichier écrit, l'URL
 * où il est publié et la commande lancée ensuite (null quand elles ne sont pas définies).
 */
public interface SqlExportDef {

    public String getName();

    public String getSqlExportClassName();

    public String getTableExportName();

    public ParamBean[] getParamBeanArray();

    public String getPath();

    public String getUrl();

    public String getPostCommand();

}
