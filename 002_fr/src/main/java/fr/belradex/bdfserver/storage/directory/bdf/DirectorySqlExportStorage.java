/*
 * Keeps SQL export definitions as one XML file each under conf/sqlexport in the base directory,
 * and the file name without .xml is the definition name. check scans that directory and parses
 * each .xml file into a SqlExportDef, logging problems to the process log. saveSqlExportDef and
 * removeSqlExportDef write or delete the file for a single name through getSqlExportFile, so a
 * name saved here is the name check reads back.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.storage.directory.StorageFile;
import fr.belradex.bdfserver.storage.BdfStorage;
import fr.belradex.bdfserver.storage.BdfStorageException;
import fr.belradex.bdfserver.storage.directory.bdf.utils.LogSqlExportXmlErrorHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.sqlexport.SqlExportDef;
import net.ixsavex.basedefiches.sqlexport.SqlExportDefBuilder;
import net.ixsavex.basedefiches.xml.sqlexport.SqlExportDOMReader;
import net.ixsavex.basedefiches.xml.sqlexport.SqlExportXMLPart;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;
import net.ixsavex.util.logging.ProcessURI;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

import org.w3c.dom.Document;

public class DirectorySqlExportStorage implements BdfStorage.SqlExportStorage, BdfDirectoryConstants {

    private BdfDirectories bdfDirectories;
    /**
     * Relative to the base directory; check and getSqlExportFile both use it, so reading and
     * writing point at the same files.
     */
    private String rootPath = "conf" + File.separator + "sqlexport";

    public DirectorySqlExportStorage(BdfDirectories bdfDirectories) {
        this.bdfDirectories = bdfDirectories;
    }

    public List<SqlExportDef> check(MutableProcessLog mp) {
        List<SqlExportDef> list = new ArrayList<SqlExportDef>();
        File storageDirectory = new File(bdfDirectories.getBaseDirectory(), rootPath);
        // A missing directory means there are no definitions and yields an empty list, while a
        // path that exists but is not a directory is treated as a storage error.
        if (!storageDirectory.exists()) {
            return list;
        } else {
            if (!storageDirectory.isDirectory()) {
                throw new BdfStorageException(storageDirectory.getPath() + " is not a directory");
            }
        }
        File[] files = storageDirectory.listFiles();
        int length = files.length;
        for (int i = 0; i < length; i++) {
            File file = files[i];
            String fileName = file.getName();
            if (fileName.endsWith(".xml")) {
                // Strips the four characters of ".xml": "orders.xml" gives the definition name
                // "orders".
                String name = fileName.substring(0, fileName.length() - 4);
                // Set before parsing so that items logged through LogSqlExportXmlErrorHandler for
                // this file carry its URI.
                mp.setCurrentURI(ProcessURI.fromFile(file));
                try {
                    SqlExportDefBuilder builder = SqlExportDefBuilder.newInstance(name);
                    StorageFile templatesFile = new StorageFile(bdfDirectories, rootPath + File.separator + fileName);
                    Document document = templatesFile.readDocument();
                    SqlExportDOMReader reader = new SqlExportDOMReader(builder, new LogSqlExportXmlErrorHandler(mp));
                    reader.readSqlExportDef(document.getDocumentElement());
                    list.add(builder.toSqlExportDef());
                } catch (ParseException pe) {
                    ProcessLogItem item = mp.newLogItemInstance();
                    item.setCategory("WARNING");
                    item.setKey("wrongSqlExportFileName");
                    item.setObject(fileName);
                }
            }
        }
        return list;
    }

    @Override
    public void saveSqlExportDef(SqlExportDef sqlExportDef) {
        StorageFile sqlExportFile = getSqlExportFile(sqlExportDef.getName());
        try {
            BufferedWriter bufferedWriter = sqlExportFile.getXMLWriter();
            try {
                XMLWriter xmlWriter = XMLUtils.getXMLWriter(bufferedWriter, 0);
                SqlExportXMLPart sqlExportXMLPart = new SqlExportXMLPart(xmlWriter);
                sqlExportXMLPart.addSqlExportDef(sqlExportDef);
            } finally {
                // Closed in finally so the file handle is released even when writing the
                // definition fails; an IOException from writing or closing becomes a
                // BdfStorageException.
                bufferedWriter.close();
            }
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    @Override
    public void removeSqlExportDef(String name) {
        StorageFile sqlExportFile = getSqlExportFile(name);
        sqlExportFile.delete();
    }

    private StorageFile getSqlExportFile(String name) {
        String fileName = name + ".xml";
        return new StorageFile(bdfDirectories, rootPath + File.separator + fileName);
    }

}
