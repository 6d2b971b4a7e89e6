/*
 * Angle helpers for the Cartesian grid: wrapping angles into one turn, and finding where a ray
 * from the origin at a given angle meets the border of a rectangle around the origin. The
 * rectangle is either symmetric or given by four bounds, and the four-bound form also reports the
 * side that was hit as a compass code.
 */
package net.ixsavex.util.geometry;

/**
 * Utilitaires pour une grille cartésienne : l'axe des y est orienté vers le
 * haut, et les angles positifs correspondent au sens direct (inverse du
 * mouvement des aiguilles d'une montre).
 */
public class CartesianUtils {

    public static final double deuxpi = (2.0 * Math.PI);

    /**
     * Compass codes; getAngleIntersection reports only NORTH, EAST, SOUTH and WEST.
     */
    public final static int NORTH = 1;
    public final static int NORTH_EAST = 2;
    public final static int EAST = 3;
    public final static int SOUTH_EAST = 4;
    public final static int SOUTH = 5;
    public final static int SOUTH_WEST = 6;
    public final static int WEST = 7;
    public final static int NORTH_WEST = 8;

    private CartesianUtils() {

    }

    /**
     * Uses floor so that negative angles wrap as well: -π/2 becomes 3π/2.
     */
    public static double modulo2pi(double angle) {
        return angle - (Math.floor(angle / deuxpi) * deuxpi);
    }


    /**
     * ratio is the sine of the rectangle's corner angle. A steeper ray hits the top or bottom edge
     * and x follows from y·cos/sin; otherwise the ray hits a side. With maxX 100 and maxY 50,
     * angle π/2 gives (0,50) and angle 0 gives (100,0).
     */
    public static CartesianPoint getAngleIntersection(double angle, int maxX, int maxY) {
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double ratio = (double) maxY / CartesianPoint.norme(maxX, maxY);
        int x = 0;
        int y = 0;
        if (Math.abs(sin) > Math.abs(ratio)) {
            y = (sin > 0) ? maxY : -maxY;
            x = (int) Math.round(y * cos / sin);
        } else {
            x = (cos > 0) ? maxX : -maxX;
            y = (int) Math.round(x * sin / cos);
        }
        return new CartesianPoint(x, y);
    }


    /**
     * Each bound must lie strictly on its own side of zero. The corner in the ray's quadrant
     * stands in for the rectangle. For example, angle π/4 with bounds 100, -100, 50 and -20 picks
     * corner (100,50); sin 0.707 beats ratio 0.447, so the result is NORTH at (50,50).
     */
    public static Intersection getAngleIntersection(double angle, int maxX, int minX, int maxY, int minY) {
        if ((maxX <= 0) || ((maxY <= 0) || (minY >= 0) || (minX >= 0))) {
            throw new IllegalArgumentException();
        }
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        int x = 0;
        int y = 0;
        if (cos >= 0) {
            x = maxX;
        } else {
            x = minX;
        }
        if (sin >= 0) {
            y = maxY;
        } else {
            y = minY;
        }
        int dir = 0;
        double ratio = (double) y / CartesianPoint.norme(x, y);

        if (Math.abs(sin) > Math.abs(ratio)) {
            dir = (sin > 0) ? NORTH : SOUTH;
            x = (int) Math.round(y * cos / sin);
        } else {
            dir = (cos > 0) ? EAST : WEST;
            y = (int) Math.round(x * sin / cos);
        }
        return new Intersection(dir, x, y);
    }


    /**
     * Point where the ray leaves the rectangle, and the side it crosses. The constructor is
     * package-private, so only this package creates instances.
     */
    public static class Intersection {

        CartesianPoint cartesianPoint;
        int intersectedDirection;

        Intersection(int intersectedDirection, int x, int y) {
            this.intersectedDirection = intersectedDirection;
            this.cartesianPoint = new CartesianPoint(x, y);
        }


        public CartesianPoint getCartesianPoint() {
            return cartesianPoint;
        }


        public int getIntersectedDirection() {
            return intersectedDirection;
        }

    }

}
