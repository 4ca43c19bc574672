/*
 * Loads pitch data from a file decrypted with CryptoUtil.decryptSecondary and parsed by Gson into
 * rows of integers. getNotes then turns these rows into PitchNote objects, dividing start and end
 * by 1000 and multiplying pitch by 100. fromFile returns null on empty decrypted text or malformed
 * JSON.
 */
package com.lorrenia.quasato.general.recorder.performance;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.quasato.general.crypto.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

public class PitchData {

    private static final String TAG = PitchData.class.getSimpleName();

    @SerializedName("data")
    private List<List<Integer>> rows;

    private static Gson gson = new Gson();

    public static PitchData fromFile(String pitchPath) {
        String content = FileUtils.readFile(pitchPath);
        String decryptStr = CryptoUtil.decryptSecondary(content);
        if (!TextUtils.isEmpty(decryptStr)) {
            try {
                return fromJson(decryptStr);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "parse error", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Unlike fromFile, this lets JsonSyntaxException reach the caller.
     */
    public static PitchData fromJson(String json) {
        return gson.fromJson(json, PitchData.class);
    }

    public List<PitchNote> getNotes() {
        List<PitchNote> notes = new ArrayList<>();
        if (rows == null) return notes;
        for (List<Integer> row : rows) {
            // Only rows of exactly three values (start, end, pitch) are used; other rows are
            // skipped. Example: [1500, 2250, 60] gives 1.5, 2.25 and 6000.
            if (row.size() != 3) continue;
            PitchNote pitchNote = new PitchNote();
            pitchNote.setStartTime(row.get(0) / 1000.0f);
            pitchNote.setEndTime(row.get(1) / 1000.0f);
            pitchNote.setPitch(row.get(2) * 100);//放大100x
            notes.add(pitchNote);
        }
        return notes;
    }

}
