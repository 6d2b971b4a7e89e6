/*
 * Serves resources from two directory trees: a writable var tree and an etc tree. Reads look in
 * var first and then in etc, so a var file shadows an etc file at the same relative path, while
 * writes only ever go to var. The resource type selects a subdirectory prefix through getPrefix,
 * and inner resources and extension files use type 11, which has no prefix. Listing walks one root
 * and maps its special top-level directories back to the types that getPrefix serves from them, so
 * listed paths resolve again through getFile.
 */
package fr.belradex.bdfserver.storage.directory.resource;

import fr.belradex.bdfserver.resources.InnerResource;
import fr.belradex.bdfserver.storage.BdfResourceList;
import fr.belradex.bdfserver.storage.BdfResourceStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.io.MimeTypeResolver;
import net.ixsavex.util.io.docstream.FileDocStream;

public class DirectoryBdfResourceStorage implements BdfResourceStorage {

    /**
     * Default reference class per resource type, held only in memory; get returns null for a type
     * never set.
     */
    private Map<Short, Class> referenceClassMap = new HashMap<Short, Class>();
    private MimeTypeResolver mimeTypeResolver;
    private File etcRscDirectory;
    private File varRscDirectory;


    public DirectoryBdfResourceStorage(MimeTypeResolver mimeTypeResolver, File etcRscDirectory, File varRscDirectory) {
        this.mimeTypeResolver = mimeTypeResolver;
        this.etcRscDirectory = etcRscDirectory;
        this.varRscDirectory = varRscDirectory;
    }

    public MimeTypeResolver getMimeTypeResolver() {
        return mimeTypeResolver;
    }

    /**
     * True only when a regular file exists at the path in var or etc; a directory at that path
     * does not count.
     */
    public boolean containsBdfResource(short resourceType, String resourcePath) {
        if (getFile(resourceType, resourcePath, false) == null) {
            return false;
        } else {
            return true;
        }
    }

    public DocStream getBdfResourceDocStream(short resourceType, String resourcePath) {
        File file = getFile(resourceType, resourcePath, false);
        if (file == null) {
            return null;
        }
        FileDocStream fileDocStream = new FileDocStream(file);
        // The MIME type comes from the file name alone, and text types are declared as UTF-8.
        String mimeTypeString = mimeTypeResolver.getMimeTypeFromFileName(file.getName());
        fileDocStream.setMimeType(mimeTypeString);
        if (mimeTypeString.startsWith("text/")) {
            fileDocStream.setCharset("UTF-8");
        }
        return fileDocStream;
    }

