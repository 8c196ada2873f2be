package com.alritro.lvyoumall;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * In Robolectric's sandbox android-all's classes win over the app's httpclient jar, so DefaultHttpClient's default
 * https scheme gets Android's own org.apache.http.conn.ssl.SSLSocketFactory, which lacks the jar's newer socket
 * interface (IncompatibleClassChangeError on the first https call). Named in robolectric.properties, this shadow
 * registers https through the old Scheme constructor that adapts Android's class (it checks the certificate
 * against the trust store and the host name as before).
 */
@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory")
public class AndroidHttpsScheme {
    @Implementation
    protected static SchemeRegistry createDefault() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return registry;
    }
}
