package de.ralrovik.monjori;

/**
 * Lib to interact with the native code.
 */
public class MonjoriLib
{

	static
	{
		// Must load before init or step is called, or those native calls fail.
		System.loadLibrary("gl2jni");
	}

	public static native void init(int width, int height);

	public static native void step();
}
