/*
 * Writes a BdfUser as a user XML element, using the tag-writing calls inherited from
 * UtilXMLWriter, in the layout UserDOMReader reads back. appendUser writes the sections in a fixed
 * order: localisation, roles, transformations, selection, then table export. A section whose value
 * on the user is null is left out entirely, except transformation, which is always written even
 * when empty. Attributes must be added between startOpenTag and endOpenTag or closeEmptyTag.
 */
package fr.belradex.bdfserver.users.xml;

import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.tableexport.TableExportCommon;
import net.ixsavex.basedefiches.xml.extraction.ExtractionUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.xml.UtilXMLWriter;

public class UserXMLWriter extends UtilXMLWriter {


    public UserXMLWriter() {
    }

    public void appendUser(BdfUser bdfUser) throws IOException {
        startOpenTag("user");
        endOpenTag();
        appendLocalisationInfo(bdfUser);
        appendRoles(bdfUser);
        appendTransformation(bdfUser);
        appendSelection(bdfUser);
        appendTableExportParameters(bdfUser);
        closeTag("user");
    }

    /**
     * A null array writes no roles element, so the reader never calls setRoleNameArray. An empty
     * array writes an empty roles element, which is read back as an empty array.
     */
    private void appendRoles(BdfUser bdfUser) throws IOException {
        String[] roleArray = bdfUser.getRoleNameArray();
        if (roleArray == null) {
            return;
        }
        openTag("roles");
        for (int i = 0; i < roleArray.length; i++) {
            startOpenTag("role");
            addAttribute("name", roleArray[i]);
            closeEmptyTag();
        }
        closeTag("roles");        
    }

    /**
     * The element is written even when both maps are empty. An xsl child is written for each
     * template-name entry, and a stream child for each stream transformer key. The reader accepts
     * a stream only with a parsable key and a non-empty extension.
     */
    private void appendTransformation(BdfUser bdfUser) throws IOException {
        openTag("transformation");
        Set set = bdfUser.getTemplateNameMap().entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TransformationKey transformationKey = (TransformationKey) entry.getKey();
            String templateName = (String) entry.getValue();
            startOpenTag("xsl");
            addAttribute("key", transformationKey.toString());
            addAttribute("name", templateName);
            closeEmptyTag();
        }
        Iterator transformerIt = bdfUser.getStreamTransformerKeyMap().values().iterator();
        while (transformerIt.hasNext()) {
            StreamTransformerKey key = (StreamTransformerKey) transformerIt.next();
            startOpenTag("stream");
            addAttribute("key", key.getTransformationKey().toString());
            addAttribute("extension", key.getExtension());
            addAttribute("name", key.getTransformerName());
            closeEmptyTag();
        }
        closeTag("transformation");
    }

    private void appendLocalisationInfo(BdfUser bdfUser) throws IOException {
        LocalisationInfo localisationInfo = bdfUser.getLocalisationInfo();
        if (localisationInfo == null) {
            return;
        }
        startOpenTag("loc-info");
        addAttribute("working-lang", LangInteger.toString(localisationInfo.getWorkingLangInteger()));
        // The format locale is written only when it differs from the working language. Without it,
        // the reader uses the one-argument LocalisationInfo constructor.
        if (!localisationInfo.isSame()) {
            addAttribute("format-locale", LangInteger.toString(localisationInfo.getFormatLocaleInteger()));
        }
        closeEmptyTag();
    }

    private void appendSelection(BdfUser bdfUser) throws IOException {
        FicheSelectOptions ficheSelectOptions = bdfUser.getFicheSelectOptions();
        if (ficheSelectOptions == null) {
            return;
        }
        startOpenTag("selection");
        // The sort type is added before endOpenTag because attributes can go only on the open tag.
        // The nested select options are written after it, between the open and close tags.
        addAttribute("sort", AbregeFicheSortedList.typeToString(bdfUser.getAbregeFicheSortType()));
        endOpenTag();
        ExtractionUtils.writeFicheSelectOptions(this, ficheSelectOptions);
        closeTag("selection");
    }

    private void appendTableExportParameters(BdfUser bdfUser) throws IOException {
        TableExportParametersBean tableExportParametersBean = bdfUser.getTableExportParametersBean();
        if (tableExportParametersBean == null) {
            return;
        }
        startOpenTag("table-export-parameters");
        // Header and indexation types are written as strings, which the reader turns back into
        // numbers through TableExportCommon.
        addAttribute("name", tableExportParametersBean.getTableExportName());
        appendBoolean("with-textes", tableExportParametersBean.isWithTextes());
        appendBoolean("with-association", tableExportParametersBean.isWithAssociation());
        appendBoolean("with-liage", tableExportParametersBean.isWithLiage());
        appendBoolean("with-chrono", tableExportParametersBean.isWithChrono());
        addAttribute("header-type", TableExportCommon.headerTypeToString(tableExportParametersBean.getHeaderType()));
        addAttribute("indexation-include-type", TableExportCommon.indexationIncludeTypeToString(tableExportParametersBean.getIndexationIncludeType()));
        closeEmptyTag();
    }

    /**
     * Booleans are written as "1" or "0". The reader's getBoolean treats only "1" as true.
     */
    private void appendBoolean(String name, boolean booleanValue) throws IOException {
        String value = booleanValue ? "1" : "0";
        addAttribute(name, value);
    }

}
