/*
 * Downloads a URL into a local file with several threads, each fetching one byte range through an
 * HTTP Range request and writing it at that offset. The constructor sizes the file, asking the
 * server for the length when none is given, and starts the threads at once, so no separate start
 * call exists. Threads share current, complete, crash and ready under the task's monitor and
 * report progress, first data, failure and completion to the listener. Once every thread has
 * counted itself complete, completion is reported unless something failed, and url, target and
 * listener are cleared.
 */
package welriro.rio.helper.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownLoadTask {
	private String url;
	private File target;
	/**
	 * Count of threads that finished their range without an exception; only when it reaches tnum
	 * is onComplete sent.
	 */
	private int complete = 0;
	private int tnum;
	/**
	 * Set by stop() or by any failing thread; it halts other threads' copy loops and suppresses
	 * onComplete.
	 */
	private boolean crash = false;

	private DownloadListener listener;

	/**
	 * current sums the bytes written by all threads; total is the file length, fetched from the
	 * server when not positive.
	 */
	private int current = 0, total;
	/**
	 * Makes onReady fire once, on the first written chunk.
	 */
	private boolean ready = false;

	public DownLoadTask(String url, File target, int total, int tnum,
			DownloadListener listener) {
		this.url = url;
		this.target = target;
		this.tnum = tnum;
		this.listener = listener;
		this.total = total;
		start();
	}

	public DownLoadTask(String url, File target, int tnum,
			DownloadListener listener) {
		this.url = url;
		this.target = target;
		this.tnum = tnum;
		this.listener = listener;
		start();
	}

	public interface DownloadListener {
		public void onBytesCopied(int current, int total);

		public void onComplete(String url, File target);

		public void onFail(Exception ex, File target, int current);

		public void onReady();
	}

	/**
	 * Synchronized so it cannot run between a thread's crash check and that thread opening the
	 * target file.
	 */
	public synchronized void stop() {
		this.crash = true;
		if (target != null) {
			target.delete();
		}
		destory();
	}

	private void start() {
		try {

			createFile();
			// 每个线程所要复制的字节块的长度
			int block = (total % tnum == 0) ? (total / tnum) : (total / tnum) + 1;

			for (int i = 0; i < tnum; i++) {
				final int index = i;
				new Thread(new Runnable() {
					// Inclusive byte range for this thread, matching the Range header's format.
					int start = block * index;
					int end = block * (index + 1) - 1;

					public void run() {
						InputStream inputStream = null;
						HttpURLConnection connection = null;
						RandomAccessFile outputStream = null;
						try {
							connection = (HttpURLConnection) new URL(url)
									.openConnection();
							connection.setConnectTimeout(2000);
							connection.setRequestMethod("GET");
							connection.setRequestProperty("Range", "bytes="
									+ start + "-" + end);
							inputStream = connection.getInputStream();

							int code = connection.getResponseCode();
							// Only 206 carries just the requested range; a 200 carries the whole
							// body, which is this thread's range only when it is the one thread.
							if (code == HttpURLConnection.HTTP_PARTIAL
									|| (code == HttpURLConnection.HTTP_OK && tnum == 1)) {
								byte[] buf = new byte[1024];
								int len = 0;
								synchronized (DownLoadTask.this) {
									// stop() deletes the file and clears target while this
									// thread waits for its response.
									if (crash) {
										return;
									}
									outputStream = new RandomAccessFile(target,
											"rwd");
								}
								// Each thread writes only its own region of the preallocated file.
								outputStream.seek(start);
								while ((len = inputStream.read(buf)) != -1
										&& crash != true) {
									outputStream.write(buf, 0, len);
									synchronized (DownLoadTask.this) {
										current += len;
										if (listener != null) {
											if (!ready) {
												ready = true;
												listener.onReady();
											}
											listener.onBytesCopied(current, total);
										}
									}
								}
								// 下载过程完毕
							} else {
								// Any other response fails the download like an I/O error.
								throw new IOException("HTTP " + code + " for bytes "
										+ start + "-" + end);
							}
							// Also reached when the loop ended because crash was set; onComplete
							// is still skipped then.
							synchronized (DownLoadTask.this) {
								complete++;
							}
						} catch (IOException ex) {
							crash = true;
							if (listener != null) {
								listener.onFail(ex, target, current);
							}
						} finally {
							try {
								if (outputStream != null) {
									outputStream.close();
								}
								if (inputStream != null)
									inputStream.close();
								synchronized (DownLoadTask.this) {
									// If any thread threw, complete stays below tnum, so neither
									// onComplete nor cleanup happens here.
									if (complete == tnum && listener != null) {
										if (!crash) {
											listener.onComplete(url, target);
										}
										destory();
									}
								}
							} catch (IOException e) {
								crash = true;
								if (listener != null) {
									listener.onFail(e, target, current);
								}
							}
						}
					}
				}).start();
			}
		} catch (Exception ex) {
			if (listener != null) {
				listener.onFail(ex, target, current);
			}
		}
	}

	private void createFile() throws FileNotFoundException,
			MalformedURLException, IOException, ProtocolException {
		RandomAccessFile file = new RandomAccessFile(target, "rwd");
		try {
			// A non-positive total means the length was not supplied, so the server's
			// Content-Length is used.
			if (total <=0) {
				HttpURLConnection connection = (HttpURLConnection) new URL(url)
						.openConnection();
				try {
					connection.setConnectTimeout(2000);
					connection.setRequestMethod("GET");
					total = connection.getContentLength();
				} finally {
					connection.disconnect();
				}
			}

			// The file gets its full length first so threads can seek past bytes not yet written.
			file.setLength(total);
		} finally {
			file.close();
		}
	}

	/**
	 * Clears references so later listener calls from lagging threads find no listener.
	 */
	private void destory() {
		this.target = null;
		this.url = null;
		listener = null;
	}
}
