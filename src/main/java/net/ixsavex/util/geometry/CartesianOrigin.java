/*
 * Keeps the pixel position of the Cartesian origin on a y-down graphic surface, starting at
 * (10,10), and converts points between the two systems by adding x and subtracting y.
 */
package net.ixsavex.util.geometry;

import java.awt.Point;

public class CartesianOrigin {

    int graphicOx = 10;
    int graphicOy = 10;

    public CartesianOrigin() {
    }

    public CartesianOrigin(CartesianOrigin cartesianOrigin) {
        this.graphicOx = cartesianOrigin.graphicOx;
        this.graphicOy = cartesianOrigin.graphicOy;
    }

    public int getGraphicX() {
        return graphicOx;
    }

    public int getGraphicY() {
        return graphicOy;
    }


    /**
     * Moves the origin and returns how far it moved; going from (10,10) to (15,7) returns (5,-3).
     */
    public Point setGraphicCoordinates(int x, int y) {
        Point deltaPoint = new Point(x - graphicOx, y - graphicOy);
        this.graphicOx = x;
        this.graphicOy = y;
        return deltaPoint;
    }


    public CartesianPoint toCartesianPoint(Point graphicPoint) {
        return new CartesianPoint(graphicPoint, new Point(graphicOx, graphicOy));
    }

    /**
     * With origin (10,10), Cartesian (3,4) maps to graphic (13,6).
     */
    public Point toGraphicPoint(CartesianPoint cartesianPoint) {
        return new Point(graphicOx + cartesianPoint.x, graphicOy - cartesianPoint.y);
    }

    /**
     * Adds both Cartesian offsets before mapping, so the result is the graphic position of their
     * sum.
     */
    public Point toGraphicPoint(CartesianPoint probaCartsianPoint, CartesianPoint intersectionCartesianPoint) {
        return new Point(graphicOx + probaCartsianPoint.x + intersectionCartesianPoint.x, graphicOy - probaCartsianPoint.y - intersectionCartesianPoint.y);
    }

}
