/*
 * Reads and writes one file under the storage base directory, mirrored at the same relative path
 * in the backup directory when one is configured. Writes and deletes first copy the current file
 * to the backup, and reads fall back to the backup when the main file is missing or fails to
 * parse, then copy the backup over the main file. Beans go through Castor XML marshalling in
 * UTF-8, raw XML through a DOM parser.
 */
package fr.belradex.bdfserver.storage.directory;

import fr.belradex.bdfserver.storage.BdfStorageException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.ixsavex.util.io.FileUtils;
import net.ixsavex.util.logging.ProcessURI;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.w3c.dom.Document;

public class StorageFile {

    public final static String ENCODING = "UTF-8";
    String path;
    File file;
    /**
     * Null when storage has no backup directory; every backup step checks this.
     */
    File backupFile;

    public StorageFile(StorageDirectories storageDirectories, String path) {
        this.path = path;
        this.file = new File(storageDirectories.getBaseDirectory(), path);
        if (storageDirectories.isWithBackup()) {
            this.backupFile = new File(storageDirectories.getBakDirectory(), path);
        }
    }

    /**
     * True when either the main file or its backup exists, since reads can restore from the
     * backup.
     */
    public boolean exists() {
        if (file.exists()) {
            return true;
        } else {
            if (backupExist()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean backupExist() {
        return ((backupFile != null) && (backupFile.exists()));
    }

    public File getFile() {
        return file;
    }

    public ProcessURI toProcessURI() {
        return ProcessURI.fromFile(file);
    }

    public File getBackupFile() {
        return backupFile;
    }

    /**
     * Backing up first keeps the deleted content, so with a backup directory exists() still
     * reports true afterwards.
     */
    public void delete() {
        backup();
        try {
            if (file.exists()) {
                FileUtils.forceDelete(file);
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(file, ioe);
        }
    }

    /**
     * Returns null only when neither file nor backup exists. A missing main file is first restored
     * from the backup; if decoding the main file fails, the backup is decoded instead. Without a
     * backup, the failure is rethrown as BdfStorageException.
     */
    public Object decodeBean(Class clazz) {
        Object bean = null;
        try {
            if (!file.exists()) {
                if (!restore()) {
                    return null;
                }
            }
            bean = decode(clazz, file);
        } catch (Exception e) {
            if (backupExist()) {
                try {
                    bean = decode(clazz, backupFile);
                } catch (Exception e2) {
                    throw new BdfStorageException(backupFile, e2);
                }
                // Runs only after the backup decoded, so a readable copy replaces the broken main
                // file.
                restore();
            } else {
                throw new BdfStorageException(file, e);
            }
        }
        return bean;
    }

    private Object decode(Class clazz, File f) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(f), ENCODING)) {
            return Unmarshaller.unmarshal(clazz, reader);
        }
    }

    public void encodeBean(Object bean) {
        // The old content is copied to the backup before the main file is truncated, so the backup
        // holds the previous version.
        backup();
        testPath();
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), ENCODING)) {
            Marshaller.marshal(bean, writer);
        } catch (Exception e) {
            throw new BdfStorageException(file, e);
        }
    }

    /**
     * Unlike decodeBean, a missing main file is not restored first: its open fails, and the backup
     * is parsed if present; null comes back only when neither file exists.
     */
    public Document readDocument() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        Document document = null;
        try {
            // no external entities or DTDs are resolved while parsing
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            throw new BdfStorageException(pce);
        }
        try (InputStream is = new FileInputStream(file)) {
            document = db.parse(is);
        } catch (Exception e) {
            if (backupExist()) {
                try (InputStream is = new FileInputStream(backupFile)) {
                    document = db.parse(is);
                } catch (Exception e2) {
                    throw new BdfStorageException(backupFile, e2);
                }
                restore();
            } else {
                if (file.exists()) {
                    throw new BdfStorageException(file, e);
                } else {
                    return null;
                }
            }
        }
        return document;
    }

    /**
     * Copies the backup over the main file; returns false without touching anything when there is
     * no backup.
     */
    public boolean restore() {
        if (backupExist()) {
            try {
                FileUtils.copyFile(backupFile, file);
                return true;
            } catch (IOException e) {
                throw new BdfStorageException(file, e);
            }
        } else {
            return false;
        }
    }

    /**
     * The caller owns the returned writer and must close it; the XML declaration is already
     * written, with no line break after it.
     */
    public BufferedWriter getXMLWriter() throws IOException {
        testPath();
        backup();
        OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(file), ENCODING);
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write("<?xml version=\"1.0\" encoding=\"" + ENCODING + "\"?>");
        return bw;
    }

    private void testPath() {
        File parent = file.getParentFile();
        parent.mkdirs();
    }

    private void backup() {
        // Skipped when the file is missing, when no backup directory is set, or when the path is a
        // directory.
        if ((file.exists()) && (backupFile != null)) {
            if (!file.isDirectory()) {
                try {
                    FileUtils.copyFile(file, backupFile);
                } catch (IOException e) {
                    throw new BdfStorageException(backupFile, e);
                }
            }
        }
    }

}
