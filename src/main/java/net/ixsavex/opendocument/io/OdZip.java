/*
 * Writes an OpenDocument package as a zip with three entries in fixed order:
 * META-INF/manifest.xml, content.xml and styles.xml. Callers set the kind and optional content and
 * styles sources, then call zip. A bundled empty XML resource replaces each unset source. The
 * inner Zipper owns the ZipOutputStream for one run and reads the outer fields, so a manifest
 * exists only for the text and spreadsheet kinds and any other kind makes zip throw
 * SwitchException.
 */
package net.ixsavex.opendocument.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.io.IOUtils;

/**
 * Construction d'un fichier ODxxx.
 */
public class OdZip {

    private ZipEntrySource contentZipEntrySource;
    private ZipEntrySource stylesZipEntrySource;
    /**
     * The default is text, so a caller that never calls setOdtype gets the text manifest.
     */
    private short odType = OdUtils.OD_TEXT;

    public OdZip() {
    }

    public void setOdtype(short odType) {
        this.odType = odType;
    }

    public void setContentZipEntrySource(ZipEntrySource contentZipEntrySource) {
        this.contentZipEntrySource = contentZipEntrySource;
    }

    public void setStylesZipEntrySource(ZipEntrySource stylesZipEntrySource) {
        this.stylesZipEntrySource = stylesZipEntrySource;
    }

    public void zip(OutputStream stream) throws IOException {
        ZipOutputStream ecriturezip = new ZipOutputStream(stream);
        Zipper zipper = new Zipper(ecriturezip);
        zipper.zip();
        // Closing the ZipOutputStream finishes the archive and also closes the caller's stream.
        ecriturezip.close();
    }



    private class Zipper {

        ZipOutputStream zip;

        Zipper(ZipOutputStream zipOutputStream) {
            zip = zipOutputStream;
        }

        /**
         * Each step opens, fills and closes its own entry before the next one starts, because
         * ZipOutputStream writes one entry at a time.
         */
        void zip() throws IOException {
            zipManifest();
            zipContent();
            zipStyles();
        }

        private void zipManifest() throws IOException {
            ZipEntry zipEntry = new ZipEntry("META-INF/manifest.xml");
            zip.putNextEntry(zipEntry);
            // The manifest is picked by odType only after its entry is opened, so an unsupported
            // kind fails partway through the archive.
            InputStream inputStream = getManifestStream();
            IOUtils.copy(inputStream, zip);
            inputStream.close();
            zip.closeEntry();
        }

        private void zipContent() throws IOException {
            ZipEntry zipEntry = new ZipEntry("content.xml");
            zip.putNextEntry(zipEntry);
            // A set source writes straight into the zip stream, and otherwise the bundled
            // empty-content.xml is copied in.
            if (contentZipEntrySource != null) {
                contentZipEntrySource.writeEntry(zip);
            } else {
                InputStream inputStream = getResourceStream("empty-content.xml");
                IOUtils.copy(inputStream, zip);
                inputStream.close();
            }
            zip.closeEntry();
        }

        private void zipStyles() throws IOException {
            ZipEntry zipEntry = new ZipEntry("styles.xml");
            zip.putNextEntry(zipEntry);
            if (stylesZipEntrySource != null) {
                stylesZipEntrySource.writeEntry(zip);
            } else {
                InputStream inputStream = getResourceStream("empty-styles.xml");
                IOUtils.copy(inputStream, zip);
                inputStream.close();
            }
            zip.closeEntry();
        }
    }

    private InputStream getResourceStream(String name) {
        // The relative name resolves against the package of this object's class. A missing file
        // raises InternalResourceException instead of returning null.
        InputStream inputStream = getClass().getResourceAsStream("resources/" + name);
        if (inputStream == null) {
            throw new InternalResourceException("resources/" + name);
        }
        return inputStream;
    }

    private InputStream getManifestStream() {
        String resourceName = null;
        switch (odType) {
            case OdUtils.OD_TEXT:
                resourceName = "manifest-text.xml";
                break;
            case OdUtils.OD_SPREADSHEET:
                resourceName = "manifest-spreadsheet.xml";
                break;
            default:
                throw new SwitchException("unknown odType = " + odType);
        }
        return getResourceStream(resourceName);
    }




}
