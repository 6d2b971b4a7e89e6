/*
 * Table row holding Td cells: isValidFicheBlock accepts only Td, getTd casts each stored block
 * back to Td, and clear also passes null to the class name and HTML id setters.
 */
package net.ixsavex.basedefiches.corpus.fiche;


/**
 * Ligne de tableau : liste de cellules Td.
 */
public class Tr extends IdentifiedFicheBlockList implements FicheBlock {

    private static final long serialVersionUID = 1L;

    public Tr() {
    }

    public Td getTd(int i) {
        return (Td) getFicheBlock(i);
    }

    public void addTd(Td td) {
        addFicheBlock(td);
    }

    @Override
    public boolean isValidFicheBlock(FicheBlock ficheBlock) {
        return (ficheBlock instanceof Td);
    }

    @Override
    public void clear() {
        super.clear();
        setClassName(null);
        setHtmlId(null);
    }

}
