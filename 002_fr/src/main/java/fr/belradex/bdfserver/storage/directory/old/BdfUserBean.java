/*
 * Legacy per-user settings holder that CastorUtils fills from an XML file and BdfUserBeanStorage
 * turns into a BdfUserDef. It keeps raw values: transformation keys stay strings inside
 * XslTemplateBean entries and stream transformer keys stay a string array, and both are parsed
 * only during conversion. Every field except the sort type starts null, and each accessor stores
 * or returns the reference it was given.
 */
package fr.belradex.bdfserver.storage.directory.old;

import fr.belradex.bdfserver.beans.TableExportParametersBean;

import java.io.Serializable;

import net.ixsavex.basedefiches.selection.SelectionUtils;
import net.ixsavex.util.localisation.LocalisationInfoBean;

public final class BdfUserBean implements Serializable {

    private XslTemplateBean[] xslTemplateBeanArray;
    /**
     * Each entry is a string for StreamTransformerKey.parse; an entry that fails to parse is
     * dropped during conversion.
     */
    private String[] streamTransformerKeyArray;
    private FicheSelectOptionsBean defaultFicheSelectOptionsBean;
    /**
     * Starts at 0 without passing the setter's check; BdfUserBeanStorage copies it to the builder
     * unconditionally, so 0 is what a bean whose setter was never called yields.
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

    public void setDefaultFicheSelectOptionsBean(FicheSelectOptionsBean ficheSelectOptionsBean) {
        this.defaultFicheSelectOptionsBean = ficheSelectOptionsBean;
    }

    public short getAbregeFicheSortType() {
        return abregeFicheSortType;
    }

    /**
     * Rejects any value SelectionUtils.isValidSortType refuses with IllegalArgumentException and
     * leaves the field unchanged; if this is raised while CastorUtils.decodeBean unmarshals a
     * file, the catch there makes the whole file decode to null.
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
