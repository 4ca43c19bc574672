/*
 * Builds a request body that lists the parts of a multipart upload, each as an etag plus a part
 * number, in ascending part order. The two-argument constructor copies the upload id and user id
 * from an UploadRecord. It then sorts the record's part-state map numerically by key through
 * sortByKey and turns each entry into a PartsEntity. The no-argument constructor leaves all fields
 * unset.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.quasato.publish.upload2.UploadRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MuiltiPartFileUploadRequest {
    /**
     * Candidate values for type; nothing in this class checks that type holds one of them.
     */
    public static final int TYPE_VOICE = 0;
    public static final int TYPE_RECORD = 1;
    private String upload_id;
    private String recording_id;
    private int type;
    private List<PartsEntity> parts;

    public MuiltiPartFileUploadRequest() {
    }

    public MuiltiPartFileUploadRequest(UploadRecord uploadRecord, int type) {
        this.upload_id = uploadRecord.getUploadId();
        this.recording_id = uploadRecord.getUserId();
        this.type = type;
        this.parts = new ArrayList<>();

        // Requires at least one part state: for a null or empty map sortByKey returns null, and
        // the keySet call below would then throw.
        Map<String, UploadRecord.PartState> sortmap = sortByKey(uploadRecord.getPartStates());
        for (String idx : sortmap.keySet()) {
            // Each key must be a decimal integer string or parseInt throws; keys "10", "2", "1"
            // yield parts numbered 1, 2, 10 in that order.
            parts.add(new PartsEntity(sortmap.get(idx).getEtag(), Integer.parseInt(idx)));
        }
    }

    /**
     * 将map 按照part num 排序
     *
     * @param map 待排序的map
     */
    private Map<String, UploadRecord.PartState> sortByKey(Map<String, UploadRecord.PartState> map) {
        // Null and empty input both return null, not an empty map.
        if (map == null || map.isEmpty()) {
            return null;
        }
        // Keys are compared as part numbers, so "2" sorts before "10".
        Map<String, UploadRecord.PartState> sortMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {
                return Integer.compare(Integer.parseInt(str1), Integer.parseInt(str2));
            }
        });
        // putAll passes every key through the comparator, so a non-numeric key throws here, and
        // keys that parse to one number, such as "1" and "01", collapse into a single entry.
        sortMap.putAll(map);
        return sortMap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpload_id() {
        return upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }

    public String getRecording_id() {
        return recording_id;
    }

    public void setRecording_id(String recording_id) {
        this.recording_id = recording_id;
    }

    public List<PartsEntity> getParts() {
        return parts;
    }

    public void setParts(List<PartsEntity> parts) {
        this.parts = parts;
    }

    public static class PartsEntity {
        private String etag;
        private int part_number;

        public PartsEntity() {
        }

        public PartsEntity(String etag, int part_number) {
            this.etag = etag;
            this.part_number = part_number;
        }

        public String getEtag() {
            return etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }

        public int getPart_number() {
            return part_number;
        }

        public void setPart_number(int part_number) {
            this.part_number = part_number;
        }
    }
}
