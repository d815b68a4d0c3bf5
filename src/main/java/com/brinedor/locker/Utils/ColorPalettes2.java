/*
 * Builds fixed colour palettes as 4×3 grids of opaque ARGB ints and picks one at random. Each
 * palette getter allocates a new array, so callers may change the result without affecting later
 * calls. getRandomPalette draws an index from 1 to 6 and getPaletteByIndex maps it to one of the
 * palette getters.
 */
package com.brinedor.locker.Utils;

import android.graphics.Color;

import java.util.Random;

public class ColorPalettes2 {

	public static int[][] getGreenPalette()
	{
	    // In every palette rows 0–2 are fully filled, while row 3 sets only its middle cell;
	    // [3][0] and [3][2] keep Java's default 0, which as an ARGB int is fully transparent
	    // black.
	    int[][] rgbData = new int[4][3];
	    // Alpha 255 makes each colour opaque; the other three arguments are red, green and blue
	    // from 0 to 255.
	    rgbData[0][0] = Color.argb(255, 21, 133, 83);
	    rgbData[0][1] = Color.argb(255, 0, 101, 89);
	    rgbData[0][2] = Color.argb(255, 238, 173, 9);
	    
	    rgbData[1][0] = Color.argb(255, 179, 48, 92);
	    rgbData[1][1] = Color.argb(255, 182, 43, 42);
	    rgbData[1][2] = Color.argb(255, 202, 87, 34);
	    
	    rgbData[2][0] = Color.argb(255, 77, 33, 137);
	    rgbData[2][1] = Color.argb(255, 87, 57, 143);
	    rgbData[2][2] = Color.argb(255, 169, 68, 137);
	    
	    rgbData[3][1] = Color.argb(255, 8, 100, 88);
	    
	    return rgbData;
	}
	
	
	public static int[][] getPastelPalette()
	{
	    int[][] rgbData = new int[4][3];
	    rgbData[0][0] = Color.argb(255, 231, 190, 102);
	    rgbData[0][1] = Color.argb(255, 87, 140, 140);
	    rgbData[0][2] = Color.argb(255, 144, 176, 61);
	    
	    rgbData[1][0] = Color.argb(255, 170, 105, 87);
	    rgbData[1][1] = Color.argb(255, 105, 179, 161);
	    rgbData[1][2] = Color.argb(255, 218, 218, 230);
	    
	    rgbData[2][0] = Color.argb(255, 133, 197, 215);
	    rgbData[2][1] = Color.argb(255, 130, 154, 154);
	    rgbData[2][2] = Color.argb(255, 255, 136, 114);
	    
	    rgbData[3][1] = Color.argb(255, 116, 132, 72);
	    
	    return rgbData;
	    
	 }
	 
	 
	 public static int[][] getBluePalette()
	{
	    int[][] rgbData = new int[4][3];
	    rgbData[0][0] = Color.argb(255, 205, 219, 138);
	    rgbData[0][1] = Color.argb(255, 228, 159, 26);
	    rgbData[0][2] = Color.argb(255, 223, 115, 10);
	    
	    rgbData[1][0] = Color.argb(255, 13, 108, 168);
	    rgbData[1][1] = Color.argb(255, 54, 176, 194);
	    rgbData[1][2] = Color.argb(255, 73, 132, 80);
	    
	    rgbData[2][0] = Color.argb(255, 20, 157, 228);
	    rgbData[2][1] = Color.argb(255, 60, 157, 124);
	    rgbData[2][2] = Color.argb(255, 177, 153, 56);
	    
	    rgbData[3][1] = Color.argb(255, 28, 115, 118);
	    
	    return rgbData;
	    
	 }
	 
	 
	 public static int[][] getTealPalette()
	{
	    int[][] rgbData = new int[4][3];
	    rgbData[0][0] = Color.argb(255, 0, 243, 194);
	    rgbData[0][1] = Color.argb(255, 0, 252, 255);
	    rgbData[0][2] = Color.argb(255, 3, 218, 250);
	    
	    rgbData[1][0] = Color.argb(255, 28, 250, 205);
	    rgbData[1][1] = Color.argb(255, 31, 219, 253);
	    rgbData[1][2] = Color.argb(255, 0, 238, 213);
	    
	    rgbData[2][0] = Color.argb(255, 16, 234, 254);
	    rgbData[2][1] = Color.argb(255, 45, 223, 234);
	    rgbData[2][2] = Color.argb(255, 19, 197, 255);
	    
	    rgbData[3][1] = Color.argb(255, 15, 225, 213);
	    
	    return rgbData;
	    
	 }
	 
	 
	 public static int[][] getVividPalette()
	{
	    int[][] rgbData = new int[4][3];
	    rgbData[0][0] = Color.argb(255, 252, 7, 93);
	    rgbData[0][1] = Color.argb(255, 250, 51, 36);
	    rgbData[0][2] = Color.argb(255, 255, 132, 0);
	    
	    rgbData[1][0] = Color.argb(255, 209, 56, 242);
	    rgbData[1][1] = Color.argb(255, 214, 196, 0);
	    rgbData[1][2] = Color.argb(255, 60, 195, 0);
	    
	    rgbData[2][0] = Color.argb(255, 8, 126, 245);
	    rgbData[2][1] = Color.argb(255, 0, 180, 232);
	    rgbData[2][2] = Color.argb(255, 0, 188, 141);
	    
	    rgbData[3][1] = Color.argb(255, 129, 50, 255);
	    
	    return rgbData;
	    
	 }
	 
