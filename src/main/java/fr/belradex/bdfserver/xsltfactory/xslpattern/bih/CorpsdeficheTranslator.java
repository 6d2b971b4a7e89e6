/*
 * Turns an insertion unit that names one fiche field into an xsl:apply-templates on the resolver's
 * current writer. The key of the first argument of the first instruction is parsed as a FieldKey.
 * It becomes a flat, predicate-style path with no child step through BihUtils.appendPath. The mode
 * found by BihUtils.getMode is passed along with it.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import fr.belradex.bdfserver.xsltfactory.xslpattern.InsertionUnitTranslator;

import java.io.IOException;
import java.text.ParseException;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.xml.PatternXSLTResolver;

public class CorpsdeficheTranslator implements InsertionUnitTranslator {


    /**
     * The writer is looked up from the resolver on each call rather than stored in a field.
     */
    private PatternXSLTResolver xsltResolver;

    public CorpsdeficheTranslator(PatternXSLTResolver xsltResolver) {
        this.xsltResolver = xsltResolver;
    }

    /**
     * An unparsable key writes an escaped marker instead of throwing, so translation continues.
     * The mode comes raw from the second instruction and may be null.
     */
    public void translate(InsertionUnit insertionUnit) throws IOException {
        Instruction[] instructionArray = insertionUnit.getInstructionArray();
        Instruction instruction = instructionArray[0];
        String firstKey = instruction.getArgument(0).getKey();
        FieldKey fieldKey;
        try {
            fieldKey = FieldKey.parse(firstKey);
        } catch (ParseException pe) {
            xsltResolver.getCurrentXSLTWriter().escape("#Wrong Annexe Key : " + firstKey);
            return;
        }
        StringBuffer xpath = new StringBuffer();
        BihUtils.appendPath(xpath, fieldKey, true, false, false);
        // The mode is not passed through checkMode, so a value such as "_block" reaches the writer
        // unchanged.
        String mode = BihUtils.getMode(instructionArray);
        xsltResolver.getCurrentXSLTWriter().addXslApplyTemplates(xpath.toString(), mode);
    }

    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        // Returns false for every unit.
        return false;
    }


}
