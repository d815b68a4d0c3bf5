/*
 * Six fixed palettes of ten opaque colors each, plus a random pick among them. Every getter builds
 * a new array on each call, so callers may change entries without affecting later calls.
 * getRandomPalette maps a random draw onto getPaletteByIndex, which dispatches to the numbered
 * getter.
 */
package com.brinedor.locker.Utils;

import android.graphics.Color;

import java.util.Random;

public class ColorPalettes {

	/**
	 * Color.argb packs alpha, red, green and blue into one int as 0xAARRGGBB; alpha 0xff makes
	 * each entry fully opaque.
	 */
	public static int[] getPalette1(){
		
		int[] palette1 = new int[10];
		
		// Example: argb(0xff, 0xcd, 0xdb, 0x8a) yields 0xFFCDDB8A, which is negative as a signed
		// int because the top bit is set.
		palette1[0] = Color.argb(0xff, 0xcd, 0xdb, 0x8a);
		palette1[1] = Color.argb(0xff, 0xe4, 0x9f, 0x1a);
		palette1[2] = Color.argb(0xff, 0xdf, 0x73, 0x0a);
		palette1[3] = Color.argb(0xff, 0x0d, 0x6c, 0xa8);
		palette1[4] = Color.argb(0xff, 0x36, 0xb0, 0xc2);
		palette1[5] = Color.argb(0xff, 0x49, 0x84, 0x50);
		palette1[6] = Color.argb(0xff, 0x14, 0x9d, 0xe4);
		palette1[7] = Color.argb(0xff, 0x3c, 0x9d, 0x7c);
		palette1[8] = Color.argb(0xff, 0xb1, 0x99, 0x38);
		palette1[9] = Color.argb(0xff, 0x1c, 0x73, 0x76);
		
		return palette1;
	}
	
	public static int[] getPalette2(){
		
		int[] palette2 = new int[10];
		
		palette2[0] = Color.argb(0xff, 0x1f, 0x84, 0x52);
		palette2[1] = Color.argb(0xff, 0x00, 0x65, 0x59);
		palette2[2] = Color.argb(0xff, 0xee, 0xad, 0x09);
		palette2[3] = Color.argb(0xff, 0xb3, 0x30, 0x5c);
		palette2[4] = Color.argb(0xff, 0xb6, 0x2b, 0x2a);
		palette2[5] = Color.argb(0xff, 0xca, 0x57, 0x22);
		palette2[6] = Color.argb(0xff, 0x4d, 0x21, 0x89);
		palette2[7] = Color.argb(0xff, 0x57, 0x39, 0x8f);
		palette2[8] = Color.argb(0xff, 0xa9, 0x44, 0x89);
		palette2[9] = Color.argb(0xff, 0x08, 0x64, 0x58);
		
		return palette2;
	}
	
	public static int[] getPalette3(){
		
		int[] palette3 = new int[10];
		
		palette3[0] = Color.argb(0xff, 0xe7, 0xc0, 0x66);
		palette3[1] = Color.argb(0xff, 0x57, 0x82, 0x8c);
		palette3[2] = Color.argb(0xff, 0x90, 0xB2, 0x3d);
		palette3[3] = Color.argb(0xff, 0xaa, 0x69, 0x57);
		palette3[4] = Color.argb(0xff, 0x69, 0xb3, 0xa1);
		palette3[5] = Color.argb(0xff, 0xda, 0xda, 0xe6);
		palette3[6] = Color.argb(0xff, 0x85, 0xc5, 0xd7);
		palette3[7] = Color.argb(0xff, 0x82, 0x9a, 0x9a);
		palette3[8] = Color.argb(0xff, 0xff, 0x88, 0x72);
		palette3[9] = Color.argb(0xff, 0x74, 0x84, 0x48);
		
		return palette3;
	}
	
