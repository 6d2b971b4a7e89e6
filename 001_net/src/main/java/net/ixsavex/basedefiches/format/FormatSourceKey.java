package net.ixsavex.basedefiches.format;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.util.exceptions.SwitchException;

/**
 * Names the source a format reads from. Exactly one of the field key, subfield key or filtered
 * include key is set, chosen by the constructor used. The slave corpus key is optional in every
 * case.
 */
public class FormatSourceKey {

    private FieldKey fieldKey;
    private SubfieldKey subfieldKey;
    private FilteredIncludeKey filteredIncludeKey;
    private SubsetKey slaveCorpusKey;

    public FormatSourceKey(FieldKey fieldKey) {
        this(fieldKey, null);
    }

    /**
     * A null slaveCorpusKey means the value is read from the corpus itself, and
     * fromSlaveCorpusKey() then returns false.
     */
    public FormatSourceKey(FieldKey fieldKey, SubsetKey slaveCorpusKey) {
        if (fieldKey == null) {
            throw new IllegalArgumentException("fieldKey is null");
        }
        this.fieldKey = fieldKey;
        this.slaveCorpusKey = slaveCorpusKey;
    }

    public FormatSourceKey(SubfieldKey subfieldKey) {
        this(subfieldKey, null);
    }

    /**
     * Like the other constructors, this rejects a null key, so every instance holds exactly one
     * non-null key.
     */
    public FormatSourceKey(SubfieldKey subfieldKey, SubsetKey slaveCorpusKey) {
        if (subfieldKey == null) {
            throw new IllegalArgumentException("subfieldKey is null");
        }
        this.subfieldKey = subfieldKey;
        this.slaveCorpusKey = slaveCorpusKey;
    }

    public FormatSourceKey(FilteredIncludeKey filteredIncludeKey) {
        this(filteredIncludeKey, null);
    }

    public FormatSourceKey(FilteredIncludeKey filteredIncludeKey, SubsetKey slaveCorpusKey) {
        if (filteredIncludeKey == null) {
            throw new IllegalArgumentException("filteredIncludeKey is null");
        }
        this.filteredIncludeKey = filteredIncludeKey;
        this.slaveCorpusKey = slaveCorpusKey;
    }

    public boolean isFieldKey() {
        return fieldKey != null;
    }

    public boolean isSubfieldKey() {
        return subfieldKey != null;
    }

    public boolean isFilteredIncludeKey() {
        return filteredIncludeKey != null;
    }

    public FieldKey getFieldKey() {
        return fieldKey;
    }

    public SubfieldKey getSubfieldKey() {
        return subfieldKey;
    }

    public FilteredIncludeKey getFilteredIncludeKey() {
        return filteredIncludeKey;
    }

    public boolean fromSlaveCorpusKey() {
        return slaveCorpusKey != null;
    }

    public SubsetKey getSlaveCorpusKey() {
        return slaveCorpusKey;
    }

    @Override
    public String toString() {
        if (fieldKey != null) {
            return fieldKey.toString();
        } else if (subfieldKey != null) {
            return subfieldKey.toString();
        } else if (filteredIncludeKey != null) {
            return filteredIncludeKey.toString();
        } else {
            // Not reachable through the constructors, because each one refuses a null key.
            throw new SwitchException("All key are null !");
        }
    }

}
