/*
 * Changes each pixel's colour as TextureSaver.saveTextureFiltered writes it.
 */
package com.engine.graphics;

import java.awt.Color;

public interface ColorFilter
{
	public Color filter(Color color);
}
