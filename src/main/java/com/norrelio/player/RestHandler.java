/*
 * Runs queued REST commands on one background worker thread, one task at a time. addTask enqueues
 * a command and parameter and either returns the task id at once or blocks until the worker marks
 * that task completed. run() takes tasks from the queue, and runTask logs in for each one, then
 * maps the command string to an endpoint and a callback. logHandler callbacks store result codes
 * for a single read through getRESTCallResult, append display or preference XML to the file named
 * by the parameter, PUT a hardware report to the configured server, or turn an import into a
 * commit by re-queuing the same task. A stack of pushed display settings lets a "-"-prefixed
 * display command restore the previous one.
 */
package com.norrelio.player;

import android.annotation.SuppressLint;

import com.norrelio.adapi.android.AdapiActivity;
import com.norrelio.adapi.client.AdapiContext;
import com.norrelio.adapi.util.ConfigUtil;
import com.norrelio.adapi.util.RESTApiCallbackInterface;

import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This suppression covers mCallResult, which is a HashMap keyed by int task id. The worker's
 * callbacks store results while the engine reads and removes them, so the map is synchronized.
 */
@SuppressLint("UseSparseArrays")
public class RestHandler extends Thread
{
    private static final String TAG = "RestHandler";
    private static final boolean DEBUG = false;
    private static final String POST = "POST";
    
    /**
     * Lifecycle of one task: each dequeue resets it to NEW, modifyTask marks it PENDING when it is
     * re-queued under a new command, and run() marks it COMPLETED otherwise; synchronous callers
     * wait only for COMPLETED.
     */
    private enum TaskStatus
    {
        NEW,
        PENDING,
        COMPLETED
    }
    
    /**
     * One queued request; its monitor is what synchronous callers wait on and what the worker
     * holds while running it.
     */
    private class RestTask
    {
        private final int mId;
        /**
         * Command and parameter are mutable because runTask strips a leading '-', the display
         * restore replaces the parameter, and modifyTask rewrites both before re-queuing.
         */
        private String    mCommand;
        private String    mParameter;
        /**
         * Read and written only inside synchronized(task) blocks in addTask and run(), except for
         * modifyTask, which sets PENDING from a callback.
         */
        private TaskStatus mStatus = TaskStatus.NEW;
        
        public RestTask(String cmd, String param)
        {
            // Ids count up from 1, so no two tasks share an id or an mCallResult entry.
            mId      = mLastTaskId.incrementAndGet();
            mCommand = cmd;
            mParameter = param;
        }
        
        public int getId()
        {
            return mId;
        }        
        
        public String getCommand()
        {
            return mCommand;
        }
        
        public void setCommand(String cmd)
        {
            mCommand = cmd;
        }
        
        public String getParameter()
        {
            return mParameter;
        }
        
        public void setParameter(String param)
        {
            mParameter = param;
        }
        
        public TaskStatus getStatus()
        {
            return mStatus;
        }        
        
        public void setStatus(TaskStatus status)
        {
            mStatus = status;
        }
    }
    
    private static void logDebug(String msg)
    {
    }
    
    private static void logInfo(String msg)
    {
    }
    
    /**
     * Besides being thread-safe on its own, the queue's monitor carries the wait/notify handshake
     * between addTask, modifyTask and the worker.
     */
    private final Queue<RestTask>      mRestTaskQueue = new ConcurrentLinkedQueue<RestTask>();
    /**
     * Display settings pushed by plain "/v2/hardware/display" tasks, with the current one on top;
     * used only from runTask.
     */
    private final Stack<String>        mDisplayModes = new Stack<String>();
    private final Map<Integer, Integer> mCallResult = Collections.synchronizedMap(new HashMap<Integer, Integer>()); 
    private final AdapiActivity.AdapiActivityClient mAdapiClient;
    /**
     * Shared counter that RestTask's constructor increments, so the first task gets id 1.
     */
    private final AtomicInteger        mLastTaskId = new AtomicInteger();
    
    /**
     * Checked at the top of each worker loop pass; setting it stops the thread only after the
     * current wait or task returns.
     */
    public volatile boolean            mQuitRun  = false;
    /**
     * Target of the hardware report PUT; it stays null, and no report is sent, until a
     * "::setReportServer::" task stores its parameter here.
     */
    private String                     mReportServer = null;
    
