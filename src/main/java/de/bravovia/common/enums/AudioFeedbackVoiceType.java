package de.bravovia.common.enums;

public enum AudioFeedbackVoiceType {
	TTS(-1L),// Text to Speech (robot generated)
	SAMPLED(0L),// Sampled Voice One
	HERO_1(1L),// Sampled Voice Hero One
	HERO_2(2L);// Sampled Voice Hero Two

	/**
	 * The id, not the ordinal, identifies a voice. TTS uses -1, so the sampled voices count up
	 * from 0.
	 */
	private long id;

	private AudioFeedbackVoiceType(long id) {
		this.id  = id;
	}

	public long getId() {
		return id;
	}
}
