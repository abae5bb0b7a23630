/*
 * Turns live line-in audio into an RGB colour and sends it over serial, with a Processing window
 * to steer the mapping. Each frame, draw() runs an FFT over the mixed input and sums three band
 * ranges into low, mid and high scores. It also keeps a held copy of each score, which rises at
 * once and falls in steps capped by the decreaseRate slider. A 3x3 check box picks which held
 * scores feed red, green and blue, and arduino() writes the three channels on every fourth frame
 * while the LED toggle is on. ControlP5 links controls to the sketch by name: the toggles and
 * check box call the methods with their names and the slider sets the field with its name, so
 * renaming one side breaks the link.
 */
import controlP5.CheckBox;
import controlP5.ColorPicker;
import controlP5.ControlFont;
import controlP5.ControlP5;
import controlP5.Slider;
import controlP5.Toggle;

import ddf.minim.AudioInput;
import ddf.minim.Minim;
import ddf.minim.analysis.FFT;

import processing.core.PApplet;
import processing.core.PFont;
import processing.serial.Serial;

public class Main extends PApplet{
	Minim minim; //minim dependency
	FFT fft; //fft dependency
	AudioInput in; //input dependency
	/**
	 * Opened in setup() on the first listed port, then written by arduino() and by the off branch
	 * of toggleSMD().
	 */
	Serial Arduino;
	ControlP5 cp5;
	ColorPicker cp;
	ColorPicker cpo;
	CheckBox checkbox;
	int r, g, b;
	int freqWidth = 2;
	int strength = 7;
	int volume = 10;
	float generalVolumeMP = 0.6f;
	float specLow, specMid, specHi;
	float scoreLow = 0;
	float scoreMid = 0;
	float scoreHi = 0;
	/**
	 * Held scores follow any rise in the matching raw score at once and otherwise decay through
	 * the ladder in draw(). These, not the raw scores, feed r, g and b.
	 */
	float scoreLowOld = 0;
	float scoreMidOld = 0;
	float scoreHiOld = 0;
	/**
	 * Counts arduino() calls so that only every fourth one writes to the port.
	 */
	int timing = 0;
	/**
	 * Set by the slider of the same name, in the range 10 to 40. It is the largest step a held
	 * score can drop in one frame.
	 */
	int decreaseRate = 25;
	PFont pfontSmall;
	PFont pfontNormal;
	PFont pfontLarge;
	PFont pfontcp5;
	/**
	 * SMD and DF are set only through toggleSMD() and toggleDF(). Both start false, so nothing is
	 * sent or plotted until a toggle is switched on.
	 */
	boolean SMD;
	boolean DF;
	/**
	 * Nine on/off flags from the check box, read row by row. Indices 0-2 drive red, 3-5 green and
	 * 6-8 blue, and within each row the three flags pick the low, mid and high held scores. The
	 * start value matches items 0 and 8, which setup() activates.
	 */
	float coloration[]={1,0,0,0,0,0,0,0,1};

