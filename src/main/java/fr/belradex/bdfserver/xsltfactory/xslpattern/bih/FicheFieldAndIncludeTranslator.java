/*
 * Works in two passes that share state. First the caller registers every key unit with addKey and
 * every section unit with checkFicheSection, and sets insertLibsVar. Then translate is called for
 * each unit in order. The fiche unit must be translated before any section or key unit, because it
 * sets corpusName, which the section template names and the libs document paths read.
 * getIncludeSummary reflects only the keys registered so far.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import fr.belradex.bdfserver.xsltfactory.xslpattern.InsertionUnitTranslator;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.include.IncludeSummaryBuilder;
import net.ixsavex.basedefiches.include.IncludeUtils;
import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.xml.PatternXSLTResolver;
import net.ixsavex.util.xml.XSLTWriter;

/**
 * Traduit une instruction {fiche=corpus} en gabarit XSLT sur les éléments fiche du corpus, puis
 * les clés de champ et d'inclusion qui la suivent en xsl:apply-templates (avec le mode de la
 * seconde instruction). Les chemins sont relatifs à l'élément fiche d'une extraction, où les
 * champs sont enfants directs. Chaque {fichesection} ferme le gabarit courant en l'appelant par
 * son nom, pour éviter les gabarits trop longs.
 */
public class FicheFieldAndIncludeTranslator implements InsertionUnitTranslator {

    private final PatternXSLTResolver xsltResolver;
    private final int ficheIndex;
    /**
     * Maps each unit index to the raw key text recorded by addKey. translate reads it back for
     * indexes that are neither the fiche unit nor a section.
     */
    private final Map<Integer, String> keyMap = new HashMap<Integer, String>();
    /**
     * Indexes of the units that split the fiche template into named templates.
     */
    private final Set<Integer> sectionSet = new HashSet<Integer>();
    private final IncludeSummaryBuilder includeSummaryBuilder = new IncludeSummaryBuilder();
    private boolean insertLibsVar = false;
    /**
     * Stays null until the fiche unit is translated.
     */
    private String corpusName;

    public FicheFieldAndIncludeTranslator(PatternXSLTResolver xsltResolver, int ficheIndex) {
        this.xsltResolver = xsltResolver;
        this.ficheIndex = ficheIndex;
    }

    public void setInsertLibsVar(boolean insertLibsVar) {
        this.insertLibsVar = insertLibsVar;
    }

    public void checkFicheSection(int index) {
        sectionSet.add(index);
    }

    /**
     * The key is the first argument of the first instruction. A later call with the same index
     * replaces the stored key. Field keys and unparsable keys are stored in the map but add
     * nothing to the summary.
     */
    public void addKey(int index, Instruction[] instructionArray) {
        String key = instructionArray[0].getArgument(0).getKey();
        keyMap.put(index, key);
        Object obj = IncludeUtils.parseKey(key);
        if (obj instanceof FilteredIncludeKey) {
            includeSummaryBuilder.append((FilteredIncludeKey) obj);
        }
    }

    /**
     * Les inclusions du gabarit, relevées avant la traduction : les clauses y trouvent les filtres
     * de poids de chaque clé.
     */
    public IncludeSummary getIncludeSummary() {
        // Call this only after every addKey, since keys added later are missing from the summary.
        return includeSummaryBuilder.getIncludeSummary();
    }

    @Override
    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        return (insertionUnit.getIndex() == ficheIndex);
    }

    @Override
    public void translate(InsertionUnit insertionUnit) throws IOException {
        int index = insertionUnit.getIndex();
        XSLTWriter xw = xsltResolver.getCurrentXSLTWriter();
        // The branches are tested in this order, so an index equal to ficheIndex is treated as the
        // fiche unit even if it is also in sectionSet.
        if (index == ficheIndex) {
            corpusName = insertionUnit.getInstructionArray()[0].getArgument(0).getValue();
            xw.openMatchXslTemplate("fiche[@corpus='" + corpusName + "']", null, null);
            addLibsVariables(xw);
        } else if (sectionSet.contains(index)) {
            // Example: corpus "livres" and index 7 give FICHESECTION_livres_7. The current
            // template ends with a call to that name, and a new named template opens.
            // xsl:call-template keeps the context node, so the output that follows still runs on
            // the same fiche element.
            String name = "FICHESECTION_" + corpusName + "_" + index;
            xw.addXslCallTemplate(name, null);
            xw.closeXslTemplate();
            xw.openNameXslTemplate(name);
            // Variables are scoped to the template that declares them, so each new section
            // template must declare them again.
            addLibsVariables(xw);
        } else {
            // An index never passed to addKey yields a null key here.
            String key = keyMap.get(index);
            String path = getPath(key);
            if (path == null) {
                // An unusable key writes visible marker text instead of an apply-templates, and
                // translation goes on.
                xw.escape("#Wrong Key : " + key);
                return;
            }
            xw.addXslApplyTemplates(path, BihUtils.getMode(insertionUnit.getInstructionArray()));
        }
    }

    /**
     * La variable liage est celle que les clauses {IF liage} testent.
     */
    private void addLibsVariables(XSLTWriter xw) throws IOException {
        // liage is always declared. The libs variables are added only when insertLibsVar is set.
        // Their paths depend on $WORKINGLANG being in scope. For corpus "livres", the first one
        // reads bdf:_libs_corpus_livres_ followed by the language and .xml.
        xw.addXslVariable("liage", "extraitcorpus/fiche", false);
        if (insertLibsVar) {
            xw.addXslVariable("libs", "document(concat('bdf:_libs_corpus_" + corpusName + "_', $WORKINGLANG, '.xml'))/libs", false);
            xw.addXslVariable("libs_corpusui", "document(concat('bdf:_libscol_corpusui_" + corpusName + "_', $WORKINGLANG, '.xml'))/libs", false);
        }
    }

    /**
     * Null pour une clé qui n'est ni un champ ni une inclusion.
     */
    static String getPath(String key) {
        // parseKey returns null, a FieldKey or, as the cast assumes, a FilteredIncludeKey. Any
        // other type would throw ClassCastException.
        Object obj = IncludeUtils.parseKey(key);
        if (obj == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        if (obj instanceof FieldKey) {
            BihUtils.appendPath(buf, (FieldKey) obj, true, false, false);
            return buf.toString();
        }
        FilteredIncludeKey filteredIncludeKey = (FilteredIncludeKey) obj;
        IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
        // The weight filter is checked before the key's kind, so a filtered chrono or indexation
        // key takes the weight-filter path.
        if (filteredIncludeKey.hasPoidsFilter()) {
            BihUtils.appendWithPoidsFilterIncludeKey(buf, filteredIncludeKey);
        } else if (includeKey.isChronoIncludeKey()) {
            BihUtils.appendChronoIncludeKey(buf, includeKey);
        } else if (includeKey.equals(IncludeKey.ASSOCIATION)) {
            BihUtils.appendAssocation(buf, true);
        } else if (includeKey.equals(IncludeKey.LIAGE)) {
            // This is the same path as the liage variable.
            buf.append("extraitcorpus/fiche");
        } else if (includeKey.equals(IncludeKey.RATTACHEMENT)) {
            BihUtils.appendRattachementPath(buf, true);
        } else if (includeKey.isIndexationIncludeKey()) {
            BihUtils.appendIndexationPath(buf, includeKey, true);
        } else {
            // Every include key not matched above falls through to the liage path.
            BihUtils.appendLiagePath(buf, includeKey, true);
        }
        return buf.toString();
    }

}
