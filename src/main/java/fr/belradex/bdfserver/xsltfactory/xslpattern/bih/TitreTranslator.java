/*
 * Writes an apply-templates on the titre child of the context node.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import fr.belradex.bdfserver.xsltfactory.xslpattern.InsertionUnitTranslator;

import java.io.IOException;

import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.xml.PatternXSLTResolver;

/**
 * {titre} ou {titre; mode=m} : le titre de la fiche courante.
 */
public class TitreTranslator implements InsertionUnitTranslator {

    private PatternXSLTResolver xsltResolver;

    public TitreTranslator(PatternXSLTResolver xsltResolver) {
        this.xsltResolver = xsltResolver;
    }

    public void translate(InsertionUnit insertionUnit) throws IOException {
        // The mode comes from BihUtils.getMode over the whole instruction array, the same way
        // field keys get theirs in FicheFieldAndIncludeTranslator.
        xsltResolver.getCurrentXSLTWriter().addXslApplyTemplates("titre", BihUtils.getMode(insertionUnit.getInstructionArray()));
    }

    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        return false;
    }

}
