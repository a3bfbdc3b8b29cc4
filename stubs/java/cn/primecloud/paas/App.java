// Stand-in for the PrimeCloud PaaS SDK's App, written for this project: the licence check is a
// licence-server stand-in that always refuses.
package cn.primecloud.paas;

import org.json.JSONObject;

import java.util.Map;

public class App {

	/** Answers a refusal: {"code":-1,"message":"licence refused"}. */
	public void License(JsonDataListener listener) {
		listener.onReceiveData(new JSONObject(Map.of("code", -1, "message", "licence refused")));
	}
}
