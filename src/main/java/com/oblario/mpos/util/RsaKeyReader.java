/*
 * Loads one of the two asset files named in PosConstants.rsaKey fully into memory and XORs every
 * byte with a fixed character, 'a' for the first file and 'b' for the second. It returns the
 * result decoded as a String, and on an I/O error it logs and returns an empty string.
 */
package com.oblario.mpos.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RsaKeyReader {

    /**
     * 读取assets下公钥文件
     */
    public static String readReleaseKeyA(Context context) {
        String string = "";
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(PosConstants.rsaKey[0]);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();//字节数组输出流
            byte[] buffer = new byte[1024];//字节数组
            int len;
            // read returns -1 only at end of stream, and only len bytes are copied because the
            // last chunk is usually short: a 2500-byte file arrives as 1024, 1024 and 452.
            while ((len = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                outStream.write(buffer, 0, len);//将读取的输入流写入到输出流
            }
            outStream.close();
            //关闭输入流
            is.close();
            byte[] data = outStream.toByteArray();//把outStream里的数据写入内存
            // 逐字节异或还原文件内容
            for (int i = 0; i < data.length; i++) {
                // The byte is sign-extended to int before the XOR, but the cast back keeps only
                // the low 8 bits, so negative bytes still come out correctly.
                int temp = data[i] ^ 'a';
                data[i] = (byte) temp;
            }
            // Decodes with the platform default charset.
            string = new String(data);
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        return string;
    }

    /**
     * Follows the same steps as readReleaseKeyA, except that it reads asset index 1 and uses key
     * 'b'.
     */
    public static String readReleaseKeyB(Context context) {
        String string = "";
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(PosConstants.rsaKey[1]);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();//字节数组输出流
            byte[] buffer = new byte[1024];//字节数组
            int len;
            while ((len = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                outStream.write(buffer, 0, len);//将读取的输入流写入到输出流
            }
            outStream.close();
            //关闭输入流
            is.close();
            byte[] data = outStream.toByteArray();//把outStream里的数据写入内存
            // 逐字节异或还原文件内容
            for (int i = 0; i < data.length; i++) {
                int temp = data[i] ^ 'b';
                data[i] = (byte) temp;
            }
            string = new String(data);
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        return string;
    }
}
