/*
 * Feeds file contents and strings into one MD5 digest through chainable calls and renders the
 * result as lowercase hex.
 */
package su.eldelio.eve.tifManager.PagedStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Sign {
    private final MessageDigest md;

    public MD5Sign() throws NoSuchAlgorithmException {
        md = MessageDigest.getInstance("MD5");
    }

    public MD5Sign add_file(File x) throws IOException {
        try (FileInputStream fis = new FileInputStream(x)) {
            byte[] buf = new byte[4096];
            int read_bytes;
            while ( (read_bytes = fis.read(buf)) > 0) {
                md.update(buf, 0, read_bytes);
            }
        }
        return this;
    }

    public MD5Sign add_string(String x) {
        // Uses the platform default charset, so the same text can hash differently where that
        // charset differs.
        md.update(x.getBytes());
        return this;
    }

    @Override
    public String toString() {
        // digest() finishes and resets the MessageDigest, so a second toString without new input
        // returns the hash of empty input.
        StringBuilder hex_repr = new StringBuilder();
        for ( byte b : md.digest() ) {
            // toHexString sign-extends bytes: -128 gives ffffff80, cut to its last two characters
            // 80, while 5 gives 5, padded to 05.
            String s = Integer.toHexString(b);
            if (s.length() < 2) {
                hex_repr.append("0");
                hex_repr.append(s);
            }
            else if (s.length() >2) {
                hex_repr.append(s.substring(s.length()-2, s.length()));
            }
            else {
                hex_repr.append(s);
            }
        }
        return hex_repr.toString();
    }

    public MD5Sign reset() {
        md.reset();
        return this;
    }
}
