package com.dorrevik.download;

/**
 * 一个下载任务
 */
public class DownloadTask {
	/** 下载地址 */
	public String url;
	/** 文件大小（字节），服务器没有给出长度时用于显示进度 */
	public long size;
	/** 保存路径 */
	public String filePath;
}
