package com.lorrenia.quasato.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves an MP4's moov atom in front of its media data ("fast start"), so that a player can begin
 * before the whole file has arrived; the chunk offsets (stco, co64) are shifted by the moov's size.
 */
public final class QtFastStart {

    private QtFastStart() {
    }

    public static class MalformedFileException extends Exception {
        MalformedFileException(String message) {
            super(message);
        }
    }

    public static class UnsupportedFileException extends Exception {
        UnsupportedFileException(String message) {
            super(message);
        }
    }

    private static final class Atom {
        final String type;
        final long start;
        final long size;

        Atom(String type, long start, long size) {
            this.type = type;
            this.start = start;
            this.size = size;
        }
    }

    /**
     * Writes the fast start form of in to out. Returns false, writing nothing, when the moov atom
     * already comes before the media data.
     */
    public static boolean fastStart(File in, File out) throws IOException, MalformedFileException, UnsupportedFileException {
        try (FileInputStream input = new FileInputStream(in)) {
            FileChannel channel = input.getChannel();
            List<Atom> atoms = readTopLevelAtoms(channel);
            Atom ftyp = null;
            Atom moov = null;
            boolean mdatSeen = false;
            boolean moovLast = false;
            for (Atom atom : atoms) {
                if ("ftyp".equals(atom.type) && ftyp == null) {
                    ftyp = atom;
                } else if ("mdat".equals(atom.type)) {
                    mdatSeen = true;
                } else if ("moov".equals(atom.type)) {
                    moov = atom;
                    moovLast = mdatSeen;
                }
            }
            if (moov == null) {
                throw new MalformedFileException("no moov atom");
            }
            if (!moovLast) {
                return false;
            }
            if (moov.size > Integer.MAX_VALUE) {
                throw new UnsupportedFileException("moov atom too large");
            }
            ByteBuffer moovData = read(channel, moov.start, (int) moov.size);
            patchChunkOffsets(moovData, 8, moovData.limit(), moov.size);
            try (FileOutputStream output = new FileOutputStream(out)) {
                FileChannel target = output.getChannel();
                if (ftyp != null) {
                    channel.transferTo(ftyp.start, ftyp.size, target);
                }
                moovData.rewind();
                while (moovData.hasRemaining()) {
                    target.write(moovData);
                }
                for (Atom atom : atoms) {
                    if (atom != ftyp && atom != moov) {
                        long done = 0;
                        while (done < atom.size) {
                            done += channel.transferTo(atom.start + done, atom.size - done, target);
                        }
                    }
                }
            }
            return true;
        }
    }

    private static List<Atom> readTopLevelAtoms(FileChannel channel) throws IOException, MalformedFileException {
        List<Atom> atoms = new ArrayList<>();
        long length = channel.size();
        long position = 0;
        while (position + 8 <= length) {
            ByteBuffer header = read(channel, position, 8);
            long size = header.getInt() & 0xffffffffL;
            String type = type(header);
            if (size == 1) {
                size = read(channel, position + 8, 8).getLong();
            } else if (size == 0) {
                size = length - position;
            }
            if (size < 8 || position + size > length) {
                throw new MalformedFileException("bad size of atom " + type);
            }
            atoms.add(new Atom(type, position, size));
            position += size;
        }
        return atoms;
    }

    /** Shifts the chunk offsets of every stco and co64 atom inside the container's children. */
    private static void patchChunkOffsets(ByteBuffer data, int from, int to, long shift) throws MalformedFileException, UnsupportedFileException {
        int position = from;
        while (position + 8 <= to) {
            data.position(position);
            long size = data.getInt() & 0xffffffffL;
            String type = type(data);
            if (size < 8 || position + size > to) {
                throw new MalformedFileException("bad size of atom " + type);
            }
            int end = (int) (position + size);
            switch (type) {
                case "cmov":
                    throw new UnsupportedFileException("compressed moov atom");
                case "trak":
                case "mdia":
                case "minf":
                case "stbl":
                    patchChunkOffsets(data, position + 8, end, shift);
                    break;
                case "stco": {
                    data.position(position + 12);
                    int count = data.getInt();
                    for (int i = 0; i < count; i++) {
                        int at = data.position();
                        long offset = (data.getInt(at) & 0xffffffffL) + shift;
                        if (offset > 0xffffffffL) {
                            throw new UnsupportedFileException("chunk offset too large for stco");
                        }
                        data.putInt(at, (int) offset);
                        data.position(at + 4);
                    }
                    break;
                }
                case "co64": {
                    data.position(position + 12);
                    int count = data.getInt();
                    for (int i = 0; i < count; i++) {
                        int at = data.position();
                        data.putLong(at, data.getLong(at) + shift);
                        data.position(at + 8);
                    }
                    break;
                }
                default:
                    break;
            }
            position = end;
        }
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }

    private static String type(ByteBuffer buffer) {
        byte[] bytes = new byte[4];
        buffer.get(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