	public void setup(){
		//open serial comunication with arudino
		String portName = Serial.list()[0];
		// Takes whatever port is listed first; with an empty list the array access throws before
		// anything else is set up.
		Arduino = new Serial(this, portName, 1000000);

		//specifications of the range of the frequencies
		//specLow is percentage beginning from the start
		//specMid is percentage beginning after specLow
		//specHi is percentage beginning after specMid
		specLow = 0.03f;
		// The code uses these as end fractions measured from band 0. With the 2048-sample buffer,
		// specSize() is 1025, so the loops cover bands 0-30 for low, 30-122 for mid and 123-204
		// for high.
		specMid = 0.12f;
		specHi = 0.20f;

		//initialization of Minim and FFT
		minim = new Minim(this);
		in = minim.getLineIn(Minim.STEREO, 2048); //stereo line-in audio input
		// The FFT is sized to the input buffer so that forward(in.mix) can take a whole buffer
		// each frame.
		fft = new FFT( in.bufferSize() , in.sampleRate() );

		//font
		pfontSmall = createFont("font/Bearskin DEMO.otf",20, true);
		pfontNormal = createFont("font/Bearskin DEMO.otf", 25, true);
		pfontLarge = createFont("font/Bearskin DEMO.otf", 30, true);
		pfontcp5 = createFont("Arial", 20, true);
		ControlFont font = new ControlFont(pfontcp5,20);

		//color picker
		cp5 = new ControlP5(this);
		// Both pickers serve as displays: draw() overwrites cp with the raw scores and cpo with
		// the held scores every frame.
		cp = cp5.addColorPicker("color")
				.setPosition(width-285, height-150)
				;
		cp.setColorValue(color(255, 150, 0, 255));
		cpo = cp5.addColorPicker("colorOld")
				.setPosition(width-285, height-70)
				;
		cpo.setColorValue(color(255, 150, 0, 255));

		//toggle for serialMessageDisplay
		cp5.addToggle("toggleSMD")
				.setPosition(width-255, 40)
				.setSize(200,30)
				.setLabel("")
				;
		//toggle for drawFrequencies
		cp5.addToggle("toggleDF")
				.setPosition(width-255, 105)
				.setSize(200,30)
				.setLabel("")
				;

		cp5.addSlider("decreaseRate")
				.setPosition(width-255, height-230)
				.setSize(200,25)
				.setFont(font)
				.setRange(10,40)
				.setLabel("")
				;
		
		//Check boxes
		checkbox = cp5.addCheckBox("checkBox")
				.setPosition(120, 70)
				.setSize(40, 40)
				.setItemsPerRow(3)
				.setSpacingColumn(50)
				.setSpacingRow(15)
				.addItem("a1", 1)
				.addItem("a2", 2)
				.addItem("a3", 3)
				.addItem("b1", 4)
				.addItem("b2", 5)
				.addItem("b3", 6)
				.addItem("c1", 7)
				.addItem("c2", 8)
				.addItem("c3", 9)
				.activate(0)
				.activate(8);
	}

