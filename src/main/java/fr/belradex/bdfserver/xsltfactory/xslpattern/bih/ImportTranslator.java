/*
 * Turns one import instruction into a series of xsl:import elements in the current writer. Each
 * name becomes bdf:_import_<name>.xsl.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import fr.belradex.bdfserver.xsltfactory.xslpattern.InsertionUnitTranslator;

import java.io.IOException;

import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.xml.PatternXSLTResolver;
import net.ixsavex.util.xml.XSLTWriter;

/**
 * {import=fiche} importe bdf:_import_fiche.xsl ; chaque argument suivant (import=fiche, fiche_odt)
 * ajoute un import.
 */
public class ImportTranslator implements InsertionUnitTranslator {

    private PatternXSLTResolver xsltResolver;

    public ImportTranslator(PatternXSLTResolver xsltResolver) {
        this.xsltResolver = xsltResolver;
    }

    public void translate(InsertionUnit insertionUnit) throws IOException {
        Instruction instruction = insertionUnit.getInstructionArray()[0];
        XSLTWriter xw = xsltResolver.getCurrentXSLTWriter();
        // The first argument contributes its value, after BihUtils.checkValue. When that gives
        // null, no import is written for it, but the later arguments are still processed.
        String first = BihUtils.checkValue(instruction.getArgument(0).getValue());
        if (first != null) {
            xw.addXslImport("bdf:_import_" + first + ".xsl");
        }
        int length = instruction.getLength();
        // The later arguments contribute their key, not their value, starting at index 1. An
        // instruction with a single argument adds nothing here.
        for (int i = 1; i < length; i++) {
            xw.addXslImport("bdf:_import_" + instruction.getArgument(i).getKey() + ".xsl");
        }
    }

    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        return false;
    }

}
