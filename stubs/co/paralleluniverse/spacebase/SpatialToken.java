// Stand-in for the spatial store's SpatialToken, an outside library that no registry here serves: it
// holds its element's current box and chains the operations on it, so they run in the order issued.
package co.paralleluniverse.spacebase;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class SpatialToken {
	volatile AABB box;
	// the last operation issued on this token; replaced only under the token's lock
	volatile CompletableFuture<Void> last = CompletableFuture.completedFuture(null);

	/**
	 * Waits until the operations queued on this token so far are done.
	 */
	public void join() throws InterruptedException {
		await(last);
	}

	static void await(Future<?> future) throws InterruptedException {
		try {
			future.get();
		} catch (ExecutionException ex) {
			throw new RuntimeException(ex.getCause());
		}
	}
}