    @Override
    protected void finalize() throws Throwable 
    {
        mQuitRun = true;
        super.finalize();
    }
    
    public RestHandler(AdapiActivity.AdapiActivityClient adapi_cl)
    {
        mAdapiClient  = adapi_cl;
    }

    // return task_id
    // sync_call_flag: 1:synchronous 0:asyncronous
    public int addTask(String cmd, String param, int sync_call_flag)
    {
        // Any flag other than 1 is treated as asynchronous, and the id is returned right after
        // queuing.
        logDebug("addTask(): " + cmd + "[" + param + "]" +
                 " (" + (sync_call_flag == 1 ? "" : "a") + "synchronous)");     

        RestTask task = new RestTask(cmd, param);
        
        int task_id = task.getId();
        
        // The lock is needed to call notifyAll, and it pairs with the worker's isEmpty check under
        // the same lock, so a task added between that check and the wait still wakes the worker.
        synchronized (mRestTaskQueue) 
        {
            mRestTaskQueue.add(task);
            mRestTaskQueue.notifyAll();            
        }
        
        if (sync_call_flag == 1)
        {
            synchronized (task) 
            {
                // Each 60-second timeout or swallowed interrupt only re-checks the status, so the
                // caller waits until COMPLETED however long that takes. A re-queued PENDING task
                // keeps it waiting through its second run. Only run() sets COMPLETED, so a
                // synchronous call made on the worker thread itself would never return.
                while(task.getStatus() != TaskStatus.COMPLETED)
                    try
                    {
                        // wait for max 1 minutes
                        task.wait(60*1000);
                    }
                    catch(InterruptedException e)
                    {
                    }
            }
        }
        
        // The id can be passed to getRESTCallResult; it is never reused, because ids only count
        // up.
        return task_id;
    }
    
    // change mCommand and mParameter of current task
    private void modifyTask(RestTask task, String command, String param)
    {
        // A null task is ignored and nothing is queued.
        if (task != null)
        {
            logDebug("modifyTask(): "+ task.getCommand() + " -> " + command);
            
            task.setCommand(command);
            task.setParameter(param);
            // PENDING tells run() not to mark the task COMPLETED after this pass, so a synchronous
            // addTask caller keeps waiting until the rewritten command has run.
            task.setStatus(TaskStatus.PENDING);
            
            synchronized (mRestTaskQueue) 
            {
                mRestTaskQueue.add(task);
                mRestTaskQueue.notifyAll();            
            }            
        }
    }

    /**
     * Callback for calls whose answer is used: it records the result code under the task id and
     * then handles the body according to mType, which runTask picks per command.
     */
    private class logHandler implements RESTApiCallbackInterface
    {
        private final RestTask   mTask; // task of this hander
        private final String     mType; // request type of this task
        private final RestHandler mRest;

        public logHandler(RestTask task, String type, RestHandler rest)
        {
            mTask = task;
            mType = type;
            mRest = rest;
        }
        
        /**
         * Replaces the five XML special characters with entities so the value fits in a quoted
         * attribute, for example a<"b" becomes a&lt;&quot;b&quot;; other characters are copied
         * unchanged.
         */
        private String xmlEscape(String val)
        {
            StringBuffer out = new StringBuffer("");

            for (int pos = 0; pos < val.length(); pos++)
            {
                switch(val.charAt(pos))
                {
                case '<':
                    out.append("&lt;");
                    break;

                case '>':
                    out.append("&gt;");
                    break;

                case '&':
                    out.append("&amp;");
                    break;

                case '"':
                    out.append("&quot;");
                    break;

                case '\'':
                    out.append("&apos;");
                    break;

                default:
                    out.append(val.charAt(pos));
                    break;
                }
            }
            return out.toString();
        }
        
