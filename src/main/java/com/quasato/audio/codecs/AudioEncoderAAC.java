package com.quasato.audio.codecs;

/**
 * Audio Encoder
 */
public class AudioEncoderAAC {
		
	/**
	 * Initializes the encoder.
	 */
	public static native void open();
	
	/**
	 * Releases the instance of the encoder.
	 */
	public static native void close();
	
	/**
	 * Encodes a PCM buffer.
	 * 
	 * @param input Input PCM buffer.
	 * @param inputLength Length of the input PCM buffer.
	 * @param output Output buffer for AAC bitstream.
	 * @param outputLength Length of the output buffer.
	 * @return Length of the output bitstream.
	 */
	public static native int encodeBuffer(byte[] input, int inputLength, byte[] output, int outputLength);
}
