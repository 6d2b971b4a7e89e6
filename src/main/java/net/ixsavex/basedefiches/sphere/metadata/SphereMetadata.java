/*
 * Metadata of a sphere, giving back the sphere it describes.
 */
package net.ixsavex.basedefiches.sphere.metadata;

import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.sphere.Sphere;


public interface SphereMetadata extends Metadata {

    public Sphere getSphere();

}
