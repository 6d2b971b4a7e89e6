/*
 * Builds a StarOffice XML zip package in a fixed order: an uncompressed mimetype entry, then
 * content.xml, styles.xml and the manifest. write pulls the body text from the two source
 * interfaces and adds the declaration and root elements they ask for. It derives the mime type,
 * and from it the office:class, from the content's format name. Every IOException raised inside
 * becomes an SXIOException, and the stream is finished as a zip but left open for the caller.
 */
package net.ixsavex.util.sxio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes StarOffice XML documents (sxw, sxc, sxd, sxi): a zip holding mimetype (first, not
 * compressed), content.xml, styles.xml and META-INF/manifest.xml.
 */
public class SXIO {

    private final static String OFFICE_NS = "http://openoffice.org/2000/office";
    /**
     * Namespace declarations shared by the content and styles roots, so both parts bind the same
     * prefixes.
     */
    private final static String ROOT_ATTRIBUTES = "xmlns:office=\"" + OFFICE_NS + "\" xmlns:style=\"http://openoffice.org/2000/style\" xmlns:text=\"http://openoffice.org/2000/text\" xmlns:table=\"http://openoffice.org/2000/table\" xmlns:draw=\"http://openoffice.org/2000/drawing\" xmlns:fo=\"http://www.w3.org/1999/XSL/Format\" xmlns:svg=\"http://www.w3.org/2000/svg\" office:version=\"1.0\"";

    private SXIO() {
    }

    /**
     * "" for an extension that is no StarOffice XML format.
     */
    public static String getMimeType(String extension) {
        // Null is checked before the switch because switching on a null String throws
        // NullPointerException.
        if (extension == null) {
            return "";
        }
        switch (extension) {
            case "sxw":
                return "application/vnd.sun.xml.writer";
            case "sxc":
                return "application/vnd.sun.xml.calc";
            case "sxd":
                return "application/vnd.sun.xml.draw";
            case "sxi":
                return "application/vnd.sun.xml.impress";
            default:
                return "";
        }
    }

    /**
     * The output stream is finished as a zip but not closed.
     */
    public static void write(OutputStream outputStream, SXContentSource contentSource, SXStylesSource stylesSource) throws SXIOException {
        // An unknown format name gives an empty mime type, which is still written to the mimetype
        // entry and the manifest.
        String mimeType = getMimeType(contentSource.getFormatName());
        try {
            ZipOutputStream zip = new ZipOutputStream(outputStream);
            byte[] mimeTypeBytes = mimeType.getBytes(StandardCharsets.US_ASCII);
            ZipEntry mimeTypeEntry = new ZipEntry("mimetype");
            // ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry, so the
            // CRC32 is computed over the bytes first; putting this entry before any other makes it
            // the first in the archive.
            mimeTypeEntry.setMethod(ZipEntry.STORED);
            mimeTypeEntry.setSize(mimeTypeBytes.length);
            CRC32 crc = new CRC32();
            crc.update(mimeTypeBytes);
            mimeTypeEntry.setCrc(crc.getValue());
            zip.putNextEntry(mimeTypeEntry);
            zip.write(mimeTypeBytes);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("content.xml"));
            String encoding = contentSource.getEncoding();
            // Without an encoding from the source, UTF-8 is used for both the declaration text and
            // the bytes of the wrapper strings.
            if (encoding == null) {
                encoding = "UTF-8";
            }
            if (contentSource.needDeclaration()) {
                writeString(zip, "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n", encoding);
            }
            // needRootElement is asked again after writeContent, so a source must give the same
            // answer both times or the root tags will not match.
            if (contentSource.needRootElement()) {
                // Example: format sxc gives application/vnd.sun.xml.calc, whose suffix calc makes
                // office:class spreadsheet.
                writeString(zip, "<office:document-content " + ROOT_ATTRIBUTES + " office:class=\"" + getOfficeClass(mimeType) + "\">", encoding);
            }
            contentSource.writeContent(zip);
            if (contentSource.needRootElement()) {
                writeString(zip, "</office:document-content>", encoding);
            }
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("styles.xml"));
            // A string holds only the body of the styles (as StringSXContentSource the body of the
            // content), a file the whole styles.xml of an SX transformation directory.
            boolean stylesBody = (stylesSource instanceof StringSXStylesSource);
            // The styles wrapper uses the styles source's own encoding, independent of the one
            // chosen for content.xml.
            if (stylesBody) {
                writeString(zip, "<?xml version=\"1.0\" encoding=\"" + stylesSource.getEncoding() + "\"?>\n<office:document-styles " + ROOT_ATTRIBUTES + ">", stylesSource.getEncoding());
            }
            stylesSource.writeStyles(zip);
            if (stylesBody) {
                writeString(zip, "</office:document-styles>", stylesSource.getEncoding());
            }
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
            StringBuilder buf = new StringBuilder();
            buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            buf.append("<manifest:manifest xmlns:manifest=\"http://openoffice.org/2001/manifest\">");
            // The entry with full-path / carries the package mime type, while content.xml and
            // styles.xml are listed as text/xml.
            buf.append("<manifest:file-entry manifest:media-type=\"").append(mimeType).append("\" manifest:full-path=\"/\"/>");
            buf.append("<manifest:file-entry manifest:media-type=\"text/xml\" manifest:full-path=\"content.xml\"/>");
            buf.append("<manifest:file-entry manifest:media-type=\"text/xml\" manifest:full-path=\"styles.xml\"/>");
            buf.append("</manifest:manifest>");
            // The manifest is written in UTF-8 to match its own declaration, whatever the sources'
            // encodings.
            writeString(zip, buf.toString(), "UTF-8");
            zip.closeEntry();
            // finish writes the zip central directory without closing outputStream.
            zip.finish();
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }

    private static String getOfficeClass(String mimeType) {
        // Chosen by the suffix of the mime type; an empty mime type ends with none of these and
        // yields text.
        if (mimeType.endsWith("calc")) {
            return "spreadsheet";
        } else if (mimeType.endsWith("draw")) {
            return "drawing";
        } else if (mimeType.endsWith("impress")) {
            return "presentation";
        } else {
            return "text";
        }
    }

    /**
     * getBytes with a charset name throws UnsupportedEncodingException, an IOException, for an
     * unknown encoding, which write turns into SXIOException.
     */
    private static void writeString(OutputStream outputStream, String s, String encoding) throws IOException {
        outputStream.write(s.getBytes(encoding));
    }

}
