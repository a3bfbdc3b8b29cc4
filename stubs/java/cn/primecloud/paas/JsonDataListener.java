// Stand-in for the PrimeCloud PaaS SDK's answer callback, written for this project.
package cn.primecloud.paas;

import org.json.JSONObject;

public interface JsonDataListener {

	void onReceiveData(JSONObject data);
}
