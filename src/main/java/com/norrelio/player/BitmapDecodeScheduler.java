/*
 * Decodes DrawableBitmap objects on a background worker in priority order, through one static
 * singleton. Each object has at most one live Job, which moves from queuing to decoding to
 * completed. Queued jobs wait in a PriorityQueue, and a suspend threshold keeps jobs at or above
 * it from starting. Callers add an object, change its priority, remove it (cancelling a running
 * decode and waiting it out) or wait for it. Scheduler state is guarded by the singleton's
 * monitor, while waiters block on the monitor of each Job.
 */
package com.norrelio.player;

import android.util.Log;

import java.util.HashMap;
import java.util.PriorityQueue;

public class BitmapDecodeScheduler {
    /**
     * With priorities 0 to 2, SUSPEND_ALL holds back every job and NO_SUSPEND holds back none.
     */
    public static final int SUSPEND_ALL = -1;
    public static final int NO_SUSPEND = 999;
    public static final int PRIORITY_HIGH = 0;
    public static final int PRIORITY_NORMAL = 1;
    public static final int PRIORITY_LOW = 2;

    /**
     * A single worker, "BitmapDecoder #0", is started when the class creates its singleton.
     */
    public static final int NUM_WORKERS = 1;

    private static final String TAG = "BitmapDecodeScheduler";

    private static final BitmapDecodeScheduler gInstance = new BitmapDecodeScheduler();

    private static final int PROGRESS_QUEUING = 0;
    private static final int PROGRESS_DECODING = 1;
    private static final int PROGRESS_COMPLETED = 2;

    /**
     * An entry is removed when its job completes or is removed, so a missing entry means no
     * pending work for that object.
     */
    private final HashMap<DrawableBitmap, Job> mJobs;
    private final PriorityQueue<Job> mQueue;
    private final Thread[] mWorkers;
    private int mSuspendPriority;

    private class Job implements Comparable<Job> {
        public final DrawableBitmap key;
        public int priority;
        public int progress;
        public boolean again; // whether the job must be re-enqueued

        @Override
        public int compareTo(Job another) {
            // Lower numbers leave the queue first; among equal priorities the order is not
            // guaranteed.
            return priority - another.priority;
        }

        public Job(DrawableBitmap k, int p) {
            key = k;
            priority = p;
            progress = PROGRESS_QUEUING;
            again = false;
        }

    }

