// Stand-in plumbing for the sign-in, pay and game servers, not a rebuild of them: the HTTP client the start and the
// tests hand to OkHttpUtils.initClient, which sends every request to the local StandInServer instead of the hosts
// the code names. The code's hosts stay as written; only this client redirects.
package standin;

import java.net.InetAddress;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class Loopback {
    /** Headers carrying the original host and scheme, so the server can build URLs on the host the code called. */
    static final String HOST_HEADER = "X-Forwarded-Host";
    static final String SCHEME_HEADER = "X-Forwarded-Proto";

    private Loopback() {
    }

    /**
     * A client that keeps each request's path and query but sends it to the loopback address on port. Repeated
     * slashes in the path are merged (tokenHost + "/pangle/begin" starts with "//", which the JDK server refuses).
     */
    public static OkHttpClient client(final int port) {
        final String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request original = chain.request();
            HttpUrl url = original.url().newBuilder().scheme("http").host(loopback).port(port)
                    .encodedPath(original.url().encodedPath().replaceAll("/{2,}", "/")).build();
            return chain.proceed(original.newBuilder().url(url)
                    .header(HOST_HEADER, original.url().host())
                    .header(SCHEME_HEADER, original.url().scheme())
                    .build());
        }).build();
    }
}
