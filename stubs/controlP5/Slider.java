package controlP5;

import java.lang.reflect.Field;

import processing.core.PApplet;

/**
 * Part of the controlP5 replacement: a horizontal slider that starts at the sketch's field of
 * its name and sets it from the mouse.
 */
public class Slider extends Controller<Slider>{
	float min = 0;
	float max = 100;
	float value;
	ControlFont font;

	Slider(ControlP5 cp5, String name){
		super(cp5, name);
		Field f = cp5.field(name);
		try {
			value = f == null ? 0 : f.getFloat(cp5.parent);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public Slider setRange(float min, float max){
		this.min = min;
		this.max = max;
		return this;
	}

	public Slider setFont(ControlFont font){
		this.font = font;
		return this;
	}

	void draw(PApplet p){
		p.fill(0, 45, 90);
		p.rect(x, y, w, h);
		p.fill(0, 116, 217);
		p.rect(x, y, (value-min)/(max-min)*w, h);
		p.fill(255);
		if (font != null) {
			p.textFont(font.font, font.size);
		}
		p.text(Math.round(value), x+4, y+h-5);
		p.text(label, x+w+4, y+h-5);
	}

	void mouse(int mx, int my, boolean drag){
		if (inside(mx, my, x, y, w, h)) {
			value = PApplet.constrain(min + (mx-x)/w*(max-min), min, max);
			cp5.broadcast(name, float.class, value);
		}
	}
}
