package fr.belradex.bdfserver.storage.directory.balayage;

import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.balayages.builders.BalayageBuilder;
import fr.belradex.bdfserver.balayages.xml.BalayageDOMReader;
import fr.belradex.bdfserver.storage.BalayagesStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Each subdirectory is one balayage, named after it. It holds the definition, balayage.xml, and
 * the extraction and XSLT files that the definition names by paths relative to the
 * subdirectory; its include/ directory receives the included files.
 */
public class DirectoryBalayagesStorage implements BalayagesStorage {

    public final static String DEFINITION_FILENAME = "balayage.xml";
    private final File balayagesDirectory;
    private SortedMap<String, Balayage> balayageMap = new TreeMap<String, Balayage>();

    /**
     * A missing directory gives no balayage.
     */
    public DirectoryBalayagesStorage(File balayagesDirectory) {
        this.balayagesDirectory = balayagesDirectory;
        update();
    }

    @Override
    public synchronized int getBalayageCount() {
        return balayageMap.size();
    }

    /**
     * A subdirectory whose definition cannot be read is skipped, with a message on the error
     * output.
     */
    @Override
    public synchronized void update() {
        SortedMap<String, Balayage> map = new TreeMap<String, Balayage>();
        File[] files = balayagesDirectory.listFiles();
        if (files != null) {
            for (File dir : files) {
                String name = dir.getName();
                File definitionFile = new File(dir, DEFINITION_FILENAME);
                if ((name.startsWith(".")) || (!definitionFile.isFile())) {
                    continue;
                }
                try {
                    DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document document = documentBuilder.parse(definitionFile);
                    BalayageBuilder builder = new BalayageBuilder(name);
                    new BalayageDOMReader(builder).readBalayage(document.getDocumentElement());
                    map.put(name, builder.toBalayage());
                } catch (Exception e) {
                    System.err.println("balayage " + name + ": " + e);
                }
            }
        }
        this.balayageMap = map;
    }

    @Override
    public synchronized Set<String> getBalayageNameSet() {
        return Collections.unmodifiableSet(balayageMap.keySet());
    }

    @Override
    public synchronized Balayage getBalayage(String balayageName) {
        return balayageMap.get(balayageName);
    }

    @Override
    public File getIncludeDirectory(String balayageName) {
        return new File(new File(balayagesDirectory, balayageName), "include");
    }

    @Override
    public InputStream getExtractionInputStream(String balayageName, String extractionPath) throws IOException {
        File file = getFile(balayageName, extractionPath);
        if (file == null) {
            return null;
        }
        return new FileInputStream(file);
    }

    /**
     * Null when the file does not exist. The system id is the file's, so that relative imports
     * resolve against it.
     */
    @Override
    public Source getTransformerSource(String balayageName, String xsltPath) {
        File file = getFile(balayageName, xsltPath);
        if (file == null) {
            return null;
        }
        return new StreamSource(file);
    }

    /**
     * Null when the path names no file.
     */
    private File getFile(String balayageName, String path) {
        File file = new File(new File(balayagesDirectory, balayageName), path);
        if (!file.isFile()) {
            return null;
        }
        return file;
    }

}
