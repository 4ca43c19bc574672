/*
 * Turns encoded AAC frames into an .m4a file in two passes. prepare must run first: it defers to
 * the superclass, deletes any existing output, opens a temporary file in the output's directory
 * and derives the sample-rate and channel indices from the WAV header. Each onEncodedData call
 * puts a 7-byte ADTS header built from those indices in front of the frame and appends both to the
 * temporary file. releaseResources closes that stream, then convertToM4a parses it with mp4parser,
 * writes an MP4 container to the output path and deletes the temporary file.
 */
package com.lorrenia.quasato.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.lorrenia.framework.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AacEncoder extends AudioConverter {

	private static final String TAG = AacEncoder.class.getSimpleName();

	/**
	 * Seven bytes is the ADTS header without CRC; byte 1 written by writeAdtsHeader sets
	 * protection_absent, so no CRC follows.
	 */
	private int headerSize = 7;

	/**
	 * Stored in the header as profile minus one; 2 is AAC LC.
	 */
	private int profile = 2;

	private int sampleRateIndex = 4;

	private int channelConfigIndex = 2;

	/**
	 * Null before prepare and after releaseResources; onEncodedData skips the write while it is
	 * null.
	 */
	private RandomAccessFile tempStream;

	private File tempFile = null;

	/**
	 * Reused for every frame, with the header in bytes 0 to 6 and the payload from byte 7, so a
	 * payload must not exceed 47993 bytes.
	 */
	private byte[] buffer = new byte[48000];

	public AacEncoder(String inputFilePath, String outputFilePath) {
		super(inputFilePath, outputFilePath);
	}

	/**
	 * Returns 0 on success, the superclass code if that is non-zero, and 1 if the temporary file
	 * cannot be created or truncated.
	 */
	@Override
	protected int prepare() {
		int prepareResp = super.prepare();
		if (prepareResp != 0) {
			return prepareResp;
		}

		try {

			File desFile = new File(outputPath);
			File tempDirectory = desFile.getParentFile();
			if (desFile.exists()) {
				desFile.delete();
			}

			tempFile = File.createTempFile("m4a", null, tempDirectory);
			tempStream = new RandomAccessFile(tempFile, "rw");
			tempStream.setLength(0L);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}

		// Must be set before the first onEncodedData call, because every header reads these
		// indices.
		sampleRateIndex = getSampleRateIndex(wavHeader.getSampleRate());
		channelConfigIndex = getChannelConfigIndex(wavHeader.getChannelCount());

		return 0;
	}

	/**
	 * Nothing to record: the ADTS header is built from the WAV-derived indices, not from the
	 * codec's output format.
	 */
	@Override
	protected void onOutputFormatChanged(MediaFormat outputFormat) throws IllegalArgumentException, IllegalStateException {

	}


	@Override
	protected void onEncodedData(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) throws IllegalArgumentException, IllegalStateException {
		// This is the whole frame length including the header; a 371-byte payload gives 378, the
		// value written into the header's length field.
		int adtsHeaderSize = bufferInfo.size + headerSize;
		writeAdtsHeader(buffer, adtsHeaderSize);
		outputBuffer.get(buffer, headerSize, bufferInfo.size);
		if (tempStream != null) {
			try {
				tempStream.write(buffer, 0, adtsHeaderSize);
			} catch (IOException e) {
				e.printStackTrace();
				// Wrapped so the IOException can leave a method that declares only unchecked
				// exceptions.
				throw new IllegalStateException(e);
			}
		}
	}

	/***
	 * 释放AAC转M4A编码所需资源
	 *
	 * @throws Exception
	 */
	@Override
	protected void releaseResources() throws Exception {
		// Closing first makes sure every frame is on disk before mp4parser reads the file.
		if (tempStream != null) {
			tempStream.close();
			tempStream = null;
		}
		//合成目标m4a
		convertToM4a(tempFile);
	}

	/***
	 * 合成M4A文件
	 *
	 * @param aacFile m4a的音频内容，但无m4a格式文件头
	 * @throws IOException
	 */
	public void convertToM4a(File aacFile) throws IOException {
		// The finally blocks close the data source and delete the temporary ADTS file even when
		// parsing or writing fails.
		LogUtils.verbose(TAG, "convertAacFile()--->>>encodedFilePath = " + aacFile.toString());
		//读取AAC文件的数据源
		FileDataSourceImpl isoFile = new FileDataSourceImpl(aacFile.getAbsoluteFile());
		try {
			//获取原始的音频数据元信息
			AACTrackImpl originalAudioTrack = new AACTrackImpl(isoFile);

			//创建一个容器，专门装track
			Movie audio = new Movie();
			//给movie放入该track，要保证这个track是原来的文件的数据
			audio.addTrack(originalAudioTrack);

			//生成 mp4 容器
			Container mp4file = new DefaultMp4Builder().build(audio);

			//准备输出
			FileOutputStream fos = new FileOutputStream(new File(outputPath));
			try {
				FileChannel fc = fos.getChannel();
				mp4file.writeContainer(fc);
			} finally {
				fos.close();
			}
		} finally {
			isoFile.close();

			if (aacFile.exists()) {
				aacFile.delete();
			}
		}
	}

	/**
	 * 添加ADTS头
	 *
	 * @param packet 输出缓冲区
	 * @param packetLen 含头部的包长度
	 */
	public void writeAdtsHeader(byte[] packet, int packetLen) {
		// Fields in order: sync word and flags (MPEG-2, layer 0, no CRC), profile minus one,
		// sample-rate index, channel configuration split over bytes 2 and 3, 13-bit frame length
		// over bytes 3 to 5, buffer fullness 0x7FF and one raw block. With profile 2, index 4, two
		// channels and length 378, bytes 2 to 5 are 0x50, 0x80, 0x2F, 0x5F. The length must stay
		// below 8192 to fit its 13 bits.
		packet[0] = (byte) 0xFF;
		packet[1] = (byte) 0xF9;
		packet[2] = (byte) (((profile - 1) << 6) + (sampleRateIndex << 2) + (channelConfigIndex >> 2));
		packet[3] = (byte) (((channelConfigIndex & 3) << 6) + (packetLen >> 11));
		packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
		packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
		packet[6] = (byte) 0xFC;
	}

	/***
	 * 音频通道编码索引，参考ISO-14496标准
	 *
	 * @param numChannels 音频通道数
	 */
	private int getChannelConfigIndex(int numChannels) {
		// Mono maps to 1; every other count, including more than two channels, maps to 2.
		return numChannels == 1 ? 1 : 2;
	}

	/***
	 * 采样率索引，参考ISO-14496标准
	 *
	 * @param samplerate 采样率
	 */
	private int getSampleRateIndex(int samplerate) {
		// 48000, 22050 and 16000 get their own index; 44100 and any other rate use index 4.
		int result;
		// Values follow the ADTS sampling-frequency table, where 4 means 44100 Hz; a rate such as
		// 32000 takes the default and is written as index 4.
		switch (samplerate) {
			case 44100:
			default:
				result = 0x4;
				break;
			case 48000:
				result = 0x3;
				break;
			case 22050:
				result = 0x7;
				break;
			case 16000:
				result = 0x8;
				break;
		}
		return result;
	}

}
