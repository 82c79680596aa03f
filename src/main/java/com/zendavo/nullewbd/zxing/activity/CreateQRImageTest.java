/*
 * Encodes a string as a 200 by 200 QR code with ZXing and shows it in the ImageView given at
 * construction.
 */
package com.zendavo.nullewbd.zxing.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class CreateQRImageTest {
	
	private int QR_WIDTH = 200;
	private int QR_HEIGHT = 200;
	private ImageView sweepIV;  

	public CreateQRImageTest(ImageView sweepIV) {
		this.sweepIV = sweepIV;
	}
	
	/**
	 * Null or empty input returns early, and the image view keeps its old content.
	 */
	public void createQRImage(String url)  
    {  
        try  
        {  
            //判断URL合法性  
            if (url == null || "".equals(url) || url.length() < 1)  
            {  
                return;  
            }  
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();  
            // Encodes the text as UTF-8, so non-ASCII input is kept.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
            //图像数据转换，使用了矩阵转换  
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);  
            // Row-major buffer: pixel (x=3, y=2) lands at 2*200+3 = 403.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];  
            //逐个像素生成二维码图片，外层按行、内层按列扫描  
            for (int y = 0; y < QR_HEIGHT; y++)  
            {  
                for (int x = 0; x < QR_WIDTH; x++)  
                {  
                    if (bitMatrix.get(x, y))  
                    {  
                        // Set modules become opaque black and all others opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;  
                    }  
                    else  
                    {  
                        pixels[y * QR_WIDTH + x] = 0xffffffff;  
                    }  
                }  
            }  
              
            //生成二维码图片的格式，使用ARGB_8888  
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);  
            // The stride equals the width, so each buffer row fills exactly one bitmap row.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);  
  
            //显示到我们的ImageView上面  
            sweepIV.setImageBitmap(bitmap);  
        }  
        catch (WriterException e)  
        {  
            // On an encoding failure, the trace is printed and the view is left unchanged.
            e.printStackTrace();  
        }          
    }
}