	public void draw(){
		noStroke();
		background(255);
		//forward the signal to the fft for analysis
		fft.forward(in.mix);

		// The loops below add into these fields, so they must be zeroed first or the sums would
		// grow across frames.
		scoreLow = 0;
		scoreMid = 0;
		scoreHi = 0;
		//low frequencies
		for(int i = 0; i < fft.specSize()*specLow; i++){
			scoreLow += fft.getBand(i);
		}
		// Decay ladder: the further the new score sits below the held one, the larger the drop.
		// With decreaseRate 25, held 200 and a score of 170, the gap is 30, so the first test that
		// passes is the one for a gap over 25, and held drops by 20 to 180. A gap of 10 or less
		// leaves held as it is. A drop can land below the score, for example a gap of 11 with a
		// step of 17; the next frame then raises held back to the score.
		if(scoreLow > scoreLowOld){ 
			scoreLowOld = scoreLow;
		/*decrease rate options*/
		}else if(scoreLow < scoreLowOld-50){
			scoreLowOld = scoreLowOld - decreaseRate; 
		}else if(scoreLow < scoreLowOld-45) {
			scoreLowOld = scoreLowOld - (decreaseRate-1); 
		}else if(scoreLow < scoreLowOld-40) {
			scoreLowOld = scoreLowOld - (decreaseRate-2); 
		}else if(scoreLow < scoreLowOld-35) {
			scoreLowOld = scoreLowOld - (decreaseRate-3); 
		}else if(scoreLow < scoreLowOld-30) {
			scoreLowOld = scoreLowOld - (decreaseRate-4); 
		}else if(scoreLow < scoreLowOld-25) {
			scoreLowOld = scoreLowOld - (decreaseRate-5); 
		}else if(scoreLow < scoreLowOld-20) {
			scoreLowOld = scoreLowOld - (decreaseRate-6); 
		}else if(scoreLow < scoreLowOld-15) {
			scoreLowOld = scoreLowOld - (decreaseRate-7);
		}else if(scoreLow < scoreLowOld-10) {
			scoreLowOld = scoreLowOld - (decreaseRate-8);	
		}

		//mid frequencies
		for(int i = (int)(fft.specSize()*specLow); i < fft.specSize()*specMid; i++){
			scoreMid += fft.getBand(i);               
		}
		// Same ladder as for the low band, applied to the mid scores.
		if(scoreMid > scoreMidOld){
			scoreMidOld = scoreMid;
		/*decrease rate options*/
		}else if(scoreMid < scoreMidOld-50){
			scoreMidOld = scoreMidOld - decreaseRate; 
		}else if(scoreMid < scoreMidOld-45) {
			scoreMidOld = scoreMidOld - (decreaseRate-1); 
		}else if(scoreMid < scoreMidOld-40) {
			scoreMidOld = scoreMidOld - (decreaseRate-2); 
		}else if(scoreMid < scoreMidOld-35) {
			scoreMidOld = scoreMidOld - (decreaseRate-3); 
		}else if(scoreMid < scoreMidOld-30) {
			scoreMidOld = scoreMidOld - (decreaseRate-4); 
		}else if(scoreMid < scoreMidOld-25) {
			scoreMidOld = scoreMidOld - (decreaseRate-5); 
		}else if(scoreMid < scoreMidOld-20) {
			scoreMidOld = scoreMidOld - (decreaseRate-6); 
		}else if(scoreMid < scoreMidOld-15) {
			scoreMidOld = scoreMidOld - (decreaseRate-7);
		}else if(scoreMid < scoreMidOld-10) {
			scoreMidOld = scoreMidOld - (decreaseRate-8);	
		}

		//high frequencies
		for(int i = (int)(fft.specSize()*specMid); i < fft.specSize()*specHi; i++){
			scoreHi += fft.getBand(i);               
		}
		// Same ladder again, for the high scores.
		if(scoreHi > scoreHiOld){ 
			scoreHiOld = scoreHi;
			/*decrease rate options*/
		}else if(scoreHi < scoreHiOld-50){
			scoreHiOld = scoreHiOld - decreaseRate;
		}else if(scoreHi < scoreHiOld-45) {
			scoreHiOld = scoreHiOld - (decreaseRate-1);
		}else if(scoreHi < scoreHiOld-40) {
			scoreHiOld = scoreHiOld - (decreaseRate-2);
		}else if(scoreHi < scoreHiOld-35) {
			scoreHiOld = scoreHiOld - (decreaseRate-3); 
		}else if(scoreHi < scoreHiOld-30) {
			scoreHiOld = scoreHiOld - (decreaseRate-4); 
		}else if(scoreHi < scoreHiOld-25) {
			scoreHiOld = scoreHiOld - (decreaseRate-5); 
		}else if(scoreHi < scoreHiOld-20) {
			scoreHiOld = scoreHiOld - (decreaseRate-6); 
		}else if(scoreHi < scoreHiOld-15) {
			scoreHiOld = scoreHiOld - (decreaseRate-7);
		}else if(scoreHi < scoreHiOld-10) {
			scoreHiOld = scoreHiOld - (decreaseRate-8);	
		}
		
		//coloration
		
		cp.setColorValue(color(scoreLow/10, scoreMid/10, scoreHi/10, ((scoreLow/10)+(scoreMid/10)+(scoreHi/10))/3));
		// Each score is divided by 10 to form a channel, and alpha is the mean of the three
		// channels.
		cpo.setColorValue(color(scoreLowOld/10, scoreMidOld/10, scoreHiOld/10, ((scoreLowOld/10)+(scoreMidOld/10)+(scoreHiOld/10))/3));

		//Draw stuff
		Draw();
		
		// Each channel is the mean of the held scores ticked in its row, divided by 10, and it is
		// 0 when the row is empty. For example, with low and high ticked, held low 600 and held
		// high 200 give (60 + 20) / 2 = 40.
		if (coloration[0]== 1&&coloration[1] == 1&&coloration[2] == 1) {
			r = (int)(((scoreLowOld/10)+(scoreMidOld/10)+(scoreHiOld/10))/3);
		}else if(coloration[0]== 1&&coloration[1] == 1&&coloration[2] == 0){
			r = (int)(((scoreLowOld/10)+(scoreMidOld/10))/2);
		}else if(coloration[0]== 0&&coloration[1] == 1&&coloration[2] == 1){
			r = (int)(((scoreMidOld/10)+(scoreHiOld/10))/2);
		}else if(coloration[0]== 1&&coloration[1] == 0&&coloration[2] == 1){
			r = (int)(((scoreLowOld/10)+(scoreHiOld/10))/2);
		}else if(coloration[0]== 1&&coloration[1] == 0&&coloration[2] == 0){
			r = (int)(scoreLowOld/10);
		}else if(coloration[0]== 0&&coloration[1] == 1&&coloration[2] == 0){
			r = (int)(scoreMidOld/10);
		}else if(coloration[0]== 0&&coloration[1] == 0&&coloration[2] == 1){
			r = (int)(scoreHiOld/10);
		}else{
			r = 0;
		}

		if (coloration[3]== 1&&coloration[4] == 1&&coloration[5] == 1) {
			g = (int)(((scoreLowOld/10)+(scoreMidOld/10)+(scoreHiOld/10))/3);
		}else if(coloration[3]== 1&&coloration[4] == 1&&coloration[5] == 0){
			g = (int)(((scoreLowOld/10)+(scoreMidOld/10))/2);
		}else if(coloration[3]== 0&&coloration[4] == 1&&coloration[5] == 1){
			g = (int)(((scoreMidOld/10)+(scoreHiOld/10))/2);
		}else if(coloration[3]== 1&&coloration[4] == 0&&coloration[5] == 1){
			g = (int)(((scoreLowOld/10)+(scoreHiOld/10))/2);
		}else if(coloration[3]== 1&&coloration[4] == 0&&coloration[5] == 0){
			g = (int)(scoreLowOld/10);
		}else if(coloration[3]== 0&&coloration[4] == 1&&coloration[5] == 0){
			g = (int)(scoreMidOld/10);
		}else if(coloration[3]== 0&&coloration[4] == 0&&coloration[5] == 1){
			g = (int)(scoreHiOld/10);
		}else{
			g = 0;
		}

		if (coloration[6]== 1&&coloration[7] == 1&&coloration[8] == 1) {
			b = (int)(((scoreLowOld/10)+(scoreMidOld/10)+(scoreHiOld/10))/3);
		}else if(coloration[6]== 1&&coloration[7] == 1&&coloration[8] == 0){
			b = (int)(((scoreLowOld/10)+(scoreMidOld/10))/2);
		}else if(coloration[6]== 0&&coloration[7] == 1&&coloration[8] == 1){
			b = (int)(((scoreMidOld/10)+(scoreHiOld/10))/2);
		}else if(coloration[6]== 1&&coloration[7] == 0&&coloration[8] == 1){
			b = (int)(((scoreLowOld/10)+(scoreHiOld/10))/2);
		}else if(coloration[6]== 1&&coloration[7] == 0&&coloration[8] == 0){
			b = (int)(scoreLowOld/10);
		}else if(coloration[6]== 0&&coloration[7] == 1&&coloration[8] == 0){
			b = (int)(scoreMidOld/10);
		}else if(coloration[6]== 0&&coloration[7] == 0&&coloration[8] == 1){
			b = (int)(scoreHiOld/10);
		}else{
			b = 0;
		}

		//send rgb to arduino
		if (SMD == true) {
			// Runs only while the LED toggle is on, after r, g and b have been recomputed for this
			// frame.
			arduino();	
		}

	}

