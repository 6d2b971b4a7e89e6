/*
 * Read-only view of one writer of a sphere: its sphere and base, its sphere-scoped key, its active
 * flag, and its person and email data; the matching setters are on SphereEditor.
 */
package net.ixsavex.basedefiches.sphere;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.SubsetItem;


public interface Redacteur extends SubsetItem {

    public Sphere getSphere();

    public Basedefiches getBasedefiches();

    /**
     * Pairs the sphere's subset key with the idsphere, printed as sphere_idsphere.
     */
    public RedacteurKey getRedacteurKey();

    public boolean isActif();

    /**
     * Copie : la modifier ne change pas le rédacteur.
     */
    public PersonneBean getPersonneBean();

    /**
     * Null sans courriel.
     */
    public CourrielBean getCourrielBean();

}
