/*
 * Reads a transformation directory tree into storage info objects and writes uploaded transformers
 * back into the same layout. Each subdirectory whose name parses as a TransformationKey becomes an
 * InternalTransformationStorageInfo. Its scan turns "name.txt" and "name.xsl" files into
 * FileXslTransformerStorageInfo entries, and "name.extension" subdirectories into
 * DirectoryStreamTransformerStorageInfo entries. saveTransformer picks a layout by key type:
 * "name.xsl" or "name.txt" for XSL keys, and "name.extension/content.xsl" or "content.txt" for
 * stream keys. A null transformer name is stored as "_default", which the scan turns back into
 * null. Common files resolve under "_commons" of the main or the var directory.
 */
package fr.belradex.bdfserver.storage.directory.transformationstorage;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.storage.TransformationStorage;
import fr.belradex.bdfserver.storage.directory.transformationstorage.stream.DirectoryStreamTransformerStorageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.io.IOUtils;

public class DirectoryTransformationStorage implements TransformationStorage {

    /**
     * Root whose direct subdirectories are named after transformation keys; it is both listed and
     * written to.
     */
    private File transformationDirectory;
    /**
     * Root for uploaded common files; it equals transformationDirectory unless the two-argument
     * constructor is used.
     */
    private File varTransformationDirectory;

    /**
     * The common files (css, imported stylesheets) stand in the _commons directory of the
     * transformation directory, and of varTransformationDirectory for those uploaded.
     */
    public DirectoryTransformationStorage(File transformationDirectory, File varTransformationDirectory) {
        // Runs the existence check of the other constructor first, then replaces the var directory
        // it set.
        this(transformationDirectory);
        this.varTransformationDirectory = varTransformationDirectory;
    }

    /**
     * A directory that does not exist yet is accepted: the listing then returns an empty list, and
     * saving creates subdirectories with mkdirs.
     */
    public DirectoryTransformationStorage(File transformationDirectory) {
        if (transformationDirectory.exists()) {
            if (!transformationDirectory.isDirectory()) {
                throw new IllegalArgumentException("transformationDirectory is not a directory : " + transformationDirectory.getPath());
            }
        }
        this.transformationDirectory = transformationDirectory;
        this.varTransformationDirectory = transformationDirectory;
    }

    @Override
    public File getEtcCommonsFile(String path) {
        // Only builds the path; whether the file exists is not checked here.
        return new File(new File(transformationDirectory, "_commons"), path);
    }

    @Override
    public File getVarCommonsFile(String path) {
        return new File(new File(varTransformationDirectory, "_commons"), path);
    }

    @Override
    public List<TransformationStorageInfo> getTransformationStorageInfoList(BdfServer bdfServer) {
        // A missing root or a root that is a plain file gives an empty list rather than an
        // exception.
        if (!transformationDirectory.exists()) {
            return Collections.emptyList();
        }
        if (!transformationDirectory.isDirectory()) {
            return Collections.emptyList();
        }
        List<TransformationStorageInfo> list = new ArrayList<TransformationStorageInfo>();
        File[] files = transformationDirectory.listFiles();
        for (int i = 0; i < files.length; i++) {
            File dir = files[i];
            // Plain files at the top level are not transformations and are skipped.
            if (dir.isDirectory()) {
                String dirName = dir.getName();
                try {
                    // Directory names that do not parse as a key are skipped silently by the empty
                    // ParseException handler.
                    TransformationKey transformationKey = TransformationKey.parse(dirName);
                    InternalTransformationStorageInfo transformationStorageInfo = new InternalTransformationStorageInfo(transformationKey);
                    transformationStorageInfo.scan(dir, bdfServer);
                    list.add(transformationStorageInfo);
                } catch (ParseException pe) {
                } catch (IOException ioe) {
                    // The IOException is wrapped in an unchecked exception because this method
                    // declares no checked exceptions.
                    throw new NestedIOException(ioe);
                }
            }
        }
        return list;
    }

    @Override
    public void saveTransformer(Object transformerKey, InputStream inputStream, boolean isPattern) throws IOException {
        // A key of any other type writes nothing and raises no error, and the input stream is left
        // unread.
        if (transformerKey instanceof XslTransformerKey) {
            saveXslTransformer((XslTransformerKey) transformerKey, inputStream, isPattern);
        } else if (transformerKey instanceof StreamTransformerKey) {
            saveStreamTransformer((StreamTransformerKey) transformerKey, inputStream, isPattern);
        }
    }

