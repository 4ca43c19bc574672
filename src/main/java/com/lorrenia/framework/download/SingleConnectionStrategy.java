/*
 * Makes FileDownloader open exactly one connection per download, whatever the id, url, path or
 * length.
 */
package com.lorrenia.framework.download;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

public class SingleConnectionStrategy implements FileDownloadHelper.ConnectionCountAdapter {
    @Override
    public int determineConnectionCount(int downloadId, String url, String path, long totalLength) {
        return 1;
    }


}
