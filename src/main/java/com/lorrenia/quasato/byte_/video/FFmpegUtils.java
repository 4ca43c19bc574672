/*
 * Runs a bundled ffmpeg executable as a child process and builds ffmpeg argument lists for
 * probing, converting, joining and watermarking videos. Each job builds a List of arguments and
 * passes it to executeCommand. runProcess starts the tool through createProcess, passes stderr
 * lines and then stdout lines to an optional ProcessCallback, waits for the exit code and destroys
 * the process. The probe methods parse those lines inside their callbacks, and the watermark
 * pipelines chain several such runs through a temporary folder that is removed when the pipeline
 * ends or a step reports failure. Every call blocks the caller until ffmpeg exits.
 */
package com.lorrenia.quasato.byte_.video;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.FileUtils2;

import dalvik.system.PathClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used as a single shared object reached through getInstance; apart from that static reference it
 * keeps no fields, so results come only from return values and callbacks.
 */
public class FFmpegUtils {

    /**
     * runProcess calls these on the caller's thread. onProcessStarted fires once a process exists.
     * onOutputLine fires for each stderr line (error true) and then each stdout line (error
     * false). onFinished reports whether the exit code was zero. When no process can be created or
     * an exception occurs, onOutputLine(true, message) and onFinished(false) are sent instead.
     */
    public interface ProcessCallback {

        /**
         * The Process handed here is destroyed by runProcess in its finally block, so it is only
         * usable until the run ends.
         */
        void onProcessStarted(Process process);

        void onFinished(boolean success);

        void onOutputLine(boolean error, String outputLine);

    }

    /**
     * Created lazily by getInstance.
     */
    private static FFmpegUtils instance;


    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static FFmpegUtils getInstance() {
        if (instance == null) {
            synchronized (FFmpegUtils.class) {
                instance = new FFmpegUtils();
            }
        }
        return instance;
    }

    private FFmpegUtils() {

    }

    /**
     * Uses getDeclaredField, so only fields declared directly on cl are found, not inherited ones;
     * reflection exceptions propagate to the caller.
     */
    private static Object getField(Object obj, Class<?> cl, String field) throws NoSuchFieldException, IllegalAccessException {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(obj);
    }

    /**
     * Reads BaseDexClassLoader's private pathList object, which getNativeLibraryDirs then searches
     * for its nativeLibraryDirectories field.
     */
    private static Object getPathList(Object baseDexClassLoader) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        return getField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * Returns -1 without running anything for a null or empty list. Otherwise it returns ffmpeg's
     * exit code, or -1 when the tool could not be started.
     */
    public int executeCommand(List<String> commandString) {
        if (commandString == null || commandString.isEmpty()) {
            return -1;
        }
        return runProcess(commandString, null);
    }

    /**
     * Same as the one-argument form, but forwards process events to callback; the empty-list case
     * returns -1 without invoking the callback at all.
     */
    public int executeCommand(List<String> commandString, ProcessCallback callback) {
        if (commandString == null || commandString.isEmpty()) {
            return -1;
        }
        return runProcess(commandString, callback);
    }


    /**
     * Returns null when no tool path is found. Otherwise it copies libffmpeg.so from the native
     * library directory into files/templib and sets LD_LIBRARY_PATH to that folder, so the child's
     * dynamic linker searches it. It then starts the tool with cmd appended.
     */
    private Process createProcess(List<String> cmd) throws IOException {
        String _ffmpeg = getFFmpegToolsPath();
        if (!TextUtils.isEmpty(_ffmpeg)) {
            String nativeLibPath = App.INSTANCE.getApplicationContext().getApplicationInfo().nativeLibraryDir;
            LogUtils.warn("FFmpegUtils", " nativeLibrariesPath = " + nativeLibPath);

            File sFileDir = new File(App.INSTANCE.getApplicationContext().getFilesDir(), "templib");
            if (!sFileDir.exists()) {
                sFileDir.mkdirs();
            }

            File sour = new File(nativeLibPath, "libffmpeg.so");
            File dest = new File(sFileDir, "libffmpeg.so");
            // Copies only when the destination is missing or its size differs from the source; an
            // equal length counts as up to date, so a changed library of the same size is not
            // copied again.
            if (!(dest.exists() && dest.length() == sour.length())) {
                FileUtils.copyFile(sour, dest);
            }

            ProcessBuilder builder = new ProcessBuilder();
            // ProcessBuilder starts from the current process environment, so the put below
            // replaces any inherited LD_LIBRARY_PATH.
            Map<String, String> environment = builder.environment();

            //重要：设置LD_LIBRARY_PATH
            environment.put("LD_LIBRARY_PATH", sFileDir.getAbsolutePath());
            // The executable path goes first, so an argument list like [-i, a.mp4] becomes
            // [.../libffmpeg_tools.so, -i, a.mp4].
            List<String> _cmd = new ArrayList<>();
            _cmd.add(_ffmpeg);
            _cmd.addAll(cmd);
            LogUtils.warn("FFmpegUtils", "_cmd:" + _cmd);
            builder.command(_cmd);
            return builder.start();
        }

        return null;
    }


