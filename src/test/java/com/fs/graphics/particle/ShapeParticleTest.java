/*
 * Spawns two squares in one ShapeParticle and checks that each is drawn centred on its spawn point
 * plus the setPosition offset, with its side length given by the size argument.
 */
package com.fs.graphics.particle;

import static org.junit.Assert.assertEquals;

import com.fs.GLDisplay;

import java.awt.Color;

import org.junit.Test;

public class ShapeParticleTest
{
	@Test
	public void drawsSquaresCentredOnTheirPointsPlusThePosition()
	{
		Color blue = new Color(20, 20, 60), red = new Color(200, 10, 10);
		ShapeParticle shapes = new ShapeParticle(ShapeParticle.ShapeType.SQUARE);
		shapes.spawn(100, 100, blue, 20);
		shapes.spawn(300, 100, red, 10);
		// Blue's centre becomes (150, 300), and size 20 spans 140 to 160, so (141, 309) is inside
		// while x 138 and y 311 are outside. Red's centre becomes (350, 300) and spans 345 to 355.
		shapes.setPosition(50, 200);
		GLDisplay.begin();
		shapes.render();
		GLDisplay.end();
		assertEquals(blue, GLDisplay.pixel(150, 300));
		assertEquals(blue, GLDisplay.pixel(141, 309));
		assertEquals(Color.black, GLDisplay.pixel(138, 300));
		assertEquals(Color.black, GLDisplay.pixel(150, 311));
		assertEquals(red, GLDisplay.pixel(352, 300));
		assertEquals(Color.black, GLDisplay.pixel(356, 300));
	}
}
