// Stand-in for the spatial store's DbExecutors, an outside library that no registry here serves.
package co.paralleluniverse.db.api;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public class DbExecutors {
	/**
	 * An executor that runs tasks on that many daemon threads.
	 */
	public static Executor concurrent(int parallelism) {
		return new ForkJoinPool(parallelism);
	}
}
