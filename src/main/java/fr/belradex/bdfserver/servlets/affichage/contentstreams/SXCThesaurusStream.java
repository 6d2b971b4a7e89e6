/*
 * Exports a thesaurus as an SXC spreadsheet, using the default table export built in the
 * constructor from the thesaurus parameter. handleResponse ignores the response code and always
 * writes this same export.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdf.misc.ThesaurusOOWriter;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.tableexport.thesaurus.ThesaurusTableExport;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.sxio.SXIO;

public class SXCThesaurusStream extends AffichageContentStream {

    ThesaurusTableExport thesaurusTableExport;

    public SXCThesaurusStream(BdfResponseParameters affichageResponseParameters) {
        super(affichageResponseParameters);
        thesaurusTableExport = ThesaurusTableExport.getDefault((Thesaurus) affichageResponseParameters.getParameter(BdfResponseParameters.THESAURUS_OBJ));
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        // The MIME type is set before the output stream is opened and the export is written into
        // it.
        response.setContentType(SXIO.getMimeType("sxc"));
        OutputStream outputStream = response.getOutputStream();
        ThesaurusOOWriter.exportSXC(outputStream, thesaurusTableExport);
    }

}
