/*
 * Maps sensor ids to display colors: ids 0 to 5 index a fixed six-color palette, and any other id
 * gets black. Green, amber and red are separate ARGB constants.
 */
package de.bravovia.android.sensor;

import android.graphics.Color;

public class ColorPalette {
	
	/**
	 * Public and not final, so reassigning it from anywhere changes what getColor() returns.
	 */
	public static int[] palette = createPalette();
	
	public static int green = 0xff00ff00;
	public static int amber = Color.rgb(255, 190, 0);
	public static int red = 0xffff0000;
	private static int[] createPalette(){
		return new int[]{Color.rgb(3, 209, 168),
				Color.rgb(255, 252, 0),
				Color.rgb(127, 255, 92),
				Color.rgb(220, 92, 255),
				Color.rgb(246, 255, 50),
				Color.rgb(255, 0, 247)};
		
	}
	
	public static int getColor(int id){
		// The bound 6 equals the palette length; for example, id 6 or -1 returns Color.BLACK
		// instead of throwing.
		if(id>=0 && id < 6){
			return palette[id];
		}
		else
			return Color.BLACK;
	}
}
