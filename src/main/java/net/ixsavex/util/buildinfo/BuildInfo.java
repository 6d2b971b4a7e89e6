package net.ixsavex.util.buildinfo;

/**
 * Version, numéro de révision et date (DateInteger) d'une construction du logiciel.
 */
public interface BuildInfo {

    public String getSoftwareVersion();

    public int getRevisionNumber();

    public int getDateInteger();

}
