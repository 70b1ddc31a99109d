package com.lenovo.lps.sus;

/**
 * Stand-in for the query answer of the vendor update SDK (SUS), which can't be had.
 */
public class QueryResult {
	/**
	 * "SUCCESS" (a newer version exists), "LATESTVERSION", "NOTFOUND" (the server does not know the
	 * package), or "EXCEPTION" when the query itself failed.
	 */
	public String resultType;

	/**
	 * Where the newer version is downloaded from; set only with SUCCESS.
	 */
	public String downloadUrl;
}
