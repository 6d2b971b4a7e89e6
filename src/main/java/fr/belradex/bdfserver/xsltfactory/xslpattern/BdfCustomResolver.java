/*
 * Plugs into PatternXSLTResolver to translate the instructions of an insertion pattern into XSLT.
 * Work happens in two passes: testInsertionUnit picks a translator for each unit and records it by
 * unit index, then isTemplateInstruction and resolveInsertionUnit look that translator up by
 * index. The choice depends on earlier units: a "fiche" unit starts a new
 * FicheFieldAndIncludeTranslator that later "fichesection", clause and unrecognised units attach
 * to. A "var_libs" unit sets a flag that is handed to fiche translators created after it.
 * setPatternXSLTResolver must run before any unit is tested.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.xsltfactory.xslpattern.bih.ClauseTranslator;
import fr.belradex.bdfserver.xsltfactory.xslpattern.bih.CommentTranslator;
import fr.belradex.bdfserver.xsltfactory.xslpattern.bih.CorpsdeficheTranslator;
import fr.belradex.bdfserver.xsltfactory.xslpattern.bih.FicheFieldAndIncludeTranslator;
import fr.belradex.bdfserver.xsltfactory.xslpattern.bih.IdcorpusTranslator;
import fr.belradex.bdfserver.xsltfactory.xslpattern.bih.ImportTranslator;
import fr.belradex.bdfserver.xsltfactory.xslpattern.bih.InsertTranslator;
import fr.belradex.bdfserver.xsltfactory.xslpattern.bih.LibTranslator;
import fr.belradex.bdfserver.xsltfactory.xslpattern.bih.ModeTranslator;
import fr.belradex.bdfserver.xsltfactory.xslpattern.bih.TitreTranslator;
import fr.belradex.bdfserver.xsltfactory.xslpattern.bih.VariableTranslator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.xml.PatternXSLTResolver;

public class BdfCustomResolver implements PatternXSLTResolver.CustomResolver {

    private BdfServer bdfServer;
    /**
     * Filled during testing, keyed by unit index; a unit with no entry is skipped when resolving.
     */
    private Map<Integer, InsertionUnitTranslator> insertionUnitTranslatorMap = new HashMap<Integer, InsertionUnitTranslator>();
    private PatternXSLTResolver patternXSLTResolver;
    private InsertionUnitTranslator insertTranslator;
    private InsertionUnitTranslator importTranslator;
    private InsertionUnitTranslator libTranslator;
    private InsertionUnitTranslator titreTranslator;
    private InsertionUnitTranslator idcorpusTranslator;
    private InsertionUnitTranslator commentTranslator;
    private InsertionUnitTranslator modeTranslator;
    private InsertionUnitTranslator corpsdeficheTranslator;
    private InsertionUnitTranslator variableTranslator;
    /**
     * Translator of the most recent "fiche" unit. It stays null until one appears, and until then
     * "fichesection" and unrecognised names get no translator.
     */
    private FicheFieldAndIncludeTranslator currentFicheFieldAndIncludeTranslator;
    /**
     * Receives unit types 3 to 6. It starts bound to no fiche translator and is replaced at each
     * "fiche" unit, so clauses attach to the latest fiche.
     */
    private InsertionUnitTranslator currentClauseTranslator;
    private File baseDirectory;
    /**
     * Set by the first "var_libs" unit and never cleared; only fiche translators created after
     * that unit receive it.
     */
    private boolean insertLibsVar = false;

    public BdfCustomResolver(BdfServer bdfServer, File baseDirectory) {
        this.bdfServer = bdfServer;
        this.baseDirectory = baseDirectory;
    }

    /**
     * Builds the shared translators around the given resolver and registers this object as its
     * custom resolver. It also resets the clause translator to one bound to no fiche.
     */
    public void setPatternXSLTResolver(PatternXSLTResolver patternXSLTResolver) {
        this.patternXSLTResolver = patternXSLTResolver;
        this.importTranslator = new ImportTranslator(patternXSLTResolver);
        this.variableTranslator = new VariableTranslator(patternXSLTResolver);
        this.insertTranslator = new InsertTranslator(bdfServer, patternXSLTResolver, baseDirectory);
        this.libTranslator = new LibTranslator(patternXSLTResolver);
        this.titreTranslator = new TitreTranslator(patternXSLTResolver);
        this.commentTranslator = new CommentTranslator(patternXSLTResolver);
        this.modeTranslator = new ModeTranslator(patternXSLTResolver);
        this.currentClauseTranslator = new ClauseTranslator(patternXSLTResolver, null);
        this.idcorpusTranslator = new IdcorpusTranslator(patternXSLTResolver);
        this.corpsdeficheTranslator = new CorpsdeficheTranslator(patternXSLTResolver);
        this.patternXSLTResolver.setCustomResolver(this);
    }


    @Override
    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        // A unit that was never tested, or that matched nothing, is not a template instruction.
        InsertionUnitTranslator translator = insertionUnitTranslatorMap.get(insertionUnit.getIndex());
        if (translator == null) {
            return false;
        }
        return translator.isTemplateInstruction(insertionUnit);
    }

    @Override
    public void testInsertionUnit(InsertionUnit insertionUnit) {
        InsertionUnitTranslator translator = null;
        // Type 2 units are dispatched by function name and types 3 to 6 go to the current clause
        // translator. Any other type gets no translator and stays out of the map.
        switch (insertionUnit.getType()) {
            case 2:
                translator = testInsertion(insertionUnit.getIndex(), insertionUnit.getInstructionArray());
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                translator = currentClauseTranslator;
                break;
        }
        if (translator != null) {
            insertionUnitTranslatorMap.put(insertionUnit.getIndex(), translator);
        }
    }

    @Override
    public void resolveInsertionUnit(InsertionUnit insertionUnit) throws IOException {
        InsertionUnitTranslator translator = insertionUnitTranslatorMap.get(Integer.valueOf(insertionUnit.getIndex()));
        if (translator == null) {
            return;
        }
        translator.translate(insertionUnit);
    }

    private InsertionUnitTranslator testInsertion(int index, Instruction[] instructiobArray) {
        // The function name is the key of the first argument of the first instruction, so an empty
        // instruction array would throw.
        String functionName = instructiobArray[0].getArgument(0).getKey();
        if (functionName.equals("insert")) {
            return insertTranslator;
        } else if (functionName.equals("import")) {
            return importTranslator;
        } else if (functionName.equals("lib")) {
            return libTranslator;
        } else if (functionName.equals("fiche")) {
            // Each "fiche" unit gets a fresh translator that carries its index and the current
            // var_libs flag, and a new clause translator is bound to it.
            FicheFieldAndIncludeTranslator ficheFieldAndIncludeTranslator = new FicheFieldAndIncludeTranslator(patternXSLTResolver, index);
            ficheFieldAndIncludeTranslator.setInsertLibsVar(insertLibsVar);
            this.currentFicheFieldAndIncludeTranslator = ficheFieldAndIncludeTranslator;
            this.currentClauseTranslator = new ClauseTranslator(patternXSLTResolver, ficheFieldAndIncludeTranslator);
            return ficheFieldAndIncludeTranslator;
        } else if (functionName.equals("idcorpus")) {
            return idcorpusTranslator;
        } else if (functionName.equals("titre")) {
            return titreTranslator;
        } else if (functionName.equals("mode")) {
            return modeTranslator;
        } else if (functionName.startsWith("var_")) {
            if (functionName.equals("var_libs")) {
                this.insertLibsVar = true;
            }
            return variableTranslator;
        } else if (functionName.startsWith("comment_")) {
            return commentTranslator;
        } else if ((functionName.startsWith("section_")) || (functionName.startsWith("annexe_")) || (functionName.equals("texte"))) {
            return corpsdeficheTranslator;
        } else if (functionName.startsWith("fichesection")) {
            // Without an earlier "fiche" unit this falls through and the method returns null.
            if (currentFicheFieldAndIncludeTranslator != null) {
                currentFicheFieldAndIncludeTranslator.checkFicheSection(index);
                return currentFicheFieldAndIncludeTranslator;
            }
        } else {
            // Any other name is treated as a key of the current fiche and registered with its
            // index through addKey; before any "fiche" unit it gets no translator.
            if (currentFicheFieldAndIncludeTranslator != null) {
                currentFicheFieldAndIncludeTranslator.addKey(index, instructiobArray);
                return currentFicheFieldAndIncludeTranslator;
            }
        }
        return null;
    }

}
