package com.dalrito.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Builds an Apache SSLSocketFactory from a keystore holding only the embedded X.509 certificate,
 * so connections made through it trust that certificate instead of the system store. HttpLoader
 * creates one instance per process and registers its factory as the https scheme on port 443 for
 * its main client. The work is done once in the constructor, and getSocketFactory only returns the
 * result. Any failure while building it surfaces as SslInitException from the constructor, so no
 * instance exists without a factory.
 */
public class SslFactoryHolder {
    private SSLSocketFactory socketFactory;

    public SslFactoryHolder() {
        try {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) sets up an empty keystore, which must be loaded before any entry
            // can be added.
            trusted.load(null, null);
            String cert = "-----BEGIN CERTIFICATE-----\n" +
                          "MIICojCCAYoCCQC/7NBXGyfMLDANBgkqhkiG9w0BAQUFADATMREwDwYDVQQDDAhm\n" +
                          "cndyZC5tZTAeFw0xMzExMTcxNDE2NDVaFw0xNDExMTcxNDE2NDVaMBMxETAPBgNV\n" +
                          "BAMMCGZyd3JkLm1lMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlrDT\n" +
                          "xK0a/3PE67LG1kzMSMhRp0Ap4SjSJk0ewAlmY1hrVuS5+OwR3AqzGleHs9QXF9+p\n" +
                          "zTzGzoukCd46wchCh/hTkHWlnPDa4BF/BX0V4NBdnIr4CFdPMHXZOzyN74qNf2/g\n" +
                          "0SDk4qYXXD/VIvmG+p7FCBKn3F/rbP+CmBOyu15itOrpZYMFCR8YcxeOKDDDIVPK\n" +
                          "Ah7/S67yHFYCK6dUb5RnQXMD3UrfESdX15XUmUqfApgOtQ4spfbrfhKBfGkJfNUe\n" +
                          "GZui1CgrnA6POjIFV7EEh626y1V7ovqa7JzODM5rUT9p1C0PrxbrpRXoXvCa0cFg\n" +
                          "62FMQyoRhQwX6ukfuwIDAQABMA0GCSqGSIb3DQEBBQUAA4IBAQAFggWUx91uEB30\n" +
                          "GvGLrp//UAOSmUDk9tvF2JVh8aig01k3K80ecOeoJezbtbsTDF9xUSj8R/WYtaDr\n" +
                          "W1VKTCqq1UnFA0eDfn+jZ97KG6doTCuUvn8zCzjqKMO7caAZ7iSk7xefHAbfRsCK\n" +
                          "GveyqjxzWv2tzY7s3uniayYaXW7GeW5NQjQfnb2KVuMk+/p5L42FmY6b+r+RhzDi\n" +
                          "4A+HteHdTfqsob5NFfKEqH/HLy+LpqI5fFGVeYtkt/wACaGeernZaBLemywfXPsg\n" +
                          "w8xYarutPtI0Z3pvpna0mGvpW4GPSp1Y6rgwJeWWA211Pumn8D2X/qc4L4+PuiyE\n" +
                          "Hn4diAUq\n" +
                          "-----END CERTIFICATE-----\n";

            // getBytes() uses the platform's default charset, which leaves this ASCII-only PEM
            // text unchanged.
            InputStream in = new ByteArrayInputStream(cert.getBytes());
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);

            in.close();
            // The store holds this one entry under the alias "cert", so it is the only trust
            // anchor the factory gets.
            trusted.setCertificateEntry("cert", certificate);

            socketFactory = new SSLSocketFactory(trusted);
        }
        catch (Exception e) {
            // Keystore, certificate parsing and factory errors are all wrapped here;
            // HttpLoader.initClient does not catch them, so they reach its caller.
            throw new SslInitException(e);
        }
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }
}
