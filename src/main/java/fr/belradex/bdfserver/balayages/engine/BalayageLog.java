package fr.belradex.bdfserver.balayages.engine;

import fr.belradex.bdfserver.balayages.FileGenerationListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Journal d'un balayage : chaque ligne est gardée pour la page de résultat et écrite aussitôt dans
 * le fichier journal (UTF-8). Les codes d'avertissement et d'erreur sont ceux des exécutants :
 * 3 unité sans sortie valide, 4 extraction introuvable, 5 extraction illisible, 6 répertoire
 * impossible à créer, 7 feuille XSLT introuvable, 8 feuille XSLT erronée, 9 sortie sans feuille,
 * 11 transformation en échec, 12 erreur d'écriture, 13 script inconnu, 14 script en échec.
 */
public class BalayageLog {

    private final String balayageName;
    private final List<String> lineList = new ArrayList<String>();
    private PrintWriter fileWriter;
    private boolean withError = false;
    private FileGenerationListener fileGenerationListener;
    private String rootPath;

    /**
     * Un fichier journal null ou impossible à ouvrir laisse le journal en mémoire seulement.
     */
    public BalayageLog(String balayageName, File logFile) {
        this.balayageName = balayageName;
        if (logFile != null) {
            try {
                logFile.getParentFile().mkdirs();
                fileWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile), "UTF-8"));
            } catch (IOException ioe) {
                fileWriter = null;
            }
        }
    }

    /**
     * Les fichiers écrits sous rootDirectory sont signalés au listener avec leur chemin relatif.
     */
    public void setFileGenerationListener(FileGenerationListener fileGenerationListener, File rootDirectory) {
        this.fileGenerationListener = fileGenerationListener;
        this.rootPath = rootDirectory.getAbsolutePath();
    }

    public boolean hasError() {
        return withError;
    }

    public void runStarted() {
        addLine("start " + balayageName);
    }

    public void runEnded() {
        addLine("end " + balayageName);
    }

    public void addBalayageUnitRun(int balayageUnitIndex) {
        addLine("unit " + balayageUnitIndex + " : run");
    }

    public void addBalayageUnitWarning(int balayageUnitIndex, short warningCode, String value, String message) {
        addLine("unit " + balayageUnitIndex + " : warning " + warningCode + toSuffix(value, message));
    }

    public void addOutputException(int balayageUnitIndex, int outputIndex, short errorCode, String value, String message) {
        withError = true;
        addLine("unit " + balayageUnitIndex + " / output " + outputIndex + " : error " + errorCode + toSuffix(value, message));
    }

    public void addFileGeneration(int balayageUnitIndex, int outputIndex, File file, long time) {
        addLine("unit " + balayageUnitIndex + " / output " + outputIndex + " : " + file.getPath() + " (" + time + " ms)");
        if (fileGenerationListener != null) {
            String parentPath = file.getParentFile().getAbsolutePath();
            if (parentPath.equals(rootPath)) {
                fileGenerationListener.generateFile(null, null, file.getName());
            } else if (parentPath.startsWith(rootPath + File.separator)) {
                fileGenerationListener.generateFile(null, parentPath.substring(rootPath.length() + 1).replace(File.separatorChar, '/'), file.getName());
            }
        }
    }

    public void addCommandRun(String command) {
        addLine("command : " + command);
    }

    public void addCommandException(short errorCode, String message) {
        withError = true;
        addLine("command : error " + errorCode + toSuffix(message, null));
    }

    public void addSiteMap(String path) {
        addLine("sitemap : " + path);
    }

    /**
     * Écrit les lignes échappées pour HTML (la page les place dans un élément pre).
     */
    public void printLog(PrintWriter pw) {
        for (String line : lineList) {
            pw.println(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
    }

    public void close() {
        if (fileWriter != null) {
            fileWriter.close();
            fileWriter = null;
        }
    }

    private synchronized void addLine(String line) {
        lineList.add(line);
        if (fileWriter != null) {
            fileWriter.println(line);
            fileWriter.flush();
        }
    }

    private static String toSuffix(String value, String message) {
        StringBuilder buf = new StringBuilder();
        if (value != null) {
            buf.append(" [");
            buf.append(value);
            buf.append("]");
        }
        if (message != null) {
            buf.append(" ");
            buf.append(message);
        }
        return buf.toString();
    }

}
