/*
 * Encodes and decodes the catalog search constraint as semicolon-separated parts, with the
 * equipment carried as "EQUIP:" followed by the enum name. parse reads back the format that
 * buildQuery writes, so both must keep it the same.
 */
package de.bravovia.android.ui.screens.catalog.search;

import de.bravovia.database.enums.WorkoutEquipment;

import java.util.StringTokenizer;

public class SearchQuery {
	private String text = "";
	private WorkoutEquipment equipment = WorkoutEquipment.NONE;

	private SearchQuery() {
		// hide constructor
	}

	/**
	 * Example: ("push up", FREE) gives "push up;EQUIP:FREE"; a null equipment adds no part, so the
	 * query stays text only.
	 */
	public static CharSequence buildQuery(final String searchText,
			final WorkoutEquipment equipment) {
		String query = "";
		if (searchText != null) {
			query += searchText;
		}

		if (equipment != null) {
			query += ";" + "EQUIP:" + equipment.name();
		}
		return query;
	}

	public String getText() {
		return text;
	}

	public static SearchQuery parse(final CharSequence constraint) {
		final SearchQuery query = new SearchQuery();
		String text = "";
		final StringTokenizer tokenizer = new StringTokenizer(
				constraint.toString(), ";");
		while (tokenizer.hasMoreTokens()) {
			final String part = tokenizer.nextToken();
			if (part.startsWith("EQUIP:")) {
				// Offset 6 skips "EQUIP:"; valueOf throws IllegalArgumentException for a name that
				// is not a WorkoutEquipment constant.
				query.setEquipment(WorkoutEquipment.valueOf(part.substring(6)));
			} else {
				// Text parts are joined without a separator.
				text += part;
			}
		}
		query.setText(text);

		return query;
	}

	private void setText(final String text) {
		this.text = text;
	}

	public WorkoutEquipment getEquipment() {
		return equipment;
	}

	private void setEquipment(final WorkoutEquipment equipment) {
		this.equipment = equipment;
	}
}
