package net.ixsavex.basedefiches.selection;

import net.ixsavex.basedefiches.AddendaList;
import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Addenda;
import net.ixsavex.basedefiches.selection.util.MutableAddendaList;

/**
 * Selection of addenda, moved out of SelectionUtils: it rests on a base of several addenda
 * (AddendaList, Addenda) that the main record base does not have (it holds one document subset),
 * and nothing calls it. This file stays out of the build (README, left-out files).
 */
public class AddendaSelectionUtils {

    public static AddendaList getAddendaList(Basedefiches basedefiches, DocumentSelectOptions documentSelectOptions) {
        if (documentSelectOptions == null) {
            return basedefiches;
        }
        // Same rule as getThesaurusList: null options or a null array select every addenda, and an
        // empty array selects none.
        SubsetKey[] subsetKeyArray = documentSelectOptions.getAddendaKeyArray();
        if (subsetKeyArray == null) {
            return basedefiches;
        }
        MutableAddendaList addendaList = new MutableAddendaList();
        for (SubsetKey subsetKey : subsetKeyArray) {
            if (subsetKey == null) {
                continue;
            }
            if (subsetKey.isAddendaSubset()) {
                Addenda addenda = (Addenda) basedefiches.getSubset(subsetKey);
                if (addenda != null) {
                    addendaList.add(addenda);
                }
            }
        }
        return addendaList;
    }

}
