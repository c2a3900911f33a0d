// Stand-in for the Tempus payment SDK: its checked exception.
package cn.tempus.pt.supplier.exception;

public class TrxException extends Exception {
	public TrxException(String message) {
		super(message);
	}

}
