package com.telvizo.cgh.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Look-and-feel resources shared by the application's header panels.
 */
public class MainMenuTabs {

	/** Background of the header panels: a light vertical gradient, stretched to the panel. */
	public static Image PANEL_IMAGE_HEADER = createHeaderImage();

	/** Rounded border of the header panels. */
	public static Border Panel_Rounded_Border = new LineBorder(new Color(202, 200, 203), 1, true);

	private static Image createHeaderImage() {
		BufferedImage image = new BufferedImage(1, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new GradientPaint(0, 0, Color.WHITE, 0, 64, new Color(226, 230, 236)));
		g.fillRect(0, 0, 1, 64);
		g.dispose();
		return image;
	}
}
