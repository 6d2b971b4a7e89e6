/*
 * Gives indexed access to subset descriptions kept as two sequences, normal and slave, each with
 * its own count.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

public interface SubsetInfoList {

    public int getNormalSubsetCount();

    public SubsetInfo getNormalSubsetInfo(int index);

    public int getSlaveSubsetCount();

    public SubsetInfo getSlaveSubsetInfo(int index);

}
