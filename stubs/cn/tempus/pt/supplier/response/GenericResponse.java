// Stand-in for the Tempus payment SDK: the gateway's answer.
package cn.tempus.pt.supplier.response;

import java.util.Map;

public class GenericResponse {
	private String code;
	private Map map;

	public GenericResponse(String code, Map map) {
		this.code = code;
		this.map = map;
	}

	public String getCode() {
		return code;
	}

	public Map getMap() {
		return map;
	}

}
