/*
 * Mutable state of an item field input: its text value, row count, width code and sphere key,
 * filled by FieldElementBuilder after construction.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.ItemFieldElement;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

public class DefaultItemFieldElement extends AbstractCorpusFieldElement implements ItemFieldElement {

    private String value = "";
    /**
     * One row unless the input option asks for one or more; FieldElementBuilder passes 1 as its
     * fallback.
     */
    private int rows = 1;
    /**
     * 0 when no size is set; ElementUtils.getWidthType maps small, medium and large to 1, 2 and 3.
     */
    private short widthType = 0;
    /**
     * Null unless FieldElementBuilder sets it for the redacteurs field or a personne field.
     */
    private SubsetKey sphereKey;

    public DefaultItemFieldElement(CorpusField corpusField) {
        super(corpusField);
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    @Override
    public SubsetKey getSphereKey() {
        return sphereKey;
    }

    public void setSphereKey(SubsetKey sphereKey) {
        this.sphereKey = sphereKey;
    }

}
