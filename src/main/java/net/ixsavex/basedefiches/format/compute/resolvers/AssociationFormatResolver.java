/*
 * Formats the documents attached to the current fiche, taken from the slave corpus when a slave
 * key is given, using one DocumentFormat; one method picks a single document by position, the
 * other appends documents until the builder refuses more.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.DocumentFormat;

public class AssociationFormatResolver extends AbstractFormatResolver {

    DocumentFormat documentFormat;


    public AssociationFormatResolver(DocumentFormat documentFormat, SubsetKey slaveCorpusKey) {
        super(slaveCorpusKey);
        this.documentFormat = documentFormat;
    }


    @Override
    public void getInPosition(PositionFormatBuilder builder) {
        Document[] array = getFichePointeur(builder).getDocumentArray();
        // checkPosition receives the document count and returns either the index to format or -1,
        // in which case nothing is set.
        int id = builder.checkPosition(array.length);
        if (id != -1) {
            builder.set(documentFormat.formatDocument(array[id]));
        }
    }


    @Override
    public void addInList(LimitFormatBuilder builder) {
        Document[] array = getFichePointeur(builder).getDocumentArray();
        int size = array.length;
        for (int i = 0; i < size; i++) {
            if (!builder.add(documentFormat.formatDocument(array[i]))) {
                break;
            }
        }
    }

}
