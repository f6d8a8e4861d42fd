/*
 * Holds one outer mailbox's settings as plain strings: the address, password, sender name, mailbox
 * type, and the server, port, SSL flag and SSL port for both SMTP and POP.
 * HandleOutEmailPresenterImpl fills the type and server fields from a config reply.
 * AddOutEmailPresenterImpl reads all twelve fields to build its add request. Ports and SSL flags
 * stay as text here, while OutEmailDetailBean keeps them as ints.
 */
package com.jaltelor.imc.email.manage.model;

public class EmailConfigBean {

    private String emailAddress;//邮箱地址
    /**
     * Passed unchanged as an argument of the add request.
     */
    private String pwd;
    private String emailName;
    private String OuterMailType;
    private String SmtpServer;
    private String SmtpPort;
    private String SmtpIsSSL;
    /**
     * HandleOutEmailPresenterImpl stores "0" here when the config reply gives an empty value.
     */
    private String SmtpSSLPort;
    private String PopServer;
    private String PopPort;
    private String PopIsSSL;
    /**
     * As with SmtpSSLPort, an empty value from the config reply is stored as "0".
     */
    private String PopSSLPort;

    /**
     * 邮箱地址
     * */
    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }



    /**
     * 发件人姓名
     * */
    public String getEmailName() {
        return emailName;
    }

    public void setEmailName(String emailName) {
        this.emailName = emailName;
    }


    //外部邮箱类型
    public String getOuterMailType() {
        return OuterMailType;
    }

    public void setOuterMailType(String OuterMailType) {
        // The parameter has the same name as the field, so the this. prefix is what makes the
        // assignment reach the field.
        this.OuterMailType = OuterMailType;
    }

    public String getSmtpServer() {
        return SmtpServer;
    }

    public void setSmtpServer(String SmtpServer) {
        this.SmtpServer = SmtpServer;
    }

    public String getSmtpPort() {
        return SmtpPort;
    }

    public void setSmtpPort(String SmtpPort) {
        this.SmtpPort = SmtpPort;
    }

    public String getSmtpIsSSL() {
        return SmtpIsSSL;
    }

    public void setSmtpIsSSL(String SmtpIsSSL) {
        this.SmtpIsSSL = SmtpIsSSL;
    }

    public String getSmtpSSLPort() {
        return SmtpSSLPort;
    }

    public void setSmtpSSLPort(String SmtpSSLPort) {
        this.SmtpSSLPort = SmtpSSLPort;
    }

    public String getPopServer() {
        return PopServer;
    }

    public void setPopServer(String PopServer) {
        this.PopServer = PopServer;
    }

    public String getPopPort() {
        return PopPort;
    }

    public void setPopPort(String PopPort) {
        this.PopPort = PopPort;
    }

    public String getPopIsSSL() {
        return PopIsSSL;
    }

    public void setPopIsSSL(String PopIsSSL) {
        this.PopIsSSL = PopIsSSL;
    }

    public String getPopSSLPort() {
        return PopSSLPort;
    }

    public void setPopSSLPort(String PopSSLPort) {
        this.PopSSLPort = PopSSLPort;
    }

}
