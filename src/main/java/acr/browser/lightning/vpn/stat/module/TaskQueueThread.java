/*
 * Single worker thread that runs queued Runnables in FIFO order. enqueue adds to a concurrent
 * queue and wakes the thread through lock; run drains the queue, calls the idle listener once it
 * is empty, then waits on lock. Before each task it may wait a backoff delay, which cancelBackoff
 * ends early and turns off.
 */
package acr.browser.lightning.vpn.stat.module;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

class TaskQueueThread extends Thread {

    private final ConcurrentLinkedQueue<Runnable> taskQueue = new ConcurrentLinkedQueue<>();
    private final Object lock = new Object();
    private boolean running = true;
    private IdleListener idleListener;
    //退避延迟参数
    private final int[] backoffDelays = {5, 4, 3, 2, 1};
    private final AtomicInteger backoffIndex = new AtomicInteger(0);

    private static final logging.Logger log = logging.Logger.getLogger(TaskQueueThread.class);

    public TaskQueueThread(String name) {
        super(name);
    }
    
    /**
     * Waits on this thread object's monitor, the one cancelBackoff notifies, so cancelling wakes a
     * waiting task early; an interrupt just ends the wait.
     */
    private void waitBackoff() {
    	int idx = backoffIndex.get();
        if (idx < backoffDelays.length) {
        	long delay = backoffDelays[idx];
            backoffIndex.addAndGet(1);
            synchronized (this) {
				try {
					wait(delay * 1000);
				} catch (InterruptedException e) {
				}
            }
        }
    }

    public synchronized void cancelBackoff() {
        // Pushing the index past the end turns off every later delay.
        backoffIndex.set(backoffDelays.length);
        notifyAll();
    }

    public boolean isOverloaded() {
        return getQueueSize() > 1024;
    }

    public void enqueue(Runnable r) {
        if (!running) {
            return;
        }
        if (r == null) {
            return;
        }
        taskQueue.offer(r);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void setIdleListener(IdleListener listener) {
        synchronized (lock) {
            idleListener = listener;
        }
    }

    public int getQueueSize() {
        return taskQueue.size();
    }

    public void run() {
        Runnable task;
        while (true) {
            while ((task = taskQueue.poll()) != null) {
                waitBackoff();
                task.run();
            }
            synchronized (lock) {
                if (idleListener != null) {
                    idleListener.onIdle();
                }
                try {
					// Waiting only on an empty queue, inside the same lock enqueue notifies under,
					// means a task offered before this check is seen and one offered after it
					// wakes the wait.
					if (taskQueue.isEmpty())
						lock.wait();
				} catch (InterruptedException e) {
					log.error(e);
				}
            }
            
            if (!running)
                break;
        }
    }

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    public interface IdleListener {
        void onIdle();
    }
}
