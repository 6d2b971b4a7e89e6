package net.ixsavex.basedefiches;

import net.ixsavex.basedefiches.sphere.Sphere;

/**
 * Indexed sphere access; valid indexes run from 0 to getSphereCount() minus one.
 */
public interface SphereList {
/**
 * Nombre de Spheres contenues
 */
    public int getSphereCount();
    
/**
 * Renvoie la i-ème Sphere.
 * @exception IndexOutOfBoundsException Index < 0 ou >= getSphereCount().
 */
    public Sphere getSphere(int index);

}
