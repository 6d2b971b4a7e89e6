/*
 * A java.awt.Point whose y axis points up, with static helpers for polar conversion, angles,
 * lengths and points on an ellipse centred on a given point. Instances are built directly or from
 * a graphic point and an origin, and toGrapicPoint maps them back.
 */
package net.ixsavex.util.geometry;

import java.awt.Dimension;
import java.awt.Point;

public class CartesianPoint extends Point {

    public CartesianPoint(int x, int y) {
        super(x, y);
    }

    public CartesianPoint() {
        super();
    }

    public CartesianPoint(CartesianPoint cartesianPtoint) {
        super(cartesianPtoint);
    }

    /**
     * Flips y around the origin: graphic (13,6) with origin (10,10) gives (3,4).
     */
    public CartesianPoint(Point graphicPoint, Point origin) {
        super(graphicPoint.x - origin.x, origin.y - graphicPoint.y);
    }


    /**
     * Converts polar to Cartesian with rounding; alpha π/2 and length 10 give (0,10).
     */
    public static CartesianPoint convertToCartesianPoint(double alpha, double norme) {
        int x = (int) Math.round(norme * Math.cos(alpha));
        int y = (int) Math.round(norme * Math.sin(alpha));
        return new CartesianPoint(x, y);
    }

    public static double angle(CartesianPoint p1, CartesianPoint p2) {
        return angle(p2.x - p1.x, p2.y - p1.y);
    }

    public static double angle(CartesianPoint p2) {
        return angle(p2.x, p2.y);
    }

    /**
     * acos yields 0..π, so for a negative y the angle is mirrored to 2π minus it, which keeps the
     * result in [0, 2π). For example, (0,-1) gives 3π/2. A zero vector divides 0 by 0 and yields
     * NaN.
     */
    public static double angle(int x, int y) {
        double result = Math.acos((double) x / norme(x, y));
        if (y < 0) {
            result = (CartesianUtils.deuxpi - result);
        }
        return result;
    }

    public static double norme(CartesianPoint p) {
        return norme(p.x, p.y);
    }

    /**
     * The squares are computed in int, so each component must stay below about 46341 in size for
     * the sum to fit.
     */
    public static double norme(int x, int y) {
        return Math.sqrt(x * x + y * y);
    }

    public static double norme(double x, double y) {
        return Math.sqrt(x * x + y * y);
    }

    public static double norme(CartesianPoint p1, CartesianPoint p2) {
        return norme(p2.x - p1.x, p2.y - p1.y);
    }

    public static CartesianPoint getCartesianPointOnEllipse(CartesianPoint origin, double alpha, Dimension ellipse) {
        double rayon = getNormeOnEllipse(alpha, ellipse);
        int x = (int) Math.round(rayon * Math.cos(alpha));
        int y = (int) Math.round(rayon * Math.sin(alpha));
        return new CartesianPoint(x + origin.x, y + origin.y);
    }


    /**
     * Radius of an ellipse with semi-axes width and height at angle alpha, from 1/r² = cos²/w² +
     * sin²/h². Alpha 0 gives the width and π/2 gives the height.
     */
    public static double getNormeOnEllipse(double alpha, Dimension ellipse) {
        double cos = Math.cos(alpha);
        double sin = Math.sin(alpha);
        double invRater = (cos * cos) / (ellipse.width * ellipse.width) + (sin * sin) / (ellipse.height * ellipse.height);
        return Math.sqrt(1.0 / invRater);
    }

    public Point toGrapicPoint(Point origin) {
        return new Point(x + origin.x, origin.y - y);
    }

}
