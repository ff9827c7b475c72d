package example;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.junit.Test;

public class PerfTestTest {
	private static final Pattern MOVED = Pattern.compile("move: moved [1-9]");
	private static final Pattern FOUND = Pattern.compile("query 400 times: found: [1-9]");

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Calls a private method of PerfTest with System.out captured.
	 */
	private void call(PerfTest test, String name) throws Exception {
		Method method = PerfTest.class.getDeclaredMethod(name);
		method.setAccessible(true);
		PrintStream original = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			method.invoke(test);
		} finally {
			System.setOut(original);
		}
	}

	private boolean ranAll(String printed) {
		return printed.contains("Inserted 10000 things") && MOVED.matcher(printed).find()
				&& FOUND.matcher(printed).find();
	}

	@Test
	public void runsInserterMoverAndQuerier() throws Exception {
		PrintStream original = System.out;
		System.setOut(new PrintStream(out, true));
		PerfTest test;
		AtomicInteger thingId;
		try {
			test = new PerfTest();
			Field field = PerfTest.class.getDeclaredField("thingId");
			field.setAccessible(true);
			thingId = (AtomicInteger) field.get(test);
			call(test, "init");
			call(test, "go");
			long deadline = System.currentTimeMillis() + 30000;
			while (!(ranAll(out.toString()) && thingId.get() > 10000)
					&& System.currentTimeMillis() < deadline)
				Thread.sleep(100);
			call(test, "stop");
		} finally {
			System.setOut(original);
		}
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
