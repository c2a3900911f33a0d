/*
 * Builds merchant order and payment request maps, sends each through Sender, and copies response
 * fields into the Etf context. Both request methods return 0 on success and 1 on failure. crtOrder
 * creates the order and orderPay charges it, linked by the same merchant order id. main runs the
 * two in that order with sample values and ignores both return values.
 */
package mirevel.xss;

import cn.tempus.pt.supplier.exception.TrxException;
import cn.tempus.pt.supplier.response.GenericResponse;
import cn.tempus.pt.supplier.send.Sender;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import mirevel.engine.context.Etf;
import mirevel.engine.context.Log;

public class XssOrdSend {
	/**
	 * Returns 1 when the response has no map, or when the response code is not the ten-zero
	 * success code, or when the returned amount does not parse as a number. Otherwise it returns
	 * 0.
	 */
	@Named("crtOrder")
	public static int crtOrder(@Named("merOrderId") String merOrderId, @Named("returnUrlXss") String returnUrl,
			@Named("notifyUrlXss") String notifyUrl, @Named("payamt") String payamt, @Named("mobile") String mobile)
					throws TrxException {
		// 准备商户订单请求参数
		Map m = new HashMap();
		m.put("code", "ORD001");
		m.put("merOrderId", merOrderId);
		m.put("returnUrl", returnUrl);
		m.put("notifyUrl", notifyUrl);
		m.put("chkMethod", "1");
		m.put("merBusType", "12");
		m.put("payType", "0");
		m.put("merOrderAmt", payamt);

		Log.info("mordparam:" + m);

		// 发送商户数据，完成创建订单的请求操作
		GenericResponse gresponse = Sender.send(m);
		// 获取返回字段，根据业务实际情况获取字段
		Map outMap = gresponse.getMap();
		// A missing response map records the fixed error code 102 and skips every field copy
		// below.
		if (outMap == null) {
			String errcode = "102";
			Etf.setChildValue("errcode", errcode);
			return 1;
		}
		else {
			Log.info("22222:" + outMap);
			String codestr = gresponse.getCode();
			Log.info("Errorcode:" + codestr);

			Etf.setChildValue("Errorcode", codestr);
			String errcode = "";
			// On a failed code, the order status doubles as errcode. The fields below are still
			// copied, so callers see the full failed response.
			if (codestr.compareTo("0000000000") != 0) {
				errcode = outMap.get("merOrderStatus").toString();
				Etf.setChildValue("errcode", errcode);
			}
			String cmerOrderId = outMap.get("merOrderId").toString();
			Etf.setChildValue("merOrderId", cmerOrderId);
			System.out.println(cmerOrderId);
			String serialNum = outMap.get("serialNum").toString();
			Etf.setChildValue("serialNum", serialNum);
			String merNo = outMap.get("merNo").toString();
			Etf.setChildValue("merNo", merNo);

			String cmerOrderAmt = outMap.get("merOrderAmt").toString();
			Etf.setChildValue("merOrderAmt", cmerOrderAmt);
			String paySysDate = outMap.get("paySysDate").toString();
			Etf.setChildValue("paySysDate", paySysDate);
			String merOrderStatus = outMap.get("merOrderStatus").toString();
			Etf.setChildValue("merOrderStatus", merOrderStatus);

			// 校验返回的订单金额是否为数字
			try {
				// The parsed value is discarded; only the exception matters. The amount is encoded
				// as GBK and then decoded with the platform default charset before parsing.
				Double.valueOf(new String(cmerOrderAmt.getBytes("GBK"))).doubleValue();

			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				return 1;
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return 1;
			}
			// This is checked after the amount check, so a failed code with a bad amount fails at
			// the amount check first. Both paths return 1.
			if (codestr.compareTo("0000000000") != 0) {
				return 1;
			}

		}
		return 0;

	}

