/*
 * Formats the documents of a fiche's DocumentCroisementList, each through the given
 * DocumentFormat. In positional mode it supplies the one document at the requested index. In list
 * mode it appends the documents in order until the builder's limit is reached.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.DocumentCroisementList;
import net.ixsavex.basedefiches.format.compute.FormatSource;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.DocumentFormat;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;

public class AssociationFormatResolver extends AbstractFormatResolver {

    private DocumentFormat documentFormat;

    public AssociationFormatResolver(DocumentFormat documentFormat, SubsetKey documentCorpusKey) {
        super(documentCorpusKey);
        this.documentFormat = documentFormat;
    }

    @Override
    public void getInPosition(PositionFormatBuilder builder, FormatSource formatSource) {
        FichePointeur fichePointeur = getFichePointeur(formatSource);
        DocumentCroisementList documentCroisementList = fichePointeur.getDocumentCroisementList();
        // checkPosition returns an index inside this list when the requested position falls within
        // it. It returns -1 when the position lies beyond this list or is already resolved, and in
        // the beyond case the builder deducts this list's count from the position.
        int n = builder.checkPosition(documentCroisementList.getSubsetItemCount());
        if (n != -1) {
            builder.set(documentFormat.formatDocument(documentCroisementList.getDocument(n)));
        }
    }

    @Override
    public void addInList(LimitFormatBuilder builder, FormatSource formatSource) {
        FichePointeur fichePointeur = getFichePointeur(formatSource);
        DocumentCroisementList documentCroisementList = fichePointeur.getDocumentCroisementList();
        int size = documentCroisementList.getSubsetItemCount();
        for (int i = 0; i < size; i++) {
            // A false return from add means the builder's limit is reached, so the remaining
            // documents are not formatted.
            if (!builder.add(documentFormat.formatDocument(documentCroisementList.getDocument(i)))) {
                break;
            }
        }
    }

}
