/*
 * Provides a static float clamp that pins a value into the inclusive range from min to max.
 */
package com.bellanix.trans.customeswitch;

import java.util.Random;

public final class MathUtils
{
    static
    {
        new Random();
    }

    public static float clamp(float value, float min, float max)
    {
        return (value < min) ? min : (value > max) ? max : value;
    }
}
