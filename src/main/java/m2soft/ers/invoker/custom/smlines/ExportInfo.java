/*
 * Describes one export job: report path, report parameters, optional inline data, output type
 * code, output file name, encryption type and a charset. The FTYPE constants are numeric type
 * codes held as strings, and getExportTypeStr turns a code into the extension text that
 * ReportingServerInvokerForSM sends as export_type. Values are stored as given, without checks.
 */
package m2soft.ers.invoker.custom.smlines;

public final class ExportInfo {
	
	/**
	 * Codes 12 to 14 have no constant; getExportTypeStr maps every listed one.
	 */
	public static final String FTYPE_MRR      = "1";
	public static final String FTYPE_XLS      = "2";
	public static final String FTYPE_TXT      = "3";
	public static final String FTYPE_MRRML    = "4";
	public static final String FTYPE_PDF      = "5";
	public static final String FTYPE_TIF      = "6";
	public static final String FTYPE_BMP      = "7";
	public static final String FTYPE_GIF      = "8";
	public static final String FTYPE_JPG      = "9";
	public static final String FTYPE_XML	  = "10";
	public static final String FTYPE_HWP	  = "11";	
	public static final String FTYPE_PPT	  = "15";
	public static final String FTYPE_DOC      = "16";

	private String encType;
	private String reportFilePath;
	private String reportParameters;
	private String reportData;
	private String exportType;
	private String exportFileName;
	/**
	 * Defaults to the JVM file.encoding property at construction; ReportingServerInvokerForSM does
	 * not read it.
	 */
	private String charSet = System.getProperty ("file.encoding");	
	
	/**
	 * Leaves every field except charSet null, so setExportType must run before getExportTypeStr is
	 * called.
	 */
	public ExportInfo() {
		
	}

	/**
	 * reportData stays null here, which keeps mrd_data out of the request.
	 */
	public ExportInfo(String encType, String reportFilePath, String reportParameters, String exportType, String exportFileName) {
		
		this.encType          = encType;
		this.reportFilePath   = reportFilePath;
		this.reportParameters = reportParameters;
		this.exportType       = exportType;
		this.exportFileName   = exportFileName;	
	}

	public ExportInfo(String encType, String reportFilePath, String reportParameters, String reportData, String exportType, String exportFileName) {
		
		this.encType          = encType;
		this.reportFilePath   = reportFilePath;
		this.reportParameters = reportParameters;
		this.reportData       = reportData;
		this.exportType       = exportType;
		this.exportFileName   = exportFileName;
	}	
	
	public void setEncType(String encType) {
		
		this.encType = encType;
	}
	
	public void setReportFilePath(String reportFilePath) {
		
		this.reportFilePath = reportFilePath;
	}
	
	/**
	 * Sets reportParameters, the value read by getReportParameters and sent as mrd_param.
	 */
	public void setExportParameters(String reportParameters) {
		
		this.reportParameters = reportParameters;
	}
	
	public void setExportType(String exportType) {
		
		this.exportType = exportType;
	}
	
	public void setExportFileName(String exportFileName) {
		
		this.exportFileName = exportFileName;
	}
	
	public void setCharSet(String charSet) {
		
		this.charSet = charSet;
	}
	
	/**
	 * ReportingServerInvokerForSM parses this value: null means values go unencoded, and a
	 * non-number becomes 0.
	 */
	public String getEncType() {
		
		return encType;
	}
	
	public String getReportFilePath() {
		
		return reportFilePath;
	}
	
	public String getReportParameters() {
		
		return reportParameters;
	}
	
	public String getExportType() {
		
		return exportType;
	}
	
	/**
	 * Maps the export type code to its file extension, or null if unknown.
	 */
	public String getExportTypeStr() {
		
		// Matching uses exact string equality, so exportType must be non-null and " 5" or "05"
		// matches nothing; "5" equals FTYPE_PDF and yields "pdf".
		String export_type = null;
		
		if(exportType.equals(FTYPE_MRR)){
			export_type = "mrr";
		}else if(exportType.equals(FTYPE_XLS)){
			export_type = "xls";
		}else if(exportType.equals(FTYPE_PDF)){
			export_type = "pdf";
		}else if(exportType.equals(FTYPE_BMP)){
			export_type = "bmp";
		}else if(exportType.equals(FTYPE_GIF)){
			export_type = "gif";
		}else if(exportType.equals(FTYPE_JPG)){
			export_type = "jpg";
		}else if(exportType.equals(FTYPE_TIF)){
			export_type = "tif";
		}else if(exportType.equals(FTYPE_HWP)){
			export_type = "hwp";
		}else if(exportType.equals(FTYPE_PPT)){
			export_type = "ppt";
		}else if(exportType.equals(FTYPE_DOC)){
			export_type = "doc";
		}else if(exportType.equals(FTYPE_TXT)){
			export_type = "txt";
		}else if(exportType.equals(FTYPE_MRRML)){
			export_type = "mrrml";
		}else if(exportType.equals(FTYPE_XML)){
			export_type = "xml";
		}
		
		return export_type;
	}
	
	public String getExportFileName() {
		
		return exportFileName;
	}
	
	public String getCharSet() {
		
		return charSet;
	}
	
	public static void main(String[] args) {
		ExportInfo exportInfo = new ExportInfo();
	}

	public String getReportData() {
		return reportData;
	}

	/**
	 * Sent as mrd_data only when non-null and non-empty.
	 */
	public void setReportData(String reportData) {
		this.reportData = reportData;
	}
}
