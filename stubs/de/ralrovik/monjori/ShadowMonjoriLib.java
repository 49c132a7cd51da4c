/*
 * Stand-in for the native library gl2jni, the Monjori demo's OpenGL ES 2 renderer, which is not
 * rebuilt here. A Robolectric shadow of MonjoriLib: the library is not loaded, and init and step
 * draw nothing. Registered in src/test/resources/robolectric.properties.
 */
package de.ralrovik.monjori;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MonjoriLib.class)
public class ShadowMonjoriLib {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void init(int width, int height) {
    }

    @Implementation
    protected static void step() {
    }
}
