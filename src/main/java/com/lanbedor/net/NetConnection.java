/*
 * Runs one HTTP GET on a background thread and reports the outcome to a Handler as a Message.
 * start() spawns a thread whose run calls doNetwork; setHandler must be called first because every
 * path of doNetwork sends to the handler. what tells the kind of outcome (no connectivity, result,
 * exception), arg1 tells text or picture, obj carries the byte array, Drawable, Exception or error
 * text, and arg2 carries itemIndex for pictures. cancelNetwork shares isCanceled and message with
 * the worker thread.
 */
package com.lanbedor.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.lanbedor.constant.Const;
import com.lanbedor.tools.Tools;
import com.lanbedor.xactivity.XActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class NetConnection implements Runnable, Const {	
	private XActivity activity;	
	private Thread t;
	/**
	 * Set by cancelNetwork on the caller's thread and read by the worker only after the body has
	 * been read.
	 */
	private boolean isCanceled = false;
	private Handler handler;
	private String strUrl = "";	
	/**
	 * Echoed back in arg2 for image replies so the receiver can tell which item the picture
	 * belongs to; the two-argument constructor leaves it 0.
	 */
	private int itemIndex = 0;
	
	Message message = null;

	public NetConnection(String url, XActivity activity) {
		t = null;
		handler = null;
		this.strUrl = url;
		this.activity = activity;
		init();
	}
	
	public NetConnection(String url, XActivity activity, int index) {
		t = null;
		handler = null;
		this.strUrl = url;
		this.activity = activity;
		this.itemIndex = index;
		init();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void start() {
		t = new Thread(this);
		t.start();
	}

	private void init() {
	}

	public void cancelNetwork() {
		isCanceled = true;
		// Before the thread has built its message there is nothing queued to remove.
		if (message != null)
			handler.removeMessages(message.what);
	}

	private void doNetwork() {

		message = new Message();
		
		// 是否有网络可用
		if (!Tools.haveInternet(activity)) {
			message.what = MESSAGE_TYPE_NO_CONNECTIVITY;
			message.obj = "没有任何可用的网络连接,请打开网络连接";
			handler.sendMessage(message);
		}else{		

			ByteArrayOutputStream bis = new ByteArrayOutputStream();
			InputStream is = null;
			byte buf[] = new byte[1024];
			int count;
			boolean httpOpened = false;	
			HttpURLConnection http = null;
			
			DefaultHttpClient httpClient= new DefaultHttpClient();
					
			HttpParams hp = new BasicHttpParams(); 
			// Only the connection timeout is set, 10000 ms (10 seconds); reading the body has no
			// limit here.
			hp.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.setParams(hp);
				
			try{
				HttpUriRequest httpReq = new HttpGet(strUrl);
				HttpResponse response = httpClient.execute(httpReq);
				
				is = response.getEntity().getContent();
				
				// A reply without a content-type header is thrown as an error into the catch
				// below; a type that is neither text nor image still sends a result message with
				// arg1 and obj left unset.
				if(response.containsHeader("content-type")){
					// 判断文件类型
					String content_type = response.getHeaders("content-type")[0].getValue();
					
					if(content_type!=null){
						// Text bodies are read fully in 1024-byte chunks until read returns -1;
						// images are decoded straight from the stream.
						if( content_type.startsWith("text") ){
							message.arg1 = activity.TYPE_TEXT;
							
							while (true) {
								count = is.read(buf);
								if (count ==-1)
									break;
								bis.write(buf,0,count);
							}
							
							byte[] data = bis.toByteArray();
							
							message.obj = data;
						}else if( content_type.startsWith("image") ){
							message.arg1 = activity.TYPE_PICTURE;
							message.arg2 = itemIndex;
							
							Drawable d = Drawable.createFromStream(is, "src");
							message.obj = d;
						}

					}	
				}else{
					throw new Exception("");
				}		
			
				// A cancelled request sends no result message, though an exception thrown earlier
				// is still reported.
				if (isCanceled){
					return;
				}
				
				message.what = MESSAGE_TYPE_NET_RESULT;
				handler.sendMessage(message);
				
			} catch (Exception e) {
				System.out.println(e.toString());
				message.what = MESSAGE_TYPE_NET_EXCEPTION;	
				message.obj = e;
				
				handler.sendMessage(message);
				
			} finally {
				try {
					if (is != null)
						is.close();
					if (bis != null)
						bis.close();
					if (httpOpened)
						http.disconnect();					
					// Shutting down the connection manager releases the client's connections;
					// errors while closing are ignored.
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e2) {
				}
			}			
		}
	}

	@Override
	public void run() {
		doNetwork();
	}
	
	public void checkNetType() {
		ConnectivityManager con = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State netState = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (netState != NetworkInfo.State.CONNECTED) {
			NetworkInfo.State state = NetworkInfo.State.CONNECTING;
		}
	}

	public boolean isNetworkAvailable() {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
		} else {
			// 获取网络连接管理的对象
			NetworkInfo info[] = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns true as soon as any network reports CONNECTED; a missing manager or
					// no connected network gives false.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