        /**
         * Parses val as a JSON array, takes the object at idx and writes one prop element per key.
         * Example: [{"id":0,"power":"on","temperatures":[40,42]}] gives power=on,
         * temperatures[0]=40 and temperatures[1]=42, and id is dropped.
         */
        private String jsonDisplay2xml(String val, int idx)
        {
            StringBuffer out = new StringBuffer(64);

            try 
            {
                JSONArray json_array = new JSONArray(val);
                JSONObject json = json_array.getJSONObject(idx);
                Iterator<String> keys = json.keys();
                
                for (; keys.hasNext();)
                {
                    String key = keys.next();
                    // The temperatures array is expanded into one indexed prop per element instead
                    // of a single value.
                    if ("temperatures".equals(key))
                    {
                        json_array = json.getJSONArray(key);
                        for (int pos = 0; pos < json_array.length(); pos++)
                        {
                            out.append("<prop name=\"");
                            out.append(xmlEscape(key));
                            out.append('[');
                            out.append(pos);
                            out.append("]\" value=\"");
                            out.append(xmlEscape(json_array.getString(pos)));
                            out.append("\"/>\n");
                        }
                    }
                    else if (!"id".equals(key))
                    {
                        // Every other key except "id" becomes one prop whose value is fetched with
                        // getString.
                        out.append("<prop name=\"" +
                                xmlEscape(key) +
                                "\" value=\"" +
                                xmlEscape(json.getString(key)) +
                                "\"/>\n");
                    }
                }
            }
            catch (JSONException e)
            {
                logInfo("JSONException:" + e.toString());
                // Any parse failure discards the props already built, so the caller receives an
                // empty string rather than a partial list.
                out.delete(0, out.length());
            };
            
            return out.toString();
        }        
        
        /**
         * Expects an object holding a "userPref" array of {name, value} objects and writes one
         * prop per entry, in array order.
         */
        private String jsonUserPref2xml(String val)
        {
            StringBuffer out = new StringBuffer(64);

            try 
            {
                JSONObject json = new JSONObject(val);

                JSONArray json_array = json.getJSONArray("userPref");
                for (int i = 0; i < json_array.length(); i++)
                {
                    json = json_array.getJSONObject(i);
                    String name = json.getString("name");
                    // A JSON null value is written as an empty attribute, whereas a missing name
                    // throws and empties the whole result.
                    String value = json.isNull("value") ? "" : json.getString("value"); 
                    out.append("<prop name=\"");
                    out.append(xmlEscape(name));
                    out.append("\" value=\"");
                    out.append(xmlEscape(value));
                    out.append("\"/>\n");
                }
            }
            catch (JSONException e)
            {
                logInfo("JSONException:" + e.toString());
                out.delete(0, out.length());
            };
            return out.toString();
        }        
        
        private void logDisplayStatus(String value)
        {
            // The task parameter is a file path opened for append, so every successful call
            // adds another element after the ones already in the file. The writer is closed
            // even when a write fails.
            try (FileWriter writer = new FileWriter(mTask.getParameter(), true))
            {
                writer.write("<hardwareInfo id=\"display:0\">\n");
                writer.write(jsonDisplay2xml(value, 0));
                writer.write("</hardwareInfo>\n");
            }
            catch (IOException e)
            {
                logInfo("IOException:" + e.toString());
            }
        }
        
        /**
         * Like logDisplayStatus, it appends to the file named by the task parameter, here wrapping
         * the props in a userPref element.
         */
        private void logUserPref(String value)
        {
            try (FileWriter writer = new FileWriter(mTask.getParameter(), true))
            {
                writer.write("<userPref>\n");
                writer.write(jsonUserPref2xml(value));
                writer.write("</userPref>\n");
            }
            catch (IOException e)
            {
                logInfo("IOException:" + e.toString());
            }
        }

