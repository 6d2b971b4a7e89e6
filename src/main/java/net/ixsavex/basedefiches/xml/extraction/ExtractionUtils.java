/*
 * Static helpers that write fiche and motcle selection options as XML through any XMLWriter.
 * writeFicheSelectOptions emits, in a fixed order, corpus names, the fiche range, header
 * conditions, motcle selections and redacteur filters. It hands each motcle-select body to
 * writeMotcleSelectOptions. Every part is written only when its option value is non-null, so an
 * options object with nothing set produces no child elements.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.conditions.Conditions;
import net.ixsavex.util.conditions.ConditionsXMLStorage;
import net.ixsavex.util.primitives.RangeList;
import net.ixsavex.util.primitives.RangeUtils;
import net.ixsavex.util.xml.XMLWriter;

public class ExtractionUtils {

    /**
     * Private constructor: the class holds only static methods.
     */
    private ExtractionUtils() {

    }

    /**
     * Wraps the option elements in an element named by the caller. The two-argument overload
     * writes them straight into whatever element is open.
     */
    public static void writeFicheSelectOptions(XMLWriter xmlWriter, FicheSelectOptions ficheSelectOptions, String tagName) throws IOException {
        xmlWriter.openTag(tagName);
        writeFicheSelectOptions(xmlWriter, ficheSelectOptions);
        xmlWriter.closeTag(tagName);
    }

    public static void writeFicheSelectOptions(XMLWriter xmlWriter, FicheSelectOptions ficheSelectOptions) throws IOException {
        SubsetKey[] corpusKeyArray = ficheSelectOptions.getCorpusKeyArray();
        if (corpusKeyArray != null) {
            for (int i = 0; i < corpusKeyArray.length; i++) {
                xmlWriter.addSimpleElement("corpus", corpusKeyArray[i].getSubsetName());
            }
        }
        RangeList rangeList = ficheSelectOptions.getRangeList();
        if (rangeList != null) {
            xmlWriter.addSimpleElement("range", RangeUtils.positiveRangetoString(rangeList));
        }
        ConditionGroup conditionGroup = ficheSelectOptions.getTitreConditionGroup();
        if (conditionGroup != null) {
            xmlWriter.openTag("entete-conditions");
            ConditionsXMLStorage.appendConditionGroup(xmlWriter, conditionGroup);
            xmlWriter.closeTag("entete-conditions");
        }
        MotcleSelectOptions[] motcleSelectOptionsArray = ficheSelectOptions.getMotcleSelectOptionsArray();
        if (motcleSelectOptionsArray != null) {
            int length = motcleSelectOptionsArray.length;
            // The mode that combines several motcle selections is written only when there are at
            // least two. With one or zero there is no motcle-select-mode element, and each
            // selection still gets its own motcle-select element.
            if (length > 1) {
                xmlWriter.startOpenTag("motcle-select-mode");
                xmlWriter.addAttribute("mode", Conditions.modeToString(ficheSelectOptions.getMotcleSelectMode()));
                xmlWriter.closeEmptyTag();
            }
            for (int i = 0; i < length; i++) {
                xmlWriter.openTag("motcle-select");
                writeMotcleSelectOptions(xmlWriter, motcleSelectOptionsArray[i]);
                xmlWriter.closeTag("motcle-select");
            }
        }
        RedacteurKey[] redacteurKeyArray = ficheSelectOptions.getRedacteurKeyArray();
        SubsetKey[] sphereKeyArray = ficheSelectOptions.getSphereKeyArray();
        // A single redacteurs element groups both kinds of filter and appears if either array is
        // set. Individual redacteurs come first as empty elements, then whole spheres by name.
        if ((redacteurKeyArray != null) || (sphereKeyArray != null)) {
            xmlWriter.openTag("redacteurs");
            if (redacteurKeyArray != null) {
                for (int i = 0; i < redacteurKeyArray.length; i++) {
                    RedacteurKey redacteurKey = redacteurKeyArray[i];
                    xmlWriter.startOpenTag("redacteur");
                    SubsetKey sphereKey = redacteurKey.getSphereKey();
                    // The sphere attribute is left out when the key has no sphere, so only
                    // idsphere remains.
                    if (sphereKey != null) {
                        xmlWriter.addAttribute("sphere", sphereKey.getSubsetName());
                    }
                    xmlWriter.addAttribute("idsphere", redacteurKey.getIdsphereString());
                    xmlWriter.closeEmptyTag();
                }
            }
            if (sphereKeyArray != null) {
                for (int i = 0; i < sphereKeyArray.length; i++) {
                    xmlWriter.addSimpleElement("sphere", sphereKeyArray[i].getSubsetName());
                }
            }
            xmlWriter.closeTag("redacteurs");
        }
    }

    public static void writeMotcleSelectOptions(XMLWriter xmlWriter, MotcleSelectOptions motcleSelectOptions) throws IOException {
        SubsetKey[] thesaurusKeyArray = motcleSelectOptions.getThesaurusKeyArray();
        if (thesaurusKeyArray != null) {
            for (int i = 0; i < thesaurusKeyArray.length; i++) {
                xmlWriter.addSimpleElement("thesaurus", thesaurusKeyArray[i].getSubsetName());
            }
        }
        RangeList rangeList = motcleSelectOptions.getIdthsRangeList();
        if (rangeList != null) {
            // Inside motcle-select, range holds the idths ranges and level holds the level ranges.
            // Both use the same positive-range text form.
            xmlWriter.addSimpleElement("range", RangeUtils.positiveRangetoString(rangeList));
        }
        rangeList = motcleSelectOptions.getLevelRangeList();
        if (rangeList != null) {
            xmlWriter.addSimpleElement("level", RangeUtils.positiveRangetoString(rangeList));
        }
        ConditionGroup conditionGroup = motcleSelectOptions.getSourceConditionGroup();
        if (conditionGroup != null) {
            // Unlike entete-conditions in the fiche options, the source condition group is
            // appended without a wrapper element, directly inside the currently open element.
            ConditionsXMLStorage.appendConditionGroup(xmlWriter, conditionGroup);
        }
    }

}
