/*
 * Holds one moving element: an id, its current box, a 2-D velocity and the spatial token set for
 * it. The box and token are volatile so other threads see the latest ones, and move swaps in a new
 * box each step rather than changing the old one.
 */
package example;

import co.paralleluniverse.spacebase.AABB;
import co.paralleluniverse.spacebase.SpatialToken;

public class Thing {
	private final int id;
	private final double[] velocity = new double[2];
	private volatile AABB aabb;
	private volatile SpatialToken token;

	public Thing(int id, AABB aabb) {
		this.id = id;
		this.aabb = aabb;
	}

	public AABB getAABB() {
		return aabb;
	}

	public SpatialToken getSpatialToken() {
		return token;
	}

	public void setSpatialToken(SpatialToken token) {
		this.token = token;
	}

	public void setVelocityDir(double dir, double speed) {
		// dir is in radians, and a negative speed points the velocity opposite to dir.
		velocity[0] = speed * Math.cos(dir);
		velocity[1] = speed * Math.sin(dir);
	}

	/**
	 * Shifts the box one step along the velocity. On an axis where the step would leave bounds, the
	 * box stays and that component of the velocity reverses.
	 */
	public void move(AABB bounds) {
		double[] min = new double[2];
		double[] max = new double[2];
		for (int d = 0; d < 2; d++) {
			min[d] = aabb.min(d) + velocity[d];
			max[d] = aabb.max(d) + velocity[d];
			if (min[d] < bounds.min(d) || max[d] > bounds.max(d)) {
				velocity[d] = -velocity[d];
				min[d] = aabb.min(d);
				max[d] = aabb.max(d);
			}
		}
		aabb = AABB.create(min[0], max[0], min[1], max[1]);
	}

	@Override
	public String toString() {
		return "Thing " + id;
	}
}
