/*
 * Gives read access to audio feedback metadata rows; the one query returns the rows for a voice
 * type that also have the single-sample duration type. The type is not synced, so getCache returns
 * null and initialize leaves loaded rows unchanged. The constructor runs component injection after
 * the base class has set up table access.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import app.sync.ContextHolder;
import de.bravovia.common.enums.AudioFeedbackVoiceType;
import de.bravovia.database.AudioFeedbackMetadata;
import de.bravovia.database.dao.base.EntityDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.enums.AudioFeedbackDurationType;

import java.sql.SQLException;
import java.util.List;

public class AudioFeedbackMetadataDao extends EntityDao<AudioFeedbackMetadata> {
	public AudioFeedbackMetadataDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, AudioFeedbackMetadata.class);
		// Injection reads ContextHolder.context, so that context has to be set before this DAO is
		// constructed.
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}

	@Override
	protected void initialize(AudioFeedbackMetadata type) {
		// nothing
	}

	public List<AudioFeedbackMetadata> findByVoiceType(
			AudioFeedbackVoiceType voiceType) throws SQLException {
		QueryBuilder<AudioFeedbackMetadata, Long> builder = getDao()
				.queryBuilder();

		// Both conditions are joined with and, so a voice type whose rows all have another
		// duration type gives an empty list.
		builder.where().eq("voiceType", voiceType).and()
				.eq("durationType",
						AudioFeedbackDurationType.SINGLE_SAMPLE);

		return builder.query();
	}

	/**
	 * Not synced, so there is no mapper.
	 */
	@Override
	public ValueMapper<AudioFeedbackMetadata> getCache() {
		// Callers of getCache must cope with null for this DAO.
		return null;
	}
}
