/*
 * Reads text line by line from four places: a file in the app's internal files directory, a file
 * on external storage, a raw resource and an asset. It can also delete an internal file. The
 * methods share no state, and each opens, reads and closes its own streams. Each rebuilds the text
 * with a newline after every line, and catches I/O errors by printing the stack trace instead of
 * throwing. Only readFile hands its text back; the print methods write it to standard output.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    /**
     * Deletes only inside getFilesDir(). The outcome (deleted, failed or missing) is only logged,
     * and nothing is returned to the caller.
     */
    public static void deleteFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if(file.exists()) {
            if(file.delete()) {
                Log.d("FileDeletion", "文件删除 成功");
            } else {
                Log.d("FileDeletion", "文件删除 失败");
            }
        } else {
            Log.d("FileDeletion", "文件删除 文件不存在");
        }
    }
    /**
     * Returns "" when the file can't be opened or read, because openFileInput's
     * FileNotFoundException is an IOException and is caught below.
     */
    public static String readFile(Context context, String fileName) {
        String content = "";
        try {
            FileInputStream in = context.openFileInput(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets "\n" appended, so a file holding "a\nb" with no final newline
                // comes back as "a\nb\n".
                sb.append(line).append("\n");
            }
            reader.close();
            inputStreamReader.close();
            in.close();
            content = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static void printExternalStorageFile() {
        // Reads nothing unless external storage is mounted; otherwise it looks for myfile.txt at
        // the root of external storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory(), "myfile.txt");
            try {
                // The try-with-resources closes the whole reader chain, even when readLine throws.
                try (FileInputStream fis = new FileInputStream(file);
                     InputStreamReader isr = new InputStreamReader(fis);
                     BufferedReader br = new BufferedReader(isr)) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    System.out.println(sb.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void printRawResource(Context context) {
        try {
            // The raw resource looked up has id 0; if no such resource exists, the
            // Resources.NotFoundException lands in the catch below.
            InputStream inputStream = context.getResources().openRawResource(0);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
            System.out.println(sb.toString());
        } catch (IOException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void printAssetFile(Context context) {
        try {
            // Opens myfile.txt from the app's assets; a missing asset throws an IOException, which
            // is caught below.
            InputStream inputStream = context.getAssets().open("myfile.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
            System.out.println(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
