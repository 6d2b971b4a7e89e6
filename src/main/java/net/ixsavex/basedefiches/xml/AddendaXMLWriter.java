package net.ixsavex.basedefiches.xml;

import java.io.IOException;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.util.xml.UtilXMLWriter;


/**
 * Writes the basename of each document of the document subset; DocumentSubsetDOMReader reads it
 * back. The versions are known from the stored files.
 */
public class AddendaXMLWriter extends UtilXMLWriter {

    public AddendaXMLWriter() {
    }

    public void appendAddenda(DocumentSubset documentSubset) throws IOException {
        openTag("addenda");
        int length = documentSubset.getTicketLength();
        for (int i = 0; i < length; i++) {
            Document document = (Document) documentSubset.getSubsetItemByTicket(i);
            if (document != null) {
                startOpenTag("document");
                addAttribute("id", document.getIdsubset());
                addAttribute("basename", document.getBasename());
                closeEmptyTag();
            }
        }
        closeTag("addenda");
    }

}
