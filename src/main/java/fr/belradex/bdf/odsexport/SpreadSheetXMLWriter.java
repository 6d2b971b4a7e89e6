/*
 * Base class for spreadsheet content writers. start opens, in order, the XML declaration, the
 * document content, the body and the spreadsheet. end closes them in reverse order, and subclasses
 * write their tables between the two calls through printTable.
 */
package fr.belradex.bdf.odsexport;

import java.io.IOException;

import net.ixsavex.opendocument.io.OdContentWriter;

public abstract class SpreadSheetXMLWriter extends OdContentWriter {
    
    public SpreadSheetXMLWriter () {
    }

    public void start() throws IOException {
         appendXMLDeclaration();
         openDocumentContent();
         openBody();
         openSpreadsheet();
    }
    
    public void end() throws IOException {
        closeSpreadsheet();
        closeBody();
        closeDocumentContent();
    }
    
    public abstract void printTable() throws IOException ;

}
