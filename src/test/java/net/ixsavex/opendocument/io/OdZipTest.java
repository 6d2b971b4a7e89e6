/*
 * Builds an OpenDocument spreadsheet zip in memory with OdZip, supplying content.xml through a
 * callback that drives OdContentWriter, then unzips the bytes and checks each entry. OdZip
 * produces the manifest and styles entries itself, and the callback only writes into the stream it
 * is handed. The second test shows that zip throws SwitchException for a type OdZip has no
 * manifest for.
 */
package net.ixsavex.opendocument.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.xml.XMLDestinationFactory;

import org.apache.commons.io.IOUtils;
import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OdZipTest {

    @Test
    public void spreadsheetWrittenAndReadBack() throws Exception {
        OdZip odZip = new OdZip();
        odZip.setOdtype(OdUtils.OD_SPREADSHEET);
        // The callback receives the output stream for the content entry. The writer is flushed at
        // the end because OutputStreamWriter buffers, and unflushed characters would not reach the
        // entry.
        odZip.setContentZipEntrySource(outputStream -> {
            Writer writer = new OutputStreamWriter(outputStream, "UTF-8");
            OdContentWriter contentWriter = new OdContentWriter();
            contentWriter.setXmlDestination(XMLDestinationFactory.newInstance(writer));
            // Each open call is matched by a close call in reverse order: document content, body,
            // spreadsheet, table, row.
            contentWriter.appendXMLDeclaration();
            contentWriter.openDocumentContent();
            contentWriter.openBody();
            contentWriter.openSpreadsheet();
            contentWriter.openTable("libs");
            contentWriter.openTableRow();
            // The string mixes é, & and <, so reading it back checks both markup escaping and
            // UTF-8 encoding.
            contentWriter.addStringTableCell("é & <b>");
            contentWriter.addIntegerTableCell(42);
            contentWriter.addEmptyTableCell();
            contentWriter.closeTableRow();
            contentWriter.closeTable();
            contentWriter.closeSpreadsheet();
            contentWriter.closeBody();
            contentWriter.closeDocumentContent();
            writer.flush();
        });
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        odZip.zip(baos);
        Map<String, byte[]> entries = new HashMap<String, byte[]>();
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(baos.toByteArray()));
        ZipEntry entry;
        // ZipInputStream signals end of stream at the end of the current entry, so toByteArray
        // reads exactly one entry's bytes per loop.
        while ((entry = zis.getNextEntry()) != null) {
            entries.put(entry.getName(), IOUtils.toByteArray(zis));
        }
        // Three entries: the manifest, styles.xml and content.xml.
        Assert.assertEquals(3, entries.size());
        Assert.assertTrue(new String(entries.get("META-INF/manifest.xml"), "UTF-8").contains("application/vnd.oasis.opendocument.spreadsheet"));
        // styles.xml is only parsed, so it is checked for being well-formed XML and nothing more.
        parse(entries.get("styles.xml"));
        Document content = parse(entries.get("content.xml"));
        Element table = (Element) content.getElementsByTagNameNS("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "table").item(0);
        Assert.assertEquals("libs", table.getAttributeNS("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "name"));
        NodeList cells = table.getElementsByTagNameNS("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "table-cell");
        Assert.assertEquals(3, cells.getLength());
        Assert.assertEquals("é & <b>", cells.item(0).getTextContent().trim());
        // The integer cell carries 42 in its office:value attribute.
        Assert.assertEquals("42", ((Element) cells.item(1)).getAttributeNS("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "value"));
    }

    @Test(expected = SwitchException.class)
    public void unknownTypeHasNoManifest() throws Exception {
        OdZip odZip = new OdZip();
        odZip.setOdtype(OdUtils.OD_CHART);
        odZip.zip(new ByteArrayOutputStream());
    }

    private static Document parse(byte[] bytes) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
    }

}
