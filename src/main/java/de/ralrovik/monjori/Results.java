/*
 * Holds shared static timing and frame-count values, starting at zero.
 */
package de.ralrovik.monjori;

public class Results
{
	public static long startTime = 0;
	public static long stopTime = 0;
	public static int frames = 0;
}
