package fr.belradex.bdfserver.storage.directory.jdbm;

/**
 * Record id(s) of one subset item in the jdbm store: type 1 holds one record, type 2 a main
 * record and a second one.
 */
public class SubsetItemRecordId {

    private final byte type;
    private final long recid1;
    private final long recid2;

    public SubsetItemRecordId(long recid) {
        this.type = 1;
        this.recid1 = recid;
        this.recid2 = 0;
    }

    public SubsetItemRecordId(long recid1, long recid2) {
        this.type = 2;
        this.recid1 = recid1;
        this.recid2 = recid2;
    }

    public byte getType() {
        return type;
    }

    public long getRecid1() {
        return recid1;
    }

    public long getRecid2() {
        return recid2;
    }

}