        /**
         * Sends the display data in value to mReportServer as an XML report over HTTP PUT, using a
         * client built for this one call with no connect or read timeout.
         */
        private void updateHardwareSettings(String value)
        {
            logInfo("::updateHardwareSettings::" + mReportServer);

            try
            {
                HttpParams httpParameters = new BasicHttpParams();

                // Set the timeout in milliseconds until a connection is established (0: no timeout).
                HttpConnectionParams.setConnectionTimeout(httpParameters, 0);
                // Set the default socket timeout (SO_TIMEOUT) 
                // in milliseconds which is the timeout for waiting for data (0: no timeout).
                HttpConnectionParams.setSoTimeout(httpParameters, 0);
                HttpProtocolParams.setUserAgent(httpParameters, 
                        Util.createUserAgentString(HttpProtocolParams.getUserAgent(httpParameters))
                );

                DefaultHttpClient client = new DefaultHttpClient(httpParameters);

                // With no report server set, nothing is sent and only the client is shut down.
                if (mReportServer != null)
                {
                    URL servUrl = new URL(mReportServer);
                    String userInfoString = servUrl.getUserInfo();
                    if (userInfoString != null) 
                    {
                        // Credentials come from the user-info part of the server URL, split at the
                        // first colon: "u:p:q" gives user "u" and password "p:q", and "u" alone
                        // gives an empty password.
                        String[] userInfo = userInfoString.split(":", 2);
                        UsernamePasswordCredentials credentials = 
                                new UsernamePasswordCredentials(userInfo[0],
                                        userInfo.length > 1 ? userInfo[1] : "");
                        // The credentials are offered for any host and port the client contacts.
                        AuthScope authScope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT);
                        client.getCredentialsProvider().setCredentials(authScope, credentials);
                    }
                    HttpPut put = new HttpPut(mReportServer);
                    // The date is the current UTC time formatted as yyyy-MM-ddTHH:mm:ssZ, and the
                    // body reuses jsonDisplay2xml for the first display object.
                    put.setEntity(new StringEntity(
                            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                    "<report xmlns=\"http://schemas.adfotain.org/adapi-1.0\">\n" +
                                    "<date>" + String.format(Locale.US, "%1$tFT%1$tTZ",
                                            Calendar.getInstance(TimeZone.getTimeZone("UTC"))) + "</date>\n" +
                                    "<version>1.0</version>\n" +
                                    "<player id=\"" + Util.getPlayerId() + "\"><hardwareInfo>\n" +
                                    jsonDisplay2xml(value, 0) +
                                    "</hardwareInfo>\n" +
                                    "</player>\n" +
                                    "</report>\n"
                    ));
                    put.addHeader("Content-Type", "text/xml");
                    put.addHeader("Accept", "text/xml");
                    // Only the status code of the response is logged; the response body is not
                    // read.
                    HttpResponse response = client.execute(put);
                    logInfo("==> Http put(" + mReportServer + ") got ==>" + response.getStatusLine().getStatusCode());                                            
                }
                // Closes the connection of this one-off client.
                client.getConnectionManager().shutdown();
            }
            catch (IOException e)
            {
                // A malformed server URL is a MalformedURLException, which is an IOException, so
                // it ends up here along with network failures.
                logDebug("updateHardwareSettings()" + e.getMessage());
            }                
        }
        
        /**
         * Second step of a configuration import: takes the commitId from the import response and
         * re-queues this same task as a commit, so both steps share one id and one synchronous
         * wait.
         */
        private void requestCommitConfig(String value)
        {
            try 
            {
                JSONObject json = new JSONObject(value);
                // The commit parameter is built by string concatenation, so the commitId is
                // inserted as it is, between single quotes.
                String commitstr = "{'commitId': '"+ json.getString("commitId") + "' }";

                // change current hander to commit hander...
                mRest.modifyTask(mTask, "::commitConfiguration::", commitstr);
            }
            catch(JSONException e)
            {
                logInfo("RestHandler: requestCommitConfig() JSONException: " + value);
                // Overwrites the success code that onSuccess stored just before, so a response
                // without a readable commitId reads back as -1.
                mCallResult.put(mTask.mId, -1);
            };
        }

        private void handleCommitConfig(String value)
        {
        }
        
        /**
         * The result code is stored before the type-specific handling runs, so a failing handler
         * that writes nothing still leaves err readable through getRESTCallResult.
         */
        @Override
        public void onSuccess(int err, String value)
        {
            logInfo("Rest(" + mTask.mId + ") API Succeed(" + err + "):" + value);
        	
            mCallResult.put(mTask.mId, err);
            if ("displayStatus".equals(mType))
            {
                logDisplayStatus(value);
            }
            else if ("userPref".endsWith(mType))
            {
                logUserPref(value);
            }
            else if ("hardwareSettingsTask".equals(mType))
            {
                updateHardwareSettings(value);
            }
            else if ("importConfiguration".equals(mType))
            {
                requestCommitConfig(value);
            }
            else if ("commitConfiguration".equals(mType))
            {
                handleCommitConfig(value);
            }                
        }

