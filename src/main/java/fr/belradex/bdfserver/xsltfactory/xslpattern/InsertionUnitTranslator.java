/*
 * Contract for the translators BdfCustomResolver assigns to insertion units: translate writes a
 * unit's output, and isTemplateInstruction reports whether the unit is a template instruction.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import java.io.IOException;

import net.ixsavex.util.text.insertpattern.api.InsertionUnit;

public interface InsertionUnitTranslator {
    
    public void translate(InsertionUnit insertionUnit) throws IOException;
    
    public boolean isTemplateInstruction(InsertionUnit insertionUnit);
    
    
}
