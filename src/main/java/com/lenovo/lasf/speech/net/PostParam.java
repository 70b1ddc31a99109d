/*
 * Holds the request parameters for a speech network call as public fields filled with defaults at
 * construction, and renders them either as a URL-encoded query string or as a list of name/value
 * pairs for a form body. Callers change fields after construction and then call one of the two
 * renderers, which read the fields as they stand at that moment. Both renderers emit the same
 * pairs in the same order, except that only the form list carries dev, as its first entry. Numeric
 * fields are written as decimal text.
 */
package com.lenovo.lasf.speech.net;

import com.lenovo.lasf.TheApplication;
import com.lenovo.lasf.speech.LasfConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class PostParam {
	
	/**
	 * Fixed per instance from the platform build constants joined with an underscore, so a
	 * manufacturer X and device Y give X_Y.
	 */
	public String dtp = android.os.Build.MANUFACTURER + "_"
			+ android.os.Build.DEVICE;
	public String ver = "1.0.9";
	/**
	 * Resolved once, while the fields are initialised, by reading the secure settings store
	 * through getDeviceId.
	 */
	public String did = getDeviceId();
	public long uid = 0L;
	/**
	 * stm and key each read the system clock separately at construction, so both hold the creation
	 * time in milliseconds, key as decimal text, unless a caller overwrites them.
	 */
	public long stm = System.currentTimeMillis();
	public String key = System.currentTimeMillis() + "";
	public String ssm = "true";
	public String vdm = "all";
	public String rvr = "";
	public String sce = "cmd";
	public String ntt = "wifi";
	public String aue = "speex-wb;7";
	public String auf = "audio/L16;rate=16000";//16000
	public long ixid = 0L;
	public long pidx = 1L;
	public long over = 0L;
	public long rsts = 0L;
	public long spts = 0L;
	public long fpts = 0L;
	public long cpts = 0L;
	public long lrts = 0L;
	public String dev = LasfConstant.LASF_DEV;
	public String app = "";
	
	/**
	 * Builds the pairs in a fixed order and joins them with URLEncodedUtils in UTF-8 as name=value
	 * pieces separated by &, escaping reserved characters; a space in dtp, for example, becomes +.
	 * dev is not included here.
	 */
	public String toURIStr() {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();  
		formparams.add(new BasicNameValuePair("dtp", dtp));
		formparams.add(new BasicNameValuePair("app", app));
		formparams.add(new BasicNameValuePair("ver", ver));
		formparams.add(new BasicNameValuePair("did", did));
		formparams.add(new BasicNameValuePair("uid", (uid + "")));
		formparams.add(new BasicNameValuePair("stm", (stm + "")));
		formparams.add(new BasicNameValuePair("key", key));
		formparams.add(new BasicNameValuePair("ssm", ssm));
		formparams.add(new BasicNameValuePair("vdm", vdm));
		formparams.add(new BasicNameValuePair("rvr", rvr));
		formparams.add(new BasicNameValuePair("sce", sce));
		formparams.add(new BasicNameValuePair("ntt", ntt));
		formparams.add(new BasicNameValuePair("aue", aue));
		formparams.add(new BasicNameValuePair("auf", auf));
		formparams.add(new BasicNameValuePair("ixid", Long.toString(ixid)));
		formparams.add(new BasicNameValuePair("pidx", Long.toString(pidx)));
		formparams.add(new BasicNameValuePair("over", Long.toString(over)));
		formparams.add(new BasicNameValuePair("rsts", Long.toString(rsts)));
		formparams.add(new BasicNameValuePair("spts", Long.toString(spts)));
		formparams.add(new BasicNameValuePair("fpts", Long.toString(fpts)));
		formparams.add(new BasicNameValuePair("cpts", Long.toString(cpts)));
		formparams.add(new BasicNameValuePair("lrts", Long.toString(lrts)));
		
		String str = URLEncodedUtils.format(formparams, "UTF-8");  
		return str;
	}
	
	/**
	 * Returns a fresh list on each call, starting with dev, so the caller may append to it or
	 * reorder it without touching this object.
	 */
	public List<NameValuePair> toFormParams() {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();  
		formparams.add(new BasicNameValuePair("dev", dev));
		formparams.add(new BasicNameValuePair("app", app));
		formparams.add(new BasicNameValuePair("dtp", dtp));
		formparams.add(new BasicNameValuePair("ver", ver));
		formparams.add(new BasicNameValuePair("did", did));
		formparams.add(new BasicNameValuePair("uid", (uid + "")));
		formparams.add(new BasicNameValuePair("stm", (stm + "")));
		formparams.add(new BasicNameValuePair("key", key));
		formparams.add(new BasicNameValuePair("ssm", ssm));
		formparams.add(new BasicNameValuePair("vdm", vdm));
		formparams.add(new BasicNameValuePair("rvr", rvr));
		formparams.add(new BasicNameValuePair("sce", sce));
		formparams.add(new BasicNameValuePair("ntt", ntt));
		formparams.add(new BasicNameValuePair("aue", aue));
		formparams.add(new BasicNameValuePair("auf", auf));
		formparams.add(new BasicNameValuePair("ixid", Long.toString(ixid)));
		formparams.add(new BasicNameValuePair("pidx", Long.toString(pidx)));
		formparams.add(new BasicNameValuePair("over", Long.toString(over)));
		formparams.add(new BasicNameValuePair("rsts", Long.toString(rsts)));
		formparams.add(new BasicNameValuePair("spts", Long.toString(spts)));
		formparams.add(new BasicNameValuePair("fpts", Long.toString(fpts)));
		formparams.add(new BasicNameValuePair("cpts", Long.toString(cpts)));
		formparams.add(new BasicNameValuePair("lrts", Long.toString(lrts)));
		
		return formparams;
	}
	
	/**
	 * Looks up ANDROID_ID through the content resolver of the application held by TheApplication,
	 * so an instance can only be built once that application is reachable.
	 */
	private String getDeviceId()
	{
		String android_id = android.provider.Settings.Secure.getString(TheApplication.getInstance().getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		
		return android_id;
	}
}
