/*
 * These tests check XssOrdSend's order creation and payment through three things: its return
 * codes, the values it leaves in the shared static Etf store, and the text it prints. Before each
 * test the printed text is captured by pointing System.out at an in-memory buffer, and afterwards
 * System.out is restored. Each test uses its own order id. The payment tests create their order
 * first and then clear the buffer, so only payment output is inspected.
 */
package mirevel.xss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import mirevel.engine.context.Etf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class XssOrdSendTest {
	/**
	 * Expected value of Errorcode, which the tests also look for in the log text as "Errorcode:"
	 * plus this code.
	 */
	private static final String SUCCESS = "0000000000";
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	/**
	 * Saved before any test redirects output, so restoreLog can hand System.out back; without it,
	 * later output would keep going into this buffer.
	 */
	private final PrintStream out = System.out;

	@Before
	public void captureLog() throws Exception {
		// Autoflush makes each println land in the buffer at once, and the encoding matches the
		// one logged() decodes with.
		System.setOut(new PrintStream(log, true, "UTF-8"));
	}

	@After
	public void restoreLog() {
		System.setOut(out);
	}

	private String logged() throws Exception {
		return log.toString("UTF-8");
	}

	/**
	 * The fixed amount "5.00" equals the amount the tests create their orders with; only the order
	 * id, card type, expiry and CVN2 vary.
	 */
	private static int pay(String merOrderId, String cardType, String ValDate, String CVN2) throws Exception {
		return XssOrdSend.orderPay(merOrderId, "110101199001011234", "6200000000000000", "5.00", cardType,
				"13800000000", "张三", ValDate, CVN2);
	}

	@Test
	public void crtOrderCreatesOrder() throws Exception {
		assertEquals(0, XssOrdSend.crtOrder("T-create", "http://r", "http://n", "5.00", "13800000000"));
		assertEquals(SUCCESS, Etf.getChildValue("Errorcode"));
		assertEquals("T-create", Etf.getChildValue("merOrderId"));
		assertEquals("5.00", Etf.getChildValue("merOrderAmt"));
		assertNotNull(Etf.getChildValue("serialNum"));
	}

	@Test
	public void crtOrderRefusesBadAmount() throws Exception {
		// A negative amount and a non-numeric one must each give 1; the Etf checks below see only
		// the state left by the second call.
		assertEquals(1, XssOrdSend.crtOrder("T-neg", "http://r", "http://n", "-1.00", "13800000000"));
		assertEquals(1, XssOrdSend.crtOrder("T-nan", "http://r", "http://n", "abc", "13800000000"));
		assertNotEquals(SUCCESS, Etf.getChildValue("Errorcode"));
		assertNotNull(Etf.getChildValue("errcode"));
	}

	@Test
	public void debitPaymentPaysOnce() throws Exception {
		XssOrdSend.crtOrder("T-debit", "http://r", "http://n", "5.00", "13800000000");
		log.reset();
		assertEquals(0, pay("T-debit", "0", null, null));
		assertTrue(logged().contains("Errorcode:" + SUCCESS));
		// Paying the same order a second time must give 1.
		assertEquals(1, pay("T-debit", "0", null, null));
		assertNotEquals(SUCCESS, Etf.getChildValue("Errorcode"));
		assertNotNull(Etf.getChildValue("returnMessage"));
	}

	@Test
	public void creditPaymentNeedsCvn2AndKeepsItOutOfTheLog() throws Exception {
		XssOrdSend.crtOrder("T-credit", "http://r", "http://n", "5.00", "13800000000");
		// Card type "1" with an empty CVN2 must be refused.
		pay("T-credit", "1", "1231", "");
		assertNotEquals(SUCCESS, Etf.getChildValue("Errorcode"));
		log.reset();
		pay("T-credit", "1", "1231", "987");
		assertTrue(logged().contains("Errorcode:" + SUCCESS));
		assertTrue(logged().contains("prdOrdNo=T-credit"));
		// Neither the expiry nor the CVN2 may appear anywhere in the captured output, while the
		// order id must.
		assertFalse(logged().contains("1231"));
		assertFalse(logged().contains("987"));
	}

	@Test
	public void mainCreatesAndPaysSampleOrder() throws Exception {
		XssOrdSend.main(new String[0]);
		// A limit of -1 keeps the trailing empty piece, so 3 pieces means the marker occurs
		// exactly twice; for example, "a<marker>b<marker>" splits into "a", "b" and "".
		assertEquals(3, logged().split("Errorcode:" + SUCCESS, -1).length);
	}

}
