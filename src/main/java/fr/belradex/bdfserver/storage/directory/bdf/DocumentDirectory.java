/*
 * Manages the on-disk folder of one addenda document, identified by an integer id, whose files are
 * named doc.<extension> inside a path grouped by thousands of ids. Static helpers build a
 * DocumentDirectory either from an id via getPath or by scanning the existing group folders in
 * getDocumentFileList. Instance methods then read, write, link or delete the doc.* files through
 * getFile, and getDocumentInfo summarises the folder as a DocumentInfo that pairs each extension
 * with its file length. Storage failures surface as BdfStorageException, and bad arguments raise
 * IllegalArgumentException.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.storage.BdfStorageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.AssociationUtils;
import net.ixsavex.util.io.FileUtils;
import net.ixsavex.util.io.IOUtils;

public class DocumentDirectory {

    private int idaddenda;
    private File dir;

    private DocumentDirectory(File dir, int id) {
        this.dir = dir;
        this.idaddenda = id;
    }

    public InputStream getInputStream(String extension) {
        File file = getFile(extension);
        // A missing file gives null rather than an exception, so callers must check the result;
        // the caller owns the returned stream and must close it.
        if (!file.exists()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (IOException ioe) {
            throw new BdfStorageException("file : " + file.getAbsolutePath(), ioe);
        }
    }

    /**
     * Runs the system ln command on the canonical paths, adding -s for a symbolic link. Returns
     * false when no doc file exists for this extension, and true once the process is started,
     * without waiting for it to finish.
     */
    public boolean linkTo(String extension, File newFile, boolean symbolicLink) throws IOException {
        File file = getFile(extension);
        if (!file.exists()) {
            return false;
        }
        // arguments passed separately so that paths containing spaces stay whole
        List<String> command = new ArrayList<String>();
        command.add("ln");
        if (symbolicLink) {
            command.add("-s");
        }
        command.add(file.getCanonicalPath());
        command.add(newFile.getCanonicalPath());
        Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
        return true;
    }

    public long saveInputStream(String extension, InputStream is) {
        // The extension is checked before any file is created, since it becomes part of the file
        // name doc.<extension>.
        if (!AssociationUtils.validateExtension(extension)) {
            throw new IllegalArgumentException("wrong extension value = " + extension);
        }
        File file = getFile(extension);
        // Creates the whole chain of group folders on the first save for this id.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            OutputStream os = new FileOutputStream(file);
            try {
                // Returns the count from IOUtils.copy, widened to long. The input stream is also
                // closed here, even when copying fails, so the caller gives up ownership of it.
                int length = IOUtils.copy(is, os);
                return length;
            } finally {
                // The nested try/finally still closes the output stream when closing the input
                // stream throws.
                try {
                    is.close();
                } finally {
                    os.close();
                }
            }
        } catch (IOException ioe) {
            throw new BdfStorageException("file : " + file.getAbsolutePath(), ioe);
        }
    }

    public boolean delete() {
        try {
            if (dir.exists()) {
                // Removes the folder with all its doc files; returns false when the folder was
                // already absent.
                FileUtils.forceDelete(dir);
                return true;
            }
            return false;
        } catch (IOException e) {
            throw new BdfStorageException(e);
        }
    }

    public boolean delete(String extension) {
        File file = getFile(extension);
        if (!file.exists()) {
            return false;
        }
        return file.delete();
    }


    public static DocumentDirectory getDocumentDirectory(BdfDirectories bdfDirectories, int idaddenda) {
        File dir = new File(bdfDirectories.getBaseDirectory(), getPath(idaddenda));
        return new DocumentDirectory(dir, idaddenda);
    }

    public DocumentInfo getDocumentInfo() {
        // listFiles returns null when the folder does not exist, so this method then returns null;
        // it also returns null when no file qualifies.
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        DocumentInfo documentInfo = null;
        String prefix = "doc.";
        int prefixLength = prefix.length();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                continue;
            }
            String name = file.getName();
            // A name must be longer than "doc." so that the extension is never empty; for example
            // doc.pdf yields the extension pdf.
            if (name.length() <= prefixLength) {
                continue;
            }
            if (name.startsWith(prefix)) {
                long length = file.length();
                String extension = name.substring(prefixLength);
                try {
                    // The first valid file creates the DocumentInfo. An IllegalArgumentException
                    // from an invalid extension, a negative length or an id below 1 only skips
                    // that file.
                    if (documentInfo == null) {
                        documentInfo = new DocumentInfo(idaddenda, extension, length);
                    } else {
                        documentInfo.add(extension, length);
                    }
                } catch (IllegalArgumentException iae) {
                }
            }
        }
        return documentInfo;
    }

    /**
     * Groups ids by thousands: id 42 gives .../x/d.000/42, id 1234 gives d.001/1234 and id 23456
     * gives d.023/23456; from 100000 up no padding is added, so 123456 gives d.123/123456.
     */
    public static String getPath(int idaddenda) {
        StringBuilder buf = new StringBuilder();
        buf.append("basedefiches");
        buf.append(File.separatorChar);
        buf.append(SubsetKey.categoryToString((short) 4));
        buf.append(File.separatorChar);
        buf.append("x");
        buf.append(File.separatorChar);
        buf.append("d.");
        if (idaddenda < 1000) {
            buf.append("000");
        } else {
            if (idaddenda < 10000) {
                buf.append("00");
            } else if (idaddenda < 100000) {
                buf.append("0");
            }
            buf.append(idaddenda / 1000);
        }
        buf.append(File.separatorChar);
        buf.append(idaddenda);
        return buf.toString();
    }

    public static List<DocumentDirectory> getDocumentFileList(BdfDirectories bdfDirectories) {
        List<DocumentDirectory> list = new ArrayList<DocumentDirectory>();
        File dir = new File(bdfDirectories.getBaseDirectory(), "basedefiches" + File.separator + SubsetKey.categoryToString((short) 4) + File.separator + "x");
        // Returns an empty list when the x folder is missing or is not a directory.
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                return list;
            }
        } else {
            return list;
        }
        File[] dirUne = dir.listFiles();
        int lengthUne = dirUne.length;
        for (int i = 0; i < lengthUne; i++) {
            File fileUne = dirUne[i];
            if (fileUne.isDirectory()) {
                String nameUne = fileUne.getName();
                // Only d.<number> folders are scanned; a name such as "d." or "d.abc" fails
                // parseInt and is skipped.
                if ((nameUne.length() >= 2) && (nameUne.startsWith("d."))) {
                    try {
                        int numberUne = Integer.parseInt(nameUne.substring(2));
                        addDocumentFile(list, fileUne, numberUne);
                    } catch (NumberFormatException nfe) {
                    }
                }
            }
        }
        return list;
    }

    private static void addDocumentFile(List<DocumentDirectory> list, File dir, int directoryNumber) {
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                String name = file.getName();
                String error = null;
                try {
                    int idaddenda = Integer.parseInt(name);
                    // An id is accepted only in its own group folder: id/1000 must equal the
                    // folder number, so ids below 1000 belong only to d.000. For example, 2500 in
                    // d.002 is kept, but 2500 in d.003, or 0 anywhere, prints an error;
                    // non-numeric names are skipped silently.
                    if (idaddenda < 1) {
                        error = "idaddenda < 1 (directoryNumber = " + directoryNumber;
                    } else if (((idaddenda >= 1000) || (directoryNumber == 0)) && (idaddenda / 1000 == directoryNumber)) {
                        DocumentDirectory documentDirectory = new DocumentDirectory(file, idaddenda);
                        list.add(documentDirectory);
                    } else {
                        error = "Wrong range : idaddenda = " + idaddenda + " / directoryNumber = " + directoryNumber;
                    }
                } catch (NumberFormatException nfe) {
                }
                if (error != null) {
                    System.out.println(error);
                }
            }
        }
    }

    private File getFile(String extension) {
        return new File(dir, "doc." + extension);
    }


    /**
     * Extensions and lengths are kept in two parallel lists, with index i of one matching index i
     * of the other; both getters return new arrays in that order.
     */
    public static class DocumentInfo {

        private int idaddenda;
        private List<String> extensionList = new ArrayList<String>();
        private List<Long> lengthList = new ArrayList<Long>();

        public DocumentInfo(int idaddenda, String extension, long length) {
            if (idaddenda < 1) {
                throw new IllegalArgumentException("id < 1");
            }
            this.idaddenda = idaddenda;
            add(extension, length);
        }

        public int getIdaddenda() {
            return idaddenda;
        }

        public String[] getExtensionArray() {
            return extensionList.toArray(new String[extensionList.size()]);
        }

        public long[] getLengthArray() {
            int length = lengthList.size();
            long[] longArray = new long[length];
            for (int i = 0; i < length; i++) {
                longArray[i] = lengthList.get(i);
            }
            return longArray;
        }

        /**
         * Extensions are compared in lower case, so doc.PDF and doc.pdf become one entry, pdf,
         * holding the length of whichever file was added last.
         */
        private void add(String extension, long length) {
            if (length < 0) {
                throw new IllegalArgumentException("filelength < 0");
            }
            if (!AssociationUtils.validateExtension(extension)) {
                throw new IllegalArgumentException("invalid extension");
            }
            String lowerCaseExtension = extension.toLowerCase();
            boolean exists = false;
            for (int i = 0; i < extensionList.size(); i++) {
                if (extensionList.get(i).equals(lowerCaseExtension)) {
                    lengthList.set(i, length);
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                extensionList.add(lowerCaseExtension);
                lengthList.add(length);
            }
        }

    }

}
