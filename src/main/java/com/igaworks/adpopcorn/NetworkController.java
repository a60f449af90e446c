/*
 * Runs the SDK's HTTP GET and POST calls and its checks for installed packages, each on its own
 * background thread, then delivers results on the main thread. A public request method first
 * registers a listener under an integer request type, then starts a GetRequestThread,
 * PostRequestThread or PackageCheckThread. The thread opens its connection through openConnection
 * and follows redirects by hand. It wraps the body, or the install flag, in a NetResponse and
 * calls dispatchResponse, which looks up the listener in the shared responseListeners map. Before
 * POST types whose body comes from the shared AdParameters, the parameters must be initialized
 * with an ad id, or with an empty one after a 3 second wait.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkController {

    /**
     * Used for logging, for fetching the shared AdParameters and for ad id requests;
     * PackageCheckThread uses the Context passed to it instead.
     */
    private Context context;

    /**
     * Insertion-ordered map from request type to its single listener. It is created lazily by
     * registerListener, and dispatchResponse drops every result while it is still null.
     */
    private LinkedHashMap<Integer, NetResponseListener> responseListeners;

    /**
     * One main-looper handler shared by all instances, so listener callbacks always run on the
     * main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String TAG = "APNetworkController";

    /**
     * How long, in milliseconds, run waits for an ad id before initializing the parameters with an
     * empty one (3 * 1000 = 3000).
     */
    private static final long RESPONSE_TIMEOUT = 3 * 1000;

    public NetworkController(Context context) {
        this.context = context;
    }

    /* ------------------------------------------ */
    /* Inner Classes */
    /* ------------------------------------------ */
    public interface NetResponseListener {
        /**
         * Called on the main thread with the request type and a NetResponse that is filled in even
         * when the request failed.
         */
        public void onNetResponseListener(int request, NetResponse info);
    }

    /**
     * Sends a single GET and reports the body, a timeout flag and, optionally, the extra string
     * echoed back in the url field.
     */
    public class GetRequestThread extends Thread {

        private final String TAG_NAME = "GetHttpRequestThread";
        private int requestType;
        private String url;
        private String extra;
        private boolean timedOut;
        /**
         * Starts empty and is assigned only after the whole body is read, so any failure reports
         * an empty string rather than null.
         */
        private String responseBody = "";

        /**
         * Private, so only the enclosing controller (requestUrlOrPackage) creates these threads.
         */
        private GetRequestThread(int requestID, String url, String extra) {
            this.requestType = requestID;
            this.url = url;
            this.extra = extra;
            this.timedOut = false;
        }

        @Override
        public void run() {
            super.run();

            HttpURLConnection conn = null;
            InputStream in = null;
            try {

                Logger.log(context, TAG_NAME, "url = " + url, 3);
                conn = (HttpURLConnection) openConnection(new URL(url));
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Both limits are 10 seconds; running past either throws SocketTimeoutException,
                // which is caught below as a timeout.
                conn.setReadTimeout(10000); // milliseconds
                conn.setConnectTimeout(10000);
                in = followRedirects(conn);

                // followRedirects returns null when a redirect cannot be followed, and the body
                // then stays empty.
                if (in != null) {
                    StringBuilder sb = new StringBuilder();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // readLine strips line terminators, so a body "a\nb" is stored as "ab".
                    while ((line = rd.readLine()) != null)
                        sb.append(line);
                    responseBody = sb.toString();
                    // Pretty-prints the body with an indent of 4 when it parses as JSON; any other
                    // text throws and is logged as is by the catch.
                    try {
                        Logger.log(context, toRequestName(requestType),
                                "httpResponseString: " + new JSONObject(responseBody).toString(4).trim(), 3);
                    } catch (Exception e) {
                        Logger.log(context, toRequestName(requestType), "httpResponseString: " + responseBody,
                                3);
                    }
                }

            } catch (SocketTimeoutException e) {
                // Only a timeout sets the flag; responseBody is still empty because it is assigned
                // after a full read.
                this.timedOut = true;
            } catch (Exception e) {
                // Other failures leave timedOut false and the body empty, so the listener sees the
                // same thing as for an empty successful response.
                e.printStackTrace();
            } finally {
                // Closing in releases the stream of whichever hop followRedirects ended on; conn
                // is always the first connection.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null)
                    conn.disconnect();
            }

            // Every run ends in exactly one dispatch, whether the request succeeded or not.
            NetResponse returnVal = new NetResponse();
            returnVal.setTimedOut(this.timedOut);
            returnVal.setTitle(this.responseBody);
            // The extra string is returned only when non-empty; type 37 passes one, while type 14
            // appends its extra to the URL and passes null.
            if (extra != null && extra.length() > 0) {
                returnVal.setUrl(extra);
            }
            dispatchResponse(requestType, returnVal);
        }

    }

    /**
     * Sends a POST with a JSON body. For the types listed in run, that body is built from the
     * shared AdParameters, and for the other types it is the given JSONObject.
     */
    public class PostRequestThread extends Thread {

        /**
         * Shadows the controller's TAG inside this thread.
         */
        private final String TAG = "PostHttpRequestThread";
        private int requestType;
        private String url;
        private AdParameters settings;
        private boolean timedOut;
        private String responseBody = "";
        /**
         * Body text built from AdParameters for types 6, 17, 20, 21, 22, 24, 25, 26, 34 and 38;
         * for every other type it stays null and jsonObject is sent instead.
         */
        private String result;
        /**
         * Chooses between a JSON body with Content-Type application/json and a form body of the
         * shape q=<result>; every constructor here sets it to true.
         */
        private boolean useJsonBody;
        private JSONObject jsonObject;
        private String eventKey;
        private JSONArray commandBuffer;
        /**
         * Page mode passed to buildParamsWithPageIdx for type 6; in run, mode 1 also
         * re-initializes already-built parameters.
         */
        private int mode;
        private String extra;
        /**
         * Set false by whichever of the ad id callback or the fallback timer posts first; the
         * timer posts only while this is still true.
         */
        private boolean waiting = true;
        /**
         * Incremented by the fallback timer after it posts, so an ad id callback that arrives
         * later sees a nonzero count and does not post a second time.
         */
        private int waitCount = 0;

        /**
         * Used only for type 6: targets a fixed endpoint and carries the page mode.
         */
        public PostRequestThread(int requestID, int mode) {
            this.requestType = requestID;
            this.url = "https://api.offerwall.example/ap/v1/sdk/media/offerwall";
            this.timedOut = false;
            // AdParameters comes from the AdPopcornManager singleton, so its ready and done state
            // is shared with every other request.
            this.settings = AdPopcornManager.getInstance(NetworkController.this.context).getSettings();
            this.mode = mode;
            this.waitCount = 0;
            this.waiting = true;
            this.useJsonBody = true;
        }

        /**
         * Used for type 20: eventKey and commandBuffer feed buildParamsWithArray, and the buffer
         * is echoed back in the subtitle.
         */
        public PostRequestThread(int requestID, String url, String eventKey, JSONArray commandBuffer) {
            this(requestID, url);
            this.useJsonBody = true;
            this.eventKey = eventKey;
            this.commandBuffer = commandBuffer;
        }

        /**
         * Body is jsonObject, except for types 24 and 25, which read only its campaign_key, and
         * types 34 and 38, which ignore it in favor of AdParameters output.
         */
        public PostRequestThread(int requestID, String url, JSONObject jsonObject) {
            this(requestID, url);
            this.useJsonBody = true;
            this.jsonObject = jsonObject;
        }

        /**
         * Used for types 15 and 16; type 16 returns extra in the response subtitle.
         */
        public PostRequestThread(int requestID, String url, JSONObject jsonObject, String extra) {
            this(requestID, url);
            this.useJsonBody = true;
            this.jsonObject = jsonObject;
            this.extra = extra;
        }

        /**
         * Base constructor the others chain to; mode stays 0 and waiting keeps its initial true.
         */
        public PostRequestThread(int requestID, String url) {
            this.requestType = requestID;
            this.url = url;
            this.timedOut = false;
            this.useJsonBody = true;
            this.settings = AdPopcornManager.getInstance(NetworkController.this.context).getSettings();
        }

        /**
         * Builds the body, posts it, reads the reply and dispatches it. It can run on this thread,
         * on the thread that delivers the ad id callback, or on the Timer's thread.
         */
        private void performPost() {

            HttpURLConnection conn = null;
            InputStream in = null;
            try {

                Logger.log(context, TAG, "url = " + url, 3);
                conn = (HttpURLConnection) openConnection(new URL(url));
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.setReadTimeout(10000); // milliseconds
                conn.setConnectTimeout(10000);
                // Sends the platform's http.agent property as the User-Agent.
                conn.setRequestProperty("User-Agent", System.getProperty("http.agent"));

                // Picks the AdParameters builder by type: 6 uses the page mode, 17/21/22/26/34 use
                // empty extra values, 20 uses the event array, 24/25 add campaign_key, and 38 adds
                // contents_type 4.
                if (requestType == 6) {
                    String q = this.settings.buildParamsWithPageIdx(context, mode);
                    result = q;
                } else if (requestType == 17
                        || requestType == 21
                        || requestType == 22
                        || requestType == 26
                        || requestType == 34) {
                    String q = this.settings.buildParamsWithExtra(context, "", "");
                    result = q;
                } else if (requestType == 20) {

                    String q = this.settings.buildParamsWithArray(context, eventKey, commandBuffer);
                    result = q;
                } else if (requestType == 24
                        || requestType == 25) {

                    // A jsonObject without campaign_key makes getString throw JSONException; the
                    // outer catch then dispatches an empty body.
                    String q = this.settings.buildParamsWithExtra(context, "campaign_key",
                            jsonObject.getString("campaign_key"));
                    result = q;
                } else if (requestType == 38) {
                    JSONObject params = this.settings.buildParams(context);
                    if (params != null) {
                        params.put("contents_type", 4);
                    }
                    String q = params.toString();
                    result = q;
                }
                // With a JSON body, the same text is written now and handed to
                // followRedirectsWithBody, so a redirected POST re-sends identical bytes.
                if (this.useJsonBody) {
                    conn.setRequestProperty("Content-Type", "application/json");
                    OutputStream os = conn.getOutputStream();
                    // This list repeats the set of types that built result; for example, type 15
                    // falls to the else branch and sends jsonObject unchanged.
                    if (requestType == 6
                            || requestType == 17
                            || requestType == 20
                            || requestType == 21
                            || requestType == 22
                            || requestType == 24
                            || requestType == 25
                            || requestType == 26
                            || requestType == 34
                            || requestType == 38) {
                        Logger.log(context, TAG, "useJsonBody parameter = " + result.toString(), 3);
                        // getBytes uses the platform default charset.
                        os.write(result.toString().getBytes());
                    } else {
                        Logger.log(context, TAG, "useJsonBody parameter = " + jsonObject.toString(), 3);
                        os.write(jsonObject.toString().getBytes());
                    }
                    os.flush();
                    os.close();
                    // Passes the same body chosen above, so it can be replayed on each redirect
                    // hop.
                    if (requestType == 6
                            || requestType == 17
                            || requestType == 20
                            || requestType == 21
                            || requestType == 22
                            || requestType == 24
                            || requestType == 25
                            || requestType == 26
                            || requestType == 34
                            || requestType == 38) {
                        in = followRedirectsWithBody(conn, result.toString());
                    } else {
                        in = followRedirectsWithBody(conn, jsonObject.toString());
                    }
                    // Reads and logs the reply exactly as GetRequestThread does, joining lines
                    // without separators.
                    if (in != null) {
                        StringBuilder sb = new StringBuilder();
                        BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                        String line;
                        while ((line = rd.readLine()) != null)
                            sb.append(line);
                        responseBody = sb.toString();
                        try {
                            Logger.log(context, toRequestName(requestType),
                                    "httpResponseString: " + new JSONObject(responseBody).toString(4).trim(),
                                    3);
                        } catch (Exception e) {
                            Logger.log(context, toRequestName(requestType), "httpResponseString: " + responseBody,
                                    3);
                        }
                    }
                } else {
                    Logger.log(context, TAG, "q = " + result, 3);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write("q=" + result);
                    writer.flush();
                    writer.close();
                    os.close();
                    in = followRedirects(conn);

                    if (in != null) {
                        StringBuilder sb = new StringBuilder();
                        BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                        String line;
                        while ((line = rd.readLine()) != null)
                            sb.append(line);
                        responseBody = sb.toString();
                        try {
                            Logger.log(context, toRequestName(requestType),
                                    "httpResponseString: " + new JSONObject(responseBody).toString(4).trim(),
                                    3);
                        } catch (Exception e) {
                            Logger.log(context, toRequestName(requestType), "httpResponseString: " + responseBody,
                                    3);
                        }
                    }
                }

            } catch (SocketTimeoutException e) {
                // A timeout sets the flag and clears any partial body.
                this.timedOut = true;
                responseBody = "";
                e.printStackTrace();
            } catch (Exception e) {
                // Other failures, including a missing campaign_key, report an empty body with
                // timedOut false.
                responseBody = "";
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null)
                    conn.disconnect();
            }

            NetResponse returnVal = new NetResponse();
            returnVal.setTimedOut(this.timedOut);
            returnVal.setTitle(this.responseBody);
            // Clears the ready flag that run set for type 6, after the request finished, whatever
            // its outcome.
            if (requestType == 6) {
                this.settings.setReady(false);
            }

            // Type 16 returns its extra string in the subtitle, and type 20 the actions it sent.
            if (requestType == 16) {
                // extra may be null here when the request was built without one.
                returnVal.setSubtitle(extra);
            } else if (requestType == 20) {
                // The array is serialized in compact JSON form.
                returnVal.setSubtitle(commandBuffer.toString());
            }
            dispatchResponse(requestType, returnVal);
        }

        /**
         * For AdParameters-based types, the parameters must be initialized before posting.
         * Already-built parameters post at once; otherwise the thread requests an ad id and, in
         * some cases, schedules a fallback. All other types post straight away.
         */
        @Override
        public void run() {
            super.run();

            try {
                // The same type set whose body is built from AdParameters in performPost.
                if (requestType == 6 || requestType == 17 || requestType == 21 || requestType == 22 || requestType == 20 || requestType == 24
                        || requestType == 25 || requestType == 26 || requestType == 34 || requestType == 38) {

                    if (requestType == 6) {
                        // Marks the shared parameters as in use for a campaign list; performPost
                        // or the catch below clears the flag.
                        settings.setReady(true);
                    }

                    // Parameters already built: mode 1 rebuilds them with the stored ad id before
                    // posting, any other mode posts them as they are, and returning skips the
                    // fallback timer.
                    if (settings.isDone()) {
                        Logger.log(context, TAG, "AdPOPcornParameter already initialized", 3);
                        if (mode == 1) {
                            settings.initialize(context, settings.getAdid());
                            performPost();
                        } else {
                            performPost();
                        }
                        return;
                    }

                    Logger.log(context, TAG, "AdPOPcornParameter creating...", 3);
                    // A non-null return ends run with no fallback timer, leaving the post to this
                    // callback. A null return falls through and schedules the timer, so the
                    // callback and the timer race, guarded by waiting and waitCount.
                    if (AdIdRequester.getInstance(context).request(context, new AdIdClient.AdIdCallback() {
                        @Override
                        public void onResult(AdIdClient.AdIdResult adInfo) {
                            // A null adInfo posts nothing; a post can then come only from the
                            // fallback timer, if one was scheduled.
                            if (adInfo != null) {
                                Logger.log(context, TAG, "onResult, adInfo adid : " + adInfo.getAdid(), 3);
                                // A count of zero means the timer has not yet posted with an empty
                                // ad id.
                                if (waitCount == 0) {
                                    waiting = false;
                                    settings.initialize(context, adInfo.getAdid());
                                    performPost();
                                }
                            }
                        }
                    }) != null) {
                        return;
                    }
                } else {
                    // Types outside the list need no ad id and post immediately.
                    performPost();
                    return;
                }
            } catch (Exception e) {
                // Reached when the settings or ad id calls throw; the ready flag is cleared for
                // any type, no response is dispatched, and the listener is never called.
                e.printStackTrace();
                settings.setReady(false);
                return;
            }

            // fall back to an empty ad id if none arrives in time
            try {
                // Reached only when the ad id request returned null.
                Timer t = new Timer();
                // The task runs once on the Timer's own thread after RESPONSE_TIMEOUT (3000 ms).
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs only if no ad id callback has already posted; it then initializes
                        // with an empty ad id and posts.
                        if (waiting == true) {
                            Logger.log(context, TAG, "AdInfo timeout", 3);
                            settings.initialize(context, "");
                            performPost();
                            waiting = false;
                            waitCount++;
                        }
                    }
                }, RESPONSE_TIMEOUT);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Follows up to 5 redirects by hand and returns the final response stream, or null when a
     * redirect cannot be followed.
     */
    private InputStream followRedirects(URLConnection conn) {

        InputStream inputStream = null;
        int redirectCount = 0;
        try {
            while (true) { // loop for Accessing redirect page
                // Automatic following is turned off so each hop is checked here; HttpURLConnection
                // by itself does not follow a redirect that switches between http and https.
                if (conn instanceof HttpURLConnection)
                    ((HttpURLConnection) conn).setInstanceFollowRedirects(false);
                // An error status makes getInputStream throw; on the first hop the method then
                // returns null.
                inputStream = conn.getInputStream();

                boolean redirect = false;
                if (conn instanceof HttpURLConnection) {
                    HttpURLConnection http = (HttpURLConnection) conn;

                    int responseCode = http.getResponseCode();
                    // Treats 300 to 307 as redirects except 306 and 304; for example, a 302 is
                    // followed, while a 304 is returned as the final stream.
                    if (responseCode >= 300 && responseCode <= 307
                            && responseCode != 306
                            && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {

                        URL base = http.getURL();
                        String loc = http.getHeaderField("Location");
                        Logger.log(context, TAG, "openConnectionCheckRedirects, loc: " + loc, 3);

                        URL target = null;
                        if (loc != null) {
                            // A relative Location is resolved against the current URL, so "c" from
                            // path /a/b becomes /a/c.
                            target = new URL(base, loc);
                        }

                        // The current connection is closed before the next hop is opened.
                        http.disconnect();

                        // A hop is followed only when redirectCount is 0 through 4, so 5 redirects
                        // are followed and a sixth returns null, as does a missing Location or a
                        // non-HTTP scheme.
                        if (target != null
                                && (target.getProtocol().equals("http") || target
                                .getProtocol().equals("https"))
                                && redirectCount < 5) {
                            redirect = true;
                            // Goes through openConnection again, so the adpopcorn.server.url
                            // override also replaces the redirect target's host.
                            conn = openConnection(target);
                            redirectCount++;
                        } else {
                            // The caller treats null as no body, so the listener gets an empty
                            // response.
                            return null;
                        }
                    }
                }
                if (!redirect) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Works like followRedirects, but re-sends each hop as a POST with the same JSON body,
     * timeouts and headers.
     */
    private InputStream followRedirectsWithBody(URLConnection conn, String jsonBody) {

        int redirectCount = 0;
        InputStream inputStream = null;
        try {
            while (true) { // loop for Accessing redirect page
                if (conn instanceof HttpURLConnection)
                    ((HttpURLConnection) conn).setInstanceFollowRedirects(false);
                inputStream = conn.getInputStream();

                boolean redirect = false;
                if (conn instanceof HttpURLConnection) {
                    HttpURLConnection http = (HttpURLConnection) conn;
                    int responseCode = http.getResponseCode();
                    if (responseCode >= 300 && responseCode <= 307
                            && responseCode != 306
                            && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {

                        URL base = http.getURL();
                        String loc = http.getHeaderField("Location");
                        Logger.log(context, TAG, "openConnectionCheckRedirectsJsonBody, loc: " + loc, 3);

                        URL target = null;
                        if (loc != null) {
                            target = new URL(base, loc);
                        }

                        http.disconnect();

                        if (target != null
                                && (target.getProtocol().equals("http") || target
                                .getProtocol().equals("https"))
                                && redirectCount < 5) {
                            redirect = true;
                            // The new hop is configured like the first request; the method is set
                            // to POST on the next line.
                            conn = openConnection(target);
                            ((HttpURLConnection) conn).setRequestMethod("POST");
                            conn.setDoInput(true);
                            conn.setDoOutput(true);

                            conn.setReadTimeout(10000); // milliseconds
                            conn.setConnectTimeout(10000); // milliseconds
                            conn.setRequestProperty("User-Agent", System.getProperty("http.agent"));
                            // Always JSON here, since only the JSON-body path calls this method.
                            conn.setRequestProperty("Content-Type", "application/json");
                            OutputStream os = conn.getOutputStream();
                            // Writes the body again, so the server at the redirect target receives
                            // the full request.
                            os.write(jsonBody.getBytes());
                            os.flush();
                            os.close();
                            redirectCount++;
                        } else {
                            return null;
                        }
                    }
                }
                if (!redirect) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Every request opens its connection here. When the system property adpopcorn.server.url is
     * set (e.g. http://127.0.0.1:8099), its scheme and host (with port) replace those of the URL;
     * the path and query stay as they are.
     */
    static URLConnection openConnection(URL url) throws IOException {
        // When the property has no port, getPort returns -1 and the new URL uses the scheme's
        // default port.
        String server = System.getProperty("adpopcorn.server.url");
        if (server != null && server.length() > 0) {
            URL base = new URL(server);
            // getFile keeps the path and query but not the fragment.
            url = new URL(base.getProtocol(), base.getHost(), base.getPort(), url.getFile());
        }
        return url.openConnection();
    }

    /* ------------------------------------------ */
    /* Thread Methods */
    /* ------------------------------------------ */

    public class PackageCheckThread extends Thread {

        /**
         * Stays false unless the package lookup succeeds.
         */
        private boolean isInstalled;
        private int requestType;
        private String packageName;
        private Context ctx;

        /**
         * Takes its own Context rather than the controller's for the package lookup.
         */
        public PackageCheckThread(Context ctx, int requestType, String packageName) {
            this.ctx = ctx;
            this.requestType = requestType;
            this.packageName = packageName;
            this.isInstalled = false;
        }

        /**
         * Checks whether a package is installed and reports the answer in the response's visible
         * flag.
         */
        @Override
        public void run() {
            super.run();
            Logger.log(this.ctx, toRequestName(requestType), "CheckPackageNameThread: " + packageName, 3);

            // A null name or "default_schema" is reported as not installed without a lookup.
            if (packageName == null || (packageName != null && packageName.equals("default_schema"))) {

            } else {
                try {
                    // getApplicationInfo throws when the package is not installed, which the catch
                    // turns into false.
                    ctx.getPackageManager().getApplicationInfo(packageName, 0);
                    isInstalled = true;
                } catch (Exception e) {

                }
            }

            NetResponse info = new NetResponse();
            info.setVisible(isInstalled);

            dispatchResponse(requestType, info);
        }
    }

    /**
     * Turns a request type into a log label; types with no branch here, such as 10, 22 and 23,
     * fall back to "HttpRequestThread".
     */
    private String toRequestName(int requestType) {
        try {
            if (requestType == 0) {
                return "CHECK_CAMPAIGN";
            } else if (requestType == 1) {
                return "JOIN_CAMPAIGN";
            } else if (requestType == 2) {
                return "CHECK_AND_JOIN_CAMPAIGN";
            } else if (requestType == 3) {
                return "CHECK_PACKAGE_NAME";
            } else if (requestType == 4) {
                return "CHECK_PACKAGE_NAME_AND_JOIN_CAMPAIGN";
            } else if (requestType == 5) {
                return "COMPLETE_REWARD_APP_INSTALL";
            } else if (requestType == 6) {
                return "GET_CAMPAIGN_LIST";
            } else if (requestType == 7) {
                return "GET_CS_CAMPAIGN_LIST";
            } else if (requestType == 8) {
                return "SEND_CS";
            } else if (requestType == 9) {
                return "GET_REWARD_HISTORY";
            } else if (requestType == 11) {
                return "GET_VIDEO_AD_INFO";
            } else if (requestType == 12) {
                return "COMPLETE_REWARD_VIDEO";
            } else if (requestType == 13) {
                return "AUTO_COMPLETE_REWARD_CPI";
            } else if (requestType == 14) {
                return "CHECK_URL";
            } else if (requestType == 15) {
                return "GET_PENDING_CLIENT_REWARD";
            } else if (requestType == 16) {
                return "COMPLETE_CLIENT_REWARD";
            } else if (requestType == 17) {
                return "LOAD_VIDEO_LIST";
            } else if (requestType == 18) {
                return "JOIN_REWARD_VIDEO_AD";
            } else if (requestType == 19) {
                return "COMPLETE_REWARD_APP_EXECUTE";
            } else if (requestType == 20) {
                return "COLLECT_ADPOPCORN_ACTION";
            } else if (requestType == 21) {
                return "GET_EARNABLE_REWARD_INFO";
            } else if (requestType == 24) {
                return "TRY_PARTICIPATE_CAMPAIGN";
            } else if (requestType == 25) {
                return "OPEN_CAMPAIGN_PAGE";
            } else if (requestType == 27) {
                return "JOIN_CPM_CAMPAIGN";
            } else if (requestType == 28) {
                return "COMPLETE_CPM_CAMPAIGN";
            } else if (requestType == 29) {
                return "JOIN_NEWS_CAMPAIGN";
            } else if (requestType == 30) {
                return "COMPLETE_NEWS_CAMPAIGN";
            } else if (requestType == 26) {
                return "GET_REWARD_CPM";
            } else if (requestType == 31) {
                return "COMPLETE_CPC_20_CAMPAIGN";
            } else if (requestType == 32) {
                return "JOIN_WEBTOON_CAMPAIGN";
            } else if (requestType == 33) {
                return "COMPLETE_WEBTOON_CAMPAIGN";
            } else if (requestType == 34) {
                return "GET_NATIVE_REWARD";
            } else if (requestType == 35) {
                return "JOIN_CAMPAIGN_V2";
            } else if (requestType == 36) {
                return "COMPLETE_CAMPAIGN_V2";
            } else if (requestType == 37) {
                return "BENEFIT_METADATA";
            } else if (requestType == 38) {
                return "BENEFIT_CAMPAIGN";
            } else {
                return "HttpRequestThread";
            }
        } catch (Exception e) {
            return "HttpRequestThread";
        }
    }

    /**
     * Posts the result to the main thread, so listeners run there and responseListeners is read
     * and trimmed there.
     */
    private void dispatchResponse(int requestType, NetResponse info) {
        try {
            // Rebuilds the shared handler if it has been cleared.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (responseListeners != null) {
                            // With no listener for this type, the result goes to every registered
                            // listener, still tagged with its own request type.
                            NetResponseListener listener = responseListeners.get(requestType);
                            if (listener == null) {
                                for (int intraKey : responseListeners.keySet()) {
                                    if (responseListeners.get(intraKey) != null) {
                                        responseListeners.get(intraKey).onNetResponseListener(requestType, info);
                                    }
                                }

                            } else {
                                listener.onNetResponseListener(requestType, info);
                                // A listener is removed after one delivery, except for type 16,
                                // which stays registered to receive further results.
                                if (requestType != 16) {
                                    responseListeners.remove(requestType);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }



    /**
     * Keeps one listener per request type in insertion order.
     */
    private void registerListener(int requestType, NetResponseListener listener) {
        if (responseListeners == null)
            responseListeners = new LinkedHashMap<Integer, NetResponseListener>();
        // drop the oldest listener once more than 15 are registered
        if (responseListeners.size() > 15) {
            // Evicts the entry inserted first; this happens before the put, even when the type is
            // already present, so the map holds at most 16 entries.
            int key = responseListeners.keySet().iterator().next();
            responseListeners.remove(key);
        }
        // Puts the listener when the type has none or has a different one; re-putting an existing
        // key keeps its original position for eviction.
        if (responseListeners.get(requestType) == null || responseListeners.get(requestType) != listener) {
            responseListeners.put(requestType, listener);
        }
    }

    /**
     * Type 6 always goes through PostRequestThread's paged constructor with the given mode.
     */
    public void requestCampaignList(int mode, NetResponseListener listener) {
        registerListener(6, listener);
        new PostRequestThread(6, mode).start();
    }

    public void requestWithUrl(int requestType, String url, NetResponseListener listener) {
        registerListener(requestType, listener);
        // Only these types start a request; any other type just registers the listener.
        if (requestType == 17 || requestType == 26 || requestType == 34 || requestType == 38 || requestType == 21
                || requestType == 22) {
            new PostRequestThread(requestType, url).start();
        }
    }

    public void requestUrlOrPackage(int requestType, String target, String extra, NetResponseListener listener) {
        registerListener(requestType, listener);
        // Types 3 and 4 treat target as a package name.
        if (requestType == 3) {
            new PackageCheckThread(context, 3, target).start();
        } else if (requestType == 4) {
            new PackageCheckThread(context, 4, target).start();
        } else if (requestType == 14) {
            // Type 14 sends a GET to target with extra appended; type 37 sends a GET to target and
            // echoes extra back in the url field.
            new GetRequestThread(14, target + extra, null).start();
        } else if (requestType == 37) {
            new GetRequestThread(37, target, extra).start();
        }
    }

    public void requestPostArray(int requestType, String url, String eventKey, JSONArray commandBuffer,
                        NetResponseListener listener) {
        // Any exception from registering or starting the thread is discarded, so the caller gets
        // no response.
        try {
            registerListener(requestType, listener);
            new PostRequestThread(requestType, url, eventKey, commandBuffer).start();
        } catch (Exception e) {
        }
    }

    public void requestPostJson(int requestType, String url, JSONObject jsonObject, NetResponseListener listener) {
        registerListener(requestType, listener);
        // Listed types start a POST with jsonObject; any other type only registers its listener.
        switch (requestType) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 18:
            case 19:
            case 24:
            case 25:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 38:
                new PostRequestThread(requestType, url, jsonObject).start();
                break;
            default:
                break;
        }
    }

    public void requestPostJsonWithKey(int requestType, String url, JSONObject jsonObject, String extra,
                                         NetResponseListener listener) {
        registerListener(requestType, listener);
        // Only types 15 and 16 start a request, and type 16 returns extra in its subtitle.
        if (requestType == 15 || requestType == 16) {
            new PostRequestThread(requestType, url, jsonObject, extra).start();
        }
    }
}
