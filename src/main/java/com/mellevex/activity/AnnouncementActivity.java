/*
 * Shows an HTML announcement in a window sized to part of the screen. onCreate sizes the window,
 * shows a non-cancelable spinner and starts MyTask with a page address. MyTask fetches the page
 * text in the background through Util.httpGet and builds an image getter. onPostExecute then
 * parses the text with Html.fromHtml, which calls that getter for each image, shows the result
 * with clickable links and hides the spinner.
 */
package com.mellevex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mellevex.east2westsdk.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class AnnouncementActivity extends Activity {

	protected TextView mTopName, mAnnouncementText;
	protected ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		mTopName = findViewById(R.id.top_name);
		mAnnouncementText = findViewById(R.id.announcement);

		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay();

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The window takes 70% of the display height and 90% of its width; for example, a
		// 1080x1920 display gives a 972x1344 window.
		layoutParams.height = (int) (d.getHeight() * 0.7);
		layoutParams.width = (int) (d.getWidth() * 0.9);
		getWindow().setGravity(Gravity.CENTER);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("loading......");
		// Because the dialog can't be cancelled, only the dismiss in onPostExecute hides it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		new MyTask()
				.execute("http://203.0.113.15/wk/wiki/index.php/Android\u4f7f\u7528Html.fromHtml\u600e\u4e48\u52a0\u8f7dHtml\u4e2d\u7684\u56fe\u7247");
	}

	public void onTopClicked(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	public class MyTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
		}

		Html.ImageGetter mImageGetter = null;
		volatile InputStream mInputStream = null;
		volatile Drawable mDrawable = null;
		/**
		 * Counts finished waits; each getDrawable call keeps the current value as its ticket, and
		 * a download whose ticket no longer matches belongs to a wait that has already ended.
		 */
		int mLoads = 0;

		@Override
		protected String doInBackground(String... params) {
			String result = Util.httpGet(params[0], new ArrayList());

			// The getter is only built here; Html.fromHtml runs it later, in onPostExecute.
			mImageGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(final String source) {
					Util.LOGE(source, true);
					// Cleared so the wait below can't stop early on the previous image's stream
					// and drawable.
					mInputStream = null;
					mDrawable = null;
					final int load = mLoads;
					try {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// The source is appended to a fixed host, so it must be a path
									// that starts with a slash.
									InputStream inputStream = (InputStream) new URL("http://203.0.113.15" + source).getContent();
									Drawable drawable = Drawable.createFromStream(inputStream, "src");
									// Only the image still waited for is handed over; a late one closes its own stream
									synchronized (MyTask.this) {
										if (load == mLoads) {
											mInputStream = inputStream;
											mDrawable = drawable;
										} else {
											inputStream.close();
										}
									}
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();

						// Wait up to 3 seconds for the image to be loaded
						long nowTime = System.currentTimeMillis();
						while (true) {
							if (mInputStream != null && mDrawable != null) {
								break;
							} else {
								long endTime = System.currentTimeMillis();
								if ((endTime - nowTime) >= 3000) {
									break;
								}
							}
						}
						// The count goes up under the same lock the download thread checks, so a
						// download that finishes after this point closes its stream instead of
						// handing it over.
						synchronized (MyTask.this) {
							mLoads++;
						}

						// If the wait timed out, mInputStream is still null, so this line throws
						// and the catch returns null for that image.
						mInputStream.close();
						mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
						Util.LOGE("ok", true);
						return mDrawable;
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
			};

			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			Spanned spanned = Html.fromHtml(result, mImageGetter, null);
			mAnnouncementText.setText(spanned);
			mAnnouncementText.setMovementMethod(new LinkMovementMethod());
			mProgressDialog.dismiss();
		}
	}
}
