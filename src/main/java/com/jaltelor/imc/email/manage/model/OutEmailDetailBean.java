/*
 * Maps one outer mailbox record from the detail reply. OuterMailDetailPresenterImpl lets Gson fill
 * it from the reply's R object, so each field name has to match its JSON key exactly, including
 * case and underscores. A key missing from the reply leaves the field at 0 or null. The bean given
 * to sendEditRequest supplies every argument of the edit request except User_ID and IsDel. Ports,
 * SSL flags and the delete flag are ints here, unlike the string fields of EmailConfigBean.
 */
package com.jaltelor.imc.email.manage.model;

//外部邮件详情实体类
public class OutEmailDetailBean {
//	OuterMailAddr_ID:返回ID
//	User_ID: 返回用户ID
//	OuterMailName: 返回邮箱名称
//	OuterMailAddr: 返回邮箱地址
//	OuterMailPWD: 返回邮箱密码
//	OuterMailType: 返回邮箱类型
//	ReceiveSet: 返回接收邮件设置
//	SmtpServer: 返回SMTP服务器域名
//	SmtpPort: 返回SMTP端口
//	SmtpIsSSL: 返回SMTP是否安全链接（1：是 0：否）
//	SmtpSSLPort: 返回SMTP安全端口
//	PopServer: 返回POP服务器域名
//	PopPort: 返回POP端口
//	PopIsSSL: 返回POP是否安全链接（1：是 0：否）
//	PopSSLPort: 返回POP安全端口
//	IsDel: 返回是否删除（1：是 0：否）
	/**
	 * 返回邮箱ID
	 * */
	private int OuterMailAddr_ID;
	/**
	 * 返回用户ID
	 * */
	private int User_ID;

	/**
	 * 外部邮箱名称
	 * */
	private String OuterMailName;
	/**
	 * 外部邮箱地址
	 * */
	private String OuterMailAddr;
	/**
	 * 外部邮箱密码
	 * */
	private String OuterMailPWD;
	/**
	 * 外部邮箱类型
	 * */
	private String OuterMailType;

	/**
	 * 外部邮箱接收设置
	 * 		"三字符串分别代表（1：是 0：否）"
	 * 		"接收本地用户的外部邮件"
	 *    	"接收到公共邮箱"
	 *    	"接收到共享邮箱";
	 * */
	private String ReceiveSet;
	/**
	 * Renaming any field in this class changes the JSON key Gson expects for it, so the field
	 * would no longer be filled.
	 */
	private String SmtpServer;
	private int SmtpPort;
	private int SmtpIsSSL;
	private int SmtpSSLPort;
	private String PopServer;
	private int PopPort;
	private int PopIsSSL;
	private int PopSSLPort;
	/**
	 * Filled from the detail reply but not included in the edit request.
	 */
	private int IsDel;

	public int getOuterMailAddr_ID() {
		return OuterMailAddr_ID;
	}

	public void setOuterMailAddr_ID(int outerMailAddr_ID) {
		// The parameter differs from the field only in the case of its first letter, so this plain
		// assignment sets the field.
		OuterMailAddr_ID = outerMailAddr_ID;
	}

	public int getUser_ID() {
		return User_ID;
	}

	public void setUser_ID(int user_ID) {
		User_ID = user_ID;
	}

	public String getOuterMailName() {
		return OuterMailName;
	}

	public void setOuterMailName(String outerMailName) {
		OuterMailName = outerMailName;
	}

	public String getOuterMailAddr() {
		return OuterMailAddr;
	}

	public void setOuterMailAddr(String outerMailAddr) {
		OuterMailAddr = outerMailAddr;
	}

	public String getOuterMailPWD() {
		return OuterMailPWD;
	}

	public void setOuterMailPWD(String outerMailPWD) {
		OuterMailPWD = outerMailPWD;
	}

	public String getOuterMailType() {
		return OuterMailType;
	}

	public void setOuterMailType(String outerMailType) {
		OuterMailType = outerMailType;
	}

	public String getReceiveSet() {
		return ReceiveSet;
	}

	public void setReceiveSet(String receiveSet) {
		ReceiveSet = receiveSet;
	}

	public String getSmtpServer() {
		return SmtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		SmtpServer = smtpServer;
	}

	public int getSmtpPort() {
		return SmtpPort;
	}

	public void setSmtpPort(int smtpPort) {
		SmtpPort = smtpPort;
	}

	public int getSmtpIsSSL() {
		return SmtpIsSSL;
	}

	public void setSmtpIsSSL(int smtpIsSSL) {
		SmtpIsSSL = smtpIsSSL;
	}

	public int getSmtpSSLPort() {
		return SmtpSSLPort;
	}

	public void setSmtpSSLPort(int smtpSSLPort) {
		SmtpSSLPort = smtpSSLPort;
	}

	public String getPopServer() {
		return PopServer;
	}

	public void setPopServer(String popServer) {
		PopServer = popServer;
	}

	public int getPopPort() {
		return PopPort;
	}

	public void setPopPort(int popPort) {
		PopPort = popPort;
	}

	public int getPopIsSSL() {
		return PopIsSSL;
	}

	public void setPopIsSSL(int popIsSSL) {
		PopIsSSL = popIsSSL;
	}

	public int getPopSSLPort() {
		return PopSSLPort;
	}

	public void setPopSSLPort(int popSSLPort) {
		PopSSLPort = popSSLPort;
	}

	public int getIsDel() {
		return IsDel;
	}

	public void setIsDel(int isDel) {
		IsDel = isDel;
	}
}
