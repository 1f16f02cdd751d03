/*
 * Runs coverage uploads on a repeating cycle. start posts a message to a Handler on the main
 * looper. Each handled message hands JacocoHelper.generateAndUploadSync to a background executor
 * and posts itself again 60 s later unless finished is set. stop sets finished and posts one more
 * message, which gives a final upload and no reschedule. init hands the configuration to
 * JacocoHelper and keeps its server URL for isDisabled; the class is a lazily created singleton.
 */
package acr.browser.lightning.jacoco;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import logging.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CoverageUploader {
	private static final Logger logger = Logger.forClass(CoverageUploader.class);
	private static volatile CoverageUploader instance;
	private static String serverUrl = "";
	private boolean finished = false;
	private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(10);
	private UploadHandler handler;
	private CountDownLatch initLatch;

	/**
	 * The pool has zero core threads and at most one, so a worker starts on demand, exits as soon
	 * as it is idle, and uploads never overlap. Up to 10 waiting uploads queue in taskQueue, and
	 * DiscardPolicy silently drops any beyond that.
	 */
	ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1,
			0, TimeUnit.SECONDS,
			taskQueue, new ThreadPoolExecutor.DiscardPolicy());

	private static class UploadHandler extends Handler {
		private CoverageUploader owner;

		public UploadHandler(@NonNull Looper looper, CoverageUploader uploader) {
			super(looper);
			owner = uploader;
		}

		private void scheduleNext() {
			sendEmptyMessageDelayed(0, 60 * 1000);
		}

		private void runOnExecutor(Runnable runnable) {
			owner.executor.execute(runnable);
		}

		private void submitUpload() {
			runOnExecutor(UploadHandler::generateAndUpload);
		}

		private static void generateAndUpload() {
			JacocoHelper.generateAndUploadSync("");
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			// While disabled, a message neither uploads nor reschedules, so the cycle ends until
			// start or stop posts again.
			if (isDisabled()) return;

			submitUpload();
			if (!owner.finished) {
				scheduleNext();
			}
		}
	}
	private CoverageUploader() {
		handler = new UploadHandler(Looper.getMainLooper(), this);
		initLatch = new CountDownLatch(1);
	}
	public static CoverageUploader getInstance() {
		if (null == instance) {
			synchronized (CoverageUploader.class) {
				if (null == instance) {
					instance = new CoverageUploader();
				}
			}
		}
		return instance;
	}

	private static boolean isDisabled() {
		return "0000".equals(serverUrl);
	}

	public void init(Context context, CoverageConfig config) {
		JacocoHelper.init(context, config);
		serverUrl = config.getServerUrl();
	}
	
	/**
	 * Starts the 60 s upload cycle with its first message.
	 */
	public void start() {
		finished = false;
		// Removing the pending delayed message first keeps a restart from running two interleaved
		// cycles.
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Ends the cycle after one last upload.
	 */
	public void stop() {
		finished = true;
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	}
}
