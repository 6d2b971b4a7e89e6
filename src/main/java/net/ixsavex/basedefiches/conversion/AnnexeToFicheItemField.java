/*
 * Flattens a fiche's texte or an annexe into a list of plain text items and stores them in a
 * propriete or information field of the same fiche. convertContent picks the source blocks, and
 * getFicheItemList formats each block to strings through FicheBlockFormat, keeping the non-empty
 * ones as Items. The result then goes to the destination. Warnings about lost structure or extra
 * items are written to the inherited process log.
 */
package net.ixsavex.basedefiches.conversion;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheItemList;

import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlock;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Information;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.P;
import net.ixsavex.basedefiches.corpus.fiche.Propriete;
import net.ixsavex.basedefiches.corpus.fiche.S;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.format.patterns.FicheBlockFormat;

public class AnnexeToFicheItemField extends FicheConverter {

    FieldKey sourceKey;
    FieldKey destinationKey;

    public AnnexeToFicheItemField(FieldKey sourceKey, FieldKey destinationKey) {
        this.sourceKey = sourceKey;
        this.destinationKey = destinationKey;
    }

    void convertContent(AbregeFiche abregeFiche, Fiche fiche) {
        FicheBlockList source;
        if (sourceKey.equals(FieldKey.TEXTE)) {
            source = fiche.getTexte();
        } else {
            source = fiche.getAnnexe(sourceKey);
        }
        if ((source == null) || (source.getFicheBlockCount() == 0)) {
            return;
        }
        // Blocks can format to only empty strings, so a non-empty source may still yield no items;
        // that case also leaves the destination unchanged.
        FicheItemList list = getFicheItemList(source);
        int size = list.getFicheItemCount();
        if (size == 0) {
            return;
        }
        // A propriete holds one item, so only the first is kept; with three items, item 0 is
        // stored and one warning naming the source key is logged.
        if (destinationKey.isProprieteFieldKey()) {
            FicheItem ficheItem = list.getFicheItem(0);
            fiche.setPropriete(destinationKey, ficheItem);
            if (list.getFicheItemCount() > 1) {
                addLog("WRN", "warning_ficheblock_size", sourceKey.toString());
            }
        } else {
            fiche.setInformation(destinationKey, list);
        }
    }

    FicheItemList getFicheItemList(FicheBlockList ficheBlockList) {
        MutableFicheItemList result = new MutableFicheItemList();
        // These flags record whether any block is not a paragraph and whether any paragraph
        // contains an S; each causes at most one warning after the loop, however many blocks
        // match.
        boolean withNoP = false;
        boolean containsS = false;
        int size = ficheBlockList.getFicheBlockCount();
        for (int i = 0; i < size; i++) {
            FicheBlock ficheBlock = ficheBlockList.getFicheBlock(i);
            if (!(ficheBlock instanceof P)) {
                withNoP = true;
            } else {
                // Once an S has been seen, later paragraphs are not scanned again.
                if (!containsS) {
                    P prg = (P) ficheBlock;
                    List contentList = prg.getContentList();
                    for (Object obj : contentList) {
                        if (obj instanceof S) {
                            containsS = true;
                        }
                    }
                }
            }
            List<String> list = FicheBlockFormat.formatFicheBlock(ficheBlock);
            for (String s : list) {
                if (s.length() > 0) {
                    result.addFicheItem(new Item(s));
                }
            }
        }
        if (withNoP) {
            addLog("WRN", "warning_contains_special_ficheblock", null);
        }
        if (containsS) {
            addLog("WRN", "warning_contains_s", null);
        }
        return result;
    }

}
