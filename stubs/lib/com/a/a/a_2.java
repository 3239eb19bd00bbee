// Stand-in for the HTTP helper library: the client. Each request runs on a background thread
// with HttpURLConnection; its callbacks are posted to the main looper.
package com.a.a;

import android.os.Handler;
import android.os.Looper;

import com.a.a.c.f;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class a_2 {
	private final Config config = new Config();

	public a_2() {
	}

	/** What b() hands back; its a() has nothing to set here. */
	public static final class Config {
		public void a() {
		}
	}

	public Config b() {
		return config;
	}

	/** Sends a request; the body of a 2xx answer reaches cb as a String. */
	public <T> com.a.a.c.c<T> a(com.a.a.c.b.d method, String url, com.a.a.c.d params,
			com.a.a.c.a.c<T> cb) {
		Request<T> request = new Request<T>(method, url,
				params == null ? null : params.getEntity(), null, cb);
		request.start();
		return request;
	}

	/** Downloads url into targetPath, reporting its progress. */
	public com.a.a.c.c<File> a(com.a.a.c.b.d method, String url, String targetPath,
			com.a.a.c.a.c<File> cb) {
		Request<File> request = new Request<File>(method, url, null, targetPath, cb);
		request.start();
		return request;
	}

	private static final class Request<T> extends com.a.a.c.c<T> implements Runnable {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final com.a.a.c.b.d method;
		private final String url;
		private final HttpEntity body;
		private final String targetPath;
		private final com.a.a.c.a.c<T> cb;
		private volatile boolean cancelled;
		private volatile HttpURLConnection connection;

		Request(com.a.a.c.b.d method, String url, HttpEntity body, String targetPath,
				com.a.a.c.a.c<T> cb) {
			this.method = method;
			this.url = url;
			this.body = body;
			this.targetPath = targetPath;
			this.cb = cb;
		}

		void start() {
			Thread thread = new Thread(this, "http " + url);
			thread.setDaemon(true);
			thread.start();
		}

		@Override
		public void a() {
			cancelled = true;
			HttpURLConnection conn = connection;
			if (conn != null) {
				conn.disconnect();
			}
		}

		/** Runs r on the main looper unless the request was cancelled by then. */
		private void post(final Runnable r) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!cancelled) {
						r.run();
					}
				}
			});
		}

		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				connection = conn;
				if (cancelled) {
					conn.disconnect();
					return;
				}
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod(method.name());
				if (method == com.a.a.c.b.d.POST) {
					conn.setDoOutput(true);
					if (body != null) {
						Header type = body.getContentType();
						if (type != null) {
							conn.setRequestProperty("Content-Type", type.getValue());
						}
					}
					OutputStream out = conn.getOutputStream();
					if (body != null) {
						body.writeTo(out);
					}
					out.close();
				}
				final int status = conn.getResponseCode();
				if (status < 200 || status > 299) {
					conn.disconnect();
					fail("HTTP " + status);
					return;
				}
				final f<T> response = new f<T>();
				InputStream in = conn.getInputStream();
				try {
					if (targetPath == null) {
						response.a = cast(new String(readAll(in), "UTF-8"));
					} else {
						response.a = cast(download(in, conn.getContentLengthLong()));
					}
				} finally {
					in.close();
					conn.disconnect();
				}
				post(new Runnable() {
					@Override
					public void run() {
						cb.a(response);
					}
				});
			} catch (Exception e) {
				fail(e.toString());
			}
		}

		private void fail(final String message) {
			post(new Runnable() {
				@Override
				public void run() {
					cb.a(message);
				}
			});
		}

		@SuppressWarnings("unchecked")
		private T cast(Object value) {
			return (T) value;
		}

		private static byte[] readAll(InputStream in) throws java.io.IOException {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toByteArray();
		}

		private File download(InputStream in, final long total) throws java.io.IOException {
			post(new Runnable() {
				@Override
				public void run() {
					cb.a();
				}
			});
			File file = new File(targetPath);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] chunk = new byte[8192];
				long current = 0;
				int n;
				while ((n = in.read(chunk)) != -1) {
					out.write(chunk, 0, n);
					current += n;
					if (total > 0) {
						final long done = current;
						post(new Runnable() {
							@Override
							public void run() {
								cb.a(total, done);
							}
						});
					}
				}
			} finally {
				out.close();
			}
			return file;
		}
	}
}
