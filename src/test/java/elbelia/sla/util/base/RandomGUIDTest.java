/*
 * Generates two ids in a row and checks that they differ and that each matches the expected layout
 * of digest or "host", millis and counter.
 */
package elbelia.sla.util.base;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * <p>RandomGUID的测试
 * 
 */
public class RandomGUIDTest {

	@Test
	public void successiveIdsDifferAndHaveTheBuiltShape() {
		String first = RandomGUID.getUUIDPK();
		String second = RandomGUID.getUUIDPK();
		assertNotEquals(first, second);
		// address digest (or "host"), 13-digit millis, five-digit counter
		String shape = "([0-9a-f]{32}|host)\\d{13}[1-9]\\d{4}";
		assertTrue(first, first.matches(shape));
		assertTrue(second, second.matches(shape));
	}
}
