/*
 * Runs a load test on a SpaceBase spatial index. It first fills the index with random boxes and
 * points, waiting for every insert to finish. Then background threads loop until interrupted, each
 * round followed by a pause: one set inserts and deletes, one moves about a third of the elements,
 * and one runs batches of intersect queries. All threads share the `things` set, the id counter,
 * the random source and the index, and each prints its timing.
 */
package example;

import co.paralleluniverse.db.api.DbExecutors;
import co.paralleluniverse.spacebase.AABB;
import co.paralleluniverse.spacebase.SpaceBase;
import co.paralleluniverse.spacebase.SpaceBaseBuilder;
import co.paralleluniverse.spacebase.SpatialQueries;
import co.paralleluniverse.spacebase.SpatialQuery;
import co.paralleluniverse.spacebase.SpatialToken;
import co.paralleluniverse.spacebase.SpatialVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import jsr166e.ConcurrentHashMapV8;

public class PerfTest {
	public static void main(String[] args) throws Exception {
		PerfTest test = new PerfTest();
		test.init();
		test.go();
	}

	public static final boolean debugMode = false;

	public final boolean optimistic = true;
	public final boolean parallel = true;
	public final int parallelism = 2;

	public final int dim = 2;

	public final int initialThings = 10000;
	public final AABB bounds = createDimAABB(-10000, 10000, -10000, 10000,
			-10000, 10000);
	/**
	 * About half of new elements get a zero-size box (a point); the rest get boxes drawn with
	 * `sizeVariance`.
	 */
	public final double pointsRatio = 0.5;
	public final double sizeVariance = 100.0;

	public final double speedVariance = 1.0;

	public final boolean compressed = false;
	public final boolean singlePrecision = false;

	public final int nodeWidth = 10;

	public final int numInsertersDeleters = 1;
	public final int numMovers = 1;
	public final int numQueriers = 1;

	public final int sleepTime = 500;
	public final double querySizeMultiplier = 5.0;

	/**
	 * `incrementAndGet` is called before use, so the first id handed out is 1.
	 */
	private final AtomicInteger thingId = new AtomicInteger(0);
	/**
	 * Concurrent set, because the inserter/deleter changes it while the mover iterates it from
	 * another thread.
	 */
	private final Set<Thing> things = Collections
			.newSetFromMap(new ConcurrentHashMapV8<Thing, Boolean>());

	private final RandSpatial random;

	private final SpaceBase<Thing> base;

	private final Collection<Thread> insertersDeleters = new ArrayList<Thread>();
	private final Collection<Thread> movers = new ArrayList<Thread>();
	private final Collection<Thread> queriers = new ArrayList<Thread>();

	public PerfTest() {
		System.out.println("Parallel: " + parallel);
		System.out.println("Parallelism: " + parallelism);
		System.out.println("Optimistic: " + optimistic);
		System.out.println();

		System.out.println("Initial things: " + initialThings);
		System.out.println("Inserters/Deleters: " + numInsertersDeleters);
		System.out.println("Movers: " + numMovers);
		System.out.println("Queriers: " + numQueriers);
		System.out.println();

		random = new RandSpatial();

		SpaceBaseBuilder builder = new SpaceBaseBuilder();
		// The executor's thread count comes from `parallelism`; the locking and layout settings
		// are fixed before `build` creates the index.
		builder.setExecutor(DbExecutors.concurrent(parallelism));
		builder.setOptimisticLocking(1, 3);
		builder.setDimensions(dim);
		builder.setSinglePrecision(singlePrecision).setCompressed(compressed);
		builder.setNodeWidth(nodeWidth);

		base = builder.build("base1");

		// Applies only to the thread running the constructor, which is the main thread that later
		// runs `init`.
		base.setCurrentThreadAsynchronous(true);
	}

	/**
	 * Converts elapsed nanoseconds to milliseconds; for example, 2,500,000 ns gives 2.5.
	 */
	private float millis(long nanoStart) {
		return (System.nanoTime() - nanoStart) / 1000000.0f;
	}

	/**
	 * Joins each insert's token before the next one, then joins all pending operations, so the
	 * printed time covers completed inserts only.
	 */
	private void init() {
		System.out.println("Starting...");

		System.out.println("Inserting " + initialThings + " things");

		long start = System.nanoTime();

		try {
			for (int i = 0; i < initialThings; i++) {
				Thing thing = insertNewThing();
				thing.getSpatialToken().join();
			}

			base.joinAllPendingOperations();
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}

		System.out.println("Inserted " + initialThings + " things in "
				+ millis(start));

	}

	/**
	 * Threads start only after `init` returns, so they begin with the full initial population.
	 */
	private void go() {
		System.out.println("Starting threads...");
		for (int i = 0; i < numInsertersDeleters; i++)
			startNewInserterDeleter();

		for (int i = 0; i < numMovers; i++)
			startNewMover();

		for (int i = 0; i < numQueriers; i++)
			startNewQuerier();
	}

	/**
	 * The index in the name is the collection size before adding, so the first thread is
	 * "inserterDeleter-0".
	 */
	private void startNewInserterDeleter() {
		Thread thread = new Thread(inserterDeleter, "inserterDeleter-"
				+ insertersDeleters.size());

		insertersDeleters.add(thread);

		System.out.println("Starting inserter thread " + thread.getName());
		thread.start();
	}

	private void startNewMover() {
		Thread thread = new Thread(mover, "mover-" + movers.size());

		movers.add(thread);

		System.out.println("Starting mover thread " + thread.getName());
		thread.start();
	}