        /**
         * Every failure is stored as -1, whatever err the client reported.
         */
        @Override
        public void onError(int err, String value)
        {
            logInfo("Rest(" + mTask.mId + ") API Fail(" + err + "):" + value);
            mCallResult.put(mTask.mId, -1);
        }
    }
    
    /**
     * Callback for fire-and-forget calls: it only logs and stores no result, so getRESTCallResult
     * returns -1 for these tasks.
     */
    private class nullHandler implements RESTApiCallbackInterface
    {
        private final RestTask   mTask;
        
        public nullHandler(RestTask task)
        {
            mTask = task;
        }
        
        @Override
        public void onSuccess(int err, String value)
        {
            logInfo("Rest(" + mTask.mId + ") API Succeed(" + err + "):" + value);
        }

        @Override
        public void onError(int err, String value)
        {
            logInfo("Rest(" + mTask.mId + ") API Fail(" + err + "):" + value);
        }
    }
    
    /**
     * Runs on the worker thread with the task's monitor held. A failed login, a
     * GrantTypeNotResolvedException or an unknown command sends nothing, and the task is still
     * completed afterwards.
     */
    public void runTask(RestTask task)
    {
        logInfo("runTask(): " + task.getCommand() + "[" + task.getParameter() + "]"); 
        
        try
        {
            boolean escape = false;
            
            // A leading '-' marks an escape, which for the display command means undo the last
            // setting; the prefix is stripped from the task permanently.
            if (task.getCommand().startsWith("-"))
            {
                escape = true;
                // skip '-' character
                task.setCommand(task.getCommand().substring(1));
            }
        
            // A fresh client-credentials login happens before every task, and the grant type is
            // switched to ACCESS_TOKEN only once a token exists.
            mAdapiClient.setGrantType(AdapiContext.GrantType.CLIENT_CREDENTIALS);
            mAdapiClient.login();
            if (mAdapiClient.getAccessToken() == null)
            {
                logInfo("Rest login failed");
            }
            else
            {
                mAdapiClient.setGrantType(AdapiContext.GrantType.ACCESS_TOKEN);
                if (task.getCommand().equals("/v2/hardware/display?get"))
                {
                    mAdapiClient.start("/v2/hardware/display",
                                       "{\"id\":0}",
                                       "GET",
                                       new logHandler(task, "displayStatus", this)
                    );
                }
                else if (task.getCommand().equals("/v2/task/exportConfiguration"))
                {
                    mAdapiClient.start("/v2/task/exportConfiguration",
                                       "",
                                       POST,
                                       new logHandler(task, "userPref", this)
                    );
                }
                else if (task.getCommand().equals("/v2/hardware/display"))
                {
                    // Escape example: with settings [A, B], "-/v2/hardware/display" pops B and
                    // sends A again; with only [A], it pops A and sends the power-on default for
                    // display 0. A plain display command pushes its own parameter first.
                    if (escape)
                    {
                        // time to remove previous pushed display status
                        if (!mDisplayModes.empty())
                            mDisplayModes.pop();
                        
                        if (mDisplayModes.empty())
                        {
                            // no more default display status? use default 0
                            task.setParameter("{\"id\":0,\"power\":\"on\"}");
                        }
                        else 
                        {
                            // now turn to previous display status
                            task.setParameter(mDisplayModes.peek());
                        }
                    }
                    else
                    {
                        // store current non-escaped display status
                        mDisplayModes.push(task.getParameter());
                    }
                    
                    // An empty parameter is pushed or restored like any other but is never sent.
                    if (task.getParameter().length() > 0)
                    {
                        mAdapiClient.start(task.getCommand(),
                                           task.getParameter(),
                                           POST,
                                           new nullHandler(task)
                        );
                    }
                }
                else if (task.getCommand().equals("/v2/hardware/light"))
                {
                    mAdapiClient.start(task.getCommand(),
                                       task.getParameter(),
                                       POST,
                                       new nullHandler(task)
                    );
                }
                else if (task.getCommand().equals("/v2/app/switch"))
                {
                    mAdapiClient.start(task.getCommand(),
                                       task.getParameter(),
                                       POST,
                                       new nullHandler(task)
                    );
                }
                else if (task.getCommand().equals("::reboot::"))
                {
                    mAdapiClient.start("/v2/task/reboot", "{}", POST, new nullHandler(task));
                }
                else if (task.getCommand().equals("::powerOff::"))
                {
                    mAdapiClient.start("/v2/task/powerOff", "{}", POST, new nullHandler(task));
                }
                else if (task.getCommand().equals("::importConfiguration::"))
                {
                    try 
                    {
                        // The parameter is taken as a local file path, and its content is
                        // converted by ConfigUtil into the JSON import body. A malformed URL logs
                        // and sends nothing.
                        URL fileurl = new URL("file://" + task.getParameter());
                        String configjson = ConfigUtil.ConfigXML2JSONString(fileurl);
                        mAdapiClient.start("/v2/task/importConfiguration",
                                           configjson, POST,
                                           new logHandler(task, "importConfiguration", this)
                        );
                    }
                    catch (MalformedURLException e)
                    {
                        logInfo("Malformed URL(file://" + task.getParameter() + ")");
                    };
                }
                else if (task.getCommand().equals("::commitConfiguration::"))
                {
                    // invoked by logHandler of importConfiguration
                    mAdapiClient.start("/v2/task/commitConfiguration",
                                       task.getParameter(), POST,
                                       new logHandler(task, "commitConfiguration", this)
                    );
                }
                else if (task.getCommand().equals("::updateHardwareSettings::"))
                {
                    // Sends the parameter as a display setting, and the response is then reported
                    // to mReportServer by updateHardwareSettings.
                    mAdapiClient.start("/v2/hardware/display",
                                       task.getParameter(), POST,
                                       new logHandler(task, "hardwareSettingsTask", this)
                    );
                }                
                else if (task.getCommand().equals("::setReportServer::"))
                {
                    // Makes no REST call; it only records where later hardware reports go.
                    mReportServer = task.getParameter();
                }                
            }
        }
        catch (AdapiContext.GrantTypeNotResolvedException e)  
        {
            logInfo("Rest login failed (" + e.toString() + ")"); 
        }
    }

    /**
     * Returns the stored code once and removes it, so -1 means failure, no result yet, a
     * nullHandler task, or a value that was already read.
     */
    public int getRESTCallResult(int taskid)
    {
        int ret = -1;
        Integer value = mCallResult.get(taskid);
        if (value != null) 
        {
            ret = value;
            mCallResult.remove(taskid);
        }                
        return ret;
    }
    
    @Override
    public void run()
    {
        // The queue monitor is held only while the worker waits for a task, never while runTask
        // executes, so addTask in another thread does not wait for a running task.
        while(!mQuitRun)
        {
            // poll runs outside the queue lock so that addTask is never blocked by a running task.
            RestTask task = mRestTaskQueue.poll();
            if (task != null)
            {
                // Holding the task monitor here keeps a synchronous waiter from seeing the status
                // between the NEW reset and the final update, and it is required for notifyAll.
                synchronized (task) 
                {
                    // Resetting to NEW clears the PENDING mark of a re-queued task, so only a
                    // fresh modifyTask during this run keeps it uncompleted.
                    task.setStatus(TaskStatus.NEW);
                    runTask(task);
                    // A task that modifyTask re-queued during this run stays PENDING and is
                    // completed on its later pass.
                    if (task.getStatus() != TaskStatus.PENDING)
                        task.setStatus(TaskStatus.COMPLETED);
                    // notify all who are waiting for this task's completion
                    task.notifyAll();
                }
            }
            else
            {
                synchronized (mRestTaskQueue) 
                {
                    try 
                    {
                        // An empty queue waits up to an hour. Any addTask notify wakes it sooner,
                        // and that is also the only prompt way mQuitRun is noticed. A task added
                        // since the poll above is run without waiting.
                        if (mRestTaskQueue.isEmpty())
                            mRestTaskQueue.wait(60*60*1000);
                    }
                    catch(InterruptedException ex)
                    {
                    }
                }
            }
        }
    }
}
