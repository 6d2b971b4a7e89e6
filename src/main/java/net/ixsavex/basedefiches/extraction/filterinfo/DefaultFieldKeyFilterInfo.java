/*
 * FieldKeyFilterInfo holding one FieldKey, given at construction and replaceable by subclasses
 * through innerSetFieldKey.
 */
package net.ixsavex.basedefiches.extraction.filterinfo;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public class DefaultFieldKeyFilterInfo implements FieldKeyFilterInfo {

    /**
     * Stored exactly as passed, with no null check.
     */
    private FieldKey fieldKey;
    
    public DefaultFieldKeyFilterInfo(FieldKey fieldKey) {
        this.fieldKey = fieldKey;
    }

    @Override
    public FieldKey getFieldKey() {
        return fieldKey;
    }
    
    protected void innerSetFieldKey(FieldKey fieldKey) {
        this.fieldKey = fieldKey;
    }

}