    /**
     * Writes the stream to "<key dir>/<name>.xsl", or to "<name>.txt" when it is a pattern, which
     * FileXslTransformerStorageInfo.process later compiles into the .xsl of the same base name.
     * For example, a null name with isPattern true gives "_default.txt".
     */
    private void saveXslTransformer(XslTransformerKey xslTransformerKey, InputStream inputStream, boolean isPattern) throws IOException {
        File transformationDir = checkTransformationDirectory(xslTransformerKey.getTransformationKey());
        String transformerName = xslTransformerKey.getTransformerName();
        if (transformerName == null) {
            transformerName = "_default";
        }
        String fileName;
        if (isPattern) {
            fileName = transformerName + ".txt";
        } else {
            fileName = transformerName + ".xsl";
        }
        File transformerFile = new File(transformationDir, fileName);
        if (transformerFile.exists()) {
            transformerFile.delete();
        }
        // Only the output stream is closed here; the caller keeps ownership of inputStream.
        OutputStream os = new FileOutputStream(transformerFile);
        try {
            IOUtils.copy(inputStream, os);
        } finally {
            os.close();
        }
    }

    /**
     * Writes into the subdirectory "<name>.<extension>" of the key directory. For example, name
     * "letter", extension "odt" and isPattern true give "letter.odt/content.txt".
     */
    private void saveStreamTransformer(StreamTransformerKey streamTransformerKey, InputStream inputStream, boolean isPattern) throws IOException {
        File transformationDir = checkTransformationDirectory(streamTransformerKey.getTransformationKey());
        String extension = streamTransformerKey.getExtension();
        String transformerName = streamTransformerKey.getTransformerName();
        if (transformerName == null) {
            transformerName = "_default";
        }
        File transformerDir = new File(transformationDir, transformerName + "." + extension);
        // If a plain file already has the subdirectory's name, it is replaced by a directory.
        checkDirectory(transformerDir);
        String fileName = null;
        // Content is saved as content.txt when it is a pattern, which the OpenDocument reader
        // turns into content.xsl, and as content.xsl otherwise, whatever the extension.
        String baseName = "content";
        if (isPattern) {
            fileName = baseName + ".txt";
        } else {
            fileName = baseName + ".xsl";
        }
        File contentFile = new File(transformerDir, fileName);
        if (contentFile.exists()) {
            contentFile.delete();
        }
        OutputStream os = new FileOutputStream(contentFile);
        try {
            IOUtils.copy(inputStream, os);
        } finally {
            os.close();
        }
        // Only for "odt": when neither styles.css nor styles.xml exists, the bundled default
        // stylesheet is copied in, so the directory has styles for OdStreamTransformerStorageInfo
        // to process. An existing styles file is never overwritten.
        if (extension.equals("odt")) {
            File stylesFile = new File(transformerDir, "styles.css");
            File stylesXmlFile = new File(transformerDir, "styles.xml");
            if ((!stylesFile.exists()) && (!stylesXmlFile.exists())) {
                OutputStream cssOs = new FileOutputStream(stylesFile);
                // getResourceAsStream returns null when the resource is absent; the finally block
                // guards only the close against that case.
                InputStream cssIs = getDefaultOdCss(streamTransformerKey.getTransformationKey());
                try {
                    IOUtils.copy(cssIs, cssOs);
                } finally {
                    cssOs.close();
                    if (cssIs != null) {
                        cssIs.close();
                    }
                }
            }
        }
    }

    /**
     * The relative name resolves in this class's package on the classpath; the key argument plays
     * no part in the choice.
     */
    private static InputStream getDefaultOdCss(TransformationKey transformationKey) {
        String path = "_default_od.css";
        return DirectoryTransformationStorage.class.getResourceAsStream(path);
    }

    /**
     * The directory is named by the key's toString; the listing only finds it if that name parses
     * back through TransformationKey.parse.
     */
    private File checkTransformationDirectory(TransformationKey transformationKey) {
        String directoryName = transformationKey.toString();
        File transformationDir = new File(transformationDirectory, directoryName);
        checkDirectory(transformationDir);
        return transformationDir;
    }

