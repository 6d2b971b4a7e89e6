/*
 * Reads table export options from a request into a TableExportParametersBean and writes the
 * matching HTML form controls back out, so one set of parameter names serves both directions.
 * getTableExportParametersBean is the parsing side: it throws ParameterException when a required
 * value is absent or is not accepted by TableExportCommon. The nested Printer is the rendering
 * side. Built from a bean, it emits checkboxes and radio buttons whose names and values are the
 * ones the parser reads back.
 */
package fr.belradex.bdfserver.servlets.util;

import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.tableexport.TableExportCommon;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.request.RequestMap;

public class TableExportParameters {

    public final static String TABLEEXPORTNAME_PARAMNAME = "tableexportname";
    public final static String HEADERTYPE_PARAMNAME = "headertype";
    public final static String WITHTEXTES_PARAMNAME = "withtextes";
    public final static String WITHCHRONO_PARAMNAME = "withchrono";
    public final static String WITHLIAGE_PARAMNAME = "withliage";
    public final static String WITHASSOCIATION_PARAMNAME = "withassociation";
    public final static String INDEXATIONINCLUDETYPE_PARAMNAME = "indexationincludetype";


    private TableExportParameters() {

    }

    /**
     * The flags indicateName and choixheaders decide whether the export name and the header type
     * are required; when a flag is false, that field is left untouched on the new bean. Values are
     * read in a fixed order, so the first missing or rejected required value is the one reported.
     */
    public static TableExportParametersBean getTableExportParametersBean(RequestMap requestMap, boolean indicateName, boolean choixheaders) throws ParameterException {
        TableExportParametersBean tableExportParametersBean = new TableExportParametersBean();
        if (indicateName) {
            String name = requestMap.getParameter(TABLEEXPORTNAME_PARAMNAME);
            // Only a missing parameter is rejected; a name that is blank after trimming is still
            // accepted as an empty string.
            if (name == null) {
                throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, TABLEEXPORTNAME_PARAMNAME);
            } else {
                tableExportParametersBean.setTableExportName(name.trim());
            }
        }
        // The four flags are never required: an absent parameter simply means false.
        tableExportParametersBean.setWithTextes(getBoolean(requestMap, WITHTEXTES_PARAMNAME));
        tableExportParametersBean.setWithChrono(getBoolean(requestMap, WITHCHRONO_PARAMNAME));
        tableExportParametersBean.setWithAssociation(getBoolean(requestMap, WITHASSOCIATION_PARAMNAME));
        tableExportParametersBean.setWithLiage(getBoolean(requestMap, WITHLIAGE_PARAMNAME));
        // The indexation type is required whatever the two flags say.
        String indexationIncludeTypeString = requestMap.getParameter(INDEXATIONINCLUDETYPE_PARAMNAME);
        if (indexationIncludeTypeString == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, INDEXATIONINCLUDETYPE_PARAMNAME);
        }
        // A value the converter rejects with IllegalArgumentException becomes PARAMETER_WRONGVALUE
        // with the raw text appended, e.g. "indexationincludetype = xyz", so the message shows
        // what was sent.
        try {
            short indexationIncludeType = TableExportCommon.indexationIncludeTypeToShort(indexationIncludeTypeString);
            tableExportParametersBean.setIndexationIncludeType(indexationIncludeType);
        } catch (IllegalArgumentException iae) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, INDEXATIONINCLUDETYPE_PARAMNAME + " = " + indexationIncludeTypeString);
        }
        // The header type is read and required only when choixheaders is set.
        if (choixheaders) {
            String headerTypeString = requestMap.getParameter(HEADERTYPE_PARAMNAME);
            if (headerTypeString == null) {
                throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, HEADERTYPE_PARAMNAME);
            }
            try {
                short headerType = TableExportCommon.headerTypeToShort(headerTypeString);
                tableExportParametersBean.setHeaderType(headerType);
            } catch (IllegalArgumentException iae) {
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, HEADERTYPE_PARAMNAME + " = " + headerTypeString);
            }
        }
        return tableExportParametersBean;
    }

    /**
     * Only the exact string "1" counts as true; "true", " 1" or an empty value all give false. A
     * missing parameter also gives false, which matches HTML forms that leave out unchecked
     * checkboxes.
     */
    private static boolean getBoolean(RequestMap requestMap, String booleanParam) {
        String result = requestMap.getParameter(booleanParam);
        if (result == null) {
            return false;
        } else if (result.equals("1")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Holds one bean and one HtmlPrinter for a rendering. The print methods may be called in any
     * order, and each appends its controls to htmlPrinter with a line break after every control.
     */
    public static class Printer {

        TableExportParametersBean tableExportParametersBean;
        HtmlPrinter htmlPrinter;
        short indexationIncludeType;

        public Printer(TableExportParametersBean tableExportParametersBean, HtmlPrinter htmlPrinter) {
            this.tableExportParametersBean = tableExportParametersBean;
            this.htmlPrinter = htmlPrinter;
            // The indexation choice is copied once here, so later changes to the bean do not move
            // the checked radio, whereas the header radios read the bean on every call.
            this.indexationIncludeType = tableExportParametersBean.getIndexationIncludeType();
        }

        public void printBooleanParameters() {
            printCheckbox(WITHTEXTES_PARAMNAME, tableExportParametersBean.isWithTextes());
            printCheckbox(WITHCHRONO_PARAMNAME, tableExportParametersBean.isWithChrono());
            printCheckbox(WITHASSOCIATION_PARAMNAME, tableExportParametersBean.isWithAssociation());
            printCheckbox(WITHLIAGE_PARAMNAME, tableExportParametersBean.isWithLiage());
        }

        /**
         * Radios are emitted in the order 1, 2, 0. The one equal to the stored value is checked,
         * and if none matches, no radio is checked.
         */
        public void printIndexationRadios() {
            printRadio((short) 1);
            printRadio((short) 2);
            printRadio((short) 0);
        }

        /**
         * Same order as the indexation radios; the checked state comes from the bean's current
         * header type.
         */
        public void printHeaderTypeRadios() {
            printHeaderTypeRadio((short) 1);
            printHeaderTypeRadio((short) 2);
            printHeaderTypeRadio((short) 0);
        }

        /**
         * The value "1" is exactly what getBoolean accepts, so a checked box parses back as true.
         * The label key is built from the parameter name, e.g. withchrono gives
         * exportation_lib_withchrono.
         */
        void printCheckbox(String paramName, boolean isChecked) {
            HTMLAttributes checkAtt = new HTMLAttributes();
            checkAtt.setName(paramName);
            checkAtt.setValue("1");
            checkAtt.setChecked(isChecked);
            htmlPrinter.addCheck(checkAtt, "exportation_lib_" + paramName, null);
            htmlPrinter.appendBr();
        }

        /**
         * The radio value and the label key both use TableExportCommon's string form of the code,
         * the same form that headerTypeToShort parses on submission.
         */
        void printHeaderTypeRadio(short headerType) {
            String headerTypeString = TableExportCommon.headerTypeToString(headerType);
            HTMLAttributes radioAtt = new HTMLAttributes();
            radioAtt.setName(HEADERTYPE_PARAMNAME);
            radioAtt.setChecked(headerType == tableExportParametersBean.getHeaderType());
            radioAtt.setValue(headerTypeString);
            htmlPrinter.addRadio(radioAtt, "exportation_lib_headertype_" + headerTypeString, null);
            htmlPrinter.appendBr();
        }

        /**
         * Works like printHeaderTypeRadio, but compares against the value captured in the
         * constructor and uses the indexation string form for both value and label key.
         */
        void printRadio(short indexationIncludeTypeValue) {
            boolean isChecked = indexationIncludeTypeValue == indexationIncludeType;
            String indexationIncludeTypeString = TableExportCommon.indexationIncludeTypeToString(indexationIncludeTypeValue);
            HTMLAttributes att = new HTMLAttributes();
            att.setChecked(isChecked);
            att.setValue(indexationIncludeTypeString);
            att.setName(INDEXATIONINCLUDETYPE_PARAMNAME);
            htmlPrinter.addRadio(att, "exportation_lib_indexation_" + indexationIncludeTypeString, null);
            htmlPrinter.appendBr();
        }

    }

}
