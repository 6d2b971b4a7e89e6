package net.ixsavex.basedefiches.scrutariexport;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;

/**
 * Export definition of one corpus: the complements (FieldKey or FilteredIncludeKey, in their
 * order) and the key of the date (IncludeKey.DATE_CREATION, IncludeKey.DATE_MODIFICATION or the
 * FieldKey of a datation field). The date is the creation date until set.
 */
public class CorpusExportDef {

    private final SubsetKey corpusKey;
    private final List<Object> complementKeyList = new ArrayList<Object>();
    private Object dateKey = IncludeKey.DATE_CREATION;

    public CorpusExportDef(SubsetKey corpusKey) {
        this.corpusKey = corpusKey;
    }

    public SubsetKey getCorpusKey() {
        return corpusKey;
    }

    public List<Object> getComplementKeyList() {
        return complementKeyList;
    }

    public void addComplementKey(Object complementKey) {
        complementKeyList.add(complementKey);
    }

    public Object getDateKey() {
        return dateKey;
    }

    public void setDateKey(Object dateKey) {
        this.dateKey = dateKey;
    }

    /**
     * Parses a date key: "date_creation", "date_modification" or the string of a FieldKey. Any
     * other string gives null.
     */
    public static Object parseDateKey(String dateKeyString) {
        if (dateKeyString.equals(IncludeKey.DATE_CREATION.toString())) {
            return IncludeKey.DATE_CREATION;
        }
        if (dateKeyString.equals(IncludeKey.DATE_MODIFICATION.toString())) {
            return IncludeKey.DATE_MODIFICATION;
        }
        try {
            return FieldKey.parse(dateKeyString);
        } catch (ParseException pe) {
            return null;
        }
    }

}
