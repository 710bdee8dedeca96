/*
 * Builds the Apache HttpClient for requests: HTTP 1.1, UTF-8 content charset, 10-second timeouts,
 * and a thread-safe connection manager with http on port 80 and https on 443. The https scheme
 * uses TlsSocketFactory with strict hostname checking. If any step throws, a plain
 * DefaultHttpClient with library defaults is returned, so callers always get a client but may lose
 * these settings.
 */
package com.mg.core.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpsClient { 
    public static DefaultHttpClient newHttpsClient() { 
        try { 
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType()); 
            // An empty in-memory keystore passed to the superclass constructor; the overridden
            // createSocket methods take sockets from sslContext instead.
            trustStore.load(null, null); 
            SSLSocketFactory sf = new TlsSocketFactory(trustStore); 
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER); 
            HttpParams params = new BasicHttpParams(); 
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1); 
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8); 
            // 10 * 1000 ms is 10 seconds, for connecting and also for waiting on data.
            HttpConnectionParams.setConnectionTimeout(params,10 * 1000); 
            HttpConnectionParams.setSoTimeout(params, 10 * 1000); 
 
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80)); 
            registry.register(new Scheme("https", sf, 443)); 
 
            // A thread-safe manager lets one client serve requests from several threads.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
 
            return new DefaultHttpClient(ccm, params); 
        } catch (Exception e) { 
            // The fallback client has neither the custom scheme registry nor the timeouts set
            // above.
            return new DefaultHttpClient(); 
        } 
    } 
     
    /**基于TLS上下文创建套接字，使用系统默认的证书校验。*/ 
    private static final class TlsSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = null; 
 
        public TlsSocketFactory(KeyStore truststore) 
                throws NoSuchAlgorithmException, KeyManagementException, 
                KeyStoreException, UnrecoverableKeyException { 
            super(truststore); 
 
            sslContext = SSLContext.getInstance("TLS");
 
            // Null arguments select the provider's default key managers, trust managers and random
            // source.
            sslContext.init(null, null, null); 
        } 
 

        @Override 
        public Socket createSocket(Socket socket, String host, int port, 
                boolean autoClose) throws IOException, UnknownHostException { 
            // Wraps an already connected socket in TLS for the given host and port; with autoClose
            // true, closing the TLS socket also closes the wrapped one.
            return sslContext.getSocketFactory().createSocket(socket, host, 
                    port, autoClose); 
        } 
 
        @Override 
        public Socket createSocket() throws IOException { 
            // Returns an unconnected TLS socket for the caller to connect.
            return sslContext.getSocketFactory().createSocket(); 
        } 
    } 
 
}
