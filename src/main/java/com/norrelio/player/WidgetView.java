package com.norrelio.player;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A WebView that serves a widget's files from a local ZIP, looking up each request by its path
 * relative to the widget base URL.
 */
public class WidgetView extends WebView {
	private static final boolean DEBUG = false;
	private static final String TAG = "WidgetView";
	
	private URI mWidgetBaseUri = null;
	private ZipFile mWidgetZipFile = null;
	private boolean mHtmlBodyCssPositionDefaultFixed = false;

	
	public WidgetView(Context context) {
		super(context);

		// Calls super because the override below refuses every other client.
		super.setWebViewClient(new WidgetViewClient());
	}
	
	public void loadWidget(String url, String localCache) {
		try {
			// Make sure the path part of the URL ends with a slash,
			// looking for the query component first and then the fragment
			// component to find where the path ends.
			int idx_query_fragment = url.indexOf('?');
			if (idx_query_fragment < 0) {
				idx_query_fragment = url.indexOf('#');
			}
			if (idx_query_fragment < 0) {
				idx_query_fragment = url.length();
			}
	
			if ('/' != url.charAt(idx_query_fragment - 1)) {
				// Insert the missing slash before the query/fragment
				StringBuffer buf = new StringBuffer();
				buf.append(url.substring(0, idx_query_fragment));
				buf.append("/");
				buf.append(url.substring(idx_query_fragment, url.length()));
				mWidgetBaseUri = new URI(buf.toString());
			}
			else {
				mWidgetBaseUri = new URI(url);
			}

			// Open the localCache as ZIP file, closing the one of a widget loaded before
			if (null != mWidgetZipFile) {
				try {mWidgetZipFile.close();} catch (Exception ex) {}
			}
			mWidgetZipFile = new ZipFile(localCache);
		}
		catch (Exception ex) {
			logError(ex.getMessage());
			return;
		}

		loadUrl(mWidgetBaseUri.toString());
		logInfo("loadWidget: " + mWidgetBaseUri);
	}

	/**
	 * Credentials in the URL's user info are stored under the host with realm "*", as the WebView
	 * names the host alone in its challenge, so the auth handler below can answer it.
	 */
	@Override
	public void loadUrl(String url) {
		// Set credentials if needed
		try {
			URI uri = URI.create(url).parseServerAuthority();
			String host = uri.getHost();
			String userinfo = uri.getUserInfo();
			if (null != host && null != userinfo) {
				int index = userinfo.indexOf(':');
				String user = userinfo.substring(0, index);
				String password = userinfo.substring(index + 1);
				this.setHttpAuthUsernamePassword(host, "*", user, password);
			}
		}
		catch (Exception ex) {
			// Whenever exception is raised,
			// let webview process the request as if we never tried to pre-process it
		}
		logInfo("loadUrl: " + url);
		super.loadUrl(url);
	}
	
	public void setHtmlBodyCssPositionDefaultFixed(boolean value) {
		mHtmlBodyCssPositionDefaultFixed = value;
	}

	@Override
	public void destroy() {
		super.destroy();
		mWidgetBaseUri = null;
		if (null != mWidgetZipFile) {
			try {mWidgetZipFile.close();} catch (Exception ex) {}
			mWidgetZipFile = null;
		}
	}
	
	/**
	 * Refuses replacement so the ZIP-serving client set in the constructor always stays in place.
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		logError("setWebViewClient is forbidden in class com.norrelio.player.WidgetView");
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Reports every key as unhandled so it keeps propagating past the view.
    	super.onKeyDown(keyCode, event);
        return false;
    }

	private class WidgetViewClient extends WebViewClient {
		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                String host, String realm)
		{
			logInfo("HttpAuthRequest: host = " + host + ", realm = " + realm);
			
			try {
				// Only answers when stored credentials may be used, looking them up under the same
				// "*" realm that loadUrl stores them with.
				if (handler.useHttpAuthUsernamePassword()) {
					String[] credentials = getHttpAuthUsernamePassword(host, "*");
					if (null != credentials) {
						handler.proceed(credentials[0], credentials[1]);
						return;
					}
				}
			}
			catch (Exception ex) {
			}
			// Otherwise the request is cancelled, as the WebView does by default.
			handler.cancel();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			logInfo("LoadResource " + url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			logInfo("Resolving " + url);
			WebResourceResponse webResponse = null;
			// If we have opened a ZIP file containing the widget files,
			// then serve the requested resources from it
			if (null != mWidgetBaseUri && null != mWidgetZipFile) {
				try {
					// URLs outside the base stay absolute and are loaded normally. An empty path,
					// as for the base URL itself, maps to index.html.
					URI resUri = mWidgetBaseUri.relativize(new URI(url));
					if (null != resUri && !resUri.isAbsolute()) {
						// We've got a resource request.
						// So, we'll try to find it from the ZIP file.
						String path = resUri.getPath();
						if (null == path || path.isEmpty()) {
							path = "index.html";
						}
						
						logInfo("Search ZIP entry: " + path);
						
						ZipEntry ze = mWidgetZipFile.getEntry(path);
						if (null != ze) {
							logInfo("ZIP entry size = " + ze.getSize());

							// May be null for unknown extensions; WebView then decides the type.
							String mimeType = URLConnection.guessContentTypeFromName(path);
							logInfo("ZIP entry type = " + mimeType);

							InputStream zin = mWidgetZipFile.getInputStream(ze);
							if (null != zin) {
								webResponse =
									new WebResourceResponse(mimeType, null, zin);
								if (null != webResponse) {
									logInfo("WebResponse created!");
								}
							}
						}
					}
				}
				catch (Exception ex) {
					logError("Exception: " + ex);
				}
			}

			return webResponse;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after every page finishes, including reloads.
			if (mHtmlBodyCssPositionDefaultFixed) {
				logInfo("document.body.style.position = \"fixed\"");
				view.loadUrl("javascript:document.body.style.position=\"fixed\"");
				view.loadUrl("javascript:document.body.style.width=\"100%\"");
			}
		}
	}

	private static void logInfo(String logMessage)
	{
		if (DEBUG) {
			Log.i(TAG, logMessage);
		}
	}

	private static void logDebug(String logMessage)
	{
		if (DEBUG) {
			Log.d(TAG, logMessage);
		}
	}

	private static void logError(String logMessage)
	{
		Log.e(TAG, logMessage);
	}

}
