package controlP5;

import java.util.Arrays;

import processing.core.PApplet;

/**
 * Part of the controlP5 replacement: a grid of boxes, each ticked or not, that calls the
 * sketch's method of its name with one value per box, 1 ticked and 0 not.
 */
public class CheckBox extends Controller<CheckBox>{
	float[] states = new float[0];
	int itemsPerRow = 1;
	int spacingColumn;
	int spacingRow;

	CheckBox(ControlP5 cp5, String name){
		super(cp5, name);
	}

	public CheckBox setItemsPerRow(int itemsPerRow){
		this.itemsPerRow = itemsPerRow;
		return this;
	}

	public CheckBox setSpacingColumn(int spacingColumn){
		this.spacingColumn = spacingColumn;
		return this;
	}

	public CheckBox setSpacingRow(int spacingRow){
		this.spacingRow = spacingRow;
		return this;
	}

	public CheckBox addItem(String name, float value){
		states = Arrays.copyOf(states, states.length + 1);
		return this;
	}

	public CheckBox activate(int index){
		states[index] = 1;
		cp5.broadcast(name, float[].class, states.clone());
		return this;
	}

	float itemX(int i){
		return x + (i % itemsPerRow) * (w + spacingColumn);
	}

	float itemY(int i){
		return y + (i / itemsPerRow) * (h + spacingRow);
	}

	void draw(PApplet p){
		for (int i = 0; i < states.length; i++) {
			p.fill(states[i] == 1 ? p.color(0, 170, 255) : p.color(0, 45, 90));
			p.rect(itemX(i), itemY(i), w, h);
		}
	}

	void mouse(int mx, int my, boolean drag){
		for (int i = 0; i < states.length && !drag; i++) {
			if (inside(mx, my, itemX(i), itemY(i), w, h)) {
				states[i] = 1 - states[i];
				cp5.broadcast(name, float[].class, states.clone());
			}
		}
	}
}
