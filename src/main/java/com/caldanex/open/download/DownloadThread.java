/*
 * Runs one resumable HTTP download on its own thread, keyed by URL against the task record held in
 * DownloadModel. run reloads that record and sends a probe GET with a Range header; a response
 * interceptor collects redirect targets and attachment names from it. It then issues the real
 * ranged GET to the last absolute URL found, or else to the original URL. Bytes are appended to a
 * temp file from the saved offset while the status stays RUNNING, and another thread stops the
 * loop by changing that volatile status through setmDownloadStatus. The finally block either moves
 * the file into a folder named by its suffix and marks it COMPLETED, or records a pause, then
 * saves the record and notifies the callback.
 */
package com.caldanex.open.download;

import android.content.Context;

import com.caldanex.open.http.NetHelpers;
import com.caldanex.open.model.CaldanexException;
import com.caldanex.open.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class DownloadThread extends Thread {
	private String mUrl;
	private long mStartops;
	private long mEndOps = -1;
	private DownloadFileInfo mInfo;
	private DownloadModel mDbService;
	private Context mContext;
	/**
	 * Volatile because the read loop checks it on the download thread while other threads change
	 * it through the setter.
	 */
	private volatile TaskStatus mDownloadStatus;
	private File mLocalFile; // 本地文件
	private long mCountLength; // 服务器文件大小
	private String mFilename; // 文件名
	/**
	 * Filled by the response interceptor with redirect targets and attachment file names, in the
	 * order the responses arrive.
	 */
	ArrayList<String> mLocations = new ArrayList<String>();
	private DownloadTaskCallback mCallback;

	public DownloadThread(String url, Context context, DownloadTaskCallback callback) {
		this.mUrl = url;
		this.mCallback = callback;
		this.mContext = context;
		// 获取任务信息
		mDbService = new DownloadModel(mContext);
		mInfo = mDbService.query(mUrl);
	}

	/**
	 * @Title: checkChinese 
	 * @Description: 检测是否有中文
	 * @param value
	 * @return       
	 */
	public static boolean checkChinese(String value) {
		// Matches any character in the range U+4E00 to U+9FA5; a single such character is enough
		// to return true.
		Pattern p = Pattern.compile("[\\u4E00-\\u9FA5]+");
		Matcher m = p.matcher(value);
		if (m.find()) {
			return true;
		}
		return false;
	}

	
	/**
	 * @Title: getHttpClient 
	 * @Description: httpClient拦截响应
	 * @return       
	 */
	private HttpClient getHttpClient() {
		// Cleared so that only responses seen by this new client are collected.
		mLocations.clear();
		DefaultHttpClient client = null;
		try {
			client = new DefaultHttpClient(NetHelpers.setHttpParams(mContext, 30000)); //设置超时
		} catch (CaldanexException e1) {
			e1.printStackTrace();
			client = new DefaultHttpClient();
		}
		client.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(HttpResponse response, HttpContext context) throws IOException {
				Header location = response.getFirstHeader("Location");
				Header dis = response.getFirstHeader("Content-Disposition");
				String valueStr = "";
				if (location != null) {
					valueStr = location.getValue();
					// 转码
					if (checkChinese(valueStr)) {
						// The header value is re-read as ISO-8859-1 bytes decoded as GBK, then
						// percent-encoded in GBK.
						valueStr = URLEncoder.encode(new String(
								location.getValue().getBytes("iso8859-1"),
								"GBK"), "GBK");
					}
					// 特殊字符过滤
					valueStr = valueStr.replaceAll("%2F", "/")
							.replaceAll("%3F", "?")
							.replaceAll("%3A", ":").replaceAll("\\+", "%20");
					System.out.println("Response------" + valueStr);
					mLocations.add(valueStr);
				} else if (dis != null) {
					valueStr = dis.getValue();
					// 去除双引号
					valueStr = valueStr.replaceAll("\"", "");
					// For example, attachment; filename="a.zip" becomes a.zip; a value left empty
					// is not added.
					valueStr = valueStr.replace("attachment; filename=", "")
							.trim();
					if(!"".equals(valueStr)){
						// 转码
						if (checkChinese(valueStr)) {
							valueStr = URLEncoder.encode(new String(valueStr
									.getBytes("iso8859-1"), "GBK"),
									"GBK");
						}
						// 特殊字符过滤
						valueStr = valueStr.replaceAll("%2F", "/")
								.replaceAll("%3F", "?")
								.replaceAll("%3A", ":")
								.replaceAll("\\+", "%20");
						System.out.println("Response------" + valueStr);
						mLocations.add(valueStr);
					}
				}

			}
		});
		return client;
	}

	private String getValidURL(ArrayList<String> locations) {
		String result = "";
		for (int i = locations.size() - 1; i >= 0; i--) {
			if (locations.get(i).startsWith("http")) {
				result = locations.get(i);
				break;
			}
		}
		return result;
	}

	/**
	 * @Title: run 
	 * @Description: 执行下载任务
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		RandomAccessFile threadFile = null;
		InputStream inputStream = null;
		HttpGet request = null;
		String linkPostfix = "";
		// 获取任务信息
		mInfo = mDbService.query(mUrl);
		if (mInfo != null) {
			int code = 0;
			HttpClient httpClient = getHttpClient();
			try {
				mStartops = mInfo.getCurrentSize();
				mCountLength = mInfo.getCountSize();
				// A record whose current size equals its total restarts from zero, so 500 of 500
				// restarts while 200 of 500 resumes at byte 200.
				if (mStartops != mCountLength || mStartops == 0) {
				} else {
					mStartops = 0;
				}
				if (mStartops == 0) {
					mInfo.setStartDate(System.currentTimeMillis());
				}

				request = new HttpGet(mUrl);
				/*
				 * 设置接受语言，支持中文
				 */
				request.setHeader("Accept-Language", "zh-cn,zh");
				HttpResponse response ;
				String realURL = null;
				// 设置开始位置
				try {
					// This probe exists only to fill mLocations through the interceptor; its
					// response is not read.
					request.setHeader("Range", "bytes=" + mStartops + "-");
					httpClient.execute(request);
				} catch (Exception e) {
					// 不支持断点续传 清除Range设置
					request.removeHeaders("Range");
					// 重新请求
					httpClient.execute(request);
				}
				request.abort(); // 释放探测连接，才能再次请求
				realURL = getValidURL(mLocations);
				if (!"".equals(realURL) && realURL != null) { // 判断有没有重定向 地址
					request = new HttpGet(realURL);
				}else{
					request = new HttpGet(mUrl);
				}

				// 设置开始位置
				request.setHeader("Range", "bytes=" + mStartops + "-");
				response = httpClient.execute(request);// 正式下载

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					inputStream = entity.getContent();
					code = response.getStatusLine().getStatusCode();
					if (inputStream == null) {
						mDownloadStatus = TaskStatus.PAUSED;
						mCallback.downloadPause(mUrl);
						mCallback.downloadException(mInfo.getFileName(), code, new NullPointerException("Download InputStream is null"));
						return;
					}
					// The total is taken from the response only on a fresh start, because a ranged
					// response reports just the remaining length.
					if (entity.getContentLength() > 0 && mStartops == 0) {
						mInfo.setCountSize(entity.getContentLength());
					}
					// A 200 rather than a 206 means the server sent the whole file, so writing
					// restarts at offset zero.
					if (code == HttpStatus.SC_OK) {
						mStartops = 0;
					}

					// 生成文件后缀
					linkPostfix = Util.getLinkPostfix(mLocations.size() > 0 ? mLocations.get(mLocations.size() - 1) : mUrl);
					if ("attachment".equals(linkPostfix)) {
						linkPostfix = Util.getLinkPostfix(mUrl);
					}
					mInfo.setPostfix(linkPostfix);

					// 保存数据
					mDbService.update(mInfo);

					/*
					 * 创建文件夹
					 */
					Util.createFolder(DownloadManagerCore.DOWNLOAD_FILE_PATH_TEMP);
					Util.createFolder(DownloadManagerCore.DOWNLOAD_FILE_PATH_FORMAT + mInfo.getPostfix());

					/* 设置文件名 */
					int count = mDbService.getCount(mInfo.getFileName(), linkPostfix);
					mFilename = mInfo.getFileName();
					if (count > 1) {
						mFilename = mFilename + "_" + count;
					}
					mInfo.setFileName(mFilename);

					mLocalFile = new File(Util.getSdcardPath() 
					        + "/" 
					        + DownloadManagerCore.DOWNLOAD_FILE_PATH_TEMP 
					        + Util.filtratePunctuation(mFilename) 
					        + "."
							+ linkPostfix);;
					mInfo.setLocalPath(mLocalFile.getAbsolutePath());
					// Mode "rwd" writes file content through to storage on each write; seeking to
					// the offset lets a resume append after the bytes already saved.
					threadFile = new RandomAccessFile(mLocalFile, "rwd"); // 可读写
					threadFile.seek(mStartops); // 设置跳转到本地文件的位置
					/* 更新DB中的进度 */
					mDbService.update(mInfo);

					byte[] buf = new byte[1024 * 4]; // 4k 缓冲区
					int offset = 0;

					System.out.println(mInfo.getFileName() + ":" + code);

					String contentType = entity.getContentType() != null ? entity.getContentType().getValue() : "";
					mInfo.setContentType(contentType);
					// 下载状态为正在运行状态且内容未被全部读取时走循环
					while (mDownloadStatus == TaskStatus.RUNNING && ((offset = inputStream.read(buf)) != -1)) {
						threadFile.write(buf, 0, offset);
						/* 记录当前下载大小 */
						mStartops += offset;
						mInfo.setCurrentSize(mStartops);
						System.out.println(mInfo.getFileName() + ": " + mStartops);
						mInfo.setDownloadStatus(TaskStatus.RUNNING.getId());
					}
					// A stream that ends short of the known total is a broken connection, not a finish.
					if (offset == -1 && mStartops < mInfo.getCountSize()) {
						throw new IOException("Stream ended at " + mStartops + " of " + mInfo.getCountSize() + " bytes");
					}
					// Stores whatever status ended the loop.
					mInfo.setDownloadStatus(mDownloadStatus.getId());
				}
			} catch (ClientProtocolException e) {
				mDownloadStatus = TaskStatus.PAUSED; // 访问不通的情况 同步暂停状态
				mCallback.downloadException(mInfo.getFileName(), code, e);
				e.printStackTrace();
			} catch (IOException e) {
				mDownloadStatus = TaskStatus.PAUSED;
				mCallback.downloadException(mInfo.getFileName(), code, e);
				e.printStackTrace();
			} finally {
				// 中断连接
				if (request != null) {
					// Runs on every exit path, so each connection is released even after an
					// exception.
					request.abort(); 
					httpClient.getConnectionManager().shutdown(); // 关闭链接
				}
				
				// Still RUNNING here means the loop drained the stream without an exception or an
				// outside status change, so the temp file is copied into its final folder and
				// deleted.
				if (mDownloadStatus == TaskStatus.RUNNING) {
					String path = Util.getSdcardPath()
							+ "/"
							+ DownloadManagerCore.DOWNLOAD_FILE_PATH_FORMAT
							+ mInfo.getPostfix()
							+ "/"
							+ Util.filtratePunctuation(mFilename)
							+ "."
							+ linkPostfix;
					Util.copyFile(mLocalFile, new File(path));
					Util.deleteFile(mLocalFile);
					mInfo.setLocalPath(path);
					mDownloadStatus = TaskStatus.COMPLETED;
					mInfo.setDownloadStatus(mDownloadStatus.getId());
					mInfo.setEndTime(System.currentTimeMillis() + "");
					mDbService.update(mInfo);
					mCallback.downloadComplete(mUrl);
				} else if (mDownloadStatus == TaskStatus.PAUSED) {
					mCallback.downloadPause(mUrl);
					mInfo.setDownloadStatus(mDownloadStatus.getId());
					mInfo.setEndTime(System.currentTimeMillis() + "");
					mDbService.update(mInfo);
				}
				
				// Closing comes after the status is saved, and a close failure is reported through
				// the callback as well.
				try {
					if (threadFile != null) {
						threadFile.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e1) {
					mCallback.downloadException(mInfo.getFileName(), code, e1);
					e1.printStackTrace();
				}
			}
		}
	}
	
	public DownloadFileInfo getDownloadInfo() {
		return mInfo;
	}

	public Context getmContext() {
		return mContext;
	}

	public TaskStatus getmDownloadStatus() {
		return mDownloadStatus;
	}

	public long getmEndOps() {
		return mEndOps;
	}

	public File getmLocalFile() {
		return mLocalFile;
	}

	public long getmStartops() {
		return mStartops;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setmDownloadStatus(TaskStatus mDownloadStatus) {
		this.mDownloadStatus = mDownloadStatus;
	}

	public void setmEndOps(long mEndOps) {
		this.mEndOps = mEndOps;
	}

	public void setmLocalFile(File mLocalFile) {
		this.mLocalFile = mLocalFile;
	}

	public void setmStartops(long mStartops) {
		this.mStartops = mStartops;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

}
