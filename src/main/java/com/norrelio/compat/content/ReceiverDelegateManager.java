package com.norrelio.compat.content;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Wraps {@link android.content.BroadcastReceiver BroadcastReceivers} so that intents matching a
 * registered {@link DelegateIntentFilter} are handled by that filter before being delivered.
 */
public class ReceiverDelegateManager {
    private static final String TAG = "ReceiverDelegateManager";

    private static final boolean DEBUG = false;

    /**
     * Shared by every manager. Two threads run filter tasks, so tasks for different receivers can
     * run at the same time.
     */
    private static final ScheduledExecutorService gScheduledExecutorService =
            Executors.newScheduledThreadPool(2);

    private static final Map<Application, ReceiverDelegateManager> gInstances = new Hashtable<>();

    /**
     * Returns the instance of the {@link ReceiverDelegateManager} bound to the given {@link Application}.
     * There is at most one instance of {@link ReceiverDelegateManager} per application.
     *
     * @param application the {@link Application} to which this {@link ReceiverDelegateManager} is bound.
     * @return the instance of {@link ReceiverDelegateManager} bound to {@code application}.
     */
    public static ReceiverDelegateManager forApplication(Application application) {
        // The lock makes check-then-insert atomic, so one application never gets two instances
        // from here.
        synchronized (ReceiverDelegateManager.gInstances) {
            ReceiverDelegateManager instance = ReceiverDelegateManager.gInstances.get(application);
            if (instance == null) {
                instance = new ReceiverDelegateManager(application);
                ReceiverDelegateManager.gInstances.put(application, instance);
            }
            return instance;
        }
    }

    private final Application mApp;

    /**
     * Creates a new instance of {@link ReceiverDelegateManager} bound to {@code application}.
     *
     * @param application the {@link Application} to which the returned {@link ReceiverDelegateManager} is bound.
     */
    public ReceiverDelegateManager(Application application) {
        // An instance built directly is not put in gInstances, so forApplication never returns it.
        this.mApp = application;
    }

    /**
     * One run of a filter for one intent. filterState lives as long as the state, so it carries
     * data across tryagain reruns. A tryAgainDelay below 0 means no rerun was asked for.
     */
    private static class TaskState {
        public final DelegateIntentFilter filter;
        public final Context context;
        public final Intent intent;

        public final Bundle filterState;

        public boolean running;
        public ReceiverDelegate delegate;

        public Runnable runnable;
        public ScheduledFuture<?> future;

        public long tryAgainDelay;

        public TaskState(DelegateIntentFilter filter_, Context c, Intent i) {
            this.filterState = new Bundle();
            this.running = false;
            this.delegate = null;
            this.runnable = null;
            this.future = null;
            this.tryAgainDelay = -1;
            this.filter = filter_;
            this.context = c;
            this.intent = i;
        }
    }

    /**
     * Registered in place of the caller's receiver. It has at most one task at a time, and a new
     * matching intent cancels the current task first.
     */
    private class ReceiverDelegateImpl extends BroadcastReceiver {
        private final BroadcastReceiver mReceiver;
        private boolean mReleased;
        private TaskState mCurrentState;

        public ReceiverDelegateImpl(BroadcastReceiver receiver) {
            this.mReleased = false;
            this.mCurrentState = null;
            this.mReceiver = receiver;
        }

        public synchronized void release() {
            this.mReleased = true;
            cancel();
        }

        /**
         * Cancels the current task, waiting for it to finish if it is running.
         */
        public synchronized void cancel() {
            // Cancel with interrupt. A task that has not entered the filter is dropped at once. A
            // running one is awaited until execute clears mCurrentState and notifies; wait
            // releases the monitor so execute can get in.
            while (this.mCurrentState != null) {
                this.mCurrentState.future.cancel(true);
                if (!this.mCurrentState.running) {
                    this.mCurrentState = null;
                    notifyAll();
                    return;
                }
                try {
                    this.wait();
                } catch (Exception e) {
                    // intentionally ignored
                }
            }
        }

        @Override
        public void onReceive(Context c, Intent i) {
            String action = i.getAction();
            // The first matching filter in list order wins. Intents that match no filter go
            // straight to the wrapped receiver on the calling thread.
            synchronized (mDelegateIntentFilters) {
                for (DelegateIntentFilter intentFilter : mDelegateIntentFilters) {
                    if (intentFilter.matchAction(action)) {
                        // prepare may block in cancel until a running task ends. While it blocks,
                        // the filter list lock stays held, so addFilter and removeFilter wait too.
                        prepare(intentFilter, c, i);
                        return;
                    }
                }
            }
            this.mReceiver.onReceive(c, i);
        }

