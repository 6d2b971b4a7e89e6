/*
 * Static helpers that draw points, fixed-length lines and dotted lines and rectangles through
 * Graphics.drawLine. Lengths count pixels inclusively, so each segment ends at its start plus
 * length minus one. The dotted helpers are built on the plain line helpers.
 */
package net.ixsavex.util.awt;

import java.awt.Graphics;

public class GraphicsUtils {

    private GraphicsUtils() {
    }

    public static void drawPoint(Graphics g, int x, int y) {
        g.drawLine(x, y, x, y);
    }

    public static void drawHorizontalLine(Graphics g, int x, int y, int length) {
        // A length of 5 at x=10 ends at 14, covering exactly five pixels.
        g.drawLine(x, y, (x + length - 1), y);
    }

    public static void drawVerticalLine(Graphics g, int x, int y, int length) {
        g.drawLine(x, y, x, (y + length - 1));
    }

    public static void drawDottedRect(Graphics g, int x, int y, int width, int height, int dotSize) {
        drawDottedHorizontalLine(g, x, y, width, dotSize);
        // The bottom and right edges sit at height-1 and width-1, so the rectangle covers exactly
        // width by height pixels.
        drawDottedHorizontalLine(g, x, y + height - 1, width, dotSize);
        drawDottedVerticalLine(g, x, y, height, dotSize);
        drawDottedVerticalLine(g, x + width - 1, y, height, dotSize);

    }

    private static void drawDottedVerticalLine(Graphics g, int x, int y, int length, int dotSize) {
        // Dots and gaps are both dotSize long and only whole periods are drawn: length 10 with
        // dotSize 3 gives period 6, one dot, and the remaining 4 pixels stay blank; a dotSize of 0
        // makes the division throw ArithmeticException.
        int pas = dotSize * 2;
        int longueur = length / pas;
        for (int i = 0; i < longueur; i++) {
            drawVerticalLine(g, x, y + (i * pas), dotSize);
        }
    }


    public static void drawDottedHorizontalLine(Graphics g, int x, int y, int length, int dotSize) {
        int pas = dotSize * 2;
        int longueur = length / pas;
        for (int i = 0; i < longueur; i++) {
            drawHorizontalLine(g, x + (i * pas), y, dotSize);
        }
    }

}
