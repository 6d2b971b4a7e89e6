/*
 * Subset holding the writers of a sphere, with its metadata and lookup of a writer by idsphere.
 */
package net.ixsavex.basedefiches.sphere;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.sphere.metadata.SphereMetadata;


/**
 * Ensemble de rédacteurs (utilisateurs).
 */
public interface Sphere extends Subset {

    public SphereMetadata getSphereMetadata();

    public Redacteur getRedacteurByIdsphere(String idsphere);

}