    private BitmapDecodeScheduler() {
        mJobs = new HashMap<DrawableBitmap, Job>();
        mQueue = new PriorityQueue<Job>();
        mWorkers = new Thread[NUM_WORKERS];
        mSuspendPriority = NO_SUSPEND;

        // spawn workers
        for (int i = 0; i < mWorkers.length; ++i) {
            mWorkers[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    BitmapDecodeScheduler.this.run();
                }
            }, "BitmapDecoder #" + i);
            mWorkers[i].start();
        }
    }

    /**
     * Runs without end: it takes the head job, decodes it outside the lock so that callers are not
     * blocked, and then either re-queues or completes it.
     */
    private void run() {
        for(;;) {
            Job job;
            synchronized(this) {
                Job topjob = mQueue.peek();
                // The head holds the lowest number, so if the head is suspended every queued job
                // is. The worker sleeps until add, a priority change or suspend calls notify.
                if((topjob == null) || (topjob.priority >= mSuspendPriority)) try {
                    wait();
                    continue;
                } catch(Exception ex) {
                    logError("Exception: " + ex);
                    continue;
                }
                job = mQueue.poll();
                if(job == null)
                    continue;
                job.progress = PROGRESS_DECODING;
                job.again = false;
            }
            job.key.decode();
            synchronized(this) {
                job.key.done();
                // add restarted this job during the decode, so it goes back in the queue without
                // waking its waiters.
                if(job.again) {
                    job.progress = PROGRESS_QUEUING;
                    mQueue.add(job);
                    continue;
                } else {
                    job.progress = PROGRESS_COMPLETED;
                    try {
                        // Removes the entry only if it still maps to this job. remove may have
                        // dropped the entry during the decode, and a later add may have put a new
                        // job under the same key.
                        mJobs.remove(job.key, job);
                    } catch(Exception ex) {
                        logError("Exception: " + ex);
                    }
                }
            }
            synchronized(job) {
                job.notifyAll();
            }
        }
    }

    private boolean do_add_or_update(DrawableBitmap obj, int priority, boolean justupdateifexists) {
        if(obj == null)
            return false;
        synchronized(this) {
            Job job = mJobs.get(obj);
            if(job == null) {
                job = new Job(obj, priority);
                mJobs.put(job.key, job);
                mQueue.add(job);
                // notify wakes one worker, which is enough for a single new job.
                notify();
            }
            else if(job.progress == PROGRESS_QUEUING) {
                if (job.priority != priority) {
                    // The job is removed and added again because a PriorityQueue does not reorder
                    // an element whose priority changes in place.
                    mQueue.remove(job);
                    job.priority = priority;
                    mQueue.add(job);
                    notify();
                }
            } else if(job.progress == PROGRESS_DECODING) {
                // The new priority matters if the job is re-queued. add cancels the running decode
                // and schedules it again, while update leaves the decode alone.
                job.priority = priority;
                if(!justupdateifexists) {
                    job.key.cancel();
                    job.again = true;
                }
            } else {
                logError("unexpected job condition");
                return false;
            }

        }
        return true;
    }

    private boolean do_remove(DrawableBitmap obj) {
        // return false if the object has never been added
        Job job;
        synchronized(this) {
            job = mJobs.get(obj);
            if(job == null)
                return false;
            try {
                // Dropped from the map at once, so a later add for the same object creates a new
                // Job.
                mJobs.remove(job.key);
            } catch(Exception ex) {
                logError("Exception: " + ex);
            }
            if(job.progress == PROGRESS_QUEUING) {
                // just remove the job from the queue, and wake its waiters
                mQueue.remove(job);
                synchronized(job) {
                    job.progress = PROGRESS_COMPLETED;
                    job.notifyAll();
                }
                return true;
            } else if(job.progress == PROGRESS_DECODING) {
                // stop the job
                job.again = false;
            }
            // Cancel asks the running decode to stop; the worker then finds again false and
            // completes the job.
            job.key.cancel();
        }
        // wait for the job to complete
        synchronized(job) {
            // The scheduler lock has been released, so the worker can finish and notify this
            // waiter.
            while(job.progress < PROGRESS_COMPLETED) try {
                job.wait();
            } catch(Exception ex) {
                logError("Exception: " + ex);
            }
            return (job.progress >= PROGRESS_COMPLETED);
        }
    }

    private boolean do_wait(DrawableBitmap obj) {
        // return true if the object has never existed
        Job job;
        synchronized(this) {
            job = mJobs.get(obj);
            if(job == null)
                return true;
            // A suspended queued job would not start until suspend is lifted, so the wait is
            // refused instead. A job that is already decoding is waited for.
            if((job.progress == PROGRESS_QUEUING) && (job.priority >= mSuspendPriority)) {
                logError("abort waiting because priority is too low (" + job.priority + "/" + mSuspendPriority + ")");
                return false;
            }
        }
        // wait for job to complete
        synchronized(job) {
            while(job.progress < PROGRESS_COMPLETED) try {
                job.wait();
            } catch(Exception ex) {
                logError("Exception: " + ex);
            }
            return (job.progress >= PROGRESS_COMPLETED);
        }
    }

    private boolean do_wait(DrawableBitmap obj, long timeout) {
        // return true if the object has never existed
        Job job;
        synchronized(this) {
            job = mJobs.get(obj);
            if(job == null)
                return true;

        }
        // wait for job to complete, at most until the timeout expires
        long deadline = System.currentTimeMillis() + timeout;
        synchronized(job) {
            while(job.progress < PROGRESS_COMPLETED) {
                long remaining = deadline - System.currentTimeMillis();
                if(remaining <= 0)
                    break;
                try {
                    job.wait(remaining);
                } catch(Exception ex) {
                    logError("Exception: " + ex);
                }
            }
            return (job.progress >= PROGRESS_COMPLETED);
        }
    }

    private void do_suspend(int priority) {
        // jobs with a priority >= mSuspendPriority are not started
        // NO_SUSPEND -> any priority will be decoded
        // SUSPEND_ALL -> always suspend
        synchronized(this) {
            // notifyAll makes the worker re-check the head. For example, suspend(PRIORITY_NORMAL)
            // lets only priority 0 jobs start; a running decode is not stopped.
            mSuspendPriority = priority;
            this.notifyAll();
        }
    }

    /**
     * Returns false only for null or an unexpected job state.
     */
    public static boolean add(DrawableBitmap obj, int priority) {
        return gInstance.do_add_or_update(obj, priority, false);
    }

    public static boolean update(DrawableBitmap obj, int priority) {
        return gInstance.do_add_or_update(obj, priority, true);
    }

    /**
     * Returns false if the object has no live job, while wait returns true in that case.
     */
    public static boolean remove(DrawableBitmap obj) {
        return gInstance.do_remove(obj);
    }

    public static boolean wait(DrawableBitmap obj) {
        return gInstance.do_wait(obj);
    }

    public static boolean wait(DrawableBitmap obj, long timeout) {
        return gInstance.do_wait(obj, timeout);
    }

    public static void suspend(int priority) {
        gInstance.do_suspend(priority);
    }

    private void logInfo(String logMessage) {
        Log.i(TAG, logMessage);
    }

    private void logError(String logMessage) {
        Log.e(TAG, logMessage);
    }
}
