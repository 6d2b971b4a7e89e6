/*
 * Resolves a script name to a file in one configured directory and wraps it in an ExternalScript
 * whose exec runs that file as a process and blocks until it ends. A lookup returns null, and does
 * not fail, when no directory was configured, when the name is refused or when no regular file has
 * that name. Each call builds a new wrapper.
 */
package fr.belradex.bdfserver.externalscript.impl;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.externalscript.ExternalScript;
import fr.belradex.bdfserver.externalscript.ExternalScriptManager;

import java.io.File;
import java.io.IOException;

import net.ixsavex.util.text.StringUtils;

/**
 * Les scripts sont les fichiers du répertoire externalScriptPath ; un script est désigné par le
 * nom de son fichier.
 */
public class DefaultExternalScriptManager implements ExternalScriptManager {

    private BdfServer bdfServer;
    private File scriptDirectory;

    public DefaultExternalScriptManager(BdfServer bdfServer, String externalScriptPath) {
        this.bdfServer = bdfServer;
        // A null path leaves scriptDirectory null, and every later lookup then returns null.
        if (externalScriptPath != null) {
            this.scriptDirectory = new File(externalScriptPath);
        }
    }

    @Override
    public ExternalScript getExternalScript(String name) {
        if ((scriptDirectory == null) || (name == null) || (!StringUtils.isTechnicalName(name, true))) {
            return null;
        }
        File file = new File(scriptDirectory, name);
        if (!file.isFile()) {
            return null;
        }
        return new FileExternalScript(name, file);
    }


    private static class FileExternalScript implements ExternalScript {

        private final String name;
        private final File file;

        private FileExternalScript(String name, File file) {
            this.name = name;
            this.file = file;
        }

        @Override
        public void exec() throws IOException {
            // The file is run directly, with no arguments and with its directory as working
            // directory. stderr is merged into stdout and both are discarded. The exit code is not
            // read, and an interrupt while waiting becomes an IOException.
            ProcessBuilder processBuilder = new ProcessBuilder(file.getAbsolutePath());
            processBuilder.directory(file.getParentFile());
            processBuilder.redirectErrorStream(true);
            processBuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
            Process process = processBuilder.start();
            try {
                process.waitFor();
            } catch (InterruptedException ie) {
                throw new IOException(ie);
            }
        }

    }

}
