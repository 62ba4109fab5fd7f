package jp.or.telvelio.sakurai.flavonoidsearch.entity;

/**
 * This class represents the separators on peak text fields in main panels.
 *
 */
public class Separator {

	public String label;
	public String separator;

	public Separator(String label, String separator) {
		this.label = label;
		this.separator = separator;
	}

	@Override
	public String toString() {
		// The label, not the separator string, is what toString-based displays show.
		return label;
	}

}