	public void Draw(){
		//draws the gui
		fill(50,50,50);
		// Dark side panel behind the ControlP5 controls, which setup() places relative to the
		// right and bottom edges.
		rect(width-315, 0, 315, height);

		fill(255,255,255);

		textFont(pfontNormal);
		text("Decrease Rate", width-251, 160);
		text("Enable LED Communication", width-251, 30);
		text("Display Frequencies", width-251, 95);
		textFont(pfontSmall);
		text("Color Original", width-285, height-157);
		text("Color Modified", width-285, height-77);
		
		fill(255, 0, 0);
		rect(35, 65, 390, 50);
		fill(0, 255, 0);
		rect(35, 120, 390, 50);
		fill(0, 0, 255);
		rect(35, 175, 390, 50);

		
		textFont(pfontLarge);
		fill(255, 255, 255);
		text("Red", 60, 100);
		text("Green", 50, 155);
		text("Blue", 60, 210);
		text("Red", 365, 100);
		text("Green", 355, 155);
		text("Blue", 365, 210);

		fill(50,50,50);
		text("Low", 123, 50);
		text("Mid", 215, 50);
		text("High", 300, 50);

		//draws the background lines
		if (DF) {
			
			// Plots the first 144 bands as bars from the bottom edge, each bar being band value
			// times 0.6 high.
			for(int i = 0; i < 144; i++){
				strength = 15;
				// Colour moves from blue at band 0 toward red as i grows, and louder bands are
				// drawn more opaque.
				stroke(0 + i*2, 0, 255 - i*2, fft.getBand(i) * (strength));
				volume = 10 + i/8;
				// With a 2-pixel stride and four 1-pixel lines per band, each bar overlaps the
				// next one by two pixels.
				line(0 + i*freqWidth, height, 0 + i*freqWidth, height - fft.getBand(i) * generalVolumeMP);
				line(0 + i*freqWidth+1, height, 0 + i*freqWidth+1, height - fft.getBand(i) * generalVolumeMP);
				line(0 + i*freqWidth+2, height, 0 + i*freqWidth+2, height - fft.getBand(i) * generalVolumeMP);
				line(0 + i*freqWidth+3, height, 0 + i*freqWidth+3, height - fft.getBand(i) * generalVolumeMP);
			}	
		}
		
		
	}

