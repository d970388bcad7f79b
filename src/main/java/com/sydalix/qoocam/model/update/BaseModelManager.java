/*
 * Sends HTTP requests to the backend API and returns the response body parsed as a JSONObject.
 * Request objects are serialized with Gson into a JSON body; the relative-path variants prepend
 * the base URL from getApiUrl, which comes from a stored API ID unless setServerUrl has installed
 * an override. Every variant wraps transport, parse and cast failures in ServiceException, then
 * treats a numeric code other than 200 in the parsed body as a server error.
 */
package com.sydalix.qoocam.model.update;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseModelManager {

	private static final String TAG = "BaseModelManager";

    /**
     * Base URL shared by all instances; getApiUrl overwrites it with the preference-selected URL
     * on each call until setServerUrl pins it.
     */
    private static String mServerUrl = "https://api.vendor.example";
    private static boolean mServerUrlSet = false;

    /**
     * Once called, the given URL wins over the preference-selected one for the rest of the
     * process, since nothing here resets mServerUrlSet.
     */
    public static void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
        mServerUrlSet = true;
    }

	public JSONObject fetchData(String urlString, Object parameter) throws ServiceException {
        return fetchData("GET", urlString, parameter);
	}

	public JSONObject fetchData(String method, String urlString,
			Object parameter) throws ServiceException {
        JSONObject json = null;
		HttpURLConnection connection = null;
		DataOutputStream wr = null;
		BufferedReader in = null;
		try {
			URL url = new URL(getApiUrl() + urlString);
			LogU.i(" http_url=" + url.toString());

			LogU.i("ifUpdate result " + "http_url:" + url);
			// Field names are snake-cased on serialization, so a field named mTutorialName is
			// written as m_tutorial_name.
			Gson gson = new GsonBuilder().setFieldNamingPolicy(
					FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
			String urlParameters = "";

			if (parameter != null) {
				urlParameters = gson.toJson(parameter);
			}
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// The header always carries the serialized length in UTF-8 bytes, but a body is
			// written only for POST; for other methods the parameter affects nothing but this
			// header.
			connection.setRequestProperty("Content-Length", ""
					+ Integer.toString(urlParameters.getBytes("UTF-8").length));
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setRequestProperty("Tenant-ID", "");

			connection.setRequestMethod(method);
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);

			// Send request
			connection.setDoInput(true);
			// Output must be enabled before getOutputStream is called; the 60-second connect
			// timeout is set only on this path.
			if ("POST".equals(method)) {
				connection.setDoOutput(true);
				connection.setConnectTimeout(60000);
				wr = new DataOutputStream(
						connection.getOutputStream());
				wr.write(urlParameters.getBytes("UTF-8"));
				wr.flush();
				wr.close();
			}

			

			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			StringBuilder response = new StringBuilder();
			while ((line = in.readLine()) != null) {
				response.append(line);
				response.append('\n');
			}
			in.close();
			LogU.d(TAG, "API URL: " + url);
			LogU.d(TAG, "API response " + urlString + ": "
					+ response.toString());
			// The cast requires a top-level JSON object: an array response throws
			// ClassCastException and an empty body throws JSONException, and the catch below turns
			// both into ServiceException.
			json = (JSONObject) new JSONTokener(response.toString())
					.nextValue();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		} finally {
			// Runs on success and failure alike, closing whichever streams were opened and
			// releasing the connection.
			if (wr != null) {
				try {
					wr.close();
				} catch (IOException ignored) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		// check result code
		try {
			// A missing code or messages field makes getInt or getString throw JSONException,
			// which is swallowed so the parsed object is returned as is; only an explicit code
			// other than 200 raises ServiceException with the messages text.
			if (json != null && json.getInt("code") != 200) {
				String messages = json.getString("messages");
				throw new ServiceException(messages);
			}
		} catch (JSONException je) {

		}

		return json;
	}
	
	/**
	 * Variant for absolute URLs that sends a Bearer token; Content-Length starts at 0 and is
	 * replaced with the real body length only for POST.
	 */
	public JSONObject fetchData(String strUrl, String method, String token, Object parameter) throws ServiceException {
        JSONObject json = null;
        try {
            URL url = new URL(strUrl);
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
            String urlParameters = "";
            if (parameter != null) {
                urlParameters = gson.toJson(parameter);
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Length", "0");
            connection.setRequestProperty("authorization", "Bearer " + token);
            connection.setRequestMethod(method);
            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setConnectTimeout(60000);
                byte[] body = urlParameters.getBytes("UTF-8");
                connection.setRequestProperty("Content-Length", Integer.toString(body.length));
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(body);
                wr.flush();
                wr.close();
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            StringBuilder response = new StringBuilder();
            while ((line = in.readLine()) != null) {
                response.append(line);
                response.append('\n');
            }

            in.close();
            LogU.d(TAG, "API URL: " + url);
            LogU.d(TAG, "API response: " + response.toString());
            json = (JSONObject) new JSONTokener(response.toString()).nextValue();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }

        // check result code
        try {
            if (json != null && json.getInt("code") != 200) {
                String messages = json.getString("messages");
                throw new ServiceException(messages);
            }
        } catch (JSONException je) {

        }

        return json;
    }

	/**
	 * Resolves the base URL from the stored API ID, keeping the production default for an
	 * unmatched ID; each matched case also sets Constants.mCurPK. The switch runs even when an
	 * override exists, so that side effect happens before the override is returned.
	 */
	public String getApiUrl() {
        String apiUrl = "https://api.vendor.example";
        int id = SettingSharedPreferences.getApiID();
        switch (id) {
            case Constants.API_URL_ID:
                Constants.mCurPK = 11;
                apiUrl = "https://api.vendor.example";
                break;
            case Constants.API_PRE_TEST_ID:
                Constants.mCurPK = 11;
                apiUrl = "https://precms.vendor.example";
                break;
            case Constants.API_TEST_ID:
                Constants.mCurPK = 11;
                apiUrl = "http://cms-test.vendor.example";
                break;
        }
        if (mServerUrlSet) {
            return mServerUrl;
        }
        mServerUrl = apiUrl;
        return apiUrl;
    }

}
