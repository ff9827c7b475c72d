// Stand-in for the spatial store's SpaceBaseBuilder, an outside library that no registry here serves.
// The store it builds scans its elements, so the settings that tune the real store's tree (optimistic
// locking, dimensions, precision, compression, node width) have no effect.
package co.paralleluniverse.spacebase;

import java.util.concurrent.Executor;

public class SpaceBaseBuilder {
	private Executor executor;

	public SpaceBaseBuilder setExecutor(Executor executor) {
		this.executor = executor;
		return this;
	}

	public SpaceBaseBuilder setOptimisticLocking(int minRetries, int maxRetries) {
		return this;
	}

	public SpaceBaseBuilder setDimensions(int dimensions) {
		return this;
	}

	public SpaceBaseBuilder setSinglePrecision(boolean singlePrecision) {
		return this;
	}

	public SpaceBaseBuilder setCompressed(boolean compressed) {
		return this;
	}

	public SpaceBaseBuilder setNodeWidth(int nodeWidth) {
		return this;
	}

	public <T> SpaceBase<T> build(String name) {
		return new SpaceBase<T>(executor);
	}
}
