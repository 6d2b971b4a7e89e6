/*
 * Writes an xsl:value-of of the idcorpus attribute into the writer that is current at translation
 * time, and never opens a template.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import fr.belradex.bdfserver.xsltfactory.xslpattern.InsertionUnitTranslator;

import java.io.IOException;

import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.xml.PatternXSLTResolver;

/**
 * {idcorpus} : le numéro de la fiche.
 */
public class IdcorpusTranslator implements InsertionUnitTranslator {

    private PatternXSLTResolver xsltResolver;

    public IdcorpusTranslator(PatternXSLTResolver xsltResolver) {
        this.xsltResolver = xsltResolver;
    }

    public void translate(InsertionUnit insertionUnit) throws IOException {
        // The path is relative, so it reads the attribute of whatever node the enclosing template
        // is on.
        xsltResolver.getCurrentXSLTWriter().addXslValueOf("@idcorpus");
    }

    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        return false;
    }

}
