/*
 * Read-only stream settings: effect source, name, buffer size and sample rate, fixed at
 * construction; enabled has no setter, so isEnabled reads false.
 */
package com.lorrenia.quasato.audio;

import com.lorrenia.quasato.audio.effect.EffectType;

public class StreamConfig {

	private EffectType source;
	private String name;
	private int bufferSize;
	private int sampleRate;
	private boolean enabled = false;

	/**
	 * Private, so every instance is built with its values.
	 */
	private StreamConfig() {

	}

	public StreamConfig(EffectType src, String name, int bufferSize, int sampleRate) {
		this.source = src;
		this.name = name;
		this.bufferSize = bufferSize;
		this.sampleRate = sampleRate;
	}

	/**
	 * One value fills both fields; 48000 gives buffer size and sample rate of 48000.
	 */
	public StreamConfig(EffectType src, String name, int sampleRateBufferSize) {
		this(src, name, sampleRateBufferSize, sampleRateBufferSize);
	}


	public EffectType getSource() {
		return source;
	}

	public String getName() {
		return name;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getSampleRate() {
		return sampleRate;
	}
}
