// Stand-in for the spatial store's AABB, an outside library that no registry here serves: an
// immutable 2-D box.
package co.paralleluniverse.spacebase;

public final class AABB {
	private final double[] min;
	private final double[] max;

	private AABB(double[] min, double[] max) {
		this.min = min;
		this.max = max;
	}

	public static AABB create(double minx, double maxx, double miny, double maxy) {
		return new AABB(new double[] { minx, miny }, new double[] { maxx, maxy });
	}

	/**
	 * The lower side along an axis: 0 for x, 1 for y.
	 */
	public double min(int dim) {
		return min[dim];
	}

	public double max(int dim) {
		return max[dim];
	}

	/**
	 * Whether the other box lies wholly inside this one, edges included.
	 */
	public boolean contains(AABB other) {
		for (int d = 0; d < min.length; d++) {
			if (other.min[d] < min[d] || other.max[d] > max[d])
				return false;
		}
		return true;
	}

	/**
	 * Whether the two boxes share a point; touching counts.
	 */
	public boolean intersects(AABB other) {
		for (int d = 0; d < min.length; d++) {
			if (other.max[d] < min[d] || other.min[d] > max[d])
				return false;
		}
		return true;
	}
}
