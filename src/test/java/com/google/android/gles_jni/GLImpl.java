// Test-only stand-in for the device's GL implementation class: the test host has no GL, and nothing draws in these tests.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Needs no members, because the GL interface declares no methods.
 */
public class GLImpl implements GL {
}
