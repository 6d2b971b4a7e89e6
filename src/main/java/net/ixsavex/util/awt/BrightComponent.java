/*
 * Paints a half-transparent white layer over the whole component, so whatever lies beneath appears
 * lightened.
 */
package net.ixsavex.util.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class BrightComponent extends JComponent {
	
	Color brightColor=new Color(255, 255, 255, 128);

	public BrightComponent() {
		// Non-opaque, so Swing paints what lies below before this layer.
		setOpaque(false);
	}
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Color oldColor=g.getColor();
		Dimension dim=getSize();
		g.setColor(brightColor);
		g.fillRect(0, 0, dim.width, dim.height);
		g.setColor(oldColor);
	}

}
