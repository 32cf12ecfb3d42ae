/*
 * Mutable holder for one column: an object name, a width, an integer option and the cells it
 * contains, filled through the constructor or the setters.
 */
package m2soft.ers.invoker.runtime;

import java.util.List;

public class ColumnInfo {
	private String objectName;
	private long width;
	private int option;
	private List<CellInfo> cellInfos;

	public ColumnInfo() {}
	
	/**
	 * The list is stored as given, not copied, so later changes the caller makes to it show
	 * through getCellInfos.
	 */
	public ColumnInfo(String objectName, long width, int option, List<CellInfo> cellInfos) {
		this.objectName = objectName;
		this.width = width;
		this.option = option;
		this.cellInfos = cellInfos;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public long getWidth() {
		return width;
	}

	public void setWidth(long width) {
		this.width = width;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public List<CellInfo> getCellInfos() {
		return cellInfos;
	}

	public void setCellInfos(List<CellInfo> cellInfos) {
		this.cellInfos = cellInfos;
	}
	
	
}
