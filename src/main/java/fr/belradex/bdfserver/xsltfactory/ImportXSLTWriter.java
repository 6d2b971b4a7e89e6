/*
 * Generates, as text, the XSL stylesheet served for import resources. The stylesheet imports a
 * fixed set of bdf: common stylesheets chosen by import type and format, declares three global
 * parameters and defines four named templates. Those templates build fiche, keyword, illustration
 * and version URLs under $BDF_BASEDEFICHESPATH. getImportXSLT(String, ...) parses a name such as
 * "fiche_odt" into type and format. The short overload then writes the XML declaration and the
 * stylesheet into a StringBuilder through the inherited XSLTWriter methods, which emit elements in
 * call order.
 */
package fr.belradex.bdfserver.xsltfactory;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.TransformationConstants;

import java.io.IOException;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.xml.XSLTWriter;

public class ImportXSLTWriter extends XSLTWriter implements XSLTFactoryConstants, TransformationConstants {

    /**
     * Import type codes; FICHE_IMPORT is also the field default.
     */
    public final static short FICHE_IMPORT = 1;
    public final static short STATTHESAURUS_IMPORT = 2;
    private short importType = FICHE_IMPORT;
    private BdfServer bdfServer;

    public ImportXSLTWriter(short importType, BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        this.importType = importType;
    }


    /**
     * Valid pairs are XML with fiche or statthesaurus, and ODT with fiche only; any other pair
     * throws SwitchException after the stylesheet was opened. The stylesheet must be opened before
     * imports and closed after the named templates.
     */
    public void addImportXSLT(short format) throws IOException {
        openXslStyleSheet();
        switch (format) {
            case XSLTFactoryConstants.FORMAT_XML:
                switch (importType) {
                    case FICHE_IMPORT:
                        addXslImport("bdf:_common_ficheitem.xsl");
                        addXslImport("bdf:_common_ficheblock.xsl");
                        addXslImport("bdf:_common_field.xsl");
                        addXslImport("bdf:_common_include.xsl");
                        addXslImport("bdf:_common_intitules.xsl");
                        addXslImport("bdf:_common_motcle.xsl");
                        break;
                    case STATTHESAURUS_IMPORT:
                        addXslImport("bdf:_common_intitules.xsl");
                        addXslImport("bdf:_common_motcle.xsl");
                        break;
                    default:
                        throw new SwitchException("importtype = " + importType);
                }
                break;
            case XSLTFactoryConstants.FORMAT_ODT:
                switch (importType) {
                    case FICHE_IMPORT:
                        // ODT fiche imports swap the item, block, include and motcle stylesheets
                        // for their _odt variants and keep field and intitules unchanged.
                        addXslImport("bdf:_common_ficheitem_odt.xsl");
                        addXslImport("bdf:_common_ficheblock_odt.xsl");
                        addXslImport("bdf:_common_field.xsl");
                        addXslImport("bdf:_common_include_odt.xsl");
                        addXslImport("bdf:_common_intitules.xsl");
                        addXslImport("bdf:_common_motcle_odt.xsl");
                        break;
                    default:
                        throw new SwitchException("importtype = " + importType);
                }
                break;
            default:
                throw new SwitchException("format = " + format);
        }
        // Global parameters default to "fr" for both languages and to an empty base path, so
        // generated URLs are relative unless the caller sets BDF_BASEDEFICHESPATH.
        addXslParam("WORKINGLANG", "fr", true);
        addXslParam("FORMATLOCALE", "fr", true);
        addXslParam("BDF_BASEDEFICHESPATH", "", true);
        addFicheURLTemplate();
        addMotcleURLTemplate();
        addIllustrationURLTemplate();
        addVersionURLTemplate();
        closeXslStyleSheet();
    }

    /**
     * Example with an empty base path: corpus "article", id "12" and fragment "top" give
     * "fiches/article-12.html#top". An empty fragment drops the "#" part through the string-length
     * test.
     */
    private void addFicheURLTemplate() throws IOException {
        openNameXslTemplate("TEMPLATE_FICHEURL");
        addXslParam("PARAM_CORPUS");
        addXslParam("PARAM_IDCORPUS");
        addXslParam("PARAM_FRAGMENT", "", true);
        appendIndent();
        addXslValueOf("$BDF_BASEDEFICHESPATH");
        addXslText("fiches/");
        addXslValueOf("$PARAM_CORPUS");
        addXslText("-");
        addXslValueOf("$PARAM_IDCORPUS");
        addXslText(".html");
        openXslIf("string-length($PARAM_FRAGMENT) > 0");
        appendIndent();
        addXslText("#");
        addXslValueOf("$PARAM_FRAGMENT");
        closeXslIf();
        closeXslTemplate();
    }

