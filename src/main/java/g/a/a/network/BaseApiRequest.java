/*
 * Sends a form-encoded POST on a shared executor and reports the outcome on the main thread
 * through a RequestCallback. The constructor seeds the form with user, country, category, package
 * and version fields, and subclasses add more through addParam. execute() adds a time-based
 * signature, sends the form, and on HTTP 200 parses the body through the subclass's parseResponse
 * and posts successTask. Every other outcome stores an error object in response and sends a
 * message to errorHandler, which fills it in and calls onError. The worker thread writes result,
 * responseCode, responseBody and response before posting, and the main-thread handlers read them.
 */
package g.a.a.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import common.net.errors.ApiErrors;

import hd.uhd.live.wallpapers.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import app.model.ApiResponse;
import app.service.UserService;
import g.a.a.database.PrefsManager;
import wallpaper.util.AppUtils;

public abstract class BaseApiRequest<T extends ApiResponse> implements ResponseLoader<T>{

	/**
	 * Filled in by execute(); its executor runs the network task.
	 */
	public ExecutorHolder manager;
	public Context context;
	public String url;
	public RequestCallback callback;
	/**
	 * Set only after an HTTP 200, just before successTask is posted, so onSuccess receives the
	 * parsed object.
	 */
	public T result = null;
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Reads result and statusCode when it runs, not when it is posted.
	 */
	public Runnable successTask = new Runnable() {
		@Override
		public void run() {
			callback.onSuccess(result, statusCode);
		}
	};

