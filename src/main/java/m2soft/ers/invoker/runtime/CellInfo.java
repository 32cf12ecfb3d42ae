package m2soft.ers.invoker.runtime;

/**
 * One cell of a runtime table column, written out as JSON with its column.
 */
public class CellInfo {
	private int index;
	private String title;
	private String variable;
	private String summarize;
	private String command;
	private String attribute;
	private long option;
	private String refField;

	public CellInfo(int index, String title, String variable, String summarize, String command,
			String attribute, long option, String refField) {
		this.index = index;
		this.title = title;
		this.variable = variable;
		this.summarize = summarize;
		this.command = command;
		this.attribute = attribute;
		this.option = option;
		this.refField = refField;
	}
}
