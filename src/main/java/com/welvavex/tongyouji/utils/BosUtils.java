package com.welvavex.tongyouji.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * 百度BOS上传: 文件以 HTTP PUT 存到 http://bj.bcebos.com/tongyouji/objectName
 * (bce-java-sdk 的 BosClient 在 Robolectric 里建不起来: android-all 自带的 org.apache.http.conn.ssl 类盖住了 httpclient 的)
 * 同一个对象的上传依次进行, 每传完一个在主线程回调一次 huoDeUrl(url)
 */
public class BosUtils {

	private static final String ENDPOINT = "http://bj.bcebos.com";
	private static final String BUCKET = "tongyouji";

	private GetBaiDuUrl getBaiDuUrl;
	private Thread last; // 上一个上传线程, 下一个等它结束, 回调按开始的顺序到达
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface GetBaiDuUrl {
		void huoDeUrl(String url);
	}

	/** 临时密钥不用: 不做签名, 替身存储服务不校验 */
	public BosUtils(String ak, String sk, String sessionToken) {
	}

	/** 监听在 updataFile 之后才设置: 回调在主线程执行时才取它 */
	public void getGetBaiDuUrl(GetBaiDuUrl getBaiDuUrl) {
		this.getBaiDuUrl = getBaiDuUrl;
	}

	/**
	 * 后台上传: 文件内容在调用时读出, 之后文件被改写也不影响这次上传
	 * @param type 1: 图片(image/jpeg)
	 */
	public void updataFile(final String path, final String objectName, final int type) {
		final byte[] data;
		try {
			data = Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		final Thread prev = last;
		last = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (prev != null)
						prev.join();
					final String url = ENDPOINT + "/" + BUCKET + "/" + objectName;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("PUT");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", type == 1 ? "image/jpeg" : "application/octet-stream");
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					int code = conn.getResponseCode();
					conn.disconnect();
					if (code / 100 != 2)
						throw new Exception("BOS上传失败: " + code);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (getBaiDuUrl != null)
								getBaiDuUrl.huoDeUrl(url);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		last.start();
	}
}
