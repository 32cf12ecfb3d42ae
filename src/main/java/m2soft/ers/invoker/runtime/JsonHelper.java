/*
 * Serializes a report info object into a JSON string using Gson.
 */
package m2soft.ers.invoker.runtime;

import com.google.gson.Gson;

public class JsonHelper {
	/**
	 * Object를 Json 스트링으로 변경
	 */
	public String toJson(RuntimeReportInfo reportInfo) {
		Gson gson = new Gson();
		return gson.toJson(reportInfo);
	}
}
