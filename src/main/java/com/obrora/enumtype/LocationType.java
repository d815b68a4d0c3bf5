/*
 * Enumerates five location kinds, from NONE through APPROXIMATE.
 */
package com.obrora.enumtype;

public enum LocationType
{
    NONE,
    ROOFTOP,
    RANGE_INTERPOLATED,
    GEOMETRIC_CENTER,
    APPROXIMATE
}