	@Named("orderPay")
	public static int orderPay(@Named("merOrderId") String merOrderId, @Named("certNo") String certNo,
			@Named("bankCardNo") String bankCardNo, @Named("payamt") String payamt, @Named("cardType") String cardType,
			@Named("mobile") String mobile, @Named("cust_name") String cust_name, @Named("ValDate") String ValDate,
			@Named("CVN2") String CVN2) throws TrxException {
		Map mpay = new HashMap();
		// Only "0" selects PAY001. Any other value, including null, takes the PAY003 path that
		// also sends CVN2 and ValDate.
		if ("0".equals(cardType)) {
			mpay.put("code", "PAY001");
		}
		else {
			mpay.put("code", "PAY003");
		}
		mpay.put("prdOrdNo", merOrderId);
		mpay.put("ordAmt", payamt);
		mpay.put("payerMobNo", mobile);
		mpay.put("payerName", cust_name);
		mpay.put("certType", "0");
		mpay.put("certNo", certNo);
		mpay.put("bankCardNo", bankCardNo);
		mpay.put("payType", "03");

		if ("0".equals(cardType)) {
			mpay.put("CardType", "0");
			mpay.put("payChannel", "03");
			mpay.put("bizType", "10");
		}
		else {
			mpay.put("CardType", "1");
			mpay.put("CVN2", CVN2);
			mpay.put("ValDate", ValDate);
			mpay.put("payChannel", "13");
			mpay.put("bizType", "10");
		}

		// 日志中不输出卡片安全码和有效期
		Map logMap = new HashMap(mpay);
		// These keys are removed from a copy, so mpay still carries them to Sender.send.
		logMap.remove("CVN2");
		logMap.remove("ValDate");
		Log.info("mpayparam:", logMap);

		// 发送商户数据，完成创建订单的请求操作 单笔代收
		GenericResponse gresponsepay = Sender.send(mpay);

		// 获取返回字段，根据业务实际情况获取字段 单笔代收
		Map outMapmpay = gresponsepay.getMap();
		Log.info("outMapmpay:", outMapmpay);
		if (outMapmpay != null) {
			Log.info("22222:" + outMapmpay);
			String codestr = gresponsepay.getCode();
			Log.info("Errorcode:" + codestr);

			// Unlike crtOrder, Errorcode is written only on failure, and a success writes no
			// response fields to Etf.
			if (codestr.compareTo("0000000000") != 0) {
				Etf.setChildValue("Errorcode", codestr);
				String returnMessage = outMapmpay.get("returnMessage").toString();
				System.out.println(returnMessage);
				Etf.setChildValue("returnMessage", returnMessage);
				return 1;

			}

		}
		else {
			String errcode = "102";
			Etf.setChildValue("errcode", errcode);
			return 1;
		}
		return 0;

	}

	public static void main(String[] args) throws Exception {
		String returnUrl;
		String notifyUrl;
		String merOrderId;
		String payamt;
		String mobile;
		String bankCardNo;
		String cust_name;
		String certNo;
		String cardType;
		String ValDate;
		String CVN2;

		// This concatenates to "00003-97X-1.00-9fnj". The same id is reused as prdOrdNo in
		// orderPay.
		merOrderId = "00003" + "-97X" + "-" + "1.00" + "-" + "9fnj";
		certNo = "110101199001011234";
		bankCardNo = "6200000000000000";
		payamt = "0.01";
		returnUrl = "http://pay.example:8080/xsspayment/shcordrurl";
		notifyUrl = "http://pay.example:8080/xsspayment/shcordnurl";
		// "1" routes orderPay through the PAY003 branch.
		cardType = "1";
		mobile = "13800000000";
		cust_name = "张三";
		ValDate = "0000";
		CVN2 = "000";
		XssOrdSend.crtOrder(merOrderId, returnUrl, notifyUrl, payamt, mobile);

		XssOrdSend.orderPay(merOrderId, certNo, bankCardNo, payamt, cardType, mobile, cust_name, ValDate, CVN2);

	}

}
