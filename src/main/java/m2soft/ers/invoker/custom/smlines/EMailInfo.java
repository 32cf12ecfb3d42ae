/*
 * Holds the fields of one report mail: SMTP host, sender name and address, recipients, subject,
 * body, attachment, signature and two extra values. Four constructors fill growing subsets and
 * leave the rest null; only etc and the mail content type can change afterwards.
 * ReportingServerInvokerForSM always sends sender, receiver, subject and body, and sends the other
 * fields only when they are non-null and non-empty.
 */
package m2soft.ers.invoker.custom.smlines;

public final class EMailInfo {

	
	private String smtphost;
	private String sender_name;
	private String sender;
	private String receiver;
	private String carbon_copy;
	private String blind_carbon_copy;
	private String subject;
	private String content;
	private String attachFile;
	private String signature;
	private String mailContentType;
	/**
	 * The explicit null matches the default; this is set only through setEtc and is sent as
	 * mail_etc when non-empty.
	 */
	private String etc = null;
	
	public EMailInfo(String smtphost, String sender_name ,String sender, String receiver, String subject, String content) {
		
		this.smtphost               = smtphost;
		this.sender_name            = sender_name;
		this.sender                 = sender;
		this.receiver               = receiver;
		this.subject                = subject;
		this.content                = content;
	}
	
	/**
	 * Same as the six-argument form plus an attachment path; cc, bcc and signature stay null.
	 */
	public EMailInfo(String smtphost, String sender_name ,String sender, String receiver, String subject, String content, String attachFile) {
		
		this.smtphost               = smtphost;
		this.sender_name            = sender_name;
		this.sender                 = sender;
		this.receiver               = receiver;
		this.subject                = subject;
		this.content                = content;
		this.attachFile             = attachFile;
	}
	
	/**
	 * Adds cc and bcc; pass null or an empty string to leave either one out of the request.
	 */
	public EMailInfo(String smtphost, String sender_name ,String sender, String receiver, String carbon_copy, String blind_carbon_copy, String subject, String content, String attachFile) {
		
		this.smtphost               = smtphost;
		this.sender_name            = sender_name;
		this.sender                 = sender;
		this.receiver               = receiver;
		this.carbon_copy            = carbon_copy;
		this.blind_carbon_copy      = blind_carbon_copy;
		this.subject                = subject;
		this.content                = content;
		this.attachFile             = attachFile;
	}
	
	/**
	 * The only overload that sets a signature.
	 */
	public EMailInfo(String smtphost, String sender_name ,String sender, String receiver, String carbon_copy, String blind_carbon_copy, String subject, String content, String attachFile, String signature) {
		
		this.smtphost               = smtphost;
		this.sender_name            = sender_name;
		this.sender                 = sender;
		this.receiver               = receiver;
		this.carbon_copy            = carbon_copy;
		this.blind_carbon_copy      = blind_carbon_copy;
		this.subject                = subject;
		this.content                = content;
		this.attachFile             = attachFile;
		this.signature              = signature;
	}
	
	
	/**
	 * A null or empty host means no mail_smtphost parameter is sent.
	 */
	public String getSMTP() {
		return smtphost;
	}
	
	public void setEtc(String etc) {
		
		this.etc = etc;
	}
	
	public String getEtc() {
		
		return etc;
	}
	
	public String getSenderName() {
		
		return sender_name;
	}
	
	public String getSender() {
		
		return sender;
	}
	
	public String getReceiver() {
		
		return receiver;
	}
	
	public String getSubject() {
		
		return subject;
	}
	
	public String getBodyContent() {
		
		return content;
	}
	
	public String getAttachFile() {
		
		return attachFile;
	}
	
	public String getCarbon_copy() {
		
		return carbon_copy;
	}
	
	public String getBlind_carbon_copy() {
		
		return blind_carbon_copy;
	}
	
	public String getSignature() {
		return signature;
	}
	
	public String getMailContentType() {
		return mailContentType;
	}
	
	/**
	 * Read into parameters when ReportingServerInvokerForSM is constructed, so later calls don't
	 * reach that invoker.
	 */
	public void setMailContentType(String mailContentType) {
		this.mailContentType = mailContentType; 
	}
}
