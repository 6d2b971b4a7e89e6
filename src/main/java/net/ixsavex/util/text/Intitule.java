/*
 * A LibelleHolder that also exposes a name string.
 */
package net.ixsavex.util.text;

public interface Intitule extends LibelleHolder {

    public String getName();

}
