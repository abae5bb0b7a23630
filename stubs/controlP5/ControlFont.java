package controlP5;

import processing.core.PFont;

/**
 * Part of the controlP5 replacement: the font and size that a control writes its text in.
 */
public class ControlFont{
	PFont font;
	int size;

	public ControlFont(PFont font, int size){
		this.font = font;
		this.size = size;
	}
}