    /**
     * Produces base path + "Thesaurus?thesaurus=" + thesaurus + "&idths=" + id; for thesaurus "t"
     * and id "5" with an empty base path that is "Thesaurus?thesaurus=t&idths=5".
     */
    private void addMotcleURLTemplate() throws IOException {
        openNameXslTemplate("TEMPLATE_MOTCLEURL");
        addXslParam("PARAM_THESAURUS");
        addXslParam("PARAM_IDTHS");
        addXslParam("PARAM_FRAGMENT", "", true);
        appendIndent();
        addXslValueOf("$BDF_BASEDEFICHESPATH");
        append("Thesaurus?thesaurus=");
        addXslValueOf("$PARAM_THESAURUS");
        // The literal holding '&' goes through escape, because a bare ampersand is not allowed in
        // XSL text; the plain literal above uses append.
        escape("&idths=");
        addXslValueOf("$PARAM_IDTHS");
        closeXslTemplate();
    }

    /**
     * Example: album "photos", id "3", format "jpg" and dim "200" give
     * "illustrations/200/photos-3.jpg". An empty dim gives "illustrations/photos-3.jpg".
     */
    private void addIllustrationURLTemplate() throws IOException {
        openNameXslTemplate("TEMPLATE_ILLUSTRATIONURL");
        addXslParam("PARAM_ALBUM");
        addXslParam("PARAM_IDALBUM");
        addXslParam("PARAM_FORMAT");
        addXslParam("PARAM_DIM", "", true);
        appendIndent();
        addXslValueOf("$BDF_BASEDEFICHESPATH");
        addXslText("illustrations/");
        openXslIf("string-length($PARAM_DIM) > 0");
        addXslValueOf("$PARAM_DIM");
        addXslText("/");
        closeXslIf();
        addXslValueOf("$PARAM_ALBUM");
        addXslText("-");
        addXslValueOf("$PARAM_IDALBUM");
        addXslText(".");
        addXslValueOf("$PARAM_FORMAT");
        closeXslTemplate();
    }

    /**
     * Produces base path + "docs/" + basename + "." + extension, e.g. "docs/report.pdf".
     */
    private void addVersionURLTemplate() throws IOException {
        openNameXslTemplate("TEMPLATE_VERSIONURL");
        addXslParam("PARAM_BASENAME");
        addXslParam("PARAM_EXTENSION");
        appendIndent();
        addXslValueOf("$BDF_BASEDEFICHESPATH");
        append("docs/");
        addXslValueOf("$PARAM_BASENAME");
        append(".");
        addXslValueOf("$PARAM_EXTENSION");
        closeXslTemplate();
    }

    /**
     * Text after the first '_' must be exactly "odt" or "xsl", otherwise null; with no '_' the
     * format stays XML. The remaining prefix must be "fiche" or "statthesaurus". Example:
     * "statthesaurus_odt" parses to STATTHESAURUS_IMPORT with FORMAT_ODT, and addImportXSLT then
     * throws SwitchException, since ODT supports only fiche.
     */
    public static String getImportXSLT(String importParam, BdfServer bdfServer, boolean indent) {
        int importType = 0;
        short format = FORMAT_XML;
        int idx = importParam.indexOf('_');
        if (idx != -1) {
            String formatString = importParam.substring(idx + 1);
            if (formatString.equals("odt")) {
                format = FORMAT_ODT;
            } else if (formatString.equals("xsl")) {
                // "xsl" keeps the default XML format
            } else {
                return null;
            }
            importParam = importParam.substring(0, idx);
        }

        if (importParam.equals("fiche")) {
            importType = FICHE_IMPORT;
        } else if (importParam.equals("statthesaurus")) {
            importType = STATTHESAURUS_IMPORT;
        } else {
            return null;
        }
        return getImportXSLT((short) importType, bdfServer, format, indent);
    }

    /**
     * The writer appends straight into buf, and the method returns whatever text it holds after
     * writing.
     */
    public static String getImportXSLT(short importType, BdfServer bdfServer, short format, boolean indent) {
        StringBuilder buf = new StringBuilder();
        try {
            ImportXSLTWriter xslWriter = new ImportXSLTWriter(importType, bdfServer);
            xslWriter.setAppendable(buf);
            xslWriter.setIndentLength(indent ? 0 : -999);
            xslWriter.appendXMLDeclaration();
            xslWriter.addImportXSLT(format);
        } catch (IOException ioe) {

        }
        return buf.toString();
    }


}
