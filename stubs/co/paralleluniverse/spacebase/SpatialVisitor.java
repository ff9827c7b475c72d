// Stand-in for the spatial store's SpatialVisitor, an outside library that no registry here serves.
package co.paralleluniverse.spacebase;

public interface SpatialVisitor<T> {
	void visit(T elem, SpatialToken token);

	void done();
}
