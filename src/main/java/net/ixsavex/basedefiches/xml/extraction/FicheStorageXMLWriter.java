/*
 * Writes a whole record (fiche) as an XML document for storage. The element is tagged with its
 * language, then an entete with title, subtitle, properties, informations and editors, then an
 * optional corpsdefiche with the main text and the annexes. Items go through a FicheItemXMLPart
 * and text blocks through a FicheBlockXMLPart, both bound to this writer so their output is
 * interleaved in call order. Nothing here calls setCompleteMode on the item part, so items are
 * written in its compact form.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;

import net.ixsavex.basedefiches.corpus.fiche.Annexe;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Information;
import net.ixsavex.basedefiches.corpus.fiche.Para;
import net.ixsavex.basedefiches.corpus.fiche.Propriete;
import net.ixsavex.util.xml.UtilXMLWriter;

public class FicheStorageXMLWriter extends UtilXMLWriter {

    private FicheItemXMLPart ficheItemXMLPart;
    private FicheBlockXMLPart ficheBlockXMLPart;

    public FicheStorageXMLWriter() {
        super();
        // Both parts write into this same writer, so each must be called between the matching open
        // and close tags emitted here.
        ficheItemXMLPart = new FicheItemXMLPart(this);
        ficheBlockXMLPart = new FicheBlockXMLPart(this);
    }

    public void appendFiche(Fiche fiche) throws IOException {
        startOpenTag("fiche");
        addXmlLangAttribute(fiche.getLangInteger());
        endOpenTag();
        addEntete(fiche);
        addCorpsdefiche(fiche);
        closeTag("fiche");
    }

    /**
     * Child order is fixed: titre, soustitre if any, every propriete, every information, then
     * redacteurs if any.
     */
    private void addEntete(Fiche fiche) throws IOException {
        openTag("entete");
        addSimpleElement("titre", fiche.getTitre());
        Para sousTitre = fiche.getSoustitre();
        if (sousTitre != null) {
            startOpenTag("soustitre");
            endOpenTag(false);
            ficheBlockXMLPart.addTextContentList(sousTitre);
            closeTag("soustitre", false, false);
        }
        int nb = fiche.getProprieteCount();
        for (int i = 0; i < nb; i++) {
            Propriete propriete = fiche.getPropriete(i);
            addPropriete(propriete);
        }
        nb = fiche.getInformationCount();
        for (int i = 0; i < nb; i++) {
            Information information = fiche.getInformation(i);
            addInformation(information);
        }
        FicheItemList redacteurs = fiche.getRedacteurs();
        if (redacteurs != null) {
            openTag("redacteurs");
            // Editor items are written with no input source, so an image among them would get no
            // base-url or album attributes.
            ficheItemXMLPart.addFicheItemList(redacteurs);
            closeTag("redacteurs");
        }
        closeTag("entete");
    }

    /**
     * A record with no texte and no annexes gets no corpsdefiche element at all. Otherwise texte,
     * when present, comes before the annexes in index order.
     */
    private void addCorpsdefiche(Fiche fiche) throws IOException {
        int nbAnnexes = fiche.getAnnexeCount();
        FicheBlockList texte = fiche.getTexte();
        if ((nbAnnexes == 0) && (texte == null)) {
            return;
        }
        this.openTag("corpsdefiche");
        if (texte != null) {
            this.openTag("texte");
            ficheBlockXMLPart.addFicheBlockList(texte);
            this.closeTag("texte");
        }
        for (int i = 0; i < nbAnnexes; i++) {
            Annexe annexe = fiche.getAnnexe(i);
            addAnnexe(annexe);
        }
        this.closeTag("corpsdefiche");
    }

    /**
     * One propriete element per property. Its type attribute comes from the field key and it wraps
     * exactly one item.
     */
    private void addPropriete(Propriete propriete) throws IOException {
        FicheItem ficheItem = propriete.getFicheItem();
        startOpenTag("propriete");
        addAttribute("type", propriete.getFieldKey().getTypeString());
        endOpenTag();
        ficheItemXMLPart.addFicheItem(ficheItem);
        closeTag("propriete");
    }


    /**
     * An information holds a list of items, so its element may contain several items, or none when
     * the list is empty.
     */
    private void addInformation(Information information) throws IOException {
        startOpenTag("information");
        addAttribute("type", information.getFieldKey().getTypeString());
        endOpenTag();
        ficheItemXMLPart.addFicheItemList(information);
        closeTag("information");
    }


    private void addAnnexe(Annexe annexe) throws IOException {
        startOpenTag("annexe");
        addAttribute("type", annexe.getFieldKey().getTypeString());
        endOpenTag();
        ficheBlockXMLPart.addFicheBlockList(annexe);
        closeTag("annexe");
    }

}
