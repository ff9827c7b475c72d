/*
 * Runs PerfTest through its private init, go and stop methods by reflection while System.out is
 * captured, then checks the printed report. The first test polls every 100 ms, for at most 30
 * seconds, until the output shows the insert, move and query lines and the thingId counter has
 * passed 10000, then stops the run and asserts both. The second calls deleteRandomThing on a fresh
 * PerfTest that was never initialized and expects it to print "No things?".
 */
package example;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PerfTestTest {
	/**
	 * [1-9] demands a non-zero leading digit, so a report of zero moved or zero found does not
	 * match.
	 */
	private static final Pattern MOVED = Pattern.compile("move: moved [1-9]");
	private static final Pattern FOUND = Pattern.compile("query 400 times: found: [1-9]");

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private PrintStream original;

	@Before
	public void captureOut() {
		original = System.out;
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOut() {
		System.setOut(original);
	}

	private void call(PerfTest test, String name) throws Exception {
		Method method = PerfTest.class.getDeclaredMethod(name);
		method.setAccessible(true);
		method.invoke(test);
	}

	private boolean ranAll(String printed) {
		return printed.contains("Inserted 10000 things") && MOVED.matcher(printed).find()
				&& FOUND.matcher(printed).find();
	}

	@Test
	public void runsInserterMoverAndQuerier() throws Exception {
		PerfTest test = new PerfTest();
		Field field = PerfTest.class.getDeclaredField("thingId");
		field.setAccessible(true);
		AtomicInteger thingId = (AtomicInteger) field.get(test);
		call(test, "init");
		call(test, "go");
		long deadline = System.currentTimeMillis() + 30000;
		while (!(ranAll(out.toString()) && thingId.get() > 10000)
				&& System.currentTimeMillis() < deadline)
			Thread.sleep(100);
		call(test, "stop");
		String printed = out.toString();
		assertTrue(printed, ranAll(printed));
		assertTrue("inserter never inserted", thingId.get() > 10000);
	}

	@Test
	public void deleteWithNoThingsOnlyPrints() throws Exception {
		call(new PerfTest(), "deleteRandomThing");
		assertTrue(out.toString().contains("No things?"));
	}
}