    /**
     * Makes sure dir is a directory: a missing one is created, and an existing plain file is
     * deleted and recreated as a directory. Results of delete and mkdirs are not checked.
     */
    private void checkDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (!dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
        }
    }


    /**
     * Holds the transformers found under one key directory. The TreeMaps keep both returned lists
     * sorted by their map keys.
     */
    private class InternalTransformationStorageInfo implements TransformationStorageInfo {

        private TransformationKey transformationKey;
        /**
         * Keyed by base name without extension, so "foo.txt" and "foo.xsl" share one entry.
         */
        private SortedMap<String, FileXslTransformerStorageInfo> xslMap = new TreeMap<String, FileXslTransformerStorageInfo>();
        /**
         * Keyed by the full directory name, so "letter.odt" and "letter.ods" are separate entries.
         */
        private SortedMap<String, DirectoryStreamTransformerStorageInfo> streamMap = new TreeMap<String, DirectoryStreamTransformerStorageInfo>();

        InternalTransformationStorageInfo(TransformationKey transformationKey) {
            this.transformationKey = transformationKey;
        }

        @Override
        public TransformationKey getTransformationKey() {
            return transformationKey;
        }

        @Override
        public List<XslTransformerStorageInfo> getXslTransformerStorageInfoList() {
            // A new list is built on each call, so callers cannot change the map through it.
            List<XslTransformerStorageInfo> list = new ArrayList<XslTransformerStorageInfo>();
            list.addAll(xslMap.values());
            return list;
        }

        @Override
        public List<StreamTransformerStorageInfo> getStreamTransformerStorageInfoList() {
            List<StreamTransformerStorageInfo> list = new ArrayList<StreamTransformerStorageInfo>();
            list.addAll(streamMap.values());
            return list;
        }

        /**
         * Must run before the getters return anything. XSL entries are processed only after the
         * whole listing, because listFiles can return "foo.xsl" before "foo.txt" and both must be
         * attached first. Any .xsl that processing writes from a pattern is not listed again,
         * because the listing is already done.
         */
        private void scan(File transformationDir, BdfServer bdfServer) throws IOException {
            File[] files = transformationDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    scanStreamTransformerDirectory(file, bdfServer);
                } else {
                    scanXslTransformerFile(file);
                }
            }
            for (FileXslTransformerStorageInfo xslTransformerStorageInfo : xslMap.values()) {
                xslTransformerStorageInfo.process(bdfServer);
            }
        }

        private void scanXslTransformerFile(File file) {
            String fileName = file.getName();
            int idx = fileName.lastIndexOf('.');
            // Names with no dot (idx -1), or whose only dot comes first (".xsl", idx 0), are
            // skipped; "a.xsl" (idx 1) is kept.
            if (idx < 1) {
                return;
            }
            String extension = fileName.substring(idx + 1);
            String baseName = fileName.substring(0, idx);
            // Files with any other extension are ignored.
            if (extension.equals("txt")) {
                getXslTransformerStorageInfo(baseName).addTxtFile(file);
            } else if (extension.equals("xsl")) {
                getXslTransformerStorageInfo(baseName).addXslFile(file);
            }
        }

        private void scanStreamTransformerDirectory(File file, BdfServer bdfServer) throws IOException {
            String fileName = file.getName();
            int idx = fileName.lastIndexOf('.');
            if (idx < 1) {
                return;
            }
            String extension = fileName.substring(idx + 1);
            String baseName = fileName.substring(0, idx);
            // The base name "_default" maps back to a null transformer name, which mirrors how the
            // save methods name files.
            StreamTransformerKey streamTransformerKey = new StreamTransformerKey(transformationKey, extension, (baseName.equals("_default")) ? null : baseName);
            DirectoryStreamTransformerStorageInfo directoryStreamTransformerStorageInfo = DirectoryStreamTransformerStorageInfo.newInstance(streamTransformerKey, file, bdfServer);
            streamMap.put(fileName, directoryStreamTransformerStorageInfo);
        }

        /**
         * Gets or creates the entry, so a .txt and an .xsl with the same base name end up on one
         * object.
         */
        private FileXslTransformerStorageInfo getXslTransformerStorageInfo(String baseName) {
            FileXslTransformerStorageInfo xslTransformerStorageInfo = xslMap.get(baseName);
            if (xslTransformerStorageInfo == null) {
                XslTransformerKey xslTransformerKey = new XslTransformerKey(transformationKey, (baseName.equals("_default")) ? null : baseName);
                xslTransformerStorageInfo = new FileXslTransformerStorageInfo(xslTransformerKey);
                xslMap.put(baseName, xslTransformerStorageInfo);
            }
            return xslTransformerStorageInfo;
        }

    }

}
