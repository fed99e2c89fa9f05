/* Stands in for the map vendor SDK's Vector2D (map SDK jar, not available here). */
package com.ellaza.map;

/**
 * A pair of floats; the callers use it for pivots and anchors given as fractions of an image.
 */
public class Vector2D {
	public float x;
	public float y;

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
