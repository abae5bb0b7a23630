package controlP5;

import processing.core.PApplet;

/**
 * Part of the controlP5 replacement: what every control has, a name, a place, a size and a
 * caption, with setters that return the control's own type for chaining.
 */
public abstract class Controller<T>{
	ControlP5 cp5;
	String name;
	String label;
	float x, y;
	int w = 100;
	int h = 20;

	Controller(ControlP5 cp5, String name){
		this.cp5 = cp5;
		this.name = name;
		this.label = name;
	}

	@SuppressWarnings("unchecked")
	public T setPosition(float x, float y){
		this.x = x;
		this.y = y;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T setSize(int w, int h){
		this.w = w;
		this.h = h;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T setLabel(String label){
		this.label = label;
		return (T) this;
	}

	static boolean inside(int mx, int my, float x, float y, int w, int h){
		return mx >= x && mx <= x+w && my >= y && my <= y+h;
	}

	abstract void draw(PApplet p);

	//a press, or a drag when drag is true, at mx, my
	void mouse(int mx, int my, boolean drag){
	}
}
