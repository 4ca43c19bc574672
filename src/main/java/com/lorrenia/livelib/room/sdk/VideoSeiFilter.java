/*
 * Embeds JSON state from registered SeiMessages into encoded video as H.264 SEI NAL units, and
 * reads such state back. Senders register one message per type with addSeiMessage; any change sets
 * the dirty flag through onChanged, and injectSei appends a NAL unit after the frame data either
 * when the caller reports syncOk or once per change. On the receiving side, parseSei pulls the
 * JSON out of a type 5 SEI payload and parsePacket turns it into typed entries. The payload is a
 * 16-byte UUID chosen by variant, followed by the JSON text.
 */
package com.lorrenia.livelib.room.sdk;

import com.alibaba.fastjson.JSONException;
import com.lorrenia.log.AppLogger;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoSeiFilter implements SeiMessage.Listener {
    public enum SeiVariant { TTT, SM }

    private static final byte[] uuidTtt = {0x3C, (byte) 0xA3, (byte) 0xDE, 0x19, (byte) 0xB6, 0x18, 0x49, (byte) 0xDC,
            (byte) 0xAA, 0x33, (byte) 0xA5, (byte) 0xFE, (byte) 0x8F, (byte) 0xD2, (byte) 0xFD, 0x5E};
    private static final byte[] uuidSm = {0x3C, (byte) 0xA3, (byte) 0xDE, 0x19, (byte) 0xB6, 0x18, 0x49, (byte) 0xDC,
            (byte) 0xAA, 0x33, (byte) 0xA5, (byte) 0xFE, (byte) 0x8F, (byte) 0xD2, 0x53, 0x4D};

    private SeiVariant variant;
    /**
     * onChanged sets this without taking this object's lock. LyricSeiMessage calls onChanged while
     * holding its own lock, and buildJson holds this lock while taking each message's lock, so
     * locking in onChanged could deadlock.
     */
    private AtomicBoolean dirty = new AtomicBoolean(false);
    private boolean enabled = true;
    /**
     * One message per type; adding another message of the same type replaces the map entry.
     */
    private HashMap<Integer, SeiMessage> messages = new HashMap<>();
    private String uid;

    public VideoSeiFilter(SeiVariant variant, String uid) {
        this.variant = variant;
        this.uid = uid;
    }

    public synchronized void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            AppLogger.log("LiveStreamVideoSeiFilter", "enable:" + enabled);
        }
    }

    public synchronized void addSeiMessage(SeiMessage msg) {
        messages.put(msg.getType(), msg);
        msg.setListener(this);
    }

    public static byte[] prependUuid(SeiVariant variant, byte[] json) {
        // Any variant other than TTT, including null, uses the SM UUID. The output is the 16 UUID
        // bytes followed by the JSON bytes.
        byte[] uuid = variant == SeiVariant.TTT ? uuidTtt : uuidSm;

        byte[] prefix = new byte[uuid.length + json.length];
        System.arraycopy(uuid, 0, prefix, 0, uuid.length);
        System.arraycopy(json, 0, prefix, uuid.length, json.length);
        return prefix;
    }

    /**
     * Type 1 messages are merged into the top-level object, type key included, and every other
     * active type goes into the data array. For one active lyric message the result is
     * {"data":[{"song":..,"act":0,"pos":..,"type":2}],"time":..,"uid":..}. With no active message
     * the empty string is returned, without time or uid.
     */
    public String buildJson() {
        com.alibaba.fastjson.JSONObject json_ob = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONArray json_data = new com.alibaba.fastjson.JSONArray();

        synchronized (this) {
            for (SeiMessage msg : messages.values()) {
                if (!msg.isActive()) continue;

                com.alibaba.fastjson.JSONObject json = msg.toJson();
                json.put("type", msg.getType());
                if (msg.getType() == 1) {
                    json_ob.putAll(json);
                } else {
                    json_data.add(json);
                }
            }
            if (!json_data.isEmpty()) {
                json_ob.put("data", json_data);
            }
        }

        if (!json_ob.isEmpty()) {
            json_ob.put("time", System.nanoTime() / 1000000);
            json_ob.put("uid", uid);
            return json_ob.toString();
        } else {
            return "";
        }
    }

    public byte[] injectSei(int offset, byte[] data, int stop, boolean syncOk, long ts) {
        String json;
        synchronized (this) {
            if (!enabled) return data;
            if (syncOk) {
                dirty.set(false);
            } else {
                // Without syncOk a frame gets SEI only if a change happened since the last
                // injection; compareAndSet clears the flag, so one change yields one injection.
                if (!dirty.compareAndSet(true, false)) return data;
            }
            json = buildJson();
            if (json.isEmpty()) return data;
        }

        byte[] prefix = buildNalUnit(5, variant, json.getBytes());
        // The result holds offset zero bytes, then the first stop bytes of data, then the NAL
        // unit.
        byte[] combine = new byte[offset + stop + prefix.length];
        System.arraycopy(data, 0, combine, offset, stop);
        System.arraycopy(prefix, 0, combine, offset + stop, prefix.length);
        return combine;
    }

    @Override
    public void onChanged(SeiMessage msg) {
        dirty.set(true);
    }

    public static com.alibaba.fastjson.JSONObject parseSei(int type, byte[] sei) {
        // Only SEI payload type 5 is parsed; any other type returns null.
        if (type == 5) {
            if (sei.length < uuidTtt.length) {
                AppLogger.log("LiveStreamVideoSeiFilter", "parse too short, length:" + sei.length);
                return null;
            }
            byte[] uuid = new byte[uuidTtt.length];
            int i = sei.length - uuidTtt.length;
            System.arraycopy(sei, 0, uuid, 0, uuidTtt.length);
            int offset = 16;
            if (Arrays.equals(uuid, uuidTtt)) {
                // For the TTT UUID the JSON starts at byte 34 and its length is the big-endian
                // 16-bit value in bytes 32 and 33: bytes 0x01 0x2C give 300, accepted only if the
                // payload holds at least 334 bytes. For the SM UUID the JSON is everything after
                // the 16-byte UUID, so an SM payload of exactly 16 bytes gives length 0 and
                // returns null.
                offset = 34;
                if (offset > sei.length) {
                    AppLogger.log("LiveStreamVideoSeiFilter", "parse too short, length:" + sei.length);
                    return null;
                }
                i = ((sei[32] & 0xff) << 8) + (sei[33] & 0xff);
            } else if (!Arrays.equals(uuid, uuidSm)) {
                AppLogger.log("LiveStreamVideoSeiFilter", "parse unknown uuid");
                return null;
            }
            if ((offset + i <= sei.length) && (i > 0)) {
                try {
                    // Decodes with the platform default charset, the same one getBytes uses in
                    // injectSei; JSON that fastjson rejects with JSONException yields null.
                    return com.alibaba.fastjson.JSONObject.parseObject(new String(sei, offset, i));
                } catch (JSONException err) {
                    AppLogger.log("LiveStreamVideoSeiFilter", "parse error:" + err.getMessage());
                    return null;
                }
            }
            AppLogger.log("LiveStreamVideoSeiFilter", "parse error" + " json_len:" + i + ",length:" + sei.length);
        }

        return null;
    }

    public static class SeiPacket {
        public String uid;
        public long time;
        public List<Map.Entry<Integer, Object>> entries = new ArrayList<>();
    }

    /**
     * Lyric entries are added in data-array order, and a background-flag entry, if any, comes
     * last. A missing time reads as 0 through getLongValue.
     */
    public static SeiPacket parsePacket(com.alibaba.fastjson.JSONObject json) {
        if (json == null) return null;

        SeiPacket packet = new SeiPacket();
        packet.uid = json.getString("uid");
        packet.time = json.getLongValue("time");

        com.alibaba.fastjson.JSONArray json_ob = json.getJSONArray("data");
        if (json_ob != null) {
            ListIterator<Object> iterator = json_ob.listIterator();
            while (iterator.hasNext()) {
                com.alibaba.fastjson.JSONObject data = (com.alibaba.fastjson.JSONObject) iterator.next();
                if (data == null) continue;

                int type = data.getIntValue("type");
                if (type == 2) {
                    LyricSeiMessage lyric = new LyricSeiMessage();
                    // The LyricSeiMessage instance is used only to call parseSongState; an entry
                    // is kept only when the song state is complete and the packet has a uid.
                    LyricSeiMessage.SongState state = lyric.parseSongState(data);
                    if (state != null && packet.uid != null) {
                        Map.Entry<Integer, Object> entry = new AbstractMap.SimpleEntry<>(type, state);
                        packet.entries.add(entry);
                    }
                }
            }
        }

        // A root type of 1 comes from a type 1 message that buildJson merged into the top level.
        int type = json.getIntValue("type");
        if (type == 1) {
            SeiBackgroundState bgState = new SeiBackgroundState();
            Boolean backFlag = bgState.readBackFlag(json);
            if (backFlag != null) {
                Map.Entry<Integer, Object> entry = new AbstractMap.SimpleEntry<>(type, backFlag);
                packet.entries.add(entry);
            }
        }

        return packet;
    }

    private byte[] buildNalUnit(int tag, SeiVariant variant, byte[] content) {
        byte[] prefix = prependUuid(variant, content);

        // Size: 5 header bytes, ff-run coded type and size, the payload, and one trailing byte.
        // For tag 5 and a 300-byte payload (UUID plus 284 JSON bytes) that is 5 + 1 + 2 + 300 + 1
        // = 309 bytes.
        byte[] nal = new byte[0x5 +
                (tag / 0xff) + 1 +
                (prefix.length / 0xff) + 1 +
                prefix.length + 1];
        // The 00 00 00 01 start code, followed by header byte 6, which marks the NAL unit as SEI.
        nal[0] = 0;
        nal[1] = 0;
        nal[2] = 0;
        nal[3] = 1;
        nal[4] = 6; //nal_unit_type

        int offset = 0x5;

        //payload type
        for (int i = 0; i < tag / 0xff; ++i) {
            //1111_1111
            nal[offset++] = (byte) 0xff;
        }
        nal[offset++] = (byte) (tag % 0xff);

        //payload size
        for (int i = 0; i < prefix.length / 0xff; ++i) {
            nal[offset++] = (byte) 0xff;
        }
        // Type and size use SEI ff-run coding, one 0xff per full 255 and then the remainder, so a
        // 300-byte payload size is written as 0xff, 0x2d (255 + 45).
        nal[offset++] = (byte) (prefix.length % 0xff);

        System.arraycopy(prefix, 0, nal, offset, prefix.length);
        offset += prefix.length;

        nal[offset] = (byte) 0x80; //rbsp trailing bits

        return nal;
    }
}