        private synchronized void prepare(final DelegateIntentFilter filter_, final Context c, final Intent i) {
            cancel();
            // After release no new task starts, and the intent is dropped.
            if (this.mReleased) {
                return;
            }
            final TaskState state = new TaskState(filter_, c, i);
            state.delegate = new ReceiverDelegate() {
                @Override
                public Application getApplication() {
                    return mApp;
                }

                @Override
                public BroadcastReceiver getReceiver() {
                    return ReceiverDelegateImpl.this.mReceiver;
                }

                @Override
                public void deliver(final Context context, final Intent intent) {
                    // deliver and tryagain are only legal while the filter's onReceive runs for
                    // this state.
                    if (!state.running) {
                        throw new IllegalStateException();
                    }

                    // The Handler was built on the thread that created the manager, so the wrapped
                    // receiver gets the intent on that thread's looper. A delivery still queued
                    // after release is dropped.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!ReceiverDelegateImpl.this.mReleased) {
                                ReceiverDelegateImpl.this.mReceiver.onReceive(context, intent);
                            }
                        }
                    });
                }

                @Override
                public void tryagain(long delay) {
                    if (!state.running) {
                        throw new IllegalStateException();
                    }

                    // Only recorded here; execute reschedules once onReceive returns. A negative
                    // delay means no rerun.
                    state.tryAgainDelay = delay;
                }
            };
            state.runnable = new Runnable() {
                @Override
                public void run() {
                    ReceiverDelegateImpl.this.execute(state);
                }
            };
            // The future is set before the state becomes current under the lock, so cancel never
            // sees a null future.
            state.future = gScheduledExecutorService.schedule(state.runnable, 0, TimeUnit.MILLISECONDS);

            this.mCurrentState = state;
            notifyAll();
        }

        private void execute(TaskState state) {
            synchronized (this) {
                // A task cancelled before it starts keeps running false and skips the filter. The
                // lock means cancel either sees running true and waits, or cancels first.
                if (!state.future.isCancelled()) {
                    state.running = true;
                }
                // Reset before each run so an earlier attempt's delay cannot cause another rerun.
                state.tryAgainDelay = -1;
            }
            if (state.running) {
                state.filter.onReceive(state.delegate, state.context, state.intent, state.filterState);
            }
            synchronized (this) {
                state.running = false;
                // Clear mCurrentState only if it is still this state. While a rescheduled task
                // waits, running is false, so cancel drops it at once.
                if (state.future.isCancelled() || state.tryAgainDelay < 0) {
                    if (this.mCurrentState == state) {
                        this.mCurrentState = null;
                        notifyAll();
                    }
                } else {
                    // the filter asked to be run again after the given delay
                    state.future = gScheduledExecutorService.schedule(
                            state.runnable,
                            state.tryAgainDelay,
                            TimeUnit.MILLISECONDS
                    );
                }
            }
        }
    }

    /**
     * Maps the caller's receiver to its wrapper so that register and unregister pass the same
     * object.
     */
    private final Map<BroadcastReceiver, ReceiverDelegateImpl> mReceiverDelegates = new Hashtable<>();
    private final List<DelegateIntentFilter> mDelegateIntentFilters = new ArrayList<>();
    private final Handler mHandler = new Handler();

    public interface UnregisterReceiverFunction {
        void apply(BroadcastReceiver receiver);
    }

    public interface RegisterReceiverFunction {
        Intent apply(BroadcastReceiver receiver, IntentFilter filter);
    }

    /**
     * Passes the given {@code function} a possibly modified
     * view of the given {@code receiver} to register and returns the result
     * of {@code function.apply}.
     *
     * @param function the {@link RegisterReceiverFunction} that will be called with a
     *                 possibly modified  {@link BroadcastReceiver} as its first argument and {@code filter}
     *                 as its second.
     * @param receiver the {@link BroadcastReceiver} that will be passed to {@code function}.
     * @param filter   the {@link IntentFilter} that will be passed to {@code function}.
     */
    public Intent delegate(RegisterReceiverFunction function, BroadcastReceiver receiver, IntentFilter filter) {
        // A null receiver is passed through as null.
        ReceiverDelegateImpl delegate = null;
        if (receiver != null) {
            synchronized (mReceiverDelegates) {
                delegate = this.mReceiverDelegates.get(receiver);
                // Registering the same receiver again reuses its wrapper.
                if (delegate == null) {
                    delegate = new ReceiverDelegateImpl(receiver);
                    this.mReceiverDelegates.put(receiver, delegate);
                }
            }
        }

        return function.apply(delegate, filter);
    }

    /**
     * Passes the given {@code function} a possibly modified
     * view of the given {@code receiver} to unregister.
     *
     * @param function the {@link UnregisterReceiverFunction} that will be called with a
     *                 possibly modified  {@link BroadcastReceiver}.
     * @param receiver the {@link BroadcastReceiver} that will be passed to {@code function}.
     */
    public void delegate(UnregisterReceiverFunction function, BroadcastReceiver receiver) {
        ReceiverDelegateImpl delegate;
        synchronized (mReceiverDelegates) {
            delegate = this.mReceiverDelegates.remove(receiver);
        }

        if (delegate != null) {
            // Unregister the wrapper first, then release it, which cancels a pending task and
            // waits for a running one. Receivers never wrapped are unregistered as given.
            function.apply(delegate);
            delegate.release();
        } else {
            function.apply(receiver);
        }
    }

    /**
     * Adds the given {@code filter} to the list of filters used to determine
     * which intents should be handled by the {@link DelegateIntentFilter#onReceive} method
     * of {@code filter}.
     *
     * @param filter the {@link DelegateIntentFilter} that this call tries to add.
     */
    public void addFilter(DelegateIntentFilter filter) {
        synchronized (mDelegateIntentFilters) {
            // Adding the same filter again (by equals) does nothing.
            if (!mDelegateIntentFilters.contains(filter)) {
                mDelegateIntentFilters.add(filter);
            }
        }
    }

    /**
     * Removes the given {@code filter} from the list of filters used to determine
     * which intents should be handled by the {@link DelegateIntentFilter#onReceive} method
     * of {@code filter}.
     *
     * @param filter the {@link DelegateIntentFilter} that this call tries to remove.
     */
    public void removeFilter(DelegateIntentFilter filter) {
        synchronized (mDelegateIntentFilters) {
            mDelegateIntentFilters.remove(filter);
        }
    }
}
