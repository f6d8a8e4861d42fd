/*
 * Downloads a file from a URL or writes a Bitmap as a JPEG, both into folders under
 * MyConfig.FOLDER_PATH. readFileFromNet does the network read and file write on a new thread, then
 * posts message 1 to a Handler so the success toast shows on the calling thread. saveBitMap works
 * synchronously on the caller's thread. Both methods create their target folder first when it is
 * missing, and both only print I/O errors.
 */
package com.jaltelor.imc.util.utils.http;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.jaltelor.imc.util.utils.MyConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 保存图片到文件,和其他格式文件.
 */
public class SaveFile
{

	public static void readFileFromNet(final String url)
	{
		// The download goes into the "file" subfolder, which is created on first use.
		File path = new File(MyConfig.FOLDER_PATH+"/file");
		if(!path.exists())
			path.mkdirs();
		// The local name is everything after the last slash, so ".../docs/a.pdf" is saved as
		// "a.pdf"; a URL ending in "/" gives an empty name.
		String filename = url.substring(url.lastIndexOf("/")+1);
		final File file = new File(MyConfig.FOLDER_PATH+"/file/"+filename);
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called from a thread that has one, such as the main thread.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1)
				{
					MyConfig.makeToast("保存成功");
				}
			}
		};
		
		new Thread(new Runnable()
		{
			public void run()
			{
				InputStream inputStream = null;
				FileOutputStream fos = null;
				ByteArrayOutputStream baos= null;
				try
				{  URL u = new URL(url);
				    inputStream = u.openStream();
				    byte[] get = new byte[1024*4];
				   // The whole body is buffered in memory before the file is opened, so a failed
				   // read leaves no partial file.
				   baos = new ByteArrayOutputStream();
				    int len= 0;
					while ((len = inputStream.read(get)) != -1)
				    {
				        baos.write(get, 0, len);
				    }
				    fos = new FileOutputStream(file);
				    fos.write(baos.toByteArray());
					// The success message is sent only after the write, and failures send nothing,
					// so the user sees no toast when a download fails.
					handler.sendEmptyMessage(1);
				}
				catch (MalformedURLException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						if(null != inputStream)
							inputStream.close();
						if(null != fos)
							fos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public static void saveBitMap(Bitmap bitmap,String name)
	{

		FileOutputStream fos = null;
		try 
		{
			File jpegFile = new File(MyConfig.FOLDER_PATH+"/picture/");
			if(!jpegFile.exists())
				jpegFile.mkdirs();
			File f = new File(MyConfig.FOLDER_PATH+"/picture/"+name);
			// createNewFile returns false when the name already exists, so an existing picture is
			// left untouched and nothing is written.
			if (f.createNewFile()) 
			{
				fos = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
			}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != fos)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{

					e.printStackTrace();
				}
			}
		}
	}

}