    /**
     * The input stream is closed on every path, including when nothing is written because a
     * directory already occupies the target in var.
     */
    public void saveBdfResource(short resourceType, String resourcePath, InputStream in) throws IOException {
        File file = getFile(resourceType, resourcePath, true);
        if (file == null) {
            in.close();
            return;
        }
        // Creates missing parent directories in var, so a new nested path such as a/b/c.css can be
        // saved directly.
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                IOUtils.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public Class getDefaultBdfResourceReferenceClass(short resourceType) {
        return referenceClassMap.get(resourceType);
    }

    public void setDefaultBdfResourceReferenceClass(short resourceType, Class referenceClass) {
        referenceClassMap.put(resourceType, referenceClass);
    }

    @Override
    public boolean containsInnerResource(InnerResource innerResource) {
        return containsBdfResource((short) 11, innerResource.getName());
    }

    @Override
    public DocStream getInnerResourceDocStream(InnerResource innerResource) {
        return getBdfResourceDocStream((short) 11, innerResource.getName());
    }

    @Override
    public void saveResource(InnerResource innerResource, InputStream inputStream) throws IOException {
        saveBdfResource((short) 11, innerResource.getName(), inputStream);
    }

    /**
     * Files of an extension stand in the directory of its name; null when absent.
     */
    @Override
    public InputStream getExtensionResource(String extensionName, String filename) {
        // Path lookup follows the same var-then-etc order as the other reads, and a failure to
        // open the file is reported as null, the same as absence.
        File file = getFile((short) 11, extensionName + "/" + filename, false);
        if (file == null) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (IOException ioe) {
            return null;
        }
    }

    public BdfResourceList getVarBdfResourceList() {
        return getBdfResourceList(varRscDirectory);
    }

    public BdfResourceList getEtcBdfResourceList() {
        return getBdfResourceList(etcRscDirectory);
    }

    /**
     * A missing root gives an empty list. As an example, var/_js/lib/a.js is listed as type 102
     * with path lib/a.js, var/img/x.png as type 11 with path img/x.png, and a top-level file f.txt
     * as type 11 with path f.txt; dot-named entries are filtered only below the top level, inside
     * appendDir.
     */
    private BdfResourceList getBdfResourceList(File root) {
        DirectoryBdfResourceList resourceList = new DirectoryBdfResourceList();
        if (root.exists()) {
            File[] tabfiles = root.listFiles();
            for (int i = 0; i < tabfiles.length; i++) {
                File file = tabfiles[i];
                String name = file.getName();
                if (file.isDirectory()) {
                    if (name.equals("_jquery")) {
                        resourceList.appendDir((short) 101, file, "");
                    } else if (name.equals("_js")) {
                        resourceList.appendDir((short) 102, file, "");
                    } else if (name.equals("_theme")) {
                        resourceList.appendDir((short) 103, file, "");
                    } else if (name.equals("_css")) {
                        resourceList.appendDir((short) 10, file, "");
                    } else {
                        resourceList.appendDir((short) 11, file, name + "/");
                    }
                } else {
                    resourceList.add((short) 11, name);
                }
            }
        }

        return resourceList;
    }

    /**
     * For reading, type 102 with path a.js tries var/_js/a.js, then etc/_js/a.js, then gives null.
     * For writing only var is considered, and the file is returned even if it does not exist yet,
     * unless a directory stands at that path.
     */
    private File getFile(short type, String resourcePath, boolean forWriting) {
        String prefix = getPrefix(type);
        String pathname = prefix + resourcePath;
        File rscFile = new File(varRscDirectory, pathname);
        if (forWriting) {
            if ((rscFile.exists()) && (rscFile.isDirectory())) {
                return null;
            } else {
                return rscFile;
            }
        } else {
            if ((rscFile.exists()) && (!rscFile.isDirectory())) {
                return rscFile;
            }
            rscFile = new File(etcRscDirectory, pathname);
            if ((rscFile.exists()) && (!rscFile.isDirectory())) {
                return rscFile;
            }
            return null;
        }
    }

    /**
     * These prefixes mirror the directory names tested in getBdfResourceList, so a listed pair
     * such as 102 with lib/a.js maps back to _js/lib/a.js.
     */
    private static String getPrefix(short resourceType) {
        switch (resourceType) {
            case 102:
                return "_js/";
            case 101:
                return "_jquery/";
            case 103:
                return "_theme/";
            case 10:
                return "_css/";
            default:
                return "";
        }
    }


    /**
     * Two parallel lists kept the same length by add, so index i pairs one type with one path, in
     * the order the directories were walked.
     */
    private static class DirectoryBdfResourceList implements BdfResourceList {

        private List<Short> resourceTypeList = new ArrayList<Short>();
        private List<String> resourcePathList = new ArrayList<String>();

        private void add(short resourceType, String resourcePath) {
            resourceTypeList.add(resourceType);
            resourcePathList.add(resourcePath);
        }

        public int getResourceCount() {
            return resourceTypeList.size();
        }

        public short getResourceType(int i) {
            return resourceTypeList.get(i);
        }

        public String getResourcePath(int i) {
            return resourcePathList.get(i);
        }

        /**
         * Recurses into subdirectories, extending the prefix so that each path stays relative to
         * the directory first passed in.
         */
        private void appendDir(short type, File dir, String prefix) {
            File[] tabfiles = dir.listFiles();
            for (int i = 0; i < tabfiles.length; i++) {
                File file = tabfiles[i];
                String name = file.getName();
                if (name.startsWith(".")) {
                    //on saute les fichies .cache, .Trash etc...
                    continue;
                }
                if (file.isDirectory()) {
                    appendDir(type, file, prefix + name + "/");
                } else {
                    add(type, prefix + name);
                }
            }
        }

    }

}
