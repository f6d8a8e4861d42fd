/*
 * Extends MessageBean with a file name and a data string, so an instance carries every MessageBean
 * field plus these two.
 */
package com.jaltelor.imc.message.model;

public class FileMessageBean extends MessageBean{

	String mFileName;
	String mBase64Data;
	public String getFileName() {
		return mFileName;
	}
	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}
	public String getBase64Data() {
		return mBase64Data;
	}
	public void setBase64Data(String mBase64Data) {
		this.mBase64Data = mBase64Data;
	}
}
