/*
 * Writes an xsl:value-of that selects a lib element by its comment-name attribute under
 * $libs_corpusui, taking that name from the insertion unit's first key.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import fr.belradex.bdfserver.xsltfactory.xslpattern.InsertionUnitTranslator;

import java.io.IOException;

import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.xml.PatternXSLTResolver;
import net.ixsavex.util.xml.XSLTWriter;

public class CommentTranslator implements InsertionUnitTranslator {


    private PatternXSLTResolver xsltResolver;

    public CommentTranslator(PatternXSLTResolver xsltResolver) {
        this.xsltResolver = xsltResolver;
    }

    /**
     * Only argument 0 of instruction 0 is read. Its first eight characters are dropped, so
     * "abcdefghXYZ" selects comment-name='XYZ'. A key shorter than eight characters makes
     * substring throw.
     */
    public void translate(InsertionUnit insertionUnit) throws IOException {
        Instruction[] instructionArray = insertionUnit.getInstructionArray();
        Instruction instruction = instructionArray[0];
        String firstKey = instruction.getArgument(0).getKey();
        StringBuffer xpath = new StringBuffer();
        XSLTWriter xw = xsltResolver.getCurrentXSLTWriter();
        xw.addXslValueOf(xpath.append("$libs_corpusui/lib[@comment-name='").append(firstKey.substring(8)).append("']").toString(), true);
    }

    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        return false;
    }


}
