/*
 * Formats audio-analysis data as newline-separated text and posts it over HTTPS as a URL-encoded
 * form. Each typed Send overload builds a string, some with a CSV header row, and passes it to
 * Send(String, String) with an optional clip name. That method builds a fresh TLS socket factory,
 * posts the text as field "a" (plus "name" when given) and reads the status code. One shared
 * instance is reached through F(), and the static enabled flag gates all sending.
 */
package su.eldelio.eve.dsp;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class BufferServerSender {

/**
 * The constructor stores itself in instance, so the first call creates the object and later calls
 * return that same one.
 */
public static BufferServerSender F()
{
    return (instance)!=null?instance: new BufferServerSender();
}

public void Send(List<AudioPoint> pts, String clip_name)
{
    StringBuilder sb = new StringBuilder();
    // The header names the three columns written per point, in the order
    // mk_csv_string_from_audio_point writes t, f and frequencyEstimate.
    sb.append("T,F,FE\n");
    for (int i = 0; i < pts.size(); i++) {
        sb.append(mk_csv_string_from_audio_point(pts.get(i)));
    }
    Send(sb.toString(), clip_name);
}

// the flag only distinguishes this overload from the AudioPoint one
public void Send(List<FingerPrint> fings, String clip_name, final boolean fings_flag)
{
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < fings.size(); i++) {
        // One decimal hash per line, with no header row.
        sb.append(String.format("%d\n", fings.get(i).hash()));
    }
    Send(sb.toString(), clip_name);
}


private String mk_csv_string_from_audio_point(AudioPoint pt)
{
    // Locale.ROOT forces '.' as the decimal separator, so a comma-decimal default locale cannot
    // split one value into two CSV fields.
    return String.format(Locale.ROOT, "%.10f,%.10f,%.10f\n", pt.t, pt.f, pt.frequencyEstimate);
}


public void Send(float[] mags, float[] phases)
{
    // A null clip name makes the form carry only the "a" field.
    Send(mags, phases, null);
}

public void Send(float[] mags, float[] phases, String clip_name)
{
    StringBuilder sb = new StringBuilder();
    // Loops to the longer array's length and fills the shorter one's missing entries with 0; with
    // 3 magnitudes and 2 phases, the third row is the magnitude followed by 0.0000000000.
    for (int i = 0, len = Math.max(mags.length, phases.length); i < len; i++) {
        Float m = (mags.length > i) ? mags[i] : 0;
        Float p = (phases.length > i) ? phases[i] : 0;
        sb.append(String.format(Locale.ROOT, "%.10f,%.10f\n", m, p));
    }
    Send(sb.toString(), clip_name);
}


public void Send(float[] mags, String clip_name)
{
    StringBuilder sb = new StringBuilder();
    for (float m : mags) {
        sb.append(String.format(Locale.ROOT, "%.10f\n", m));
    }
    Send(sb.toString(), clip_name);
}


// ..-- deal with raw string message ..--
public void Send(String a)
{
    Send(a, null);
}


public void Send(Set<FPHit> a, String clip_name)
{
    StringBuilder sb = new StringBuilder();
    // Rows follow the set's own iteration order.
    sb.append("hash,mtime,qtime,time_diff\n");
    for (FPHit a1 : a) sb.append(String.format("%d,%d,%d,%d\n", a1.xhash,a1.matchTime,
            a1.queryTime,a1.timeDifference));
    Send(sb.toString(), clip_name);
}

public void Send(String a, String clip_name)
{
    // Every overload ends here, so this flag switches off all network output at once.
    if (!enabled) return;

    try {

        // Builds a new TLS context and replaces socketFactory on each send.
        init_ssl();
        URL url = new URL("https://upload-lab.example/test_post.php");
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setSSLSocketFactory(socketFactory);
        connection.setRequestMethod("POST");

        // URL encoding leaves only ASCII characters, so the string length set as Content-length
        // below equals the byte count actually written.
        String urlParameters = "a=" + URLEncoder.encode(a, "UTF-8");
        if (clip_name != null)
            urlParameters += "&name=" + URLEncoder.encode(clip_name, "UTF-8");

        connection.setRequestProperty("Content-length", String.valueOf(urlParameters.length()));
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setDoOutput(true);
        connection.setDoInput(true);

        try {
            // The body must be written and closed before getResponseCode, which completes the
            // request and reads the status line.
            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            try {
                output.writeBytes(urlParameters);
            } finally {
                output.close();
            }

            System.out.println("Resp Code:" + connection.getResponseCode());
            Logger.getLogger("BufferServerSender").log(Level.SEVERE, "Resp Code:" + connection.getResponseCode());
        } finally {
            // Runs even when writing fails, so the connection is released on every path.
            connection.disconnect();
        }
    } catch (Exception e)
    {
    }
}

private void init_ssl() throws KeyManagementException, NoSuchAlgorithmException
{
    SSLContext sslContext = SSLContext.getInstance("TLS");
    // Passing null key and trust managers makes JSSE use its default ones.
    sslContext.init(null, null, new SecureRandom());
    socketFactory = new xSocketFactory(sslContext.getSocketFactory());
}

private SSLSocketFactory socketFactory;


private BufferServerSender() {
    instance = this;
}


// wraps a socket factory and restricts the created sockets to TLSv1.2 and newer
private class xSocketFactory extends SSLSocketFactory{
    private SSLSocketFactory proxy_def;
    public xSocketFactory(SSLSocketFactory def) {super();proxy_def = def;}
    /**
     * Keeps only TLSv1.3 and TLSv1.2 among the socket's supported protocols; a socket supporting
     * only TLSv1.2 gets just that. If it supports neither, its protocols are left unchanged.
     */
    private Socket decorate(SSLSocket socket){
        List<String> supported = Arrays.asList(socket.getSupportedProtocols());
        List<String> enabled = new ArrayList<String>();
        for (String p : new String[] { "TLSv1.3", "TLSv1.2" }) {
            if (supported.contains(p)) enabled.add(p);
        }
        if (!enabled.isEmpty())
            socket.setEnabledProtocols(enabled.toArray(new String[0]));
        return socket;
    }
    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return decorate( (SSLSocket) proxy_def.createSocket(host,port));
    }
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return decorate( (SSLSocket) proxy_def.createSocket(host,port,localHost,localPort));
    }
    @Override
    public String[] getDefaultCipherSuites() {return proxy_def.getDefaultCipherSuites();}
    @Override
    public String[] getSupportedCipherSuites() {return proxy_def.getSupportedCipherSuites();}
    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        return decorate((SSLSocket) proxy_def.createSocket(s, host, port,
                autoClose));
    }
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return decorate((SSLSocket) proxy_def.createSocket(host, port));
    }
    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return decorate((SSLSocket) proxy_def.createSocket(address, port,
                localAddress, localPort));
    }
}

private static BufferServerSender instance = null;

private static boolean enabled = true;


};
