/*
 * Downloads the mediation configuration text on an AsyncTask worker thread, retrying until one
 * read completes. For https URLs it first pins the connection's trust to one embedded certificate.
 * Back on the main thread, it hands the text to the owning MediationManager, which parses it,
 * stores it and schedules the next refresh. It then notifies the manager's registered listeners,
 * pruning cleared references, and clears the manager's configTask field so a later fetchConfig can
 * start a new task.
 */
package com.dalrito.adboost.impl.mediation;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;

class ConfigFetchTask extends AsyncTask<URL, Void, String> {
    /**
     * The manager whose parseConfig, saveConfig, listeners list and configTask field
     * handleResponse uses and updates.
     */
    final MediationManager owner;

    ConfigFetchTask(MediationManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected String doInBackground(URL... params) {
        return fetchConfigJson(params);
    }

    /**
     * Only params[0] is read. The loop ends on the first complete read or when a retry sleep is
     * interrupted. In that case the text read so far is returned, which may be empty or partial.
     */
    protected String fetchConfigJson(URL... params) {
        URL url = params[0];

        boolean completed = false;
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        // Base delay in milliseconds, grown by a random amount on each failure, so waits lengthen
        // with repeated failures.
        int sleep = 30000;
        while (!completed) {
            try {
                // start over on each attempt so a partial read is not kept
                builder.setLength(0);
                URLConnection urlConnection = url.openConnection();

                // An https URL yields an HttpsURLConnection, so the cast holds. The socket factory
                // must be set before getInputStream opens the connection.
                if ("https".equals(url.getProtocol())) {
                    installCertificate((HttpsURLConnection) urlConnection);
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                // The reader is closed on any failure before the error is rethrown, so an
                // IOException still reaches the retry handler below.
                try {
                    String s;
                    while ((s = in.readLine()) != null) {
                        builder.append(s);
                    }
                } catch (Throwable e) {
                    in.close();
                    throw e;
                }
                // Set only after the stream hits end of input, so a read that fails halfway is
                // retried.
                completed = true;
                in.close();
            } catch (IOException e) {
                // The first failure waits 30000 plus a random value in [0, 60000), so between
                // 30000 and 89999 ms. The next wait grows from that new value.
                sleep = sleep + random.nextInt(2 * sleep);
                Log.e("AdBoost", "Mediation settings request failed. Setting retry in " + sleep + "ms");
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e1) {
                    // An interrupt stops retrying rather than sleeping again.
                    break;
                }
            }
        }

        return builder.toString();
    }

    /**
     * Builds a TLS socket factory whose only trust anchor is the embedded PEM certificate, and
     * installs it on this connection.
     */
    private void installCertificate(HttpsURLConnection urlConnection) {
        try {
            String crt =
                    "-----BEGIN CERTIFICATE-----\n" +
                    "MIIDnjCCAoYCCQDPcmae6bzdOzANBgkqhkiG9w0BAQUFADCBkDELMAkGA1UEBhMC\n" +
                    "SUwxDzANBgNVBAgMBklzcmFlbDERMA8GA1UEBwwIVGVsIEF2aXYxEDAOBgNVBAoM\n" +
                    "B0FkaWVuY2UxCzAJBgNVBAsMAklUMRwwGgYDVQQDDBNhZGJvb3N0LmFkaWVuY2Uu\n" +
                    "Y29tMSAwHgYJKoZIhvcNAQkBFhFhYm91dEBhZGllbmNlLmNvbTAeFw0xNDA3MTUx\n" +
                    "MzU3MjVaFw0xODA3MTQxMzU3MjVaMIGQMQswCQYDVQQGEwJJTDEPMA0GA1UECAwG\n" +
                    "SXNyYWVsMREwDwYDVQQHDAhUZWwgQXZpdjEQMA4GA1UECgwHQWRpZW5jZTELMAkG\n" +
                    "A1UECwwCSVQxHDAaBgNVBAMME2FkYm9vc3QuYWRpZW5jZS5jb20xIDAeBgkqhkiG\n" +
                    "9w0BCQEWEWFib3V0QGFkaWVuY2UuY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A\n" +
                    "MIIBCgKCAQEA1R3i3uSvfhkvZu1K11jN5yWAhEeBkFrEDP+KAr9CyCndJMqO3ST8\n" +
                    "URuYR7+EGXYTkDcNzFBHyNUlN5or3MIXMlkRu+RDmcLXR7/uwrttCzY0NFgXrqbS\n" +
                    "Hbug75KZM5xqOkGf8aMh4byyEgnPuc3qf9CGq5s8iQueguY8zUvZwaeAHRCSVl8b\n" +
                    "sthxGZ2NgXAtsFTruotRu9V0s+ir6xOBhqUXl1bl8GyzykLiXB8dEiAR9C665h2Z\n" +
                    "YANypHmPYIdfKGzWv0DyFxaEIDko5IIfrOr4K86F2nYuKZrrcuRCW32wBwVLy4VM\n" +
                    "Poihe5qhvDsQ/dwI97C6SKC/8dFt9RMsVwIDAQABMA0GCSqGSIb3DQEBBQUAA4IB\n" +
                    "AQCrCyj/yIKsX+wwPx4HksDtWCpQDPuQ1v2pwueZ9XOAae8AQ/vQQNWsNhbjp5rX\n" +
                    "YPRadhqttmcrAocgv7AaLvQEqCBw/A/oa6ZXb8kJUWfW6ccQ8i/eUY76K2DnnXc+\n" +
                    "9+NY8UZvZlw4e8viY6oiTgsPbqlgHNxXFKlmM+f8DCeVXDIGYHslRrsjsHYu3GXp\n" +
                    "kaIB454JuF5ToxFu7q2dUG0LF+n2dEW1jANQJ7QIbXTtGHlBl0Q+TiAQaSkkypRh\n" +
                    "mUnMEoLs9HvsiCmDC9JI+F4ipV+OhFFcKvHyTpD30ceoVlE3QgdnlVHl+htNUvvt\n" +
                    "gnBtPEgPIIfD8/363RYe0QY0\n" +
                    "-----END CERTIFICATE-----\n";

            // The PEM text is plain ASCII, so the platform default charset yields the same bytes.
            InputStream caInput = new ByteArrayInputStream(crt.getBytes());
            Certificate ca;
            try {
                ca = CertificateFactory.getInstance("X.509").generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty store. A KeyStore must be loaded before entries
            // can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("cert", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered. A null SecureRandom lets the
            // provider pick its default.
            sslContext.init(null, tmf.getTrustManagers(), null);

            // The connection now accepts only server chains that verify against the single stored
            // certificate.
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // On any failure the socket factory is left unchanged, and the request proceeds with
            // the connection's existing one.
            Log.e("AdBoost", "", e);
        }
    }

    /**
     * AsyncTask runs this on the main thread, so parsing, storage and listener callbacks all
     * happen there.
     */
    @Override
    protected void onPostExecute(String json) {
        handleResponse(json);
    }

    protected void handleResponse(String json) {
        try {
            // Passing the current time makes the config's age zero, so parseConfig schedules the
            // next refresh a full TTL from now.
            owner.parseConfig(json, System.currentTimeMillis());
            // Saving comes after a successful parse, so text that throws JSONException is never
            // stored.
            owner.saveConfig(json);
            Iterator<WeakReference<ConfigListener>> refIter = owner.listeners.iterator();
            while (refIter.hasNext()) {
                WeakReference<ConfigListener> ref = refIter.next();
                ConfigListener l = ref.get();
                // A listener that was garbage-collected leaves a cleared reference, which is
                // removed while iterating.
                if (l == null) {
                    refIter.remove();
                } else {
                    l.onConfigLoaded();
                }
            }
            // Cleared only after a successful parse. This lets fetchConfig start the next fetch.
            owner.configTask = null;
        } catch (JSONException e) {
            Log.e("AdBoost", "Cannot understand server response. Are you using the latest SDK version?");
        }
    }
}