	public void toggleSMD(boolean theFlag){
		//serial Message Display On/Off
		if(theFlag == true){
			SMD = true;
		} else {
			SMD = false;
			// When LED output is switched off, a 0,0,0 triple is written at once, so the last
			// colour sent is not left standing on the device.
			byte[] out = new byte[3];
			out[0] = 0;
			out[1] = 0;
			out[2] = 0;
			Arduino.write(out);
		}
	}

	public void toggleDF(boolean theFlag){
		//draw frequencies On/Off
		if(theFlag == true){
			DF = true;
		} else {
			DF = false;
		}
	}
	
	public void checkBox(float[] a){
		// Replaces the flag array with the check box state passed in, so the channel choice in
		// draw() changes on the next frame.
		coloration = a;
	}

	public void keyPressed(){                 
		//hide if m is pressed
		if (key == 'm' || key == 'M' ) {
			// Hides the window; no key handled here shows it again.
			surface.setVisible(false);
		}
	}

	public void mouseReleased(){
	}

	/**
	 * Inclusive hit test on the mouse position. The width and height parameters hide the sketch
	 * fields of the same name.
	 */
	public boolean overBRight(int x, int y, int width, int height){
		if (mouseX >= x && mouseX <= x+width && 
				mouseY >= y && mouseY <= y+height) {
			return true;
		} else {
			return false;
		}
	}

	public boolean overBLeft(int x, int y, int width, int height){
		if (mouseX >= x && mouseX <= x+width && 
				mouseY >= y && mouseY <= y+height) {
			return true;
		} else {
			return false;
		}
	}

	public void arduino(){
		color(r, g, b);
		byte[] out = new byte[3];
		// Each channel is clamped to 0..255 before the byte cast, so a channel of 300 is sent as 255.
		out[0] = (byte)constrain(r, 0, 255);
		out[1] = (byte)constrain(g, 0, 255);
		out[2] = (byte)constrain(b, 0, 255);
		// At the default 60 frames per second this gives about 15 writes per second. Each write
		// sends three bytes in the order r, g, b.
		timing++;
		if(timing == 4) {
			Arduino.write(out);
			timing = 0;
		};
	}


	public void settings(){  
		// Processing runs settings() before setup(), so width and height are already 780 and 400
		// when the controls are placed.
		size(780,400);  
	}  

	//main
	static public void main(String[] passedArgs) {
		// Processing starts the sketch by its class name; extra command-line arguments are
		// appended after it.
		String[] appletArgs = new String[] { "Main" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
