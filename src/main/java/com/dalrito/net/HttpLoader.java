/*
 * Sends HTTP requests relative to one base URL through AndroidHttpClient. postJson and getJson go
 * through execute, which builds the full URL, retries failed connections with growing delays and
 * returns the body as UTF-8 text, while download streams a response into a file and can hash it.
 * initClient must run before any request, because every request uses the client it creates, and
 * close releases that client and the separate redirect client. For an https base URL, the client's
 * https scheme on port 443 uses the socket factory of one SslFactoryHolder shared by the whole
 * process. Only statuses 200 and 201 count as success, and checked exceptions escape unchecked
 * through sneakyThrow.
 */
package com.dalrito.net;

import android.content.ContentResolver;
import android.net.http.AndroidHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpLoader {
    private final String baseUrl;
    /**
     * Optional; when set, download passes the file bytes through it and returns the hex digest.
     * The same instance is reset after each download, so it is state shared across calls.
     */
    private final MessageDigest digest;
    private final HttpListener retryListener;
    /**
     * Any of the three may be null, meaning no listener, no retries or no delay; the providers are
     * read on each execute call, so a changed value applies from the next request.
     */
    private final Provider<Integer> retryCount;
    private final Provider<Long> retryDelay;

    private AndroidHttpClient client;
    /**
     * Created lazily for 302 redirects that leave the base URL; it is never given the
     * embedded-certificate https scheme.
     */
    private AndroidHttpClient redirectClient;

    private static SslFactoryHolder sslHolder = null;
    /**
     * The flag is set before the holder is built, so if construction throws, the holder stays null
     * and later clients keep the default https scheme instead of trying again.
     */
    private static boolean sslInitialized = false;

    public HttpLoader(String baseUrl, MessageDigest digest, HttpListener retryListener, Provider<Integer> retryCount, Provider<Long> retryDelay) {
        this.baseUrl = baseUrl;
        this.digest = digest;
        this.retryListener = retryListener;
        this.retryCount = retryCount;
        this.retryDelay = retryDelay;
    }

    public void initClient() {
        // Does nothing while a client exists; after close() it builds a new one.
        if (client == null) {
            client = AndroidHttpClient.newInstance("Default");
            // if https connection, use hardcoded certificate to avoid using system stores
            if (baseUrl.startsWith("https://")) {
                if (! sslInitialized) {
                    sslInitialized = true;
                    sslHolder = new SslFactoryHolder();
                }
                if (sslHolder != null)
                    client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", sslHolder.getSocketFactory(), 443));
            }
        }
    }

    /**
     * Both fields are set to null, so a second close does nothing and initClient can create new
     * clients afterwards.
     */
    public void close() {
        if (redirectClient != null) {
            redirectClient.close();
            redirectClient = null;
        }

        if (client != null) {
            client.close();
            client = null;
        }
    }

    public String postJson(String resource, ContentResolver resolver, JSONObject postData) {
        return postJson(resource, resolver, postData, true);
    }

    public String postJson(String resource, ContentResolver resolver, JSONObject postData, boolean allowGzip) {
        try {
            String data = postData.toString();
            byte[] postBytes = data.getBytes("UTF8");
            HttpPost post = new HttpPost();
            post.setHeader("Content-Type", "application/json");
            // The body is compressed only when allowed and when the JSON text is longer than the
            // platform's minimum gzip size; the length compared is in characters, not encoded
            // bytes. The same flag asks execute to accept a gzip response.
            if (allowGzip && data.length() > AndroidHttpClient.getMinGzipSize(resolver)) {
                post.setHeader("Content-Encoding", "gzip");
                post.setEntity(AndroidHttpClient.getCompressedEntity(postBytes, resolver));
            }
            else
                post.setEntity(new ByteArrayEntity(postBytes));

            return execute(resource, post, allowGzip);
        }
        catch (IOException e) {
            throw HttpLoader.<RuntimeException>sneakyThrow(e);
        }
    }

    public JSONObject getJson(String resource) {
        // The whole response text must be one JSON object; a JSONException is rethrown unchecked.
        String resp = execute(resource, new HttpGet(), true);
        try {
            return new JSONObject(resp);
        }
        catch (JSONException e) {
            throw HttpLoader.<RuntimeException>sneakyThrow(e);
        }
    }

    public String download(String resource, File output) {
        try {
            String url = baseUrl;
            if (resource.charAt(0) != '/')
                url += '/';
            HttpGet req = new HttpGet();
            req.setURI(new URI(url + resource));

            AndroidHttpClient.modifyRequestToAcceptGzipResponse(req);
            HttpResponse resp = client.execute(req);
            // handle a temporary redirect
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
                Header[] headers = resp.getHeaders("Location");
                if (headers != null && headers.length > 0) {
                    String location = headers[headers.length - 1].getValue();
                    // The redirect body is consumed before the next request so the connection is
                    // released.
                    resp.getEntity().consumeContent();
                    // Locations under the base URL and paths starting with "/" stay on the main
                    // client, the latter being joined to the base URL; any other location goes
                    // through redirectClient.
                    if (location.startsWith(baseUrl)) {
                        req.setURI(new URI(location));
                        resp = client.execute(req);
                    }
                    else if (location.startsWith("/")) {
                        req.setURI(new URI(baseUrl + location));
                        resp = client.execute(req);
                    }
                    else {
                        req.setURI(new URI(location));

                        // redirects to other hosts go through a client without the hardcoded certificate
                        if (redirectClient == null)
                            redirectClient = AndroidHttpClient.newInstance("Default");

                        resp = redirectClient.execute(req);
                    }
                }
                else {
                    resp.getEntity().consumeContent();
                    throw new HttpStatusException(HttpStatus.SC_MOVED_TEMPORARILY, "No redirect location");
                }
            }
            if (isErrorStatus(resp.getStatusLine().getStatusCode())) {
                resp.getEntity().consumeContent();
                throw new HttpStatusException(resp.getStatusLine());
            }

            InputStream is = null;
            OutputStream os = null;
            try {
                is = AndroidHttpClient.getUngzippedContent(resp.getEntity());
                os = new FileOutputStream(output);
                // The wrapper updates the digest with every byte written, so the hash covers
                // exactly the file contents.
                if (digest != null)
                    os = new DigestOutputStream(os, digest);
                if (is != null) {
                    byte[] buffer = new byte[65536];
                    int n = is.read(buffer);
                    // A read that returns 0 or -1 ends the copy.
                    while (n > 0) {
                        os.write(buffer, 0, n);
                        n = is.read(buffer);
                    }
                }

                if (digest == null)
                    return null;
                // digest() returns the hash and also resets the digest; the reset in finally
                // covers the paths that throw before this point.
                byte[] digestBytes = digest.digest();
                return HexEncoder.toHex(digestBytes);
            }
            finally {
                // Streams are closed even on failure, and the entity is consumed last so the
                // connection is released.
                if (os != null) {
                    os.flush();
                    os.close();
                }
                if (is != null)
                    is.close();
                resp.getEntity().consumeContent();

                if (digest != null)
                    digest.reset();
            }
        }
        catch (IOException e) {
            throw HttpLoader.<RuntimeException>sneakyThrow(e);
        }
        catch (URISyntaxException e) {
            throw HttpLoader.<RuntimeException>sneakyThrow(e);
        }
    }

    private String execute(String url, HttpRequestBase req, boolean allowGzip) {
        String fullUrl = baseUrl;
        // An empty path or one without a leading slash gets a separator: "users" becomes base URL
        // + "/users", while "/users" is appended as it is.
        if (url.length() == 0 || url.charAt(0) != '/')
            fullUrl += '/';
        fullUrl += url;

        try {
            req.setURI(new URI(fullUrl));
        }
        catch (URISyntaxException e) {
            // Malformed URL text is a caller error, so it is reported as IllegalArgumentException
            // before any attempt or retry.
            throw new IllegalArgumentException(e);
        }

        if (allowGzip) {
            AndroidHttpClient.modifyRequestToAcceptGzipResponse(req);
        }

        Random rand = new Random();
        // retryCt counts extra attempts: with 2, the request is tried up to three times.
        int retryCt = retryCount != null ? retryCount.get() : 0;
        int delay = (int)(retryDelay != null ? retryDelay.get() : 0);
        try {
            for (int i = 0; true; i++) {
                HttpResponse resp;
                try {
                    resp = client.execute(req);
                }
                catch (IOException e) {
                    // Only an IOException from execute is retried, never an HTTP error status.
                    if (i < retryCt) {
                        try {
                            Thread.sleep(delay);
                        }
                        catch (InterruptedException interrupted) {
                            // Cancelled: keep the interrupt for the caller and retry no more.
                            Thread.currentThread().interrupt();
                            throw e;
                        }
                        // The wait roughly doubles with random jitter: from 1000 ms the next wait
                        // is 2000 to 2999 ms, and if that was 2500 ms, the one after is 5000 to
                        // 7499 ms.
                        delay = delay * 2 + rand.nextInt(delay);
                        continue;
                    }
                    throw e;
                }

                // Reported only once a retried attempt gets a response, with i equal to the number
                // of failed attempts before it.
                if (i > 0 && retryListener != null)
                    retryListener.onRetry(i);

                // Error statuses end the loop at once: the body is drained and the status line
                // goes into the exception.
                if (isErrorStatus(resp.getStatusLine().getStatusCode())) {
                    resp.getEntity().consumeContent();
                    throw new HttpStatusException(resp.getStatusLine());
                }

                InputStream is = null;
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try {
                    is = AndroidHttpClient.getUngzippedContent(resp.getEntity());

                    if (is != null) {
                        byte[] respBuffer = new byte[65536];
                        int n = is.read(respBuffer);
                        while (n > 0) {
                            // The chunks are collected and the whole body is decoded once, as
                            // UTF-8, so a character split between two reads stays whole.
                            buffer.write(respBuffer, 0, n);
                            n = is.read(respBuffer);
                        }
                    }
                }
                finally {
                    if (is != null)
                        is.close();
                    resp.getEntity().consumeContent();
                }

                // Decoded as UTF-8 whatever charset the response headers name; an empty body gives
                // an empty string.
                return buffer.toString("UTF-8");
            }
        }
        catch (IOException e) {
            throw HttpLoader.<RuntimeException>sneakyThrow(e);
        }
    }

    private boolean isErrorStatus(int status) {
        // Integer division lets only 200 and 201 pass: 204/2 = 102 and 302/2 = 151, so both count
        // as errors.
        return status / 2 != 100;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(e) and satisfy the
        // compiler.
        throw (T) thrown;
    }
}
