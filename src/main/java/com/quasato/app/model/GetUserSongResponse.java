package com.quasato.app.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.general.recorder.performance.PitchData;
import com.lorrenia.quasato.general.recorder.performance.PitchNote;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A song's sing data as the song API returns it: the lyric, guide vocal, instrumental, pitch
 * (midi) file, correction lyric and dictionary to download, the names they are saved under in the
 * download folder, and the decoded and resampled copies made from the audio once it is processed.
 * The whole object is kept as JSON in the song cache (toJsonString / fromJsonString).
 */
public class GetUserSongResponse {
    private static final Gson GSON = new Gson();

    @SerializedName("songId")
    private String songId;
    @SerializedName("lyric_url")
    private String lyric_url;
    @SerializedName("lyric_size")
    private long lyric_size;
    @SerializedName("guide_vocal")
    private Guide guide_vocal;
    @SerializedName("instrumental")
    private Instrumental instrumental;
    @SerializedName("midi_info")
    private MidiInfo midi_info;
    @SerializedName("recommend_bit_rate")
    private int recommend_bit_rate;
    @SerializedName("key_changes")
    private List<KeyChangesArray> key_changes;
    @SerializedName("noise_reduction_enable")
    private boolean noiseReductionEnable;
    @SerializedName("distortion_tool_enable")
    private boolean distortionToolEnable;
    @SerializedName("correctionLyricUrl")
    public String correctionLyricUrl;
    @SerializedName("correctionLyricFileByteSize")
    public long correctionLyricFileByteSize;
    @SerializedName("dictBinUrl")
    public String dictBinUrl;
    @SerializedName("dictBinFileByteSize")
    public long dictBinFileByteSize;
    @SerializedName("chorusRuleId")
    public long chorusRuleId;
    @SerializedName("playerList")
    public List<Integer> playerList;

    @SerializedName("decodedInstrumentalPath")
    private String decodedInstrumentalPath;
    @SerializedName("resampledInstrumentalPath")
    private String resampledInstrumentalPath;
    @SerializedName("decodedVocalPath")
    private String decodedVocalPath;
    @SerializedName("resampledVocalPath")
    private String resampledVocalPath;

