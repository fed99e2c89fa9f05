/* Stands in for the map vendor SDK's CalloutStyle (map SDK jar, not available here). */
package com.ellaza.map;

/**
 * How an annotation's callout sits: anchor is the point on the icon (fractions of its size) under
 * the callout's tip; rightIcon, when not 0, shows an arrow at the callout's right side.
 */
public class CalloutStyle {
	public Vector2D anchor = new Vector2D(0.5f, 0.0f);
	public int rightIcon;
}
