package controlP5;

import processing.core.PApplet;

/**
 * Part of the controlP5 replacement: an on/off switch that a press flips and that calls the
 * sketch's method of its name with its state.
 */
public class Toggle extends Controller<Toggle>{
	boolean on = false;

	Toggle(ControlP5 cp5, String name){
		super(cp5, name);
	}

	void draw(PApplet p){
		p.fill(on ? p.color(0, 170, 255) : p.color(0, 45, 90));
		p.rect(x, y, w, h);
		p.fill(255);
		p.textSize(12);
		p.text(label, x, y+h+14);
	}

	void mouse(int mx, int my, boolean drag){
		if (!drag && inside(mx, my, x, y, w, h)) {
			on = !on;
			cp5.broadcast(name, boolean.class, on);
		}
	}
}
