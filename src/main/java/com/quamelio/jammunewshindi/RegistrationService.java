/*
 * Runs as an IntentService, so each intent is handled on a worker thread. For each intent it
 * fetches a GCM registration token for the sender id in resources, reports the token with a
 * timestamp to a remote HTTP endpoint, and then subscribes the token to a topic. The
 * SharedPreferences field is opened at the start of onHandleIntent, and remoteData writes to it,
 * so the two calls must keep that order. A failed token request is only logged, and the report and
 * subscription still run with a null token.
 */
package com.quamelio.jammunewshindi;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import io.michaelrocks.paranoid.Deobfuscator;
import io.michaelrocks.paranoid.Obfuscate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService queues intents and handles them one at a time off the main thread, so the blocking
 * network calls below run directly.
 */
@Obfuscate
@SuppressLint("NewApi")
public class RegistrationService extends IntentService {
 	/**
 	 * Assigned at the start of each onHandleIntent; remoteData uses it to write the result flag.
 	 */
 	SharedPreferences settings;
 	/**
 	 * Raw body of the most recent report response, overwritten on every call.
 	 */
 	private String jsonStr = null;
 	
    public RegistrationService() {
        // The name given to IntentService names its worker thread.
        super(Deobfuscator.getString(42));
    }

    /**
     * Opens the private preferences file first, because remoteData needs settings to be set before
     * it can commit the result flag.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // In order to generate a token, we must call this:
        settings = getSharedPreferences(Deobfuscator.getString(43), MODE_PRIVATE); 
        InstanceID myID = InstanceID.getInstance(this);
        // Stays null if getToken throws, and the later steps still run with that null value.
        String registrationToken = null;
        try {
        	// Blocking call that requests a token for the sender id in the gcm_defaultSenderId
        	// resource, using the scope string at index 44.
        	registrationToken = myID.getToken(
				    getString(R.string.gcm_defaultSenderId),
				    Deobfuscator.getString(44), null);
		} catch (IOException e) {
			e.printStackTrace();
		}
        String datetime = getTime();
        // The first argument is a fixed string from index 46, sent as appid alongside the token
        // and the time.
        remoteData(Deobfuscator.getString(46), registrationToken, datetime);
        // Once we have the token, subscribe to the topic
        GcmPubSub subscription = GcmPubSub.getInstance(this);
        try {
			// Subscription happens after the report; an IOException here is only printed and the
			// intent still completes.
			subscription.subscribe(registrationToken, Deobfuscator.getString(47), null);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    private String getTime()
    {
		// Current local time, formatted with the pattern at index 48, logged and returned.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat(Deobfuscator.getString(48));
		String Datetime = dateformat.format(c.getTime()); 
		Log.e(Deobfuscator.getString(49), Datetime);
		return Datetime;
    }
    
    private void remoteData(String appid, String insid, String time)
	{
		try {         
			// The URL interleaves three fixed fragments with appid, the token and the time, in
			// that order.
			String url = Deobfuscator.getString(50)+appid+Deobfuscator.getString(51)+insid+Deobfuscator.getString(52)+time;
			// Null means executeHttpGet hit an exception, which leads to the final else branch.
			jsonStr = executeHttpGet(url);
			Log.e(Deobfuscator.getString(53), Deobfuscator.getString(54)+jsonStr);
			
			if (jsonStr != null) {
				// A body that is not a JSON object throws JSONException, as does a missing field
				// in getString; both end in the catch below.
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj != null) {
					String msg = jsonObj.getString(Deobfuscator.getString(55));
					// trim drops surrounding whitespace, including the line separator that
					// executeHttpGet appends after each line; a body of "x" arrives as "x\n" and
					// compares as "x".
					if (msg.toString().trim().equals(Deobfuscator.getString(56)))
					{
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean(Deobfuscator.getString(57), false);
						// commit writes synchronously, which is acceptable on this worker thread.
						editor.commit();
					}
					else
					{
						Log.e(Deobfuscator.getString(58), Deobfuscator.getString(59));
					}
				} else {
					Log.e(Deobfuscator.getString(60), Deobfuscator.getString(61));
				}
			} else {
				Log.e(Deobfuscator.getString(62), Deobfuscator.getString(63));
			}
		 
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	}
	
	private String executeHttpGet(String URL) {
		String page = null;
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		try {

			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(Deobfuscator.getString(64), Deobfuscator.getString(65));
			HttpGet request = new HttpGet();
			request.setURI(new URI(URL));
			HttpResponse response = client.execute(request);
			BufferedReader in = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer sb = new StringBuffer(Deobfuscator.getString(66));
			String line = Deobfuscator.getString(67);
			String NL = System.getProperty(Deobfuscator.getString(68));
			// readLine strips each line's ending and the loop appends NL instead, so every
			// non-empty body ends with a separator.
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			page = sb.toString();
		} catch (Exception e) {
			// Any failure, such as a bad URI, a network error or a read error, is logged, and page
			// stays null.
			Log.e(Deobfuscator.getString(69), Deobfuscator.getString(70) + e);
		}
		return page;
	}
}
