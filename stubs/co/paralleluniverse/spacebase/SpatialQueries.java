// Stand-in for the spatial store's SpatialQueries, an outside library that no registry here serves.
package co.paralleluniverse.spacebase;

public class SpatialQueries {
	/**
	 * Selects the elements whose box intersects the given one.
	 */
	public static SpatialQuery intersect(final AABB aabb) {
		return new SpatialQuery() {
			@Override
			public boolean selects(AABB box) {
				return aabb.intersects(box);
			}
		};
	}
}
