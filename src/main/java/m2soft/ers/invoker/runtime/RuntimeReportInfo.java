package m2soft.ers.invoker.runtime;

import java.util.List;

/**
 * The runtime table columns of a report, written out as JSON by <code>JsonHelper</code>.
 */
public class RuntimeReportInfo {
	private List<ColumnInfo> columnInfos;

	public RuntimeReportInfo(List<ColumnInfo> columnInfos) {
		this.columnInfos = columnInfos;
	}
}
