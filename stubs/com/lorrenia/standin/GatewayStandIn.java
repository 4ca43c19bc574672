package com.lorrenia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.RoomMessages;
import com.lorrenia.framework.smgateway.chat.UserModels;
import com.lorrenia.framework.smgateway.protocol.GatewayPacket;
import com.lorrenia.framework.smgateway.protocol.RequestProtocol;
import com.lorrenia.framework.smgateway.util.ChecksumUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's room gateway (no gateway host here): a local socket server speaking the
 * frames of framework.smgateway. It answers the login handshake, the heartbeat and the server
 * time, keeps the
 * members of each room (joined, left), relays room messages (chat text and common messages) to
 * the room's other members, and turns seat and song operations into the room's notice packets,
 * announced by a sync command and read back by the members' incremental sync; so is a gift sent in a
 * party room, whose starlight joins the room's stars that a join gives. It keeps each party
 * room's song queue as a plain server does: a song joins at the queue's end; the first in a queue with
 * no singer is told its turn (KTV notice, action 5); the singer's SINGING starts the song for the room
 * (action 2, with its stream info), its FINISH or give-up ends it (actions 3, 6), as the owner's kick
 * does (7), and the next is told; each change is announced to the room's members (a join, 0; a quit, 1).
 * A chorus song keeps the members who apply to it (action 8, as its item in the queue holds them) and the
 * partner its singer picks among them, which the singer's own apply names (action 9, which tells the partner);
 * the partner's withdrawal (its quit) leaves it with no partner, told as an applicant's (action 8).
 * It keeps the PKs between two lives: an invitation from one broadcaster's room goes to the other's, and the two
 * broadcasters' calls (accept, confirm, start, the round's end, the punishment's end) and the gifts
 * the API stand-in hands it go to both rooms as PK notices; it answers the PK's state to a room that
 * asks. Any other request is answered with success and an empty body.
 */
public class GatewayStandIn {

    private static final int MAGIC = 1470577171;
    private static final int LOGIN = 0x1000102, HEARTBEAT = 16777473, JOIN = 33554689, LEAVE = 33554690, MESSAGE = 33554697,
            USERS = 33554705, SERVER_TIME = 33554711, SYNC = 33554945, SYNC_NOTIFY = 33554946, CALL = 33554709, PK_STATE = 33554710;
    /** A PK's round and its punishment, in seconds (chosen: no server names them). */
    public static final long PK_SECONDS = 300, PUNISH_SECONDS = 60;

    private final ServerSocket server;
    private final Map<String, List<Member>> rooms = new ConcurrentHashMap<>();
    /** Each room's notice packets (SeatProtos.Payload bytes), their version being their index + 1. */
    private final Map<String, List<byte[]>> notices = new ConcurrentHashMap<>();
    /** Each party room's stars: the starlight of the gifts sent in it, which a join gives. */
    private final Map<String, Long> stars = new ConcurrentHashMap<>();
    /** Each room's taken seats: seat id to the uid of the member on it. */
    private final Map<String, Map<Integer, Long>> seats = new ConcurrentHashMap<>();
    /** Each room's seat states that are not normal: seat id to 1 (muted) or 2 (closed). */
    private final Map<String, Map<Integer, Integer>> seatStates = new ConcurrentHashMap<>();
    private static final List<Integer> SEATS = List.of(100, 101, 102, 103, 104, 201, 202, 203, 204);
    /** Each party room's owner (its creator) as the API holds it, whose member info carries the Founder role. */
    public java.util.function.LongUnaryOperator roomOwners = rid -> 0;
    /** The HTTP side of the gateway that a join hands out (the room's member list): StandInServers gives the API stand-in's. */
    public String httpGateway = "";
    /** Each party room's mode (0 singing, 1 multi-voice) as the API holds it: StandInServers hands over the API stand-in's. */
    public java.util.function.LongToIntFunction roomModes = rid -> 0;
    /** Each party room's songs: the waiting ones in order, then the one on stage (the singer), if any. */
    private final Map<String, List<Song>> queues = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicLong singings = new java.util.concurrent.atomic.AtomicLong();

