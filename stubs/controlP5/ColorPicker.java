package controlP5;

import processing.core.PApplet;

/**
 * Part of the controlP5 replacement: shows an ARGB colour as red, green, blue and alpha bars up
 * to 255 px long and a strip filled with the colour.
 */
public class ColorPicker extends Controller<ColorPicker>{
	int colorValue;

	ColorPicker(ControlP5 cp5, String name){
		super(cp5, name);
	}

	public ColorPicker setColorValue(int colorValue){
		this.colorValue = colorValue;
		return this;
	}

	void draw(PApplet p){
		int[] levels = {(colorValue >> 16) & 0xFF, (colorValue >> 8) & 0xFF, colorValue & 0xFF, colorValue >>> 24};
		int[] bars = {p.color(255, 0, 0), p.color(0, 255, 0), p.color(0, 0, 255), p.color(255)};
		for (int i = 0; i < 4; i++) {
			p.fill(0, 45, 90);
			p.rect(x, y + i*12, 255, 10);
			p.fill(bars[i]);
			p.rect(x, y + i*12, levels[i], 10);
		}
		p.fill(colorValue | 0xFF000000);
		p.rect(x, y+48, 255, 12);
	}
}