	 /**
	  * Every colour here matches getTealPalette cell for cell, so indices 1 and 5 of the random
	  * pick give equal grids.
	  */
	 public static int[][] getAquaPalette()
	{
	    int[][] rgbData = new int[4][3];
	    rgbData[0][0] = Color.argb(255, 0, 243, 194);
	    rgbData[0][1] = Color.argb(255, 0, 252, 255);
	    rgbData[0][2] = Color.argb(255, 3, 218, 250);
	    
	    rgbData[1][0] = Color.argb(255, 28, 250, 205);
	    rgbData[1][1] = Color.argb(255, 31, 219, 253);
	    rgbData[1][2] = Color.argb(255, 0, 238, 213);
	    
	    rgbData[2][0] = Color.argb(255, 16, 234, 254);
	    rgbData[2][1] = Color.argb(255, 45, 223, 234);
	    rgbData[2][2] = Color.argb(255, 19, 197, 255);
	    
	    rgbData[3][1] = Color.argb(255, 15, 225, 213);
	    
	    return rgbData;
	    
	 }
	 
	 
	 
	 /**
	  * A new Random is created per call and draws are independent, so the same palette can come up
	  * twice in a row.
	  */
	 public static int[][] getRandomPalette()
	{
	    // nextInt(6) yields 0 to 5, so adding 1 gives 1 to 6 with equal odds, one value per named
	    // palette; e.g. a draw of 3 becomes 4, the blue palette.
	    int idx = new Random().nextInt(6)+1;
	    return getPaletteByIndex( idx );
	}
	 
	 
	 
	 /**
	  * Maps 1 to aqua, 2 to green, 3 to pastel, 4 to blue, 5 to teal and 6 to vivid.
	  */
	 private static int[][] getPaletteByIndex(int idx)
	{
	    
	    int[][] retPaletteDatas ;

	    switch (idx) {
	        case 1:
	            retPaletteDatas = getAquaPalette();
	        break;
	        case 2:
	            retPaletteDatas = getGreenPalette();
	        break;
	        case 3:
	            retPaletteDatas = getPastelPalette();
	        break;
	        case 4:
	            retPaletteDatas = getBluePalette();
	        break;
	        case 5:
	            retPaletteDatas = getTealPalette();
	        break;
	        case 6:
	            retPaletteDatas = getVividPalette();
	        break;
	            
	        default:
	            // Any index outside 1–6 yields an all-zero 4×3 grid, every cell transparent black;
	            // getRandomPalette never reaches this branch.
	            retPaletteDatas = new int[4][3];
	        break;
	    }
	    
	    return retPaletteDatas;
	    
	}
	
	
	
}