	private void startNewQuerier() {
		Thread thread = new Thread(querier, "querier-" + queriers.size());

		queriers.add(thread);

		System.out.println("Starting querier thread " + thread.getName());
		thread.start();
	}

	@SuppressWarnings("unused")
	private void stop() {
		// All threads are interrupted before any join, so they wind down together; an interrupt
		// while joining stops the remaining joins.
		for (Thread thread : insertersDeleters)
			thread.interrupt();

		for (Thread thread : movers)
			thread.interrupt();

		for (Thread thread : queriers)
			thread.interrupt();

		try {
			for (Thread thread : insertersDeleters)
				thread.join();

			for (Thread thread : movers)
				thread.join();

			for (Thread thread : queriers)
				thread.join();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Callers include both `init` and the inserter thread, so this runs on more than one thread.
	 */
	private Thing insertNewThing() {
		AABB aabb;
		if (random.nextDouble() < this.pointsRatio)
			aabb = random.randomAABB(bounds, 0.0, 0.0);
		else
			aabb = random.randomAABB(bounds, 0.0, sizeVariance);

		assert bounds.contains(aabb);

		int id = thingId.incrementAndGet();
		Thing thing = new Thing(id, aabb);
		// Direction is uniform in [0, 2π); speed is Gaussian times `speedVariance` and may be
		// negative.
		double dir = random.nextDouble() * 2 * Math.PI;
		double speed = random.nextGaussian() * this.speedVariance;
		thing.setVelocityDir(dir, speed);

		// The token returned by the index is kept on the element, because later updates and
		// deletes address it through that token.
		SpatialToken token = this.base.insert(thing, thing.getAABB());
		thing.setSpatialToken(token);

		things.add(thing);
		return thing;
	}

	/**
	 * Removes the first element the set's iterator yields; an empty set only prints a message.
	 */
	private void deleteRandomThing() {
		Iterator<Thing> it = things.iterator();
		if (!it.hasNext()) {
			System.out.println("No things? " + things);
			return;
		}

		Thing thing = it.next();
		// Deleted from the index before the set, so the mover may still see it in the set briefly.
		base.delete(thing.getSpatialToken());

		things.remove(thing);
	}

	/**
	 * Each element is picked independently with probability `ratio`; with 10,000 elements and
	 * 0.333, about 3,330 move per pass.
	 */
	private void move(double ratio) {
		long start = System.nanoTime();

		int counter = 0;

		for (Thing thing : things) {
			if (random.nextDouble() < ratio) {
				++counter;

				thing.move(bounds);

				AABB aabb = thing.getAABB();
				assert bounds.contains(aabb);

				base.update(thing.getSpatialToken(), aabb);
			}
		}

		System.out.println("move: moved " + counter + " in " + millis(start));
	}

	private void query(final AtomicInteger results) {
		// The query box size is drawn with 100.0 × 5.0 = 500.0, a larger spread than element
		// boxes.
		AABB queryAABB = random.randomAABB(bounds, 0.0, sizeVariance
				* querySizeMultiplier);
		SpatialQuery query = SpatialQueries.intersect(queryAABB);

		// The visitor only counts hits into the shared counter passed in, so many queries can add
		// to one total.
		base.query(query, new SpatialVisitor<Thing>() {
			@Override
			public void visit(Thing elem, SpatialToken token) {
				results.incrementAndGet();
			}

			public void done() {
			}
		});
	}

	private void query(int times) {
		long start = System.nanoTime();
		AtomicInteger results = new AtomicInteger();
		try {
			for (int i = 0; i < times; i++)
				this.query(results);

			// Waits for outstanding operations before reading the total, so the printed count and
			// time include every query in the batch.
			base.joinAllPendingOperations();

			System.out.println("query " + times + " times: found: "
					+ results.get() + " in " + millis(start));
		} catch (InterruptedException ex) {
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * Helpers
	 */
	private AABB createDimAABB(double minx, double maxx, double miny,
			double maxy, double minz, double maxz) {
		// only the two-dimensional box is built; the z bounds are ignored
		return AABB.create((float) minx, (float) maxx, (float) miny,
				(float) maxy);
	}

	private final Runnable inserterDeleter = new Runnable() {
		@Override
		public void run() {
			try {
				while (!Thread.interrupted()) {
					// Insertion is forced while the set holds fewer than `initialThings`; at 9,999
					// elements every round inserts, otherwise a coin flip chooses.
					boolean insert = random.nextDouble() < 0.5
							|| things.size() < initialThings;

					if (insert)
						insertNewThing();
					else
						deleteRandomThing();

					Thread.sleep(sleepTime);
				}
			} catch (InterruptedException e) {
			}
		}
	};

	private final Runnable mover = new Runnable() {
		@Override
		public void run() {
			try {
				while (!Thread.interrupted()) {
					move(0.333);
					Thread.sleep(sleepTime);
				}
			} catch (InterruptedException e) {
			}
		}
	};

	private final Runnable querier = new Runnable() {
		@Override
		public void run() {
			try {
				while (!Thread.interrupted()) {
					// Each round runs 400 queries and prints one total, then sleeps `sleepTime`
					// milliseconds.
					query(400);
					Thread.sleep(sleepTime);
				}
			} catch (InterruptedException e) {
			}
		}
	};

	private final Runnable combined = new Runnable() {
		@Override
		public void run() {
			try {
				while (!Thread.interrupted()) {
					move(0.333);
					query(400);
					Thread.sleep(sleepTime);
				}
			} catch (InterruptedException e) {
			}
		}
	};
}
