// Stand-in for the spatial store's SpatialQuery, an outside library that no registry here serves.
package co.paralleluniverse.spacebase;

public interface SpatialQuery {
	boolean selects(AABB box);
}
