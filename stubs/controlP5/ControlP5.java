package controlP5;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * Replacement for the controlP5 GUI library, which no registry here serves: it holds the
 * controls the sketch adds, draws them after each draw() and hands them the mouse.
 */
public class ControlP5{
	PApplet parent;
	List<Controller<?>> controllers = new ArrayList<Controller<?>>();

	public ControlP5(PApplet parent){
		this.parent = parent;
		parent.registerMethod("draw", this);
		parent.registerMethod("mouseEvent", this);
	}

	public ColorPicker addColorPicker(String name){
		return add(new ColorPicker(this, name));
	}

	public Toggle addToggle(String name){
		Toggle toggle = add(new Toggle(this, name));
		//a new toggle is off and says so once
		broadcast(name, boolean.class, false);
		return toggle;
	}

	public Slider addSlider(String name){
		return add(new Slider(this, name));
	}

	public CheckBox addCheckBox(String name){
		return add(new CheckBox(this, name));
	}

	<T extends Controller<?>> T add(T controller){
		controllers.add(controller);
		return controller;
	}

	public void draw(){
		parent.pushStyle();
		parent.noStroke();
		for (Controller<?> c : controllers) {
			c.draw(parent);
		}
		parent.popStyle();
	}

	public void mouseEvent(MouseEvent e){
		if (e.getAction() == MouseEvent.PRESS || e.getAction() == MouseEvent.DRAG) {
			for (Controller<?> c : controllers) {
				c.mouse(e.getX(), e.getY(), e.getAction() == MouseEvent.DRAG);
			}
		}
	}

	//the sketch's field of that name, or null when it has none
	Field field(String name){
		try {
			Field f = parent.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	//calls the sketch's method of that name with the value, else sets its field of that name
	void broadcast(String name, Class<?> type, Object value){
		try {
			parent.getClass().getMethod(name, type).invoke(parent, value);
		} catch (NoSuchMethodException e) {
			Field f = field(name);
			try {
				if (f == null) {
					return;
				} else if (f.getType() == int.class) {
					f.setInt(parent, Math.round((Float) value));
				} else {
					f.set(parent, value);
				}
			} catch (IllegalAccessException ex) {
				throw new RuntimeException(ex);
			}
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
