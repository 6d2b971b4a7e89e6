/*
 * Writes an xsl:variable into the current writer, named from the instruction key and selecting the
 * checked value.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import fr.belradex.bdfserver.xsltfactory.xslpattern.InsertionUnitTranslator;

import java.io.IOException;

import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.xml.PatternXSLTResolver;

/**
 * {var_nom=select} déclare la variable « nom ». {var_libs} n'écrit rien ici : il demande aux
 * gabarits de fiche qui suivent de déclarer leurs intitulés.
 */
public class VariableTranslator implements InsertionUnitTranslator {

    private PatternXSLTResolver xsltResolver;

    public VariableTranslator(PatternXSLTResolver xsltResolver) {
        this.xsltResolver = xsltResolver;
    }

    public void translate(InsertionUnit insertionUnit) throws IOException {
        String key = insertionUnit.getInstructionArray()[0].getArgument(0).getKey();
        String select = BihUtils.checkValue(insertionUnit.getInstructionArray()[0].getArgument(0).getValue());
        // var_libs is detected by its key alone, whatever its value. A value that checkValue
        // reduces to null also writes nothing.
        if ((key.equals("var_libs")) || (select == null)) {
            return;
        }
        // substring(4) drops the four-character "var_" prefix, so var_auteur declares the variable
        // auteur.
        xsltResolver.getCurrentXSLTWriter().addXslVariable(key.substring(4), select, false);
    }

    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        return false;
    }

}
