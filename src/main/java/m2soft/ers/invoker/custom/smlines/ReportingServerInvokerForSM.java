/*
 * Builds the parameter map for an export request, or an export-plus-mail request, sent to the
 * reporting server through the inherited invoke. Each constructor adds opcode first, then resolves
 * the encryption type, then copies ExportInfo and, for mail, EMailInfo fields into parameters,
 * passing most values through getEncString. The values are fixed at construction, so later edits
 * to the info objects have no effect; callers append extra keys such as delete_file afterwards.
 */
package m2soft.ers.invoker.custom.smlines;

import enc.C;

import m2soft.ers.invoker.InvokerException;
import m2soft.ers.invoker.http.ReportingServerInvoker;

public class ReportingServerInvokerForSM extends ReportingServerInvoker {
	
	/**
	 * 
	 * Export Report Job I/F
	 * 
	 * @param host
	 * @param exportInfo
	 * @throws Exception
	 */
	public ReportingServerInvokerForSM(String host, ExportInfo exportInfo) throws Exception{
		
		// Opcode 500 marks the export job; because it is added first, it leads the ordered map.
		super(host);
		
		if (this.parameters == null)
			System.out.println("parameters is null");
		
		addParameter("opcode", "500");
		
		setExportInfo(exportInfo, getEncType(exportInfo.getEncType()));
	} 	
	
	/**
	 * 
	 * Export Email Job I/F
	 * 
	 * @param host
	 * @param exportInfo
	 * @param emailInfo
	 * @throws Exception
	 */
	
	public ReportingServerInvokerForSM(String host, ExportInfo exportInfo, EMailInfo emailInfo) throws Exception{
		
		super(host);
		
		// Opcode 520 marks the export-with-mail job; the type is parsed once and reused for both
		// field groups.
		addParameter("opcode", "520");
		
		int encType = getEncType(exportInfo.getEncType());
		
		setExportInfo(exportInfo, encType);
		
		setEmailInfo(emailInfo, encType);
	}
	
	/**
	 * Parses the encryption type and registers it as a parameter; -1 means no encryption.
	 * 
	 * @param encType
	 */
	
	private int getEncType(String encType) {

		// Null returns -1 and adds no enc_type, so every value passes through unchanged.
		if(encType==null){
			return -1;
		}
		
		int enctype = 0;
		try{
			// For example, "11" returns 11 with enc_type "11", and "-2" returns -2 with no
			// enc_type. "abc" throws, adds enc_type "0" and returns 0, so values still go through
			// C.process.
			enctype = Integer.parseInt(encType);
			
			if(enctype>-1){
				addParameter("enc_type", encType);	
			}
			
		}catch(Throwable ex){
			addParameter("enc_type", "0");
		}
		// Runs on every non-null path, before any getEncString call in either constructor.
		C.setCharset("UTF-8");
		
		return enctype;
	}

	/**
	 * 
	 * @param exportinfo
	 * @param encType
	 */
	
	private void setExportInfo(ExportInfo exportinfo, int encType) throws Exception{
		// export_type goes as plain extension text and protocol as "sync"; the other values pass
		// through getEncString, and mrd_data is skipped when empty.
		addParameter("mrd_path",      getEncString(exportinfo.getReportFilePath(), encType));
		addParameter("mrd_param",     getEncString(exportinfo.getReportParameters(), encType));
		if(exportinfo.getReportData() != null && !exportinfo.getReportData().equals("")) {
			addParameter("mrd_data",     getEncString(exportinfo.getReportData(), encType));
		}
		addParameter("export_type",   exportinfo.getExportTypeStr());
		addParameter("export_name",   getEncString(exportinfo.getExportFileName(), encType));
		addParameter("protocol",   	  "sync");
	}
	
	/**
	 * 
	 * @param emailinfo
	 * @param encType
	 */
	
	private void setEmailInfo(EMailInfo emailinfo, int encType) throws Exception{
		
		// Sender name, sender, receiver, subject and body are always added; each other mail field
		// is added only when non-null and non-empty.
		if(emailinfo.getSMTP() != null && !emailinfo.getSMTP().equals("")) {
			addParameter("mail_smtphost",  getEncString(emailinfo.getSMTP(), encType));
		}
		
		addParameter("mail_from_name", getEncString(emailinfo.getSenderName(), encType));		
		addParameter("mail_from",      getEncString(emailinfo.getSender(), encType));
		addParameter("mail_to",        getEncString(emailinfo.getReceiver(), encType));
		addParameter("mail_subject",   getEncString(emailinfo.getSubject(), encType));
		addParameter("mail_msg",       getEncString(emailinfo.getBodyContent(), encType));
		
		if(emailinfo.getCarbon_copy() != null && !emailinfo.getCarbon_copy().equals("")) {
			addParameter("mail_cc",        getEncString(emailinfo.getCarbon_copy(), encType));
		} 
		
		if(emailinfo.getBlind_carbon_copy() != null && !emailinfo.getBlind_carbon_copy().equals("")) {
			addParameter("mail_bcc",       getEncString(emailinfo.getBlind_carbon_copy(), encType));
		}
		
		if(emailinfo.getAttachFile() != null && !emailinfo.getAttachFile().equals("")) {
			addParameter("mail_attach",    getEncString(emailinfo.getAttachFile(), encType));
		}
		
		if(emailinfo.getSignature() != null && !emailinfo.getSignature().equals("")) {
			addParameter("mail_sign",    getEncString(emailinfo.getSignature(), encType));
		}
		
		if(emailinfo.getMailContentType() != null && !emailinfo.getMailContentType().equals("")) {
			addParameter("mail_content_type",    getEncString(emailinfo.getMailContentType(), encType));
		}
		
		if(emailinfo.getEtc() != null && !emailinfo.getEtc().equals("")) {
			addParameter("mail_etc",    getEncString(emailinfo.getEtc(), encType));
		}
	}
	
	private String getEncString(String originStr, int encType) throws Exception{
		
		// A type of zero or more routes the value through C.process and wraps the result in a new
		// String; below zero, the input returns as is.
		if(encType > -1){
			return new String(C.process(originStr, encType) );
		}else{
			return originStr;
		}
		
	}	
	
	public static void main(String[] args) {
		
		// Sample job with encryption type 11 and export type 5, which maps to pdf, mailed through
		// opcode 520.
		ExportInfo exportinfo = new ExportInfo(
											"11",
											"sample.mrd", 
											"/rfn [sample.txt]", 
											"5", 
											"테스트샘플.pdf");

		EMailInfo emailinfo = new EMailInfo("smtp.office365.com", 
				                                  "보내는사람이름" , 
				                                  "tester@mail.example", 
				                                  "tester@mail.example", 
				                                  "예시상사 커스터 마이징 테스트", 
				                                  "예시상사 커스터 마이징 테스트 용 메일 입니다.");
				

		ReportingServerInvokerForSM invoker = null;
		
		try {
			
			invoker = new ReportingServerInvokerForSM("http://localhost:7080/ReportingServer/service",exportinfo ,emailinfo);
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// These setters run after construction: connect 5 and read 60 seconds become 5000 and
		// 60000 ms, and delete_file is appended last.
		invoker.setCharacterEncoding("UTF-8");
		invoker.setReconnectionCount(3);
		invoker.setConnectTimeout(5);
		invoker.setReadTimeout(60);
		invoker.addParameter("delete_file", "1");

		try {
			String ret = invoker.invoke();
			System.out.println(ret);
		} catch (InvokerException e) {
			e.printStackTrace();
		}	
	}
}
