// Stand-in for the Tempus payment SDK and its gateway: keeps the merchant's orders in memory and answers from them.
package cn.tempus.pt.supplier.send;

import cn.tempus.pt.supplier.exception.TrxException;
import cn.tempus.pt.supplier.response.GenericResponse;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Sender {
	private static final String SUCCESS = "0000000000";
	private static final String REFUSED = "0000000001";
	private static final String MER_NO = "888000000000001";
	private static final String CREATED_STATUS = "0";
	private static final String PAID_STATUS = "1";
	private static final String REFUSED_STATUS = "9";
	private static Map orders = new HashMap();
	private static long serialNum = 0;

	public static synchronized GenericResponse send(Map request) throws TrxException {
		String code = (String) request.get("code");
		if ("ORD001".equals(code)) {
			return createOrder(request);
		}
		else if ("PAY001".equals(code) || "PAY003".equals(code)) {
			return pay(request, "PAY003".equals(code));
		}
		throw new TrxException("unknown transaction code: " + code);
	}

	private static GenericResponse createOrder(Map request) {
		Map out = new HashMap();
		String merOrderId = (String) request.get("merOrderId");
		String merOrderAmt = (String) request.get("merOrderAmt");
		out.put("merOrderId", merOrderId);
		out.put("merOrderAmt", merOrderAmt);
		out.put("serialNum", String.valueOf(++serialNum));
		out.put("merNo", MER_NO);
		out.put("paySysDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		if (empty(merOrderId) || !positive(merOrderAmt)) {
			out.put("merOrderStatus", REFUSED_STATUS);
			return new GenericResponse(REFUSED, out);
		}
		out.put("merOrderStatus", CREATED_STATUS);
		orders.put(merOrderId, out);
		return new GenericResponse(SUCCESS, out);
	}

	private static GenericResponse pay(Map request, boolean credit) {
		Map order = (Map) orders.get(request.get("prdOrdNo"));
		String message = null;
		if (order == null) {
			message = "order not found";
		}
		else if (PAID_STATUS.equals(order.get("merOrderStatus"))) {
			message = "order already paid";
		}
		else if (!order.get("merOrderAmt").equals(request.get("ordAmt"))) {
			message = "ordAmt differs from the order's amount";
		}
		else if (credit && (empty(request.get("CVN2")) || empty(request.get("ValDate")))) {
			message = "CVN2 and ValDate are required for a credit card";
		}
		Map out = new HashMap();
		if (message != null) {
			out.put("returnMessage", message);
			return new GenericResponse(REFUSED, out);
		}
		order.put("merOrderStatus", PAID_STATUS);
		out.put("returnMessage", "order paid");
		return new GenericResponse(SUCCESS, out);
	}

	private static boolean empty(Object value) {
		return value == null || value.toString().isEmpty();
	}

	private static boolean positive(String amount) {
		try {
			return new BigDecimal(amount).signum() > 0;
		}
		catch (RuntimeException e) {
			return false;
		}
	}

}
