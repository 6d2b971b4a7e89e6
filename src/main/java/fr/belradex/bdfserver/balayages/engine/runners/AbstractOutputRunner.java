/*
 * Base for the runners that write one Output of a balayage unit. It resolves the root directory
 * and prepares target directories, creating each one and optionally emptying it before the first
 * file lands there. Failures are written to the BalayageLog with the unit and output indices and
 * mark the runner invalid through isValid. Subclasses call prepareDirectory before writing into a
 * directory.
 */
package fr.belradex.bdfserver.balayages.engine.runners;

import fr.belradex.bdfserver.balayages.BalayageConstants;
import fr.belradex.bdfserver.balayages.Output;
import fr.belradex.bdfserver.balayages.engine.BalayageLog;
import fr.belradex.bdfserver.balayages.engine.BalayageParameters;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import net.ixsavex.util.io.FileUtils;

public class AbstractOutputRunner implements BalayageConstants {

    /**
     * Paths already handled by prepareDirectory, so each directory is created and cleaned at most
     * once per runner.
     */
    protected HashSet<String> pathDoneSet = new HashSet<String>();
    protected boolean cleanBefore = false;
    protected BalayageLog balayageLog;
    protected BalayageParameters balayageParameters;
    protected int balayageUnitIndex;
    protected int outputIndex;
    protected Output output;
    protected boolean isValid = true;
    protected File rootDirectory;

    public AbstractOutputRunner(BalayageParameters balayageParameters, int outputIndex, Output output, int balayageUnitIndex) {
        this.balayageParameters = balayageParameters;
        this.cleanBefore = output.isCleanBefore();
        this.balayageLog = balayageParameters.getBalayageLog();
        this.balayageUnitIndex = balayageUnitIndex;
        this.outputIndex = outputIndex;
        this.output = output;
        // Included outputs go to a fixed directory obtained from the configuration manager; all
        // other outputs go under the balayage root directory.
        if (output.isIncludeOutput()) {
            rootDirectory = balayageParameters.getBdfServer().getConfigurationManager().getOutputDirectory("output.balayages/_inc_");
        } else {
            rootDirectory = balayageParameters.getBalayageRootDirectory();
        }
    }

    public boolean isValid() {
        return isValid;
    }

    public void dispose() {
        pathDoneSet.clear();
        pathDoneSet = null;
        balayageLog = null;
        balayageParameters = null;
        output = null;
        rootDirectory = null;
    }

    /**
     * The path is recorded before any attempt, so a directory is handled once even if its creation
     * fails. Cleaning happens only on this first visit; otherwise files written earlier by this
     * runner into the same directory would be deleted on the next call.
     */
    protected void prepareDirectory(File targetDirectory) {
        String path = targetDirectory.getPath();
        if (pathDoneSet.contains(path)) {
            return;
        }
        pathDoneSet.add(path);
        try {
            // mkdirs returns false when the directory already exists, so the isDirectory check
            // keeps an existing directory from being reported as a failure.
            if ((!targetDirectory.mkdirs()) && (!targetDirectory.isDirectory())) {
                balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 6, path, "Directory not created");
                isValid = false;
                return;
            }
        } catch (Exception e) {
            balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 6, path, e.getMessage());
            isValid = false;
            return;
        }
        // Cleaning requires cleanBefore and no balayage mode. Only plain files directly inside the
        // directory are deleted; subdirectories and their contents are kept.
        if ((cleanBefore) && (balayageParameters.getBalayageMode() == null)) {
            File[] array = targetDirectory.listFiles();
            for (int i = 0; i < array.length; i++) {
                File f = array[i];
                if (!f.isDirectory()) {
                    // A file that can't be deleted is logged, and the loop moves on to the
                    // remaining files.
                    try {
                        FileUtils.forceDelete(f);
                    } catch (IOException e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        String errorString = e.getClass().getName();
                        if (message != null) {
                            errorString = errorString + " : " + message;
                        }
                        balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 12, targetDirectory.getName(), errorString);
                    }
                }
            }
        }
    }


}