    /** A song in a room's queue, or on its stage: who sings what, and its status (0 told, 1 singing); a chorus's applicants and partner. */
    private static class Song {
        long uid, songId, singingId, startedAt, chorusUid;
        final java.util.Set<Long> applies = ConcurrentHashMap.newKeySet();
        String nick, name, streamInfo = "";
        int duration, singWay, singPart, status;
        boolean onStage;
    }
    /** The PKs by id, from the invitation to their end. */
    private final Map<String, Pk> pks = new ConcurrentHashMap<>();

    public GatewayStandIn() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "gateway-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Member member = new Member(server.accept());
                Thread reader = new Thread(member::readLoop, "gateway-member");
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private class Member {
        final Socket socket;
        final DataOutputStream out;
        long uid;
        String nick = "";
        int roomType;
        long roomId;
        String room;

        Member(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        void readLoop() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    if (in.readInt() != MAGIC) {
                        continue;
                    }
                    in.readInt();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    RequestProtocol request = new RequestProtocol().decode(payload);
                    uid = request.uid;
                    byte[] body = GatewayPacket.createEmpty().decode(request.messageBody).body;
                    write(2, request.methodId, request.sequence, handle(request.methodId, body));
                }
            } catch (Exception closed) {
                leave();
            }
        }

        byte[] handle(int method, byte[] body) throws IOException {
            switch (method) {
                case LOGIN:
                    return proto(1, UUID.randomUUID().toString());
                case JOIN: {
                    CharMessages.AccountRecord join = CharMessages.AccountRecord.parseFrom(body);
                    leave();
                    roomType = join.getHeader().getRoomType();
                    roomId = join.getSeq();
                    nick = join.getAvatar();
                    room = roomType + ":" + roomId;
                    List<Member> members = rooms.computeIfAbsent(room, k -> new CopyOnWriteArrayList<>());
                    members.add(this);
                    relay(roomEvent(5, proto(1, 0, 2, user())), 0);
                    return proto(2, room, 3, stars.getOrDefault(room, 0L), 4, roomModes.applyAsInt(roomId), 5, members.size(), 8, user(), 9, httpGateway);
                }
                case LEAVE:
                    leave();
                    return new byte[0];
                case 33554708: // the stream info of the room it names: its mode
                    return proto(4, roomModes.applyAsInt(CharProto.TimedInfo.parseFrom(body).getTimestamp()));
                case SERVER_TIME:
                    long now = System.currentTimeMillis();
                    return proto(2, now / 1000, 3, now);
                case MESSAGE: {
                    CharMessages.SendMessageRequest message = CharMessages.SendMessageRequest.parseFrom(body);
                    relay(proto(1, proto(1, roomType), 2, roomId, 3, uid, 4, message.getRemark(), 5, message.getDetail().toByteArray()),
                            message.getSequence());
                    return new byte[0];
                }
                case USERS: {
                    List<Object> fields = new ArrayList<>();
                    for (Member member : members()) {
                        fields.add(5);
                        fields.add(member.user());
                    }
                    fields.add(2);
                    fields.add((long) members().size());
                    return proto(fields.toArray());
                }
                case SYNC: {
                    CharMessages.Session sync = CharMessages.Session.parseFrom(body);
                    List<Object> fields = new ArrayList<>();
                    List<byte[]> log = room == null ? new ArrayList<>() : notices.getOrDefault(room, new ArrayList<>());
                    if (sync.getSource().equals("user_list_source")) {
                        // the member list, asked for on joining: one init packet of the room's members (SeatProtos.SeatList), each with its roles
                        List<Object> users = new ArrayList<>();
                        for (Member member : members()) {
                            users.add(1);
                            users.add(member.user());
                        }
                        users.addAll(List.of(3, members().size()));
                        fields.addAll(List.of(5, proto(1, 1, 2, "init", 3, proto(users.toArray()))));
                    } else {
                        for (int i = (int) sync.getVersion(); i < log.size(); i++) {
                            fields.add(5);
                            fields.add(log.get(i));
                        }
                    }
                    fields.addAll(java.util.Arrays.asList(2, sync.getVersion(), 3, sync.getSource(), 4, sync.getUuid()));
                    return proto(fields.toArray());
                }
                case 33555203: {
                    // the room's seats, the host's (100) and the guests' (101-104, 201-204), each with its member
                    List<Object> fields = new ArrayList<>();
                    Map<Integer, Long> taken = room == null ? new ConcurrentHashMap<>() : seats.getOrDefault(room, new ConcurrentHashMap<>());
                    for (int seat : SEATS) {
                        long holder = taken.getOrDefault(seat, 0L);
                        fields.add(2);
                        fields.add(proto(1, seat, 2, room == null ? 0 : seatStates.getOrDefault(room, Map.of()).getOrDefault(seat, 0), 3, holder, 5, nameOf(holder)));
                    }
                    return proto(fields.toArray());
                }
                case CALL: {
                    CharMessages.Token call = CharMessages.Token.parseFrom(body);
                    return pkCall(this, call.getSubtitle(), call.getMapMap());
                }
                case PK_STATE:
                    return pkState(CharMessages.ClientInfo.parseFrom(body).getTimestamp());
                case 33555201: {
                    CharProto.CharEnvelope seat = CharProto.CharEnvelope.parseFrom(body);
                    seatChange(1, seat.getCode(), seat.getMode());
                    return new byte[0];
                }
                case 33555202:
                    seatChange(2, CharProto.Header2.parseFrom(body).getCode(), uid);
                    return new byte[0];
                case 33555204: {
                    CharProto.Envelope2 pull = CharProto.Envelope2.parseFrom(body);
                    seatChange(4, pull.getCode(), pull.getOffset());
                    return new byte[0];
                }
                case 33555205:
                    seatChange(3, CharProto.Payload2.parseFrom(body).getSize(), uid);
                    return new byte[0];
                case 33555206: { // a seat's state: normal, muted or closed; closing it takes its member off
                    CharProto.NamedCodeCount state = CharProto.NamedCodeCount.parseFrom(body);
                    long holder = 0;
                    if (room != null) {
                        seatStates.computeIfAbsent(room, k -> new ConcurrentHashMap<>()).put(state.getCode(), state.getCount());
                        if (state.getCount() == 2) {
                            Long removed = seats.computeIfAbsent(room, k -> new ConcurrentHashMap<>()).remove(state.getCode());
                            holder = removed == null ? 0 : removed;
                        }
                    }
                    notice("room_seat_change", proto(1, 5, 2, state.getCode(), 3, uid, 4, holder, 6, nick, 7, nameOf(holder)));
                    return new byte[0];
                }
                case 33554692: { // join the queue: the song goes to its end
                    CharProto.CharDetail join = CharProto.CharDetail.parseFrom(body);
                    Song song = new Song();
                    song.uid = uid;
                    song.nick = nick;
                    song.songId = join.getTimestamp();
                    song.duration = join.getCount();
                    song.name = join.getContent();
                    song.singWay = join.getKind();
                    song.singPart = join.getLevel();
                    song.singingId = singings.incrementAndGet();
                    queue().add(song);
                    ktvNotice(0, proto(3, queued(song)));
                    nextSinger();
                    return new byte[0];
                }
                case 33554693: { // the queue, and the singer
                    List<Object> fields = new ArrayList<>();
                    for (Song song : queue()) {
                        fields.add(song.onStage ? 3 : 2);
                        fields.add(song.onStage ? singer(song) : queued(song));
                    }
                    return proto(fields.toArray());
                }
                case 33554694: { // quit the queue
                    RoomMessages.ClientInfo quit = CharProto.Payload.parseFrom(body).getDetail();
                    for (Song song : queue()) {
                        if (!song.onStage && song.uid == quit.getUid() && song.songId == quit.getSongId() && queue().remove(song)) {
                            ktvNotice(1, proto(3, queued(song)));
                        }
                    }
                    return new byte[0];
                }
                case 33554695: { // the singer's status: singing, finished or given up
                    CharProto.UpdateSingerStatusRequest update = CharProto.UpdateSingerStatusRequest.parseFrom(body);
                    Song song = onStage();
                    if (song != null && song.uid == uid && song.singingId == update.getSingingId()) {
                        if (update.getStatus() == 1) {
                            song.status = 1;
                            song.startedAt = System.currentTimeMillis();
                            song.streamInfo = "{\"apub\":\"kax://" + host() + ":" + port() + "/" + room + "/" + song.singingId + "\",\"aply\":\"kax://"
                                    + host() + ":" + port() + "/" + room + "/" + song.singingId + "\"}";
                            ktvNotice(2, proto(4, singer(song)));
                        } else {
                            endSong(song, update.getStatus() == 2 ? 3 : 6);
                        }
                    }
                    return new byte[0];
                }
                case 33554706: { // an apply (1) to the chorus song named, or its withdrawal (0, 2, an applicant's or the partner's); its own singer's apply names the partner
                    CharProto.Builder apply = CharProto.Builder.parseFrom(body);
                    for (Song song : queue()) {
                        if (song.singingId != apply.getEndTime() || song.singWay != 1) {
                            continue;
                        }
                        if (song.uid != uid) {
                            if (apply.getState() == 1) {
                                song.applies.add(uid);
                            } else {
                                song.applies.remove(uid);
                                song.chorusUid = song.chorusUid == uid ? 0 : song.chorusUid; // the partner's quit: no longer the partner
                            }
                            ktvNotice(8, song.onStage ? proto(4, singer(song)) : proto(3, queued(song)));
                        } else if (song.applies.contains(apply.getStartTime())) {
                            song.chorusUid = apply.getStartTime();
                            ktvNotice(9, proto(4, singer(song)));
                        }
                    }
                    return new byte[0];
                }
                case 33554704: { // the owner stops the singer
                    Song song = onStage();
                    if (song != null && song.singingId == CharProto.SessionMessage.parseFrom(body).getSequence()) {
                        endSong(song, 7);
                    }
                    return new byte[0];
                }
                case 33555208:
                    notice("room_seat_song", proto(1, 1, 2, uid, 3, proto(1, CharProto.NamedCodeMessage.parseFrom(body).getCode())));
                    return new byte[0];
                case 33555209:
                    notice("room_seat_song", proto(1, 2, 2, uid, 3, proto(4, CharProto.CountedPayload.parseFrom(body).getCount())));
                    return new byte[0];
                case 33555210:
                    notice("room_seat_song", proto(1, 3, 2, uid, 3, CharProto.TaggedPayload.parseFrom(body).getPayload().toByteArray()));
                    return new byte[0];
                default:
                    return new byte[0];
            }
        }

        List<Song> queue() {
            return room == null ? new ArrayList<>() : queues.computeIfAbsent(room, k -> new CopyOnWriteArrayList<>());
        }

        Song onStage() {
            return queue().stream().filter(song -> song.onStage).findFirst().orElse(null);
        }

        /** The first waiting song goes on stage when none is there, and its singer is told (action 5). */
        void nextSinger() throws IOException {
            synchronized (queue()) {
                if (onStage() != null || queue().isEmpty()) {
                    return;
                }
                queue().get(0).onStage = true;
            }
            ktvNotice(5, proto(4, singer(queue().get(0))));
        }

        void endSong(Song song, int action) throws IOException {
            queue().remove(song);
            ktvNotice(action, proto(4, singer(song)));
            nextSinger();
        }

        /** A queued song as RoomMessages.ClientInfo, and the one on stage as RoomMessages.Attachments. */
        byte[] queued(Song song) throws IOException {
            return proto(1, song.uid, 2, song.songId, 3, song.name, 4, song.duration, 5, song.singingId, 6, song.singWay, 7, chorus(song), 8, song.nick);
        }

        byte[] singer(Song song) throws IOException {
            return proto(1, song.uid, 2, song.songId, 3, song.name, 4, song.duration,
                    5, song.status == 1 ? System.currentTimeMillis() - song.startedAt : 0, 6, song.status, 7, song.singingId, 8, song.singWay,
                    9, chorus(song), 11, song.nick);
        }

        /** A song's RoomMessages.ChorusExtra: its applicants (each ready, status 1), its part, its partner and its stream. */
        byte[] chorus(Song song) throws IOException {
            List<Object> fields = new ArrayList<>(List.of(3, song.singPart, 4, song.chorusUid, 5, song.streamInfo, 6, nameOf(song.chorusUid)));
            for (long applicant : song.applies) {
                fields.addAll(List.of(1, proto(1, String.valueOf(applicant), 2, proto(3, 1))));
            }
            return proto(fields.toArray());
        }

        /** A KTV notice (the action and its GatewayMessages.TurntableStatus2 fields) to all the room's members. */
        void ktvNotice(int action, byte[] fields) throws IOException {
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            payload.write(proto(1, action));
            payload.write(fields);
            byte[] envelope = proto(1, proto(1, roomType), 2, roomId, 3, uid, 4, nick, 5, proto(1, 2, 2, payload.toByteArray()));
            for (Member member : members()) {
                member.write(3, MESSAGE, 0, envelope);
            }
        }

        /** A seat change as RoomNoticeIncrSyncer reads it: type, seat, operator, target, names. */
        void seatChange(int type, int seat, long target) throws IOException {
            if (room != null) {
                // a member holds one seat: leaving frees it, taking, changing or being pulled moves them
                Map<Integer, Long> taken = seats.computeIfAbsent(room, k -> new ConcurrentHashMap<>());
                long member = type == 4 ? target : uid;
                boolean off = type == 2 || !SEATS.contains(seat);
                for (Map.Entry<Integer, Long> held : taken.entrySet()) {
                    // pulled to no seat: off the one they hold, which the notice names
                    seat = type == 4 && off && held.getValue() == member ? held.getKey() : seat;
                }
                taken.values().remove(member);
                if (!off) {
                    taken.put(seat, member);
                }
            }
            notice("room_seat_change", proto(1, type, 2, seat, 3, uid, 4, target, 6, nick, 7, nameOf(target)));
        }

        void notice(String type, byte[] data) throws IOException {
            if (room != null) {
                GatewayStandIn.this.notice(room, roomType, roomId, type, data);
            }
        }

        /** A room notice (Envelope3) from this member: type 5 is the big-room user event. */
        byte[] roomEvent(int type, byte[] payload) throws IOException {
            return proto(1, proto(1, roomType), 2, roomId, 3, uid, 4, nick, 5, proto(1, type, 2, payload));
        }

        /** Sends an Envelope3 to the others in the room, or only to member `to` when it is set. */
        void relay(byte[] envelope, long to) throws IOException {
            for (Member member : members()) {
                if (member != this && (to == 0 || member.uid == to)) {
                    member.write(3, MESSAGE, 0, envelope);
                }
            }
        }

        void leave() {
            if (room == null) {
                return;
            }
            members().remove(this);
            try {
                relay(roomEvent(5, proto(1, 1, 2, user())), 0);
            } catch (IOException ignored) {
                // a member that cannot be written to is gone too
            }
            room = null;
        }

        List<Member> members() {
            return room == null ? new ArrayList<>() : rooms.getOrDefault(room, new ArrayList<>());
        }

        String nameOf(long target) {
            return room == null ? "" : nameIn(room, target);
        }

        byte[] user() throws IOException {
            return proto(1, uid, 3, roomOwners.applyAsLong(roomId) == uid ? 1 : 0, 4, nick);
        }

        /** One frame: code 2 answers request `sequence` with success, code 3 is a notice. */
        synchronized void write(int code, int method, int sequence, byte[] body) {
            GatewayPacket packet = GatewayPacket.createEmpty();
            packet.body = body;
            packet.bodyLength = body.length;
            byte[] message = packet.encode();
            ByteBuffer b = ByteBuffer.allocate(8 + 4 + (code == 2 ? 8 : 0) + 4 + message.length + 4);
            b.putLong(uid).putInt(method);
            if (code == 2) {
                b.putInt(sequence).putInt(0);
            }
            b.putInt(message.length).put(message);
            b.putInt((int) ChecksumUtil.checksum(b.array(), 0, b.capacity() - 4));
            try {
                out.writeInt(MAGIC);
                out.writeInt(code);
                out.writeInt(b.capacity());
                out.write(b.array());
                out.flush();
            } catch (IOException gone) {
                members().remove(this);
            }
        }
    }

    /** A room's notice packet, kept in its log and announced to its members, who read it by their incremental sync. */
    private void notice(String room, int roomType, long roomId, String type, byte[] data) throws IOException {
        List<byte[]> log = notices.computeIfAbsent(room, k -> new CopyOnWriteArrayList<>());
        long version;
        synchronized (log) {
            version = log.size() + 1;
            log.add(proto(1, version, 2, type, 3, data));
        }
        byte[] command = proto(1, proto(1, roomType), 2, "notice_source", 3, version, 4, roomId);
        for (Member member : rooms.getOrDefault(room, new ArrayList<>())) {
            member.write(3, SYNC_NOTIFY, 0, command);
        }
    }

    /**
     * A gift sent in a party room (the API stand-in's money/gift/sendgift of work type 2): its starlight
     * joins the room's stars, and its notice (send_gift, as IncrSyncRoomGift reads it: sender, receiver,
     * gift, count and their names in the room) goes to the room's members, the sender too.
     */
    public void roomGift(long roomId, long fromUid, long toUid, int giftId, int count, long starlight) throws IOException {
        String room = "0:" + roomId;
        stars.merge(room, starlight * count, Long::sum);
        notice(room, 0, roomId, "send_gift", proto(1, System.nanoTime(), 2, fromUid, 3, toUid, 4, giftId, 5, count,
                6, nameIn(room, fromUid), 7, nameIn(room, toUid)));
    }

    /** A party room's members (uid and nick), as the gateway's HTTP side lists them (the room's user list). */
    public List<JsonObject> roomUsers(long roomId) {
        List<JsonObject> users = new ArrayList<>();
        for (Member member : rooms.getOrDefault("0:" + roomId, new ArrayList<>())) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", member.uid);
            user.addProperty("nick", member.nick);
            users.add(user);
        }
        return users;
    }

    /** The nick of the user among the room's members, "" for one not in it. */
    private String nameIn(String room, long uid) {
        for (Member member : rooms.getOrDefault(room, new ArrayList<>())) {
            if (member.uid == uid) {
                return member.nick;
            }
        }
        return "";
    }

    /** A PK between two lives: the inviter's side ("from") and the invited broadcaster's ("to"). */
    private static class Pk {
        final String id = UUID.randomUUID().toString();
        int type;
        String status = "pk_status_invite";
        long fromRoom, fromUid, toRoom, toUid, fromStars, toStars, start, punish, stop;
        String fromNick, toNick;
        final java.util.Set<String> confirmed = ConcurrentHashMap.newKeySet(), started = ConcurrentHashMap.newKeySet();
        /** Each side's gifters (the sender's user, with its stars), by the side's live. */
        final Map<Long, Map<String, JsonObject>> gifters = new ConcurrentHashMap<>();

        boolean involves(long room) {
            return room == fromRoom || room == toRoom;
        }

        long winner() {
            return fromStars == toStars ? 0 : fromStars > toStars ? fromUid : toUid;
        }
    }

    /** A broadcaster's PK call: refused with the code the app knows (102012 expired, 102016 in a PK, 102017 invited before). */
    private byte[] pkCall(Member member, String api, Map<String, String> call) throws IOException {
        Pk pk = pks.get(String.valueOf(call.get("pkId")));
        switch (api) {
            case "live_pk_apply": {
                long from = Long.parseLong(call.get("fromRoomId")), to = Long.parseLong(call.get("toRoomId"));
                for (Pk other : pks.values()) {
                    if ((other.involves(from) || other.involves(to)) && !other.status.equals("pk_status_invite")) {
                        return refusal(102016);
                    }
                    if (other.fromRoom == from && other.toRoom == to) {
                        return refusal(102017);
                    }
                }
                pk = new Pk();
                pk.type = Integer.parseInt(call.get("pkType"));
                pk.fromRoom = from;
                pk.fromUid = Long.parseLong(call.get("fromUid"));
                pk.fromNick = member.nick;
                pk.toRoom = to;
                pk.toUid = Long.parseLong(call.get("toUid"));
                pk.toNick = nameIn("1:" + to, pk.toUid);
                pks.put(pk.id, pk);
                pkNotice(pk, 1, new JsonObject(), pk.toRoom);
                return new byte[0];
            }
            case "live_pk_accept":
                if (pk == null || !pk.status.equals("pk_status_invite")) {
                    return refusal(102012);
                }
                Pk made = pk;
                made.status = "pk_status_init";
                pks.values().removeIf(other -> other != made && other.status.equals("pk_status_invite") && other.involves(made.toRoom));
                pkNotice(made, 2, new JsonObject());
                return new byte[0];
            case "live_pk_confirm":
            case "live_pk_action_start":
                if (pk == null) {
                    return refusal(102012);
                }
                boolean confirm = api.equals("live_pk_confirm");
                java.util.Set<String> sides = confirm ? pk.confirmed : pk.started;
                if (sides.add(call.get("point")) && sides.size() == 2) {
                    JsonObject times = new JsonObject();
                    if (!confirm) {
                        pk.start = System.currentTimeMillis() / 1000;
                        pk.punish = pk.start + PK_SECONDS;
                        pk.stop = pk.punish + PUNISH_SECONDS;
                        times = timesOf(pk);
                    }
                    pk.status = confirm ? "pk_status_confirm" : "pk_status_start";
                    pkNotice(pk, confirm ? 3 : 4, times);
                }
                return new byte[0];
            case "live_pk_action_stop": // the round ends: its result
                if (pk != null && pk.status.equals("pk_status_start")) {
                    pk.status = "pk_status_punish";
                    pkNotice(pk, 6, resultOf(pk));
                }
                return new byte[0];
            case "live_pk_punish_stop": // the punishment ends: so does the PK
                if (pk != null && pks.remove(pk.id) != null) {
                    JsonObject end = resultOf(pk);
                    JsonObject point = new JsonObject();
                    point.addProperty("total_viewer_count", rooms.getOrDefault("1:" + pk.fromRoom, new ArrayList<>()).size()
                            + rooms.getOrDefault("1:" + pk.toRoom, new ArrayList<>()).size() - 2);
                    point.addProperty("from_uid", pk.fromUid);
                    point.addProperty("from_start_light", pk.fromStars);
                    point.addProperty("to_uid", pk.toUid);
                    point.addProperty("to_start_light", pk.toStars);
                    end.addProperty("point", point.toString());
                    pkNotice(pk, 8, end);
                }
                return new byte[0];
            default:
                return new byte[0];
        }
    }

    /** A gift to a broadcaster in a running PK (the API stand-in's send): its side's stars and top gifters go to both rooms. */
    public void gift(long toUid, JsonObject sender, long stars) throws IOException {
        for (Pk pk : pks.values()) {
            if (pk.status.equals("pk_status_start") && (pk.fromUid == toUid || pk.toUid == toUid)) {
                boolean from = pk.fromUid == toUid;
                if (from) {
                    pk.fromStars += stars;
                } else {
                    pk.toStars += stars;
                }
                JsonObject gifter = pk.gifters.computeIfAbsent(from ? pk.fromRoom : pk.toRoom, k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(String.valueOf(sender.get("user_id")), k -> sender.deepCopy());
                gifter.addProperty("stars", (gifter.has("stars") ? gifter.get("stars").getAsLong() : 0) + stars);
                JsonObject score = resultOf(pk);
                score.addProperty("add_gift_star", stars);
                score.addProperty("gift_receiver_uid", toUid);
                pkNotice(pk, 5, score);
                JsonArray ranks = new JsonArray();
                for (long room : new long[]{pk.fromRoom, pk.toRoom}) {
                    JsonArray users = new JsonArray();
                    pk.gifters.getOrDefault(room, Map.of()).values().stream()
                            .sorted((a, b) -> Long.compare(b.get("stars").getAsLong(), a.get("stars").getAsLong())).forEach(users::add);
                    JsonObject rank = new JsonObject();
                    rank.addProperty("live_id", room);
                    rank.add("rank", users);
                    rank.addProperty("rankCount", users.size());
                    ranks.add(rank);
                }
                JsonObject top = new JsonObject();
                top.addProperty("rank_data", ranks.toString());
                pkNotice(pk, 7, top);
            }
        }
    }

    /** The invitations a live holds of the type (the API stand-in's list of PK requests): each inviter with its PK's id. */
    public List<JsonObject> pkRequests(long liveId, int type) {
        List<JsonObject> requests = new ArrayList<>();
        for (Pk pk : pks.values()) {
            if (pk.status.equals("pk_status_invite") && pk.toRoom == liveId && pk.type == type) {
                JsonObject inviter = new JsonObject();
                inviter.addProperty("uid", String.valueOf(pk.fromUid));
                inviter.addProperty("user_id", String.valueOf(pk.fromUid));
                inviter.addProperty("stage_name", pk.fromNick);
                inviter.addProperty("live_id", String.valueOf(pk.fromRoom));
                inviter.addProperty("pk_id", pk.id);
                requests.add(inviter);
            }
        }
        return requests;
    }

    /** The PK state a room asks for (one who comes in during a PK): that of the PK its live is in. */
    private byte[] pkState(long room) throws IOException {
        CharProto.ActionEvent.Builder state = CharProto.ActionEvent.newBuilder().setLabel("pk_status_not_in_pk");
        for (Pk pk : pks.values()) {
            if (pk.involves(room) && !pk.status.equals("pk_status_invite")) {
                state.setName(pk.id).setLabel(pk.status).setLevel(pk.type)
                        .setDetail(UserModels.SongItem.parseFrom(proto(1, pk.fromUid, 4, pk.fromNick))).setStartTime(pk.fromRoom).setKindValue(pk.fromStars)
                        .setExtra(UserModels.SongItem.parseFrom(proto(1, pk.toUid, 4, pk.toNick))).setDuration(pk.toRoom).setCount(pk.toStars)
                        .setSeqId(System.currentTimeMillis() / 1000).setTimestamp(pk.start).setUserId(pk.punish).setSessionId(pk.stop)
                        .setStatusTime(pk.winner()).setEnabled(pk.fromStars == pk.toStars);
            }
        }
        return state.build().toByteArray();
    }

    private static JsonObject timesOf(Pk pk) {
        JsonObject times = new JsonObject();
        times.addProperty("current_time", System.currentTimeMillis() / 1000);
        times.addProperty("start_time", pk.start);
        times.addProperty("punish_time", pk.punish);
        times.addProperty("stop_time", pk.stop);
        times.addProperty("pk_duration", PK_SECONDS);
        times.addProperty("punish_duration", PUNISH_SECONDS);
        return times;
    }

    private static JsonObject resultOf(Pk pk) {
        JsonObject result = new JsonObject();
        result.addProperty("invite_user_stars", pk.fromStars);
        result.addProperty("beinvite_user_stars", pk.toStars);
        result.addProperty("win_uid", pk.winner());
        result.addProperty("is_tie", pk.fromStars == pk.toStars);
        return result;
    }

    /** A PK notice of the type, its PK's two sides and the fields given, to the members of the lives' rooms (both, or those given): a room's common message of kind 10. */
    private void pkNotice(Pk pk, int type, JsonObject fields, long... to) throws IOException {
        JsonObject notice = fields.deepCopy();
        notice.addProperty("type", type);
        notice.addProperty("pk_id", pk.id);
        notice.addProperty("pk_type", pk.type);
        for (String side : new String[]{"invite", "beinvite"}) {
            boolean from = side.equals("invite");
            JsonObject user = new JsonObject();
            user.addProperty("uid", from ? pk.fromUid : pk.toUid);
            user.addProperty("nick", from ? pk.fromNick : pk.toNick);
            notice.add(side + "_user_info", user);
            notice.addProperty(side + "_live_id", from ? pk.fromRoom : pk.toRoom);
            notice.addProperty(side + "_live_uid", from ? pk.fromUid : pk.toUid);
        }
        byte[] event = proto(1, 4, 2, proto(1, 10, 2, notice.toString()));
        for (long room : to.length > 0 ? to : new long[]{pk.fromRoom, pk.toRoom}) {
            for (Member member : rooms.getOrDefault("1:" + room, new ArrayList<>())) {
                member.write(3, MESSAGE, 0, proto(1, proto(1, 1), 2, room, 5, event));
            }
        }
    }

    /** An answer that refuses a call with the code (a notice's header). */
    private static byte[] refusal(int code) throws IOException {
        return proto(1, proto(1, code));
    }

    /**
     * A protobuf message from (field number, value) pairs: numbers are written as varints, strings
     * as text and byte arrays as embedded messages; zero numbers and empty strings are left out.
     */
    static byte[] proto(Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        for (int i = 0; i < fields.length; i += 2) {
            int number = (Integer) fields[i];
            Object value = fields[i + 1];
            if (value instanceof Number && ((Number) value).longValue() != 0) {
                out.writeInt64(number, ((Number) value).longValue());
            } else if (value instanceof String && !((String) value).isEmpty()) {
                out.writeString(number, (String) value);
            } else if (value instanceof byte[]) {
                out.writeBytes(number, ByteString.copyFrom((byte[]) value));
            }
        }
        out.flush();
        return bytes.toByteArray();
    }
}
