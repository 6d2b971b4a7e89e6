package net.ixsavex.basedefiches.format.patterns;

/**
 * An object to format with the poids of its link.
 */
public class PoidsObject {

    private final Object object;
    private final int poids;

    public PoidsObject(Object object, int poids) {
        this.object = object;
        this.poids = poids;
    }

    public Object getObject() {
        return object;
    }

    public int getPoids() {
        return poids;
    }

}
