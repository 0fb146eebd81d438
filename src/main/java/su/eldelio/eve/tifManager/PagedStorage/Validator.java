/*
 * Checks that an index file matches its stored seal before the index is used. The seal is the
 * lowercase hex MD5 of the index bytes followed by the bytes of md5_imi, and it must equal the
 * seal file's text exactly. Files come from a directory (_index.ti and _seal.md) or from the
 * storageDriver entries for a MediaSid. validate returns false on any missing file, read error or
 * mismatch, and validate_t turns false into a RuntimeException.
 */
package su.eldelio.eve.tifManager.PagedStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.NoSuchAlgorithmException;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.storageDriver;

public class Validator {

    /**
     * Appended after the index bytes in every seal computation, so changing it changes every
     * expected seal.
     */
    private static final String md5_imi = "chuu4ahnohquaech8bireebeg7ieb4ahD5doo6oshipooP9uuSaCh6cha9haa4caen0ieJ2ri8aewucho4eeliongeeS6LukahpheeNgahnguraiM8risheipoaNouyohzuv8cho9hah7itauFamahzokoh5SheeCh2Mikee2coom8taJ0mu9Ud2ro8Ra6eikushe0oxeis3ieHoojaicoodofa1xiekah2aik3se5ig0eoshie7Eej0Eikohsohnaed9Kei3AjahShieluodaekiehaathiumie6thu5oMee8zechi1lughug1edi0quinashohceiCohf9Quee0feighaiwieph1ieW5ahphoh4bieR0uYeghut6weewiruuxu3shuketoo6pohsh5xie3cie5um8aizoi9sheez3Axe9nooquieH6amothuNgihahy3uweeb5bee3ahmohfohShaeduBiuDaefohwa2ri6bieG0kee4gie6he0ooJeebei3fohnguliix2xav9chaiphohk5oo7eeceodoo5yah3thai1see1dooCe0phae7Yangaihais3aiHiyeesig0Faech5vuehefah4ohp5Huth4Cailieyahjaicein7yopahp4thahHoh9Oghoisheeneepoh6Eehaisaethie9ohzo9ahkuquij5ceeM8zaiweejienee5yoraiF0te6inaeleeto6thimie8fahg2eilaiyo4oogai8eeCacie3aep0ahm7Iowe1oovawu0Deuquohtauti3veenungosoeGephaitheomewodeiwaed8joothua5JaeSaixoh8EephahShahxaepheelahN9bio0ceeT0zaiDae0choogiefeiwegha1oo7aidi0so5shook7eipheixe9noe9okiocheiphei1uudaelieph5ohshong2tun2pohvu0cu0paeteisiekoquaf3oowie0aebe9phohX4aiGh0i";


    private String getFileSeal(File f) throws NoSuchAlgorithmException, IOException {
        MD5Sign md5 = new MD5Sign();
        md5.add_file(f);
        md5.add_string(md5_imi);
        return md5.toString();
    }

    private String getFileContents(File f) throws IOException {
        FileInputStream fis = new FileInputStream(f);
        try {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            Reader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            int n;
            // Only the first read, at most 1024 chars, is kept. Fewer than 10 chars, or -1 at end
            // of file, throws, and validate catches that and returns false.
            if ( (n = reader.read(buffer)) < 10) {
                throw new RuntimeException("InvalidSign");
            }
            writer.write(buffer, 0, n);
            return writer.toString();
        } finally {
            fis.close();
        }
    }

    public boolean validate(File aDir) {
        File data_index = new File(aDir, "_index.ti");
        File data_sign = new File(aDir, "_seal.md");
        if (data_index.exists() && data_index.canRead() && data_index.isFile()
                && data_sign.exists() && data_sign.isFile() && data_sign.canRead()) {
            try {
                String seal_real = getFileSeal(data_index);
                String seal_reference = getFileContents(data_sign);
                // Exact string comparison, so a trailing newline or uppercase hex in the seal file
                // makes validation fail.
                if (seal_reference.equals(seal_real)) {
                    return true;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    public boolean validate(MediaSid sid) {
        storageDriver sd = storageDriver.F(Config.F().getContext());
        File data_index = sd.getMediaFile(sid, storageDriver.MEDIA_FILE.INDEX);
        File data_sign = sd.getMediaFile(sid, storageDriver.MEDIA_FILE.DIGEST);
        // Null entries from storageDriver count as missing files and give false rather than an
        // exception.
        if (data_index != null && data_sign != null && data_index.exists() && data_sign.exists()
                && data_index.isFile() && data_sign.isFile() && data_index.canRead() && data_sign.canRead() ) {
            try {
                String seal_real = getFileSeal(data_index);
                String seal_reference = getFileContents(data_sign);
                if (seal_reference.equals(seal_real)) {
                    return true;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * The Storage constructors call this, so an index with a broken seal is rejected before it is
     * parsed.
     */
    public void validate_t(File aDir) throws RuntimeException {
        if (!validate(aDir)) {
            throw new RuntimeException("index signature is broken");
        }
    }

    public void validate_t(MediaSid sid) throws RuntimeException {
        if (!validate(sid)) {
            throw new RuntimeException("index signature is broken");
        }
    }
}
