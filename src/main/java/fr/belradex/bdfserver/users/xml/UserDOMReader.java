/*
 * Fills an existing BdfUser from the children of a user XML element, the tags that UserXMLWriter
 * emits. fillUser walks only the direct child elements and sends each to the reader for its tag
 * name, so child order does not matter and unknown tags are skipped. Each reader builds a value
 * from attributes or nested elements and passes it to a setter on the user. Unparsable values are
 * mostly dropped without error: an unknown sort type or working language leaves the user's earlier
 * value in place.
 */
package fr.belradex.bdfserver.users.xml;

import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.users.BdfUser;

import java.text.ParseException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.tableexport.TableExportCommon;
import net.ixsavex.basedefiches.xml.extraction.ExtractionDOMReader;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.localisation.LocalisationInfo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserDOMReader {


    public UserDOMReader() {
    }


    /**
     * The node-type check skips text and comment nodes. A section that appears more than once is
     * read once for each occurrence.
     */
    public void fillUser(BdfUser bdfUser, Element element_xml) {
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                String tagName = element.getTagName();
                if (tagName.equals("selection")) {
                    FicheSelectOptions ficheSelectOptions = ExtractionDOMReader.getFicheSelectOptions(element);
                    bdfUser.setFicheSelectOptions(ficheSelectOptions);
                    // DOM getAttribute returns "" for a missing attribute. If typeToShort rejects
                    // the value, the exception is caught: the select options are already set, and
                    // the previous sort type is kept.
                    String sort = element.getAttribute("sort");
                    try {
                        bdfUser.setAbregeFicheSortType(AbregeFicheSortedList.typeToShort(sort));
                    } catch (IllegalArgumentException iae) {
                    }
                } else if (tagName.equals("transformation")) {
                    readTransformation(bdfUser, element);
                } else if (tagName.equals("loc-info")) {
                    readLocalisationInfo(bdfUser, element);
                } else if (tagName.equals("table-export-parameters")) {
                    readTableExportParameters(bdfUser, element);
                } else if (tagName.equals("roles")) {
                    readRoles(bdfUser, element);
                }
            }
        }
    }

    /**
     * The working language is required: if it does not parse, the method returns before touching
     * the user, so the earlier localisation stays. The format locale is optional: if it is
     * missing, empty or unparsable, locale stays null and the one-argument LocalisationInfo
     * constructor is used.
     */
    private void readLocalisationInfo(BdfUser bdfUser, Element element_xml) {
        String langIntegerString = element_xml.getAttribute("working-lang");
        int workingLangInteger = -1428029440;
        try {
            workingLangInteger = LangInteger.parse(langIntegerString);
        } catch (LangIntegerException lie) {
            return;
        }
        Locale locale = null;
        String localeString = element_xml.getAttribute("format-locale");
        if (localeString.length() > 0) {
            try {
                int localeLangInteger = LangInteger.parse(localeString);
                locale = LangInteger.getLocale(localeLangInteger);
            } catch (LangIntegerException lie) {
            }
        }
        LocalisationInfo localisationInfo = null;
        if (locale != null) {
            localisationInfo = new LocalisationInfo(workingLangInteger, locale);
        } else {
            localisationInfo = new LocalisationInfo(workingLangInteger);
        }
        bdfUser.setLocalisationInfo(localisationInfo);
    }

    /**
     * Each child needs a "key" that TransformationKey.parse accepts, or it is skipped. An empty
     * "name" becomes null. An "xsl" child sets the template name for that key. A "stream" child
     * also needs a non-empty extension and is added as a StreamTransformerKey. Children with other
     * tags are parsed for their key and then ignored.
     */
    private void readTransformation(BdfUser bdfUser, Element element_xml) {
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                String tagName = element.getTagName();
                String templateName = element.getAttribute("name");
                if (templateName.length() == 0) {
                    templateName = null;
                }
                TransformationKey transformationKey = null;
                try {
                    transformationKey = TransformationKey.parse(element.getAttribute("key"));
                } catch (ParseException pe) {
                    continue;
                }
                if (tagName.equals("xsl")) {
                    bdfUser.setXSLTemplateName(transformationKey, templateName);
                } else if (tagName.equals("stream")) {
                    String extension = element.getAttribute("extension");
                    if (extension.length() == 0) {
                        continue;
                    }
                    StreamTransformerKey streamTransformerKey = new StreamTransformerKey(transformationKey, extension, templateName);
                    bdfUser.putStreamTransformerKey(streamTransformerKey);
                }
            }
        }
    }

    /**
     * A new bean always replaces the user's, even when every attribute is missing. The name is set
     * only when non-empty. A header type or indexation type that fails conversion leaves the
     * bean's own default.
     */
    private void readTableExportParameters(BdfUser bdfUser, Element element_xml) {
        TableExportParametersBean tableExportParameters = new TableExportParametersBean();
        tableExportParameters.setWithAssociation(getBoolean(element_xml, "with-association"));
        tableExportParameters.setWithChrono(getBoolean(element_xml, "with-chrono"));
        tableExportParameters.setWithLiage(getBoolean(element_xml, "with-liage"));
        tableExportParameters.setWithTextes(getBoolean(element_xml, "with-textes"));

        String name = element_xml.getAttribute("name");
        if (name.length() > 0) {
            tableExportParameters.setTableExportName(name);
        }
        try {
            String headerType = element_xml.getAttribute("header-type");
            tableExportParameters.setHeaderType(TableExportCommon.headerTypeToShort(headerType));
        } catch (IllegalArgumentException iae) {
        }
        try {
            String indexationInclueType = element_xml.getAttribute("indexation-include-type");
            tableExportParameters.setIndexationIncludeType(TableExportCommon.indexationIncludeTypeToShort(indexationInclueType));
        } catch (IllegalArgumentException iae) {
        }
        bdfUser.setTableExportParametersBean(tableExportParameters);
    }

    /**
     * Only "1" gives true, so "0", "true" and a missing attribute ("") all give false. This
     * matches the "1" and "0" that UserXMLWriter.appendBoolean writes.
     */
    private boolean getBoolean(Element element_xml, String attr) {
        String val = element_xml.getAttribute(attr);
        if (val.equals("1")) {
            return true;
        }
        return false;
    }


    /**
     * The LinkedHashSet drops duplicate names and keeps the order in which each first appears:
     * role children a, b, a give ["a", "b"]. Empty names are skipped. A roles element with no
     * usable role still sets an empty array, not null.
     */
    private void readRoles(BdfUser bdfUser, Element element_xml) {
        LinkedHashSet result = new LinkedHashSet();
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                String tagName = element.getTagName();
                if (tagName.equals("role")) {
                    String name = element.getAttribute("name");
                    if (name.length() > 0) {
                        result.add(name);
                    }
                }
            }
        }
        // The array is sized exactly to the set, so p ends equal to size after the copy.
        int size = result.size();
        String[] roleNameArray = new String[size];
        int p = 0;
        Iterator it = result.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            roleNameArray[p] = name;
            p++;
        }
        bdfUser.setRoleNameArray(roleNameArray);
    }

}