    public static GetUserSongResponse fromJsonString(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, GetUserSongResponse.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String toJsonString() {
        return GSON.toJson(this);
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getLyric_url() {
        return lyric_url;
    }

    public long getLyric_size() {
        return lyric_size;
    }

    public Guide getGuide_vocal() {
        return guide_vocal;
    }

    public Instrumental getInstrumental() {
        return instrumental;
    }

    public MidiInfo getMidi_info() {
        return midi_info;
    }

    public int getRecommend_bit_rate() {
        return recommend_bit_rate;
    }

    public boolean isNoiseReductionEnable() {
        return noiseReductionEnable;
    }

    public boolean isDistortionToolEnable() {
        return distortionToolEnable;
    }

    public ArrayList<SMKeyChange> getSMKeyChanges() {
        ArrayList<SMKeyChange> changes = new ArrayList<>();
        if (key_changes == null) return changes;
        for (KeyChangesArray change : key_changes) {
            changes.add(new SMKeyChange(change.getKey(), change.getScale(), (float) change.getTime()));
        }
        return changes;
    }

    // Names in the download folder: the song id, the part, and the last segment of its url, so
    // a new file on the server gets a new name. Empty when there is no url.

    private String fileName(String part, String url) {
        if (TextUtils.isEmpty(url)) return "";
        String last = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(last) ? "" : songId + "_" + part + "_" + last;
    }

    public String getLyrics_FileName() {
        return fileName("lyric", lyric_url);
    }

    public String getGuide_vocal_FileName() {
        return fileName("guide", guide_vocal == null ? null : guide_vocal.getUrl());
    }

    public String getInstrumental_FileName() {
        return fileName("instrumental", instrumental == null ? null : instrumental.getUrl());
    }

    public String getMidi_FileName() {
        return fileName("midi", midi_info == null ? null : midi_info.getUrl());
    }

    public String getCorrectionLyricFileName() {
        return fileName("correction", correctionLyricUrl);
    }

    public String getDictBinFileName() {
        return fileName("dict", dictBinUrl);
    }

    private static String pathOf(Context context, String name) {
        return TextUtils.isEmpty(name) ? "" : StorageUtils.getDownloadPath(context) + File.separator + name;
    }

    /**
     * The processed copies AudioFileProcessor writes beside a file: its name without the
     * extension plus "_decoded.wav" or "_resample.wav".
     */
    private static String processedPathOf(Context context, String name, String suffix) {
        if (TextUtils.isEmpty(name)) return "";
        int dot = name.lastIndexOf('.');
        return pathOf(context, (dot > 0 ? name.substring(0, dot) : name) + suffix);
    }

    /**
     * Empty when the lyric file is missing or its size differs from lyric_size.
     */
    public String getLyricPath(Context context) {
        String path = pathOf(context, getLyrics_FileName());
        if (!FileUtils.exists(path)) return "";
        if (lyric_size > 0 && FileUtils.getFileLength(path) != lyric_size) return "";
        return path;
    }

    public String getVocalPath(Context context) {
        return pathOf(context, getGuide_vocal_FileName());
    }

    public String getInstrumentalPath(Context context) {
        return pathOf(context, getInstrumental_FileName());
    }

    public String getMidiPath(Context context) {
        return pathOf(context, getMidi_FileName());
    }

    public String getInstrumentalDecodePath(Context context) {
        return processedPathOf(context, getInstrumental_FileName(), "_decoded.wav");
    }

    public String getInstrumentalResamplePath(Context context) {
        return processedPathOf(context, getInstrumental_FileName(), "_resample.wav");
    }

    public String getVocalDecodePath(Context context) {
        return processedPathOf(context, getGuide_vocal_FileName(), "_decoded.wav");
    }

    public String getVocalResamplePath(Context context) {
        return processedPathOf(context, getGuide_vocal_FileName(), "_resample.wav");
    }

    public LyricInfo getLyricInfo(Context context) {
        return getLyricInfo(false, context);
    }

    /**
     * Parses the downloaded lyric; withLocalPath also records the file's path in the result.
     */
    public LyricInfo getLyricInfo(boolean withLocalPath, Context context) {
        String path = getLyricPath(context);
        if (TextUtils.isEmpty(path)) return null;
        LyricInfo info = LyricInfo.fromFile(path);
        if (info != null && withLocalPath) info.localPath = path;
        return info;
    }

    public List<PitchNote> getNotes(Context context) {
        PitchData data = PitchData.fromFile(getMidiPath(context));
        return data == null ? null : data.getNotes();
    }

    public void deleteLyricFile(Context context) {
        FileUtils.deleteFile(pathOf(context, getLyrics_FileName()));
    }

    public void deleteVocalFile(Context context) {
        FileUtils.deleteFile(getVocalPath(context));
    }

    public void deleteInstrumentalFile(Context context) {
        FileUtils.deleteFile(getInstrumentalPath(context));
    }

    public void deleteDecryptFile(Context context, String fileName) {
        FileUtils.deleteFile(pathOf(context, fileName));
    }

    /**
     * Forgets the processed guide vocal, so playback goes on with the instrumental alone.
     */
    public void resetVocalPath() {
        decodedVocalPath = "";
        resampledVocalPath = "";
    }

    public String getDecodedInstrumentalPath() {
        return decodedInstrumentalPath;
    }

    public void setDecodedInstrumentalPath(String decodedInstrumentalPath) {
        this.decodedInstrumentalPath = decodedInstrumentalPath;
    }

    public String getResampledInstrumentalPath() {
        return resampledInstrumentalPath;
    }

    public void setResampledInstrumentalPath(String resampledInstrumentalPath) {
        this.resampledInstrumentalPath = resampledInstrumentalPath;
    }

    public String getDecodedVocalPath() {
        return decodedVocalPath;
    }

    public void setDecodedVocalPath(String decodedVocalPath) {
        this.decodedVocalPath = decodedVocalPath;
    }

    public String getResampledVocalPath() {
        return resampledVocalPath;
    }

    public void setResampledVocalPath(String resampledVocalPath) {
        this.resampledVocalPath = resampledVocalPath;
    }
}
