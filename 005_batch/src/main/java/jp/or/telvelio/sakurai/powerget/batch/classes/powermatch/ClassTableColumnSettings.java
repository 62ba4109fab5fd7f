package jp.or.telvelio.sakurai.powerget.batch.classes.powermatch;

/**
 * One table column: id, title and display order, saved as one line "id TAB title TAB order".
 */
public class ClassTableColumnSettings {
	private int id = 0;
	private String title = "";
	private int order = 0;

	public ClassTableColumnSettings() {
	}

	public ClassTableColumnSettings(String line) {
		setData(line);
	}

	/**
	 * Reads a line written by toString(); missing fields keep their defaults.
	 */
	public void setData(String s) {
		String[] line = s.split("\t");
		if (!line[0].trim().equals("")) id = Integer.parseInt(line[0].trim());
		if (line.length > 1) title = line[1];
		if (line.length > 2) order = Integer.parseInt(line[2].trim());
	}

	@Override
	public String toString() {
		return id + "\t" + title + "\t" + order;
	}

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
}
