/*
 * Extends Random with a helper that draws a random 2-D box inside given bounds, picking each
 * axis's size first and then a lower side that leaves room for that size.
 */
package example;

import co.paralleluniverse.spacebase.AABB;

import java.util.Random;

/**
 * Random numbers and boxes; safe to share between threads, as java.util.Random is.
 */
@SuppressWarnings("serial")
public class RandSpatial extends Random {
	/**
	 * A box whose side along each axis is uniformly random in [minSize, maxSize], placed uniformly
	 * at random wholly inside bounds.
	 */
	public AABB randomAABB(AABB bounds, double minSize, double maxSize) {
		double[] min = new double[2];
		double[] max = new double[2];
		for (int d = 0; d < 2; d++) {
			double size = minSize + nextDouble() * (maxSize - minSize);
			// The lower side is drawn from bounds.min up to bounds.max less size, so with bounds
			// -10..10 and size 3.5 it falls in [-10, 6.5); this keeps the box inside only while
			// size is no more than the bounds' width on that axis.
			min[d] = bounds.min(d) + nextDouble() * (bounds.max(d) - bounds.min(d) - size);
			// rounding must not carry the box past the upper side
			max[d] = Math.min(min[d] + size, bounds.max(d));
		}
		return AABB.create(min[0], max[0], min[1], max[1]);
	}
}
