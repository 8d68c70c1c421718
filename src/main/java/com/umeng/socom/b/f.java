/*
 * Compresses a string with java.util.zip.Deflater after encoding it in the given charset, and
 * returns the compressed bytes. It returns null for a null or empty string, and it records the
 * compressed size in a shared static field.
 */
package com.umeng.socom.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

/**
 * StringCompress
 * 用于压缩一个字符串
 * 注意只支持同步压缩
 * 
 */
public class f {
    public static int compressedLength;
    
    public static byte[] compress(String str, String encoding) throws IOException {
        if (!g.isEmpty(str)) {
            Deflater zipper = new Deflater();
            zipper.setInput(str.getBytes(encoding));
            zipper.finish();
            final int BUFF_SIZE = 8192;
            byte[] buff = new byte[BUFF_SIZE];
            // The field is reset per call and accumulates each chunk's size, so it ends equal to
            // the returned array's length.
            compressedLength = 0;
            ByteArrayOutputStream output = null;
            try {
                output = new ByteArrayOutputStream();
                // Output is drained through an 8192-byte buffer until the deflater reports it is
                // finished; larger outputs take several passes.
                while (!zipper.finished()) {
                    int size = zipper.deflate(buff);
                    compressedLength += size;
                    output.write(buff, 0, size);
                }
                zipper.end();
            } finally {
                if (output != null) {
                    output.close();
                }
            }
            return output.toByteArray();
        }
        return null;
    }
}
