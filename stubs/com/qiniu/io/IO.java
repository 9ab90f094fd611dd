/*
 * Stand-in for the Qiniu cloud-storage upload SDK 6.x (IO.putFile; not served, only the 7.x API
 * is). The storage service can't be had, so this keeps the uploaded files in a local bucket
 * folder, under their keys: the system property qiniu.bucket.dir, by default qiniu-bucket in the
 * temp folder. A missing token or file fails as the service would.
 */
package com.qiniu.io;

import com.qiniu.auth.JSONObjectRet;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class IO {

    public static void putFile(String uptoken, String key, File file, PutExtra extra, JSONObjectRet ret) {
        try {
            if (uptoken == null || uptoken.length() == 0) {
                throw new IOException("bad token");
            }
            if (file == null || !file.isFile()) {
                throw new IOException("no such file: " + file);
            }
            File bucket = new File(System.getProperty("qiniu.bucket.dir",
                    new File(System.getProperty("java.io.tmpdir"), "qiniu-bucket").getPath()));
            File target = new File(bucket, key);
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The service's default reply holds hash and key; this one holds key and fsize.
            JSONObject reply = new JSONObject();
            reply.put("key", key);
            reply.put("fsize", target.length());
            ret.onSuccess(reply);
        } catch (Exception e) {
            ret.onFailure(e);
        }
    }
}
