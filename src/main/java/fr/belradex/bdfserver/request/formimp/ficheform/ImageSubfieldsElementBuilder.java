/*
 * Builds an image field element. Label and mandatory flag come first. The subfields are then
 * filled from the current value. Last, the base url and, when the options point to an album, that
 * album are set for choosing an illustration.
 */
package fr.belradex.bdfserver.request.formimp.ficheform;

import fr.belradex.bdfserver.request.form.CorpusFieldElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formimp.DefaultImageFieldElement;
import fr.belradex.bdfserver.ui.corpus.FieldUI;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.corpus.fiche.Image;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptions;

/**
 * An image split into src, alt and title, with the base url and the album of the field options.
 */
public class ImageSubfieldsElementBuilder {

    private ImageSubfieldsElementBuilder() {
    }

    public static CorpusFieldElement toCorpusFieldElement(FicheFormParameters ficheFormParameters, FieldUI fieldUI) {
        CorpusField corpusField = fieldUI.getCorpusField();
        DefaultImageFieldElement element = new DefaultImageFieldElement(corpusField);
        ElementUtils.init(element, ficheFormParameters, fieldUI);
        Object value = ElementUtils.getValue(ficheFormParameters, fieldUI);
        // A full Image fills src, alt and title; a plain Item fills only src with its value,
        // leaving alt and title as the element sets them.
        if (value instanceof Image) {
            Image image = (Image) value;
            element.setSrc(image.getSrc());
            element.setAlt(image.getAlt());
            element.setTitle(image.getTitle());
        } else if (value instanceof Item) {
            element.setSrc(((Item) value).getValue());
        }
        // The base url comes straight from the field options for relative sources.
        element.setBaseUrl(corpusField.getStringOption(FieldOptions.BASEURL_OPTION));
        Object albumKey = corpusField.getOption(FieldOptions.ALBUMKEY_OPTION);
        // The option must be a SubsetKey; a missing option or one of another type leaves the album
        // unset.
        if (albumKey instanceof SubsetKey) {
            Subset album = ficheFormParameters.getBdfServer().getBasedefiches().getSubset((SubsetKey) albumKey);
            // A key naming no subset, or a subset that is not an Album, also leaves the album
            // unset.
            if (album instanceof Album) {
                element.setAlbum((Album) album);
            }
        }
        return element;
    }

}
