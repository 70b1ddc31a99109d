/*
 * Uploads audio pieces to a recognition service on its own thread and turns the replies into
 * results. A producer calls begin to queue a new HttpData piece, write to append bytes to it, end
 * to close it, and close when no more pieces follow. run takes pieces off the queue in order and
 * posts each one in packages through LasfClient.asr. It logs every request in mRequestLogs and
 * parses the reply to each piece's last package. Once the thread is closed and the queue is empty,
 * it reports one combined result or an error through mProxyCallback.
 */
package com.lenovo.lasf.speech.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lenovo.lasf.speech.net.LasfClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinkitWebEngineHttpThread extends Thread{
	private static final String TAG = "ThinkitWebEngineHttpThread";
	public static final int WHAT_HTTP_START=2;
	public static final int WHAT_HTTP_ABORT=3;

	private static List<String> ips = new ArrayList<String>();
	private volatile ICallback mICallback;
	private Context mContext;

	/**
	 * Queue of pieces between the producer and run; additions, removals and clearing lock on the
	 * list itself.
	 */
	volatile LinkedList<HttpData> data = new LinkedList<HttpData>();
	/**
	 * The piece that write appends to; begin replaces it each time.
	 */
	HttpData curData;
	/**
	 * Set by close or abort; run exits once this is true and the queue is empty.
	 */
	private boolean mIsClosed;
	private boolean mIsContinuousRecognition;
	private String mDomain;
	private boolean mIsFastNet;
	private JSONArray mRequestLogs = new JSONArray();
	private final String mCalledAppPkg;
	/**
	 * Each method reads mICallback into a local once, so an abort that nulls it between the check
	 * and the call cannot cause a NullPointerException.
	 */
	private final ICallback mProxyCallback = new ICallback() {
		@Override
		public void onHttpThreadResult(int confidence, String rawText,
				String focus, List<String> focusResult, JSONArray array,
				String jsonText) {
			ICallback callback = mICallback;
			if (callback != null) {
				callback.onHttpThreadResult(confidence, rawText, focus,
						focusResult, array, jsonText);
			}

		}

		@Override
		public void onHttpThreadResult(int confidence, String rawText,
				String focus, List<String> focusResult, JSONArray array) {
			ICallback callback = mICallback;
			if (callback != null) {
				callback.onHttpThreadResult(confidence, rawText, focus,
						focusResult, array);
			}
		}

		@Override
		public void onHttpThreadPartResult(int confidence, String rawText) {
			ICallback callback = mICallback;
			if (callback != null) {
				callback.onHttpThreadPartResult(confidence, rawText);
			}
		}

		@Override
		public void onHttpThreadError(int errorCode, String errorMsg,
				JSONArray array) {
			ICallback callback = mICallback;
			if (callback != null) {
				callback.onHttpThreadError(errorCode, errorMsg,array);
			}
		}
	};

	public ThinkitWebEngineHttpThread(ICallback callback, Context context, String domain,long uid,boolean isContinuousRecognition,boolean isFastNetwork,String calledAppPkg) {
		mICallback=callback;
		mContext=context;
		mDomain=domain;
		mIsContinuousRecognition=isContinuousRecognition;
		mIsFastNet=isFastNetwork;
		mCalledAppPkg=calledAppPkg;
	}

	public interface ICallback{
		void onHttpThreadPartResult(int confidence, String s);

		void onHttpThreadResult(int confidence, String resultText,
				String focus, List<String> focusResults, JSONArray logs,
				String jsonText);

		void onHttpThreadResult(int confidence, String resultText,
				String focus, List<String> focusResults, JSONArray logs);

		void onHttpThreadError(int errorCode, String errorMsg,
				JSONArray logs);
	}

	/**
	 * Bytes written before the first begin, or after close, are dropped.
	 */
	public void write(byte[] buf, int offset, int len) {
		if(!this.mIsClosed){
			if(curData!=null){
				synchronized (curData) {
					debug("now write ");
					curData.write(buf, offset, len);
				}
			}
		}
	}

	/**
	 * The piece is queued at once, so run may start waiting on it before any bytes arrive.
	 */
	public void begin(){
		curData =new HttpData();
		synchronized (data) {
			debug("now begin");
			data.add(curData);
		}
	}

	/**
	 * Marks the current piece as final; run then posts whatever remains as that piece's last
	 * package.
	 */
	public void end(){
		debug("now end");
		if(curData!=null){
			curData.close();
		}
	}

	/**
	 * Only blocks further writes; pieces already queued are still sent before run ends.
	 */
	public void close(){
		mIsClosed=true;
	}


	/**
	 * One piece of audio: a growing byte buffer plus a closed flag that run polls to decide when
	 * the last package is due.
	 */
	public static class HttpData {
		private volatile boolean mIsClosed;
		public ByteArrayOutputStream data = new ByteArrayOutputStream();

		public void write(byte[] buf, int offset, int len){
			data.write(buf, offset, len);
		}

		public boolean hasData(){
			return data.size() >0;
		}

		public boolean isClosed(){
			return mIsClosed;
		}

		public void close(){
			mIsClosed =true;
		}
	}

	boolean debug = true;
	@Override
	public void run() {
		try {
			SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(mContext);
			// Long.MIN_VALUE marks a missing uid. The first run fetches one with
			// LasfClient.connect and stores it for later runs.
			long uid=sp.getLong("uid", Long.MIN_VALUE);
			if (Long.MIN_VALUE==uid) {
				uid = LasfClient.connect(mContext);
				sp.edit().putLong("uid", uid).apply();
			}
			List<HttpResult> results = new ArrayList<HttpResult>();
			StringBuilder sb = new StringBuilder();

			// The 1 ms sleep on each pass keeps the polling of an empty queue from spinning.
			while (!mIsClosed||data.size()>0) {//还有数据未处理
				Thread.sleep(1);
				HttpData httpData;
				synchronized (data) {
					httpData =data.size()==0?null:data.remove();
				}

				if(httpData!=null){
					// Each piece gets its own ixid timestamp, and its packages are numbered from 1
					// through pidx.
					int nextPidx = 1;
					long ixid = System.currentTimeMillis();
					while (true) {
						ByteArrayOutputStream buffer = httpData.data;
						// Waits in 10 ms steps until at least 128 bytes are buffered or the piece
						// is closed. Example: if 200 bytes arrive and the piece is closed after
						// they are posted, it posts those 200 bytes with isLastPackage false, then
						// an empty package with true.
						if(buffer.size()<128&&!httpData.isClosed()){
							Thread.sleep(10);
							continue;
						}
						byte [] postBuffer =null;
						// Read before the copy: once the piece is closed, no more bytes come after
						// the copy.
						boolean isLastPackage =httpData.isClosed();
						synchronized ( buffer) {
							// Takes everything buffered so far and empties the buffer, so the next
							// package starts fresh.
							postBuffer = buffer.toByteArray();
							buffer.reset();
						}

						long pstm = System.currentTimeMillis();
						int pidx = nextPidx++;
						debug("start asr");
						// Network exceptions leave run through the catch below, which ends the
						// whole session.
						String responseContent =LasfClient.asr(mContext,mDomain,uid,isLastPackage, postBuffer, pidx,ixid,mIsFastNet,mCalledAppPkg);
						debug("end asr");
						long prtm = System.currentTimeMillis();

						debug("isLastPackage:"+isLastPackage +" responseContent:"+responseContent+" ixid:"+ixid+" pidx "+pidx +" pstm:"+pstm+ " prtm:"+prtm);

						// writeLog parses the reply outside its own try, so a non-JSON reply
						// throws JSONException and ends run with error 7.
						writeLog(isLastPackage, responseContent, ixid, pidx, pstm, prtm);

						// Only the reply to a piece's last package is treated as a result; earlier
						// replies are only logged.
						if(isLastPackage){
							debug("isLastPackage == true");
							HttpResult r = dealResult(responseContent);
							if(r.success){
								results.add(r);
							}
							

							// Checked as the piece finishes: continuous mode ends its text with a
							// full stop when no other piece is queued, and with a comma otherwise.
							boolean taskFinish = data.size()==0;
							if (mProxyCallback != null && r.success) {
								String text = r.rawText;
								
								if (text != null) {
									
									// Empty text and the literal null are not appended and send no
									// partial result, though the result still counts in results.
									if (!"".equals(text) && !"null".equalsIgnoreCase(text)) {
										if (mIsContinuousRecognition) {
											text = text + (taskFinish?"。":"，");
										}
										sb.append(text);
										debug("mProxyCallback.onHttpThreadPartResult");
										mProxyCallback.onHttpThreadPartResult(r.confidence, text);
									}
									
								}
							}
							debug("break");
							break;
						}
					}
				}
			}
			// Continuous mode joins all the texts and averages confidence with integer division,
			// so 80 and 75 give 77. Otherwise only the first successful piece is reported, with
			// its focus data and raw JSON.
			if(results.size()>0){
				if (mIsContinuousRecognition) {
					int sumConfi = 0;
					for (HttpResult httpResult : results) {
						sumConfi += httpResult.confidence;
					}
					int confi = sumConfi/results.size();
					debug("mProxyCallback.onHttpThreadResult");
					mProxyCallback.onHttpThreadResult(confi, sb.toString(), null, null, mRequestLogs);
				} else {
					HttpResult r = results.get(0);
					debug("mProxyCallback.onHttpThreadResult !mIsContinuousRecognition");
					mProxyCallback.onHttpThreadResult(r.confidence, r.rawText,r.focus, r.focusResult,mRequestLogs, r.originJsonText);
				}
			} else {
				debug("mProxyCallback.onHttpThreadError");
				// Error 7 is reported when no reply succeeded at all.
				mProxyCallback.onHttpThreadError(7, "lasf service web engine not found match result!",mRequestLogs);
			}
		} catch (Exception e) {
			debug("Exception:"+e);
			// SocketTimeoutException is tested before IOException because it is a subclass.
			// Timeouts map to 1, other I/O failures to 2 and everything else to 7.
			if (e instanceof SocketTimeoutException) {
				mProxyCallback.onHttpThreadError(1, ""+e,mRequestLogs);
			} else if (e instanceof IOException) {
				mProxyCallback.onHttpThreadError(2, ""+e,mRequestLogs);
			} else {
				mProxyCallback.onHttpThreadError(7, ""+e,mRequestLogs);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Appends one entry per request. Durations default to -1 and status to unknown, and text and
	 * confidence are added only for the last package.
	 */
	private void writeLog(boolean isLastPackage, String responseContent,
			long ixid, long pidx, long pstm, long prtm) throws JSONException {
		JSONObject json = new JSONObject(responseContent);

		try {
			JSONObject log = new JSONObject();
			log.put("ixid",ixid);
			log.put("pidx",pidx);
			log.put("over", isLastPackage?1:0);
			log.put("pstm",pstm);
			log.put("prtm", prtm);
			String asrDur = json.optString("asrDur","-1");
			log.put("asrd", asrDur);

			String allDur = json.optString("allDur","-1");
			log.put("alld", allDur);
			String stat = json.optString("status", "unknown");
			log.put("stat", stat);
			if(isLastPackage){
				String rawText = json.optString("rawText");
				log.put("raw", rawText+"");
				int conf = json.optInt("confidence",-1);
				log.put("conf", conf);
			}
			mRequestLogs.put(log);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A reply succeeds only when status equals success, ignoring case. On success rawText is
	 * required (getString throws if it is absent), its spaces are removed, and confidence defaults
	 * to 0.
	 */
	private HttpResult dealResult(String responseContent) throws JSONException{
		HttpResult r = new HttpResult();
		JSONObject json = new JSONObject(responseContent);
		r.success = "success".equalsIgnoreCase(json.optString("status"));

		if(r.success){
			String rawText = json.getString("rawText");
			if(rawText!=null){
				rawText = rawText.replaceAll(" ", "");//去掉空格
			}
			String focus =null;
			List<String> focusResult =null;
			JSONObject resultObj = json.optJSONObject("result");
			if(resultObj!=null){
				focus = resultObj.optString("focus");
				JSONArray objArray = resultObj.optJSONArray("object");
				// The focus results are built from the object array inside the result object.
				focusResult = LasfClient.getMutilContactNames(objArray);
				LasfClient.getMutilContacts(objArray);
			}
			int confidence = json.optInt("confidence",0);

			r.isResult = true;
			r.confidence=confidence;
			r.originJsonText= responseContent;

			r.focus =focus;
			r.focusResult= focusResult;
			r.rawText= rawText ;
		}
		return r;
	}

	public static class HttpResult {
		public int confidence;
		public String rawText;
		public String focus;
		public List<String> focusResult;
		public String originJsonText;
		public boolean isResult;
		public boolean success;
	}

	/**
	 * Replaces the array instead of emptying it, so an array returned earlier by getRequestLogs
	 * keeps its old entries.
	 */
	public void clearRequestLogs() {
		mRequestLogs=new JSONArray();
	}

	public JSONArray getRequestLogs() {
		return mRequestLogs;
	}

	/**
	 * Closes the current piece, blocks writes, drops queued pieces and detaches the callback. run
	 * then ends after the piece in progress, and the proxy discards its final report.
	 */
	public void abort() {
		synchronized (this) {
			end();
			close();
			synchronized (data) {
				data.clear();
			}
			mICallback=null;
		}
	}

	/**
	 * Writes under tag lll only while the debug field is true, which it is by default.
	 */
	void debug(String line){
		if(debug)
		{
			android.util.Log.i("lll", line);		
		}
	}

}
