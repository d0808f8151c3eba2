/*
 * Describes one file to download: its URL, name, temporary name, destination directory, length and
 * current status. The Status enum lists the six states a download can be in.
 */
package com.norvalia.youxuan.models;

/**
 * 待下载的文件
 */
public class DownloadFile {

	/**下载状态*/
	public enum Status {
		WAITING, DOWNLOADING, SUCCESS, FAIL, CANCEL, EXCEPTION
	}

	private String fileUrl;
	private String fileName;
	private String fileTempName;
	private String tempFileSuffix;
	private String fileDestinationDir;
	/**
	 * A long, so lengths above 2 GB fit.
	 */
	private long fileLength;
	/**
	 * Null until setmDownloadStatus is called.
	 */
	private Status mDownloadStatus;

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileTempName(String fileTempName) {
		this.fileTempName = fileTempName;
	}

	public String getTempFileSuffix() {
		return tempFileSuffix;
	}

	public String getFileDestinationDir() {
		return fileDestinationDir;
	}

	public void setFileDestinationDir(String fileDestinationDir) {
		this.fileDestinationDir = fileDestinationDir;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public void setmDownloadStatus(Status mDownloadStatus) {
		this.mDownloadStatus = mDownloadStatus;
	}
}
