/*
 * Runs credential prompts one at a time. Each request call queues either an HTTP-auth job or a
 * client-certificate job, and schedule starts the job at the head of the queue whenever mBusy is
 * false. Username and password jobs run as a dialog on the handler of the constructor's Looper.
 * Certificate jobs run on a private HandlerThread because KeyChain key lookups block. A job stays
 * at the head of the queue until dequeue removes it, clears mBusy, posts the handler's proceed or
 * cancel and schedules the next job, with all queue and flag state guarded by mLock.
 */
package com.norrelio.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.security.KeyChain;
import android.util.Log;
import android.util.Pair;
import android.widget.EditText;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.LinkedList;

public class HttpAuthenticator {
    private static final String TAG = "HttpAuthenticator";

    /**
     * Guards the queue, the error set and both flags; the UI thread, the worker thread and outside
     * callers all take it.
     */
    private final Object mLock = new Object();

    private final Context mContext;
    /**
     * Passed to AlertDialog.Builder; 0 selects the context's default alert dialog theme.
     */
    private final int mThemeResId;
    private final HandlerThread mAltHandlerThread;
    /**
     * Bound to the Looper of the thread that builds this object; dialogs and every handler
     * callback run there.
     */
    private final Handler mMainHandler;
    private final Handler mAltHandler;

    private final LinkedList<BaseRequest> mRequestQueue;
    /**
     * Host/port pairs that reported a client-certificate error; for these a preselected alias is
     * not used automatically.
     */
    private final HashSet<Pair<String, Integer>> mClientCertErrorList;
    /**
     * True from the moment the head request is posted until it is dequeued, so schedule cannot
     * start a second one.
     */
    private boolean mBusy;
    private boolean mDestroyed;

    private abstract static class BaseRequest {
        abstract void cancel();
    }

    public HttpAuthenticator(Context context, int themeResId) {
        mContext = context;
        mThemeResId = themeResId;

        mAltHandlerThread = new HandlerThread(TAG);
        mAltHandlerThread.start();

        mMainHandler = new Handler();
        mAltHandler = new Handler(mAltHandlerThread.getLooper());

        mRequestQueue = new LinkedList<BaseRequest>();
        mClientCertErrorList = new HashSet<Pair<String, Integer>>();

        mBusy = false;
        mDestroyed = false;
    }

    public HttpAuthenticator(Context context) {
        this(context, 0);
    }

    /**
     * Cancels every queued request, including one whose dialog or chooser is still open; when that
     * prompt later finishes, its dequeue finds nothing to remove and sends no second callback.
     */
    public void reset() {
        synchronized (mLock) {
            for (BaseRequest req : mRequestQueue) {
                req.cancel();
            }
            mRequestQueue.clear();
            mClientCertErrorList.clear();
            mBusy = false;
        }
    }

    /**
     * After this, request calls return without queuing and without calling their handler, and the
     * worker thread stops.
     */
    public void destroy() {
        synchronized (mLock) {
            reset();
            mDestroyed = true;
        }
        mAltHandlerThread.quit();
    }

    public interface HttpAuthHandler {
        void proceed(String username, String password);
        void cancel();
    }

    public void request(HttpAuthHandler handler, String host, String realm) {
        synchronized (mLock) {
            if (mDestroyed) {
                return;
            }

            mRequestQueue.offer(new HttpAuthRequest(handler, host, realm));
        }

        schedule();
    }

    public interface ClientCertHandler {
        void proceed(PrivateKey privateKey, X509Certificate[] chain, String alias);
        void cancel();
    }

    public void request(
            ClientCertHandler handler, String[] keyTypes, Principal[] issuers,
            String host, int port, String preselect, boolean allowInteractive) {
        synchronized (mLock) {
            if (mDestroyed) {
                return;
            }

            mRequestQueue.offer(new ClientCertRequest(
                    handler, keyTypes, issuers, host, port, preselect, allowInteractive));
        }

        schedule();
    }

    /**
     * Pair compares both members, so a set lookup matches only the same host and the same port.
     */
    public static Pair<String, Integer> makeAuthority(String host, int port) {
        return new Pair<String, Integer>(host, port);
    }

    /**
     * Example: after an error for host h on port 443, the next certificate request for h:443 skips
     * its preselected alias and goes to the chooser or is cancelled.
     */
    public void onReceivedClientCertError(String host, int port) {
        synchronized (mLock) {
            mClientCertErrorList.add(makeAuthority(host, port));
        }
    }

    private void schedule() {
        synchronized (mLock) {
            // Loops so that unknown entries are dropped and the next one tried; it stops as soon
            // as one job is posted and mBusy is set.
            while (!mDestroyed && !mBusy && !mRequestQueue.isEmpty()) {
                // peek leaves the job in the queue; only dequeue removes it, once its prompt
                // finishes.
                BaseRequest peek = mRequestQueue.peek();

                if (peek instanceof HttpAuthRequest) {
                    mBusy = true;
                    final HttpAuthRequest req = (HttpAuthRequest) peek;
                    mMainHandler.post(() -> getUsernamePassword(req));
                }
                else if (peek instanceof ClientCertRequest) {
                    mBusy = true;
                    final ClientCertRequest req = (ClientCertRequest) peek;
                    mAltHandler.post(() -> getClientCert(req));
                }
                else {
                    Log.e(TAG, "invalid request " + peek);
                    if (mRequestQueue.remove(peek)) {
                        peek.cancel();
                    }
                }
            }
        }
    }

