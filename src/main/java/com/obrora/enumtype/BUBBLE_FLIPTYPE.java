/*
 * Names the two bubble flip directions, horizontal and vertical.
 */
package com.obrora.enumtype;

public enum BUBBLE_FLIPTYPE 
{     
    BUBBLE_FLIPTYPE_HORIZOL,          
    BUBBLE_FLIPTYPE_VERTICAL
}
