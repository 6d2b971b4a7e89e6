/*
 * Writes fiche and motcle selection options as XML on an XMLWriter. writeFicheSelectOptions emits
 * sections in a fixed order: corpus names, id range, weight condition, field condition, one
 * motcle-select element per motcle option set, then redactor and sphere references. Any section
 * whose getter returns null is skipped. Each motcle-select body comes from
 * writeMotcleSelectOptions, which follows the same pattern for thesaurus-level criteria. The
 * two-argument overload writes bare content, and the three-argument one wraps it in an element of
 * the caller's choosing.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.selection.PoidsCondition;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.conditions.Condition;
import net.ixsavex.util.conditions.ConditionUtils;
import net.ixsavex.util.conditions.ConditionsXMLStorage;
import net.ixsavex.util.primitives.RangeList;
import net.ixsavex.util.primitives.RangeUtils;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Classe statique permettant d'exporter certains objets en XML.
 */
public class ExtractionUtils {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private ExtractionUtils() {

    }



    /**
     * The given name becomes both the opening and the closing tag, so the options end up as the
     * children of one element.
     */
    public static void writeFicheSelectOptions(XMLWriter xmlWriter, FicheSelectOptions fiso, String name) throws IOException {
        xmlWriter.openTag(name);
        writeFicheSelectOptions(xmlWriter, fiso);
        xmlWriter.closeTag(name);
    }

    public static void writeFicheSelectOptions(XMLWriter xmlWriter, FicheSelectOptions fiso) throws IOException {
        SubsetKey[] subsetKeys = fiso.getCorpusKeyArray();
        if (subsetKeys != null) {
            for (int i = 0; i < subsetKeys.length; i++) {
                xmlWriter.addSimpleElement("corpus", subsetKeys[i].getSubsetName());
            }
        }
        RangeList idfiRangeList = fiso.getRangeList();
        if (idfiRangeList != null) {
            // The whole range list is written as the text of a single range element, built by
            // positiveRangetoString.
            xmlWriter.addSimpleElement("range", RangeUtils.positiveRangetoString(idfiRangeList));
        }
        PoidsCondition poidsCondition = fiso.getPoidsCondition();
        if (poidsCondition != null) {
            xmlWriter.startOpenTag("poids");
            if (poidsCondition.isExclusionRangeList()) {
                // The mode attribute is written only for an exclusion range list; otherwise the
                // poids element has no attribute.
                xmlWriter.addAttribute("mode", "exclude");
            }
            // Passing false to endOpenTag and to closeTag keeps the range text on the same line as
            // the poids tags, so no whitespace is added around it.
            xmlWriter.endOpenTag(false);
            xmlWriter.append(RangeUtils.positiveRangetoString(poidsCondition.getPoidsRangeList()));
            xmlWriter.closeTag("poids", false, false);
        }
        Condition conditions = fiso.getFieldCondition();
        if (conditions != null) {
            short fieldScope = fiso.getFieldConditionScope();
            xmlWriter.startOpenTag("field-select");
            // The scope is held as a short and written as the string from fieldConditionToString.
            xmlWriter.addAttribute("scope", FicheSelectOptions.fieldConditionToString(fieldScope));
            xmlWriter.endOpenTag();
            // scope 4: the condition applies to an explicit list of fields
            if (fieldScope == 4) {
                FieldKey[] fieldKeys = fiso.getFieldKeyArray();
                for (FieldKey fieldKey : fieldKeys) {
                    xmlWriter.addSimpleElement("field", fieldKey.toString());
                }
            }
            ConditionsXMLStorage.appendCondition(xmlWriter, conditions);
            xmlWriter.closeTag("field-select");
        }
        MotcleSelectOptions[] motcleSelectOptionsArray = fiso.getMotcleSelectOptionsArray();
        if (motcleSelectOptionsArray != null) {
            int length = motcleSelectOptionsArray.length;
            // The combining mode element is written only for two or more option sets; a single set
            // or an empty array produces no motcle-select-mode element.
            if (length > 1) {
                xmlWriter.startOpenTag("motcle-select-mode");
                xmlWriter.addAttribute("mode", ConditionUtils.modeToString(fiso.getMotcleSelectMode()));
                xmlWriter.closeEmptyTag();
            }
            for (int i = 0; i < length; i++) {
                xmlWriter.openTag("motcle-select");
                // Each option set gets its own motcle-select wrapper, because
                // writeMotcleSelectOptions writes no enclosing element.
                writeMotcleSelectOptions(xmlWriter, motcleSelectOptionsArray[i]);
                xmlWriter.closeTag("motcle-select");
            }
        }
        RedacteurKey[] redacteurKeyArray = fiso.getRedacteurKeyArray();
        SubsetKey[] sphereKeyArray = fiso.getSphereKeyArray();
        // A non-null but empty array still opens redacteurs, so two empty arrays give an empty
        // redacteurs element.
        if ((redacteurKeyArray != null) || (sphereKeyArray != null)) {
            xmlWriter.openTag("redacteurs");
            if (redacteurKeyArray != null) {
                for (int i = 0; i < redacteurKeyArray.length; i++) {
                    RedacteurKey redacteurKey = redacteurKeyArray[i];
                    xmlWriter.startOpenTag("redacteur");
                    SubsetKey sphereKey = redacteurKey.getSphereKey();
                    // The sphere attribute is left out when the redactor key has no sphere key,
                    // but idsphere is written in every case.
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

    /**
     * Writes thesaurus names, the id range, the weight condition, the level range and the field
     * condition, in that order, without a wrapper element. Unlike the fiche version, the condition
     * is appended bare, with no field-select or scope.
     */
    public static void writeMotcleSelectOptions(XMLWriter xmlWriter, MotcleSelectOptions mso) throws IOException {
        SubsetKey[] subsetKeys = mso.getThesaurusKeyArray();
        if (subsetKeys != null) {
            for (int i = 0; i < subsetKeys.length; i++) {
                xmlWriter.addSimpleElement("thesaurus", subsetKeys[i].getSubsetName());
            }
        }
        RangeList idthRangeList = mso.getIdthsRangeList();
        if (idthRangeList != null) {
            xmlWriter.addSimpleElement("range", RangeUtils.positiveRangetoString(idthRangeList));
        }
        PoidsCondition poidsCondition = mso.getPoidsCondition();
        if (poidsCondition != null) {
            xmlWriter.startOpenTag("poids");
            if (poidsCondition.isExclusionRangeList()) {
                xmlWriter.addAttribute("mode", "exclude");
            }
            xmlWriter.endOpenTag(false);
            // Uses the same inline poids layout as the fiche version, so both option kinds give
            // identical poids markup.
            xmlWriter.append(RangeUtils.positiveRangetoString(poidsCondition.getPoidsRangeList()));
            xmlWriter.closeTag("poids", false, false);
        }
        RangeList levelRangeList = mso.getLevelRangeList();
        if (levelRangeList != null) {
            xmlWriter.addSimpleElement("level", RangeUtils.positiveRangetoString(levelRangeList));
        }
        Condition conditions = mso.getFieldCondition();
        if (conditions != null) {
            ConditionsXMLStorage.appendCondition(xmlWriter, conditions);
        }
    }

}
