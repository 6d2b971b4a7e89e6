/*
 * Copies a file's UTF-8 text, unescaped, from the pattern's base directory into the current XSLT
 * writer. An unusable name or a missing file writes a marker message instead.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.xsltfactory.xslpattern.InsertionUnitTranslator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.xml.PatternXSLTResolver;

/**
 * {insert=fichier} recopie tel quel le texte (UTF-8) d'un fichier du répertoire du motif. Un nom
 * qui sort de ce répertoire ou un fichier absent donnent un message d'erreur dans la sortie.
 */
public class InsertTranslator implements InsertionUnitTranslator {

    private BdfServer bdfServer;
    private PatternXSLTResolver xsltResolver;
    private File baseDirectory;

    public InsertTranslator(BdfServer bdfServer, PatternXSLTResolver xsltResolver, File baseDirectory) {
        this.bdfServer = bdfServer;
        this.xsltResolver = xsltResolver;
        this.baseDirectory = baseDirectory;
    }

    public void translate(InsertionUnit insertionUnit) throws IOException {
        String name = BihUtils.checkValue(insertionUnit.getInstructionArray()[0].getArgument(0).getValue());
        File file = null;
        // A file is built only when the name is non-null, a base directory is set and the name
        // contains no "..". Any name with two consecutive dots is rejected, even if it stays
        // inside the directory.
        if ((name != null) && (baseDirectory != null) && (!name.contains(".."))) {
            file = new File(baseDirectory, name);
        }
        // isFile is false for directories as well as for missing paths.
        if ((file == null) || (!file.isFile())) {
            xsltResolver.getCurrentXSLTWriter().escape("#Wrong insert : " + name);
            return;
        }
        // The text is appended rather than escaped, so any markup in the file becomes part of the
        // stylesheet at this point. The whole file is read into memory at once.
        xsltResolver.getCurrentXSLTWriter().append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        return false;
    }

}
