/*
 * Flip states for a view: none, either axis alone, or both axes together.
 */
package com.obrora.enumtype;

public enum FlipViewType 
{
    FLIP_NORMAL,
    FLIP_HORIZONTAL,
    FLIP_VERTICAL,
    FLIP_HORIZONTAL_AND_VERTICAL
}
