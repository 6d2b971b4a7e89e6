/*
 * Holds one user's settings as a serializable bean: XSL templates, stream transformer keys,
 * default fiche selection options, the sort type for abridged fiche lists, table export parameters
 * and localisation info. Every setter stores its argument unchanged except setAbregeFicheSortType,
 * which first validates the value through AbregeFicheSortedList. Arrays and beans are stored and
 * returned by reference, so the caller and this bean share them.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.selection.beans.FicheSelectOptionsBean;
import net.ixsavex.util.localisation.LocalisationInfoBean;

public final class BdfUserBean implements Serializable {

    private XslTemplateBean[] xslTemplateBeanArray;
    private String[] streamTransformerKeyArray;
    private FicheSelectOptionsBean defaultFicheSelectOptionsBean;
    /**
     * Starts at 0 without going through the check in setAbregeFicheSortType.
     */
    private short abregeFicheSortType = 0;
    private TableExportParametersBean tableExportParametersBean;
    private LocalisationInfoBean localisationInfoBean;

    public XslTemplateBean[] getXslTemplateBeanArray() {
        return xslTemplateBeanArray;
    }

    public void setXslTemplateBeanArray(XslTemplateBean[] xslTemplateBeanArray) {
        this.xslTemplateBeanArray = xslTemplateBeanArray;
    }

    public String[] getStreamTransformerKeyArray() {
        return streamTransformerKeyArray;
    }

    public void setStreamTransformerKeyArray(String[] streamTransformerKeyArray) {
        this.streamTransformerKeyArray = streamTransformerKeyArray;
    }

    public FicheSelectOptionsBean getDefaultFicheSelectOptionsBean() {
        return defaultFicheSelectOptionsBean;
    }

    public void setDefaultFicheSelectOptionsBean(FicheSelectOptionsBean defaultFicheSelectOptionsBean) {
        this.defaultFicheSelectOptionsBean = defaultFicheSelectOptionsBean;
    }

    public short getAbregeFicheSortType() {
        return abregeFicheSortType;
    }

    public void setAbregeFicheSortType(short abregeFicheSortType) {
        // AbregeFicheSortedList.isValideShortType decides whether the value is valid. An invalid
        // value throws IllegalArgumentException before the assignment, so the previous sort type
        // stays in place.
        if (!AbregeFicheSortedList.isValideShortType(abregeFicheSortType)) {
            throw new IllegalArgumentException("abregeFicheSortType is not valid");
        }
        this.abregeFicheSortType = abregeFicheSortType;
    }

    public TableExportParametersBean getTableExportParametersBean() {
        return tableExportParametersBean;
    }

    public void setTableExportParametersBean(TableExportParametersBean tableExportParametersBean) {
        this.tableExportParametersBean = tableExportParametersBean;
    }

    public LocalisationInfoBean getLocalisationInfoBean() {
        return localisationInfoBean;
    }

    public void setLocalisationInfoBean(LocalisationInfoBean localisationInfoBean) {
        this.localisationInfoBean = localisationInfoBean;
    }

}
