package fr.belradex.bdfserver.roles;

/**
 * Permission for one kind of action on the fiches of a corpus: 1 all fiches, 2 none, 3 the fiches
 * of which the redacteur is a redacteur, 4 the fiches with a redacteur of the same sphere.
 */
public class FicheActionPermission {

    public final static short ALL = 1;
    public final static short NONE = 2;
    public final static short OWN = 3;
    public final static short SPHERE = 4;
    private short type;

    public FicheActionPermission(short type) {
        setType(type);
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        typeToString(type);
        this.type = type;
    }

    public static String typeToString(short type) {
        switch (type) {
            case ALL:
                return "all";
            case NONE:
                return "none";
            case OWN:
                return "own";
            case SPHERE:
                return "sphere";
            default:
                throw new IllegalArgumentException("wrong type: " + type);
        }
    }

    /**
     * Exact inverse of typeToString; other strings throw IllegalArgumentException.
     */
    public static short typeToShort(String s) {
        if (s.equals("all")) {
            return ALL;
        } else if (s.equals("none")) {
            return NONE;
        } else if (s.equals("own")) {
            return OWN;
        } else if (s.equals("sphere")) {
            return SPHERE;
        } else {
            throw new IllegalArgumentException("wrong type: " + s);
        }
    }

}
