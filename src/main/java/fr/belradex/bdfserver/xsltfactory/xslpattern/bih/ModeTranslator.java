/*
 * Writes an apply-templates with a given mode on the context node, or a marker message when the
 * mode is missing.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import fr.belradex.bdfserver.xsltfactory.xslpattern.InsertionUnitTranslator;

import java.io.IOException;

import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.xml.PatternXSLTResolver;

/**
 * {mode=m} : applique les gabarits du mode m au nœud courant.
 */
public class ModeTranslator implements InsertionUnitTranslator {

    private PatternXSLTResolver xsltResolver;

    public ModeTranslator(PatternXSLTResolver xsltResolver) {
        this.xsltResolver = xsltResolver;
    }

    public void translate(InsertionUnit insertionUnit) throws IOException {
        // BihUtils.checkValue can reduce the value to null, which takes the missing-mode branch.
        String mode = BihUtils.checkValue(insertionUnit.getInstructionArray()[0].getArgument(0).getValue());
        if (mode == null) {
            xsltResolver.getCurrentXSLTWriter().escape("#Missing mode");
            return;
        }
        // "." selects the context node itself, not its children, so it is re-processed in the new
        // mode.
        xsltResolver.getCurrentXSLTWriter().addXslApplyTemplates(".", mode);
    }

    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        return false;
    }

}
