// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import su.eldelio.eve.hmac.hMacCalc;

/**
 * POST Tif/API {action:"send_review",grade,media_id,subsys,digest,message}: a grade of 1..5 for a
 * film there is, with digest "<r>.<HMAC-SHA512 of r.<subsys without dashes>.<r + grade>>" under
 * the secret the app shares.
 */
public class review {
    static final String SECRET = "HMAC_SECRET_PLACEHOLDER";

    public static Map<String, Object> send(request rq) throws Exception {
        int grade = rq.intParam("grade", 0);
        int mediaId = rq.intParam("media_id", 0);
        if (grade < 1 || grade > 5) throw new apiError("grade out of range");
        if (data.table("media").stream().noneMatch(f -> data.integer(f, "id") == mediaId)) throw new apiError("T:media-not-found");
        String digest = String.valueOf(rq.param("digest"));
        int dot = digest.indexOf('.');
        String subsys = String.valueOf(rq.param("subsys")).replace("-", "");
        try {
            int r = Integer.parseInt(digest.substring(0, dot));
            if (!digest.substring(dot + 1).equals(new hMacCalc(SECRET).calcHMAC(r + "." + subsys + "." + (r + grade))))
                throw new apiError("bad digest");
        } catch (RuntimeException e) {
            throw new apiError("bad digest");
        }
        return new LinkedHashMap<>();
    }
}
