/*
 * Builds the inverse view once, in the constructor: the working language is checked against the
 * thesaurus, then a lexie map of its labels is computed and shared by every output. handleResponse
 * writes that map directly as XML, turns its XML string into HTML through the inverse-thesaurus
 * transformation, or packs it into a spreadsheet archive whose content comes from the nested table
 * writer.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdf.odsexport.SpreadSheetXMLWriter;
import fr.belradex.bdf.odsexport.SpreadSheetZipEntrySource;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.misc.ThesaurusInverseFactory;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.opendocument.io.OdUtils;
import net.ixsavex.opendocument.io.OdZip;
import net.ixsavex.util.text.lexie.LexieMap;
import net.ixsavex.util.text.lexie.LexieSource;
import net.ixsavex.util.text.lexie.Occurence;
import net.ixsavex.util.text.lexie.TextLexieUnit;
import net.ixsavex.util.text.lexie.xml.LexieMapXMLWriter;
import net.ixsavex.util.xml.XMLDestination;
import net.ixsavex.util.xml.XMLDestinationFactory;

/**
 * Inverse view of a thesaurus: lexies built from its labels, each listing the keywords it comes
 * from. Output is XML (2060), HTML (2061) or an ODS spreadsheet (2068).
 */
public class InverseThesaurusStream extends AffichageContentStream {

    Thesaurus thesaurus;
    short contentStreamType;
    LexieMap lexieMap;

    public InverseThesaurusStream(BdfResponseParameters affichageResponseParameters) {
        super(affichageResponseParameters);
        // The thesaurus must be present under this key, because the constructor uses it straight
        // away.
        thesaurus = (Thesaurus) affichageResponseParameters.getParameter(BdfResponseParameters.THESAURUS_OBJ);
        contentStreamType = affichageResponseParameters.getResponseCode();
        int langInteger = affichageResponseParameters.getLocalisationInfo().getWorkingLangInteger();
        // The value returned by this check, not the raw working language, is the one used to build
        // the lexie map.
        langInteger = ThesaurusUtils.checkLangIntegerDisponibility(thesaurus, langInteger);
        lexieMap = ThesaurusInverseFactory.getLibelleLexieMap(thesaurus, langInteger);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        switch (contentStreamType) {
            case 2060:
                printXml(response);
                break;
            case 2061:
                // The map reaches the XSL path as an XML string, which printHtml wraps in a
                // reader.
                printHtml(response, LexieMapXMLWriter.getLexieMapXML(lexieMap, false), TransformationKey.INVERSETHESAURUS_TRANSFORMATIONKEY);
                break;
            case 2068:
                printOds(response);
                break;
        }
    }

    private void printXml(HttpServletResponse reponse) throws IOException {
        // The charset is set before getWriter so that the writer encodes in UTF-8.
        reponse.setContentType("text/xml;charset=UTF-8");
        PrintWriter pw = reponse.getWriter();
        XMLDestination xmlDestination = XMLDestinationFactory.newInstance(pw);
        LexieMapXMLWriter writer = new LexieMapXMLWriter(xmlDestination, 0);
        writer.appendXMLDeclaration();
        writer.appendLexieMap(lexieMap);
        pw.close();
    }

    private void printOds(HttpServletResponse response) throws IOException {
        // The same document type code 2 is used for the MIME type and for the zip, so the header
        // and the archive agree.
        response.setContentType(OdUtils.getMimeType((short) 2));
        OutputStream outputStream = response.getOutputStream();
        OdZip odZip = new OdZip();
        odZip.setOdtype((short) 2);
        LexieOdsWriter xmlWriter = new LexieOdsWriter(thesaurus, lexieMap, bdfServer);
        // The table writer supplies the content entry. odZip then writes the whole archive to the
        // response stream, which is closed afterwards.
        SpreadSheetZipEntrySource contentEntrySource = new SpreadSheetZipEntrySource(xmlWriter);
        odZip.setContentZipEntrySource(contentEntrySource);
        odZip.zip(outputStream);
        outputStream.close();
    }


    /**
     * Writes one table named after the thesaurus subset name. The optional idalpha column is
     * added in both the header and the data rows, so the columns stay aligned.
     */
    private static class LexieOdsWriter extends SpreadSheetXMLWriter {

        private LexieMap lexieMap;
        private BdfServer bdfServer;
        private Thesaurus thesaurus;
        /**
         * Computed once from the thesaurus and read by both the header row and each data row.
         */
        private boolean withIdalpha;

        LexieOdsWriter(Thesaurus thesaurus, LexieMap lexieMap, BdfServer bdfServer) {
            this.lexieMap = lexieMap;
            this.bdfServer = bdfServer;
            this.thesaurus = thesaurus;
            this.withIdalpha = ThesaurusUtils.isIdalphaType(thesaurus);
        }

        @Override
        public void printTable() throws IOException {
            String name = thesaurus.getSubsetKey().getSubsetName();
            openTable(name);
            printFirstRow();
            // Units are written in the order of the collated key map, with one group of rows for
            // each lexie unit.
            Iterator it = lexieMap.getCollatedKeyMap().values().iterator();
            while (it.hasNext()) {
                TextLexieUnit lexieUnit = (TextLexieUnit) it.next();
                printLexieUnit(lexieUnit);
            }
            closeTable();
        }

        /**
         * Writes one row per occurrence but skips an occurrence whose source equals the one just
         * before it, so only adjacent repeats are dropped. For sources A, A, B the unit gives two
         * rows: A with the canonical lexie in the first column, then B with that column empty. The
         * last column repeats the canonical lexie on every row.
         */
        private void printLexieUnit(TextLexieUnit lexieUnit) throws IOException {
            String canonical = lexieUnit.getCanonicalLexie();
            List list = lexieUnit.getOccurenceList();
            boolean premier = true;
            LexieSource previousLexieSource = null;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Occurence occurence = (Occurence) it.next();
                LexieSource lexieSource = occurence.getParsedLexieSource().getLexieSource();
                // The first occurrence is never skipped, because previousLexieSource starts as
                // null, so the first row written always carries the canonical lexie.
                if ((previousLexieSource != null) && previousLexieSource.equals(lexieSource)) {
                    continue;
                }
                previousLexieSource = lexieSource;
                openTableRow();
                if (premier) {
                    addStringTableCell(canonical);
                    premier = false;
                } else {
                    addEmptyTableCell();
                }
                addStringTableCell(lexieSource.getSourceText());
                // The source object must be a Motcle, because the cast fails for any other type.
                Motcle motcle = (Motcle) lexieSource.getSourceObject();
                addIntegerTableCell(motcle.getIdths());
                if (withIdalpha) {
                    addStringTableCell(motcle.getIdalpha());
                }
                addStringTableCell(canonical);
                closeTableRow();
            }
        }

        /**
         * The header names follow the data row order in printLexieUnit, so a column added there
         * must be added here in the same place.
         */
        private void printFirstRow() throws IOException {
            openTableRow();
            addStringTableCell("lexie");
            addStringTableCell("lib");
            addStringTableCell("idths");
            if (withIdalpha) {
                addStringTableCell("idalpha");
            }
            addStringTableCell("lexie_rep");
            closeTableRow();
        }

    }

}
