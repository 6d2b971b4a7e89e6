/*
 * Builds the album include element of a fiche form. It resolves the album from the include key. It
 * then uses the croisement between the fiche's corpus and that album to pick the illustrations
 * linked to the current fiche, optionally keeping only those of one weight. Label and mandatory
 * flag come from ElementUtils.init before the illustrations are added.
 */
package fr.belradex.bdfserver.request.formimp.ficheform;

import fr.belradex.bdfserver.request.form.IncludeElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formimp.DefaultAlbumIncludeElement;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.IncludeKey;

/**
 * The illustrations of the album linked to the fiche (with the weight of the filter, if any); an
 * unknown album gives null.
 */
public class AlbumIncludeElementBuilder {

    private AlbumIncludeElementBuilder() {
    }

    public static IncludeElement toIncludeElement(FicheFormParameters ficheFormParameters, IncludeUI includeUI) {
        // Kept for its weight filter, which the loop below tests on each illustration.
        FilteredIncludeKey filteredIncludeKey = includeUI.getFiteredIncludeKey();
        IncludeKey includeKey = ElementUtils.getIncludeKey(includeUI);
        Basedefiches basedefiches = ficheFormParameters.getBdfServer().getBasedefiches();
        // The cast assumes that whatever subset is stored under this key is an Album.
        Album album = (Album) basedefiches.getSubset(includeKey.getSubsetKey());
        // No album under the key means no element, matching FicheForm's null for a component
        // absent from the form.
        if (album == null) {
            return null;
        }
        DefaultAlbumIncludeElement element = new DefaultAlbumIncludeElement(includeKey);
        ElementUtils.init(element, ficheFormParameters, includeUI);
        AbregeFiche abregeFiche = ficheFormParameters.getFichePointeur().getAbregeFiche();
        // Without an abrege there is no fiche to look up in the croisement, so the element is
        // returned with no illustrations.
        if (abregeFiche != null) {
            Croisement croisement = basedefiches.getCroisement(abregeFiche.getSubset().getSubsetKey(), album.getSubsetKey());
            // With no croisement between the fiche's corpus and the album, the element also stays
            // empty.
            if (croisement != null) {
                int length = album.getTicketLength();
                // Walks each ticket from 0 to getTicketLength() minus one; tickets with no
                // illustration are skipped.
                for (int i = 0; i < length; i++) {
                    Illustration illustration = (Illustration) album.getSubsetItemByTicket(i);
                    if (illustration == null) {
                        continue;
                    }
                    int poids = croisement.getPoids(abregeFiche.getSubset().getSubsetKey(), abregeFiche.getTicket(), album.getSubsetKey(), illustration.getTicket());
                    // Keeps an illustration only if it is linked, meaning weight above 0, and,
                    // when a weight filter is set, its weight equals the filter; with filter 2,
                    // weights 0, 1 and 2 keep only the last.
                    if ((poids > 0) && ((!filteredIncludeKey.hasPoidsFilter()) || (poids == filteredIncludeKey.getPoidsFilter()))) {
                        element.addIllustration(illustration);
                    }
                }
            }
        }
        return element;
    }

}
