// Stand-in for the PrimeCloud PaaS SDK's cloud video store, written for this project. The store is a
// local folder: System property "paas.store.dir", by default <java.io.tmpdir>/paas-store.
package cn.primecloud.paas.resource;

import cn.primecloud.paas.App;
import cn.primecloud.paas.JsonDataListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.UUID;

public class ResourceManagement {

	public ResourceManagement(App app) {
	}

	static File storeDir() {
		File dir = new File(System.getProperty("paas.store.dir",
				new File(System.getProperty("java.io.tmpdir"), "paas-store").getPath()));
		dir.mkdirs();
		return dir;
	}

	/**
	 * Copies the file into the store in a background thread; progress goes to the listener there
	 * (see UpView). The FileID keeps the file's suffix.
	 */
	public UpView Upload(String localFilePath, JsonDataListener listener) throws FileNotFoundException {
		File src = new File(localFilePath);
		if (!src.isFile()) {
			throw new FileNotFoundException(localFilePath);
		}
		String name = src.getName();
		int dot = name.lastIndexOf('.');
		String fileId = UUID.randomUUID().toString().replace("-", "") + (dot > 0 ? name.substring(dot) : "");
		UpView up = new UpView(src, new File(storeDir(), fileId), listener);
		new Thread(up::copy, "paas-upload").start();
		return up;
	}

	/**
	 * Answers at once: {"code":200,"data":"file:///..."} for a stored FileID, otherwise
	 * {"code":404,"message":...}.
	 */
	public void GetOnlinePlayUrl(String fileId, JsonDataListener listener) {
		File file = new File(storeDir(), String.valueOf(fileId));
		if (fileId != null && fileId.matches("[\\w-]+(\\.\\w+)?") && file.isFile()) {
			listener.onReceiveData(new JSONObject(Map.of("code", 200, "data", "file://" + file.getAbsolutePath())));
		} else {
			listener.onReceiveData(new JSONObject(Map.of("code", 404, "message", "no stored file " + fileId)));
		}
	}
}
