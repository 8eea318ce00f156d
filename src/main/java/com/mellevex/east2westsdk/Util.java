/*
 * Shared helpers for the SDK: logging under one tag gated by the debug flag, asset text, the app's
 * version name, and blocking HTTP GET and POST. Both HTTP helpers end in request, which
 * percent-escapes non-ASCII bytes in the URL, sends form-encoded parameters and returns the body
 * only for a 200 answer. Every failure comes back as null after a forced log line, so callers must
 * check for null.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;

public class Util
{
	public static final String TAG = "east2westsdk";

	/**
	 * A forced line is written even with debug off; the one-argument overload and LOGD write only
	 * in debug.
	 */
	public static void LOGE(String msg, boolean isForce)
	{
		if (isForce || Const.mIsDebug)
		{
			Log.e(TAG, msg);
		}
	}

	public static void LOGE(String msg)
	{
		LOGE(msg, false);
	}

	public static void LOGD(String msg)
	{
		if (Const.mIsDebug)
		{
			Log.d(TAG, msg);
		}
	}

	// 读取assets下的文本文件, 没有时返回null
	public static String getAssers(Context context, String fileName)
	{
		try
		{
			return read(context.getAssets().open(fileName));
		}
		catch (IOException e)
		{
			LOGE("asset " + fileName + ": " + e);
			return null;
		}
	}

	// 渠道号, 来自assets下的channel文件
	public static String getCurrentChannel(Activity activity)
	{
		String channel = getAssers(activity, "channel");
		if (channel == null || channel.trim().isEmpty())
		{
			return null;
		}
		// Trimmed so surrounding whitespace or a trailing newline in the file is not part of the
		// channel: "  c01\n" gives "c01".
		return channel.trim();
	}

	public static String getVersion(Activity activity)
	{
		try
		{
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			LOGE(e.toString(), true);
			return null;
		}
	}

	public static String httpGet(String url, List<NameValuePair> params)
	{
		String query = encode(params);
		// With no parameters the URL stays as given; otherwise a=1 and b="x y" give url?a=1&b=x+y.
		return request(query.isEmpty() ? url : url + "?" + query, null);
	}

	public static String httpPost(String url, List<NameValuePair> params)
	{
		// An empty parameter list still makes a POST with an empty body, since encode never
		// returns null.
		return request(url, encode(params));
	}

	// 返回应答内容, 失败时返回null
	private static String request(String url, String body)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			if (body != null)
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			// Any other status, even another 2xx code, counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				LOGE(url + " answered " + conn.getResponseCode(), true);
				return null;
			}
			return read(conn.getInputStream());
		}
		catch (IOException e)
		{
			LOGE(url + ": " + e, true);
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private static String encode(List<NameValuePair> params)
	{
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : params)
		{
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			// A null value is sent as an empty one, so name k gives k=.
			sb.append(URLEncoder.encode(pair.getName(), StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	// 非ASCII字符按UTF-8转成%XX
	private static String escape(String url)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8))
		{
			// Bytes of non-ASCII characters are negative as signed bytes; ASCII, spaces included,
			// passes unchanged, so é (UTF-8 C3 A9) becomes %C3%A9.
			if (b < 0)
			{
				sb.append(String.format("%%%02X", b & 0xff));
			}
			else
			{
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
			{
				out.write(buffer, 0, n);
			}
			// Decoding once at the end keeps a multi-byte character split across two 4096-byte
			// reads intact.
			return out.toString("UTF-8");
		}
		finally
		{
			in.close();
		}
	}
}
