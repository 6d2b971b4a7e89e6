package net.ixsavex.basedefiches.tableexport;

/**
 * One result per column added, in order.
 */
public interface ColDefTestResultList {

    public boolean containsError();

    public int getAddResultCount();

    public ColDefTestResult getAddResult(int index);

}
