/*
 * Writes files and directory trees into one shared zip stream, naming each entry by a caller-given
 * prefix plus the file's name. Directories recurse, adding their name and a slash to the prefix.
 * Calls append entries in order, and close must come last to finish the archive.
 */
package net.ixsavex.util.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zipper {


    ZipOutputStream zipOutput;

    public Zipper(ZipOutputStream zipOutput) {
        this.zipOutput = zipOutput;
    }

    public Zipper(File pathtoZip) throws IOException {
        zipOutput = new ZipOutputStream(new FileOutputStream(pathtoZip));
    }

    public void zipDirectory(File dir, String pathinzip) throws IOException {
        // For example, prefix "a/" and a directory "b" put its contents under "a/b/"; an empty
        // prefix puts them at the archive root.
        String newpathinzip = new StringBuffer().append(pathinzip).append(dir.getName()).append("/").toString();
        File[] files = dir.listFiles();
        // An empty directory gets its own slash-ending entry so it still appears; non-empty
        // directories get no entry of their own.
        if (files.length == 0) {
            ZipEntry entry = new ZipEntry(newpathinzip);
            zipOutput.putNextEntry(entry);
            zipOutput.closeEntry();
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isDirectory()) {
                zipDirectory(f, newpathinzip);
            } else {
                zipFile(f, newpathinzip);
            }
        }

    }

    public void zipFile(File file, String pathinzip) throws IOException {
        InputStream input = new FileInputStream(file);
        try {
            ZipEntry entry = new ZipEntry(new StringBuffer().append(pathinzip).append(file.getName()).toString());
            zipOutput.putNextEntry(entry);
            byte[] buffer = new byte[1004];
            int indexRead;
            while ((indexRead = input.read(buffer)) != -1) {
                zipOutput.write(buffer, 0, indexRead);
            }
        } finally {
            input.close();
        }
        zipOutput.closeEntry();

    }

    /**
     * Closing writes the zip's central directory and closes the underlying stream, so entries
     * added earlier only form a readable archive after this call.
     */
    public void close() throws IOException {
        zipOutput.close();
    }

}