	/**
	 * Holds the same ten values as getPalette1, in the same order, so random picks of index 1 and
	 * index 4 return equal arrays.
	 */
	public static int[] getPalette4(){
		
		int[] palette4 = new int[10];
		
		palette4[0] = Color.argb(0xff, 0xcd, 0xdb, 0x8a);
		palette4[1] = Color.argb(0xff, 0xe4, 0x9f, 0x1a);
		palette4[2] = Color.argb(0xff, 0xdf, 0x73, 0x0a);
		palette4[3] = Color.argb(0xff, 0x0d, 0x6c, 0xa8);
		palette4[4] = Color.argb(0xff, 0x36, 0xb0, 0xc2);
		palette4[5] = Color.argb(0xff, 0x49, 0x84, 0x50);
		palette4[6] = Color.argb(0xff, 0x14, 0x9d, 0xe4);
		palette4[7] = Color.argb(0xff, 0x3c, 0x9d, 0x7c);
		palette4[8] = Color.argb(0xff, 0xb1, 0x99, 0x38);
		palette4[9] = Color.argb(0xff, 0x1c, 0x73, 0x76);
		
		return palette4;
	}
	
	public static int[] getPalette5(){
		
		int[] palette5 = new int[10];
		
		palette5[0] = Color.argb(0xff, 0x00, 0xf3, 0xc2);
		palette5[1] = Color.argb(0xff, 0x00, 0xfc, 0xff);
		palette5[2] = Color.argb(0xff, 0x03, 0xda, 0xfa);
		palette5[3] = Color.argb(0xff, 0x1C, 0xFA, 0xCD);
		palette5[4] = Color.argb(0xff, 0x1F, 0xDB, 0xFD);
		palette5[5] = Color.argb(0xff, 0x00, 0xEE, 0xD5);
		palette5[6] = Color.argb(0xff, 0x10, 0xEA, 0xFE);
		palette5[7] = Color.argb(0xff, 0x2D, 0xDF, 0xEA);
		palette5[8] = Color.argb(0xff, 0x13, 0xC5, 0xFF);
		palette5[9] = Color.argb(0xff, 0x0F, 0xE1, 0xD5);
		
		return palette5;
	}
	
	public static int[] getPalette6(){
		
		int[] palette6 = new int[10];
		
		palette6[0] = Color.argb(0xff, 0xfc, 0x07, 0x5d);
		palette6[1] = Color.argb(0xff, 0xfa, 0x33, 0x24);
		palette6[2] = Color.argb(0xff, 0xff, 0x84, 0x00);
		palette6[3] = Color.argb(0xff, 0xd1, 0x38, 0xf2);
		palette6[4] = Color.argb(0xff, 0xd6, 0xc4, 0x00);
		palette6[5] = Color.argb(0xff, 0x3C, 0xC3, 0x00);
		palette6[6] = Color.argb(0xff, 0x08, 0x7E, 0xF5);
		palette6[7] = Color.argb(0xff, 0x00, 0xB4, 0xE8);
		palette6[8] = Color.argb(0xff, 0x00, 0xBC, 0x8D);
		palette6[9] = Color.argb(0xff, 0x81, 0x32, 0xFF);
		
		return palette6;
	}
	
	/**
	 * A new Random is created on each call, so successive calls are independent draws.
	 */
	public static int[] getRandomPalette(){
		Random ran = new Random();
		// nextInt(6) returns 0 to 5, and adding one maps that onto cases 1 to 6, so a draw of 0
		// yields palette 1 and a draw of 5 yields palette 6.
		int sel = ran.nextInt(6);
		return getPaletteByIndex(sel + 1);
	}
	
	/**
	 * Expects an index from 1 to 6; numbering starts at 1 to match the getter names rather than
	 * array positions.
	 */
	private static int[] getPaletteByIndex(int index){
		
		int[] palette;
		
		switch(index){
		case 1:
			palette = getPalette1();
			break;
		case 2:
			palette = getPalette2();
			break;
		case 3:
			palette = getPalette3();
			break;
		case 4:
			palette = getPalette4();
			break;
		case 5:
			palette = getPalette5();
			break;
		case 6:
			palette = getPalette6();
			break;
		// Not reached from getRandomPalette. Any other index gets a fresh array of zeros, which
		// Color reads as fully transparent black.
		default:
			palette = new int[9];
			break;
		}
		
		return palette;
	}
}
