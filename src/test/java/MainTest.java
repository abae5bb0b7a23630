import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Runs the sketch once, on the stand-ins that stubs/stand-ins.sh starts, and steps it a frame at
 * a time.
 */
public class MainTest{
	static Main sketch;
	static byte[] atStart;
	static int before;

	@BeforeAll
	static void start() throws Exception{
		before = arduino().length;
		sketch = new Main();
		PApplet.runSketch(new String[] { "Main" }, sketch);
		waitFor(() -> sketch.frameCount > 0);
		sketch.noLoop();
		Thread.sleep(500);
		atStart = Arrays.copyOfRange(arduino(), before, arduino().length);
	}

	static byte[] arduino() throws Exception{
		return Files.readAllBytes(Path.of(System.getenv("ARDUINO_OUT")));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException{
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(10);
		}
	}

	static void frame() throws InterruptedException{
		int n = sketch.frameCount;
		sketch.redraw();
		waitFor(() -> sketch.frameCount > n);
	}

	static void press(int x, int y){
		sketch.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, x, y, PConstants.LEFT, 1));
	}

	static int pixel(int x, int y){
		sketch.loadPixels();
		return sketch.pixels[y*sketch.width + x];
	}

	@Test
	void startSendsBlackOnce(){
		assertArrayEquals(new byte[3], atStart);
	}

	@Test
	void peakHoldRisesAtOnceAndDecaysByTheGap() throws Exception{
		frame();
		assertTrue(sketch.scoreLow > 0 && sketch.scoreHi > 0);
		// with specLow 0 the low band sums no bin, so scoreLow is 0 and the gap is the held value
		sketch.specLow = 0;
		for (float[] c : new float[][] { { 60, 35 }, { 47, 23 }, { 10, 10 } }) {
			sketch.scoreLowOld = c[0];
			frame();
			assertEquals(c[1], sketch.scoreLowOld);
		}
		sketch.specLow = 0.03f;
		sketch.scoreLowOld = 0;
		frame();
		assertEquals(sketch.scoreLow, sketch.scoreLowOld);
	}

	@Test
	void keyMHidesTheWindowWhileFramesGoOn() throws Exception{
		sketch.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, 'm', 77, false));
		waitFor(() -> Arrays.stream(Frame.getFrames()).noneMatch(Frame::isVisible));
		frame();
		sketch.getSurface().setVisible(true);
	}

	@Test
	void overButtonsTakeInsideAndEdge(){
		sketch.mouseX = 15;
		sketch.mouseY = 25;
		assertTrue(sketch.overBRight(10, 20, 10, 10) && sketch.overBLeft(10, 20, 10, 10));
		sketch.mouseX = 20;
		sketch.mouseY = 30;
		assertTrue(sketch.overBRight(10, 20, 10, 10) && sketch.overBLeft(10, 20, 10, 10));
		sketch.mouseX = 21;
		assertFalse(sketch.overBRight(10, 20, 10, 10) || sketch.overBLeft(10, 20, 10, 10));
	}

	@Test
	void pickersShowTheLiveAndHeldColour() throws Exception{
		frame();
		float low = sketch.scoreLow/10, mid = sketch.scoreMid/10, hi = sketch.scoreHi/10;
		assertBars(250, sketch.color(low, mid, hi, (low+mid+hi)/3));
		low = sketch.scoreLowOld/10;
		mid = sketch.scoreMidOld/10;
		hi = sketch.scoreHiOld/10;
		assertBars(330, sketch.color(low, mid, hi, (low+mid+hi)/3));
	}

	//the red, green, blue and alpha bars of the picker at y are as long as the colour's levels
	static void assertBars(int y, int colour){
		int[] levels = { colour >> 16 & 255, colour >> 8 & 255, colour & 255, colour >>> 24 };
		int[] bars = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF };
		for (int i = 0; i < 4; i++) {
			int n = 0;
			while (n < 255 && pixel(495 + n, y + i*12 + 5) == bars[i]) {
				n++;
			}
			assertEquals(levels[i], n);
		}
	}

	@Test
	void checkBoxesMapBandsOntoChannels() throws Exception{
		int[] items = { 0, 3, 4, 6, 7 };
		for (int i : items) {
			press(140 + i%3*90, 90 + i/3*55);
		}
		frame();
		assertArrayEquals(new float[] { 0, 0, 0, 1, 1, 0, 1, 1, 1 }, sketch.coloration);
		float low = sketch.scoreLowOld/10, mid = sketch.scoreMidOld/10, hi = sketch.scoreHiOld/10;
		assertEquals(0, sketch.r);
		assertEquals((int) ((low+mid)/2), sketch.g);
		assertEquals((int) ((low+mid+hi)/3), sketch.b);
		for (int i : items) {
			press(140 + i%3*90, 90 + i/3*55);
		}
		frame();
		assertEquals((int) (sketch.scoreLowOld/10), sketch.r);
		assertEquals((int) (sketch.scoreHiOld/10), sketch.b);
	}

	@Test
	void ledToggleStreamsEveryFourthFrameThenBlack() throws Exception{
		before = arduino().length;
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		press(600, 55);
		for (int f = 1; f <= 8; f++) {
			// the held low of 3025 drops 25, so red is 300
			sketch.scoreLowOld = f == 8 ? 3025 : sketch.scoreLowOld;
			frame();
			if (f % 4 == 0) {
				expected.write(new byte[] { (byte) Math.min(sketch.r, 255), (byte) sketch.g, (byte) sketch.b });
			}
		}
		assertEquals(300, sketch.r);
		press(600, 55);
		expected.write(new byte[3]);
		frame();
		frame();
		frame();
		frame();
		Thread.sleep(500);
		byte[] sent = Arrays.copyOfRange(arduino(), before, arduino().length);
		assertArrayEquals(expected.toByteArray(), sent);
		assertEquals((byte) 255, sent[3]);
		sketch.scoreLowOld = 0;
	}

	@Test
	void frequencyToggleDrawsTheBins() throws Exception{
		press(600, 120);
		frame();
		assertNotEquals(0xFFFFFFFF, pixel(20, 398));
		press(600, 120);
		frame();
		assertEquals(0xFFFFFFFF, pixel(20, 398));
	}

	@Test
	void sliderSetsTheDecreaseRate() throws Exception{
		press(585, 180);
		assertEquals(19, sketch.decreaseRate);
		sketch.specLow = 0;
		sketch.scoreLowOld = 100;
		frame();
		assertEquals(81, sketch.scoreLowOld);
		sketch.specLow = 0.03f;
		press(625, 180);
	}
}