    private void dequeue(BaseRequest req) {
        dequeue(req, null);
    }

    /**
     * Acts only if the request is still queued, so a request already cleared by reset neither
     * resets mBusy nor gets a second callback; proceed or cancel always runs on the main handler.
     */
    private void dequeue(BaseRequest req, Runnable runnable) {
        synchronized (mLock) {
            if (mRequestQueue.remove(req)) {
                mBusy = false;
                mMainHandler.post(runnable == null ? req::cancel : runnable);
            }
        }

        // Runs outside the lock after mBusy is cleared, so the next queued request starts.
        schedule();
    }

    /**
     * The positive button's dismiss does not fire the cancel listener, so a completed request is
     * not also cancelled; back, a touch outside and the cancel button all reach the cancel
     * listener, which cancels the request.
     */
    private void getUsernamePassword(HttpAuthRequest req) {
        new AlertDialog.Builder(mContext, mThemeResId)
                .setTitle(R.string.http_auth_client_title)
                .setMessage(mContext.getString(R.string.http_auth_client_message_template, req.host))
                .setView(R.layout.http_auth_client)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                    final Dialog dlg = (Dialog) dialogInterface;
                    final String username = ((EditText) dlg.findViewById(R.id.http_auth_client_username)).getText().toString();
                    final String password = ((EditText) dlg.findViewById(R.id.http_auth_client_password)).getText().toString();
                    // Only a non-empty username completes the request with proceed. The button
                    // closes the prompt either way, so an empty one asks again.
                    if (!username.isEmpty()) {
                        dequeue(req, () -> req.proceed(username, password));
                        dlg.dismiss();
                    } else {
                        getUsernamePassword(req);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                    // Turns the cancel button into a cancel event, so the listener below handles
                    // it the same way as back or a touch outside.
                    dialogInterface.cancel();
                })
                .setOnCancelListener(dialogInterface -> {
                    dequeue(req);
                })
                .show();
    }

    /**
     * First tries the preselected alias without user input, then falls back to the system chooser
     * if that is allowed, and otherwise cancels.
     */
    private void getClientCert(ClientCertRequest req) {
        // Starts true so that if the lookup throws, the preselected alias is not used.
        boolean errorFound = true;

        try {
            synchronized (mLock) {
                errorFound = mClientCertErrorList.contains(req.authority);
            }

            if (null != req.preselect && !errorFound) {
                final String alias = req.preselect;
                final PrivateKey privateKey = KeyChain.getPrivateKey(mContext, alias);
                final X509Certificate[] chain = KeyChain.getCertificateChain(mContext, alias);

                if (privateKey != null && chain != null) {
                    dequeue(req, () -> req.proceed(privateKey, chain, alias));
                    return;
                }
            }
        }
        catch (Exception e) {}

        try {
            if (req.allowInteractive) {
                // The context must be an Activity for this cast. The method returns right after
                // launching, and the request stays busy until the chooser's callback dequeues it.
                KeyChain.choosePrivateKeyAlias((Activity) mContext, alias -> {
                    // A null alias means no key was chosen, so the request is cancelled below.
                    if (alias != null) {
                        try {
                            final PrivateKey privateKey = KeyChain.getPrivateKey(mContext, alias);
                            final X509Certificate[] chain = KeyChain.getCertificateChain(mContext, alias);

                            if (privateKey != null && chain != null) {
                                dequeue(req, () -> req.proceed(privateKey, chain, alias));
                                return;
                            }
                        } catch (Exception e) {}
                    }
                    dequeue(req);

                }, req.keyTypes, req.issuers, req.host, req.port, req.preselect);
                return;
            }
        }
        catch (Exception e) {}

        // Reached when interactive choice is off or could not be started.
        dequeue(req);
    }

    /**
     * Wraps the caller's handler so that a null handler is tolerated and the request can be queued
     * as a BaseRequest.
     */
    private class HttpAuthRequest extends BaseRequest implements HttpAuthHandler {
        private final HttpAuthHandler handler;
        public final String host;
        public final String realm;

        public HttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
            this.handler = handler;
            this.host = host;
            this.realm = realm;
        }

        @Override
        public void proceed(String username, String password) {
            if (handler != null) {
                handler.proceed(username, password);
            }
        }

        @Override
        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
        }
    }

    private class ClientCertRequest extends BaseRequest implements ClientCertHandler {
        private final ClientCertHandler handler;
        public final String[] keyTypes;
        public final Principal[] issuers;
        public final String host;
        public final int port;
        public final String preselect;
        public final boolean allowInteractive;
        public final Pair<String, Integer> authority;

        public ClientCertRequest(
                ClientCertHandler handler, String[] keyTypes, Principal[] issuers,
                String host, int port, String preselect, boolean allowInteractive) {
            this.handler = handler;
            this.keyTypes = keyTypes;
            this.issuers = issuers;
            this.host = host;
            this.port = port;
            this.preselect = preselect;
            this.allowInteractive = allowInteractive;

            this.authority = makeAuthority(host, port);
        }

        @Override
        public void proceed(PrivateKey privateKey, X509Certificate[] chain, String alias) {
            if (handler != null) {
                handler.proceed(privateKey, chain, alias);
            }
            // A success clears the error mark, so later requests for this host and port may again
            // use a preselected alias automatically.
            mClientCertErrorList.remove(authority);
        }

        @Override
        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
        }
    }
}
