// Stand-in for the spatial store's SpaceBase, an outside library that no registry here serves: an
// in-memory store that runs its operations on the builder's executor and answers queries by a plain
// scan over the stored elements.
package co.paralleluniverse.spacebase;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

public class SpaceBase<T> {
	private final Executor executor;
	private final Map<SpatialToken, T> elements = new ConcurrentHashMap<SpatialToken, T>();
	private final Set<CompletableFuture<Void>> pending = ConcurrentHashMap.newKeySet();
	// threads started by a marked thread are marked too
	private final InheritableThreadLocal<Boolean> asynchronous = new InheritableThreadLocal<Boolean>();

	SpaceBase(Executor executor) {
		this.executor = executor;
	}

	/**
	 * From a thread so marked, operations are queued and return at once; from others, they are done
	 * before they return.
	 */
	public void setCurrentThreadAsynchronous(boolean async) {
		asynchronous.set(async);
	}

	public SpatialToken insert(final T elem, final AABB aabb) {
		final SpatialToken token = new SpatialToken();
		run(token, new Runnable() {
			@Override
			public void run() {
				token.box = aabb;
				elements.put(token, elem);
			}
		});
		return token;
	}

	public void update(final SpatialToken token, final AABB aabb) {
		run(token, new Runnable() {
			@Override
			public void run() {
				token.box = aabb;
			}
		});
	}

	public void delete(final SpatialToken token) {
		run(token, new Runnable() {
			@Override
			public void run() {
				elements.remove(token);
			}
		});
	}

	public void query(final SpatialQuery query, final SpatialVisitor<T> visitor) {
		issue(CompletableFuture.runAsync(new Runnable() {
			@Override
			public void run() {
				for (Map.Entry<SpatialToken, T> entry : elements.entrySet()) {
					if (query.selects(entry.getKey().box))
						visitor.visit(entry.getValue(), entry.getKey());
				}
				visitor.done();
			}
		}, executor));
	}

	/**
	 * Returns once every operation queued before the call is done.
	 */
	public void joinAllPendingOperations() throws InterruptedException {
		for (CompletableFuture<Void> future : pending)
			SpatialToken.await(future);
	}

	private void run(SpatialToken token, Runnable operation) {
		CompletableFuture<Void> future;
		synchronized (token) {
			future = token.last.thenRunAsync(operation, executor);
			token.last = future;
		}
		issue(future);
	}

	private void issue(final CompletableFuture<Void> future) {
		pending.add(future);
		future.whenComplete(new BiConsumer<Void, Throwable>() {
			@Override
			public void accept(Void result, Throwable failure) {
				pending.remove(future);
			}
		});
		if (!Boolean.TRUE.equals(asynchronous.get()))
			future.join();
	}
}
