/*
 * Downloads a URL through the shared API client on the IO scheduler, turns the response body into
 * a byte stream, writes it to a ".tmp" file beside the target, then renames that file onto the
 * output path and emits it. Any stage that fails throws an IOException inside a map step, which
 * RxJava delivers to the subscriber as an error instead of a file.
 */
package com.lorrenia.quasato.general.recorder.config;

import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.quasato.general.network.ApiProvider;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class AudioDownloader {
    public static Observable<File> download2(String url, String outputPath) {
        // The body is saved under outputPath plus ".tmp" and moved to outputPath only after the
        // write reports success.
        final String tempPath = outputPath + ".tmp";
        return ApiProvider.getApi().download(url)
                .subscribeOn(Schedulers.io())
                .map(response -> getResponseStream(response))
                .map(inputStream -> saveStream(tempPath, outputPath, inputStream));
    }

    private static InputStream getResponseStream(ResponseBody response) throws Exception {
        if (response != null && response.byteStream() != null) {
            return response.byteStream();
        }
        throw new IOException("HttpClient download ecounterred problem, response or input stream is null!!!");
    }

    private static File saveStream(String tempPath, String outputPath, InputStream
            inputStream) throws Exception {
        // A false result from writeStream is reported with the same message as a null stream.
        if (inputStream == null || !FileUtils2.writeStream(tempPath, inputStream)) {
            throw new IOException("HttpClient download ecounterred problem,inputstream is null!!!");
        }
        File downloadFile = new File(outputPath);
        File tmpFile = new File(tempPath);
        // renameTo signals failure by returning false rather than throwing, so it is turned into
        // an IOException here, and the temp file is left on disk.
        if (!tmpFile.renameTo(downloadFile)) {
            throw new IOException("Rename dest file failed!!!");
        }
        return downloadFile;
    }
}
