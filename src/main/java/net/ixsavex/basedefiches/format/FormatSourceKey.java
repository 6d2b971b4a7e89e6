/*
 * Describes where a format takes its values from, holding one kind of key plus an optional slave
 * corpus key. Each public constructor and the static factory fill one key slot after rejecting
 * null. Callers test the kind with the is-methods and then read the matching getter. The
 * is-methods work only because every other slot stays null. toString renders whichever slot is
 * filled.
 */
package net.ixsavex.basedefiches.format;

import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusFieldKey;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.exceptions.SwitchException;

/**
 * Names the source a format reads from. Exactly one of the field key, subfield key, filtered
 * include key, thesaurus field key or type prefix field key (all the fields of a category whose
 * type begins with its type) is set, chosen by the constructor used. The slave corpus key is
 * optional in every case. The include key is the filtered include key, parsed as an IncludeKey.
 */
public class FormatSourceKey {

    private FieldKey fieldKey;
    private SubfieldKey subfieldKey;
    private FilteredIncludeKey filteredIncludeKey;
    /**
     * Set only by the filtered include constructor, so isIncludeKey and isFilteredIncludeKey are
     * always true or false together.
     */
    private IncludeKey includeKey;
    private ThesaurusFieldKey thesaurusFieldKey;
    private FieldKey typePrefixFieldKey;
    /**
     * Null means the source is read from the current corpus; fromSlaveCorpusKey reports whether it
     * was given.
     */
    private SubsetKey slaveCorpusKey;

    public FormatSourceKey(FieldKey fieldKey) {
        this(fieldKey, null);
    }

    public FormatSourceKey(FieldKey fieldKey, SubsetKey slaveCorpusKey) {
        // A null would leave every slot empty, so no is-method would be true and toString would
        // throw SwitchException.
        if (fieldKey == null) {
            throw new IllegalArgumentException("fieldKey is null");
        }
        this.fieldKey = fieldKey;
        this.slaveCorpusKey = slaveCorpusKey;
    }

    public FormatSourceKey(SubfieldKey subfieldKey) {
        this(subfieldKey, null);
    }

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
        // Derives the plain include key by reparsing the filtered key's string form, so the two
        // always describe the same include.
        try {
            this.includeKey = IncludeKey.parse(filteredIncludeKey.toString());
        } catch (ParseException pe) {
            // ParseException is checked, so it is wrapped here because the string was produced by
            // an existing filtered key and is not expected to fail.
            throw new ShouldNotOccurException(pe);
        }
    }

    /**
     * Has no slave corpus overload, so a thesaurus source never reports fromSlaveCorpusKey as
     * true.
     */
    public FormatSourceKey(ThesaurusFieldKey thesaurusFieldKey) {
        if (thesaurusFieldKey == null) {
            throw new IllegalArgumentException("thesaurusFieldKey is null");
        }
        this.thesaurusFieldKey = thesaurusFieldKey;
    }

    /**
     * Leaves every slot null; only newTypePrefixInstance calls it, and it fills typePrefixFieldKey
     * before returning.
     */
    private FormatSourceKey() {
    }

    /**
     * A static factory is needed here because a constructor taking FieldKey and SubsetKey already
     * exists, and a second one with the same parameter types could not be told apart.
     */
    public static FormatSourceKey newTypePrefixInstance(FieldKey typePrefixFieldKey, SubsetKey slaveCorpusKey) {
        if (typePrefixFieldKey == null) {
            throw new IllegalArgumentException("typePrefixFieldKey is null");
        }
        FormatSourceKey formatSourceKey = new FormatSourceKey();
        formatSourceKey.typePrefixFieldKey = typePrefixFieldKey;
        formatSourceKey.slaveCorpusKey = slaveCorpusKey;
        return formatSourceKey;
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

    public boolean isIncludeKey() {
        return includeKey != null;
    }

    public boolean isThesaurusFieldKey() {
        return thesaurusFieldKey != null;
    }

    public boolean isTypePrefixFieldKey() {
        return typePrefixFieldKey != null;
    }

    public IncludeKey getIncludeKey() {
        return includeKey;
    }

    public ThesaurusFieldKey getThesaurusFieldKey() {
        return thesaurusFieldKey;
    }

    public FieldKey getTypePrefixFieldKey() {
        return typePrefixFieldKey;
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
        // Checks the slots in a fixed order; for a filtered include source, includeKey is never
        // used, so the text matches the filtered form.
        if (fieldKey != null) {
            return fieldKey.toString();
        } else if (subfieldKey != null) {
            return subfieldKey.toString();
        } else if (filteredIncludeKey != null) {
            return filteredIncludeKey.toString();
        } else if (thesaurusFieldKey != null) {
            return thesaurusFieldKey.toString();
        } else if (typePrefixFieldKey != null) {
            // The trailing asterisk marks a type prefix source, so its text differs from a plain
            // field source built with the same FieldKey.
            return typePrefixFieldKey.toString() + '*';
        } else {
            // Every constructor and the factory set one slot, so this branch is not reached
            // through the public API.
            throw new SwitchException("All key are null !");
        }
    }

}
