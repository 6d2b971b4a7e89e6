/*
 * Writes a document and each of its versions as XML through the shared XMLWriter. addDocument
 * optionally wraps the versions in an element named by the document's filter and calls addVersion
 * once per version. addVersion writes the rounded file size as a raw value and unit, then calls
 * addSizeLib for one localized size label per format locale. The labels use the localisation lists
 * of the ExtractionContext given at construction.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;
import java.text.NumberFormat;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.FileLength;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.extraction.DocumentExtractInfo;
import net.ixsavex.basedefiches.extraction.ExtractionContext;
import net.ixsavex.basedefiches.extraction.api.DocumentFilter;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

public class DocumentXMLPart extends XMLPart {

    /**
     * Read on every addSizeLib call to get the format locales and their integer codes, so label
     * output follows the context's current lists.
     */
    private ExtractionContext extractionContext;


    public DocumentXMLPart(XMLWriter xmlWriter, ExtractionContext extractionContext) {
        super(xmlWriter);
        this.extractionContext = extractionContext;
    }


    public void addDocument(DocumentExtractInfo documentExtractInfo) throws IOException {
        DocumentFilter documentFilter = documentExtractInfo.getDocumentFilter();
        Document document = documentExtractInfo.getDocument();
        // A null tag name writes the versions straight into the enclosing element, with no wrapper
        // and no basename attribute.
        String tagName = documentFilter.getTagName();
        if (tagName != null) {
            startOpenTag(tagName);
            addAttribute("basename", document.getBasename());
            endOpenTag();
        }
        int versionCount = document.getVersionCount();
        for (int i = 0; i < versionCount; i++) {
            Version version = document.getVersion(i);
            addVersion(version);
        }
        if (tagName != null) {
            closeTag(tagName);
        }
    }

    private void addVersion(Version version) throws IOException {
        FileLength fileLength = version.getFileLength();
        float value = fileLength.getRoundedValue();
        int roundType = fileLength.getRoundType();
        // round type 1 means the value is expressed in kibioctets, otherwise in mebioctets
        boolean isKibi = (roundType == 1);
        startOpenTag("version");
        addAttribute("extension", version.getVersionName().getExtension());
        endOpenTag();
        startOpenTag("size");
        // String.valueOf ignores locale, so a rounded value of 2.5 is always written "2.5" here,
        // while the lib elements below carry the localized forms.
        addAttribute("value", String.valueOf(value));
        addAttribute("unit", (isKibi) ? "Ki" : "Mi");
        endOpenTag();
        // The lib elements are written between the opening of size and closeTag("size"), so they
        // end up as children of size.
        addSizeLib(value, isKibi);
        closeTag("size");
        closeTag("version");
    }


    private void addSizeLib(float value, boolean isKibi) throws IOException {
        LocalisationLists localisationLists = extractionContext.getLocalisationLists();
        int localeCount = localisationLists.getFormatLocaleCount();
        NumberFormat numberFormat;
        int localeInteger;
        StringBuilder argBuf = new StringBuilder();
        for (int i = 0; i < localeCount; i++) {
            localeInteger = localisationLists.getFormatLocaleInteger(i);
            // A fresh NumberFormat is taken for each locale, so 2.5 becomes "2,5" under a French
            // locale and "2.5" under an English one, followed by a space and the localized unit.
            numberFormat = NumberFormat.getInstance(localisationLists.getFormatLocale(i));
            // The builder is reused across locales, so it must be emptied or each label would also
            // hold the text of the previous locales.
            argBuf.setLength(0);
            argBuf.append(numberFormat.format(value));
            argBuf.append(' ');
            if (isKibi) {
                argBuf.append(LocalisationUtils.getKibiOctet(localeInteger));
            } else {
                argBuf.append(LocalisationUtils.getMebiOctet(localeInteger));
            }
            // Gives one lib element per format locale, keyed by its integer code; with zero format
            // locales no label is written at all.
            XMLUtils.addLibElement(this, localeInteger, argBuf.toString());
        }
    }




}