    /**
     * Looks first for libffmpeg_tools.so in the application's nativeLibraryDir, then in each
     * directory of the class loader's nativeLibraryDirectories, and returns the first existing
     * file's absolute path. Returns an empty string when none is found or reflection fails, which
     * createProcess treats as the tool being unavailable.
     */
    private String getFFmpegToolsPath() {
        String nativeLibraryDir = App.INSTANCE.getApplicationContext().getApplicationInfo().nativeLibraryDir;
        File soFile = new File(nativeLibraryDir, "libffmpeg_tools.so");
        String exePath = "";
        if (soFile.exists()) {
            exePath = soFile.getAbsolutePath();
            LogUtils.debug("FFmpegUtils loadFFmpegFile nativeLibraryDir:" + nativeLibraryDir);
        } else {
            try {
                Object nativeLibraryDirectories = getNativeLibraryDirs();

                // The reflected value is used only when it is a List of File; a cast failure lands
                // in the catch below and leaves the path empty.
                if (nativeLibraryDirectories != null && nativeLibraryDirectories instanceof List) {
                    List<File> list = (ArrayList<File>) nativeLibraryDirectories;
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            File folder = list.get(i);
                            if (folder.exists() && folder.isDirectory()) {
                                soFile = new File(folder.getAbsoluteFile(), "libffmpeg_tools.so");
                                if (soFile.exists()) {
                                    exePath = soFile.getAbsolutePath();
                                    return exePath;
                                }
                            }

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return exePath;
    }


    /**
     * Reads pathList.nativeLibraryDirectories from this class's loader by reflection. Returns null
     * on any failure, including a loader that is not a PathClassLoader.
     */
    private Object getNativeLibraryDirs() {
        Object nativeLibraryDirs = null;
        try {
            Object pathList = getPathList((PathClassLoader) getClass().getClassLoader());
            Field nativeLibraryDirectories = pathList.getClass().getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectories.setAccessible(true);
            nativeLibraryDirs = nativeLibraryDirectories.get(pathList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeLibraryDirs;
    }

    /**
     * Runs the command to completion and returns its exit code. Returns -1 when no process could
     * be created or when an exception is thrown before waitFor returns.
     */
    private int runProcess(List<String> commandString, ProcessCallback callback) {
        int ret = -1;
        Process process = null;
        try {
            process = createProcess(commandString);
            if (process != null && callback != null) {
                callback.onProcessStarted(process);
            }
            if (process != null) {
                // All stderr is read before stdout. ffmpeg writes its stream information to
                // stderr, so the probe callbacks in this class receive their lines with error set
                // to true.
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (callback != null) {
                        callback.onOutputLine(true, line);
                    }
                    LogUtils.debug("FFmpegUtils", line);
                }
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    if (callback != null) {
                        callback.onOutputLine(false, line);
                    }
                    LogUtils.debug("FFmpegUtils", line);
                }
                // waitFor is reached only after both streams hit end of file; the callback's
                // success flag is exactly ret == 0.
                ret = process.waitFor();

                if (callback != null) {
                    boolean success = ret == 0;
                    callback.onFinished(success);
                }
            } else {
                // No tool path was found, so failure is reported through the callback and ret
                // stays -1.
                if (callback != null) {
                    callback.onOutputLine(true, "libffmpeg_exe.so isn't exists!");
                    callback.onFinished(false);
                }
            }
        } catch (Exception e) {
            LogUtils.verbose("FFmpegUtils", "exe error: " + e.getMessage());
            if (callback != null) {
                callback.onOutputLine(true, e.getMessage());
                callback.onFinished(false);
            }
        } finally {
            if (process != null) {
                // Destroyed in every case, including after a normal exit.
                process.destroy();
            }
        }
        return ret;
    }


    /**
     * Writes an ffmpeg concat list into the directory and returns its path.
     *
     * @param inputFiles -> like "/sdcard/demo/file1.mp4" and "/sdcard/demo/file1.mp4"
     */
    public String createConcatList(String directory, List<String> inputFiles) {
        // A null or empty list throws IllegalArgumentException. directory is not checked, and a
        // null directory makes File resolve the name against the working directory.
        if (inputFiles == null || inputFiles.size() == 0) {
            throw new IllegalArgumentException("output or input can not be null or empty");
        }
        File txtFile = new File(directory, "input_files.txt");
        // Any earlier list in the folder is removed first, so the file holds only this call's
        // inputs.
        if (txtFile.exists()) {
            txtFile.delete();
        }
        StringBuilder sb = new StringBuilder();
        for (String s : inputFiles
                ) {
            // Each path becomes one concat-demuxer line; for example, /sdcard/a.mp4 yields file
            // '/sdcard/a.mp4'.
            sb.append("file '").append(s).append("'\n");
        }
        FileUtils2.writeString(txtFile.getAbsolutePath(), sb.toString());
        return txtFile.getAbsolutePath();
    }

    /**
     * Joins the files named in a list made by createConcatList into output, copying the streams
     * without re-encoding. Returns false without running ffmpeg when listFile does not exist, and
     * true only on exit code zero.
     */
    public boolean concatFiles(String output, String listFile) {
        if (output == null || listFile == null) {
            throw new IllegalArgumentException("output or input can not be null or empty");
        }
        boolean success = false;
        File file = new File(listFile);
        if (file.exists()) {
            LogUtils.debug("FFmpegUtils concatFiles Start: ");
            // -safe 0 lets the list hold absolute paths like those createConcatList writes, and -y
            // overwrites an existing output.
            List<String> cmd = Arrays.asList("-y", "-f", "concat", "-safe", "0", "-i", file.getAbsolutePath(), "-c", "copy", output);
            success = getInstance().executeCommand(cmd, new FFmpegUtils.ProcessCallback() {
                @Override
                public void onProcessStarted(Process process) {

                }

                @Override
                public void onFinished(boolean success) {
                    LogUtils.debug("FFmpegUtils concatFiles onComplete: " + success);
                }

                @Override
                public void onOutputLine(boolean error, String outputLine) {

                }
            }) == 0;
            LogUtils.debug("FFmpegUtils concatFiles end: ");
        }
        return success;
    }

    /**
     * <p>
     * Duration: 00:00:16.00, start: 0.000000, bitrate: 1113 kb/s
     * Stream #0:0(und): Video: h264 (avc1 / 0x31637661), yuv420p, 540x960, 988 kb/s, 30.12 fps, 30 tbr, 15360 tbn, 60 tbc (default)
     * Stream #0:1(und): Audio: aac (mp4a / 0x6134706D), 44100 Hz, stereo, fltp, 125 kb/s (default)
     * <p>
     * mProcess Stream #0:0(und): Video: rawvideo (I420 / 0x30323449), yuv420p, 540x960, 73132 kb/s, SAR 1:1 DAR 9:16, 30.12 fps, 30 tbr, 15360 tbn, 30.12 tbc (default)
     */

    public MediaInfo getMediaInfo(final File videoFile) {
        // Probes the file by running ffmpeg with only -i. With no output named, ffmpeg exits
        // non-zero, so the exit code is ignored and the fields come only from parsed lines.
        // Returns null for a missing or non-regular file; fields that no line matched keep their
        // defaults, for example a bitrate of -1.
        if (videoFile == null || !videoFile.isFile()) {
            return null;
        }
        // final so the anonymous callback can fill it as lines arrive.
        final MediaInfo mediaInfo = new MediaInfo();

        List<String> cmdString = Arrays.asList("-i", videoFile.getAbsolutePath());

        ProcessCallback callback = new ProcessCallback() {
            @Override
            public void onProcessStarted(Process process) {

            }

            @Override
            public void onFinished(boolean success) {

            }

            @Override
            public void onOutputLine(boolean error, String outputLine) {
                if (outputLine == null) {
                    return;
                }
                outputLine = outputLine.trim();
                if (outputLine.contains("Duration:")) {
                    HashMap<String, String> infoMap = new HashMap<>();

                    // Worked example: 'Duration: 00:00:16.00, start: 0.000000, bitrate: 1113 kb/s'
                    // splits on commas into three parts. Each part splits at its first colon only,
                    // so the time keeps its inner colons and infoMap gets Duration=00:00:16.00,
                    // start=0.000000 and bitrate=1113 kb/s.
                    String[] inputInfos = outputLine.split(",");
                    for (String inputInfo : inputInfos) {
                        String[] arr = inputInfo.split(":", 2);
                        if (arr.length > 1 && !StringUtils.isEmpty(arr[0]) && !StringUtils.isEmpty(arr[1])) {
                            infoMap.put(arr[0].trim(), arr[1].trim());
                        }
                    }

                    //保存媒体信息
                    Set<String> keys = infoMap.keySet();
                    for (String key : keys) {
                        if ("Duration".equals(key)) {
                            String durationInfo = infoMap.get(key);
                            mediaInfo.duration = durationInfo;
                        } else if ("start".equals(key)) {
                            String seconds = infoMap.get(key);
                            mediaInfo.startTime = seconds;
                        } else if ("bitrate".equals(key)) {
                            String br = infoMap.get(key);
                            // Only the text before the first space is kept, so '1113 kb/s' gives
                            // 1113; a non-numeric value leaves bitrate at -1.
                            String bitrate = br.split(" ")[0];
                            try {
                                mediaInfo.bitrate = Math.round(Float.valueOf(bitrate));
                            } catch (Exception ignored) {

                            }
                        }
                    }

                } else if (outputLine.contains(": Video:")) {
                    // matches() needs the whole line to fit. Group 2 is a number between ', ' and
                    // ' kb/s, ', and the lazy first group makes the earliest such number win; the
                    // sample Video line gives 988. A value beginning with 0 does not fit [1-9],
                    // which leaves videoBitrate at -1.
                    Pattern p = Pattern.compile("(.*?), ([1-9]\\d*\\.?\\d*) kb/s, (.*?)");
                    Matcher m = p.matcher(outputLine);
                    if (m.matches()) {
                        try {
                            mediaInfo.videoBitrate = Math.round(Float.valueOf(m.group(2)));
                        } catch (Exception ignored) {

                        }

                    }


                    // Same approach for the frame rate: '30.12 fps' is rounded to 30.
                    p = Pattern.compile("(.*?), ([1-9]\\d*\\.?\\d*) fps, (.*?)");
                    m = p.matcher(outputLine);
                    if (m.matches()) {
                        try {
                            mediaInfo.fps = Math.round(Float.valueOf(m.group(2)));
                        } catch (Exception ignored) {

                        }

                    }
                } else if (outputLine.contains(": Audio:")) {
                    // Any audio stream line marks the file as having audio.
                    mediaInfo.hasAudio = true;
                } else if (outputLine.contains("rotate ")) {
                    //Metadata:
                    //  rotate      : 270
                    Pattern p = Pattern.compile("(.*?): ([1-9]\\d*\\.?\\d*)(.*?)");
                    Matcher m = p.matcher(outputLine);
                    if (m.matches()) {
                        try {
                            mediaInfo.rotation = Integer.parseInt(m.group(2));
                            AppLog.debug("MediaInfo.Rotate" + mediaInfo.rotation);
                        } catch (Exception ignored) {

                        }

                    }
                }
            }
        };
        // Callbacks run on this thread during the call, so mediaInfo is complete once it returns.
        executeCommand(cmdString, callback);
        return mediaInfo;
    }


    /**
     * Returns the first word after ': Video: ' on the last matching line, such as h264 from the
     * sample line. Returns null when the path is null, the file is missing, or no line matches.
     */
    public String getVideoCodec(final String videoPath) {
        if (videoPath == null) {
            return null;
        }
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            return null;
        }

        // A one-element array lets the anonymous callback hand back a result, since captured
        // locals must be effectively final.
        final String[] codec = {null};


        List<String> cmdString = Arrays.asList("-i", videoPath);

        ProcessCallback callback = new ProcessCallback() {
            @Override
            public void onProcessStarted(Process process) {

            }

            @Override
            public void onFinished(boolean success) {

            }

            @Override
            public void onOutputLine(boolean error, String outputLine) {
                if (outputLine == null) {
                    return;
                }
                //Stream #0:0(und): Video: h264 (avc1 / 0x31637661), yuv420p, 540x960, 988 kb/s, 30.12 fps, 30 tbr, 15360 tbn, 60 tbc (default)
                String str = ": Video: ";
                if (outputLine.contains(str)) {
                    try {
                        Pattern p = Pattern.compile("(.*?): Video: (.*?) (.*?)");
                        Matcher m = p.matcher(outputLine);
                        if (m.matches()) {
                            codec[0] = m.group(2);
                        }
                    } catch (Exception e) {
                        AppLog.error("getVideoCodec error", e);
                    }
                }
            }
        };
        executeCommand(cmdString, callback);

        return codec[0];
    }

    /**
     * 转成mp4格式
     */
    public boolean convertVideo(File inPutVideoFile, File outPutFile, File outputAudio, int bitrate, int width, boolean exportAudio) {


        // An empty list means the input was null or not a regular file, or outPutFile was null;
        // false is then returned without starting ffmpeg. Success means exit code zero, and each
        // output line is logged at warn level.
        List<String> cmdString = buildConvertCommand(inPutVideoFile, outPutFile, outputAudio, bitrate, width, exportAudio);
        if (cmdString.isEmpty()) {
            return false;
        }
        return
                executeCommand(cmdString, new FFmpegUtils.ProcessCallback() {
                    @Override
                    public void onProcessStarted(Process process) {
                    }

                    @Override
                    public void onFinished(boolean success) {

                    }

                    @Override
                    public void onOutputLine(boolean error, String outputLine) {
                        LogUtils.warn(outputLine);
                    }
                }) == 0;
    }

    /**
     * 转成mp4格式
     */
    public boolean exportMp4(File inPutVideoFile, File outPutFile, File outputAudio, boolean exportAudio) {
        // Same contract as convertVideo, but video is stream-copied instead of re-encoded.
        List<String> cmdString = buildExportCommand(inPutVideoFile, outPutFile, outputAudio, exportAudio);
        if (cmdString.isEmpty()) {
            return false;
        }
        return
                executeCommand(cmdString, new FFmpegUtils.ProcessCallback() {
                    @Override
                    public void onProcessStarted(Process process) {
                    }

                    @Override
                    public void onFinished(boolean success) {

                    }

                    @Override
                    public void onOutputLine(boolean error, String outputLine) {
                        LogUtils.warn(outputLine);
                    }
                }) == 0;
    }

    /**
     * 转码成mp4，直接拷贝视频流，减少CPU开销
     */

    private List<String> buildExportCommand(File inPutVideoFile, File outPutFile, File outputAudio, boolean exportAudio) {
        // Builds one ffmpeg run with one or two outputs, where options placed before an output
        // path apply to that output only. The first file gets the copied video with audio dropped
        // (-an); when exportAudio is set, a second file gets AAC audio with video dropped (-vn).
        // outputAudio is read only when exportAudio is true.
        List<String> sb = new ArrayList<>();
        if (inPutVideoFile != null && outPutFile != null && inPutVideoFile.isFile()) {
            sb.add("-y");
            sb.add("-i");
            sb.add(inPutVideoFile.getAbsolutePath());

            sb.addAll(Arrays.asList("-threads", "4"));
            sb.addAll(Arrays.asList("-vcodec", "copy"));

            sb.addAll(Arrays.asList("-f", "mp4"));
            // -movflags faststart places the MP4 index at the start of the file, and -strict -2
            // permits encoders marked experimental.
            sb.addAll(Arrays.asList("-movflags", "faststart"));

            sb.addAll(Arrays.asList("-strict", "-2"));
            sb.add("-an");
            sb.add(outPutFile.getAbsolutePath());
            if (exportAudio) {
                sb.addAll(Arrays.asList("-acodec", "aac"));
                sb.add("-vn");
                sb.add(outputAudio.getAbsolutePath());
            }


        }
        return sb;
    }

    /**
     * Like buildExportCommand, but re-encodes video with libopenh264 at a target bitrate of at
     * least 200 kb/s, and can scale to a width with the height chosen to keep the aspect ratio.
     * Bitrate 150 becomes -b:v 200k. Width 100 becomes -1 and adds no -vf, while width 720 adds
     * scale=720:-1.
     */
    private List<String> buildConvertCommand(File inPutVideoFile, File outPutFile, File outputAudio, int bitrate, int width, boolean exportAudio) {
        List<String> sb = new ArrayList<>();
        if (inPutVideoFile != null && outPutFile != null && inPutVideoFile.isFile()) {
            if (bitrate < 200) {
                bitrate = 200;
            }
            if (width < 120) {
                width = -1;
            }


            sb.add("-y");
            sb.add("-i");
            sb.add(inPutVideoFile.getAbsolutePath());

            sb.addAll(Arrays.asList("-threads", "4"));
            sb.add("-b:v");
            sb.add(bitrate + "k");
            sb.addAll(Arrays.asList("-vcodec", "libopenh264"));
            // -vsync 1 has ffmpeg duplicate or drop frames to keep a constant frame rate; -async 1
            // adjusts audio timestamps at the start of the stream.
            sb.addAll(Arrays.asList("-async", "1", "-vsync", "1"));

            sb.addAll(Arrays.asList("-f", "mp4"));
            sb.addAll(Arrays.asList("-movflags", "faststart"));

            if (width >= 120) {
                sb.add("-vf");
                sb.add("scale=" + width + ":-1");
            }

            sb.addAll(Arrays.asList("-strict", "-2"));
            sb.add("-an");
            sb.add(outPutFile.getAbsolutePath());
            if (exportAudio) {
                sb.addAll(Arrays.asList("-acodec", "aac"));
                sb.add("-vn");
                sb.add(outputAudio.getAbsolutePath());
            }

        }
        return sb;
    }


    /**
     * fadeIn false runs buildWatermarkVideo (several passes plus a concat). fadeIn true runs
     * processWatermarkVideo (a copy pass plus one filter-graph pass that adds fades). Either path
     * returns true only when all of its steps exit with zero.
     */
    public boolean generateWatermarkVideo(VideoAssemblyParam videoInfoParam, VideoAssemblyParam bgVideoInfoParam,
                                          VideoAssemblyParam watermarkInfoParam,
                                          String outPutFile, boolean fadeIn) {
        if (!fadeIn) {
            return buildWatermarkVideo(videoInfoParam, bgVideoInfoParam, watermarkInfoParam, outPutFile);
        }
        return processWatermarkVideo(videoInfoParam, bgVideoInfoParam, watermarkInfoParam, outPutFile);
    }


    /**
     * Produces outPutFile as the user's video followed by the watermarked background video, with
     * the user's extracted audio muxed over the joined result. The steps are: re-encode the user
     * video without audio at 25 fps, copy its audio out, optionally scale the watermark, overlay
     * it on the background, concat, then mux. Any failing step deletes the temporary folder and
     * returns false.
     */
    public boolean buildWatermarkVideo(VideoAssemblyParam videoInfoParam, VideoAssemblyParam bgVideoInfoParam,
                                       VideoAssemblyParam watermarkInfoParam,
                                       String outPutFile) {
        //检验参数
        boolean verifySuccess;
        // A null param or null path throws inside File's constructor, so false is returned instead
        // of an exception.
        try {
            File file1 = new File(videoInfoParam.path);
            File file2 = new File(bgVideoInfoParam.path);
            File file3 = new File(watermarkInfoParam.path);
            verifySuccess = file1.exists() && file2.exists() && file3.exists();
        } catch (Exception e) {
            return false;
        }
        if (!verifySuccess) {
            return false;
        }

        long start = System.currentTimeMillis();
        //tmp目录
        String filePath = new File(videoInfoParam.path).getParent();
        // A nanoTime suffix gives each call its own folder next to the user video, such as
        // /sdcard/demo/tmp_123456789; mkdir creates only this last level, and the parent exists
        // because the video was found there.
        String desParentPath = filePath + "/tmp_" + System.nanoTime();
        File desParentPathFile = new File(desParentPath);
        if (!desParentPathFile.exists()) {
            boolean isSuccess = desParentPathFile.mkdir();
            if (!isSuccess) {
                return false;
            }
        }

        //单独抽取视频帧
        String outVideoFile = desParentPath + "/user_single_video.mp4";
        List<String> cmdVideo = buildVideoOnlyCommand(videoInfoParam.path, outVideoFile);
        // The && keeps the earlier result, which is already true here, so success depends on this
        // exit code alone.
        verifySuccess = FFmpegUtils.getInstance().executeCommand(cmdVideo) == 0 && verifySuccess;
        if (!verifySuccess) {
            FileUtils.deleteFile(desParentPath);
            return false;
        }

        //抽取声音
        String outAudioFile = desParentPath + "/user_single_audio.aac";
        List<String> cmdAudio = buildAudioExtractCommand(videoInfoParam.path, outAudioFile);
        verifySuccess = FFmpegUtils.getInstance().executeCommand(cmdAudio) == 0 && verifySuccess;
        if (!verifySuccess) {
            FileUtils.deleteFile(desParentPath);
            return false;
        }


        //添加水印
        List<VideoAssemblyParam> videoAssemblyParamList = new ArrayList<>();
        String scalePicFile = desParentPath + "/scale_watermark.mp4";
        String watermarkPath = watermarkInfoParam.path;
        // The watermark is re-encoded to its target size only when both dimensions are positive;
        // otherwise the original file goes to the overlay step unchanged.
        if (watermarkInfoParam.width > 0 && watermarkInfoParam.height > 0) {
            List<String> cmdScale = buildScaleCommand(watermarkInfoParam.path, scalePicFile, watermarkInfoParam.width, watermarkInfoParam.height);
            verifySuccess = FFmpegUtils.getInstance().executeCommand(cmdScale) == 0 && verifySuccess;
            if (!verifySuccess) {
                FileUtils.deleteFile(desParentPath);
                return false;
            }
            // The path is swapped only while the overlay command is built and is restored right
            // after, so the caller's object keeps its original path; a failed scale returns before
            // the swap.
            watermarkInfoParam.path = scalePicFile;
        }
        videoAssemblyParamList.add(watermarkInfoParam);
        String inWithWaterMarkFile = desParentPath + "/user_watermark.mp4";
        // With one list entry, the overlay builder produces one overlay of input 1 on the padded
        // background, followed by a one-second fade-in.
        List<String> cmd2 = buildWatermarkOverlayCommand(bgVideoInfoParam, videoAssemblyParamList, inWithWaterMarkFile);
        watermarkInfoParam.path = watermarkPath;
        verifySuccess = FFmpegUtils.getInstance().executeCommand(cmd2) == 0 && verifySuccess;
        if (!verifySuccess) {
            FileUtils.deleteFile(desParentPath);
            return false;
        }


        //合并
        List<String> inputFileList = new ArrayList<>();
        // List order sets playback order: the user video plays first, then the watermarked
        // background.
        inputFileList.add(outVideoFile);
        inputFileList.add(inWithWaterMarkFile);
        String concatFilePath = FFmpegUtils.getInstance().createConcatList(desParentPath, inputFileList);
        String preMergeVideoPath = desParentPath + "/prepareMergeVideo.mp4";
        // Both parts were encoded by libopenh264 in earlier passes, and concatFiles copies streams
        // without re-encoding them.
        verifySuccess = FFmpegUtils.getInstance().concatFiles(preMergeVideoPath, concatFilePath) && verifySuccess;
        if (!verifySuccess) {
            FileUtils.deleteFile(desParentPath);
            return false;
        }

        //混合音轨
        List<String> cmd6 = buildMuxCommand(preMergeVideoPath, outAudioFile, outPutFile);
        verifySuccess = FFmpegUtils.getInstance().executeCommand(cmd6) == 0 && verifySuccess;
        if (!verifySuccess) {
            FileUtils.deleteFile(desParentPath);
            return false;
        }


        //删除缓存文件夹
        FileUtils.deleteFile(desParentPath);

        long costTime = System.currentTimeMillis() - start;
        LogUtils.verbose("generateWatermarkVideo", "costTime: " + costTime);

        return true;
    }


    /**
     * 增加了视频渐显渐隐
     */
    public boolean processWatermarkVideo(VideoAssemblyParam videoInfoParam, VideoAssemblyParam bgVideoInfoParam,
                                         VideoAssemblyParam watermarkInfoParam,
                                         String outPutFile) {
        //检验参数
        boolean verifySuccess = false;
        // Fade variant: copies the user video into the temporary folder with timestamps starting
        // at zero, then runs one filter-graph pass built by buildWatermarkFilterCommand. Returns
        // false if any input is missing or a pass fails; after the filter pass the folder is
        // deleted whatever the result.
        try {
            File file1 = new File(videoInfoParam.path);
            File file2 = new File(bgVideoInfoParam.path);
            File file3 = new File(watermarkInfoParam.path);
            if (!file1.exists() || !file2.exists() || !file3.exists()) {
                return false;
            }
            verifySuccess = true;
        } catch (Exception e) {
            return verifySuccess;
        }

        long start = System.currentTimeMillis();
        //tmp目录
        String filePath = new File(videoInfoParam.path).getParent();
        String desParentPath = filePath + "/tmp_" + System.nanoTime();
        File desParentPathFile = new File(desParentPath);
        if (!desParentPathFile.exists()) {
            boolean isSuccess = desParentPathFile.mkdir();
            if (!isSuccess) {
                return false;
            }
        }
        //拷贝原始文件
        String desVideoPath = desParentPath + "/userInputVideo.mp4";
        String originPath = videoInfoParam.path;
        // -c copy repackages without re-encoding, and -start_at_zero with -copyts keeps the input
        // timestamps but shifts them so they begin at zero.
        List<String> cmdCopy = Arrays.asList("-y", "-start_at_zero", "-copyts", "-ss", "0", "-i", originPath, "-c", "copy", desVideoPath);
        verifySuccess = FFmpegUtils.getInstance().executeCommand(cmdCopy) == 0 && verifySuccess;
        if (!verifySuccess) {
            FileUtils.deleteFile(desParentPath);
            return false;
        }

        //生成带淡出淡入的视频命令
        videoInfoParam.path = desVideoPath;
        List<String> mergeVideoCmd = buildWatermarkFilterCommand(videoInfoParam, bgVideoInfoParam, watermarkInfoParam, outPutFile);
        videoInfoParam.path = originPath;
        verifySuccess = FFmpegUtils.getInstance().executeCommand(mergeVideoCmd) == 0 && verifySuccess;

        //删除缓存文件夹
        FileUtils.deleteFile(desParentPath);

        long costTime = System.currentTimeMillis() - start;
        LogUtils.verbose("generateWatermarkVideo", "costTime: " + costTime);

        return verifySuccess;
    }

    /**
     * 给视频加水印，并实现淡入淡出的效果，增加过渡
     */
    private List<String> buildWatermarkFilterCommand(VideoAssemblyParam useVideoInfoParam, VideoAssemblyParam bgVideoInfoParam,
                                               VideoAssemblyParam watermarkInfoParam,
                                               String outPutFile) {
        // The fade-out start is the clip length in seconds minus 0.2; for example, a 5000 ms video
        // gives 5000/1000 - 0.2 = 4.8, so the user clip fades out over its last 0.2 s.
        VideoAssemblyParam videoInfoParam = getVideoInfo(useVideoInfoParam.path);
        float oftTransitionTime = 0.2f;
        float tailFadeOutStartTime = videoInfoParam.duration / 1000.f - oftTransitionTime;
        // Inputs 0 and 1 are the background and the watermark; the user video enters only through
        // movie and amovie sources inside the graph, not through -i.
        List<String> cmd = new ArrayList<>(Arrays.asList("-y", "-i", bgVideoInfoParam.path, "-i", watermarkInfoParam.path, "-filter_complex"));
        StringBuilder filter = new StringBuilder();

        // Graph: scale the watermark to width:height, overlay it on the background at x:y, then
        // fade that in (the appends join into fade=in:s=0:d=0.5). Next it loads the user video and
        // audio, fades the user video out at its end, and concats the faded user clip before the
        // watermarked background into [outv]. Audio is mapped only from [a4], the user audio.
        filter.append("[1:v]")
                .append(" scale=")
                .append(watermarkInfoParam.width)
                .append(":")
                .append(watermarkInfoParam.height)
                .append("[v1];")
                .append(" [0:v] [v1] overlay=")
                .append(watermarkInfoParam.x)
                .append(":")
                .append(watermarkInfoParam.y)
                .append("[v2];")
                .append("[v2]")
                .append(" fade=i")
                .append("n:")
                .append("s=0:")
                .append("d=0.5")
                .append(" [v3] ;")
                .append("movie=")
                .append(useVideoInfoParam.path)
                .append("[v4];")
                .append("amovie=")
                .append(useVideoInfoParam.path)
                .append("[a4];")
                .append("[v4]fade=out:")
                .append("st=")
                .append(tailFadeOutStartTime)
                .append(":")
                .append("d=")
                .append(oftTransitionTime)
                .append(" [v5];")
                .append(" [v5] [v3] concat [outv]");
        cmd.add(filter.toString());
        cmd.addAll(Arrays.asList("-map", "[outv]", "-map", "[a4]"));


        // getVideoInfo passes bitrate/1000 to setRotation; a positive rotation here is emitted as
        // -b in kb/s, for example 2000 gives -b 2000k, and 0 omits the option.
        if (videoInfoParam.rotation > 0) {
            cmd.add("-b");
            cmd.add(videoInfoParam.rotation + "k");
        }

        cmd.addAll(Arrays.asList("-vcodec", "libopenh264", outPutFile));
        return cmd;
    }


    /**
     * Pads the background to its own width:height as [f0], then overlays each list entry in turn,
     * input i+1 onto the previous layer, labelling the intermediate results [f1], [f2] and so on.
     * The last overlay is unlabelled and gets a one-second fade-in appended. With one watermark at
     * 10,20 the graph is [0:v]pad=W:H[f0];[f0][1:v]overlay=10:20,fade=type=in:st=0:d=1. The list
     * is expected to be non-empty, since the fade attaches to the last overlay.
     */
    public static List<String> buildWatermarkOverlayCommand(VideoAssemblyParam bgVideoInfoParam,
                                                      List<VideoAssemblyParam> videoAssemblyParamList,
                                                      String outPutFile) {
        List<String> cmd = new ArrayList<>();
        StringBuffer other = new StringBuffer();
        //输入流
        //输入底图
        cmd.add("-i");
        cmd.add(bgVideoInfoParam.path);
        //输入流
        other.append("[0:v]pad=").append(bgVideoInfoParam.width).append(":").append(bgVideoInfoParam.height).append("[f").append(0).append("]").append(";");

        //输入水印
        int size = videoAssemblyParamList.size();
        int underLayerIndex = 0;
        for (int i = 0; i < size; i++) {
            VideoAssemblyParam inputInfo = videoAssemblyParamList.get(i);
            cmd.add("-i");
            cmd.add(inputInfo.path);
            other.append("[f").append(underLayerIndex).append("]");
            other.append("[");
            underLayerIndex += 1;
            other.append(underLayerIndex).append(":v]").append("overlay=");
            other.append(inputInfo.x).append(":").append(inputInfo.y);
            if (i < size - 1) {
                other.append("[f").append(underLayerIndex).append("]").append(";");
            }
        }

        other.append(",fade=type=in").append(":st=").append("0").append(":d=").append(1);

        cmd.add("-filter_complex");
        cmd.add(other.toString());
        cmd.addAll(Arrays.asList("-vcodec", "libopenh264", outPutFile, "-y"));
        return cmd;
    }

    /**
     * Reads width, height, duration in milliseconds and bitrate in bits per second through
     * MediaMetadataRetriever, treating missing values as 0. Returns them in a new
     * VideoAssemblyParam, passing bitrate/1000 to setRotation. Any failure, such as a bad path or
     * non-numeric metadata, is rethrown unchecked through sneakyThrow.
     */
    public VideoAssemblyParam getVideoInfo(String videoPath) {
        try {
            long beforeTime = System.currentTimeMillis();
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            String widthString;
            String heightString;
            String durationString;
            String bitRateString;
            try {
                mediaMetadataRetriever.setDataSource(videoPath);
                widthString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

                heightString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                durationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                bitRateString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            } finally {
                // Runs even when setDataSource throws, so the retriever is always released.
                mediaMetadataRetriever.release();
            }

            int width = Integer.valueOf(TextUtils.isEmpty(widthString) ? "0" : widthString);
            int height = Integer.valueOf(TextUtils.isEmpty(heightString) ? "0" : heightString);
            int duration = Integer.valueOf(TextUtils.isEmpty(durationString) ? "0" : durationString);
            int biteRate = Integer.valueOf(TextUtils.isEmpty(bitRateString) ? "0" : bitRateString);

            long finishTime = System.currentTimeMillis();
            LogUtils.verbose("getVideoInfo", "width-height: " + width + "-" + height + "; duration: " + duration + "; costTime: " + (finishTime - beforeTime) + "; biteRate: " + biteRate);
            return new VideoAssemblyParam().
                    setSize(width, height).
                    setDuration(duration).
                    setRotation(biteRate / 1000);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 组建通用pic到视频的参数
     */
    private List<String> buildScaleCommand(String inPutPic, String outPutVideo, int width, int height) {
        //输入
        List<String> cmdStr = new ArrayList<>(Arrays.asList("-i", inPutPic));

        // Re-encodes the input to exactly width by height with libopenh264; buildWatermarkVideo
        // uses this to write scale_watermark.mp4.
        cmdStr.addAll(Arrays.asList("-filter_complex", "scale=" + width + ":" + height, "-vcodec", "libopenh264", outPutVideo, "-y"));
        return cmdStr;
    }

    /**
     * 从视频中抽出视频流
     */
    private List<String> buildVideoOnlyCommand(String inPutVideo, String outPutVideo) {
        // Drops audio (-an), forces 25 fps output and re-encodes with libopenh264. The -b option
        // follows the same rule as in buildWatermarkFilterCommand, and exceptions from
        // getVideoInfo propagate unchecked.
        VideoAssemblyParam videoInfoParam = getVideoInfo(inPutVideo);
        List<String> cmd = new ArrayList<>();

        //输入
        cmd.addAll(Arrays.asList("-y", "-i", inPutVideo, "-an", "-r", "25"));

        //影响视频码率
        if (videoInfoParam.rotation > 0) {
            cmd.add("-b");
            cmd.add(videoInfoParam.rotation + "k");
        }

        cmd.addAll(Arrays.asList("-vcodec", "libopenh264", outPutVideo));
        return cmd;
    }


    /**
     * Copies the audio stream without re-encoding and drops video; the second argument receives
     * the audio file path, such as user_single_audio.aac from buildWatermarkVideo.
     */
    private List<String> buildAudioExtractCommand(String inPutVideo, String outPutVideo) {
        //从视频中提取音频
        List<String> cmdAudioGetStr = Arrays.asList("-y", "-i", inPutVideo, "-acodec", "copy", "-vn", outPutVideo);
        return cmdAudioGetStr;
    }


    /**
     * The second path supplies the audio, and buildWatermarkVideo passes the extracted .aac here;
     * both streams are copied.
     */
    private List<String> buildMuxCommand(String videoInputPath, String videoOutputPath, String output) {
        return Arrays.asList("-y", "-i", videoInputPath, "-i", videoOutputPath, "-acodec", "copy", "-vcodec", "copy", output);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Filled by getMediaInfo's callback, which assigns only duration, startTime, bitrate,
     * videoBitrate, fps, rotation and hasAudio; every other field keeps its -1 default. Being a
     * non-static inner class, each instance belongs to an FFmpegUtils object.
     */
    public class MediaInfo {
        public int width = -1;
        public int height = -1;
        /**
         * Raw text after 'Duration:', such as 00:00:16.00; it is not converted to a number.
         */
        public String duration;
        /**
         * Overall bitrate in kb/s, rounded; -1 when the Duration line gives none.
         */
        public int bitrate = -1;
        public String startTime;
        public int videoBitrate = -1;
        /**
         * Frames per second rounded to an int; 0 when no fps value was parsed.
         */
        public int fps;
        /**
         * Set only from a metadata line that starts with a non-zero digit; otherwise it stays 0.
         */
        public int rotation = 0;
        public boolean hasAudio = false;
        public int frameCount = -1;
        public int videoX = -1;
        public int videoY = -1;
    }


}
