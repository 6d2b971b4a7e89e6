/*
 * Mutable state of a text-entered thesaurus include: its value, row count and width code, with
 * resizing fixed on.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.TextThesaurusIncludeElement;

import net.ixsavex.basedefiches.include.IncludeKey;

public class DefaultTextThesaurusIncludeElement extends AbstractIncludeElement implements TextThesaurusIncludeElement {

    private String value = "";
    /**
     * No setter exists, so isRedimAllowed always returns true for this class.
     */
    private boolean redimAllowed = true;
    private int rows = 1;
    /**
     * 0 when no size is set; the width codes follow ElementUtils.getWidthType, 1 to 3 for small to
     * large.
     */
    private short widthType = 0;

    public DefaultTextThesaurusIncludeElement(IncludeKey includeKey) {
        super(includeKey);
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean isRedimAllowed() {
        return redimAllowed;
    }

    @Override
    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    @Override
    public short getWidthType() {
        return widthType;
    }

    public void setWidthType(short widthType) {
        this.widthType = widthType;
    }

}
