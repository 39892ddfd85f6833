/*
 * Splits PayTask's raw result on ";" and keeps, for each part, the text between its first "={" and
 * its last "}". The part's prefix decides which field receives the text. Fields start as "", so a
 * null or partial result leaves them empty rather than null.
 */
package com.caltevo.alipay;

/**
 * The result string of Alipay's PayTask.pay, "resultStatus={..};memo={..};result={..}", split into its parts.
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		// With null input, all three getters return "".
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			// Example: "resultStatus={9000}" gives "9000"; a part without "={" gives "".
			String value = part.contains("={") ? part.substring(part.indexOf("={") + 2, part.lastIndexOf("}")) : "";
			// resultStatus is tested before result because both start with "result".
			if (part.startsWith("resultStatus"))
				resultStatus = value;
			else if (part.startsWith("result"))
				result = value;
			else if (part.startsWith("memo"))
				memo = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
