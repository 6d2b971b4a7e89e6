package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import fr.belradex.bdfserver.xsltfactory.xslpattern.InsertionUnitTranslator;

import java.io.IOException;

import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.xml.PatternXSLTResolver;

/**
 * {lib=cle} : l'intitulé du champ dans la variable $libs, ou celui de l'inclusion (dates
 * comprises) dans $libs_corpusui, que déclare le gabarit de fiche quand le motif contient
 * {var_libs}.
 */
public class LibTranslator implements InsertionUnitTranslator {

    private PatternXSLTResolver xsltResolver;

    public LibTranslator(PatternXSLTResolver xsltResolver) {
        this.xsltResolver = xsltResolver;
    }

    public void translate(InsertionUnit insertionUnit) throws IOException {
        String key = insertionUnit.getInstructionArray()[0].getArgument(0).getValue();
        xsltResolver.getCurrentXSLTWriter().addXslValueOf("$libs/lib[@field-key='" + key + "']|$libs_corpusui/lib[@include='" + key + "']");
    }

    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        return false;
    }

}
