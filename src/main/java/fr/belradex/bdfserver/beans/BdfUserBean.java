/*
 * Groups one user's display and export settings in a serializable bean: XSL templates, stream
 * transformer keys, default fiche selection options, a sort type, table export parameters and
 * localisation info. Each property is a plain field with a getter and a setter. Only the sort type
 * setter checks its value, so the other properties can hold null until they are set.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

import net.ixsavex.basedefiches.selection.SelectionUtils;
import net.ixsavex.basedefiches.selection.beans.FicheSelectOptionsBean;
import net.ixsavex.util.localisation.LocalisationInfoBean;

public final class BdfUserBean implements Serializable {

    /**
     * The setter stores the array reference as given, so later changes a caller makes to that
     * array also change what this bean returns.
     */
    private XslTemplateBean[] xslTemplateBeanArray;
    private String[] streamTransformerKeyArray;
    private FicheSelectOptionsBean defaultFicheSelectOptionsBean;
    /**
     * Starts at 0 without passing through the check in setAbregeFicheSortType.
     */
    private short abregeFicheSortType = 0;
    private TableExportParametersBean tableExportParametersBean;
    private LocalisationInfoBean localisationInfoBean;

    public BdfUserBean() {

    }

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

    /**
     * Any value that SelectionUtils.isValidSortType refuses throws IllegalArgumentException before
     * the assignment, so the previous sort type stays in place.
     */
    public void setAbregeFicheSortType(short abregeFicheSortType) {
        if (!SelectionUtils.isValidSortType(abregeFicheSortType)) {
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
