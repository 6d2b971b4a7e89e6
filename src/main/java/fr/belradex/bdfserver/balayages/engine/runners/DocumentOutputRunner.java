/*
 * Copies, or links, the stored versions of a document into the output's directory, one target file
 * per version whose extension the unit's filter accepts. Each version is either logged as a
 * generated file or logged as an output exception. A failure on one version does not stop the
 * others.
 */
package fr.belradex.bdfserver.balayages.engine.runners;

import fr.belradex.bdfserver.balayages.Output;
import fr.belradex.bdfserver.balayages.engine.BalayageParameters;
import fr.belradex.bdfserver.balayages.engine.EngineUtils;
import fr.belradex.bdfserver.balayages.engine.ExtensionFilter;
import fr.belradex.bdfserver.balayages.engine.ExtensionFilterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.text.ValueResolver;

/**
 * Copie les versions des documents dont l'extension passe le filtre de l'unité. Les modes de
 * sortie « ln » et « ls » tentent d'abord un lien (« ls » vérifie la date) ; la copie prend le
 * relais quand le lien n'est pas fait.
 */
public class DocumentOutputRunner extends AbstractOutputRunner {

    private ExtensionFilter extensionFilter;

    public DocumentOutputRunner(BalayageParameters balayageParameters, int outputIndex, Output output, int balayageUnitIndex) {
        super(balayageParameters, outputIndex, output, balayageUnitIndex);
        // The filter is built once from the balayage unit at this index and reused for every
        // document this runner copies.
        this.extensionFilter = ExtensionFilterFactory.fromBalayageUnit(balayageParameters.getBalayage().getBalayageUnit(balayageUnitIndex));
    }

    /**
     * t1 is a start time in milliseconds; each logged duration is measured from it, so later
     * versions of the same document log larger times.
     */
    public void copy(ValueResolver valueResolver, Document document, long t1) {
        File targetDirectory = rootDirectory;
        String path = EngineUtils.getPath(output, valueResolver);
        if (path != null) {
            // A null path from the resolver keeps the files directly in the root directory.
            targetDirectory = new File(targetDirectory, path);
        }
        prepareDirectory(targetDirectory);
        String outputMode = output.getMode();
        int versionCount = document.getVersionCount();
        for (int i = 0; i < versionCount; i++) {
            Version version = document.getVersion(i);
            // A rejected version is skipped without any log entry.
            if (!extensionFilter.acceptExtension(version.getVersionName().getExtension())) {
                continue;
            }
            File targetFile = new File(targetDirectory, version.getVersionName().toString());
            try {
                boolean linked = false;
                // Any mode other than "ln" or "ls", including null, never tries a link and goes
                // straight to the copy below.
                if ("ln".equals(outputMode)) {
                    linked = version.linkTo(targetFile, false);
                } else if ("ls".equals(outputMode)) {
                    linked = version.linkTo(targetFile, true);
                }
                // The copy runs both when no link was attempted and when linkTo returned false;
                // FileOutputStream replaces the content of an existing target file.
                if (!linked) {
                    try (InputStream is = version.getInputStream(); OutputStream os = new FileOutputStream(targetFile)) {
                        IOUtils.copy(is, os);
                    }
                }
                balayageLog.addFileGeneration(balayageUnitIndex, outputIndex, targetFile, System.currentTimeMillis() - t1);
            } catch (IOException ioe) {
                // The logged text is the exception's class name, followed by " : " and the message
                // when there is one, e.g. "java.io.IOException : No space left on device".
                String message = ioe.getMessage();
                String errorString = ioe.getClass().getName();
                if (message != null) {
                    errorString = errorString + " : " + message;
                }
                balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 12, targetFile.getName(), errorString);
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        extensionFilter = null;
    }

}