	public int statusCode;
	/**
	 * Connect and read timeout of this request, in seconds.
	 */
	public int timeout = 60;
	public int responseCode;
	public String responseBody;
	/**
	 * Created by ApiErrors.create on the worker thread before each error message is sent;
	 * errorHandler then sets its message and codes.
	 */
	public ApiError response;
	public Handler errorHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			// The text comes from the "ErrorMsg" key that every error path in execute() puts in
			// the message bundle.
			Bundle b = msg.getData();
			String errorMsg = b.getString("ErrorMsg");
			response.errorMessage = errorMsg;
			response.statusCode = statusCode;
			response.responseCode = responseCode;
			callback.onError(response);
		}
	};
	/**
	 * Collects every form field. execute() builds it once, so fields added after that build are
	 * not in the request.
	 */
	public FormBody.Builder formBuilder;


	public BaseApiRequest(Context context, String url, RequestCallback callback){
		this.context = context;
		this.url = url;
		this.callback = callback;
		formBuilder = new FormBody.Builder();

		String userId = PrefsManager.getInstance(context).getUserId();
		// FormBody.Builder.add throws on a null value, so the catch drops that field and
		// construction goes on.
		try {
			formBuilder.add("user_id", userId);
		} catch (Exception e) {
		}

		UserService userService = UserService.getInstance(context);
		// Country fields are added only when there is a current user and the value is non-empty.
		if(userService != null && userService.currentUser != null){
			String strCountryCode = userService.currentUser.countryCode;
			String strCountryId = userService.currentUser.countryId;
			if(!TextUtils.isEmpty(strCountryCode)){
				try {
					formBuilder.add("country_code", strCountryCode);
				} catch (Exception e) {
				}
			}
			if(!TextUtils.isEmpty(strCountryId)){
				try {
					formBuilder.add("country_id", strCountryId);
				} catch (Exception e) {
				}
			}
		}

		if(context != null){
			// If currentUser is null, reading its field throws inside this try and the
			// deactivated-category field is skipped.
			try {
				if(UserService.getInstance(context) != null){
					String strDeActiveCatsIds = UserService.getInstance(context).currentUser.deactivatedCategoryIds;
					if(!TextUtils.isEmpty(strDeActiveCatsIds)){
						formBuilder.add("deactivate_cat_ids", strDeActiveCatsIds);
					}
				}
			} catch (Exception e) {
			}
			String strPackageName = context.getPackageName();
			try {
				formBuilder.add("pkg_name", strPackageName);
			} catch (Exception e) {
			}
			String strVersionCode = AppUtils.getVersionCode(context);
			try {
				formBuilder.add("appVersion", strVersionCode);
			} catch (Exception e) {
			}
		}
	}

	public static String getUrl(BaseApiRequest baseApiRequest) {
		return baseApiRequest.url;
	}
	public static Context getContext(BaseApiRequest _this) {
		return _this.context;
	}
	public static OkHttpClient.Builder newClientBuilder() {
		return new OkHttpClient.Builder();
	}
	/**
	 * Returns the "msg" string of a JSON object body, or null when the body is not a JSON object
	 * or has no "msg". For example, a body of {"msg":"Denied"} gives "Denied".
	 */
	public static String parseErrorMessage(BaseApiRequest _this, String responseData) {
		String errorMsg = null;
		try {
			JSONObject obj = new JSONObject(responseData);
			if(obj.has("msg")){
				errorMsg = obj.getString("msg");
			}
		} catch (Exception e) {
		}
		return errorMsg;
	}

	public interface ResponseListener<T extends ApiResponse> {
		void onRequestStarted();
		void onRequestSucceeded(T dataObj, int statusCode);
		void onFailure(ApiError error);
	}

	/**
	 * A failing add, such as one with a null value, is swallowed and that field is left out.
	 */
	public void addParam(String name, String value) {
		try {
			formBuilder.add(name, value);
		} catch (Exception e) {
		}
	}

	/**
	 * Parsing is delegated to the subclass's parseResponse on the stored body.
	 */
	public T fetchResult() {
		return (T) parseResponse(responseBody);
	}

	/**
	 * onStart runs on the calling thread before the task is queued. All later callbacks arrive on
	 * the main thread through mainHandler or errorHandler.
	 */
	public void execute() {
		callback.onStart();
		manager = ExecutorHolder.getInstance();
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// While a VPN is active, no request is sent and the error path reports the
				// invalid-URL string.
				if(!AppUtils.isVpnActive()){
					try {
						OkHttpClient.Builder clientBuilder = newClientBuilder();
						// Both limits are timeout * 1000 ms, 60 seconds unless the caller set another.
						clientBuilder.connectTimeout(timeout * 1000L, TimeUnit.MILLISECONDS);
						clientBuilder.readTimeout(timeout * 1000L, TimeUnit.MILLISECONDS);
						Request.Builder requestBuilder = new Request.Builder();
						// The key is the MD5 of the time, the device id and the signature hash
						// joined as text. With time 1000, id "D" and hash "H", it hashes "1000DH".
						// The time itself is sent too, so both values come from the same moment.
						long requestTimeMillis= Calendar.getInstance().getTimeInMillis();
						String signatureHash = AppUtils.getAppSignatureHash(BaseApiRequest.this.getContext(BaseApiRequest.this));
						String strDeviceId = AppUtils.getDeviceId();
						String secretKeyText = requestTimeMillis + strDeviceId + signatureHash;
						String secretKey = AppUtils.toMd5(secretKeyText);
						addParam("app_secret_key", secretKey);
						addParam("time_in_millis", ""+requestTimeMillis);
						addParam("user_device_serial_no", ""+ AppUtils.getDeviceId());

						// The body is built only after the three signing fields are added, so they
						// are included.
						requestBuilder.post(formBuilder.build());
						// AppUtils.serverUrl turns the stored url into the full address; a bad
						// result throws MalformedURLException, caught below.
						URL requestUrl = new URL(AppUtils.serverUrl(getUrl(BaseApiRequest.this)));
						requestBuilder.url(requestUrl);
						OkHttpClient client = clientBuilder.build();
						// The call runs synchronously on this worker thread, wrapped by Firebase
						// Performance's OkHttp helper.
						Response clientResponse = FirebasePerfOkHttpClient.execute(client.newCall(requestBuilder.build()));
						responseCode = clientResponse.code();
						// Reads the whole body into memory as a string before any branch uses it.
						responseBody = clientResponse.body().string();
						// Only 200 counts as success; any other 2xx code goes down the error
						// branches.
						if (responseCode == HttpURLConnection.HTTP_OK) {
							//success
							result = fetchResult();
							mainHandler.post(successTask);
						} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
							String errorMessage = parseErrorMessage(BaseApiRequest.this, responseBody);
							if(!TextUtils.isEmpty(errorMessage)){
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putString("ErrorMsg", errorMessage);
								msg.setData(b);
								response = ApiErrors.create(null);
								response.statusCode = statusCode;
								errorHandler.sendMessage(msg);
							} else {
								String errorMsg = BaseApiRequest.this.getContext(BaseApiRequest.this).getString(R.string.error_msg_server_error);
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putString("ErrorMsg", errorMsg);
								msg.setData(b);
								response = ApiErrors.create(null);
								response.statusCode = statusCode;
								errorHandler.sendMessage(msg);
							}
						} else {
							// For other codes, the connectivity check picks the message: a 500
							// while online gives the server-error string, and while offline gives
							// the no-network string.
							if(AppUtils.isOnline(BaseApiRequest.this.getContext(BaseApiRequest.this))){
								//Server error
								String errorMsg = BaseApiRequest.this.getContext(BaseApiRequest.this).getString(R.string.error_msg_server_error);
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putString("ErrorMsg", errorMsg);
								msg.setData(b);
								response = ApiErrors.create(null);
								response.statusCode = statusCode;
								errorHandler.sendMessage(msg);
							} else {
								//No network
								String errorMsg = BaseApiRequest.this.getContext(BaseApiRequest.this).getString(R.string.error_msg_no_network);
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putString("ErrorMsg", errorMsg);
								msg.setData(b);
								response = ApiErrors.create(null);
								response.statusCode = statusCode;
								errorHandler.sendMessage(msg);
							}
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
						String errorMsg = BaseApiRequest.this.getContext(BaseApiRequest.this).getString(R.string.error_msg_invalid_url);
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("ErrorMsg", errorMsg);
						msg.setData(b);
						response = ApiErrors.create(e);
						response.statusCode = statusCode;
						errorHandler.sendMessage(msg);
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						String errorMsg = BaseApiRequest.this.getContext(BaseApiRequest.this).getString(R.string.error_msg_socket_timeout);
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("ErrorMsg", errorMsg);
						msg.setData(b);
						response = ApiErrors.create(e);
						response.statusCode=statusCode;
						errorHandler.sendMessage(msg);
					} catch (UnknownHostException e) { //This exception also occurs when connection fails (e.g. when internet is off)
						e.printStackTrace();
						String errorMsg = BaseApiRequest.this.getContext(BaseApiRequest.this).getString(R.string.error_msg_no_network);
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("ErrorMsg", errorMsg);
						msg.setData(b);
						response = ApiErrors.create(e);
						response.statusCode=statusCode;
						errorHandler.sendMessage(msg);
					} catch (UnknownServiceException e) {
						e.printStackTrace();
						String errorMsg = BaseApiRequest.this.getContext(BaseApiRequest.this).getString(R.string.error_msg_no_network);
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("ErrorMsg", errorMsg);
						msg.setData(b);
						response = ApiErrors.create(e);
						response.statusCode=statusCode;
						errorHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						String errorMsg = BaseApiRequest.this.getContext(BaseApiRequest.this).getString(R.string.error_msg_server_error);
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("ErrorMsg", errorMsg);
						msg.setData(b);
						response = ApiErrors.create(e);
						response.statusCode=statusCode;
						errorHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						String errorMsg = BaseApiRequest.this.getContext(BaseApiRequest.this).getString(R.string.error_msg_no_network);
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("ErrorMsg", errorMsg);
						msg.setData(b);
						response = ApiErrors.create(e);
						response.statusCode=statusCode;
						errorHandler.sendMessage(msg);
					} catch (Error e) {
						e.printStackTrace();
						String errorMsg = BaseApiRequest.this.getContext(BaseApiRequest.this).getString(R.string.error_msg_server_error);
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("ErrorMsg", errorMsg);
						msg.setData(b);
						response = ApiErrors.create(null);
						response.statusCode=statusCode;
						errorHandler.sendMessage(msg);
					}
				} else {
					String errorMsg = BaseApiRequest.this.getContext(BaseApiRequest.this).getString(R.string.error_msg_invalid_url);
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("ErrorMsg", errorMsg);
					msg.setData(b);
					response = ApiErrors.create(null);
					response.statusCode=statusCode;
					errorHandler.sendMessage(msg);
				}
			}
		};
		// Queues the task and returns at once; the result arrives later through the callbacks.
		manager.executor.submit(task);
	}
}
