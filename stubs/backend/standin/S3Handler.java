/*
 * Part of the backend stand-in (see Backend): Amazon S3, which the app's file uploads
 * (selecionaarquivo.UploadHelper) reach through the app's server setting. Objects are kept in
 * memory under /s3/{bucket}/{key}: PUT stores one (its body in aws-chunked form when the client
 * signs it in chunks, as S3 takes it) and answers its MD5 as ETag; GET returns it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class S3Handler implements Backend.Module {

    static final String PATH = "/s3/";

    @Override
    public void register(Backend backend) {
        Map<String, byte[]> objects = new ConcurrentHashMap<>();
        backend.put(PATH, ex -> {
            String sha = ex.header("x-amz-content-sha256");
            byte[] body = sha != null && sha.startsWith("STREAMING-") ? unchunk(ex.body()) : ex.body();
            objects.put(ex.rest(PATH), body);
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
            ex.replyHeader("ETag", "\"" + md5 + "\"");
            ex.reply(200, "text/plain", new byte[0]);
        });
        backend.get(PATH, ex -> {
            byte[] body = objects.get(ex.rest(PATH));
            if (body == null) ex.error(404, "NoSuchKey");
            else ex.reply(200, "application/octet-stream", body);
        });
    }

    /** aws-chunked: "<hex size>;chunk-signature=...\r\n<data>\r\n" repeated, ending with size 0. */
    private static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (true) {
            int eol = i;
            while (in[eol] != '\r') eol++;
            String head = new String(in, i, eol - i, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(head.split(";")[0], 16);
            if (size == 0) return out.toByteArray();
            out.write(in, eol + 2, size);
            i = eol + 2 + size + 2;
        }
    }
}
