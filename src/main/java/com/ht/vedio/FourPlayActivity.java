/*
 * Shows live frames from up to six online cameras as small image tiles, each labelled with a room
 * name, and opens PlayActivity for a device when its tile is tapped. At creation the activity
 * registers itself with BridgeService as its PlayInterface and builds onlinelist from the
 * application's device list, where list position decides the tile. Each video callback stores the
 * frame in shared fields and posts a message carrying the device id to mHandler, which builds or
 * decodes a bitmap, shrinks it and shows it in the tile whose position matches that id. The
 * bDisplayFinished flag lets only one frame wait for the handler at a time; frames arriving
 * meanwhile are dropped.
 */
package com.ht.vedio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.video.dao.Video;
import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.utils.AudioPlayer;
import com.ipcamera.demo.utils.CustomBuffer;
import com.ipcamera.demo.utils.SystemValue;
import com.zendavo.nullewbd.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FourPlayActivity extends Activity implements View.OnClickListener,
		BridgeService.PlayInterface {
	private boolean isTakepic = false;
	private int streamType = 3;
	private CustomBuffer AudioBuffer = null;
	private AudioPlayer audioPlayer = null;
	private SurfaceView playSurface = null;
	private SurfaceHolder playHolder = null;
	private surfaceCallback videoCallback = new surfaceCallback();
	/**
	 * Holds the array reference from the last accepted callback, not a copy; only the first
	 * videoDataLen bytes count, and only the MJPEG branch reads it.
	 */
	private byte[] videodata = null;
	private int videoDataLen = 0;
	/**
	 * nVideoWidth and nVideoHeight take the decoded MJPEG size and only appear in the log, while
	 * nVideoWidths and nVideoHeights take the size reported by the callback and size the H.264
	 * bitmap.
	 */
	private int nVideoWidth = 0;// 视频宽度
	private int nVideoHeight = 0;// 视频高度
	private boolean bDisplayFinished = true;
	public int nVideoWidths = 0;
	public int nVideoHeights = 0;
	private String strDID = null;

	private ImageView video1;
	private ImageView video2;
	private ImageView video3;
	private ImageView video4;
	private ImageView video5;
	private ImageView video6;

	private TextView room1;
	private TextView room2;
	private TextView room3;
	private TextView room4;
	private TextView room5;
	private TextView room6;

	/**
	 * Position in this list is the tile number: entry 0 feeds video1 and room1, up to entry 5 for
	 * video6; later entries get no tile.
	 */
	private ArrayList<Video> onlinelist = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fourplay);
		findview();
		AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
		// Hands this activity to BridgeService as its PlayInterface, whose callback methods are
		// implemented below.
		BridgeService.setPlayInterface(this);

		BridgeService.setPlayInterface(this);
		playHolder = playSurface.getHolder();
		playHolder.setFormat(4);
		playHolder.addCallback(videoCallback);
		// The application object must be an Appdate or this cast throws; it has to be set before
		// setonlinelist, which reads appdate.arrayList.
		appdate = (Appdate) getApplicationContext();
		appdate.activities.add(this);
		setonlinelist();
	}

	@Override
	protected void onDestroy() {
		// Both bitmaps are recycled only when still live, and nulled so a second pass skips them.
		if (mBmp != null && !mBmp.isRecycled()) {
			Log.e("r", "r");
			mBmp.recycle();
			mBmp = null;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	private class surfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (holder == playHolder) {
				// Reacts only to the play surface's own holder, switching streamType to 10.
				streamType = 10;

				for (Video video : onlinelist) {
				}
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

	}

	@Override
	public void callBaceVideoData(String did, byte[] videobuf, int h264Data,
			int videoDataLen, int width, int height) {

		Log.d("info", "Call VideoData...h264Data: " + h264Data + " len: "
				+ videoDataLen + " videobuf len: " + videobuf.length + "width=="
				+ nVideoWidth + "height==" + nVideoHeight);
		// Claims the single display slot; if the handler has not finished the previous frame, this
		// frame is dropped without storing anything.
		if (bDisplayFinished == true) {
			bDisplayFinished = false;
			videodata = videobuf;
			this.videoDataLen = videoDataLen;
			nVideoWidths = width;
			nVideoHeights = height;
		} else {
			Log.d("info", "return bDisplayFinished");
			return;
		}

		Bundle data = new Bundle();
		// the handler picks the tile by device id
		data.putString("did", did);
		Message msg = new Message();
		msg.setData(data);
		// A value of 1 marks an H.264 frame handled as message 1; any other value is treated as
		// MJPEG and handled as message 2.
		if (h264Data == 1) {
			Log.i("info", "h264Data....");

			if (isTakepic) {
				isTakepic = false;
				ByteBuffer buffer = ByteBuffer.wrap(new byte[nVideoWidths
						* nVideoHeights * 2]);

				mBmp = Bitmap.createBitmap(nVideoWidths, nVideoHeights,
						Bitmap.Config.RGB_565);
				mBmp.copyPixelsFromBuffer(buffer);
			}

			msg.what = 1;

		} else {
			Log.i("info", "MJPEG....");
			msg.what = 2;
		}
		mHandler.sendMessage(msg);

	}

	private Bitmap mBmp;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String did = bundle.getString("did");

			int index = 0;
			switch (msg.what) {
			case 1:
				// RGB_565 uses two bytes per pixel, so a 640x480 frame needs a 614400-byte buffer
				// for copyPixelsFromBuffer.
				ByteBuffer buffer = ByteBuffer.wrap(new byte[nVideoWidths
						* nVideoHeights * 2]);

				mBmp = Bitmap.createBitmap(nVideoWidths, nVideoHeights,
						Bitmap.Config.RGB_565);
				mBmp.copyPixelsFromBuffer(buffer);

				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

				int nW = d.getWidth();
				int nH = d.getHeight();

				// The first scale keeps the frame size, then the 0.4 matrix shrinks it, e.g.
				// 640x480 to 256x192.
				bitmap = Bitmap.createScaledBitmap(mBmp, nVideoWidths,
						nVideoHeights, true);
				Matrix matrix = new Matrix();
				// 缩放
				float scaleWidth = 0.4f;
				float scaleHeight = 0.4f;
				matrix.postScale(scaleWidth, scaleHeight);

				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);

				// index counts every list entry, matching or not, so a frame lands only in the
				// tile whose position holds its device id; a did shown twice in the list fills
				// both tiles.
				for (Video video : onlinelist) {
					if (did.equals(video.getUid()) && index == 0) {
						video1.setImageBitmap(bitmap);
						room1.setText(video.getRoonName());
					} else if (did.equals(video.getUid()) && index == 1) {
						video2.setImageBitmap(bitmap);
						room2.setText(video.getRoonName());
					} else if (did.equals(video.getUid()) && index == 2) {
						video3.setImageBitmap(bitmap);
						Log.e("a", video.getRoonName());
						room3.setText(video.getRoonName());
					} else if (did.equals(video.getUid()) && index == 3) {
						video4.setImageBitmap(bitmap);
						room4.setText(video.getRoonName());
					} else if (did.equals(video.getUid()) && index == 4) {
						video5.setImageBitmap(bitmap);
						room5.setText(video.getRoonName());
					} else if (did.equals(video.getUid()) && index == 5) {
						video6.setImageBitmap(bitmap);
						room6.setText(video.getRoonName());
					}
					index++;
				}

				break;
			case 2:
				// Decodes videoDataLen bytes of the stored frame as a compressed image.
				mBmp = BitmapFactory.decodeByteArray(videodata, 0, videoDataLen);
				if (mBmp == null) {
					break;
				}
				nVideoWidth = mBmp.getWidth();
				nVideoHeight = mBmp.getHeight();

				Matrix matrix2 = new Matrix();
				// 缩放
				float scaleWidth2 = 0.5f;
				float scaleHeight2 = 0.5f;
				// Halves each side, e.g. a 640x480 JPEG becomes 320x240.
				matrix2.postScale(scaleWidth2, scaleHeight2);

				mBmp = Bitmap.createBitmap(mBmp, 0, 0, mBmp.getWidth(),
						mBmp.getHeight(), matrix2, true);
				for (Video video : onlinelist) {
					if (did.equals(video.getUid()) && index == 0) {
						video1.setImageBitmap(mBmp);
						room1.setText(video.getRoonName());

					} else if (did.equals(video.getUid()) && index == 1) {
						video2.setImageBitmap(mBmp);
						room2.setText(video.getRoonName());

					} else if (did.equals(video.getUid()) && index == 2) {
						video3.setImageBitmap(mBmp);
						room3.setText(video.getRoonName());

					} else if (did.equals(video.getUid()) && index == 3) {
						video4.setImageBitmap(mBmp);
						room4.setText(video.getRoonName());

					} else if (did.equals(video.getUid()) && index == 4) {
						video5.setImageBitmap(mBmp);
						room5.setText(video.getRoonName());

					} else if (did.equals(video.getUid()) && index == 5) {
						video6.setImageBitmap(mBmp);
						room6.setText(video.getRoonName());

					}
					index++;
				}
				break;
			}
			// Runs after either branch, letting callBaceVideoData accept the next frame.
			bDisplayFinished = true;
		}
	};

	private Bitmap bitmap = null;

	private Appdate appdate;

	@Override
	public void callBackAudioData(byte[] pcm, int size) {
	}

	@Override
	public void callBackH264Data(byte[] h264Data, int type, int size) {

	}

	@Override
	public void callBackCameraParamNotify(String did, int resolution,
			int brightness, int contrast, int hue, int saturation, int mode) {
		System.out.println(did);

	}

	@Override
	public void callBackMessageNotify(String did, int msgType, int param) {
		System.out.println(did);
	}

	public void findview() {
		playSurface = (SurfaceView) findViewById(R.id.surfaceView2);
		playSurface.setBackgroundColor(Color.BLACK);
		video1 = (ImageView) findViewById(R.id.picture1);
		video2 = (ImageView) findViewById(R.id.picture2);
		video3 = (ImageView) findViewById(R.id.picture3);
		video4 = (ImageView) findViewById(R.id.picture4);
		video5 = (ImageView) findViewById(R.id.picture5);
		video6 = (ImageView) findViewById(R.id.picture6);
		room1 = (TextView) findViewById(R.id.roomname1);
		room2 = (TextView) findViewById(R.id.roomname2);
		room3 = (TextView) findViewById(R.id.roomname3);
		room4 = (TextView) findViewById(R.id.roomname4);
		room5 = (TextView) findViewById(R.id.roomname5);
		room6 = (TextView) findViewById(R.id.roomname6);
		video1.setOnClickListener(this);
		video2.setOnClickListener(this);
		video3.setOnClickListener(this);
		video4.setOnClickListener(this);
		video5.setOnClickListener(this);
		video6.setOnClickListener(this);

	}

	private void setonlinelist() {
		// Keeps only devices whose state string equals the online status resource, in the original
		// order, so tiles follow the application's list order.
		if (!appdate.arrayList.isEmpty()) {
			for (Video video : appdate.arrayList) {
				if (getResources().getString(R.string.pppp_status_online)
						.equals(video.getState())) {
					Video video2 = new Video();
					Log.e("a", video.getState());
					onlinelist.add(video);
				}
			}
		}
	}

	public void toPlayActivity() {
		// PlayActivity receives the device through these static SystemValue fields rather than
		// Intent extras, so they must be set before startActivity.
		SystemValue.deviceId=appdate.vedio.getUid();//硬件ID的传递
		SystemValue.deviceName=appdate.vedio.getVedioName();
		SystemValue.devicePass=appdate.vedio.getPassword();
		Intent intent =new Intent(FourPlayActivity.this, PlayActivity.class);
		startActivity(intent);
		appdate.Activity=3;
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.picture1:
			// With fewer online devices than the tapped tile's number, get throws and the catch
			// ignores it, so the tap does nothing; failures inside toPlayActivity are ignored the
			// same way.
			try {
				appdate.vedio = onlinelist.get(0);
				toPlayActivity();
			} catch (Exception e) {
			}
			break;
		case R.id.picture2:
			try {
				appdate.vedio = onlinelist.get(1);
				toPlayActivity();
			} catch (Exception e) {
			}
			break;
		case R.id.picture3:
			try {
				appdate.vedio = onlinelist.get(2);
				toPlayActivity();
			} catch (Exception e) {
			}
			break;
		case R.id.picture4:
			try {
				appdate.vedio = onlinelist.get(3);
				toPlayActivity();
			} catch (Exception e) {
			}
			break;
		case R.id.picture5:
			try {
				appdate.vedio = onlinelist.get(4);
				toPlayActivity();
			} catch (Exception e) {
			}
			break;
		case R.id.picture6:
			try {
				appdate.vedio = onlinelist.get(5);
				toPlayActivity();
			} catch (Exception e) {
			}
			break;
		}
	}

	private void getCamerPaarams() {
	}
}
