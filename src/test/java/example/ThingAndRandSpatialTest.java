/*
 * Checks that Thing.move turns back at a wall, and that RandSpatial's boxes have the asked sizes
 * and lie inside a 20 by 20 bounds centred on the origin.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.paralleluniverse.spacebase.AABB;

import org.junit.Test;

public class ThingAndRandSpatialTest {
	private final AABB bounds = AABB.create(-10, 10, -10, 10);

	@Test
	public void moveTurnsBackAtAWall() {
		Thing thing = new Thing(1, AABB.create(8.5, 9.5, 0, 1));
		// a negative speed at angle pi heads along +x, toward the wall at 10
		thing.setVelocityDir(Math.PI, -1.0);
		// Velocity is about (1, 0), so 8.5..9.5 would step to 9.5..10.5, past 10; the box stays
		// put and x velocity flips to -1, giving 7.5..8.5 next, then 6.5.
		thing.move(bounds);
		assertTrue(bounds.contains(thing.getAABB()));
		thing.move(bounds);
		assertEquals(7.5, thing.getAABB().min(0), 1e-9);
		assertEquals(8.5, thing.getAABB().max(0), 1e-9);
		thing.move(bounds);
		assertEquals(6.5, thing.getAABB().min(0), 1e-9);
	}

	@Test
	public void randomBoxesFitBoundsAndSizes() {
		RandSpatial random = new RandSpatial();
		for (int i = 0; i < 1000; i++) {
			AABB box = random.randomAABB(bounds, 2.0, 5.0);
			assertTrue(bounds.contains(box));
			for (int d = 0; d < 2; d++) {
				double size = box.max(d) - box.min(d);
				assertTrue(size >= 2.0 - 1e-9 && size <= 5.0 + 1e-9);
			}
			// Equal min and max sizes give size 0 on both axes, so each box is a single point.
			AABB point = random.randomAABB(bounds, 0.0, 0.0);
			assertTrue(bounds.contains(point));
			assertTrue(point.min(0) == point.max(0) && point.min(1) == point.max(1));
		}
	}
}
